/*
 * Repository lifetime scopes; APP is the only one.
 */
package im.getsocial.sdk.core.component;

public enum RepositoryScope {
    APP
}
