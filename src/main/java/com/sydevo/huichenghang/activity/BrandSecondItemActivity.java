/*
 * Shows one category's merchants as a pull-to-refresh list loaded page by page. The first load
 * waits until the page becomes visible; later loads come from a footer pull (next page), a header
 * pull (page 1 again) or the host's search through loadView. Each load runs on a background thread
 * that posts its result code and rows to MyHandler, which merges the rows into item on the UI
 * thread and updates the adapter and refresh view through updateList. status records which kind of
 * load is running, and refreshType whether the adapter exists yet.
 */
package com.sydevo.huichenghang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.lanritra.huichenghang.json.BrandMerchantsJSON;
import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.adapter.BrandListViewAdapter;
import com.sydevo.huichenghang.bean.CompanyInfo;
import com.sydevo.huichenghang.ui.NoScrollListView;
import com.sydevo.huichenghang.ui.PullToRefreshView;
import com.sydevo.huichenghang.ui.ShowDialogWindow;
import com.sydevo.huichenghang.util.AssignShared;
import com.sydevo.huichenghang.util.PageViews;
import com.sydevo.huichenghang.util.Progress_Dialog;

import java.util.ArrayList;

import org.json.JSONObject;

@SuppressLint("ShowToast")
public class BrandSecondItemActivity extends Fragment implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private MyHandler handler;
	private PopupWindow popupwindow = null;
	private BrandListViewAdapter brandListViewAdapter;
	private PullToRefreshView vendor_refresh_view;
	private ArrayList<CompanyInfo> item = new ArrayList<CompanyInfo>();
	private NoScrollListView main_vendor_list;
	/**
	 * 1 for the first load, 2 for the next page from a footer pull, 3 for a reload from a header
	 * pull; the handler and updateList branch on it.
	 */
	private int status = 1;
	private int page = 1;
	private String categoryId = "";//标题栏分类的id
	/**
	 * 1 until the first result is handled, when updateList creates the adapter and sets it to 2;
	 * after that, becoming visible no longer reloads.
	 */
	private int refreshType = 1;
	/**
	 * Category id actually sent, copied from categoryId when the page becomes visible.
	 */
	private String titleId;
	private View rootView;
	public String name;

	public void onCreate(Bundle savedInstanceState) {
		Log.i("BrandSecondItemActivity", "BrandSecondItemActivity onCreate");
		Bundle args = getArguments();
		categoryId = args != null ? args.getString("text") : "";
		// The host activity puts only "text" in the arguments, so name is null here until a search
		// assigns it directly.
		name = args != null ? args.getString("name") : "";
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i("BrandSecondItemActivity", "BrandSecondItemActivity onCreateView");
		// The view and its listeners are built once and kept for the fragment's life; when the
		// pager asks for the view again it is first detached from its old parent, because a view
		// can't be added to a second parent.
		if (null == rootView) {
			rootView = inflater.inflate(R.layout.activity_bank_merchants, null);
			gainObject();
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		System.gc();
	}

	private void gainObject() {
		vendor_refresh_view = (PullToRefreshView) rootView.findViewById(R.id.vendor_refresh_view);
		main_vendor_list = (NoScrollListView) rootView.findViewById(R.id.main_vendor_list);
		rootView.findViewById(R.id.relative_header).setVisibility(View.GONE);
		vendor_refresh_view.setOnHeaderRefreshListener(this);
		vendor_refresh_view.setOnFooterRefreshListener(this);
		vendor_refresh_view.setLastUpdated();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			titleId = categoryId;
			// Only the first showing creates the handler and loads; loadView called from the host
			// later needs this handler to exist.
			if (refreshType == 1) {
				handler = new MyHandler();
				loadView();
			}
		}
	}

	@Override
	public void onFooterRefresh(final PullToRefreshView view) {
		// After a one-second delay the next page is requested; the footer spinner is closed right
		// away, before the result arrives.
		vendor_refresh_view.postDelayed(new Runnable() {
			@Override
			public void run() {
				status = 2;
				page = page + 1;
				loadView();
				vendor_refresh_view.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(final PullToRefreshView view) {
		vendor_refresh_view.postDelayed(new Runnable() {
			@Override
			public void run() {
				status = 3;
				page = 1;
				// A header pull restarts from page 1 and empties the list, telling its adapter,
				// before reloading.
				item.clear();
				if (brandListViewAdapter != null) {
					refreshAdapter();
				}
				loadView();
			}
		}, 1000);
	}

	public void loadView() {
		Progress_Dialog.show(getActivity());
		gainCompanyList();
	}

	private void gainCompanyList() {
		new Thread() {
			public void run() {
				int res = 2;
				ArrayList<CompanyInfo> rows = new ArrayList<CompanyInfo>();
				try {
					// The region string comes from AssignShared key 4, as in the host activity.
					String city = AssignShared.fetchStringShared(getActivity().getApplicationContext(), 4);
					JSONObject person = new JSONObject();
					person.put("page", page);
					person.put("region", city);
					person.put("industry_id", titleId);
					person.put("name", name);
					// The loader fills rows, off the UI thread; the handler adds them to item, which
					// the list's adapter reads. res stays 2 if any exception is thrown.
					res = BrandMerchantsJSON.synchronization(getActivity(), person, null, rows, 1, 2, status);
				} catch (Exception e) {
				}
				Message m = new Message();
				Bundle b = new Bundle();
				b.putInt("res", res);
				m.setData(b);
				// Rows travel in msg.obj, so the worker thread never touches item itself.
				m.obj = rows;
				handler.sendMessage(m);
			}
		}.start();
	}

	public void refreshAdapter() {
		brandListViewAdapter.notifyDataSetChanged();
	}

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			// A result that comes after the page has left its screen is dropped.
			if (getActivity() == null) {
				return;
			}
			int res = msg.getData().getInt("res");
			// The rows join item here, on the UI thread; a first load or reload (status other
			// than 2) starts the list over.
			if (res == 1 || res == 3) {
				if (status != 2) {
					item.clear();
				}
				item.addAll((ArrayList<CompanyInfo>) msg.obj);
			}
			System.gc();
			// Codes 1 and 3 both carry rows, and 3 also switches the footer to its no-more-data
			// state through updateList(2); code 2 still updates with type 1 so the footer returns
			// to its pull label.
			switch (res) {
				case 1:
					updateList(1);
					break;
				case 2:
					// A failed next page is asked for again on the next footer pull.
					if (status == 2) {
						page = page - 1;
					}
					updateList(1);
					ShowDialogWindow.showSortDisWindow(popupwindow, getActivity(), getString(R.string.error), 2);
					break;
				case 3:
					updateList(2);
					break;
			}
			Progress_Dialog.diss(getActivity());
		}
	}

	private void updateList(int type) {
		// On the first result the adapter is created over item; afterwards a notify is enough,
		// since the adapter reads item, plus closing the footer or header according to status.
		switch (refreshType) {
			case 1:
				loadViewInfo(type);
				refreshType = 2;
				lisneterView();
				break;
			case 2:
				switch (status) {
					case 1:
						refreshAdapter();
						break;
					case 2:
						refreshAdapter();
						loadViewInfo(type);
						break;
					case 3:
						refreshAdapter();
						vendor_refresh_view.onHeaderRefreshComplete(null);
						break;
				}
				break;
			default:
				break;
		}
	}

	private void loadViewInfo(int type) {
		// Type 1 restores the pull label; type 2 tells the user there are no more rows and shows
		// the no-more label.
		if (type == 1) {
			vendor_refresh_view.onFooterRefreshComplete();
			vendor_refresh_view.setFooterLabel(getString(R.string.pull_to_refresh_footer_pull_label));
		} else {
			Toast.makeText(getActivity(), "已经没有更多数据了！", Toast.LENGTH_LONG).show();
			vendor_refresh_view.onFooterRefreshComplete();
			vendor_refresh_view.setFooterLabel(getString(R.string.xlistview_footer_hint_nomore));
		}
	}

	private void lisneterView() {
		// The adapter holds item itself, so clearing or appending to item followed by
		// refreshAdapter updates the list.
		brandListViewAdapter = new BrandListViewAdapter(getActivity().getApplicationContext(), item, R.layout.activity_brand_listview_item, getActivity());
		main_vendor_list.setAdapter(brandListViewAdapter);
		main_vendor_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				// PageViews.exit is called with the detail page's key before that page is opened;
				// position indexes item directly, and the tapped row's titleId and title go along
				// as string extras.
				PageViews.getInstance().exit("BrandMerchantsInfoActivity");
				Intent intent = new Intent(getActivity(), BrandMerchantsInfoActivity.class);
				intent.putExtra("titleId", String.valueOf(item.get(position).titleId));
				intent.putExtra("title", String.valueOf(item.get(position).title));
				startActivity(intent);
			}
		});
	}

}
