/*
 * Forwards an execution-policy failure unchanged to an add-auth-identity callback, if one was
 * supplied.
 */
package im.getsocial.sdk.core.executionpolicy.adapters;

import im.getsocial.sdk.GetSocialException;
import im.getsocial.sdk.core.executionpolicy.ExecutionPolicy;
import im.getsocial.sdk.usermanagement.AddAuthIdentityCallback;

import javax.annotation.Nullable;

public final class AddAuthIdentityFailureAdapter implements ExecutionPolicy.FailureCallback {

  @Nullable
  private final AddAuthIdentityCallback callback;

  public AddAuthIdentityFailureAdapter(AddAuthIdentityCallback callback) {
    this.callback = callback;
  }

  @Override
  public final void onFailure(GetSocialException exception) {
    // A null callback is accepted, and the failure is then dropped without any notice.
    if (callback != null) {
      callback.onFailure(exception);
    }
  }
}
