/*
 * Turns an array of store records into list rows for an Android list, picking a layout by each
 * record's type: types 1, 2 and 4 use store_list_main, and type 3 uses store_list_main_for_new.
 * getView either inflates a fresh row and stores its child views in a ViewHolder tag, or rebinds a
 * recycled row through that tag when its stored type matches the record's type. The showMore mode,
 * set once at construction, adds a time line to every row. update swaps in a new array without
 * notifying observers, so getCount and getView only see it on the next redraw.
 */
package com.sydevo.huichenghang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.bean.StoreListDataStruct;
import com.sydevo.huichenghang.util.GlobalSettings;

import java.math.BigDecimal;
import java.util.ArrayList;

public class StoreListAdapter extends BaseAdapter{
	/**
	 * 0 shows no time line. 2 labels the time as a favourite time. Any other positive value labels
	 * it as a browse time.
	 */
	private int showMore = 0;
	/**
	 * The ArrayList constructors and update copy the list into a new array. The array constructor
	 * keeps the caller's array itself, so later changes to that array show up in the rows.
	 */
	private StoreListDataStruct[] data;
	private Context mContext;
	/**
	 * One params object is shared by every inflated row. Rows are inflated with a null parent, so
	 * they get their width and height from here.
	 */
	private AbsListView.LayoutParams normalLp;
	public StoreListAdapter(Context context,ArrayList<StoreListDataStruct> data){
		this.mContext = context;
		this.data = data.toArray(new StoreListDataStruct[data.size()]);
		normalLp=new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
	}
	public StoreListAdapter(Context context,ArrayList<StoreListDataStruct> data,int showMore){
		this.mContext = context;
		this.data = data.toArray(new StoreListDataStruct[data.size()]);
		normalLp=new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		this.showMore = showMore;
	}
	
