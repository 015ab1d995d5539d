/*
 * EditText that draws a red 3-pixel outline over its normal rendering: a full bottom edge plus
 * short vertical marks at both sides.
 */
package com.zenriza.pwrd.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

public class CustomEditText extends EditText {
	private Paint mPaint = new Paint();
	
	public CustomEditText(Context context,AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.RED);
		mPaint.setStrokeWidth(3);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        

        canvas.drawLine(0, getHeight() - 1, this.getWidth() - 1,this.getHeight() - 1, mPaint);
        // The side marks span the bottom third of the height: for a height of 90, they run from y
        // 90 up to y 60.
        canvas.drawLine(getWidth() - 1,this.getHeight(), getWidth() - 1,this.getHeight() - this.getHeight() / 3, mPaint);
        canvas.drawLine(0,getHeight(), 0,this.getHeight() - this.getHeight() / 3, mPaint);
	}
	}
