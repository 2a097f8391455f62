/*
 * Abstract receiver with callbacks for each item, for an error and for completion.
 */
package im.getsocial.sdk.functional.reactive;

public abstract class Subscriber<T> {

    public abstract void onNext(T item);

    public abstract void onError(Throwable error);

    public abstract void onCompleted();
}
