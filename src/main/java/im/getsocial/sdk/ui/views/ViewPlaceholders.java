/*
 * Builds a vertical LinearLayout of an optional bitmap and two styled TextViews, centres it in a
 * FrameLayout and tags it with a private object so it can be found again. show returns early when
 * the container already holds one, so repeated calls don't stack placeholders and the old title
 * and message stay; call hide first to change the text. Colour, size and typeface come from
 * UiConfig's placeholder title and content styles.
 */
package im.getsocial.sdk.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.getsocial.sdk.ui.configuration.UiConfig;
import im.getsocial.sdk.ui.configuration.model.TextStyle;
import im.getsocial.sdk.ui.configuration.model.TextStyleAndBackgroundImage;
import im.getsocial.sdk.ui.temp.FontLoader;

import javax.annotation.Nullable;

/**
 * An image, a title and a message centred over a container, shown while it has nothing else to
 * show.
 */
public final class ViewPlaceholders {

    /**
     * Private, so only placeholders made here can match the identity check in placeholderOf.
     */
    private static final Object TAG = new Object();

    private ViewPlaceholders() {
    }

    public static void show(FrameLayout container, String title, String message, @Nullable String imageFileName) {
        if (placeholderOf(container) != null) {
            return;
        }
        final Context context = container.getContext();
        final UiConfig uiConfig = UiConfig.getInstance();
        final LinearLayout placeholder = new LinearLayout(context);
        placeholder.setTag(TAG);
        placeholder.setOrientation(LinearLayout.VERTICAL);
        placeholder.setGravity(Gravity.CENTER_HORIZONTAL);

        // When loadBitmap returns null, which is also the default passed here, no image view is
        // added and only the two texts show.
        final Bitmap image = uiConfig.loadBitmap(context, imageFileName, null);
        if (image != null) {
            final ImageView imageView = new ImageView(context);
            imageView.setImageBitmap(image);
            placeholder.addView(imageView);
        }
        placeholder.addView(text(context, title, uiConfig.getConfig().getUiElements().getPlaceholderTitle()));
        placeholder.addView(text(context, message, uiConfig.getConfig().getUiElements().getPlaceholderContent()));
        // WRAP_CONTENT with CENTER gravity keeps the block centred in the container instead of
        // stretched across it.
        container.addView(placeholder, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public static void hide(FrameLayout container) {
        container.removeView(placeholderOf(container));
    }

    /**
     * Only the container's own placeholder, not one that a view inside it shows.
     */
    @Nullable
    private static View placeholderOf(FrameLayout container) {
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).getTag() == TAG) {
                return container.getChildAt(i);
            }
        }
        return null;
    }

    private static TextView text(Context context, String text, TextStyleAndBackgroundImage element) {
        // The raw size is scaled by UiConfig before setTextSize, which reads it as scaled pixels.
        final TextStyle style = UiConfig.getInstance().getTextStyle(element.getTextStyleId());
        final TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        textView.setTextColor(style.getColor().getColor());
        textView.setTextSize(UiConfig.getInstance().scaleTextSize(style.getRawSize()));
        textView.setTypeface(FontLoader.getTypeface(context, style));
        return textView;
    }
}
