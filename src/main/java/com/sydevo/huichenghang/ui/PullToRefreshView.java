package com.sydevo.huichenghang.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sydevo.huichenghang.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A vertical layout around one scrolling child (a ScrollView or an AdapterView). Pulling down
 * while the child is at its top reveals a header; released far enough, it stays and the header
 * listener is called. Pulling up while the child is at its bottom does the same with a footer and
 * the footer listener. It is inflated from XML; the header and footer are built here: the header
 * sits above the child, hidden by a negative top margin, and the footer below it; moving that
 * margin moves all three. The child should fill the height (match_parent, no weight).
 */
public class PullToRefreshView extends LinearLayout {
	/**
	 * Only IDLE can start a pull; both REFRESHING states hold until the matching complete call.
	 */
	private static final int IDLE = 0;
	private static final int PULL_HEADER = 1;
	private static final int PULL_FOOTER = 2;
	private static final int HEADER_REFRESHING = 3;
	private static final int FOOTER_REFRESHING = 4;

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;

	private final int headerHeight;
	private final int footerHeight;
	private final int touchSlop;
	private final View header;
	private final TextView headerText;
	private final TextView lastUpdatedText;
	private final ProgressBar headerProgress;
	private View footer;
	private TextView footerText;
	private ProgressBar footerProgress;
	/** The footer's resting label; setFooterLabel replaces it. */
	private String footerLabel;

