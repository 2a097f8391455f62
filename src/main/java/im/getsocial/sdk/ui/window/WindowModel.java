package im.getsocial.sdk.ui.window;

/**
 * The data side of a window content; each screen adds its own members.
 */
public interface WindowModel
{
}
