/*
 * Shows one grid cell per TestInfo in the given list, with its name as the cell's text. A cell is
 * inflated only the first time, and later cells reuse it through a ViewHolder kept in its tag.
 */
package com.sydevo.huichenghang.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.bean.TestInfo;

import java.util.ArrayList;

/**
 * Grid of brand categories, one name per cell.
 */
public class BrandGridViewAdapter extends BaseAdapter {

	/**
	 * The caller's own list, not a copy, so later changes to it reach getCount and getView.
	 */
	private ArrayList<TestInfo> mAppList;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Holds the holder of the cell that getView bound last, so it means something only during a
	 * single getView call.
	 */
	private ViewHolder holder;

	public BrandGridViewAdapter(Context c, ArrayList<TestInfo> appList, int resource, Activity activity) {
		mAppList = appList;
		mContext = c;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mAppList.size();
	}

	@Override
	public Object getItem(int position) {
		return mAppList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused cell already carries its holder in its tag, so its TextView is not looked up
		// again.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			// No parent is passed, so the root layout params in the item XML are not applied and
			// the grid uses its own.
			convertView = mInflater.inflate(R.layout.activity_brand_gridview_item, null);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		}
		TestInfo appInfo = mAppList.get(position);
		// A null entry leaves a reused cell showing the name of the item it showed before.
		if (appInfo != null) {
			holder.text.setText(appInfo.name);
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView text;
	}

}