	private int state = IDLE;
	private float downY;
	private float lastY;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		float density = getResources().getDisplayMetrics().density;
		// dp to pixels, rounded: at density 2, 60 dp gives 120 px and 50 dp gives 100 px.
		headerHeight = (int) (60 * density + 0.5f);
		footerHeight = (int) (50 * density + 0.5f);
		// Moves shorter than this from the press never start a pull, so taps reach the child.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		LinearLayout head = new LinearLayout(context);
		head.setOrientation(HORIZONTAL);
		head.setGravity(Gravity.CENTER);
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerProgress.setVisibility(GONE);
		head.addView(headerProgress);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		headerText = label(context, getResources().getString(R.string.pull_to_refresh_pull_label));
		lastUpdatedText = label(context, "");
		lastUpdatedText.setTextSize(12);
		lastUpdatedText.setVisibility(GONE);
		texts.addView(headerText);
		texts.addView(lastUpdatedText);
		head.addView(texts);
		header = head;
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		// Hidden just above the top edge; margin 0 shows the whole header.
		lp.topMargin = -headerHeight;
		addView(header, 0, lp);
	}

	private static TextView label(Context context, String text) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextColor(Color.DKGRAY);
		view.setGravity(Gravity.CENTER);
		view.setPadding(8, 0, 8, 0);
		return view;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LinearLayout foot = new LinearLayout(getContext());
		foot.setOrientation(HORIZONTAL);
		foot.setGravity(Gravity.CENTER);
		footerProgress = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
		footerProgress.setVisibility(GONE);
		foot.addView(footerProgress);
		footerLabel = getResources().getString(R.string.pull_to_refresh_footer_pull_label);
		footerText = label(getContext(), footerLabel);
		foot.addView(footerText);
		footer = foot;
		// Added after inflation so it sits below the child, outside the visible area while the
		// child fills the height.
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	/** Shows "last updated" with the current time under the header's label. */
	public void setLastUpdated() {
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date());
		lastUpdatedText.setText(getResources().getString(R.string.xlistview_header_last_time) + now);
		lastUpdatedText.setVisibility(VISIBLE);
	}

	/**
	 * Ends a header refresh and hides the header. lastUpdated is shown as the update time; null
	 * stamps the current time. Safe at any time; a pull in progress is left alone.
	 */
	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		if (lastUpdated == null) {
			setLastUpdated();
		} else {
			lastUpdatedText.setText(lastUpdated);
			lastUpdatedText.setVisibility(VISIBLE);
		}
		if (state == HEADER_REFRESHING) {
			reset();
		}
	}

	/**
	 * Ends a footer refresh and hides the footer. Safe at any time; a pull in progress is left
	 * alone.
	 */
	public void onFooterRefreshComplete() {
		if (state == FOOTER_REFRESHING) {
			reset();
		}
	}

	/** Sets the footer's label; it stays until the next call. */
	public void setFooterLabel(String text) {
		footerLabel = text;
		// While a footer refresh runs the refreshing text stays; reset shows the new label when it
		// ends.
		if (state != FOOTER_REFRESHING) {
			footerText.setText(text);
		}
	}

	private void reset() {
		state = IDLE;
		// One margin moves header, child and footer together, so this hides both.
		setHeaderMargin(-headerHeight);
		headerProgress.setVisibility(GONE);
		headerText.setText(R.string.pull_to_refresh_pull_label);
		footerProgress.setVisibility(GONE);
		footerText.setText(footerLabel);
	}

	private int headerMargin() {
		return ((LayoutParams) header.getLayoutParams()).topMargin;
	}

	private void setHeaderMargin(int margin) {
		LayoutParams lp = (LayoutParams) header.getLayoutParams();
		lp.topMargin = margin;
		header.setLayoutParams(lp);
	}

	/** The first child that scrolls: a ScrollView or an AdapterView. Null if there is none. */
	private View content() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof ScrollView || child instanceof AdapterView) {
				return child;
			}
		}
		return null;
	}

	private boolean contentAtTop(View content) {
		if (content instanceof ScrollView) {
			return content.getScrollY() <= 0;
		}
		AdapterView<?> list = (AdapterView<?>) content;
		// An empty list counts as both at top and at bottom, so either pull may start.
		if (list.getCount() == 0 || list.getChildCount() == 0) {
			return true;
		}
		// The first row must be fully shown, its top not above the top padding.
		return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	private boolean contentAtBottom(View content) {
		if (content instanceof ScrollView) {
			ScrollView scroll = (ScrollView) content;
			int inner = scroll.getChildCount() > 0 ? scroll.getChildAt(0).getHeight() : 0;
			// With no inner child, inner is 0 and this is always true.
			return inner <= scroll.getHeight() + scroll.getScrollY();
		}
		AdapterView<?> list = (AdapterView<?>) content;
		if (list.getCount() == 0 || list.getChildCount() == 0) {
			return true;
		}
		View last = list.getChildAt(list.getChildCount() - 1);
		return list.getLastVisiblePosition() == list.getCount() - 1
				&& last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}

	/** Starts a pull if a move of dy from the press goes the way the content allows. */
	private boolean startPull(float dy) {
		// Nothing starts during a refresh or a pull, nor within touchSlop of the press.
		if (state != IDLE || Math.abs(dy) < touchSlop) {
			return false;
		}
		View content = content();
		if (content == null) {
			return false;
		}
		// A direction with no listener never starts a pull.
		if (dy > 0 && headerListener != null && contentAtTop(content)) {
			state = PULL_HEADER;
		} else if (dy < 0 && footerListener != null && contentAtBottom(content)) {
			state = PULL_FOOTER;
		}
		return state != IDLE;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Not intercepted, so the child still gets the press; only a move that starts a pull
			// is taken.
			downY = lastY = e.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (startPull(e.getRawY() - downY)) {
				// Tracking restarts here, so the first drag step excludes the slop distance.
				lastY = e.getRawY();
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		float y = e.getRawY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Reached when no child took the press; returning true keeps the following moves
			// coming here.
			downY = lastY = y;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (state == IDLE && startPull(y - downY)) {
				lastY = y;
			}
			if (state == PULL_HEADER) {
				// Half the finger's travel, and never past the header's hidden position.
				int margin = Math.max(-headerHeight, headerMargin() + (int) ((y - lastY) / 2));
				setHeaderMargin(margin);
				// From margin 0 the whole header is shown and a release would refresh.
				headerText.setText(margin >= 0 ? R.string.pull_to_refresh_release_label
						: R.string.pull_to_refresh_pull_label);
			} else if (state == PULL_FOOTER) {
				// Upward only: the margin drops below -headerHeight, lifting the child to uncover
				// the footer, again at half the finger's travel.
				int margin = Math.min(-headerHeight, headerMargin() + (int) ((y - lastY) / 2));
				setHeaderMargin(margin);
				// Footer fully shown: at density 2, -120 - 100 = -220 or lower.
				if (margin <= -headerHeight - footerHeight) {
					footerText.setText(R.string.pull_to_refresh_footer_release_label);
				} else {
					footerText.setText(footerLabel);
				}
			}
			lastY = y;
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A cancel ends the pull just like a lift.
			release();
			return true;
		}
		return super.onTouchEvent(e);
	}

	/** Ends a pull: far enough starts the refresh, otherwise the header or footer hides again. */
	private void release() {
		if (state == PULL_HEADER) {
			if (headerMargin() >= 0) {
				state = HEADER_REFRESHING;
				// Snaps to exactly fully shown before the listener runs.
				setHeaderMargin(0);
				headerProgress.setVisibility(VISIBLE);
				headerText.setText(R.string.pull_to_refresh_refreshing_label);
				// State is already HEADER_REFRESHING, so a complete call made inside the listener
				// resets at once.
				headerListener.onHeaderRefresh(this);
			} else {
				reset();
			}
		} else if (state == PULL_FOOTER) {
			if (headerMargin() <= -headerHeight - footerHeight) {
				state = FOOTER_REFRESHING;
				// Holds the footer fully shown while it refreshes.
				setHeaderMargin(-headerHeight - footerHeight);
				footerProgress.setVisibility(VISIBLE);
				footerText.setText(R.string.pull_to_refresh_footer_refreshing_label);
				footerListener.onFooterRefresh(this);
			} else {
				reset();
			}
		}
	}
}
