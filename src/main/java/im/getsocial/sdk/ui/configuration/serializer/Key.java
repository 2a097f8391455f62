/*
 * Marks a model field for ConfigurationParser and names the JSON entry to read; runtime retention
 * lets reflection see it.
 */
package im.getsocial.sdk.ui.configuration.serializer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The name of a field's value in the UI configuration document.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Key {
    String value();
}
