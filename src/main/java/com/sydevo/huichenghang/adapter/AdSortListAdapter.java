/*
 * Fills a popup list of TestInfo choices and writes the user's pick into a TextView supplied by
 * the caller. The chosen ids go into that view's tag as a comma-separated string, and the chosen
 * names go into its text. getView binds each row and sends row clicks to onClick, which reads the
 * row's TestInfo back from the text view's tag. A click on an item with children replaces the list
 * with those children. A click on a leaf either toggles a checkbox (type 4, up to four ids) or
 * sets a single choice and dismisses the popup.
 */
package com.sydevo.huichenghang.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.bean.TestInfo;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 广告选择弹出窗口
 */
public class AdSortListAdapter extends BaseAdapter implements View.OnClickListener {

	private Activity activitys;
	private ArrayList<TestInfo> mAppList;
	private LayoutInflater mInflater;
	/**
	 * Target view whose tag holds the selected id string; getView reads that tag to pre-check
	 * rows, and onClick rewrites it.
	 */
	private TextView textViews;
	private PopupWindow popups;
	private ViewHolder holder;
	/**
	 * 4 selects checkbox multi-select mode; any other value means a single choice that closes the
	 * popup.
	 */
	private int type;
	private int checkedLabels = 0;

	public AdSortListAdapter(Context c, ArrayList<TestInfo> appList, TextView textView, PopupWindow popup, int resource, Activity activity, int type) {
		activitys = activity;
		mAppList = appList;
		mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		textViews = textView;
		popups = popup;
		this.type = type;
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
		return position;
	}

	public void removeItem(int position) {
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.match_dialog_list_item, null);
			holder = new ViewHolder();
			holder.linear = (RelativeLayout) convertView.findViewById(R.id.linear);
			holder.match_dialog_list_item_text = (TextView) convertView.findViewById(R.id.match_dialog_list_item_text);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.yesornot = (CheckBox) convertView.findViewById(R.id.yesornot);
			convertView.setTag(holder);
		}
		TestInfo appInfo = mAppList.get(position);
		if (appInfo != null) {
			if (type == 4) {
				holder.image.setVisibility(View.GONE);
				holder.yesornot.setVisibility(View.VISIBLE);
				holder.yesornot.setChecked(false);
				// Rows are checked by exact id match against the tag list, so the tag "3,12"
				// checks ids 3 and 12 but not 1.
				String labelid = (String) textViews.getTag();
				if (labelid != null) {
					String[] labels = labelid.split(",");
					checkedLabels = labels.length;
					for (int i = 0; i < labels.length; i++) {
						if (labels[i].equals(String.valueOf(appInfo.id))) {
							holder.yesornot.setChecked(true);
							break;
						}
					}
				}
			} else {
				holder.image.setVisibility(View.VISIBLE);
				holder.yesornot.setVisibility(View.GONE);
			}

			holder.match_dialog_list_item_text.setText(appInfo.name);
			// onClick relies on this tag to recover the item from whichever row was clicked.
			holder.match_dialog_list_item_text.setTag(appInfo);
			holder.linear.setOnClickListener(this);
		}
		return convertView;
	}

	@Override
	public void onClick(View arg0) {

		View view = arg0.findViewById(R.id.match_dialog_list_item_text);
		TestInfo appInfo = (TestInfo) view.getTag();
		// Drilling down replaces the adapter's list with the child list, so later clicks and the
		// name lookup below search only that level.
		if (appInfo.item.size() != 0) {
			mAppList = appInfo.item;
			notifyDataSetChanged();
		} else {
			if (appInfo.parentname.equals("")) {
				if (type == 4) {
					CheckBox checkbox = (CheckBox) arg0.findViewById(R.id.yesornot);
					String labelid = (String) textViews.getTag();
					if (checkbox.isChecked()) {
						checkbox.setChecked(false);
						// Wrapping in commas makes the replace match whole ids only. The tag
						// "3,12,5" minus 12 becomes ",3,12,5," then ",3,5,", and after both ends
						// are stripped it is "3,5". Removing 1 would not touch 12, and removing
						// the only id "7" leaves "".
						labelid = "," + labelid + ",";
						labelid = labelid.replace("," + appInfo.id + ",", ",");
						if (labelid.substring(0, 1).equals(",")) {
							labelid = labelid.substring(1);
						}
						if (labelid.length() > 0 && labelid.substring(labelid.length() - 1, labelid.length()).equals(",")) {
							labelid = labelid.substring(0, labelid.length() - 1);
						}
					} else {
						if (labelid == null || labelid.equals("")) {
							labelid = "" + appInfo.id;
						} else {
							// A fifth id is refused before the checkbox or the tag changes.
							if (labelid.split(",").length >= 4) {
								Toast.makeText(activitys, "最多选择4个标签", Toast.LENGTH_SHORT).show();
								return;
							}
							labelid = labelid + "," + appInfo.id;
						}
						checkbox.setChecked(true);
					}
					textViews.setTag(labelid);
					// The shown text is rebuilt in tag order, with each name prefixed by two
					// spaces; ids not found in the current list add nothing.
					StringBuffer text = new StringBuffer();
					String[] labels = labelid.split(",");
					for (int i = 0; i < labels.length; i++) {
						Iterator<TestInfo> iter = mAppList.iterator();
						while (iter.hasNext()) {
							TestInfo tt = iter.next();
							if (labels[i].equals(String.valueOf(tt.id))) {
								text.append("  " + tt.name);
								break;
							}
						}
					}
					textViews.setText(text.toString());
				} else {
					textViews.setText(appInfo.name);
					textViews.setTag("" + appInfo.id);
					popups.dismiss();
				}
			} else {
				// Child items record both levels: the text joins the parent and child names, and
				// the tag holds "parentid,id".
				textViews.setText(appInfo.parentname + "    " + appInfo.name);
				textViews.setTag(appInfo.parentid + "," + appInfo.id);
				popups.dismiss();
			}
		}
	}

	private class ViewHolder {
		public TextView match_dialog_list_item_text;
		public ImageView image;
		public RelativeLayout linear;
		public CheckBox yesornot;
	}
}
