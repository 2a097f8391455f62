/*
 * Decides on which thread, and when, a VoidFunc given to perform runs.
 */
package im.getsocial.sdk.functional.reactive;

import im.getsocial.sdk.functional.VoidFunc;

public interface Scheduler {
    void perform(VoidFunc func);
}
