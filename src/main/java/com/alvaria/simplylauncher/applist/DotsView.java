/*
 * Draws a divider graphic over the text view. An outlined circle sits at the center, and on each
 * side a line joins two small rings. Everything is stroked in the color given as a hex string
 * without its leading '#'. Color.parseColor throws on a malformed string, so a bad colorHex fails
 * at draw time. All sizes scale from the view's height and width.
 */
package com.alvaria.simplylauncher.applist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;

import androidx.appcompat.widget.AppCompatTextView;

public class DotsView extends AppCompatTextView {

    String colorHex;

    public DotsView(Context context, String colorHex) {
        super(context);
        this.colorHex = colorHex;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // Despite its name, this is the radius of the small rings, a fourteenth of the height: a
        // height of 108 gives 7.
        int radians = viewHeight / 14;
        int initialRadius = 0;

        // The main circle fits the shorter side, less half a ring radius. With height 108 and
        // width 1000 that is 54 - 3 = 51.
        if (viewHeight < viewWidth) {
            initialRadius = viewHeight / 2;
            initialRadius -= radians / 2;
        } else {
            initialRadius = viewWidth / 2;
            initialRadius -= radians / 2;
        }

        int centerX = viewWidth / 2;
        int centerY = viewHeight / 2;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#" + colorHex));
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE); //Outline of circle
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setPathEffect(new CornerPathEffect(2));
        paint.setAntiAlias(true);
        canvas.drawCircle(centerX, centerY, initialRadius, paint); //DRAW CIRCLE
        //Dots and lines
        paint.setStrokeWidth(2);
        // The left ring is centered 4 ring radii from the left edge. The line starts at its right
        // edge, 5 radii in, and stops 5 radii short of the main circle, where a second ring sits 4
        // radii out.
        canvas.drawCircle(radians * 4, centerY, radians, paint);
        canvas.drawLine(radians * 5, centerY, centerX - initialRadius - (radians * 5), centerY, paint);
        canvas.drawCircle(centerX - initialRadius - (radians * 4), centerY, radians, paint);

        // The right side mirrors the left, measured outward from the main circle and inward from
        // the right edge.
        canvas.drawCircle(centerX + initialRadius + (radians * 4), centerY, radians, paint);
        canvas.drawLine(centerX + initialRadius + (radians * 5), centerY, viewWidth - (radians * 5), centerY, paint);
        canvas.drawCircle(viewWidth - (radians * 4), centerY, radians, paint);
    }
}
