package com.sydevo.huichenghang.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws its image turned clockwise about its centre. updateCurDegree turns it
 * from the current angle to the new one; it may be called before the view is laid out.
 */
public class RotateView extends ImageView {
	private static final long TURN_MILLIS = 300;
	private float curDegree;
	private ValueAnimator turn;

	public RotateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void updateCurDegree(int degrees) {
		if (turn != null) {
			// Cancelling keeps curDegree at the last drawn angle, so the next turn starts there
			// without a jump.
			turn.cancel();
		}
		// No wrap-around: from 350 to 10 it turns back 340 degrees.
		turn = ValueAnimator.ofFloat(curDegree, degrees);
		turn.setDuration(TURN_MILLIS);
		turn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				curDegree = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		turn.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		// Only the drawing turns; bounds and layout stay the same.
		canvas.rotate(curDegree, getWidth() / 2f, getHeight() / 2f);
		super.onDraw(canvas);
		canvas.restore();
	}
}
