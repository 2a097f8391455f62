/*
 * Pairs an argument with the type used for method lookup, because a null or boxed value cannot
 * show the parameter type that was declared.
 */
package im.getsocial.sdk.reflection;

public final class JavaParameter {

    final Object _value;
    final Class<?> _declaredType;

    private JavaParameter(final Object value, final Class<?> declaredType) {
        _value = value;
        _declaredType = declaredType;
    }

    public static JavaParameter parameter(final Object value, final Class<?> declaredType) {
        return new JavaParameter(value, declaredType);
    }
}
