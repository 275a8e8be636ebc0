/*
 * Adds pull-to-refresh and tap-to-load-more to a ListView. A header measured at construction is
 * hidden by a top padding of minus its height. onScroll marks when the first row is at the top,
 * and only then does onTouchEvent grow the header with drag moves, moving status through pull,
 * release and refresh while actionByStatus updates the arrow, text and spinner. Releasing short of
 * the threshold starts a Scroller, and computeScroll feeds it back into the padding until the
 * header hides again. onLoad and onLoadMore must be answered with completeRefresh and
 * completeLoadMore to reset the header and footer.
 */
package com.sydevo.huichenghang.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.sydevo.huichenghang.R;

import java.util.ArrayList;
import java.util.List;

public class MyListView extends ListView implements AbsListView.OnScrollListener {
	private String TAG = "MListView";
	private boolean isTop = false;
	private int refreshHeight = 0; // 需要刷新最小拉动距离
	private View header;
	private ImageView headerArrow;
	private TextView headerMsg;
	private ProgressBar headerBar;
	private static final int RotateTime = 200;
	private int headerHeight;
	private RotateAnimation rotate;
	private RotateAnimation rotateReset;
	private Scroller mScroller;
	private static final int SCROLL_DURATION = 400;

	private View footer;
	private ProgressBar footerBar;
	private TextView footerMore;

	private float startY;
	private float startX;

	/**
	 * Current pull state; pre_status keeps the state from the previous move, so arrow animations
	 * run only when the state changes.
	 */
	private int status;

	private final int STATE_NONE = 1;
	private final int STATE_PULL = 2;
	private final int STATE_RELEASE = 3;
	private final int STATE_REFRESH = 4;
	private final int STATE_NONE_SMOOTH = 5;

	private String pullMsg = "下拉刷新";
	private String releaseMsg = "释放更新";
	private String refreshMsg = "正在刷新";
	private String footerLoadMore = "正在加载";
	private String footerNormal = "点击加载更多";
	private int pre_status;
	private boolean isScrollBack = false;
	private boolean isLoadMore = false;
	/**
	 * color is applied while the header is fully hidden and colorDefault while any of it shows;
	 * see setHeaderPaddingTop.
	 */
	private int color = getResources().getColor(R.color.white);
	private int colorDefault = getResources().getColor(R.color.white);

	public MyListView(Context context) {
		this(context, null);
	}

	private OnLoadListViewListener onLoadListViewListener;

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// mContext must be set before initHeader, which inflates with it; the one-argument
		// constructor reaches this path through this(context, null).
		mContext = context;
		setDivider(null);
		setDividerHeight(0);
		initHeader();

