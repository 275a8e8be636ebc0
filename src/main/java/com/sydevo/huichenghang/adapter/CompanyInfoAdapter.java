/*
 * Shows one row per CompanyInfo with its title as the row's text. A row is inflated once and then
 * reused through a ViewHolder in its tag. The list is held by reference, so changes the caller
 * makes to it reach the adapter.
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
import com.sydevo.huichenghang.bean.CompanyInfo;

import java.util.ArrayList;

/**
 * Lists the company introduction pages by title.
 */
public class CompanyInfoAdapter extends BaseAdapter {

	private ArrayList<CompanyInfo> mAppList;
	private LayoutInflater mInflater;
	private Context mContext;
	private ViewHolder holder;

	public CompanyInfoAdapter(Context c, ArrayList<CompanyInfo> appList, int resource, Activity activity) {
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
		// Ids are positions, not ids taken from the data.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused row brings its holder in its tag, which saves the lookup by id.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			// Inflated without a parent, so the ListView supplies the layout params and not the
			// item XML's root.
			convertView = mInflater.inflate(R.layout.company_fragment_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		}
		CompanyInfo appInfo = mAppList.get(position);
		// A null entry leaves a reused row showing the title it showed before.
		if (appInfo != null) {
			holder.title.setText(appInfo.title);
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView title;
	}

}
