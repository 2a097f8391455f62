/*
 * Walks the target type by reflection alongside the JSON value and recurses into every field
 * marked with Key, including fields of superclasses. Leaf types get their own conversions, and a
 * map takes the JSON object's keys and values through the map's declared type arguments. Any other
 * class is created through its no-argument constructor. An absent or JSON-null value leaves the
 * field at its default.
 */
package im.getsocial.sdk.ui.configuration.serializer;

import android.graphics.Color;

import im.getsocial.sdk.ui.configuration.model.ScalableNumber;
import im.getsocial.sdk.ui.configuration.model.TextStyleId;
import im.getsocial.sdk.ui.configuration.model.UiColor;
import im.getsocial.sdk.ui.configuration.model.UiInsets;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Fills the configuration model from its JSON document through the {@link Key} names. Colours are
 * "#RRGGBB" or "#AARRGGBB", scalable numbers plain numbers, insets arrays of top, right, bottom and
 * left.
 */
public final class ConfigurationParser {

    private ConfigurationParser() {
    }

    public static <T> T parse(final JSONObject json, final Class<T> type) throws ReflectiveOperationException {
        return type.cast(parseValue(json, type));
    }

    private static Object parseValue(final Object json, final Type type) throws ReflectiveOperationException {
        // A generic field such as Map<TextStyleId, TextStyle> arrives as a ParameterizedType; its
        // raw class picks the branch, and its type arguments are used in the Map case.
        final Class<?> clazz = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        if (json == null || json == JSONObject.NULL) {
            return null;
        } else if (clazz == String.class || clazz.isPrimitive()) {
            // Strings and primitive fields take the JSON value as it is, and Field.set later
            // unboxes or widens it, so an int value fits a double field.
            return json;
        } else if (clazz == ScalableNumber.class) {
            // Fractions are truncated, so 12.7 becomes 12.
            return new ScalableNumber(((Number) json).intValue());
        } else if (clazz == UiColor.class) {
            // Color.parseColor throws IllegalArgumentException on a colour string it does not
            // know, and UiConfig turns that into IllegalStateException.
            return new UiColor(Color.parseColor((String) json));
        } else if (clazz == TextStyleId.class) {
            return new TextStyleId((String) json);
        } else if (clazz == UiInsets.class) {
            final JSONArray edges = (JSONArray) json;
            return new UiInsets(edge(edges, 0), edge(edges, 1), edge(edges, 2), edge(edges, 3));
        } else if (clazz == Map.class) {
            // Needs the declared type arguments, so the map field must be declared with its key
            // and value types.
            final Type[] types = ((ParameterizedType) type).getActualTypeArguments();
            final JSONObject entries = (JSONObject) json;
            final Map<Object, Object> map = new HashMap<>();
            for (final Iterator<String> keys = entries.keys(); keys.hasNext(); ) {
                final String key = keys.next();
                // Each string key is parsed as the key type, for example into a TextStyleId, and
                // each value is parsed as the value type.
                map.put(parseValue(key, types[0]), parseValue(entries.opt(key), types[1]));
            }
            return map;
        }
        // Model classes need a no-argument constructor, and setAccessible lets package-private
        // ones be used.
        final Constructor<?> constructor = clazz.getDeclaredConstructor();
        constructor.setAccessible(true);
        final Object object = constructor.newInstance();
        // Climbs up to Object so that inherited keyed fields, such as ColorHolder's colour in
        // InputField, are filled too.
        for (Class<?> c = clazz; c != Object.class; c = c.getSuperclass()) {
            for (final Field field : c.getDeclaredFields()) {
                final Key key = field.getAnnotation(Key.class);
                // Fields without Key are skipped, and opt returns null for a missing name, so
                // neither case assigns anything.
                final Object value = key == null ? null : parseValue(((JSONObject) json).opt(key.value()), field.getGenericType());
                // Skipping null keeps the field's default, so a missing boolean stays false and a
                // missing object stays null.
                if (value != null) {
                    field.setAccessible(true);
                    field.set(object, value);
                }
            }
        }
        return object;
    }

    private static ScalableNumber edge(final JSONArray edges, final int index) {
        // isNull is true both for a JSON null and for an index past the array's end, so a short
        // array leaves the later edges null; a value that is not a number gives 0 from optInt.
        return edges.isNull(index) ? null : new ScalableNumber(edges.optInt(index));
    }
}
