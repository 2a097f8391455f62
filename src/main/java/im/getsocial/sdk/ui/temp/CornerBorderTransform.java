/*
 * Paints the source through a clamped bitmap shader as a rounded rectangle into a new ARGB_8888
 * bitmap of the same size. When a border is set, it strokes a second rounded rectangle inset by
 * half the border width so that the stroke stays inside. The source bitmap is only read.
 */
package im.getsocial.sdk.ui.temp;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import im.getsocial.sdk.imageloader.Transformation;

/**
 * Rounds the corners of a bitmap and draws a border inside its edge.
 */
public class CornerBorderTransform implements Transformation {

    private final int radius;
    private final int border;
    private final int borderColor;

    public CornerBorderTransform(int radiusPx, int borderPx, int borderColor) {
        this.radius = radiusPx;
        this.border = borderPx;
        this.borderColor = borderColor;
    }

    @Override
    public Bitmap transform(Bitmap bitmap) {
        // ARGB_8888 keeps an alpha channel, so the cut-off corners stay transparent.
        final Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(result);
        final RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (border > 0) {
            final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(border);
            borderPaint.setColor(borderColor);
            // A stroke is centred on its path, so insetting by half its width keeps all of it
            // inside. Example: a border of 4 on a 100x100 bitmap strokes the rectangle from 2 to
            // 98 and covers 0 to 4 and 96 to 100.
            rect.inset(border / 2F, border / 2F);
            // The inner radius shrinks by the same half width, so a radius of 10 with a border of
            // 4 gives 8, and it never goes below 0.
            final float innerRadius = Math.max(0, radius - border / 2F);
            canvas.drawRoundRect(rect, innerRadius, innerRadius, borderPaint);
        }
        return result;
    }
}
