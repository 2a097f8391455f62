/*
 * Animator implementation with no members of its own.
 */
package im.getsocial.sdk.imageloader.anim;

public final class DefaultAnimator implements Animator {
}
