/*
 * Exercises media upload and image loading against a backend started for each test, with
 * MediaUploader filled into the test by InjectorClass. Images are built as solid-color PNG bytes,
 * uploaded to get a URL, then loaded into ImageViews or into Result callbacks. Work posted to the
 * main thread only runs when the test idles Robolectric's main looper, so the helpers advance it
 * by hand. The size of the backend's userAgents list serves as a request count to prove that cache
 * hits and cancelled loads make no download. One test swaps the loader configuration and restores
 * it in a finally block, so the other tests keep the memory cache.
 */
package im.getsocial.sdk.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ImageView;

import backend.StandInBackend;
import im.getsocial.sdk.GetSocialException;
import im.getsocial.sdk.SdkHost;
import im.getsocial.sdk.SdkHost.Result;
import im.getsocial.sdk.core.MediaUploader;
import im.getsocial.sdk.core.communication.exception.GetSocialApiException;
import im.getsocial.sdk.core.component.Inject;
import im.getsocial.sdk.core.component.InjectorClass;
import im.getsocial.sdk.generated.thrifty.THUploadPurpose;
import im.getsocial.sdk.generated.thrifty.THUploadType;
import im.getsocial.sdk.imageloader.cache.MemoryBitmapCache;
import im.getsocial.sdk.imageloader.configs.Configs;
import im.getsocial.sdk.imageloader.executor.MainThreadCallbackExecutor;
import im.getsocial.sdk.imageloader.url.HttpUrlBitmapLoader;
import im.getsocial.sdk.mediaupload.internal.MediaType;
import im.getsocial.sdk.mediaupload.internal.Purpose;
import im.getsocial.sdk.mediaupload.mapper.UploadEnumMapper;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

    /**
     * Filled by InjectorClass.inject in setUp.
     */
    @Inject
    MediaUploader _uploader;
    private StandInBackend _backend;
    private final ColorDrawable _placeholder = new ColorDrawable(Color.GRAY);

    @Before
    public void setUp() throws Exception {
        _backend = SdkHost.startBackend(false);
        InjectorClass.inject(this);
    }

    @After
    public void tearDown() {
        _backend.stop();
    }

    /**
     * Makes a PNG of one color at the given size. PNG is lossless, so the exact color can be read
     * back later: a 40 by 30 blue image still reads Color.BLUE at pixel (1, 1) after the round
     * trip.
     */
    private static byte[] png(final int width, final int height, final int color) {
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return bytes.toByteArray();
    }

    /**
     * Blocks on Result.get until the uploader's callback delivers the URL the backend assigned.
     */
    private String upload(final byte[] data) {
        final Result<String> url = new Result<>();
        _uploader.execute(_backend.url() + "/media/upload", data, url);
        return url.get();
    }

    /**
     * Runs 300 ms of main-looper work, then waits until the view holds something other than the
     * placeholder. The cast expects the loaded image to be set as a BitmapDrawable.
     */
    private Bitmap shown(final ImageView view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        SdkHost.waitFor(() -> view.getDrawable() != _placeholder);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void uploadStoresTheBytesAndFailuresReachTheCallback() {
        final byte[] data = png(4, 4, Color.RED);
        final String url = upload(data);
        // The URL points under /media/ on the same backend, and its last path segment is the id
        // the backend stored the bytes under.
        assertTrue(url.startsWith(_backend.url() + "/media/"));
        // A byte-for-byte comparison shows the upload sends the data unchanged.
        assertTrue(Arrays.equals(data, _backend.upload(url.substring(url.lastIndexOf('/') + 1))));

        final Result<String> refused = new Result<>();
        // A path the backend does not serve makes the failure reach the callback as a
        // GetSocialApiException.
        _uploader.execute(_backend.url() + "/media/unknown", data, refused);
        assertTrue(refused.error() instanceof GetSocialApiException);
        // With the backend stopped, the request cannot connect, and the callback receives error
        // code 1.
        _backend.stop();
        final Result<String> unreachable = new Result<>();
        _uploader.execute(url, data, unreachable);
        assertEquals(1, unreachable.error().getErrorCode());
    }

    @Test
    public void viewShowsPlaceholderThenBitmapThenCacheWithoutDownload() {
        final String url = upload(png(40, 30, Color.BLUE));
        final ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ImageLoader.load(url).into(view, _placeholder);
        // into shows the placeholder immediately, before any download has finished.
        assertSame(_placeholder, view.getDrawable());
        final Bitmap bitmap = shown(view);
        assertEquals(Arrays.asList(40, 30, Color.BLUE), Arrays.asList(bitmap.getWidth(), bitmap.getHeight(), bitmap.getPixel(1, 1)));

        // Snapshot of the request count. The second load below must not add to it.
        final int requests = _backend.userAgents().size();
        final ImageView other = new ImageView(RuntimeEnvironment.getApplication());
        ImageLoader.load(url).into(other, _placeholder);
        // A plain idle is enough here because the bitmap comes from the memory cache, with no
        // network round trip.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(40, ((BitmapDrawable) other.getDrawable()).getBitmap().getWidth());
        assertEquals(requests, _backend.userAgents().size());
    }

    @Test
    public void aReboundViewShowsOnlyTheLastUrlAndCancelDropsTheLoad() {
        final String first = upload(png(10, 10, Color.RED));
        final String second = upload(png(20, 20, Color.GREEN));
        final ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ImageLoader.load(first).into(view, _placeholder);
        // Binding the same view a second time makes the first load stale. Only the second URL's
        // bitmap may end up in the view.
        ImageLoader.load(second).into(view, _placeholder);
        // A green pixel at (0, 0) shows that the red first load was never displayed, even if it
        // finished later.
        assertEquals(Color.GREEN, shown(view).getPixel(0, 0));

        final String third = upload(png(5, 5, Color.BLACK));
        final ImageView cancelled = new ImageView(RuntimeEnvironment.getApplication());
        final int requests = _backend.userAgents().size();
        ImageLoader.load(third).into(cancelled, _placeholder);
        // Cancelling straight after into drops the load before any request is made. The view keeps
        // the placeholder and the request count does not change.
        ImageLoader.cancel(cancelled);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertSame(_placeholder, cancelled.getDrawable());
        assertEquals(requests, _backend.userAgents().size());
    }

    @Test
    public void sizesAndTransformationsAreApplied() {
        final String url = upload(png(400, 200, Color.RED));
        final Result<Bitmap> sampled = new Result<>();
        // The query suffix gives each load its own URL. Asking for 100 by 50 from a 400 by 200
        // image must give exactly 100 by 50.
        ImageLoader.load(url + "?sampled", 100, 50).into(sampled);
        assertEquals(Arrays.asList(100, 50), Arrays.asList(sampled.get().getWidth(), sampled.get().getHeight()));

        final Result<Bitmap> resized = new Result<>();
        // The transformation paints a mutable copy yellow, because eraseColor needs a mutable
        // bitmap. The result must be both 30 by 30 and yellow, which shows that resize and
        // transform are both applied.
        ImageLoader.load(url + "?resized").resize(30, 30).transform(new Transformation() {
            @Override
            public Bitmap transform(final Bitmap bitmap) {
                final Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                copy.eraseColor(Color.YELLOW);
                return copy;
            }
        }).into(resized);
        assertEquals(Arrays.asList(30, 30, Color.YELLOW), Arrays.asList(resized.get().getWidth(), resized.get().getHeight(), resized.get().getPixel(0, 0)));
    }

    @Test
    public void missingOrBrokenImagesFailAndKeepThePlaceholder() {
        final Result<Bitmap> missing = new Result<>();
        // A path with no stored media fails with error code 1 at the callback.
        ImageLoader.load(_backend.url() + "/media/none").into(missing);
        assertEquals(1, missing.error().getErrorCode());
        // Text bytes upload fine and get a valid URL but do not decode as an image, so the failure
        // arrives as a GetSocialException.
        final String broken = upload("not an image".getBytes());
        final Result<Bitmap> notImage = new Result<>();
        ImageLoader.load(broken).into(notImage);
        assertTrue(notImage.error() instanceof GetSocialException);
        final ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ImageLoader.load(broken).into(view, _placeholder);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Waits until isStillActualForImage reports false for this view and URL. Only then does
        // checking that the placeholder is still shown say anything.
        SdkHost.waitFor(() -> !ImageLoader.isStillActualForImage(new java.lang.ref.WeakReference<>(view), broken));
        assertSame(_placeholder, view.getDrawable());
    }

    @Test
    public void withCachingOffOutOfMemoryFailuresStillReachTheCallback() {
        final String url = upload(png(4, 4, Color.RED));
        try {
            // Passing null as the cache turns caching off for this test.
            ImageLoader.setConfigurations(new Configs(new HttpUrlBitmapLoader(), null, new MainThreadCallbackExecutor()));
            final Result<Bitmap> transformed = new Result<>();
            // An OutOfMemoryError is an Error, not an Exception. Thrown inside a transformation,
            // it must still end as a failure with code 103 at the callback.
            ImageLoader.load(url).transform(bitmap -> {
                throw new OutOfMemoryError("transform");
            }).into(transformed);
            assertEquals(103, transformed.error().getErrorCode());
            // A loader that fails at once with code 103 checks that its failure is passed through
            // unchanged.
            ImageLoader.setConfigurations(new Configs((address, width, height, callback) ->
                    callback.onFailure(new GetSocialException(103, "download")), null, new MainThreadCallbackExecutor()));
            final Result<Bitmap> downloaded = new Result<>();
            ImageLoader.load(url).into(downloaded);
            assertEquals(103, downloaded.error().getErrorCode());
        } finally {
            // Puts back the loader with a memory cache, which the cache-hit assertions in the
            // other tests depend on.
            ImageLoader.setConfigurations(new Configs(new HttpUrlBitmapLoader(), new MemoryBitmapCache(), new MainThreadCallbackExecutor()));
        }
    }

    @Test
    public void uploadEnumsMapByName() {
        // Every app enum value must map to the generated value with the same name.
        for (final Purpose purpose : Purpose.values()) {
            assertEquals(purpose.name(), UploadEnumMapper.toPurpose(purpose).name());
        }
        for (final MediaType type : MediaType.values()) {
            assertEquals(type.name(), UploadEnumMapper.toType(type).name());
        }
        // Equal counts mean no generated value is left without a matching app value.
        assertEquals(Purpose.values().length, THUploadPurpose.values().length);
        assertEquals(MediaType.values().length, THUploadType.values().length);
    }
}
