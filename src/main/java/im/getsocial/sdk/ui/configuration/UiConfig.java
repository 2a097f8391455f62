/*
 * Loads the UI configuration JSON from the app's assets once, at construction, and turns
 * base-design sizes into screen pixels. The scale is the screen width in dp divided by the base
 * design's width, so a size drawn for the base design keeps the same share of the screen; the
 * result then goes through density to become pixels. The injector builds the instance, and
 * getInstance reaches it through Holder, whose field the injector fills.
 */
package im.getsocial.sdk.ui.configuration;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import im.getsocial.sdk.core.component.Inject;
import im.getsocial.sdk.core.component.InjectorClass;
import im.getsocial.sdk.core.util.Streams;
import im.getsocial.sdk.ui.configuration.model.ScalableNumber;
import im.getsocial.sdk.ui.configuration.model.TextStyle;
import im.getsocial.sdk.ui.configuration.model.TextStyleId;
import im.getsocial.sdk.ui.configuration.model.UiConfiguration;
import im.getsocial.sdk.ui.configuration.serializer.ConfigurationParser;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;

import javax.annotation.Nullable;

/**
 * The UI configuration shipped in the assets, and the conversion of its sizes to pixels: configured
 * values are meant for the base design's width and scale with the screen's width.
 */
public class UiConfig {

    public static final String ASSETS_FOLDER = "ui/";
    private static final String CONFIGURATION_FILE = ASSETS_FOLDER + "config.json";

    private final UiConfiguration _configuration;
    private final float _density;
    private final float _scale;

    @Inject
    UiConfig(final Context context) {
        try {
            // Reads the whole config.json text, parses it as JSON and maps it onto
            // UiConfiguration; a missing file, bad JSON or a bad value all end in the catch below.
            _configuration = ConfigurationParser.parse(new JSONObject(Streams.readText(context.getAssets().open(CONFIGURATION_FILE))),
                    UiConfiguration.class);
        } catch (final Exception e) {
            // Wraps any such failure, so a broken configuration stops construction instead of
            // leaving the fields unset.
            throw new IllegalStateException("Can not load the UI configuration " + CONFIGURATION_FILE, e);
        }
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        _density = metrics.density;
        // Example: a screen 1080px wide at density 3 is 360dp; with a base width of 320 the scale
        // is 1.125.
        _scale = metrics.widthPixels / metrics.density / _configuration.getBaseDesign().getWidth().getRawValue();
    }

    /**
     * The same instance the injector hands out.
     */
    public static UiConfig getInstance() {
        // Each call makes a new Holder and has the injector fill its field.
        return new Holder()._uiConfig;
    }

    public UiConfiguration getConfig() {
        return _configuration;
    }

    public int dpToPx(final float dp) {
        // Rounds to the nearest pixel: 10.5dp at density 3 is 31.5, which gives 32.
        return Math.round(dp * _density);
    }

    public int scaleValue(final int rawValue) {
        // Scales first, then converts: with scale 1.125 and density 3, a raw 16 becomes 18dp and
        // then 54px.
        return dpToPx(rawValue * _scale);
    }

    public int toPixels(final ScalableNumber number) {
        return scaleValue(number.getRawValue());
    }

    /**
     * In sp.
     */
    public float scaleTextSize(final int rawSize) {
        // Not multiplied by density, because the result is a size in sp, which Android converts
        // itself.
        return rawSize * _scale;
    }

    public TextStyle getTextStyle(final TextStyleId id) {
        // Null when the styles map has no entry for the id.
        return _configuration.getTextStyles().get(id);
    }

    public boolean isTextSuggestionsEnabled() {
        return _configuration.isTextSuggestionsEnabled();
    }

    /**
     * An image from the assets' UI folder; the fallback when there is no such image.
     */
    public Bitmap loadBitmap(final Context context, @Nullable final String fileName, final Bitmap fallback) {
        if (fileName == null) {
            return fallback;
        }
        // try-with-resources closes the asset stream on every path.
        try (InputStream in = context.getAssets().open(ASSETS_FOLDER + fileName)) {
            final Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream returns null for data it cannot decode, and that case also gets the
            // fallback.
            return bitmap == null ? fallback : bitmap;
        } catch (final IOException e) {
            return fallback;
        }
    }

    private static final class Holder {
        @Inject
        UiConfig _uiConfig;

        Holder() {
            InjectorClass.inject(this);
        }
    }
}
