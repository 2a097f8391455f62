package im.getsocial.sdk.imageloader.anim;

/**
 * How a loaded image appears in its view.
 */
public interface Animator {
}
