package com.sydevo.huichenghang.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView with one header row of its own, added before any header the caller adds: an empty,
 * unselectable row of no height. Callers count it when they map a clicked position to their data.
 */
public class PullListView extends ListView {

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View header = new View(context);
		header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		// No data and not selectable; being added here, it comes before caller headers and shifts
		// every position by one.
		addHeaderView(header, null, false);
	}
}
