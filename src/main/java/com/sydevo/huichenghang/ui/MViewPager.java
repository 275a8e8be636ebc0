package com.sydevo.huichenghang.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MViewPager extends ViewPager {
	private float x, y;

	public MViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		// The parent is told not to intercept while the drag is more horizontal than vertical, so
		// swipes reach this pager.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x = event.getX(0);
			y = event.getY(0);
			break;
		case MotionEvent.ACTION_MOVE:
			// Uses the first pointer, the one whose down position was kept.
			float dx = event.getX(0) - x;
			float dy = event.getY(0) - y;
			// keep horizontal swipes from being taken by the parent
			if (Math.abs(dx) > Math.abs(dy)) {
				getParent().requestDisallowInterceptTouchEvent(true);
			} else {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		return super.dispatchTouchEvent(event);
	}
}
