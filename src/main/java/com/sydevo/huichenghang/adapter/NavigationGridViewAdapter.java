/*
 * Renders a grid of selectable TestInfo options, reading each cell's data from a map keyed by
 * position. Each cell shows the option name: red with white text when isSelect is set, and with a
 * grey-edged selector and black text otherwise. Cell clicks go to the ClickListenerGrid and type
 * supplied through setClickListener.
 */
package com.sydevo.huichenghang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.bean.TestInfo;

import java.util.Map;

public class NavigationGridViewAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Looked up with the position autoboxed to Integer, so the keys must run from 0 to size minus
	 * one for getCount, getItem and getView to agree.
	 */
	private Map<Integer, TestInfo> data;
	private LayoutInflater mInflater;
	private int mType;
	private ClickListenerGrid clickListenerGrid;
	private int type;

	/**
	 * The type passed here is stored in mType. Clicks report the type given to setClickListener, not
	 * this one.
	 */
	public NavigationGridViewAdapter(Context context,Map<Integer, TestInfo> data,int type) {
		this.mContext = context;
		this.data = data;
		this.mInflater = LayoutInflater.from(mContext);
		this.mType = type;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	private ViewHolder holder;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 创建ViewHolder
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.navigation_drop_more_item_layout, null);
			// 组件关联布局
			holder.textView = (TextView) convertView.findViewById(R.id.more_item_text);
			// 将ViewHolder关联到View，方便复用
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The listener is replaced on every bind so it reports this row's position. A click before
		// setClickListener is called would call a null listener.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				clickListenerGrid.onItemClickListenerGrid(position, type);
			}
		});
		// Both branches set the background and the text colour so a reused cell never keeps the
		// previous option's highlight.
		if(data.get(position).isSelect){
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.red));
			holder.textView.setTextColor(mContext.getResources().getColor(R.color.white));
		}else{
			convertView.setBackground(mContext.getResources().getDrawable(R.drawable.normal_click_selector_rect_edge_gray));
			holder.textView.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		holder.textView.setText(data.get(position).name);
		return convertView;
	}

	// 内部类
	class ViewHolder {
		public TextView textView;
		public View view;
	}

	/**
	 * Replaces any earlier listener; the type stored here is the value reported with each clicked
	 * position.
	 */
	public void setClickListener(ClickListenerGrid listener, int type) {
		this.clickListenerGrid = listener;
		this.type = type;
		}


	public interface ClickListenerGrid {
		void onItemClickListenerGrid(int position, int type);
	}
}
