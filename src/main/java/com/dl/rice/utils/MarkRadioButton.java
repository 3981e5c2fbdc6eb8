/*
 * Radio button that can show a red dot near its top-right corner, switched on and off by setMark.
 */
package com.dl.rice.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class MarkRadioButton extends RadioButton{

	private boolean mark;
	
	public MarkRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public MarkRadioButton(Context context) {
		super(context);
	}

	public MarkRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMark(boolean result){
		this.mark = result;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(mark){
			Paint myPt = new Paint();
			myPt.setColor(Color.RED);
			// Drawn after super.onDraw so the dot sits on top. The centre x uses integer division,
			// so a width of 100 gives 100/5*4 = 80; the centre y is 10 and the radius is 10.
			canvas.drawCircle(getMeasuredWidth()/5*4, 10, 10, myPt);   
		}
	}

}
