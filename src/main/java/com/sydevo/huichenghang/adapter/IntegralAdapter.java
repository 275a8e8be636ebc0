/*
 * Shows one row per Integral record, holding its info text, its time string as stored and a points
 * figure with a sign. A row is inflated once and reused through a ViewHolder kept in its tag. The
 * list is the caller's own, held by reference.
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
import com.sydevo.huichenghang.bean.Integral;

import java.util.ArrayList;

/**
 * Lists points records: what they were for, the date, and the points, spent (type 1, shown with
 * a minus) or earned (any other type, shown with a plus).
 */
public class IntegralAdapter extends BaseAdapter {

	private ArrayList<Integral> mAppList;
	private LayoutInflater mInflater;
	private Context mContext;
	private ViewHolder holder;

	public IntegralAdapter(Context c, ArrayList<Integral> appList, int resource, Activity activity) {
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
		// Ids are positions, so they change when records are added or reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused row brings its three TextViews along in the holder.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			// No parent is passed, so the list applies its own layout params to the row.
			convertView = mInflater.inflate(R.layout.activity_integral_item, null);
			holder = new ViewHolder();
			holder.info = (TextView) convertView.findViewById(R.id.info);
			holder.start_time = (TextView) convertView.findViewById(R.id.start_time);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		}
		Integral appInfo = mAppList.get(position);
		// A null entry leaves all three texts from the row's previous use.
		if (appInfo != null) {
			holder.info.setText(appInfo.info);
			holder.start_time.setText(appInfo.time);
			// The sign is only placed in front of integralNum as it is stored: type 1 with 20
			// shows "-20", and type 0 or 2 with 20 shows "+20".
			holder.text.setText((appInfo.type == 1 ? "-" : "+") + appInfo.integralNum);
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView info;
		private TextView start_time;
		private TextView text;
	}

}
