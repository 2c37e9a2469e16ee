/*
 * Draws a gray outline with rounded corners, inset from the view's edges, into an offscreen bitmap
 * the first time the view has a nonzero size. Every later draw only copies that bitmap onto the
 * canvas, so the bitmap keeps the size it had on its first draw.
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

public class BorderIcon extends RelativeLayout {

    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    Paint strokePaint;
    Path path;

    Bitmap bitmap = null;
    Canvas bitmapCanvas = null;

    public BorderIcon(Context context, String iconColor) {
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

        // Integer division: a 400 px wide view gives offset 10, a stroke 5 px wide and an outline
        // 10 px in from each edge; widths under 40 give offset 0.
        int offset = w / 40;
        if(w != 0 && h != 0) {
            if (bitmap == null) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
                bitmapCanvas = new Canvas(bitmap);
                // Clears the bitmap to fully transparent, so only the stroke's pixels cover
                // whatever is behind the view.
                bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                strokePaint.setDither(true);
                strokePaint.setStrokeJoin(Paint.Join.ROUND);
                strokePaint.setStrokeCap(Paint.Cap.ROUND);
                strokePaint.setPathEffect(new CornerPathEffect(30));
                strokePaint.setStrokeWidth(offset / 2);
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setColor(Color.GRAY);

                path.reset();
                // The path starts a third of the way along the top edge, runs clockwise through
                // all four corners and ends two thirds along, so the top edge overlaps itself and
                // the start point is not a corner; CornerPathEffect(30) then rounds each of the
                // four corners.
                path.moveTo(w / 3, offset);
                path.lineTo(w - offset, offset);
                path.lineTo(w - offset, h - offset);
                path.lineTo(offset, h - offset);
                path.lineTo(offset, offset);
                path.lineTo(w * 2 / 3, offset);
                bitmapCanvas.drawPath(path, strokePaint);

                canvas.drawBitmap(bitmap, 0, 0, paint);
            } else {
                canvas.drawBitmap(bitmap, 0, 0, paint);
            }
        }
    }
}