		setOnScrollListener(this);
	}

	public interface OnLoadListViewListener {
		public void onLoad();

		public void onLoadMore();
	}

	private Context mContext;

	private void initHeader() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		header = inflater.inflate(R.layout.listview_header, null);
		header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		headerArrow = (ImageView) header.findViewById(R.id.listview_arrow);
		headerMsg = (TextView) header.findViewById(R.id.listview_msg);
		headerBar = (ProgressBar) header.findViewById(R.id.listview_bar);
		addHeaderView(header);
		// Measured before layout, so the header can start hidden at minus its natural height.
		headerHeight = measureHeight(header);
		setHeaderPaddingTop(-headerHeight);

		// setFillAfter keeps the arrow at 180 degrees after the first turn; rotateReset continues
		// from 180 to 360 to point it back.
		rotate = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(RotateTime);
		rotate.setFillAfter(true);

		rotateReset = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateReset.setDuration(RotateTime);
		rotateReset.setFillAfter(true);

		mScroller = new Scroller(mContext, new DecelerateInterpolator());

		footer = inflater.inflate(R.layout.listview_footer, null);
		footer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		footerBar = (ProgressBar) footer.findViewById(R.id.listview_footerbar);
		footerMore = (TextView) footer.findViewById(R.id.listview_loadmore);
		footer.findViewById(R.id.listview_footer_linearlayout)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Ignores taps while a load is pending; isLoadMore stays true until
						// completeLoadMore.
						if (isLoadMore)
							return;
						footerBar.setVisibility(View.VISIBLE);
						footerMore.setText(footerLoadMore);
						isLoadMore = true;
						if (onLoadListViewListener != null) {
							onLoadListViewListener.onLoadMore();
						}
					}
				});
	}

	public void showFooter() {
		footerBar.setVisibility(View.GONE);
		footerMore.setText(footerNormal);
		addFooterView(footer);
	}

	public void removeFooter() {
		removeFooterView(footer);
	}

	public void setBgColor(int color) {
		this.color = color;
		header.setBackgroundColor(color);
	}

	private void setHeaderPaddingTop(int padding) {
		// Clamps at minus headerHeight so the header never hides past its own height; the stored
		// top is padding + 1, e.g. with headerHeight 100 a hide stores -99.
		if (-padding >= headerHeight)
			padding = -headerHeight;
		if (-padding < headerHeight)
			header.setBackgroundColor(colorDefault);
		else
			header.setBackgroundColor(color);
		header.setPadding(header.getPaddingLeft(), padding + 1,
				header.getPaddingRight(), header.getPaddingBottom());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float tempY;
		float moveY;
		float tempX;
		float moveX;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The start point is recorded only when the list was at the top on touch-down.
			if (isTop) {
				startY = ev.getY();
				startX = ev.getX();
				status = STATE_NONE;
				pre_status = STATE_NONE;
			}
			break;

		case MotionEvent.ACTION_UP:
			if (isTop) {
				if (status == STATE_RELEASE) {
					status = STATE_REFRESH;
					actionByStatus();
				} else {
					status = STATE_NONE;
					actionByStatus();
				}
			}
			// Zero marks no start point, so the next at-top move only records its position.
			startY = 0.0f;
			break;

		case MotionEvent.ACTION_MOVE:
			if (isTop) {
				tempY = ev.getY();
				moveY = tempY - startY;
				tempX = ev.getX();
				moveX = tempX - startX;
				// An upward first move from rest is treated as a normal scroll: isTop is cleared
				// and the header is left alone.
				if (status == STATE_NONE && moveY < 0.0f) {
					isTop = false;
					break;
				}
				if (startY == 0.0f) {
					startY = tempY;
					break;
				}
				// startY moves with each event, so moveY is the step since the last move, not the
				// distance from touch-down.
				startY = tempY;

				// Downward steps grow the padding by half and upward ones shrink it by double;
				// e.g. a 40 px downward step adds 20.
				if (moveY > 0) {
					setHeaderPaddingTop((int) (header.getPaddingTop() + moveY / 2));
				} else {
					setHeaderPaddingTop((int) (header.getPaddingTop() + moveY * 2));
				}
				setSelection(0);
				// refreshHeight is 0, so release is reached once the header's top padding reaches
				// 0, that is, once it is fully shown.
				if (header.getPaddingTop() >= refreshHeight)
				{
					status = STATE_RELEASE;
					actionByStatus();
				} else {
					status = STATE_PULL;
					actionByStatus();
				}
				pre_status = status;
			} else {
				setHeaderPaddingTop(-headerHeight);
				status = STATE_NONE;
				actionByStatus();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			Log.i(TAG, "ACTION_CANCEL");
			status = STATE_NONE;
			actionByStatus();
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void actionByStatus() {
		switch (status) {
		case STATE_NONE:
			headerArrow.clearAnimation();
			headerArrow.setVisibility(View.VISIBLE);
			headerBar.setVisibility(View.GONE);
			headerMsg.setText(pullMsg);
			// Scrolls from the current padding by minus twice the header height over 400 ms;
			// setHeaderPaddingTop clamps each step, e.g. from -30 with height 100 the header
			// reaches its hidden position long before the scroller ends.
			mScroller.startScroll(0, header.getPaddingTop(), 0, -headerHeight
					* 2, SCROLL_DURATION);
			invalidate();
			break;
		case STATE_PULL:
			if (pre_status == STATE_RELEASE) {
				headerArrow.clearAnimation();
				headerArrow.setAnimation(rotateReset);
				headerMsg.setText(pullMsg);
				rotateReset.startNow();
			}
			break;
		case STATE_RELEASE:
			if (pre_status == STATE_PULL) {
				headerArrow.clearAnimation();
				headerArrow.setAnimation(rotate);
				headerMsg.setText(releaseMsg);
				rotate.startNow();
			}
			break;
		case STATE_REFRESH:
			// Pins the header fully open with the spinner showing; it stays so until
			// completeRefresh hides it.
			setHeaderPaddingTop(refreshHeight);
			headerArrow.clearAnimation();
			headerArrow.setVisibility(View.GONE);
			headerMsg.setText(refreshMsg);
			headerBar.setVisibility(View.VISIBLE);
			if (onLoadListViewListener != null) {
				onLoadListViewListener.onLoad();
			}
			break;
		case STATE_NONE_SMOOTH:
			break;
		}
	}

	public void completeRefresh() {
		status = STATE_NONE;
		headerArrow.clearAnimation();
		headerArrow.setVisibility(View.VISIBLE);
		headerBar.setVisibility(View.GONE);
		headerMsg.setText(pullMsg);
		setHeaderPaddingTop(-headerHeight);
	}

	public void completeLoadMore() {
		isLoadMore = false;
		footerBar.setVisibility(View.GONE);
		footerMore.setText(footerNormal);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// With the header as row 0, isTop holds whenever the header row is the first visible one,
		// even while its padding hides it.
		if (firstVisibleItem == 0)
			isTop = true;
		else
			isTop = false;
	}

	@Override
	public void computeScroll() {
		// While the Scroller runs, each frame copies its current Y into the header padding; the
		// invalidate in actionByStatus starts these frames.
		if (mScroller.computeScrollOffset()) {
			isScrollBack = true;
			setHeaderPaddingTop(mScroller.getCurrY());
		} else if (isScrollBack) {
			isScrollBack = false;
		}
		super.computeScroll();
	}

	public void setOnLoadListViewListener(
			OnLoadListViewListener onLoadListViewListener) {
		this.onLoadListViewListener = onLoadListViewListener;
	}

	private void initData() {
		List<String> data = new ArrayList<String>();
		for (int i = 0; i < 20; i++) {
			data.add("data index " + i);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_list_item_1, data);
		setAdapter(adapter);
	}

	private int measureHeight(View view) {
		// UNSPECIFIED on both axes yields the header's natural height, which is needed because it
		// has not been laid out yet.
		view.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
				0, View.MeasureSpec.UNSPECIFIED));
		return view.getMeasuredHeight();
	}
}
