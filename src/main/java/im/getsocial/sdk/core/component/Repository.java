/*
 * Contract for SDK-held state objects, which report the scope they live in.
 */
package im.getsocial.sdk.core.component;

public interface Repository {
    RepositoryScope getScope();
}
