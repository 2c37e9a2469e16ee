/*
 * Draws one dark-gray rounded polyline that starts at the left end of the battery box drawn by
 * BatteryLevelView, goes nine units left, down to mid-height, right to one unit before the right
 * edge, down to seven eighths of the height, then left to the middle. Sizes use unit, width/40.
 */
package com.alvaria.simplylauncher.battery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.RelativeLayout;

public class BorderPathView extends RelativeLayout {

    Paint strokePaint;
    Path path;
    public BorderPathView(Context context, String iconColor) {
        super(context);

        Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        RectF mLineRectF = new RectF();
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        int unit = width / 40;

        if (width == 0 || height == 0){
            return;
        }

        strokePaint.setStrokeWidth(unit / 5);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.DKGRAY);
        strokePaint.setDither(true);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        // The corner radius is a fixed 50 pixels and does not scale with unit.
        strokePaint.setPathEffect(new CornerPathEffect(50));
        path.reset();

        // This overrides the unit/5 width set above, so the line is half a unit thick.
        strokePaint.setStrokeWidth(unit / 2);

        path.moveTo(width / 4, height / 6 + unit / 2);
        // With width 400, unit is 10 and the line turns at x = 100 - 90 = 10.
        path.lineTo(width / 4 - (unit * 9), height / 6 + unit / 2);
        path.lineTo(width / 4 - (unit * 9), height / 2);
        path.lineTo(width - unit, height / 2);
        path.lineTo(width - unit, height - height / 8);
        path.lineTo(width / 2, height - height / 8);

        canvas.drawPath(path,strokePaint);
    }
}