	public StoreListAdapter(Context context,StoreListDataStruct[] data){
		this.mContext = context;
		this.data = data;
		normalLp=new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * Replaces the whole record array. getCount reflects the new length at once, but existing rows
	 * keep their old text until the list asks for views again.
	 */
	public void update(ArrayList<StoreListDataStruct> data){
		this.data = data.toArray(new StoreListDataStruct[data.size()]);
	}
	
	public View getView(int index, View view, ViewGroup parent) {
		if (data[index].type==1||data[index].type==2||data[index].type==4) {
			ViewHolder viewHolder = new ViewHolder();
			// A recycled row is reused only when its holder's type equals the record's type. For
			// example, a type 1 row offered for a type 2 record is reinflated, because type 2
			// needs holder fields (text6, text8, lp) that a type 1 holder never filled.
			if (view == null||view!=null&&((ViewHolder)view.getTag()).type!=data[index].type) {
				view = LayoutInflater.from(mContext).inflate(R.layout.store_list_main, null);
				view.setLayoutParams(normalLp);
				ImageView image = (ImageView)view.findViewById(R.id.store_list_image);
				GlobalSettings.imageLoader.displayImage(data[index].imageUrl, image, GlobalSettings.options);
				TextView text1 = (TextView)view.findViewById(R.id.store_list_title);
				TextView text2 = (TextView)view.findViewById(R.id.store_list_vip);
				TextView text3 = (TextView)view.findViewById(R.id.store_list_area);
				TextView text4 = (TextView)view.findViewById(R.id.store_list_money);
				TextView[] labels = new TextView[]{
						(TextView) view.findViewById(R.id.store_list_label1),
						(TextView) view.findViewById(R.id.store_list_label2),
						(TextView) view.findViewById(R.id.store_list_label3),
						(TextView) view.findViewById(R.id.store_list_label4)
				};
				
				// Only the first labels.length label views are made visible here. The rest keep
				// the layout's own visibility. The recycle branch below hides unused labels
				// explicitly.
				for(int i=0;i<data[index].labels.length;i++){
					labels[i].setVisibility(View.VISIBLE);
					labels[i].setText(data[index].labels[i]);
				}
				
				text1.setText(data[index].title);
				text2.setText(data[index].vipLevel);
				text3.setText(String.valueOf(data[index].area)+"m²");
				text4.setText(String.valueOf(data[index].money));
				viewHolder.type = data[index].type;
				viewHolder.image = image;
				viewHolder.text1 = text1;
				viewHolder.text2 = text2;
				viewHolder.text3 = text3;
				viewHolder.text4 = text4;
				viewHolder.labels = labels;
				
				viewHolder.text5 = (TextView)view.findViewById(R.id.store_list_location);
				if (data[index].location!=null) {
					viewHolder.text5.setVisibility(View.VISIBLE);
					viewHolder.text5.setText(String.valueOf(data[index].location));					
				}else {
					// Without a location the location field is hidden.
					viewHolder.text5.setVisibility(View.GONE);
				}
				
				// Type 2 reveals the history row and shows the transfer fee in store_list_num.
				// Below 10000 it is shown as yuan (9999 gives "9999元"). Otherwise it is divided by
				// 10000 as a float (25000 gives "2.5万").
				if (data[index].type==2) {
					viewHolder.lp = (LinearLayout)view.findViewById(R.id.store_list_history_lp);
					viewHolder.lp.setVisibility(View.VISIBLE);
					viewHolder.text6 = (TextView)view.findViewById(R.id.store_list_history);
					viewHolder.text8 = (TextView)view.findViewById(R.id.store_list_num);
					viewHolder.text6.setText(String.valueOf(data[index].history));
					if (data[index].transferFee<10000) {
						viewHolder.text8.setText(String.valueOf(data[index].transferFee)+"元");
					}else {
						viewHolder.text8.setText(String.valueOf((float)data[index].transferFee/10000)+"万");						
					}
				}
				if (data[index].type==4) {
					// The money is scaled to units of ten thousand and rounded half up to two
					// decimals without trailing zeros, e.g. 1250000 becomes "125" and 1255000
					// "125.5", shown with the "万/套" suffix.
					BigDecimal money=new BigDecimal(String.valueOf((float)data[index].money/10000)).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
					text4.setText(money.toPlainString());
					viewHolder.lp = (LinearLayout)view.findViewById(R.id.store_list_history_lp);
					viewHolder.lp.setVisibility(View.VISIBLE);
					// Type 4 reuses the history row but hides store_list_num, and puts the unit
					// price into store_list_transferFee instead. 15000 gives "1.5万/m²", and 8000
					// gives "8000元/m²".
					view.findViewById(R.id.store_list_num).setVisibility(View.GONE);
					viewHolder.text6 = (TextView)view.findViewById(R.id.store_list_history);
					viewHolder.text6.setText(String.valueOf(data[index].history));
					viewHolder.text7=(TextView)view.findViewById(R.id.store_list_transferFee);
					if (data[index].unitPrice<10000) {
						viewHolder.text7.setText(String.valueOf(data[index].unitPrice)+"元/m²");
					}else {
						viewHolder.text7.setText(String.valueOf((float)data[index].unitPrice/10000)+"万/m²");
					}
					viewHolder.store_list_text=(TextView)view.findViewById(R.id.store_list_text);
					viewHolder.store_list_text.setText("万/套");
				}
				
				// With showMore at 0, my_time is never looked up, so showMoreTime stays null in
				// the holder. The recycle branch only touches it under the same showMore check.
				if (showMore>0) {
					viewHolder.showMoreTime = (TextView)view.findViewById(R.id.my_time);
					viewHolder.showMoreTime.setVisibility(View.VISIBLE);
					if (showMore==2) {
						viewHolder.showMoreTime.setText("收藏时间：" + data[index].time);
					} else {
						viewHolder.showMoreTime.setText("浏览时间：" + data[index].time);
					}
				}
				
				// The tag is what the recycle branch reads back, both to compare types and to
				// reach the child views without another findViewById.
				view.setTag(viewHolder);				
			}else {
				// The holder created above is discarded here in favour of the one built when this
				// row was first inflated.
				viewHolder = (ViewHolder)view.getTag();
				
				GlobalSettings.imageLoader.displayImage(data[index].imageUrl, viewHolder.image, GlobalSettings.options);
				viewHolder.text1.setText(data[index].title);
				viewHolder.text2.setText(data[index].vipLevel);
				viewHolder.text3.setText(String.valueOf(data[index].area)+"m²");
				// For type 4 this plain money text is overwritten further down by the scaled
				// value, so the row ends up matching a freshly inflated type 4 row.
				viewHolder.text4.setText(String.valueOf(data[index].money));
				// The location field is shown or hidden for this row, whatever the row that built
				// the view had.
				if (data[index].location!=null) {
					viewHolder.text5.setVisibility(View.VISIBLE);
					viewHolder.text5.setText(String.valueOf(data[index].location));
				}else {
					viewHolder.text5.setVisibility(View.GONE);
				}
				// Since the types match, a type 2 record here always has a holder whose text6 and
				// text8 were filled when the row was inflated.
				if (data[index].type==2) {
					viewHolder.text6.setText(String.valueOf(data[index].history));
					if (data[index].transferFee<10000) {
						viewHolder.text8.setText(String.valueOf(data[index].transferFee)+"元");
					}else {
						viewHolder.text8.setText(String.valueOf((float)data[index].transferFee/10000)+"万");						
					}
				}
				// text7 and store_list_text are only filled for type 4 holders, and the type match
				// guarantees this holder is one.
				if (data[index].type==4) {
					viewHolder.text6.setText(String.valueOf(data[index].history));
					if (data[index].unitPrice<10000) {
						viewHolder.text7.setText(String.valueOf(data[index].unitPrice)+"元/m²");
					}else {
						viewHolder.text7.setText(String.valueOf((float)data[index].unitPrice/10000)+"万/m²");						
					}
					BigDecimal money=new BigDecimal(String.valueOf((float)data[index].money/10000)).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
					viewHolder.text4.setText(money.toPlainString());
					viewHolder.store_list_text.setText("万/套");
				}
				
				// All four label views are visited, so labels left over from the previous record
				// are hidden. For example, a record with 2 labels shows labels 0–1 and hides 2–3.
				for(int i=0;i<viewHolder.labels.length;i++){
					if(i<data[index].labels.length){
						viewHolder.labels[i].setVisibility(View.VISIBLE);
						viewHolder.labels[i].setText(data[index].labels[i]);						
					}else {
						viewHolder.labels[i].setVisibility(View.GONE);						
					}
				}
				if (showMore>0) {
					if (showMore==2) {
						viewHolder.showMoreTime.setText("收藏时间：" + data[index].time);
					} else {
						viewHolder.showMoreTime.setText("浏览时间：" + data[index].time);
					}
				}
			}
			return view;
		}else if(data[index].type==3){
			ViewHolder viewHolder = new ViewHolder();
			if (view == null||view!=null&&((ViewHolder)view.getTag()).type!=data[index].type) {
				view = LayoutInflater.from(mContext).inflate(R.layout.store_list_main_for_new, null);
				view.setLayoutParams(normalLp);
				ImageView image = (ImageView)view.findViewById(R.id.store_list_image);
				GlobalSettings.imageLoader.displayImage(data[index].imageUrl, image, GlobalSettings.options);
				TextView text1 = (TextView)view.findViewById(R.id.store_list_title);
				TextView text2 = (TextView)view.findViewById(R.id.store_list_address);
				TextView text3 = (TextView)view.findViewById(R.id.store_list_money);
				TextView text4 = (TextView)view.findViewById(R.id.store_list_unitprice);
				TextView text5 = (TextView)view.findViewById(R.id.store_list_area);
				TextView text6 = (TextView)view.findViewById(R.id.store_list_num);
				
				TextView[] labels = new TextView[]{
						(TextView) view.findViewById(R.id.store_list_label1),
						(TextView) view.findViewById(R.id.store_list_label2),
						(TextView) view.findViewById(R.id.store_list_label3),
						(TextView) view.findViewById(R.id.store_list_label4)
				};
				
				for(int i=0;i<data[index].labels.length;i++){
					labels[i].setVisibility(View.VISIBLE);
					labels[i].setText(data[index].labels[i]);
				}
				text1.setText(data[index].title);
				text2.setText(data[index].location);
				text3.setText(String.valueOf(data[index].moneyStr));
				text4.setText(data[index].prices);
				text5.setText(String.valueOf(data[index].areaStr)+"m²");
				// The store count gets the "间商铺" suffix, e.g. 12 becomes "12间商铺".
				text6.setText(String.valueOf(data[index].storeCount)+"间商铺");
			
				viewHolder.image = image;
				viewHolder.text1 = text1;
				viewHolder.text2 = text2;
				viewHolder.text3 = text3;
				viewHolder.text4 = text4;
				viewHolder.text5 = text5;
				viewHolder.text6 = text6;
				viewHolder.labels = labels;
				// The type is saved so a later recycle check can tell this row's layout apart from
				// the store_list_main layout used by the other types.
				viewHolder.type = data[index].type;
				
				if (showMore>0) {
					viewHolder.showMoreTime = (TextView)view.findViewById(R.id.my_time);
					viewHolder.showMoreTime.setVisibility(View.VISIBLE);
					if (showMore==2) {
						viewHolder.showMoreTime.setText("收藏时间：" + data[index].time);
					} else {
						viewHolder.showMoreTime.setText("浏览时间：" + data[index].time);
					}
				}
				
				view.setTag(viewHolder);				
			}else {
				// A type 3 holder never has text7, text8, store_list_text or lp set, and none of
				// them are read on this path.
				viewHolder = (ViewHolder)view.getTag();
				
				GlobalSettings.imageLoader.displayImage(data[index].imageUrl, viewHolder.image, GlobalSettings.options);
				viewHolder.text1.setText(data[index].title);
				viewHolder.text2.setText(data[index].location);
				viewHolder.text3.setText(String.valueOf(data[index].moneyStr));
				viewHolder.text4.setText(String.valueOf(data[index].prices));
				viewHolder.text5.setText(String.valueOf(data[index].areaStr)+"m²");
				viewHolder.text6.setText(String.valueOf(data[index].storeCount)+"间商铺");
				for(int i=0;i<viewHolder.labels.length;i++){
					if(i<data[index].labels.length){
						viewHolder.labels[i].setVisibility(View.VISIBLE);
						viewHolder.labels[i].setText(data[index].labels[i]);						
					}else {
						viewHolder.labels[i].setVisibility(View.GONE);						
					}
				}
				if (showMore>0) {
					if (showMore==2) {
						viewHolder.showMoreTime.setText("收藏时间：" + data[index].time);
					} else {
						viewHolder.showMoreTime.setText("浏览时间：" + data[index].time);
					}
				}
			}
			return view;			
		}
		
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The item id is just the row position, so ids follow positions after update rather than
		// staying with a record.
		return position;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public int getCount() {
		// The count is the current array's length. An empty list or array gives zero rows.
		return data.length;
	}
	
	/**
	 * Which fields are set depends on the row. text8 is set only for type 2, text7 and
	 * store_list_text only for type 4, and lp for types 2 and 4. showMoreTime is set only when
	 * showMore is positive. Fields left unset stay null.
	 */
	class ViewHolder{
		public int type;
		public ImageView image;
		public TextView text1;
		public TextView text2;
		public TextView text3;
		public TextView text4;
		public TextView text5;
		public TextView text6;
		public TextView text7;
		public TextView text8;
		public TextView store_list_text;
		public TextView[] labels;
		
		public TextView showMoreTime;
		
		public LinearLayout lp;
	}
}
