/*
 * Holds a process-wide log level that defaults to WARN, and picks an output printer by platform.
 * Android gets a Logcat printer loaded by reflection, iOS gets the NSLog printer, and every other
 * platform, or Android when Logcat cannot load, gets the console.
 */
package im.getsocial.sdk.core.log;

import im.getsocial.sdk.core.util.PlatformUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.annotation.Nullable;

public final class LogHelper {

  private final static Log.Level DEFAULT_LOG_LEVEL = Log.Level.WARN;

  /**
   * This is static and unsynchronized, so one setLogLevel call changes the level for every caller.
   */
  private static Log.Level logLevel = DEFAULT_LOG_LEVEL;

  private LogHelper() {
  }

  public static void setLogLevel(Log.Level level) {
    logLevel = level;
  }

  static Log.Level getLogLevel() {
    return logLevel;
  }

  static String stackTraceToString(Throwable throwable) {
    StringWriter errors = new StringWriter();
    PrintWriter pw = new PrintWriter(errors);
    throwable.printStackTrace(pw);
    pw.flush();
    return errors.toString();
  }

  static Log.Printer createPrinter() {
    Log.Printer printer;
    switch (PlatformUtil.RESOLVED_PLATFORM) {
      case ANDROID:
        printer = createLogcatPrinter();
        if (printer != null) {
          break;
        }
        // falls through to the default printer when Logcat is unavailable
      default:
        printer = new ConsolePrinter();
        break;
      // The IOS case follows default, but switch cases match by label, not position, so iOS still
      // gets NsLogPrinter.
      case IOS:
        printer = new NsLogPrinter();
        break;
    }
    return printer;
  }

  @Nullable
  private static Log.Printer createLogcatPrinter() {
    Log.Printer printer = null;
    try {
      // The class is loaded by name, so no direct reference to it is needed. Any load,
      // instantiation or cast failure yields null.
      Class<?> clazz = Class.forName("im.getsocial.sdk.core.log.LogcatPrinter");
      printer = (Log.Printer) clazz.newInstance();
    } catch (InstantiationException | IllegalAccessException | ClassNotFoundException | ClassCastException ignore) {
    }
    return printer;
  }
}
