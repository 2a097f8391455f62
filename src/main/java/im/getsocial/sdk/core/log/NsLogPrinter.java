/*
 * Writes entries to standard error in the form [tag] LEVEL: message, for example [Foo] INFO:
 * ready.
 */
package im.getsocial.sdk.core.log;

/**
 * The printer of iOS builds, where standard error reaches NSLog's console.
 */
final class NsLogPrinter implements Log.Printer {

  @Override
  public void print(Log.Level level, String tag, String message) {
    System.err.println("[" + tag + "] " + level.name() + ": " + message);
  }
}
