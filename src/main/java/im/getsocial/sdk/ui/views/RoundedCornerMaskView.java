/*
 * Draws a corner mask over what lies beneath it, filling every pixel the rounded-corners drawable
 * leaves transparent with the mask colour. UiViewStyler.applyCornerMask sets the radius and that
 * colour before the view draws.
 */
package im.getsocial.sdk.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import im.getsocial.sdk.ui.R;

public class RoundedCornerMaskView extends ImageView {

    private Bitmap maskBitmap;
    private float cornerRadius;
    private int maskColor;

    public RoundedCornerMaskView(Context context) {
        super(context);
    }

    public RoundedCornerMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedCornerMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void setCornerRadius(float radius) {
        cornerRadius = radius;
    }

    // the color is kept for the corner mask instead of being used as background
    @Override
    public void setBackgroundColor(int color) {
        maskColor = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();

        GradientDrawable drawable = (GradientDrawable) getResources().getDrawable(R.drawable.rounded_corners_drawable);
        drawable.setCornerRadius(cornerRadius);

        int w = getWidth();
        int h = getHeight();

        // The mask bitmap is built once, at the view's size on the first draw, and reused by every
        // later draw, so only the radius set by then is baked in.
        if (maskBitmap == null) {
            Canvas maskCanvas = new Canvas();
            maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            maskCanvas.setBitmap(maskBitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(maskCanvas);
        }

        // With SRC_OUT the colour survives only where the mask pixel is transparent, so the
        // rounded interior draws nothing and the corners draw in maskColor.
        paint.setColorFilter(new PorterDuffColorFilter(maskColor, PorterDuff.Mode.SRC_OUT));
        canvas.drawBitmap(maskBitmap, 0f, 0f, paint);
    }
}
