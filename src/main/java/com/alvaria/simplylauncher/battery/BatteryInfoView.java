/*
 * Draws five text lines along invisible horizontal paths at fixed offsets below a third of the
 * view's height: capacity, a fixed technology value, condition, charging status, and an optional
 * bracketed charge label. All sizes are multiples of unit, one fortieth of the width. The values
 * come from static fields, so every instance draws whatever was stored last, and chargeState and
 * chargeLabel can be changed without a new view. Each line resets the shared Path and Paint before
 * it draws, and onDraw ends by invalidating, so the view keeps redrawing and picks up changed
 * static values.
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

import com.alvaria.simplylauncher.R;

public class BatteryInfoView extends RelativeLayout {
    /**
     * Static, so these are shared by every instance; the label only appears when chargeState is
     * exactly "Charging".
     */
    public static String chargeState = "", chargeLabel = "Unplugged";
    public static String condition;
    public static boolean charging;

    String colorHex;
    Path path;
    Paint paint;
    public static String capacity;
    Typeface typeface;
    Context context;

    /**
     * The constructor writes condition, charging and capacity into static fields, so building a
     * second view also changes what any existing view draws.
     */
    public BatteryInfoView(Context context, String iconColor, String conditionStr, boolean isCharging, String capacityVal, Typeface typeface) {
        super(context);

        Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        colorHex = iconColor;
        RectF mLineRectF = new RectF();
        condition = conditionStr;
        charging = isCharging;
        capacity = capacityVal;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        path = new Path();
        this.context = context;
        this.typeface = typeface;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        // Integer division, so for example width 400 gives unit 10, and any width under 40 gives
        // 0, which makes every stroke width and text size 0.
        int unit = width / 40;

        if (width == 0 || height == 0){
            return;
        }

        paint.setStrokeWidth(unit / 5);
        paint.setStyle(Paint.Style.STROKE);
        // parseColor throws IllegalArgumentException unless colorHex is hex digits without a
        // leading '#' that form a valid colour.
        paint.setColor(Color.parseColor("#" + colorHex));
        paint.setTypeface(typeface);
        path.reset();

        //Capacity
        paint.setColor(Color.TRANSPARENT);
        paint.setStrokeWidth(unit / 3);
        // The path runs from two units in to the right edge and serves as the text baseline, so it
        // is stroked in transparent colour and stays invisible.
        path.moveTo(unit * 2, height / 3 + unit);
        path.lineTo(width, height / 3 + unit);
        canvas.drawPath(path,paint);
        paint.setColor(Color.parseColor("#" + colorHex));
        paint.setTextSize(unit * 3);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawTextOnPath(context.getResources().getString(R.string.capacity) + " : " + capacity, path, 0.0f, 0.0f, paint);
        // Reset so the next moveTo starts a fresh path instead of adding a second contour under
        // this text.
        path.reset();

        //Technology
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(unit / 4);
        // Baselines step by five units (1, 6, 11, 16, 21), leaving two units between lines of
        // three-unit text; with unit 10 this line sits at height/3 + 60.
        path.moveTo(unit * 2, height / 3 + unit * 6);
        path.lineTo(width, height / 3 + unit * 6);
        canvas.drawPath(path,paint);
        paint.setColor(Color.parseColor("#" + colorHex));
        paint.setTextSize(unit * 3);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawTextOnPath(context.getResources().getString(R.string.technology) + " : " + "Lion", path, 0.0f, 0.0f, paint);
        path.reset();

        //Condition
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(unit / 4);
        path.moveTo(unit * 2, height / 3 + unit * 11);
        path.lineTo(width, height / 3 + unit * 11);
        canvas.drawPath(path,paint);
        paint.setColor(Color.parseColor("#" + colorHex));
        paint.setTextSize(unit * 3);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawTextOnPath(context.getResources().getString(R.string.condition) + " : " + condition, path, 0.0f, 0.0f, paint);
        path.reset();

        //Status
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(unit / 4);
        path.moveTo(unit * 2, height / 3 + unit * 16);
        path.lineTo(width, height / 3 + unit * 16);
        canvas.drawPath(path,paint);
        paint.setColor(Color.parseColor("#" + colorHex));
        paint.setTextSize(unit * 3);
        paint.setStyle(Paint.Style.FILL);
        if(charging) {
            canvas.drawTextOnPath(context.getResources().getString(R.string.status) + " : " + context.getString(R.string.charging), path, 0.0f, 0.0f, paint);
        }else{
            // The discharging text is a third of a unit smaller, for example 30 - 3 = 27 when unit
            // is 10.
            paint.setTextSize(unit*3-unit/3);
            canvas.drawTextOnPath(context.getResources().getString(R.string.status) + " : " + context.getString(R.string.disCharging), path, 0.0f, 0.0f, paint);
        }
        path.reset();

        //ChargeState with label
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(unit / 4);
        // This line starts near the middle, at width/2 minus four units, for example 200 - 40 =
        // 160 for width 400.
        path.moveTo(width / 2 - unit * 4, height / 3 + unit * 21);
        path.lineTo(width, height / 3 + unit * 21);
        canvas.drawPath(path,paint);
        paint.setColor(Color.parseColor("#" + colorHex));
        paint.setTextSize(unit * 3);
        paint.setStyle(Paint.Style.FILL);
        // The comparison is case-sensitive and the default chargeState is "", so nothing is drawn
        // until another caller sets it to "Charging".
        if ("Charging".equals(chargeState)){
            canvas.drawTextOnPath("(" + chargeLabel + ")" , path, 0.0f, 0.0f, paint);
        }
        invalidate();
    }
}
