/*
 * Draws a gray outline with rounded corners around the view and seven evenly spaced vertical lines
 * inside it, all into one offscreen bitmap. The bitmap is built on the first draw with a nonzero
 * size, and every later draw only copies it. Outline and lines share one paint and one path, which
 * is reset before each shape.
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

public class GridIcon extends RelativeLayout {

    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    Paint strokePaint;
    Path path;

    Bitmap bitmap = null;
    Canvas bitmapCanvas = null;

    public GridIcon(Context context, String iconColor) {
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

        // For a 600 px wide view, offset is 10, so the lines are 2 px wide and the outline sits 5
        // px in from each edge.
        int offset = w / 60;
        if(w != 0 && h != 0) {
            if (bitmap == null) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
                bitmapCanvas = new Canvas(bitmap);
                bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                strokePaint.setDither(true);
                strokePaint.setStrokeJoin(Paint.Join.ROUND);
                strokePaint.setStrokeCap(Paint.Cap.ROUND);
                strokePaint.setPathEffect(new CornerPathEffect(30));
                strokePaint.setStrokeWidth(offset / 4);
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setColor(Color.GRAY);

                path.reset();
                // Starting and ending partway along the top edge means every corner is a real join
                // and can be rounded.
                path.moveTo(w / 3, offset / 2);
                path.lineTo(w - offset / 2, offset / 2);
                path.lineTo(w - offset / 2, h - offset / 2);
                path.lineTo(offset / 2, h - offset / 2);
                path.lineTo(offset / 2, offset / 2);
                path.lineTo(w * 2 / 3, offset / 2);
                bitmapCanvas.drawPath(path, strokePaint);

                int columns = 7;

                strokePaint.setStrokeWidth(offset / 4);
                strokePaint.setColor(Color.GRAY);

                for (int i = 0; i < columns; i++) {
                    // Resetting here means each drawPath draws only the current line, not the
                    // lines drawn before it.
                    path.reset();
                    // Each line runs down the middle of one of seven equal columns: for w = 700, x
                    // = 50 + 100 * i, giving 50, 150 and so on up to 650; the lines stop at the
                    // outline's top and bottom.
                    path.moveTo((w / (columns * 2)) + w * i / columns, offset / 2);
                    path.lineTo((w / (columns * 2)) + w * i / columns, h - offset / 2);
                    bitmapCanvas.drawPath(path, strokePaint);
                }

                canvas.drawBitmap(bitmap, 0, 0, paint);
            } else {
                canvas.drawBitmap(bitmap, 0, 0, paint);
            }
        }
    }
}
