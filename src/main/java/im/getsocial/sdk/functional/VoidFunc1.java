/*
 * One-argument Func1 with no result; call runs callVoid and always yields null.
 */
package im.getsocial.sdk.functional;

public abstract class VoidFunc1<T> implements Func1<T, Void> {

    public abstract void callVoid(T t);

    @Override
    public final Void call(final T t) {
        callVoid(t);
        return null;
    }
}
