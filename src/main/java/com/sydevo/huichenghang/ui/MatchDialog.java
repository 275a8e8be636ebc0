/*
 * Lists the names from a TestInfo list in a dialog and acts on the tapped one. Type 1 writes the
 * name into a TextView given through setTextView; any other type opens
 * BrandMerchantsSecondActivity with the item's name and id. The adapter shares nameList, so
 * updateData refills that list in place and notifies the adapter. Each tap records its position,
 * then dismisses the dialog.
 */
package com.sydevo.huichenghang.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.activity.BrandMerchantsSecondActivity;
import com.sydevo.huichenghang.bean.TestInfo;
import com.sydevo.huichenghang.util.PageViews;

import java.util.ArrayList;
import java.util.Iterator;

public class MatchDialog extends Dialog implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private Dialog dialog;
	/**
	 * Stays -1 until an item is tapped; getClickedString reads data at this index, so it needs a
	 * tap first.
	 */
	private int clickedItem = -1;
	private Context mContext;
	private ArrayList<TestInfo> data;
	private ArrayList<String> nameList;
	private NoScrollListView listView;
	private ArrayAdapter<String> mAdapter;
	private int mtype;// type==1 filter, type==2 category
	private TextView textView;
	private Intent intent;

	public MatchDialog(Context context, int theme, ArrayList<TestInfo> item,
			int type) {
		super(context, theme);
		mContext = context;
		data = item;
		nameList = new ArrayList<String>();
		for (Iterator iter = data.iterator(); iter.hasNext();) {
			nameList.add(((TestInfo) iter.next()).name);
		}
		mtype = type;
		setContentView(R.layout.match_dialog_1);
		setCanceledOnTouchOutside(true);
		init();
	}

	private void init() {
		findViewById(R.id.match_dialog_back).setOnClickListener(this);

		listView = (NoScrollListView) findViewById(R.id.main_vendor_list);

		// Any type but 2 keeps the layout's own title text.
		if (mtype == 2)
			((TextView) findViewById(R.id.match_text_1)).setText("选择类别");

		mAdapter = new ArrayAdapter<String>(mContext,
				R.layout.match_dialog_list_item,
				R.id.match_dialog_list_item_text, nameList);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);

	}

	public void updateData(ArrayList<TestInfo> data) {
		this.data = data;
		// Cleared and refilled rather than replaced, because the adapter holds this same list;
		// null data leaves it empty.
		nameList.clear();
		if (data != null) {
			for (TestInfo info : data) {
				nameList.add(info.name);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	public int getClickedItem() {
		return clickedItem;
	}

	public String getClickedString() {
		return data.get(clickedItem).name;
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.match_dialog_back:
			dismiss();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		clickedItem = position;
		if (mtype == 1) {
			// Without a target TextView, a type 1 tap only records the position and dismisses.
			if (textView != null) {
				textView.setText(data.get(position).name);
				textView.setTextColor(mContext.getResources().getColor(
						R.color.black));
			}
		} else {
			// The exit call and the Intent creation happen only on the first click; later clicks
			// reuse the same Intent and overwrite its "title" and "id" extras.
			if(intent==null) {
				PageViews.getInstance().exit("BrandMerchantsSecondActivity");
				intent = new Intent(mContext,
						BrandMerchantsSecondActivity.class);
			}
			intent.putExtra("title", data.get(position).name);
			intent.putExtra("id", data.get(position).id);
			mContext.startActivity(intent);
		}
		dismiss();
	}
}
