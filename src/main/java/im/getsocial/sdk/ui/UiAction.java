/*
 * Names the user actions that can be gated; calling Pending.proceed() runs the held action.
 */
package im.getsocial.sdk.ui;

/**
 * User actions that a {@link UiActionListener} can let proceed or hold.
 */
public enum UiAction
{
    POST_COMMENT, POST_ACTIVITY, LIKE_ACTIVITY, LIKE_COMMENT, OPEN_COMMENTS;

    public interface Pending
    {
        void proceed();
    }
}
