/*
 * Stream helpers; readText collects all bytes in memory and then decodes them.
 */
package im.getsocial.sdk.core.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Streams {

    private Streams() {
    }

    /**
     * Reads the stream to its end as UTF-8 text and closes it.
     */
    public static String readText(final InputStream stream) throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final byte[] buffer = new byte[4096];
        // try-with-resources closes the caller's stream even when a read throws.
        try (InputStream in = stream) {
            for (int count; (count = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, count);
            }
        }
        // Decoding once at the end keeps multi-byte characters intact when they are split across
        // 4096-byte reads; an empty stream gives an empty string.
        return bytes.toString("UTF-8");
    }
}
