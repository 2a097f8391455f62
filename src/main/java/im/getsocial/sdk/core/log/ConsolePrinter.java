/*
 * Writes each entry to standard output as LEVEL/tag: message, for example WARN/Foo: hi.
 */
package im.getsocial.sdk.core.log;

final class ConsolePrinter implements Log.Printer {

  @Override
  public void print(Log.Level level, String tag, String message) {
    System.out.println(level.name() + "/" + tag + ": " + message);
  }
}
