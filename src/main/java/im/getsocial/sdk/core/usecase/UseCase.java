/*
 * Marker interface with no methods; implementing it adds no behaviour.
 */
package im.getsocial.sdk.core.usecase;

public interface UseCase {
}
