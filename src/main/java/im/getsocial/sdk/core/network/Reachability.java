/*
 * Tracks whether the device has an active, connected network and tells listeners when that flag
 * changes. startMonitoring reads the state once and registers a receiver for connectivity
 * broadcasts. Each broadcast re-reads the state through updateConnectionState, which notifies
 * listeners only on an actual transition. Listeners are held through weak references and are
 * pruned once collected.
 */
package im.getsocial.sdk.core.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import im.getsocial.sdk.core.component.Inject;
import im.getsocial.sdk.core.log.GsLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class Reachability {

  private final Context context;
  private final ConnectivityManager connectivityManager;
  private final ConnectivityReceiver connectivityReceiver;

  /**
   * Weak references let a listener that nothing else holds be garbage collected without a call to
   * removeListener.
   */
  private final ArrayList<WeakReference<OnInternetIsConnectedChangedListener>>
      listeners = new ArrayList<>();
  /**
   * Volatile, so isConnected sees the latest value from updateConnectionState without taking a
   * lock.
   */
  private volatile boolean connected;

  @Inject
  protected Reachability(Context context) {
    this.context = context;
    this.connectivityManager = (ConnectivityManager) this.context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    this.connectivityReceiver = new ConnectivityReceiver();
  }

  public synchronized final void startMonitoring() {
    // Reading the state before registering gives isConnected a value at once. The flag starts
    // false, so an already connected device notifies listeners here.
    updateConnectionState();
    context.registerReceiver(connectivityReceiver,
        new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
  }

  public final boolean isConnected() {
    return connected;
  }

  private void updateConnectionState() {
    boolean connectionActive = false;

    if (connectivityManager != null) {
      NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
      connectionActive = networkInfo != null && networkInfo.isConnected();
      GsLog.create(getClass()).debug("Network info: " + networkInfo);
    }

    if (connected != connectionActive) {
      connected = connectionActive;
      notifyListeners();
    }
  }

  public final void addListener(OnInternetIsConnectedChangedListener listener) {
    listeners.add(new WeakReference<>(listener));
  }

  public final void removeListener(OnInternetIsConnectedChangedListener listener) {
    Iterator<WeakReference<OnInternetIsConnectedChangedListener>> iterator = listeners.iterator();

    while (iterator.hasNext()) {
      WeakReference<OnInternetIsConnectedChangedListener> reference = iterator.next();
      // Matching is by identity. A cleared reference never matches, so passing null removes
      // nothing.
      if (reference.get() != null && reference.get() == listener) {
        iterator.remove();
      }
    }
  }

  private void notifyListeners() {
    // The loop runs over a copy, so listeners can add or remove themselves during it and cleared
    // references can be removed from the real list.
    ArrayList<WeakReference<OnInternetIsConnectedChangedListener>> listenersCopy =
        new ArrayList<>(listeners);
    for (WeakReference<OnInternetIsConnectedChangedListener> reference : listenersCopy) {
      OnInternetIsConnectedChangedListener onInternetIsConnectedChangedListener = reference.get();
      if (onInternetIsConnectedChangedListener != null) {
        onInternetIsConnectedChangedListener.onInternetIsConnectedChanged(connected);
      } else {
        listeners.remove(reference);
      }
    }
  }

  public interface OnInternetIsConnectedChangedListener {

    void onInternetIsConnectedChanged(boolean connected);
  }

  final class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
      updateConnectionState();
    }
  }
}
