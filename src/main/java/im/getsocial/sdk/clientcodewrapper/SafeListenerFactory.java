/*
 * Uses a java.lang.reflect.Proxy to stand in for an app listener behind an interface type. Every
 * interface call is forwarded to the real listener. An exception thrown inside it is logged, and a
 * default value is returned in place of a result.
 */
package im.getsocial.sdk.clientcodewrapper;

import im.getsocial.sdk.core.log.GsLog;
import im.getsocial.sdk.core.log.Log;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Wraps the app's listeners so that what they throw is logged and does not reach the SDK.
 */
public class SafeListenerFactory {

    private static final Log _log = GsLog.create(SafeListenerFactory.class);

    /**
     * The type must be an interface, as Proxy requires. Object methods such as equals and hashCode
     * also pass through the handler to listener.
     */
    public <T> T safeCopy(final Class<T> type, final T listener) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
                try {
                    // Reflection wraps anything the listener throws in InvocationTargetException,
                    // so only exceptions from the listener itself are caught here; reflection
                    // errors such as IllegalAccessException propagate.
                    return method.invoke(listener, args);
                } catch (final InvocationTargetException e) {
                    _log.error(e.getCause());
                    final Class<?> returnType = method.getReturnType();
                    // A one-element primitive array holds its zero value, so an int method yields
                    // 0 and a boolean method yields false. Void and reference returns yield null.
                    return returnType.isPrimitive() && returnType != void.class ? Array.get(Array.newInstance(returnType, 1), 0) : null;
                }
            }
        }));
    }
}
