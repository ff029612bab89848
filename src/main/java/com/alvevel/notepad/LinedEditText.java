/*
 * Edit text that draws a grey ruled line under each text line, and keeps drawing lines to fill the
 * view's height when there is less text.
 */
package com.alvevel.notepad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class LinedEditText extends AppCompatEditText {
    private Rect mRect;
    private Paint mPaint;

    public LinedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        mRect = new Rect();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(0xFF888888);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Draw lines across the whole view, or across all text lines if there are more
        int count = (getHeight() / this.getLineHeight());
        if(this.getLineCount()>count)
            count=this.getLineCount();

        Rect r = mRect;
        Paint paint = mPaint;
        int baseline = getLineBounds(0, r);

        for (int i = 0; i < count ; i++) {

            canvas.drawLine(r.left, baseline + 1, r.right, baseline + 1, paint);
            baseline += getLineHeight();
        }

        // Called after the rules are drawn, so the text paints over them.
        super.onDraw(canvas);
    }

}
