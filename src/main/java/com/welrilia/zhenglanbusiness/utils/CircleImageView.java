/*
 * Draws the drawable into an offscreen bitmap the size of the view, applying padding and the image
 * matrix as ImageView does. It then paints that bitmap through a shader as a circle centred in the
 * view, so everything outside the circle is left unpainted.
 */
package com.welrilia.zhenglanbusiness.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** ImageView that shows its image clipped to a circle. */
public class CircleImageView extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap buffer;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        int w = getWidth();
        int h = getHeight();
        // With no drawable or before the view has a size, it falls back to plain ImageView
        // drawing.
        if (d == null || w <= 0 || h <= 0) {
            super.onDraw(canvas);
            return;
        }
        // The buffer is reused across frames and is only reallocated when the view size changes.
        if (buffer == null || buffer.getWidth() != w || buffer.getHeight() != h) {
            buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        // Clears to transparent so pixels from the previous frame do not show where the new image
        // leaves gaps.
        buffer.eraseColor(0);
        // Render the drawable the way ImageView would (padding + scale type matrix)
        Canvas c = new Canvas(buffer);
        c.translate(getPaddingLeft(), getPaddingTop());
        c.concat(getImageMatrix());
        d.draw(c);
        paint.setShader(new BitmapShader(buffer, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The radius is half the shorter side: for a 200x120 view the circle has radius 60 at
        // (100,60), and the left and right ends of the image are cut off. Padding does not shrink
        // the circle.
        canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);
    }
}
