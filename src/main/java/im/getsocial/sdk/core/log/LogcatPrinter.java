/*
 * Sends entries to Android's logcat under their tag, mapping ERROR, WARN and INFO to the matching
 * priorities.
 */
package im.getsocial.sdk.core.log;

public final class LogcatPrinter implements Log.Printer {

  @Override
  public void print(Log.Level level, String tag, String message) {
    android.util.Log.println(priority(level), tag, message);
  }

  private static int priority(Log.Level level) {
    switch (level) {
      case ERROR:
        return android.util.Log.ERROR;
      case WARN:
        return android.util.Log.WARN;
      case INFO:
        return android.util.Log.INFO;
      // Every other level, DEBUG included, logs at DEBUG priority.
      default:
        return android.util.Log.DEBUG;
    }
  }
}
