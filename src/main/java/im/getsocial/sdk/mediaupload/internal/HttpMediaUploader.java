/*
 * Uploads a byte array to a URL as a one-part multipart/form-data POST and hands the first line of
 * the response body to the callback. The body bytes are written on a worker thread while the
 * calling thread waits on a latch for up to 30 seconds. A write error is passed back through a
 * holder and rethrown. Any IOException, timeout or interruption becomes a GetSocialException
 * failure, and a non-201 status or a response with no line becomes a GetSocialApiException
 * failure.
 */
package im.getsocial.sdk.mediaupload.internal;

import im.getsocial.sdk.Callback;
import im.getsocial.sdk.GetSocialException;
import im.getsocial.sdk.core.MediaUploader;
import im.getsocial.sdk.core.communication.exception.GetSocialApiException;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class HttpMediaUploader implements MediaUploader {

    @Override
    public void execute(final String url, final byte[] data, Callback<String> callback) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Cache-Control", "no-cache");
            // The boundary "*****" must match the delimiter lines written before the part and
            // after it.
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=*****");

            final DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.writeBytes("--*****\r\n");
            out.writeBytes("Content-Disposition: form-data; name=\"file\";filename=\"filecontent\"\r\n");
            out.writeBytes("\r\n");
            // The worker counts down in its finally block, so the wait ends whether the write
            // succeeds or fails.
            final CountDownLatch latch = new CountDownLatch(1);
            final ResultHolder<IOException> holder = new ResultHolder<>();
            // the file body is written on a separate thread so the upload can be bounded by a timeout
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        out.write(data);
                    } catch (IOException e) {
                        holder.value = e;
                    } finally {
                        latch.countDown();
                    }
                }
            }).start();
            try {
                // await returns false if 30 seconds pass without the count reaching zero, and the
                // catch below turns that into a failure callback.
                if (!latch.await(30, TimeUnit.SECONDS)) {
                    throw new IOException("Upload timeout.");
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag before reporting, so code above this call can still
                // see the interruption.
                Thread.currentThread().interrupt();
                throw new IOException("Upload interrupted.");
            }
            // A write failure from the worker thread reaches the callback as a failure too.
            if (holder.value != null) {
                throw holder.value;
            }
            // The CRLF ends the file part and "--*****--" closes the multipart body.
            out.writeBytes("\r\n");
            out.writeBytes("--*****--\r\n");
            out.flush();
            out.close();

            // Only 201 Created counts as success, so a 200 OK is reported as a failure.
            boolean success = connection.getResponseCode() == HttpURLConnection.HTTP_CREATED;
            InputStream responseStream = success
                    ? new BufferedInputStream(connection.getInputStream())
                    : new BufferedInputStream(connection.getErrorStream());

            BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "UTF-8"));
            // Only the first line is read, and it becomes either the success value or part of the
            // failure message.
            String line = reader.readLine();
            reader.close();
            responseStream.close();
            connection.disconnect();

            if (!success || line == null) {
                callback.onFailure(new GetSocialApiException(1, "response: " + line, Collections.emptyList()));
            } else {
                callback.onSuccess(line);
            }

        } catch (IOException e) {
            callback.onFailure(new GetSocialException(1, "Failed to execute image, error: " + e.getMessage()));
        }
    }

    //helper to pass values from separate thread
    private static final class ResultHolder<T> {
        public T value;
    }

}
