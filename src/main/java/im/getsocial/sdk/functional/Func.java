/*
 * Adapts a no-argument function to Func1 by ignoring the argument it is passed.
 */
package im.getsocial.sdk.functional;

public abstract class Func<R> implements Func1<Object, R> {

    public abstract R call();

    @Override
    public final R call(final Object ignored) {
        return call();
    }
}
