/*
 * The choices GetSocial.reportActivity accepts, sent by constant name.
 */
package im.getsocial.sdk.activities;

public enum ReportingReason {
    SPAM,
    INAPPROPRIATE_CONTENT
}
