/*
 * Measures as a normal ImageView, then replaces the height with the measured width divided by the
 * aspect ratio.
 */
package im.getsocial.sdk.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view whose height follows its width: width divided by the aspect ratio.
 */
public class AspectRatioImageView extends ImageView {

    private double aspectRatio = 1.0;

    public AspectRatioImageView(Context context) {
        super(context);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setAspectRatio(double aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A width of 300 and a ratio of 1.5 give a height of 200. The result is truncated to int,
        // and the parent's height spec has no effect on it.
        setMeasuredDimension(getMeasuredWidth(), (int) (getMeasuredWidth() / aspectRatio));
    }
}
