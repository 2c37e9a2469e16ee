/*
 * Draws a battery icon: a dark-gray outline box, a fill bar whose length is proportional to
 * batteryLevel, the percentage as text, a terminal nub on the right and two stubs on the left. The
 * stubs end at width/4 at height height/6 + unit/2, which is where BorderPathView's line begins.
 * Sizes are multiples of unit, width/40. The level is a static field, so the value set by the most
 * recent constructor applies to every instance.
 */
package com.alvaria.simplylauncher.battery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.widget.RelativeLayout;

public class BatteryLevelView extends RelativeLayout {

    public static float batteryLevel ;
    String colorHex;
    Path path;
    Paint paint;
    Typeface typeface;

    public BatteryLevelView(Context context, String iconColor, float batteryPercentage, Typeface typeface) {
        super(context);

        colorHex = iconColor;
        RectF mLineRectF = new RectF();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        path = new Path();
        batteryLevel = batteryPercentage;
        this.typeface = typeface;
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

        paint.setStrokeWidth(unit / 5);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.DKGRAY);
        path.reset();

        //Battery Border
        paint.setStrokeWidth(unit / 3);
        path.moveTo(width / 4, unit);
        // The outline spans width/4 to 4/5 of the width and from one unit down to a third of the
        // height; the last lineTo draws the top edge twice so the starting corner is joined.
        path.lineTo(width * 4 / 5, unit);
        path.lineTo(width * 4 / 5, height / 3);
        path.lineTo(width / 4, height / 3);
        path.lineTo(width / 4, unit);
        path.lineTo(width * 4 / 5, unit);
        canvas.drawPath(path,paint);
        path.reset();

        //Battery Level
        float maxBoxLength = (width * 4 / 5 - width / 4 - unit);
        float levelLength = (batteryLevel / 100) * maxBoxLength;
        // Levels below 20 draw in red instead of the icon colour.
        if(batteryLevel >= 20) {
            paint.setColor(Color.parseColor("#" + colorHex));
        }else{
            paint.setColor(Color.RED);
        }
        // The stroke is centred at height/6 + unit/2; with height 300 and unit 10 it is 80 thick
        // and covers 15 to 95, inside the outline's 10 to 100.
        paint.setStrokeWidth((height / 3) - (unit * 2));
        path.moveTo(width / 4 + (unit / 2), height / 6 + unit / 2);
        path.lineTo(width / 4 + (unit / 2) + levelLength, height / 6 + unit / 2);
        canvas.drawPath(path,paint);
        path.reset();


        paint.setColor(Color.TRANSPARENT);
        paint.setStrokeWidth(unit / 4);
        // A transparent path used only as the baseline for the percentage text.
        path.moveTo(width / 3, height / 4);
        path.lineTo((width *2/ 3) + (unit * 3), height / 4);

        canvas.drawPath(path,paint);


        paint.setColor(Color.BLACK);
        paint.setTextSize(unit * 7);
        paint.setTypeface(typeface);
        paint.setStyle(Paint.Style.FILL);
        // Leading spaces roughly centre one- and two-digit values; levels between 99 and 100 or
        // above 100 match no branch and draw no text.
        if(batteryLevel <= 9) {
            canvas.drawTextOnPath("   " + (int)batteryLevel + "%", path, 0.0f, 0.0f, paint);
        }else if(batteryLevel > 9 && batteryLevel <= 99) {
            canvas.drawTextOnPath(" " + (int)batteryLevel + "%", path, 0.0f, 0.0f, paint);
        }else if(batteryLevel == 100) {
            canvas.drawTextOnPath("" + (int)batteryLevel + "%", path, 0.0f, 0.0f, paint);
        }
        path.reset();

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth((unit * 4));
        // The terminal nub is four units thick and one and a half units long, on the right edge.
        path.moveTo(width * 4/5, height / 6 + unit / 2);
        path.lineTo(width * 4/5 + (unit * 3)/2, height / 6 + unit / 2);
        canvas.drawPath(path,paint);
        path.reset();

        paint.setStrokeWidth((unit * 3));
        path.moveTo(width / 4, height / 6 + unit / 2);
        // The left stub is three units thick, followed by a thinner one-unit segment another one
        // and a half units further left.
        path.lineTo(width / 4 - (unit * 3),height/6 + unit / 2);
        canvas.drawPath(path,paint);
        path.reset();

        paint.setStrokeWidth(unit);
        path.moveTo(width / 4 - (unit * 3), height / 6 + unit / 2);
        path.lineTo((width / 4) - ((unit * 9)/2), height / 6 + unit / 2);
        canvas.drawPath(path,paint);
    }
}
