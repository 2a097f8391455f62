/*
 * Reflection helper: javaClass loads a class by name, and call invokes one of its static methods
 * by name.
 */
package im.getsocial.sdk.reflection;

import java.lang.reflect.Method;

/**
 * A class looked up by name, whose static methods are called by name and declared parameter types.
 */
public final class JavaClass {

    private final Class<?> _class;

    private JavaClass(final Class<?> clazz) {
        _class = clazz;
    }

    public static JavaClass javaClass(final String className) throws ClassNotFoundException {
        // Class.forName also initialises the class, which runs its static initialisers.
        return new JavaClass(Class.forName(className));
    }

    public Object call(final String staticMethod, final JavaParameter... parameters) throws Exception {
        final Class<?>[] types = new Class<?>[parameters.length];
        final Object[] values = new Object[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            types[i] = parameters[i]._declaredType;
            values[i] = parameters[i]._value;
        }
        // getMethod finds public methods only and needs the exact declared types: an int parameter
        // needs int.class, not Integer.class.
        final Method method = _class.getMethod(staticMethod, types);
        // A null receiver works for static methods only; exceptions thrown by the target arrive
        // wrapped in InvocationTargetException.
        return method.invoke(null, values);
    }
}
