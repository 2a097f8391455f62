/*
 * Declares the logging contract. Each severity has a formatted, a plain-message and a throwable
 * variant, and there are level-generic log methods. A Printer interface receives the level, tag
 * and final message text.
 */
package im.getsocial.sdk.core.log;

import javax.annotation.Nullable;

public interface Log {

  void debug(String format, Object... args);

  void debug(String message);

  void debug(Throwable throwable);

  void info(String format, Object... args);

  void info(String message);

  void info(Throwable throwable);

  void warn(String format, Object... args);

  void warn(String message);

  void warn(Throwable throwable);

  void error(String format, Object... args);

  void error(String message);

  void error(Throwable throwable);

  void log(Level level, @Nullable String message);

  void log(Level level, Throwable throwable);

  void log(Level level, @Nullable String format, Object... args);

  /**
   * Numeric values rise with verbosity, from OFF at 0 through DEBUG at 400. ALL takes
   * Integer.MAX_VALUE, so it sits above every other level.
   */
  enum Level {
    OFF(0),
    ERROR(100),
    WARN(200),
    INFO(300),
    DEBUG(400),
    ALL(Integer.MAX_VALUE);

    private final int _value;

    Level(int value) {
      _value = value;
    }

    public int value() {
      return _value;
    }
  }

  interface Printer {
    void print(Log.Level level, String tag, String message);
  }
}
