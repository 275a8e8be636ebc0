/*
 * Binds a list of TestInfo names into drop-down rows of a fixed 41dp height, colours the row at
 * selectedItem red and the others black, and passes each row click to one ClickListenerList
 * together with the type stored by setClickListener. Callers move the highlight with
 * setSelectedItem or setNoSelected. The new colour appears the next time rows are bound.
 */
package com.sydevo.huichenghang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.bean.TestInfo;
import com.sydevo.huichenghang.util.Util;

import java.util.List;

/**
 * List adapter for a navigation drop-down. At most one row is highlighted, and every row click is
 * reported together with the type given to setClickListener.
 */
public class NavigationListAdapter extends BaseAdapter {
	private List<TestInfo> data;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * -1 matches no position, so no row is highlighted until setSelectedItem is called.
	 */
	private int selectedItem = -1;
	private int type;
	private ViewHolder holder;
	private AbsListView.LayoutParams layoutParams ; 

	public NavigationListAdapter(Context context, List<TestInfo> mList) {
		this.mContext = context;
		this.data = mList;
		mInflater = LayoutInflater.from(mContext);
		// Created once and shared by every row; 41dp is converted to pixels for the current screen
		// density.
		layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,  Util.dip2px(mContext, 41.0F));
	}

	

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public void setSelectedItem(int position) {
		selectedItem = position;
	}

	public void setNoSelected() {
		selectedItem = -1;
	}
	

	public View getView(final int position, View convertView,
			ViewGroup parent) {
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			// The inflate call passes no parent, so the layout's own root params are dropped and
			// the shared layoutParams are set explicitly on the next line.
			convertView = mInflater.inflate(R.layout.navigation_droplist_item, null);
			convertView.setLayoutParams(layoutParams);
			holder = new ViewHolder();
			holder.drop_list_text = (TextView) convertView.findViewById(R.id.drop_list_text);
			convertView.setTag(holder);
		}
		
		holder.drop_list_text.setText(data.get(position).name);
		// A new listener is set on every bind, so a recycled view reports the position it now
		// shows and not the one it was first created for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This throws if no listener has been set through setClickListener before the first
				// click.
				clickListenerList.onItemClickListenerList(position, type);
			}
		});
			
		// Both colours are set on each bind because a recycled view would otherwise keep the
		// colour of its earlier row.
		if (position == selectedItem)
			holder.drop_list_text.setTextColor(mContext.getResources().getColor(R.color.red));
		else
			holder.drop_list_text.setTextColor(mContext.getResources().getColor(R.color.black));
		return convertView;
	}

	
	/**
	 * holer类
	 */
	private class ViewHolder { 
		private TextView drop_list_text;
	}
	
	/**
	 * NavigationListAdapter类监听
	 * 
	 */
	public interface ClickListenerList {
		/**
		 * 
		 * @param position 点击的位置
		 * @param type 设置监听时传入的类型
		 */
		public void onItemClickListenerList(int position, int type);
	}

	private ClickListenerList clickListenerList;

	/**
	 * NavigationListAdapter的监听设置
	 * 
	 * @param listener
	 * @param type 分辨那个navigation的
	 */
	public void setClickListener(ClickListenerList listener, int type) {
		clickListenerList = listener;
		// Only one listener and type are held, so a later call replaces both for all rows.
		this.type = type;
	}
	
}
