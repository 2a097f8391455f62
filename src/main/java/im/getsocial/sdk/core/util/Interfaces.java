/*
 * Builds no-op implementations of interfaces through dynamic proxies, so callers can invoke
 * optional listeners without checking for null.
 */
package im.getsocial.sdk.core.util;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.annotation.Nullable;

public final class Interfaces {

    private Interfaces() {
    }

    /**
     * An implementation that does nothing and returns the default value of each return type.
     */
    public static <T> T emptyOf(final Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(final Object proxy, final Method method, final Object[] args) {
                final Class<?> returnType = method.getReturnType();
                // A one-element primitive array holds that type's default value, so int gives 0
                // and boolean gives false, while void and object returns give null. Object's
                // methods reach this handler too, so hashCode returns 0 and toString returns null.
                return returnType.isPrimitive() && returnType != void.class
                        ? Array.get(Array.newInstance(returnType, 1), 0)
                        : null;
            }
        }));
    }

    public static <T> T assureNotNull(final Class<T> type, @Nullable final T instance) {
        // A non-null instance is returned unchanged; only null is replaced by a no-op proxy of
        // type.
        return instance == null ? emptyOf(type) : instance;
    }
}
