/*
 * Static precondition helpers: boolean tests for null and empty strings, plus nested classes that
 * throw a specific exception when a condition is false and return quietly when it is true.
 */
package im.getsocial.sdk.core.util;

import im.getsocial.sdk.GetSocialException;

import javax.annotation.Nullable;

public final class Check {

    private Check() {
    }

    public static boolean notNull(@Nullable final Object object) {
        return object != null;
    }

    /**
     * A null string fails here with an IllegalArgumentException rather than a
     * NullPointerException, so callers must test for null first or use notNullOrEmpty.
     */
    public static boolean notEmpty(final String string) {
        Argument.is(notNull(string), "Don't forget to check if argument is not null before empty check");
        return !string.isEmpty();
    }

    public static boolean notNullOrEmpty(@Nullable final String string) {
        return !isNullOrEmpty(string);
    }

    public static boolean isNullOrEmpty(@Nullable final String string) {
        return string == null || string.isEmpty();
    }

    /**
     * Argument, State and Connection follow one pattern: a false condition throws and a true one
     * returns. They differ only in the exception raised.
     */
    public static class Argument {
        private Argument() {
        }

        public static void is(final boolean booleanExpression, final String onFail) {
            if (!booleanExpression) {
                throw new IllegalArgumentException(onFail);
            }
        }
    }

    public static class State {
        private State() {
        }

        public static void is(final boolean booleanExpression, final String onFail) {
            if (!booleanExpression) {
                throw new IllegalStateException(onFail);
            }
        }
    }

    public static class Connection {
        private Connection() {
        }

        /**
         * Throws the SDK's own GetSocialException with code 702 and the given message, unlike the
         * two standard exceptions in Argument and State.
         */
        public static void isAvailable(final boolean isAvailable, final String message) {
            if (!isAvailable) {
                throw new GetSocialException(702, message);
            }
        }
    }
}
