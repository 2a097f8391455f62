/*
 * Sends each backend operation as one synchronous POST of a UTF-8 JSON body and parses the JSON
 * reply. The request is addressed by the server URL from meta-data plus the operation name. It is
 * authorised by the session that UserManagementUserRepo holds after sign-in. Callers such as
 * GetSocial.request and SdkInitializer run it off the main thread. Every failure leaves as an
 * exception: no connection, a non-2xx status with its server code, or an I/O or parse error under
 * UNKNOWN_ERROR.
 */
package im.getsocial.sdk.core.communication;

import im.getsocial.sdk.GetSocialException;
import im.getsocial.sdk.core.MetaDataReader;
import im.getsocial.sdk.core.communication.exception.GetSocialApiException;
import im.getsocial.sdk.core.component.Inject;
import im.getsocial.sdk.core.network.Reachability;
import im.getsocial.sdk.core.thrifty.UserAgentProvider;
import im.getsocial.sdk.core.util.Check;
import im.getsocial.sdk.core.util.Streams;
import im.getsocial.sdk.usermanagement.repository.UserManagementUserRepo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * Talks to the backend: one POST per operation with a JSON body, answered with JSON. The server's
 * address is the application's meta-data {@link #SERVER_URL_KEY}.
 */
public class HttpClient {

    public static final String SERVER_URL_KEY = "im.getsocial.sdk.ServerUrl";
    /**
     * Applies separately to connecting and to reading, in milliseconds, so a slow call can take up
     * to about 60 seconds.
     */
    private static final int TIMEOUT = 30 * 1000;
    /**
     * Code used when the error reply has no "code" and for I/O or JSON failures.
     */
    private static final int UNKNOWN_ERROR = 1;

    @Inject
    MetaDataReader _metaDataReader;
    @Inject
    UserAgentProvider _userAgentProvider;
    @Inject
    Reachability _reachability;
    @Inject
    UserManagementUserRepo _userRepo;

    /**
     * Builds a request body from keys and values in turn; null values are left out.
     */
    public static JSONObject body(final Object... keysAndValues) {
        // For example, body("id", "a", "limit", null) gives {"id":"a"}. Keys must be strings in
        // even positions, and an odd argument count runs past the array's end.
        final JSONObject body = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                body.putOpt((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (final JSONException e) {
            // putOpt fails on values JSON cannot hold, such as a non-finite double; that is
            // reported as a caller error.
            throw new IllegalArgumentException(e);
        }
        return body;
    }

    public JSONObject request(final String operation, final JSONObject body) {
        // Fails before any connection is opened when Reachability reports no network.
        Check.Connection.isAvailable(_reachability.isConnected(), "No internet connection");
        try {
            final HttpURLConnection connection = (HttpURLConnection) new URL(
                    _metaDataReader.getString(SERVER_URL_KEY) + "/" + operation).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("User-Agent", _userAgentProvider.getUserAgent());
            // Before sign-in there is no session, so the first "signIn" call goes out without this
            // header.
            if (_userRepo.getSession() != null) {
                connection.setRequestProperty("Authorization", _userRepo.getSession());
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            final int status = connection.getResponseCode();
            final boolean success = status >= 200 && status < 300;
            // Error statuses carry their body on the error stream, so both success and failure
            // replies are parsed as JSON.
            final JSONObject reply = new JSONObject(Streams.readText(success ? connection.getInputStream() : connection.getErrorStream()));
            connection.disconnect();
            if (!success) {
                throw new GetSocialApiException(reply.optInt("code", UNKNOWN_ERROR), reply.optString("message"),
                        Collections.emptyList());
            }
            return reply;
        } catch (final IOException | JSONException e) {
            throw new GetSocialException(UNKNOWN_ERROR, "Request " + operation + " failed: " + e.getMessage(), e);
        }
    }
}
