/*
 * Lets the user post a rental listing for a shop, or edit one already posted, and upload the form
 * to the server. A fragment made with a nonzero id first fetches the listing on a worker thread
 * and fills the form from it. Pressing the submit button checks the required fields in order,
 * collects every field into one JSON object, and sends it with the photo paths from another worker
 * thread. Both threads report an int result to mHandler, and mHandler acts on it on the UI side.
 * Up to five photos and one separate photo are kept as paths, and server photos the user removes
 * are remembered so an edit can report them.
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

//发布出租
public class ReleaseRentFragment extends Fragment implements OnClickListener {

	private View root;

	/**
	 * Message what value for the reply to loading an existing listing; the reply to a submit keeps
	 * the default what of 0, which is how mHandler tells the two apart.
	 */
	private static final int EDIT_RELEASE = 10;

	private Context mContext;

	private Button btn_1;
	private EditText areaInput, areaInput2, rentInput, projectInput, manageInput, connectorInput, phoneInput, titleInput;
	private EditText addressInput, addressInput2, addressInput3, descInput;

	private TextView text1, text2, text3, text4;
	private TextView text5;//性别
	private TextView text6;//身份
	/**
	 * Index i of addImages and delImages is the add and delete button inside blocks[i], and
	 * picPaths.get(i) is the photo shown in that block.
	 */
	private ImageView[] addImages, delImages;
	private ImageView vaildPicAdd, vaildPicDel;
	private View[] blocks;
	/**
	 * Photos in display order: entries starting with "http" came from the server, the rest are
	 * local file paths from the gallery.
	 */
	private ArrayList<String> picPaths;
	/**
	 * Path or URL of the single photo; null until one is picked or loaded, and set to "" after the
	 * user deletes it.
	 */
	private String vaildPicPath;

	private PopupWindow popupWindow = null;
	/**
	 * Server URLs of the multi-photo list that the user deleted or replaced; only an update
	 * request sends them.
	 */
	private ArrayList<String> removedPicUrl = new ArrayList<String>();
	/**
	 * Server URL of the single photo once the user deletes it; stays "" when nothing was removed.
	 */
	private String removedValidPicUrl = "";
	/**
	 * Array sizes and the loops in resetUploadBlock and showPicUpload rely on this matching the
	 * five blocks looked up in initAddpic.
	 */
	private int blockCounts = 5;
	/** The photo slot last tapped; a picked photo replaces the photo there, or is added after the last one. */
	private int picSlot;

	/**
	 * Worker threads report here with msg.arg1 holding the result, and only a result of 1 counts
	 * as success; anything else, including the 3 a thread keeps when its call throws, takes the
	 * failure path.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// A reply that arrives after the user has left the screen has nothing left to update.
			if(!isAdded()){
				return;
			}
			int res = msg.arg1;
			if(msg.what == EDIT_RELEASE){
				if(res == 1){
					updateView();
					Progress_Dialog.diss(getActivity());
				}else{
					Progress_Dialog.diss(getActivity());
					Toast.makeText(mContext, "加载数据失败，请重试", Toast.LENGTH_SHORT).show();
					// Failing to load the listing closes the whole screen instead of leaving an
					// empty form that would post as a new listing.
					getActivity().finish();
				}
			}else{
				// 修改的不用 发布成功 显示页
				if(res == 1){
					Progress_Dialog.diss(getActivity());
					// id is 0 only for a new listing, so a nonzero id means this submit was an
					// edit.
					if(id != 0){
						Toast.makeText(mContext, "编辑完成并已发布", Toast.LENGTH_SHORT).show();
						getActivity().finish();
					}else{
						PageViews.getInstance().exit("ReleaseSucActivity");
						Intent intent = new Intent(getActivity(), ReleaseSucActivity.class);
						intent.putExtra("frameType", 1);
						getActivity().startActivity(intent);
					}
				}else{
					// On a failed submit the form stays filled, so the user can press the button
					// again.
					Progress_Dialog.diss(getActivity());
					Toast.makeText(mContext, "请重试", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * Listing id from the arguments; 0 means a new listing. It chooses the button text, the
	 * success handling and whether uploadMsg creates or updates.
	 */
	private int id = 0;
	/**
	 * Filled by HouseJSON.synchronization_My_Detail on the loading thread, then read by updateView
	 * and, when editing, by uploadMsg for the id it sends.
	 */
	private ReleaseDetail releaseDetail = new ReleaseDetail();

	/**
	 * Builds the fragment with the listing id in its arguments, where onCreateView reads it; pass
	 * 0 for a new listing.
	 */
	public static ReleaseRentFragment instance(int id) {
		ReleaseRentFragment rent = new ReleaseRentFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("id", id);
		rent.setArguments(bundle);
		return rent;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mContext = getActivity();
		root = inflater.inflate(R.layout.release_store_rent_layout, null);

		Bundle bundle = getArguments();
		// Load the existing listing only when the arguments name one; id 0 is a new listing. The
		// view is inflated first because updateView fills these widgets when the data arrives.
		if(bundle != null && bundle.getInt("id", 0) != 0){
			id = bundle.getInt("id", 0);			
			loadEditData();
			Progress_Dialog.show(getActivity());
		}
		initView();

		return root;
	}

	/**
	 * Fetches the listing named by id on a new thread, so the network call stays off the UI
	 * thread, and posts the result to mHandler with what set to EDIT_RELEASE.
	 */
	private void loadEditData() {
		new Thread(){
			public void run() {
				// Stays 3 if reading the shared values or the request throws, so mHandler treats
				// it as a failure.
				int res = 3;
				try {
					// 获取个人信息
					String uid = AssignShared.fetchStringShared(
							getActivity(), 1);
					String token = AssignShared.fetchStringShared(
							getActivity(), 5);
					// 设置JSON
					JSONObject obj = new JSONObject();
					obj.put("uid", uid);
					obj.put("token", token);
					obj.put("houseid", id);
					// 获取网络
					res = HouseJSON.synchronization_My_Detail(getActivity(), obj, releaseDetail);
				} catch (Exception e) {
				}
				// 发送处理信息
				Message msg = new Message();
				msg.what = EDIT_RELEASE;
				msg.arg1 = res;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Copies releaseDetail into the widgets, including their tags, in the same formats the
	 * selectors and doUpload use, so an unchanged edit posts the same values back.
	 */
	private void updateView() {
		// The tag holds "regionid,businessid", which doUpload splits on the comma; e.g. region 3
		// and business 12 give "3,12".
		text1.setTag(releaseDetail.regionid + "," + releaseDetail.businessid);
		text1.setText(releaseDetail.region_name + "  " + releaseDetail.business_name);
		// Metro and industry are optional; a value of 0 or less leaves the tag null, so doUpload
		// sends "0" for both parts.
		if(releaseDetail.station_id > 0){
			text2.setTag(releaseDetail.line_id + "," + releaseDetail.station_id);
			text2.setText(releaseDetail.line_name + "  " + releaseDetail.station_name);
		}
		addressInput.setText(releaseDetail.roadname);
		addressInput2.setText(releaseDetail.building);
		addressInput3.setText(releaseDetail.floors);
		if(releaseDetail.industry_sec > 0){
			text3.setTag(releaseDetail.industry_fri + "," + releaseDetail.industry_sec);
			text3.setText(releaseDetail.industry_fri_name + "  " + releaseDetail.industry_sec_name);
		}
		titleInput.setText(releaseDetail.title);
		projectInput.setText(releaseDetail.proName);
		rentInput.setText(releaseDetail.rent + "");
		areaInput.setText(releaseDetail.coveredArea + "");
		areaInput2.setText(releaseDetail.innerArea + "");
		manageInput.setText(releaseDetail.overhead + "");
		// Joins ids with commas and names with two spaces; e.g. labelid {2, 5} builds ",2,5", and
		// removing the first comma leaves "2,5" for the tag.
		if(releaseDetail.labelid.length > 0){
			String tag = "";
			String label_str = "";
			for(int i = 0 ; i < releaseDetail.labelid.length ; i++){
				tag = tag + "," + releaseDetail.labelid[i];
				label_str = label_str + "  " + releaseDetail.lable[i];
			}
			tag = tag.replaceFirst(",", "");
			label_str = label_str.replaceFirst("  ", "");

			text4.setTag(tag);
			text4.setText(label_str);
		}
		descInput.setText(releaseDetail.info);
		connectorInput.setText(releaseDetail.contact);
		// Gender and identity tags hold the code as text; 1 shows 男 or 商家, and any other value
		// shows the other choice.
		text5.setTag(releaseDetail.gender + "");
		if(releaseDetail.gender == 1){
			text5.setText("男");
		}else{
			text5.setText("女");
		}
		text6.setTag(releaseDetail.id_type + "");
		if(releaseDetail.id_type == 1){
			text6.setText("商家");
		}else{
			text6.setText("业主");
		}
		phoneInput.setText(releaseDetail.phone);
		// An empty picUrl means the listing has no single photo, so the add button and a hidden
		// delete button stay as they are.
		if(!releaseDetail.picUrl.equals("")){
			vaildPicPath = releaseDetail.picUrl;
			GlobalSettings.imageLoader.displayImage(releaseDetail.picUrl, vaildPicAdd, GlobalSettings.options2);
			vaildPicDel.setVisibility(View.VISIBLE);
		}
		// Server URLs are appended after whatever is already in picPaths, which initAddpic created
		// empty earlier.
		if(releaseDetail.picUrls.length > 0){
			for(int i = 0 ; i < releaseDetail.picUrls.length ; i++){
				picPaths.add(releaseDetail.picUrls[i]);
			}
			showPicUpload();
		}
	}

	/**
	 * Runs in onCreateView right after loadEditData starts, so the photo list and widgets exist
	 * before mHandler calls updateView.
	 */
	private void initView() {
		// 图片上传显示模块
		initAddpic();

		// 单张
		initVaildPic();

		// 该页面其他的无联动控件
		initOtherView();
	}

	private void initOtherView() {
		btn_1 = (Button) root.findViewById(R.id.btn_1);
		btn_1.setBackgroundResource(R.drawable.red_click_selector_rect);
		btn_1.setTextColor(Color.parseColor("#FFFFFF"));
		// The submit button reads as publish for a new listing and as the edit label when an id
		// was given.
		if(id == 0){
			btn_1.setText(R.string.release_text_24);
		}else{
			btn_1.setText(R.string.release_text_34);
		}
		btn_1.setOnClickListener(this);

		// 区域 地铁
		View view1 = root.findViewById(R.id.include_1);
		text1 = (TextView) view1.findViewById(R.id.select);
		view1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickedSelector(1, v , text1);
			}
		});
		View view2 = root.findViewById(R.id.include_2);
		text2 = (TextView) view2.findViewById(R.id.select);
		view2.findViewById(R.id.alertview).setVisibility(View.INVISIBLE);
		((TextView)view2.findViewById(R.id.labelname)).setText("地        铁");
		view2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickedSelector(2, v , text2);
			}
		});
		// 路/街道名 期/楼/栋 层/铺号
		View view15 = root.findViewById(R.id.include9_1);
		addressInput = (EditText) view15.findViewById(R.id.input);
		addressInput2 = (EditText) view15.findViewById(R.id.input2);
		addressInput3 = (EditText) view15.findViewById(R.id.input3);

		// 历史经营
		View view3 = root.findViewById(R.id.include_3);
		text3 = (TextView) view3.findViewById(R.id.select);
		view3.findViewById(R.id.alertview).setVisibility(View.INVISIBLE);
		((TextView)view3.findViewById(R.id.labelname)).setText("历史经营");
		view3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickedSelector(3, v , text3);
			}
		});

		// 标题
		View view4 = root.findViewById(R.id.include2_1);
		view4.findViewById(R.id.alertview).setVisibility(View.VISIBLE);
		((TextView)view4.findViewById(R.id.labelname)).setText("标        题");
		titleInput = (EditText) view4.findViewById(R.id.input);
		titleInput.setHint("5~12字");
		// 项目名称 
		View view5 = root.findViewById(R.id.include4_1);
		((TextView)view5.findViewById(R.id.labelname)).setText("项目名称");
		((TextView)view5.findViewById(R.id.ext)).setText("");
		projectInput = (EditText) view5.findViewById(R.id.input);
		projectInput.setHint("");
		// 价格 
		View view6 = root.findViewById(R.id.include4_2);
		rentInput = (EditText) view6.findViewById(R.id.input);
		// 1.建筑面积 2.套内面积
		View view7 = root.findViewById(R.id.include5_1);
		areaInput = (EditText) view7.findViewById(R.id.input);
		areaInput2 = (EditText) view7.findViewById(R.id.input2);
		// 管理费
		View view8 = root.findViewById(R.id.include4_3);
		view8.findViewById(R.id.alertview).setVisibility(View.INVISIBLE);
		((TextView)view8.findViewById(R.id.labelname)).setText("管  理  费");
		((TextView)view8.findViewById(R.id.ext)).setText("元/平方米/月");
		manageInput = (EditText) view8.findViewById(R.id.input);
		manageInput.setHint("");

		// 标签 
		View view9 = root.findViewById(R.id.include_4);
		text4 = (TextView) view9.findViewById(R.id.select);
		((TextView)view9.findViewById(R.id.labelname)).setText("标        签");
		((TextView)view9.findViewById(R.id.select)).setText("最多可选4个");
		view9.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickedSelector(4, v , text4);
			}
		});
		// 描述
		View view10 = root.findViewById(R.id.include2_2);
		descInput = (EditText) view10.findViewById(R.id.input);
		descInput.setHint("300字内");
		// 联系人
		View view11 = root.findViewById(R.id.include4_4);
		((TextView)view11.findViewById(R.id.labelname)).setText("联  系  人");
		((TextView)view11.findViewById(R.id.ext)).setText("");
		connectorInput = (EditText) view11.findViewById(R.id.input);
		connectorInput.setHint("");
		// 性别
		View view12 = root.findViewById(R.id.include_5);
		text5 = (TextView) view12.findViewById(R.id.select);
		((TextView)view12.findViewById(R.id.labelname)).setText("性        别");
		view12.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickedSelector(5, v , text5);
			}
		});
		// 身份
		View view13 = root.findViewById(R.id.include_6);
		text6 = (TextView) view13.findViewById(R.id.select);
		view13.findViewById(R.id.alertview).setVisibility(View.INVISIBLE);
		((TextView)view13.findViewById(R.id.labelname)).setText("身        份");
		view13.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickedSelector(6, v , text6);
			}
		});
		// 手机号
		View view14 = root.findViewById(R.id.include4_5);
		((TextView)view14.findViewById(R.id.labelname)).setText("手  机  号");
		((TextView)view14.findViewById(R.id.ext)).setText("");
		phoneInput = (EditText) view14.findViewById(R.id.input);
		phoneInput.setHint("");
	}

	/**
	 * Type picks which list the popup shows (1 region, 2 metro, 3 industry, 4 labels, 5 gender, 6
	 * identity, going by the calls above); onClick and doUpload later read the choice from
	 * textView's tag.
	 */
	private void onClickedSelector(int type, View v, TextView textView) {

		PopupWindow1.showFavWindow(v, popupWindow, getActivity(), textView, type, 1);

	}

	// 上传一张图片
	private void initVaildPic() {
		vaildPicAdd = (ImageView) root.findViewById(R.id.add_11);
		vaildPicDel = (ImageView) root.findViewById(R.id.del_11);
		vaildPicAdd.setOnClickListener(this);
		vaildPicDel.setOnClickListener(this);
	}

	// 图片上传显示模块
	private void initAddpic() {
		picPaths = new ArrayList<String>();
		blocks = new View[blockCounts];
		// 新增按钮的ImageView
		addImages = new ImageView[blockCounts];
		// 删除按钮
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

		// With no photos yet, only the first block shows, as an empty add button.
		showPicUpload();
		Log.i("ReleaseRentFragment", "initAddpic");
	}

	/**
	 * Hides every block and delete button and resets each image, so showPicUpload can rebuild the
	 * view from picPaths alone.
	 */
	private void resetUploadBlock(){
		for (int i = 0; i < blockCounts; i++) {
			delImages[i].setVisibility(View.GONE);
			addImages[i].setImageResource(R.drawable.add_pic);
			blocks[i].setVisibility(View.GONE);
		}
	}
	/**
	 * Redraws the photo blocks from picPaths: one filled block per photo, plus one empty block for
	 * adding while fewer than blockCounts are held. E.g. two photos show blocks 0 and 1 with
	 * delete buttons, an empty block 2, and hide blocks 3 and 4.
	 */
	private void showPicUpload() {
		resetUploadBlock();
		for (int i = 0; i < picPaths.size(); i++) {
			blocks[i].setVisibility(View.VISIBLE);
			// Server photos go through the shared image loader; local files are decoded straight
			// from disk.
			if(picPaths.get(i).substring(0, 4).toLowerCase().equals("http")){
				GlobalSettings.imageLoader.displayImage(picPaths.get(i), addImages[i], GlobalSettings.options);				
			}else{
				addImages[i].setImageBitmap(BitmapFactory.decodeFile(picPaths.get(i)));				
			}
			delImages[i].setVisibility(View.VISIBLE);
		}
		// With five photos no empty block is shown, so no more photos can be added.
		if (picPaths.size() < blockCounts) {
			blocks[picPaths.size()].setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Handles the submit button and every add and delete button of both photo areas.
	 */
	@Override
	public void onClick(View v) {
		Log.i("ReleaseRentFragment", "onClick");
		switch (v.getId()) {
		case R.id.btn_1:
			// Checks run top to bottom and only the first missing field is reported; metro,
			// industry, management fee, description, identity and the photos are not checked.
			if(text1.getTag() == null){
				Toast.makeText(mContext, "请选择区域", Toast.LENGTH_SHORT).show();
			}else if(addressInput.getText().toString().equals("")){
				Toast.makeText(mContext, "请输入路/街道名", Toast.LENGTH_SHORT).show();
			}else if(addressInput2.getText().toString().equals("")){
				Toast.makeText(mContext, "请输入期/楼/栋", Toast.LENGTH_SHORT).show();
			}else if(addressInput3.getText().toString().equals("")){
				Toast.makeText(mContext, "请输入层/铺号", Toast.LENGTH_SHORT).show();
			}else if(titleInput.getText().toString().equals("")){
				Toast.makeText(mContext, "请输入标题", Toast.LENGTH_SHORT).show();
			}else if(projectInput.getText().toString().equals("")){
				Toast.makeText(mContext, "请输入项目名称", Toast.LENGTH_SHORT).show();
			}else if(rentInput.getText().toString().equals("")){
				Toast.makeText(mContext, "请输入租金", Toast.LENGTH_SHORT).show();
			}else if(areaInput.getText().toString().equals("")){
				Toast.makeText(mContext, "请输入建筑面积", Toast.LENGTH_SHORT).show();
			}else if(areaInput2.getText().toString().equals("")){
				Toast.makeText(mContext, "请输入套内面积", Toast.LENGTH_SHORT).show();
			}else if(text4.getTag() == null || ((String)text4.getTag()).equals("")){
				Toast.makeText(mContext, "请选择标签", Toast.LENGTH_SHORT).show();
			}else if(connectorInput.getText().toString().equals("")){
				Toast.makeText(mContext, "请输入联系人", Toast.LENGTH_SHORT).show();
			}else if(text5.getTag() == null){
				Toast.makeText(mContext, "请选择性别", Toast.LENGTH_SHORT).show();
			}else if(phoneInput.getText().toString().equals("")){
				Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
			}else{
				doUpload();
			}
			break;
		case R.id.add_1:
		case R.id.add_2:
		case R.id.add_3:
		case R.id.add_4:
		case R.id.add_5:
			// All add slots share request code 1. The tapped slot is remembered, so the picked photo
			// replaces the photo shown there, or is added at the end when the slot is the empty one.
			picSlot = Arrays.asList(addImages).indexOf(v);
			// indexOf finds the tapped button by reference in addImages; the empty block's button
			// sits at index picPaths.size(), so picking there appends.
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, ReleaseFragment.REQUESTFORIMAGE);
			break;
		case R.id.del_1:
			// The size check skips a delete for a block with no photo, and removing from the list
			// shifts later photos down one slot before the redraw.
			if (picPaths.size() > 0) {
				// Only server photos are remembered for the update request; a local photo is
				// simply dropped.
				if (picPaths.get(0).substring(0, 4).equalsIgnoreCase("http")) {
					removedPicUrl.add(picPaths.get(0));
				}
				picPaths.remove(0);
				showPicUpload();
			}
			break;
		case R.id.del_2:
			if (picPaths.size() > 1) {
				if (picPaths.get(1).substring(0, 4).equalsIgnoreCase("http")) {
					removedPicUrl.add(picPaths.get(1));
				}
				picPaths.remove(1);
				showPicUpload();
			}
			break;
		case R.id.del_3:
			if (picPaths.size() > 2) {
				if (picPaths.get(2).substring(0, 4).equalsIgnoreCase("http")) {
					removedPicUrl.add(picPaths.get(2));
				}
				picPaths.remove(2);
				showPicUpload();
			}
			break;
		case R.id.del_4:
			if (picPaths.size() > 3) {
				if (picPaths.get(3).substring(0, 4).equalsIgnoreCase("http")) {
					removedPicUrl.add(picPaths.get(3));
				}
				picPaths.remove(3);
				showPicUpload();
			}
			break;
		case R.id.del_5:
			if (picPaths.size() > 4) {
				if (picPaths.get(4).substring(0, 4).equalsIgnoreCase("http")) {
					removedPicUrl.add(picPaths.get(4));
				}
				picPaths.remove(4);
				showPicUpload();
			}
			break;
		case R.id.add_11:
			Intent intent2 = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// Uses the second request code so onActivityResult puts the picked image in the
			// single-photo slot and not in the list.
			startActivityForResult(intent2, ReleaseFragment.REQUESTFORIMAGE_2);
			break;
		// A server URL is kept as removedValidPicUrl before the path is cleared, so an edit can
		// ask the server to delete it.
		case R.id.del_11:
			if (vaildPicPath != null
			&& vaildPicPath.substring(0, 4).equalsIgnoreCase("http")) {
				removedValidPicUrl = vaildPicPath;
			}
			vaildPicPath = "";
			vaildPicAdd.setImageResource(R.drawable.add_pic);
			vaildPicDel.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the validated form into strings and hands them to uploadMsg. It expects onClick's
	 * checks to have passed, as it splits the area tag and reads the label and gender tags without
	 * null checks.
	 */
	public void doUpload() {
		// 获取自己发布独有的数据

		String region, regionid, businessid, metro_line, metro_station,
		roadname, building, floors, industryid_fri, industryid_sec, name,
		projectname, structure_area, net_area, managefee,
		house_label, descs, connector, connector_gender,
		connector_type, connector_phone, transfer_fee, price,
		unit_price, hasrent, uid, token, time;

		// Region, uid, token and time are values saved with AssignShared, not form fields.
		region = AssignShared.fetchStringShared(
				getActivity(), 4);

		// 区域 板块
		String[] r = ((String)text1.getTag()).split(",");
		regionid = r[0];
		businessid = r[1];

		// Metro and industry default to "0" when nothing was chosen, so the request always carries
		// these keys.
		metro_line ="0";
		metro_station = "0";
		if(text2.getTag() != null){
			// 地铁
			String[] m = ((String)text2.getTag()).split(",");
			metro_line = m[0];
			metro_station = m[1];
		}

		// 路 期 层 号
		roadname = addressInput.getText().toString();
		building = addressInput2.getText().toString();
		floors = addressInput3.getText().toString();

		industryid_fri = "0";
		industryid_sec = "0";
		if(text3.getTag() != null){
			// 历史经营
			String[] ind = ((String)text3.getTag()).split(",");
			industryid_fri = ind[0];
			industryid_sec = ind[1];
		}

		// 标题 项目名称 价格
		name = titleInput.getText().toString();
		projectname = projectInput.getText().toString();
		price = rentInput.getText().toString();

		// 建筑面积 套内面积 管理费
		structure_area = areaInput.getText().toString();
		net_area = areaInput2.getText().toString();
		managefee = manageInput.getText().toString();

		// 标签
		house_label = (String)text4.getTag();

		// 描述
		descs = descInput.getText().toString();

		// 联系人 性别 身份 电话
		connector = connectorInput.getText().toString();
		connector_gender = (String)text5.getTag();
		// Identity is optional and sent as "0" when not chosen.
		connector_type = "0";
		if(text6.getTag() != null)
			connector_type = (String)text6.getTag();
		connector_phone = phoneInput.getText().toString();

		// These rent-form values are always sent as "0".
		transfer_fee = "0";
		unit_price = "0";
		hasrent = "0";

		// 获取个人信息
		uid = AssignShared.fetchStringShared(
				getActivity(), 1);
		token = AssignShared.fetchStringShared(
				getActivity(), 5);
		time = AssignShared.fetchStringShared(
				getActivity(), 6);

		// The dialog stays up until mHandler gets this submit's result and closes it.
		Progress_Dialog.show(getActivity());

		// 上传的信息 
		uploadMsg(region, regionid, businessid, metro_line, metro_station,
				roadname, building, floors, industryid_fri, industryid_sec, name,
				projectname, structure_area, net_area, managefee,
				house_label, descs, connector, connector_gender,
				connector_type, connector_phone, transfer_fee, price,
				unit_price, hasrent, uid, token, time);

	}

	/**
	 * Builds the request JSON on a new thread and sends it with the photo lists, creating a
	 * listing when id is 0 and updating releaseDetail's listing otherwise. The result is posted to
	 * mHandler with what left at 0, so it takes the submit branch.
	 */
	public void uploadMsg(final String region, final String regionid, final String businessid, final String metro_line, final String metro_station,
			final String roadname, final String building, final String floors, final String industryid_fri, final String industryid_sec, final String name,
			final String projectname, final String structure_area, final String net_area, final String managefee,
			final String house_label, final String descs, final String connector, final String connector_gender,
			final String connector_type, final String connector_phone, final String transfer_fee, final String price,
			final String unit_price, final String hasrent, final String uid, final String token, final String time) {
		new Thread() {
			public void run() {
				// Stays 3 if building the JSON or the request throws, which mHandler reports as a
				// failure.
				int result = 3;
				try {
					JSONArray ary = new JSONArray();
					// The comma-joined label tag becomes a JSON array; e.g. "2,5" gives ["2","5"].
					String[] strs = house_label.split(",");
					for(String s : strs){
						ary.put(s);
					}
					JSONObject obj = new JSONObject();
					obj.put("region", region);

					// house_type is always 1 for this form.
					obj.put("house_type", 1);

					// 区域
					obj.put("regionid", regionid);
					obj.put("businessid", businessid);

					// 地铁
					obj.put("metro_line", metro_line);
					obj.put("metro_station", metro_station);

					// 地址
					obj.put("roadname", roadname);
					obj.put("building", building);
					obj.put("floors", floors);

					// 行业
					obj.put("industryid_fri", industryid_fri);
					obj.put("industryid_sec", industryid_sec);

					// 基本信息
					obj.put("name", name);
					obj.put("projectname", projectname);

					// 面积
					obj.put("structure_area", structure_area);
					obj.put("net_area", net_area);

					// 管理费
					obj.put("managefee", managefee);

					// 标签
					obj.put("house_label", ary);
					obj.put("descs", descs);

					// 联系人
					obj.put("connector", connector);
					obj.put("connector_gender", connector_gender);
					obj.put("connector_type", connector_type);
					obj.put("connector_phone", connector_phone);

					// 出租
					obj.put("transfer_fee", transfer_fee);
					obj.put("price", price);
					obj.put("unit_price", unit_price);
					obj.put("hasrent", hasrent);

					// 公共参数
					obj.put("uid", uid);
					obj.put("token", token);
					obj.put("time", time);

					// A new listing sends only the current photos; an update also sends the id and
					// the server photos removed during this edit.
					if(id == 0){
						result = OtherJSON.doUpload(getActivity(), obj, picPaths, vaildPicPath);
					}else{
						// The id comes from releaseDetail, as loaded from the server, not from the
						// fragment argument.
						obj.put("id", releaseDetail.id);
						JSONArray ary2 = new JSONArray();
						Iterator<String> iter = removedPicUrl.iterator();
						while (iter.hasNext()) {
							ary2.put(iter.next());
						}
						obj.put("removedPicUrl", ary2);
						obj.put("removedValidPicUrl", removedValidPicUrl);
						result = OtherJSON.doUpdate(getActivity(), obj, picPaths, vaildPicPath);
					}
				} catch (Exception e) {
				}
				Message msg = new Message();
				msg.arg1 = result;
				mHandler.sendMessage(msg);
			}

		}.start();

	}

	/**
	 * Handles the gallery picks started from onClick and puts the chosen image in the photo list
	 * or the single-photo slot.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent resultData) {
		// 嵌套在Activity中时请求码带有高位，需还原
		if (Integer.parseInt(Integer.toHexString(requestCode)) - 10000 == ReleaseFragment.REQUESTFORIMAGE) {
			requestCode = ReleaseFragment.REQUESTFORIMAGE;
		}
		if (Integer.parseInt(Integer.toHexString(requestCode)) - 10000 == ReleaseFragment.REQUESTFORIMAGE_2) {
			requestCode = ReleaseFragment.REQUESTFORIMAGE_2;
		}
		// A cancelled pick or a missing Intent leaves the photos unchanged.
		if ((requestCode == ReleaseFragment.REQUESTFORIMAGE || requestCode == ReleaseFragment.REQUESTFORIMAGE_2) && resultCode == Activity.RESULT_OK
				&& resultData != null) {
			Uri selectedImage = resultData.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor c = mContext.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
			// Without a cursor or a file path (e.g. an image kept only online) the photos stay as
			// they were.
			if (c == null) {
				return;
			}
			// Only the first row is read; the picked image's path is in the DATA column.
			c.moveToFirst();
			int columnIndex = c.getColumnIndex(filePathColumn[0]);
			String path = c.getString(columnIndex);
			// Code 1 puts a photo in the tapped slot of the multi-photo list; a server photo it
			// replaces is reported as removed, as a delete does. Code 2 replaces the single photo.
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
				vaildPicAdd.setImageBitmap(BitmapFactory.decodeFile(vaildPicPath));
				vaildPicDel.setVisibility(View.VISIBLE);
			}
			// The cursor is closed here after the path has been used.
			c.close();
		}
	}

}
