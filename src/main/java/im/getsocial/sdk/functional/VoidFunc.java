/*
 * Func whose body returns nothing; call runs callVoid and always yields null.
 */
package im.getsocial.sdk.functional;

public abstract class VoidFunc extends Func<Void> {

    public abstract void callVoid();

    @Override
    public final Void call() {
        callVoid();
        return null;
    }
}
