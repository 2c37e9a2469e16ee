/*
 * Draws a thin gray outline with rounded corners around the view into an offscreen bitmap on the
 * first draw with a nonzero size, then copies that bitmap on each later draw. Its line is thinner
 * and sits closer to the edges than BorderIcon's, and the bitmap keeps its first size.
 */
package com.alvaria.simplylauncher.icons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.view.View;
import android.widget.RelativeLayout;

public class CornerFrameIcon extends RelativeLayout {

    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    Paint strokePaint;
    Path path;

    Bitmap bitmap = null;
    Canvas bitmapCanvas = null;

    public CornerFrameIcon(Context context, String iconColor) {
        super(context);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        path = new Path();

        RectF oval = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = this.getWidth();
        int h = this.getHeight();

        // For a 600 px wide view, offset is 10, the stroke is 2 px wide and the outline sits 5 px
        // in from each edge; below 300 px, offset / 5 is 0.
        int offset = w / 60;
        if(w != 0 && h != 0) {
            if (bitmap == null) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
                bitmapCanvas = new Canvas(bitmap);
                // Starts from a fully transparent bitmap, so only the outline's pixels are opaque.
                bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                strokePaint.setDither(true);
                strokePaint.setStrokeJoin(Paint.Join.ROUND);
                strokePaint.setStrokeCap(Paint.Cap.ROUND);
                strokePaint.setPathEffect(new CornerPathEffect(30));
                strokePaint.setStrokeWidth(offset / 5);
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setColor(Color.GRAY);

                path.reset();
                // Starting and ending partway along the top edge makes that edge overlap, so each
                // of the four real corners is rounded and no seam falls on a corner.
                path.moveTo(w / 3, offset / 2);
                path.lineTo(w - offset / 2, offset / 2);
                path.lineTo(w - offset / 2, h - offset / 2);
                path.lineTo(offset / 2, h - offset / 2);
                path.lineTo(offset / 2, offset / 2);
                path.lineTo(w * 2 / 3, offset / 2);
                bitmapCanvas.drawPath(path, strokePaint);

                // The first draw both renders the bitmap and shows it; later draws take the else
                // branch and only copy it.
                canvas.drawBitmap(bitmap, 0, 0, paint);
            } else {
                canvas.drawBitmap(bitmap, 0, 0, paint);
            }
        }

    }
}
