/*
 * Builds the form for publishing a shop-transfer listing, or editing an existing one, and sends it
 * to the server. onCreateView wires up the fields and, given a non-zero listing id, fetches that
 * listing on a background thread into releaseDetail; the handler then fills the form through
 * updateView. The submit button runs a chain of checks, after which doUpload gathers the fields
 * and uploadMsg posts them on another background thread, creating a listing when id is 0 and
 * updating it otherwise. Up to five gallery pictures are kept in picPaths, mixing server URLs and
 * local file paths, and showPicUpload redraws the five slots after each load, pick or delete; one
 * further picture uses vaildPicPath. Both threads report back only through mHandler, which does
 * all view changes for their results.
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

/**
 * Handles clicks for the submit button and the picture add and delete buttons; the selector rows
 * use their own listeners.
 */
public class ReleaseTransferFragment extends Fragment implements
		OnClickListener {
	private Context mContext;
	private View root;
	private Button btn_1;
	private TextView text1;
	private TextView text2;
	private TextView text3;
	private TextView text4;
	private TextView text5;
	private TextView text6;

	private PopupWindow popupWindow = null;

	/**
	 * The five picture slots: blocks[i] holds addImages[i], the thumbnail that doubles as the add
	 * button, and delImages[i]. Slot i shows picPaths entry i.
	 */
	private View[] blocks;
	private ImageView[] addImages;
	private ImageView[] delImages;
	/**
	 * Pictures in slot order. Entries starting with "http" in any case came from the server; all
	 * others are local file paths returned by the picker.
	 */
	private ArrayList<String> picPaths;
	/**
	 * The "what" of the load message. The upload message keeps the default "what" of 0, which is
	 * how mHandler tells the two apart.
	 */
	private static final int EDIT_RELEASE = 10;

	/**
	 * Server URLs of gallery pictures deleted or replaced in this session; sent as removedPicUrl
	 * on update only.
	 */
	private ArrayList<String> removedPicUrl = new ArrayList<String>();
	/**
	 * Server URL of the vaild picture once it is deleted, else empty. It holds one URL, so a later
	 * delete overwrites it.
	 */
	private String removedValidPicUrl = "";
	/**
	 * Sizes the three slot arrays. With this many pictures showPicUpload shows no empty add slot.
	 */
	private int blockCounts = 5;
	/**
	 * The picture slot last tapped. A picked picture replaces the one in that slot, or is appended
	 * when the slot is the empty add slot.
	 */
	private int picSlot;
	private EditText addressInput;
	private EditText addressInput3;
	private EditText addressInput2;
	private EditText descInput;
	private EditText projectInput;
	private EditText rentInput;
	private EditText manageInput;
	private EditText phoneInput;
	private EditText areaInput;
	private EditText areaInput2;
	private EditText titleInput;
	private EditText connectorInput;
	private EditText transferInput;
	private ImageView vaildPicAdd;
	private ImageView vaildPicDel;
	/**
	 * A server URL after loading, a local path after a pick, "" after a delete and null if never
	 * set; it is passed as is to doUpload or doUpdate.
	 */
	private String vaildPicPath;

	/**
	 * Bound to the looper of the thread that creates the fragment, so the results posted by the
	 * background threads are handled there. An arg1 of 1 means success; both threads start from 3,
	 * so an exception is reported as failure.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// A result arriving after the user left the screen has no screen left to update.
			if (!isAdded()) {
				return;
			}
			int res = msg.arg1;

			// Load result. On failure the screen is closed, since there is nothing to edit.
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
				// Upload result. An edit (non-zero id) only closes the screen. A new listing calls
				// exit on PageViews with the success activity's name, then opens
				// ReleaseSucActivity with frameType 2.
				if (res == 1) {
					Progress_Dialog.diss(getActivity());

					if (id != 0) {
						Toast.makeText(mContext, "编辑完成并已发布", Toast.LENGTH_SHORT)
								.show();
						getActivity().finish();
					} else {
						PageViews.getInstance().exit("ReleaseSucActivity");
						Intent intent = new Intent(getActivity(),
								ReleaseSucActivity.class);
						intent.putExtra("frameType", 2);
						getActivity().startActivity(intent);
					}
				} else {
					Progress_Dialog.diss(getActivity());
					Toast.makeText(mContext, "请重试", Toast.LENGTH_SHORT).show();
				}
			}
		};
	};
	/**
	 * 0 means a new listing. The value decides whether onCreateView loads data, whether uploadMsg
	 * calls doUpload or doUpdate, and which success path mHandler takes.
	 */
	private int id = 0;
	/**
	 * Filled by the load thread. updateView copies it into the form, and uploadMsg takes the
	 * update's id from it.
	 */
	private ReleaseDetail releaseDetail = new ReleaseDetail();

	/**
	 * Stores id in the arguments, which onCreateView reads back; pass 0 for a new listing.
	 */
	public static ReleaseTransferFragment instance(int id) {
		ReleaseTransferFragment fragment = new ReleaseTransferFragment();
		Bundle args = new Bundle();
		args.putInt("id", id);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mContext = getActivity();

		// With a null parent, the layout parameters of the root element are not resolved against
		// container.
		root = inflater.inflate(R.layout.release_store_transfer_layout, null);

		// Must run before loading starts, because updateView writes into the views found here and
		// appends to the picPaths list created here.
		initView();

		// instance() always sets arguments, but only a non-zero id names a listing to load; 0 is a
		// new listing. The progress dialog is dismissed in the handler.
		Bundle bundle = getArguments();

		if (bundle != null && bundle.getInt("id", 0) != 0) {
			id = bundle.getInt("id", 0);
			loadEditData();
			Progress_Dialog.show(getActivity());
		}

		return root;
	}

	/**
	 * Fetches the listing off the main thread. uid and token are the values stored under keys 1
	 * and 5, and houseid is id.
	 */
	private void loadEditData() {
		new Thread() {
			public void run() {
				int res = 3;
				try {
					String uid = AssignShared.fetchStringShared(getActivity(),
							1);
					String token = AssignShared.fetchStringShared(
							getActivity(), 5);
					JSONObject json = new JSONObject();
					json.put("uid", uid);
					json.put("token", token);
					json.put("houseid", id);
					res = HouseJSON.synchronization_My_Detail(getActivity(),
							json, releaseDetail);

				} catch (Exception e) {
				}
				// Sent even after an exception, so the progress dialog is always dismissed; res 3
				// then makes the handler close the screen.
				Message m = new Message();
				m.what = EDIT_RELEASE;
				m.arg1 = res;
				mHandler.sendMessage(m);
			};
		}.start();
	}

	/**
	 * Copies releaseDetail into the form. Selector rows get a tag of two ids joined by a comma,
	 * the format doUpload splits. The metro and industry tags are set only when their second id is
	 * above 0; otherwise they stay null and doUpload sends "0".
	 */
	private void updateView() {
		text1.setTag(releaseDetail.regionid + "," + releaseDetail.businessid);
		text1.setText(releaseDetail.region_name + "  "
				+ releaseDetail.business_name);
		if (releaseDetail.station_id > 0) {
			text2.setTag(releaseDetail.line_id + "," + releaseDetail.station_id);
			text2.setText(releaseDetail.line_name + "  "
					+ releaseDetail.station_name);
		}
		addressInput.setText(releaseDetail.roadname);
		addressInput2.setText(releaseDetail.building);
		addressInput3.setText(releaseDetail.floors);
		if (releaseDetail.industry_sec > 0) {
			text3.setTag(releaseDetail.industry_fri + ","
					+ releaseDetail.industry_sec);
			text3.setText(releaseDetail.industry_fri_name + "  "
					+ releaseDetail.industry_sec_name);
		}
		titleInput.setText(releaseDetail.title);
		projectInput.setText(releaseDetail.proName);
		// Numbers are shown in their Java string form through concatenation, so the user edits
		// that text.
		rentInput.setText(releaseDetail.rent + "");
		areaInput.setText(releaseDetail.coveredArea + "");
		areaInput2.setText(releaseDetail.innerArea + "");
		manageInput.setText(releaseDetail.overhead + "");
		transferInput.setText(releaseDetail.transfer_fee + "");
		// Builds the id list and the matching names, each with a leading separator, then strips
		// the first separator. For example, labelid {3, 7} gives ",3,7" and then "3,7". lable is
		// read at the same indexes as labelid.
		if (releaseDetail.labelid.length > 0) {
			String tag = "";
			String label_str = "";
			for (int i = 0; i < releaseDetail.labelid.length; i++) {
				tag = tag + ","
						+ releaseDetail.labelid[i];
				label_str = label_str + "  "
						+ releaseDetail.lable[i];
			}
			tag = tag.replaceFirst(",", "");
			label_str = label_str.replaceFirst("  ", "");
			text4.setTag(tag);
			text4.setText(label_str);
		}
		descInput.setText(releaseDetail.info);
		connectorInput.setText(releaseDetail.contact);
		// The tag keeps the raw gender number for upload. Any value other than 1 is shown as 女.
		text5.setTag(releaseDetail.gender + "");

		if (releaseDetail.gender == 1) {
			text5.setText("男");
		} else {
			text5.setText("女");
		}

		// Any id_type other than 1 is shown as 业主. The tag carries the raw number, which doUpload
		// sends as connector_type.
		text6.setTag(releaseDetail.id_type + "");
		if (releaseDetail.id_type == 1) {
			text6.setText("商家");
		} else {
			text6.setText("业主");
		}
		phoneInput.setText(releaseDetail.phone);

		// A non-empty picUrl becomes vaildPicPath, so an untouched server picture goes back
		// unchanged on update.
		if (!releaseDetail.picUrl.equals("")) {
			vaildPicPath = releaseDetail.picUrl;
			GlobalSettings.imageLoader.displayImage(releaseDetail.picUrl,
					vaildPicAdd, GlobalSettings.options2);
			vaildPicDel.setVisibility(View.VISIBLE);
		}

		// Server URLs are appended to picPaths, which initAddpic left empty, so they fill slots 0
		// onward.
		if (releaseDetail.picUrls.length > 0) {
			for (int i = 0; i < releaseDetail.picUrls.length; i++) {
				picPaths.add(releaseDetail.picUrls[i]);
			}
			showPicUpload();
		}
	}

	/**
	 * initAddpic creates picPaths and draws the empty first slot; the other two only find views
	 * and attach listeners.
	 */
	private void initView() {

		initAddpic();

		initVaildPic();

		initOtherView();
	}

	/**
	 * Finds each included row, sets its label, unit suffix and hint, and keeps the input or
	 * selector text view it needs. Rows 1 to 6 open a popup through onClickedSelector with their
	 * own number.
	 */
	private void initOtherView() {

		btn_1 = (Button) root.findViewById(R.id.btn_1);
		btn_1.setBackgroundResource(R.drawable.red_click_selector_rect);
		btn_1.setTextColor(Color.parseColor("#FFFFFF"));
		btn_1.setText(R.string.release_text_24);
		btn_1.setOnClickListener(this);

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
		// alertview is hidden on the metro, history, manage fee and identity rows, none of which
		// onClick requires, and shown on the title row.
		view2.findViewById(R.id.alertview).setVisibility(View.INVISIBLE);
		((TextView) view2.findViewById(R.id.labelname)).setText("地        铁");
		view2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onClickedSelector(2, arg0, text2);
			}
		});

		// This one row holds the road, building and floor inputs, and onClick requires all three.
		View view15 = root.findViewById(R.id.include9_1);
		addressInput = (EditText) view15.findViewById(R.id.input);
		addressInput2 = (EditText) view15.findViewById(R.id.input2);
		addressInput3 = (EditText) view15.findViewById(R.id.input3);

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

		View view6 = root.findViewById(R.id.include4_2);
		rentInput = (EditText) view6.findViewById(R.id.input);

		View view7 = root.findViewById(R.id.include5_1);
		areaInput = (EditText) view7.findViewById(R.id.input);
		areaInput2 = (EditText) view7.findViewById(R.id.input2);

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

		View view16 = root.findViewById(R.id.include4_11);
		((TextView) view16.findViewById(R.id.labelname)).setText("转  手  费");
		((TextView) view16.findViewById(R.id.ext)).setText("元");
		transferInput = (EditText) view16.findViewById(R.id.input);
		transferInput.setHint("");
	}

	/**
	 * Each selector row passes its number, the tapped row, its text view, the shared popupWindow
	 * field and 2 to PopupWindow1.showFavWindow.
	 */
	private void onClickedSelector(int index, View view, TextView textView) {

		PopupWindow1.showFavWindow(view, popupWindow, getActivity(), textView,
				index, 2);

	}

	private void initVaildPic() {
		vaildPicAdd = (ImageView) root.findViewById(R.id.add_11);
		vaildPicDel = (ImageView) root.findViewById(R.id.del_11);
		vaildPicAdd.setOnClickListener(this);
		vaildPicDel.setOnClickListener(this);
	}

	/**
	 * Creates picPaths and the slot arrays, then looks up each block and its add and delete
	 * buttons by id. It draws the starting state, in which only block 0 shows, as an empty add
	 * slot.
	 */
	private void initAddpic() {
		picPaths = new ArrayList<String>();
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

		showPicUpload();
		Log.i("ReleaseTransferFragment", "initAddpic");
	}

	/**
	 * Returns all five slots to hidden, with the add_pic image and no delete button. showPicUpload
	 * then shows again what picPaths needs.
	 */
	private void resetUploadBlock() {
		for (int i = 0; i < blockCounts; i++) {
			delImages[i].setVisibility(View.GONE);
			addImages[i].setImageResource(R.drawable.add_pic);
			blocks[i].setVisibility(View.GONE);
		}
	}

	/**
	 * Slot i shows picture i with its delete button, and the slot after the last picture becomes
	 * the empty add slot. With two pictures, slots 0 and 1 are filled, slot 2 is an add slot and
	 * slots 3 and 4 are hidden. With five pictures no add slot shows.
	 */
	private void showPicUpload() {
		resetUploadBlock();
		for (int i = 0; i < picPaths.size(); i++) {
			blocks[i].setVisibility(View.VISIBLE);
			// Server pictures load by URL through the shared image loader; local paths are decoded
			// straight from the file.
			if (picPaths.get(i).substring(0, 4).toLowerCase().equals("http")) {
				GlobalSettings.imageLoader.displayImage(picPaths.get(i),
						addImages[i], GlobalSettings.options);
			} else {
				addImages[i].setImageBitmap(BitmapFactory.decodeFile(picPaths
						.get(i)));
			}
			delImages[i].setVisibility(View.VISIBLE);
		}
		if (picPaths.size() < blockCounts) {
			blocks[picPaths.size()].setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View arg0) {
		Log.i("ReleaseTransferFragment", "onClick");
		switch (arg0.getId()) {
		// The checks run in order and only the first failure shows a message. Metro, history,
		// manage fee, description and identity are not checked; doUpload fills defaults for those
		// left unselected.
		case R.id.btn_1:
			if (text1.getTag() == null) {
				Toast.makeText(mContext, "请选择区域", Toast.LENGTH_SHORT).show();
			} else if (addressInput.getText().toString().equals("")) {
				Toast.makeText(mContext, "请输入路/街道名", Toast.LENGTH_SHORT).show();
			} else if (addressInput2.getText().toString().equals("")) {
				Toast.makeText(mContext, "请输入期/楼/栋", Toast.LENGTH_SHORT).show();
			} else if (addressInput3.getText().toString().equals("")) {
				Toast.makeText(mContext, "请输入层/铺号", Toast.LENGTH_SHORT).show();
			} else if (titleInput.getText().toString().equals("")) {
				Toast.makeText(mContext, "请输入标题", Toast.LENGTH_SHORT).show();
			} else if (projectInput.getText().toString().equals("")) {
				Toast.makeText(mContext, "请输入项目名称", Toast.LENGTH_SHORT).show();
			} else if (rentInput.getText().toString().equals("")) {
				Toast.makeText(mContext, "请输入租金", Toast.LENGTH_SHORT).show();
			} else if (areaInput.getText().toString().equals("")) {
				Toast.makeText(mContext, "请输入建筑面积", Toast.LENGTH_SHORT).show();
			} else if (areaInput2.getText().toString().equals("")) {
				Toast.makeText(mContext, "请输入套内面积", Toast.LENGTH_SHORT).show();
			} else if (transferInput.getText().toString().equals("")) {
				Toast.makeText(mContext, "请输入转手费", Toast.LENGTH_SHORT).show();
			} else if (text4.getTag() == null
					|| ((String) text4.getTag()).equals("")) {
				Toast.makeText(mContext, "请选择标签", Toast.LENGTH_SHORT).show();
			} else if (connectorInput.getText().toString().equals("")) {
				Toast.makeText(mContext, "请输入联系人", Toast.LENGTH_SHORT).show();
			} else if (text5.getTag() == null) {
				Toast.makeText(mContext, "请选择性别", Toast.LENGTH_SHORT).show();
			} else if (phoneInput.getText().toString().equals("")) {
				Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
			} else {
				doUpload();
			}
			break;
		// All five add buttons use request code 1; the tapped slot is remembered, so the picked
		// image replaces the picture there, or is appended when the empty add slot was tapped.
		case R.id.add_1:
		case R.id.add_2:
		case R.id.add_3:
		case R.id.add_4:
		case R.id.add_5:
			// indexOf compares with equals, which View does not override, so this is the position
			// of the tapped button in addImages.
			picSlot = Arrays.asList(addImages).indexOf(arg0);

			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, ReleaseFragment.REQUESTFORIMAGE);

			break;
		// Each delete acts only if that slot holds a picture. Later pictures move up one slot when
		// showPicUpload redraws; deleting slot 2 of four leaves three, in slots 0 to 2. A server
		// URL is kept in removedPicUrl for the update, while a local path is simply dropped.
		case R.id.del_1:
			if (picPaths.size() > 0) {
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
		// REQUESTFORIMAGE_2 sends the result to the vaild picture branch of onActivityResult.
		case R.id.add_11:

			Intent intent2 = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent2, ReleaseFragment.REQUESTFORIMAGE_2);

			break;
		// Clears the vaild picture to "". A server URL is remembered first so the update can
		// report it.
		case R.id.del_11:
			if (vaildPicPath != null
					&& vaildPicPath.substring(0, 4).equalsIgnoreCase("http")) {
				removedValidPicUrl = vaildPicPath;
			}
			vaildPicPath = "";
			vaildPicAdd.setImageResource(R.drawable.add_pic);
			vaildPicDel.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Reads the values stored under keys 4, 1, 5 and 6 and every form field, and splits the
	 * selector tags back into their two ids. It uses "0" for unselected metro, industry and
	 * identity and for unit_price and hasrent, then shows the progress dialog, which mHandler
	 * dismisses.
	 */
	public void doUpload() {
		String region = AssignShared.fetchStringShared(getActivity(), 4);
		String uid = AssignShared.fetchStringShared(getActivity(), 1);
		String token = AssignShared.fetchStringShared(getActivity(), 5);
		String time = AssignShared.fetchStringShared(getActivity(), 6);

		// onClick only reaches this point once text1 has a tag, in the regionid,businessid form.
		String regions[] = ((String) text1.getTag()).split(",");
		String regionid = regions[0];
		String businessid = regions[1];
		String metro_line = "0";
		String metro_station = "0";

		if (text2.getTag() != null) {
			String metros[] = ((String) text2.getTag()).split(",");
			metro_line = metros[0];
			metro_station = metros[1];
		}

		String roadname = addressInput.getText().toString();
		String building = addressInput2.getText().toString();
		String floors = addressInput3.getText().toString();
		String industryid_fri = "0";
		String industryid_sec = "0";

		if (text3.getTag() != null) {
			String industrys[] = ((String) text3.getTag()).split(",");
			industryid_fri = industrys[0];
			industryid_sec = industrys[1];
		}
		String name = titleInput.getText().toString();
		String projectname = projectInput.getText().toString();
		String price = rentInput.getText().toString();
		String structure_area = areaInput.getText().toString();
		String net_area = areaInput2.getText().toString();
		String transfer_fee = transferInput.getText().toString();
		String managefee = manageInput.getText().toString();
		// A non-empty comma list, checked in onClick; uploadMsg turns it into a JSON array.
		String house_label = (String) text4.getTag();
		String descs = descInput.getText().toString();
		String connector = connectorInput.getText().toString();
		String connector_gender = (String) text5.getTag();
		String connector_type = "0";

		if (text6.getTag() != null) {
			connector_type = (String) text6.getTag();
		}
		String connector_phone = phoneInput.getText().toString();
		String unit_price = "0";
		String hasrent = "0";

		Progress_Dialog.show(getActivity());

		uploadMsg(region, regionid, businessid, metro_line, metro_station,
				roadname, building, floors, industryid_fri, industryid_sec,
				name, projectname, structure_area, net_area, managefee,
				house_label, descs, connector, connector_gender, connector_type,
				connector_phone, transfer_fee, price, unit_price, hasrent, uid,
				token, time);

	}

	/**
	 * Builds the request JSON on a background thread and posts the result to mHandler with "what"
	 * 0. house_type is always 2, and every other value stays the string it was passed. The labels
	 * become an array, so "3,7" gives ["3","7"].
	 */
	public void uploadMsg(final String region, final String regionid,
			final String businessid, final String metro_line,
			final String metro_station, final String roadname,
			final String building, final String floors,
			final String industryid_fri, final String industryid_sec,
			final String name, final String projectname,
			final String structure_area, final String net_area,
			final String managefee, final String house_label,
			final String descs, final String connector,
			final String connector_gender, final String connector_type,
			final String connector_phone, final String transfer_fee,
			final String price, final String unit_price,
			final String hasrent, final String uid, final String token,
			final String time) {

		new Thread() {
			public void run() {
				int res = 3;
				try {
					JSONArray array = new JSONArray();
					String labels[] = house_label.split(",");
					for (String l : labels) {
						array.put(l);
					}
					JSONObject json = new JSONObject();
					json.put("region", region);
					json.put("house_type", 2);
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
					// A new listing goes through OtherJSON.doUpload with the current pictures. An
					// edit adds the listing id from releaseDetail plus the removed server pictures
					// and calls OtherJSON.doUpdate. The code either call returns goes to mHandler.
					if (id == 0) {
						res = OtherJSON.doUpload(getActivity(), json, picPaths,
								vaildPicPath);
					} else {
						json.put("id", releaseDetail.id);
						JSONArray urls = new JSONArray();
						for (Iterator<String> iter = removedPicUrl.iterator(); iter
								.hasNext();) {
							urls.put(iter.next());
						}
						json.put("removedPicUrl", urls);
						json.put("removedValidPicUrl", removedValidPicUrl);
						res = OtherJSON.doUpdate(getActivity(), json, picPaths,
								vaildPicPath);
					}
				} catch (Exception e) {
				}

				// Sent even after an exception, with res still 3, so the handler dismisses the
				// dialog and shows the retry message.
				Message m = new Message();
				m.arg1 = res;
				mHandler.sendMessage(m);
			};
		}.start();
	}

	/**
	 * Runs after a pick started in onClick. It updates the paths used for upload and redraws the
	 * affected picture views.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Map request codes carrying an extra prefix back to the plain codes 1 and 2
		if (Integer.parseInt(Integer.toHexString(requestCode)) - 10000 == ReleaseFragment.REQUESTFORIMAGE) {
			// For example, 65537 is 0x10001, whose hex text "10001" parses as decimal 10001, and
			// 10001 - 10000 = 1. A plain 1 gives "1" and then -9999, so it stays 1.
			requestCode = ReleaseFragment.REQUESTFORIMAGE;
		}
		if (Integer.parseInt(Integer.toHexString(requestCode)) - 10000 == ReleaseFragment.REQUESTFORIMAGE_2) {
			requestCode = ReleaseFragment.REQUESTFORIMAGE_2;
		}
		// Only request codes 1 and 2 are handled, and only when the picker returned
		// Activity.RESULT_OK and an Intent; a cancelled pick does nothing.
		if ((requestCode == ReleaseFragment.REQUESTFORIMAGE || requestCode == ReleaseFragment.REQUESTFORIMAGE_2) && resultCode == Activity.RESULT_OK
				&& data != null) {
			// The picked item's URI is queried for its DATA column to get a file path that
			// decodeFile and the upload can use.
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			Cursor cursor = mContext.getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			// An image without a cursor or a file path (e.g. one kept only online) is ignored.
			if (cursor == null) {
				return;
			}
			// Only the first row is read.
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String path = cursor.getString(columnIndex);
			// Code 1 puts the picture in the tapped slot, reporting a server picture it replaces as
			// removed, and redraws the slots. Code 2 replaces the single vaild picture and shows
			// its delete button.
			if (path != null && requestCode == ReleaseFragment.REQUESTFORIMAGE) {
				// A picSlot below the list size means a filled slot was tapped, so its entry is
				// replaced. Otherwise the empty add slot, at index size, was tapped and the path
				// is appended.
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
				vaildPicAdd.setImageBitmap(BitmapFactory
						.decodeFile(vaildPicPath));
				vaildPicDel.setVisibility(View.VISIBLE);
			}
			// Also reached when path is null, so the cursor is closed whenever it was opened.
			cursor.close();
		}
	}

}
