/*
 * Function taking one argument of type T and returning an R.
 */
package im.getsocial.sdk.functional;

public interface Func1<T, R> {
    R call(T t);
}
