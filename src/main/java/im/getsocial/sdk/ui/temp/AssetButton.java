/*
 * Builds a state-list background from two asset images and sets padding from the normal insets. It
 * applies a configured text style through UiConfig and FontLoader, and in onDraw it shifts the
 * drawn text by a pixel offset for the current state. All size conversions go through the shared
 * UiConfig instance.
 */
package im.getsocial.sdk.ui.temp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import im.getsocial.sdk.ui.configuration.UiConfig;
import im.getsocial.sdk.ui.configuration.model.ScalableNumber;
import im.getsocial.sdk.ui.configuration.model.TextStyle;
import im.getsocial.sdk.ui.configuration.model.UiInsets;

import javax.annotation.Nullable;

/**
 * A button drawn with images from the UI assets: one for the normal and one for the pressed state.
 * Disabled, it is drawn half transparent.
 */
public class AssetButton extends TextView {

    /**
     * Pixels added to the text's y position while the button is not pressed; it is 0 until
     * setTextYOffsets is called.
     */
    private int textYOffsetNormal;
    private int textYOffsetPressed;

    public AssetButton(Context context) {
        super(context);
        // Centres the title both horizontally and vertically.
        setGravity(Gravity.CENTER);
    }

    public AssetButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public final void setBackgroundImages(@Nullable String normal, @Nullable String pressed) {
        // With no insets, the current padding is left unchanged.
        setBackgroundImages(normal, null, pressed, null);
    }

    /**
     * The normal insets, where given, become the padding around the text.
     */
    public final void setBackgroundImages(@Nullable String normal, @Nullable UiInsets normalInsets, @Nullable String pressed, @Nullable UiInsets pressedInsets) {
        final StateListDrawable background = new StateListDrawable();
        // The pressed state must be added before the empty catch-all state, because a
        // StateListDrawable uses the first entry that matches and the empty set matches every
        // state.
        background.addState(new int[]{android.R.attr.state_pressed}, image(pressed));
        background.addState(new int[0], image(normal));
        setBackground(background);
        if (normalInsets != null) {
            // Edges that the insets leave null keep their current padding. Example: with scale
            // 1.125 and density 3, a top inset of 8 becomes 9dp and then 27px.
            setPadding(toPixels(normalInsets.getLeft(), getPaddingLeft()), toPixels(normalInsets.getTop(), getPaddingTop()),
                    toPixels(normalInsets.getRight(), getPaddingRight()), toPixels(normalInsets.getBottom(), getPaddingBottom()));
        }
    }

    public final void setTextStyle(@Nullable TextStyle style) {
        if (style == null) {
            return;
        }
        // The style must have a colour, since a missing one throws here.
        setTextColor(style.getColor().getColor());
        // setTextSize takes sp, which is what scaleTextSize returns.
        setTextSize(UiConfig.getInstance().scaleTextSize(style.getRawSize()));
        setTypeface(FontLoader.getTypeface(getContext(), style));
    }

    public final void setTextYOffsets(int normalPx, int pressedPx) {
        textYOffsetNormal = normalPx;
        textYOffsetPressed = pressedPx;
        // invalidate triggers a redraw so that onDraw applies the new offsets.
        invalidate();
    }

    public final void setTitle(String title) {
        setText(title);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The alpha applies to the background and the text alike.
        setAlpha(enabled ? 1F : 0.5F);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Moves the canvas before TextView draws its text, so all content shifts down by the
        // offset, or up when it is negative. The background is drawn earlier by View.draw and does
        // not move.
        canvas.translate(0, isPressed() ? textYOffsetPressed : textYOffsetNormal);
        super.onDraw(canvas);
    }

    private BitmapDrawable image(@Nullable String fileName) {
        // A blank 1x1 bitmap shows nothing, so a missing or undecodable image gives an empty
        // background; a new one is made on every call.
        final Bitmap fallback = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
        return new BitmapDrawable(getResources(), UiConfig.getInstance().loadBitmap(getContext(), fileName, fallback));
    }

    private static int toPixels(@Nullable ScalableNumber value, int current) {
        // Null keeps the current padding of that edge.
        return value == null ? current : UiConfig.getInstance().toPixels(value);
    }
}
