/*
 * Callback taking one value and returning nothing; ExecutionPolicy uses it for results.
 */
package im.getsocial.sdk.functional.reactive;

public interface Action1<T> {
    void call(T t);
}
