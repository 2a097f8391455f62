/*
 * The two outcomes an asynchronous SDK call can report: a result or a GetSocialException.
 */
package im.getsocial.sdk;

/**
 * Receives the result of an SDK call on the main thread.
 */
public interface Callback<T> {

    void onSuccess(T result);

    void onFailure(GetSocialException exception);
}
