/*
 * Renders the icon in three passes that share one paint: a white fill with a stroke band, a dark
 * gray stroke along the same path, and a filled dark gray circle. The order matters, since each
 * pass paints over the last. On every draw the cached bitmap's size is checked against the view's,
 * and the bitmap is rebuilt when they differ.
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

/**
 * Draws a triangle filled white and outlined in dark gray, with a dark gray dot inside, rendered
 * into a bitmap cached for the view's size.
 */
public class HouseIcon extends RelativeLayout {

    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    Paint strokePaint;
    Path path;

    Bitmap bitmap = null;
    Canvas bitmapCanvas = null;

    public HouseIcon(Context context, String iconColor) {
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

        // For a 400 px wide view, offset is 10: strokes are 10 px wide and corners sit 5 px in, so
        // half a stroke still fits inside the bounds.
        int offset = w / 40;
        if(w != 0 && h != 0) {
            // The bitmap is rebuilt when the view's size changes, for example after layout changes
            // it from 200 by 200 to 300 by 300, so the shape always matches the current bounds.
            if (bitmap == null || bitmap.getWidth() != w || bitmap.getHeight() != h) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
                bitmapCanvas = new Canvas(bitmap);
                bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                strokePaint.setDither(true);
                strokePaint.setStrokeJoin(Paint.Join.ROUND);
                strokePaint.setStrokeCap(Paint.Cap.ROUND);
                strokePaint.setPathEffect(new CornerPathEffect(20));
                strokePaint.setStrokeWidth(offset);
                // FILL_AND_STROKE paints the inside and also a band one stroke wide, so the gray
                // stroke of the same width drawn next lands exactly on the white band's edge.
                strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
                strokePaint.setColor(Color.parseColor("#FFFFFF"));

                path.reset();
                // The path goes from a third of the way along the base to the bottom right, up to
                // the top middle, down to the bottom left, then to two thirds along, so the base
                // overlaps itself and all three corners are rounded.
                path.moveTo(w / 3, h - (offset / 2));
                path.lineTo(w - offset / 2, h - (offset / 2));
                path.lineTo(w / 2, offset / 2);
                path.lineTo(offset / 2, h - (offset / 2));
                path.lineTo(w * 2 / 3, h - (offset / 2));
                bitmapCanvas.drawPath(path, strokePaint);

                strokePaint.setStrokeWidth(offset);
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setColor(Color.DKGRAY);

                // The same points are rebuilt here so that the outline follows the white shape
                // exactly.
                path.reset();
                path.moveTo(w / 3, h - (offset / 2));
                path.lineTo(w - offset / 2, h - (offset / 2));
                path.lineTo(w / 2, offset / 2);
                path.lineTo(offset / 2, h - (offset / 2));
                path.lineTo(w * 2 / 3, h - (offset / 2));

                bitmapCanvas.drawPath(path, strokePaint);

                strokePaint.setStrokeWidth(offset);
                strokePaint.setStyle(Paint.Style.FILL);
                strokePaint.setColor(Color.DKGRAY);

                // The dot is centred across the width at a third of the height, with radius 4 *
                // offset; for w = 400 that is radius 40 at x = 200.
                bitmapCanvas.drawCircle(w / 2, h / 3, 4*offset, strokePaint);

                canvas.drawBitmap(bitmap, 0, 0, paint);
            } else {
                canvas.drawBitmap(bitmap, 0, 0, paint);
            }
        }
    }
}
