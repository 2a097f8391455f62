/*
 * Tags each log call with the calling class's simple name and sends every overload through
 * log(Level, String), which filters by level and hands the text to one Printer shared by all
 * instances. Throwable overloads print the stack trace text from LogHelper; format overloads run
 * String.format first.
 */
package im.getsocial.sdk.core.log;

import javax.annotation.Nullable;

public final class GsLog implements Log {

  /**
   * Created once when the class loads and shared by every GsLog instance.
   */
  private static final Log.Printer PRINTER = LogHelper.createPrinter();

  private final String _tag;

  private GsLog(String tag) {
    _tag = tag;
  }

  public static Log create(Class<?> clazz) {
    return new GsLog(clazz.getSimpleName());
  }

  @Override
  public void debug(String format, Object... args) {
    log(Level.DEBUG, format, args);
  }

  @Override
  public void debug(String message) {
    log(Level.DEBUG, message);
  }

  @Override
  public void debug(Throwable throwable) {
    log(Level.DEBUG, throwable);
  }

  @Override
  public void info(String format, Object... args) {
    log(Level.INFO, format, args);
  }

  @Override
  public void info(String message) {
    log(Level.INFO, message);
  }

  @Override
  public void info(Throwable throwable) {
    log(Level.INFO, throwable);
  }

  @Override
  public void warn(String format, Object... args) {
    log(Level.WARN, format, args);
  }

  @Override
  public void warn(String message) {
    log(Level.WARN, message);
  }

  @Override
  public void warn(Throwable throwable) {
    log(Level.WARN, throwable);
  }

  @Override
  public void error(String format, Object... args) {
    log(Level.ERROR, format, args);
  }

  @Override
  public void error(String message) {
    log(Level.ERROR, message);
  }

  @Override
  public void error(Throwable throwable) {
    log(Level.ERROR, throwable);
  }

  @Override
  public void log(Level level, @Nullable String message) {
    // OFF is never printed; any other level prints when its value is at most the value of
    // LogHelper's current level, which is read on every call, so level changes apply at once.
    if (level != Level.OFF && level.value() <= LogHelper.getLogLevel().value()) {
      // A null message prints as the text null.
      PRINTER.print(level, _tag, String.valueOf(message));
    }
  }

  @Override
  public void log(Level level, Throwable throwable) {
    log(level, LogHelper.stackTraceToString(throwable));
  }

  @Override
  public void log(Level level, @Nullable String format, Object... args) {
    // A null format skips formatting and prints null; a bad format makes String.format throw back
    // to the caller.
    log(level, format == null ? null : String.format(format, args));
  }
}
