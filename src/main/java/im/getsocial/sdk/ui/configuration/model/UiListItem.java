/*
 * Has no keyed fields, so parsing it yields an empty object.
 */
package im.getsocial.sdk.ui.configuration.model;

public class UiListItem {
}
