/*
 * Binds StoreListDataStruct orders into rows that show the image, title, price in yuan, order
 * number and time, then sets the two action buttons from type, vipType and state. getView stores
 * the current row's holder in a field. btnInit, btnListener_2 and setButtonsVisibility all write
 * through that field, so they act on whichever row getView bound last and must run only after it
 * has set the holder. Images load through the shared GlobalSettings imageLoader and options.
 */
package com.sydevo.huichenghang.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.bean.StoreListDataStruct;
import com.sydevo.huichenghang.util.GlobalSettings;

import java.util.ArrayList;

public class OrdersAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Reassigned on every getView call; the button helpers read it instead of taking the holder as
	 * an argument.
	 */
	private ViewHolder holder;

	private ArrayList<StoreListDataStruct> mAppList;

	/**
	 * 初始化
	 * 
	 * @param context 上下文
	 * @param appList 数据源
	 * @param resource 未使用
	 * @param mActivity 未使用
	 * */
	public OrdersAdapter(Context context, ArrayList<StoreListDataStruct> appList, int resource, Activity mActivity) {
		mAppList = appList;
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	// 获取数据总数
	public int getCount() {
		return mAppList.size();
	}

	// 获取当前项的实例
	public Object getItem(int position) {
		return mAppList.get(position);
	}

	// 获取position参数指定的项在adapter中的id
	public long getItemId(int position) {
		return position;
	}

	public void removeItem(int position) {
		notifyDataSetChanged();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.activity_orders_item, null);
			holder = new ViewHolder();
			holder.store_list_image = (ImageView) convertView.findViewById(R.id.store_list_image);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.type_text = (TextView) convertView.findViewById(R.id.type_text);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			holder.order_num = (TextView) convertView.findViewById(R.id.order_num);
			holder.start_time = (TextView) convertView.findViewById(R.id.start_time);
			holder.btn_1 = (TextView) convertView.findViewById(R.id.btn_1);
			holder.btn_2 = (TextView) convertView.findViewById(R.id.btn_2);
			convertView.setTag(holder);
		}
		// A null entry skips all binding, and the row keeps what a recycled view last showed.
		StoreListDataStruct appInfo = mAppList.get(position);
		if (appInfo != null) {
			holder.title.setText(appInfo.title);
			holder.money.setText(appInfo.money + "元");
			holder.order_num.setText("订单编号：" + appInfo.orderNum);
			holder.start_time.setText("订单时间：" + appInfo.time);
			GlobalSettings.imageLoader.displayImage(appInfo.imageUrl, holder.store_list_image, GlobalSettings.options);
			// For type 1, the buttons depend only on state. For type 2, vipType 1 labels the row
			// 钻石VIP and follows state the same way, while vipType 2 hides btn_1 and turns btn_2
			// into an upgrade button. Any other type or vipType leaves the text and buttons
			// unchanged.
			switch (appInfo.type) {
			case 1:
				holder.type_text.setText("");
				// 分辨 没有支付 和 支付 2中状态
				btnInit(appInfo.type, appInfo.state);
				break;
			case 2:
				switch (appInfo.vipType) {
				case 1:
					holder.type_text.setText("钻石VIP");
					// 分辨 没有支付 和 支付 2中状态
					btnInit(appInfo.type, appInfo.state);
					break;
				case 2:
					holder.type_text.setText("");
					holder.btn_2.setText("升级钻石VIP");
					setButtonsVisibility(View.GONE, View.VISIBLE);
					// Argument 1 selects the upgrade case in the click switch of btnListener_2.
					btnListener_2(1);
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
		return convertView;
	}

	/**
	 * The type argument is not read. For states outside 1 to 3 the buttons keep their earlier
	 * visibility. The second button gets back its label, which an upgrade row may have changed.
	 */
	private void btnInit(int type, int state) {
		holder.btn_2.setText("查看订单");
		switch (state) {
		case 1: {
			// 等待支付
			setButtonsVisibility(View.VISIBLE, View.VISIBLE);
			// btn_1 gets a listener only in this case, so a recycled view keeps the btn_1 listener
			// from its earlier binding.
			btnListener_1();
			break;
		}
		case 2: {
			//	已经支付
			setButtonsVisibility(View.GONE, View.VISIBLE);
			break;
		}
		case 3: {
			// 已经取消
			setButtonsVisibility(View.GONE, View.VISIBLE);
			break;
		}
		default:
			break;
		}

	}

	private void btnListener_1() {
		holder.btn_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
			}
		});
	}

	private void btnListener_2(final int type) {
		// Set on btn_2, the visible button that holds the upgrade text; btn_1 is hidden here.
		holder.btn_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				switch (type) {
				case 1:
					//升级钻石VIP
					break;
				}
			}
		});
	}

	/**
	 * The first argument goes to btn_1 and the second to btn_2, using View.VISIBLE or View.GONE.
	 */
	private void setButtonsVisibility(int btn1Visibility, int btn2Visibility) {
		holder.btn_1.setVisibility(btn1Visibility);
		holder.btn_2.setVisibility(btn2Visibility);
	}

	/**
	 * holder类
	 */
	private class ViewHolder {
		private ImageView store_list_image;//图片
		private TextView title;//标题
		private TextView type_text;//状态
		private TextView money;//金额
		private TextView order_num;//订单编号
		private TextView start_time;//订单时间
		private TextView btn_1;//按钮一
		private TextView btn_2;//按钮二
	}

}
