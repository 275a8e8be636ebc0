/*
 * Drives a two-mode form for publishing a property listing. With a nonzero id argument it first
 * fetches the existing listing on a background thread and fills every field; otherwise the form
 * starts blank. Selector rows keep their chosen ids as comma-joined strings in each TextView's
 * tag, and plain inputs are read straight from their EditTexts. Pictures live in picPaths (up to
 * five gallery slots) plus vaildPicPath (one separate picture), and each entry is either a local
 * file path or an http URL. The submit button validates the required fields in order, doUpload
 * gathers the values, and uploadMsg posts them from a worker thread as a new listing or, in edit
 * mode, as an update that also lists the server pictures the user removed. Both worker threads
 * report back through mHandler, which reads arg1 == 1 as success and uses what to tell the load
 * result from the submit result.
 */
package com.sydevo.huichenghang.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lanritra.huichenghang.json.HouseJSON;
import com.lanritra.huichenghang.json.OtherJSON;
import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.activity.ReleaseSucActivity;
import com.sydevo.huichenghang.bean.ReleaseDetail;
import com.sydevo.huichenghang.ui.PopupWindow1;
import com.sydevo.huichenghang.util.AssignShared;
import com.sydevo.huichenghang.util.GlobalSettings;
import com.sydevo.huichenghang.util.PageViews;
import com.sydevo.huichenghang.util.Progress_Dialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReleaseSecondFragment extends Fragment implements OnClickListener {

	private Context mContext;
	private View root;
	/**
	 * text1 to text6 show the chosen region/business, metro line/station, industry, labels, gender
	 * and identity; their tags hold the ids that doUpload sends.
	 */
	private TextView text1, text2, text3, text4, text5,text6;
	private EditText addressInput, addressInput2, addressInput3;
	private EditText projectInput, titleInput, manageInput, descInput,
			connectorInput, phoneInput;
	private EditText totalInput, unitpriceInput, areaInput, areaInput2;
	private PopupWindow popupWindow = null;
	private Button btn_1;
	private ImageView vaildPicAdd, vaildPicDel;
	private String vaildPicPath;// 有效图路径，可以是本地，也可以是上传后的url
	private ArrayList<String> picPaths;// 可以存放本地图路径、上传后的url
	/**
	 * Parallel arrays indexed by slot 0-4: the container, the picture/add button and the delete
	 * button of each gallery slot.
	 */
	private View[] blocks;
	private ImageView[] addImages, delImages;
	/**
	 * Builds the fragment with the listing id in its arguments; 0 opens a blank form for a new
	 * listing, and any other value opens that listing for editing.
	 */
	public static ReleaseSecondFragment instance(int id) {
		ReleaseSecondFragment fragment = new ReleaseSecondFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		root = inflater.inflate(R.layout.release_store_second_layout, null);
		initView();
		Bundle args = getArguments();
		// Edit mode keeps the id, since uploadMsg and mHandler check it to choose an update over a
		// new release, and shows a progress dialog that mHandler dismisses when the load message
		// arrives.
		if (args != null && args.getInt("id", 0) != 0) {
			id = args.getInt("id",0);
			loadEditData();
			Progress_Dialog.show(getActivity());
		}
		return root;
	}
	private void loadEditData()
	{
		new Thread(){
			@Override
			public void run() {
				// res starts at 3 so any exception while fetching reaches mHandler as a failure;
				// only 1 counts as success there.
				int res = 3;
				try {
	                String uid = AssignShared.fetchStringShared(getActivity(), 1);	
					String token = AssignShared.fetchStringShared(getActivity(), 5);
					JSONObject json = new JSONObject();
					json.put("uid", uid);
					json.put("token", token);
					json.put("houseid", id);
					// Fills the shared releaseDetail object and returns a status code; updateView
					// later reads that object on the main thread.
					res = HouseJSON.synchronization_My_Detail(getActivity(), json, releaseDetail);

				} catch (Exception e) {

				}
				// The result goes through mHandler because views may only be touched on the main
				// thread; EDIT_RELEASE marks it as the load result rather than a submit result.
				Message m = new Message();
				m.what = EDIT_RELEASE;
				m.arg1 = res;
				mHandler.sendMessage(m);
			}
		}.start();
	}
	/**
	 * Copies releaseDetail into the form, writing tags in the comma-joined id form that doUpload
	 * splits, so a row the user leaves untouched still submits the loaded ids.
	 */
	private void updateView()
	{
		text1.setTag(releaseDetail.regionid + "," + releaseDetail.businessid);
		text1.setText(releaseDetail.region_name + "  "+ releaseDetail.business_name);
		// Metro and industry are optional: a zero id leaves the row untagged, and doUpload then
		// sends 0 for it.
		if(releaseDetail.station_id > 0)
		{
			text2.setTag(releaseDetail.line_id + "," + releaseDetail.station_id);
			text2.setText(releaseDetail.line_name + "  "+ releaseDetail.station_name);
		}
		addressInput.setText(releaseDetail.roadname);
		addressInput2.setText(releaseDetail.building);
		addressInput3.setText(releaseDetail.floors);
		if(releaseDetail.industry_sec > 0)
		{
			text3.setTag(releaseDetail.industry_fri + "," + releaseDetail.industry_sec);
			text3.setText(releaseDetail.industry_fri_name + "  "+ releaseDetail.industry_sec_name);
		}
		titleInput.setText(releaseDetail.title);
		projectInput.setText(releaseDetail.proName);
		totalInput.setText(releaseDetail.rent + "");
		unitpriceInput.setText(releaseDetail.unitprice+"");
		areaInput.setText(releaseDetail.coveredArea+"");
		areaInput2.setText(releaseDetail.innerArea+"");
		manageInput.setText(releaseDetail.overhead+"");
		// Joins label ids and names with a separator before each item, then strips the first
		// separator: ids {2, 5} become ",2,5" and then "2,5", and names are joined by two spaces
		// the same way.
		if(releaseDetail.labelid.length > 0)
		{
			String tag = "";
			String label_str = "";
			for(int i = 0;i < releaseDetail.labelid.length;i++)
			{
				tag += "," + releaseDetail.labelid[i];
				label_str += "  " + releaseDetail.lable[i];
			}
			tag = tag.replaceFirst(",", "");
			label_str = label_str.replaceFirst("  ", "");
			text4.setTag(tag);
			text4.setText(label_str);
		}
		descInput.setText(releaseDetail.info);
		connectorInput.setText(releaseDetail.contact);

		// Gender 1 shows the male label and any other value the female one; identity 1 shows the
		// merchant label and anything else the owner label, while the tags keep the raw numbers.
		text5.setTag(releaseDetail.gender+"");
		if(releaseDetail.gender  == 1)
			text5.setText("男");
		else
			text5.setText("女");
		text6.setTag(releaseDetail.id_type+"");
		if(releaseDetail.id_type == 1)
			text6.setText("商家");
		else
			text6.setText("业主");
		phoneInput.setText(releaseDetail.phone);
		// A non-empty valid-picture URL is kept in vaildPicPath so an unchanged edit submits it
		// again, and its delete button is shown.
		if(!releaseDetail.picUrl.equals(""))
		{
			vaildPicPath = releaseDetail.picUrl;
			GlobalSettings.imageLoader.displayImage(releaseDetail.picUrl,
					vaildPicAdd, GlobalSettings.options2);
			vaildPicDel.setVisibility(View.VISIBLE);
		}
		// Server picture URLs are appended to picPaths, which is empty in a fresh view, and
		// showPicUpload then draws one slot per entry.
		if (releaseDetail.picUrls.length > 0) 
		{
			for (int i = 0; i < releaseDetail.picUrls.length; i++) {
				picPaths.add(releaseDetail.picUrls[i]);
			}
			showPicUpload();
		}
    }
	/**
	 * Binds every view before any load is started, so updateView and onClick always find their
	 * fields set; initAddpic also draws the empty first slot.
	 */
	private void initView() {
		initAddpic();
		initVaildPic();
		initOtherView();
	}

	private void initOtherView() {
		btn_1 = (Button) root.findViewById(R.id.btn_1);
		btn_1.setBackgroundResource(R.drawable.red_click_selector_rect);
		btn_1.setTextColor(Color.parseColor("#FFFFFF"));
		btn_1.setText(R.string.release_text_24);
		btn_1.setOnClickListener(this);
		// Each selector row calls onClickedSelector with its row number 1-6 and the TextView that
		// shows the row's choice.
		View view1 = root.findViewById(R.id.include_1);
		text1 = (TextView) view1.findViewById(R.id.select);
		view1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onClickedSelector(1, arg0, text1);
			}

		});
		View view2 = root.findViewById(R.id.include_2);
		text2 = (TextView) view2.findViewById(R.id.select);
		// A hidden alertview marks an optional row: onClick never requires metro, industry,
		// management fee or identity, the four rows whose alertview is hidden here.
		view2.findViewById(R.id.alertview).setVisibility(View.INVISIBLE);
		((TextView) view2.findViewById(R.id.labelname)).setText("地        铁");
		view2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onClickedSelector(2, arg0, text2);
			}

		});
		
		// The address row has three inputs, for road, building and floor, and each one is required
		// on submit.
		View view15 = root.findViewById(R.id.include9_1);
		addressInput = (EditText) view15.findViewById(R.id.input);
		addressInput2 = (EditText)view15.findViewById(R.id.input2);
		addressInput3 = (EditText)view15.findViewById(R.id.input3);
		View view3 = root.findViewById(R.id.include_3);
		text3 = (TextView) view3.findViewById(R.id.select);
		view3.findViewById(R.id.alertview).setVisibility(View.INVISIBLE);
		((TextView) view3.findViewById(R.id.labelname)).setText("历史经营");
		view3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onClickedSelector(3, arg0, text3);
			}

		});
		View view4 = root.findViewById(R.id.include2_1);
		view4.findViewById(R.id.alertview).setVisibility(View.VISIBLE);
		((TextView) view4.findViewById(R.id.labelname)).setText("标        题");
		titleInput = (EditText) view4.findViewById(R.id.input);
		titleInput.setHint("5~12字");
		View view5 = root.findViewById(R.id.include4_1);
		((TextView) view5.findViewById(R.id.labelname)).setText("项目名称");
		((TextView) view5.findViewById(R.id.ext)).setText("");
		projectInput = (EditText) view5.findViewById(R.id.input);
		projectInput.setHint("");
		
		// The area row holds built area and inner area, and both are required.
		View view7 = root.findViewById(R.id.include5_1);
		areaInput = (EditText)view7.findViewById(R.id.input);
		areaInput2 = (EditText)view7.findViewById(R.id.input2);
		
		// The price row pairs total price and unit price; both are required and are sent exactly
		// as typed.
		View view16 = root.findViewById(R.id.include5_2);
		((TextView) view16.findViewById(R.id.labelname)).setText("总        价");
		view16.findViewById(R.id.alertview2).setVisibility(View.VISIBLE);
		((TextView) view16.findViewById(R.id.ext)).setText("元/套");
		((TextView) view16.findViewById(R.id.ext3)).setText("元/m\u00B2");
		((TextView) view16.findViewById(R.id.ext2)).setText("单价");
		totalInput = (EditText) view16.findViewById(R.id.input);
		unitpriceInput = (EditText) view16.findViewById(R.id.input2);
		View view8 = root.findViewById(R.id.include4_3);
		view8.findViewById(R.id.alertview).setVisibility(View.INVISIBLE);
		((TextView) view8.findViewById(R.id.labelname)).setText("管  理  费");
		((TextView) view8.findViewById(R.id.ext)).setText("元/平方米/月");
		manageInput = (EditText) view8.findViewById(R.id.input);
		manageInput.setHint("");
		View view9 = root.findViewById(R.id.include_4);
		text4 = (TextView) view9.findViewById(R.id.select);
		((TextView) view9.findViewById(R.id.labelname)).setText("标        签");
		((TextView) view9.findViewById(R.id.select)).setText("最多可选4个");
		view9.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onClickedSelector(4, arg0, text4);
			}

		});
		View view10 = root.findViewById(R.id.include2_2);
		descInput = (EditText) view10.findViewById(R.id.input);
		descInput.setHint("300字内");
		View view11 = root.findViewById(R.id.include4_4);
		((TextView) view11.findViewById(R.id.labelname)).setText("联  系  人");
		((TextView) view11.findViewById(R.id.ext)).setText("");
		connectorInput = (EditText) view11.findViewById(R.id.input);
		connectorInput.setHint("");
		View view12 = root.findViewById(R.id.include_5);
		text5 = (TextView) view12.findViewById(R.id.select);
		((TextView) view12.findViewById(R.id.labelname)).setText("性        别");
		view12.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onClickedSelector(5, arg0, text5);
			}

		});

		View view13 = root.findViewById(R.id.include_6);
		text6 = (TextView) view13.findViewById(R.id.select);
		view13.findViewById(R.id.alertview).setVisibility(View.INVISIBLE);
		((TextView) view13.findViewById(R.id.labelname)).setText("身        份");
		view13.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onClickedSelector(6, arg0, text6);
			}

		});
		
		View view14 = root.findViewById(R.id.include4_5);
		((TextView) view14.findViewById(R.id.labelname)).setText("手  机  号");
		((TextView) view14.findViewById(R.id.ext)).setText("");
		phoneInput = (EditText) view14.findViewById(R.id.input);
		phoneInput.setHint("");

	}
	private void onClickedSelector(int index, View view, TextView textView)
	{
		// Passes the tapped row, the TextView holding its choice, the row index and the constant 3
		// as they stand to the shared popup helper.
		PopupWindow1.showFavWindow(view, popupWindow, getActivity(), textView, index,3);
	}
	/**
	 * The single valid picture is kept apart from the five gallery slots, with its own request
	 * code and its own delete handling.
	 */
	private void initVaildPic() {
		vaildPicAdd = (ImageView) root.findViewById(R.id.add_11);
		vaildPicDel = (ImageView) root.findViewById(R.id.del_11);
		vaildPicAdd.setOnClickListener(this);
		vaildPicDel.setOnClickListener(this);
	}

	/**
	 * The five picture slots; picPaths never has more entries than this because only the next
	 * empty slot is shown and a pick from a filled slot replaces its picture.
	 */
	private int blockCounts = 5;
	/** The picture slot last tapped, where onActivityResult puts the picked picture. */
	private int picSlot;

	/**
	 * Binds the five slots in order, so slot i pairs block_(i+1), add_(i+1) and del_(i+1); onClick
	 * finds a slot by its position in addImages, and showPicUpload draws picPaths entry i into
	 * addImages[i].
	 */
	private void initAddpic() {
		picPaths = new ArrayList<String>(); // 保存本地图片路径和网络图片路径
		blocks = new View[blockCounts];
		addImages = new ImageView[blockCounts];
		delImages = new ImageView[blockCounts];
		blocks[0] = root.findViewById(R.id.block_1);
		blocks[1] = root.findViewById(R.id.block_2);
		blocks[2] = root.findViewById(R.id.block_3);
		blocks[3] = root.findViewById(R.id.block_4);
		blocks[4] = root.findViewById(R.id.block_5);
		addImages[0] = (ImageView) blocks[0].findViewById(R.id.add_1);
		addImages[0].setOnClickListener(this);
		addImages[1] = (ImageView) blocks[1].findViewById(R.id.add_2);
		addImages[1].setOnClickListener(this);
		addImages[2] = (ImageView) blocks[2].findViewById(R.id.add_3);
		addImages[2].setOnClickListener(this);
		addImages[3] = (ImageView) blocks[3].findViewById(R.id.add_4);
		addImages[3].setOnClickListener(this);
		addImages[4] = (ImageView) blocks[4].findViewById(R.id.add_5);
		addImages[4].setOnClickListener(this);
		delImages[0] = (ImageView) blocks[0].findViewById(R.id.del_1);
		delImages[0].setOnClickListener(this);
		delImages[1] = (ImageView) blocks[1].findViewById(R.id.del_2);
		delImages[1].setOnClickListener(this);
		delImages[2] = (ImageView) blocks[2].findViewById(R.id.del_3);
		delImages[2].setOnClickListener(this);
		delImages[3] = (ImageView) blocks[3].findViewById(R.id.del_4);
		delImages[3].setOnClickListener(this);
		delImages[4] = (ImageView) blocks[4].findViewById(R.id.del_5);
		delImages[4].setOnClickListener(this);
		// With picPaths still empty, this shows only the first slot with its add icon.
		showPicUpload(); // 初始化显示部分图片
		Log.i("ReleaseSecondFragment", "initAddpic");
	}

	/**
	 * 重置各个上传图片显示块中的内容
	 */
	private void resetUploadBlock() {
		// Every slot is hidden and reset to the add icon, so a shorter picPaths after a delete
		// leaves no stale picture behind.
		for (int i = 0; i < blockCounts; i++) {
			delImages[i].setVisibility(View.GONE);
			addImages[i].setImageResource(R.drawable.add_pic);
			blocks[i].setVisibility(View.GONE);
		}

	}

	/**
	 * 依次根据路径加载本地和网络图片
	 */
	private void showPicUpload() {

		resetUploadBlock();

		// Slot i shows picPaths entry i; entries starting with http load through the shared image
		// loader, and all others are decoded from the local file.
		for (int i = 0; i < picPaths.size(); i++) {
			blocks[i].setVisibility(View.VISIBLE);

			if (picPaths.get(i).substring(0, 4).toLowerCase().equals("http")) {
				GlobalSettings.imageLoader.displayImage(picPaths.get(i),
						addImages[i], GlobalSettings.options);
			} else {
				addImages[i]
						.setImageBitmap(BitmapFactory.decodeFile(picPaths
								.get(i)));
			}

			delImages[i].setVisibility(View.VISIBLE);
		}

		// The slot after the last picture is shown as the add button, and with five pictures none
		// is. For example, two pictures fill slots 0 and 1, slot 2 shows the add icon, and slots 3
		// and 4 stay hidden.
		if (picPaths.size() < blockCounts)
			blocks[picPaths.size()].setVisibility(View.VISIBLE);

	}

	/**
	 * EDIT_RELEASE tags the load result; submit messages keep the default what of 0, so mHandler
	 * treats any other what as a submit result.
	 */
	private static final int EDIT_RELEASE = 10;
	/**
	 * 0 means a new listing; onCreateView sets it from the arguments.
	 */
	private int id = 0;
	/**
	 * Filled by the load thread and read by updateView and, in edit mode, by uploadMsg for the
	 * listing id.
	 */
	private ReleaseDetail releaseDetail = new ReleaseDetail();
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A result that arrives after the user left the screen has nothing left to update.
			if (!isAdded()) {
				return;
			}
			int res = msg.arg1;
			// A failed load dismisses the dialog, shows a toast and closes the host activity,
			// because an edit form without its data cannot be used.
			if (msg.what == EDIT_RELEASE) {
				if (res == 1) {
					updateView();
					Progress_Dialog.diss(getActivity());
				} else {
					Progress_Dialog.diss(getActivity());
					Toast.makeText(mContext, "加载数据失败，请重试", Toast.LENGTH_SHORT)
							.show();
					getActivity().finish();
				}
			} else {
				if (res == 1) {
					Progress_Dialog.diss(getActivity());
					// After a successful submit, edit mode just closes the screen. A new listing
					// instead calls PageViews exit with the name ReleaseSucActivity, then opens
					// ReleaseSucActivity with frameType 2.
					if (id != 0)// 编辑发布
					{
						Toast.makeText(mContext, "编辑完成并已发布",
								Toast.LENGTH_SHORT).show();
						getActivity().finish();
					} else {
						PageViews.getInstance().exit("ReleaseSucActivity");
						Intent intent = new Intent(getActivity(),
								ReleaseSucActivity.class);
						intent.putExtra("frameType", 2);
						getActivity().startActivity(intent);
					}
				} else {
					// A failed submit keeps the form open with its input, so the user can retry.
					Progress_Dialog.diss(getActivity());
					Toast.makeText(mContext, "请重试", Toast.LENGTH_SHORT).show();
				}
			}

		}
	};
	/**
	 * Entries are added only for http paths, and uploadMsg sends this list only when editing.
	 */
	private ArrayList<String> removedPicUrl = new ArrayList<String>();// 所有被删除的图片url
	private String removedValidPicUrl = "";// 被删除的有效图url

	@Override
	public void onClick(View arg0) {
		Log.i("ReleaseSecondFragment", "onClick");
		// Views are told apart by id, so the submit button and every picture button share this one
		// listener.
		switch (arg0.getId()) {
		case R.id.btn_1:
			// Checks run in form order and stop at the first missing value, showing a single
			// toast; doUpload runs only when all of them pass. A text input counts as missing only
			// when it is empty.
			if (text1.getTag() == null)
				Toast.makeText(mContext, "请选择区域", Toast.LENGTH_SHORT)
						.show();
			else if (addressInput.getText().toString().equals(""))
				Toast.makeText(mContext, "请输入路/街道名", Toast.LENGTH_SHORT)
						.show();
			else if (addressInput2.getText().toString().equals(""))
				Toast.makeText(mContext, "请输入期/楼/栋", Toast.LENGTH_SHORT)
						.show();
			else if (addressInput3.getText().toString().equals(""))
				Toast.makeText(mContext, "请输入层/铺号", Toast.LENGTH_SHORT)
						.show();
			else if (titleInput.getText().toString().equals(""))
				Toast.makeText(mContext, "请输入标题", Toast.LENGTH_SHORT).show();
			else if (projectInput.getText().toString().equals(""))
				Toast.makeText(mContext, "请输入项目名称", Toast.LENGTH_SHORT)
						.show();
			else if (totalInput.getText().toString().equals(""))
				Toast.makeText(mContext, "请输入总价", Toast.LENGTH_SHORT).show();
			else if (unitpriceInput.getText().toString().equals(""))
				Toast.makeText(mContext, "请输入单价", Toast.LENGTH_SHORT).show();
			else if (areaInput.getText().toString().equals(""))
				Toast.makeText(mContext, "请输入建筑面积", Toast.LENGTH_SHORT).show();
			else if (areaInput2.getText().toString().equals(""))
				Toast.makeText(mContext, "请输入套内面积", Toast.LENGTH_SHORT).show();
			else if (text4.getTag() == null
					|| ((String)text4.getTag()).equals(""))
				Toast.makeText(mContext, "请选择标签", Toast.LENGTH_SHORT).show();
			else if (connectorInput.getText().toString().equals(""))
				Toast.makeText(mContext, "请输入联系人", Toast.LENGTH_SHORT).show();
			else if (text5.getTag() == null)
				Toast.makeText(mContext, "请选择性别", Toast.LENGTH_SHORT).show();
			else if (phoneInput.getText().toString().equals(""))
				Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
			else
				doUpload();
			break;
		case R.id.add_1:
		case R.id.add_2:
		case R.id.add_3:
		case R.id.add_4:
		case R.id.add_5:
			// Records which slot was tapped so onActivityResult can replace that slot's picture
			// or, for the empty slot, append. Tapping slot index 2 while two pictures exist
			// appends the result as the third.
			picSlot = Arrays.asList(addImages).indexOf(arg0);
			Intent intent1 = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent1, ReleaseFragment.REQUESTFORIMAGE);
			break;
		// Each delete removes entry i only if it exists, records it in removedPicUrl when it is a
		// server URL, and redraws the slots, so later pictures shift left; deleting slot 1 of [a,
		// b, c] leaves [a, c].
		case R.id.del_1:
			if (picPaths.size() > 0) {
				if (picPaths.get(0).substring(0, 4).equalsIgnoreCase("http"))//为网络图片表示为被删除的图片
				{
					removedPicUrl.add(picPaths.get(0));
				}
				picPaths.remove(0);
				showPicUpload();
			}

			break;
		case R.id.del_2:
			if (picPaths.size() > 1) {
				if (picPaths.get(1).substring(0, 4).equalsIgnoreCase("http"))
				{
					removedPicUrl.add(picPaths.get(1));
				}
				picPaths.remove(1);
				showPicUpload();
			}
			break;
		case R.id.del_3:
			if (picPaths.size() > 2) {
				if (picPaths.get(2).substring(0, 4).equalsIgnoreCase("http"))
				{
					removedPicUrl.add(picPaths.get(2));
				}
				picPaths.remove(2);
				showPicUpload();
			}

			break;
		case R.id.del_4:
			if (picPaths.size() > 3) {
				if (picPaths.get(3).substring(0, 4).equalsIgnoreCase("http"))
				{
					removedPicUrl.add(picPaths.get(3));
				}
				picPaths.remove(3);
				showPicUpload();
			}
			break;
		case R.id.del_5:
			if (picPaths.size() > 4) {
				if (picPaths.get(4).substring(0, 4).equalsIgnoreCase("http"))
				{
					removedPicUrl.add(picPaths.get(4));
				}
				picPaths.remove(4);
				showPicUpload();
			}

			break;

		case R.id.add_11:
			Intent intent2 = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent2, ReleaseFragment.REQUESTFORIMAGE_2);
			break;
		case R.id.del_11:
			// A server URL is remembered so an update can tell the server to drop it, while a
			// local path is simply forgotten; the cleared empty path is what uploadMsg passes on
			// next.
			if(null != vaildPicPath && vaildPicPath.substring(0, 4).equalsIgnoreCase("http"))
				removedValidPicUrl = vaildPicPath;
			vaildPicPath = "";
			vaildPicAdd.setImageResource(R.drawable.add_pic);
			vaildPicDel.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reads the session values from shared storage and every form value, using "0" for the
	 * optional selectors. It then shows the progress dialog and hands off to uploadMsg, relying on
	 * onClick having checked text1, text4 and text5.
	 */
	public void doUpload() {
		String region = AssignShared.fetchStringShared(getActivity(), 4);
		String uid = AssignShared.fetchStringShared(getActivity(), 1);
		String token = AssignShared.fetchStringShared(getActivity(), 5);
		String time = AssignShared.fetchStringShared(getActivity(), 6);
		// text1's tag must have the form "regionid,businessid"; for example "12,34" gives regionid
		// 12 and businessid 34.
		String[] regions = ((String) text1.getTag()).split(",");
		String regionid = regions[0];
		String businessid = regions[1];
		String metro_line = "0";
		String metro_station = "0";
		if (text2.getTag() != null) {
			String[] metros = ((String) text2.getTag()).split(",");
			metro_line = metros[0];
			metro_station = metros[1];
		}
		String roadname = addressInput.getText().toString();
		String building = addressInput2.getText().toString();
		String floors = addressInput3.getText().toString();
		String industryid_fri = "0";
		String industryid_sec = "0";

		if (text3.getTag() != null) {
			String[] industrys = ((String) text3.getTag()).split(",");

			industryid_fri = industrys[0];
			industryid_sec = industrys[1];
		}

		String name = titleInput.getText().toString();
		String projectname = projectInput.getText().toString();
		String price = totalInput.getText().toString();
		String unit_price = unitpriceInput.getText().toString();
		String structure_area = areaInput.getText().toString();
		String net_area = areaInput2.getText().toString();
		String managefee = manageInput.getText().toString();
		String house_label = (String) text4.getTag();
		String descs = descInput.getText().toString();
		String connector = connectorInput.getText().toString();
		String connector_gender = (String) text5.getTag();
		String connector_type = "0";
		if(text6.getTag() != null)
		   connector_type = (String)text6.getTag();
		String connector_phone = phoneInput.getText().toString();
		// Transfer fee and hasrent are always sent as 0 from this form.
		String transfer_fee = "0";
		String hasrent = "0";

		Progress_Dialog.show(getActivity());

		uploadMsg(region, regionid, businessid, metro_line, metro_station,
				roadname, building, floors, industryid_fri, industryid_sec,
				name, projectname, structure_area, net_area, managefee,
				house_label, descs, connector, connector_gender,
				connector_type, connector_phone, transfer_fee, price,
				unit_price, hasrent, uid, token, time);
	}
	public void uploadMsg(
			final String region,
			final String regionid,
			final String businessid,
			final String metro_line,
			final String metro_station,
			final String roadname,
			final String building,
			final String floors,

			final String industryid_fri,
			final String industryid_sec,
			final String name,
			final String projectname,

			final String structure_area,
			final String net_area,
			final String managefee,
			final String house_label,
			final String descs,
			final String connector,
			final String connector_gender,
			final String connector_type,
			final String connector_phone,
			final String transfer_fee,

			final String price,
			final String unit_price,
			final String hasrent,

			final String uid, final String token, final String time)

	{
		// Runs the network call off the main thread; all parameters are final so the anonymous
		// thread can read them.
		new Thread() {
			@Override
			public void run() {

				int res = 3;
				try {

					JSONArray array = new JSONArray();
					// The comma-joined label tag becomes a JSON array of strings: "3,7" turns into
					// ["3","7"].
					String[] labels = house_label.split(",");
					for (String l : labels) {
						array.put(l);
					}
					JSONObject json = new JSONObject();
					json.put("region", region);
					// house_type is fixed at 4 for this form.
					json.put("house_type", 4);
					json.put("regionid", regionid);
					json.put("businessid", businessid);
					json.put("metro_line", metro_line);
					json.put("metro_station", metro_station);
					json.put("roadname", roadname);

					json.put("building", building);
					json.put("floors", floors);

					json.put("industryid_fri", industryid_fri);
					json.put("industryid_sec", industryid_sec);
					json.put("name", name);
					json.put("projectname", projectname);

					json.put("structure_area", structure_area);
					json.put("net_area", net_area);
					json.put("managefee", managefee);
					json.put("house_label", array);
					json.put("descs", descs);
					json.put("connector", connector);
					json.put("connector_gender", connector_gender);
					json.put("connector_type", connector_type);
					json.put("connector_phone", connector_phone);

					json.put("transfer_fee", transfer_fee);
					json.put("price", price);
					json.put("unit_price", unit_price);
					json.put("hasrent", hasrent);
					
					json.put("uid", uid);
					json.put("token", token);
					json.put("time", time);
					// A new listing sends the form with the current pictures. An edit also sends
					// the listing id, the server URLs removed from the gallery and the removed
					// valid picture, and then calls the update call instead.
					if(id == 0)//新发布
					   res = OtherJSON.doUpload(getActivity(), json, picPaths, vaildPicPath);
					else
					{
						json.put("id", releaseDetail.id);
						JSONArray urls = new JSONArray();
						Iterator<String> iter = removedPicUrl.iterator();
						while(iter.hasNext())
						{
							urls.put(iter.next());
						}
						json.put("removedPicUrl", urls);
						json.put("removedValidPicUrl", removedValidPicUrl);
						res = OtherJSON.doUpdate(getActivity(), json, picPaths, vaildPicPath);
					}
				} catch (Exception e) {

				}
				// The message keeps what 0, which mHandler reads as a submit result, and res is
				// still 3 if anything above threw.
				Message m = new Message();
				m.arg1 = res;
				mHandler.sendMessage(m);
			}

		}.start();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A request code whose hex digits, read as a decimal number, equal 10000 plus a known code
		// is mapped back to that code: 0x10003 (65539) has hex text 10003, and 10003 minus 10000
		// gives 3.
		if (Integer.parseInt(Integer.toHexString(requestCode)) - 10000 == ReleaseFragment.REQUESTFORIMAGE) {
			requestCode = ReleaseFragment.REQUESTFORIMAGE;
		}
		if (Integer.parseInt(Integer.toHexString(requestCode)) - 10000 == ReleaseFragment.REQUESTFORIMAGE_2) {
			requestCode = ReleaseFragment.REQUESTFORIMAGE_2;
		}
		// A cancelled pick or a missing intent leaves the form unchanged.
		if ((requestCode == ReleaseFragment.REQUESTFORIMAGE || requestCode == ReleaseFragment.REQUESTFORIMAGE_2) && resultCode == Activity.RESULT_OK
				&& null != data) {

			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			// Resolves the picked content Uri to a file path through the media store's DATA
			// column.
			Cursor cursor = mContext.getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			// An image with no cursor or no file path (e.g. one kept only online) is ignored.
			if (cursor == null) {
				return;
			}
			// Reads the first row; a null path skips both branches below, which leaves the form
			// unchanged before the cursor is closed.
			cursor.moveToFirst();

			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String path = cursor.getString(columnIndex);
			// Request 1 comes from one of the five gallery slots and replaces the picture in the
			// tapped slot (a replaced server picture counts as removed), or appends when the empty
			// slot was tapped; request 2 replaces the single valid picture.
			if (path != null && requestCode == ReleaseFragment.REQUESTFORIMAGE) {
				if (picSlot < picPaths.size()) {
					if (picPaths.get(picSlot).substring(0, 4).equalsIgnoreCase("http")) {
						removedPicUrl.add(picPaths.get(picSlot));
					}
					picPaths.set(picSlot, path);
				} else {
					picPaths.add(path);
				}
				showPicUpload();
			} else if (path != null) {
				vaildPicPath = path;
				// Unlike the gallery slots, the valid picture is decoded and shown here directly
				// instead of through showPicUpload.
				vaildPicAdd.setImageBitmap(BitmapFactory.decodeFile(vaildPicPath));
				vaildPicDel.setVisibility(View.VISIBLE);
			}
			cursor.close();

		}
	}

}
