/*
 * Shows the form for posting a request to rent a shop, checks its required fields when the submit
 * button is tapped, and sends them to the server. initView looks up the shared include rows,
 * relabels them and keeps their inputs in fields. Four selector rows open a popup through
 * onClickedSelector, and the values chosen there are read back as tags on text1 to text4. onClick
 * validates the form, doUpload gathers the form values and the stored session values, and
 * uploadMsg builds and sends the JSON on a worker thread. The result comes back as a Message to
 * mHandler, which closes the progress dialog and either opens the success screen or asks the user
 * to retry.
 */
package com.sydevo.huichenghang.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lanritra.huichenghang.json.OtherJSON;
import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.activity.ReleaseSucActivity;
import com.sydevo.huichenghang.ui.PopupWindow1;
import com.sydevo.huichenghang.util.AssignShared;
import com.sydevo.huichenghang.util.PageViews;
import com.sydevo.huichenghang.util.Progress_Dialog;

import java.util.List;

import org.json.JSONObject;

/**
 * 求租
 */
public class ReleaseForRentFragment extends Fragment implements OnClickListener {
	public static final int REQUESTFORIMAGE = 1;

	/**
	 * Set to the hosting activity in onCreateView and used for every toast, including those shown
	 * from mHandler.
	 */
	private Context mContext;
	private View root;
	/**
	 * area1/area2 and rent1/rent2 are the lower and upper bounds of a range, sent as
	 * areasmall/areabig and pricesmall/pricebig.
	 */
	private EditText area1, area2, rent1, rent2, descInput, brandInput, connectorInput, phoneInput;

	private List<String> picPaths;
	private Button btn_1;
	/**
	 * Each TextView's tag holds the value chosen for its selector row, and a null tag means
	 * nothing has been chosen. The tags of text1 to text3 are split on a comma in doUpload, while
	 * the tag of text4 is sent whole as the label.
	 */
	private TextView text1,text2,text3,text4;
	/**
	 * Never assigned in this class, so it stays null. Java passes the reference by value, so an
	 * assignment inside the popup helper does not change this field.
	 */
	private PopupWindow popupWindow = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mContext = getActivity();
		// Every lookup in initView goes through root, so initView must run after this inflate.
		root = inflater.inflate(R.layout.release_store_for_rent_layout, null);
		initView();
		return root;
	}

	/**
	 * The rows are reused include layouts that share child ids (select, labelname, alertview, ext,
	 * input, input2), so each lookup is first scoped to its include view. The label texts set here
	 * replace whatever the shared layout defines.
	 */
	private void initView() {
		btn_1= (Button) root.findViewById(R.id.btn_1);
        // The submit button gets a red selector background, white text and this fragment as its
        // listener, so its taps reach onClick.
        btn_1.setBackgroundResource(R.drawable.red_click_selector_rect);
        btn_1.setTextColor(Color.parseColor("#FFFFFF"));
        btn_1.setText(R.string.release_text_24);
        btn_1.setOnClickListener(this);
		View viewSelector1 = root.findViewById(R.id.include_1);
		
		text1 = (TextView) viewSelector1.findViewById(R.id.select);
		viewSelector1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickedSelector(1, v,text1);
			}
		});
		
		View viewSelector2 = root.findViewById(R.id.include_2);
		text2=(TextView) viewSelector2.findViewById(R.id.select);
		viewSelector2.findViewById(R.id.alertview).setVisibility(View.INVISIBLE);
		((TextView) viewSelector2.findViewById(R.id.labelname)).setText("地        铁");
		viewSelector2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickedSelector(2, v,text2);
			}
		});
		
		View viewSelector3=root.findViewById(R.id.include_3);
		text3=(TextView) viewSelector3.findViewById(R.id.select);
		((TextView) viewSelector3.findViewById(R.id.labelname)).setText("行        业");
		viewSelector3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickedSelector(3, v,text3);
			}
		});
		
        View viewInput1 = root.findViewById(R.id.include4_1);
		viewInput1.findViewById(R.id.alertview).setVisibility(View.INVISIBLE);
		((TextView) viewInput1.findViewById(R.id.labelname)).setText("品        牌");
		((TextView) viewInput1.findViewById(R.id.ext)).setText("");
		brandInput = (EditText) viewInput1.findViewById(R.id.input);
		brandInput.setHint("");

		View viewLabel = root.findViewById(R.id.include_4);
		text4=(TextView) viewLabel.findViewById(R.id.select);
		viewLabel.findViewById(R.id.alertview).setVisibility(View.INVISIBLE);
		((TextView) viewLabel.findViewById(R.id.labelname)).setText("标        签");
		((TextView) viewLabel.findViewById(R.id.select)).setText("最多可选4个");
		viewLabel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickedSelector(4, v,text4);
			}
		});

		// A single include row carries two inputs, the lower and upper area bounds.
		View viewMoneyInput1 = root.findViewById(R.id.include3_1);
		area1 = (EditText) viewMoneyInput1.findViewById(R.id.input);
		area2 = (EditText) viewMoneyInput1.findViewById(R.id.input2);
		
		View viewMoneyInput2 = root.findViewById(R.id.include3_2);
		((TextView) viewMoneyInput2.findViewById(R.id.labelname)).setText("租        金");
		((TextView) viewMoneyInput2.findViewById(R.id.ext)).setText("元/月  ");
		rent1 = (EditText) viewMoneyInput2.findViewById(R.id.input);
		rent2 = (EditText) viewMoneyInput2.findViewById(R.id.input2);

		descInput = (EditText) root.findViewById(R.id.include2_1).findViewById(R.id.input);
		descInput.setHint("30字内");
		
		View viewInput4 = root.findViewById(R.id.include4_2);
		viewInput4.findViewById(R.id.alertview).setVisibility(View.VISIBLE);
		((TextView) viewInput4.findViewById(R.id.labelname)).setText("联  系  人");
		((TextView) viewInput4.findViewById(R.id.ext)).setText("");
		connectorInput = (EditText) viewInput4.findViewById(R.id.input);
		connectorInput.setHint("");

		View viewInput5 = root.findViewById(R.id.include4_3);
		viewInput5.findViewById(R.id.alertview).setVisibility(View.VISIBLE);
		((TextView) viewInput5.findViewById(R.id.labelname)).setText("手  机  号");
		((TextView) viewInput5.findViewById(R.id.ext)).setText("");
		phoneInput = (EditText) viewInput5.findViewById(R.id.input);
		phoneInput.setHint("");
	}
 
	/** 绑定弹窗 */
	private void onClickedSelector(int type, View anchor,TextView textView) {
		// The final argument 4 is the release type (求租), which picks the label list.
		PopupWindow1.showFavWindow(anchor,popupWindow,getActivity(),textView,type,4);
	}

	/**
	 * The checks run in order, and a failing check shows its toast and breaks out of the switch,
	 * so only the first missing field is reported. doUpload runs only when all seven checks pass,
	 * and brand, description and labels are not checked. Example: with all three selectors chosen,
	 * area1 filled and area2 empty, the user sees the area toast even if rent and phone are also
	 * empty.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_1:
			if (text1.getTag()==null) {
				Toast.makeText(mContext, "请选择区域", Toast.LENGTH_SHORT).show();
				break;
			}
			if (text2.getTag()==null) {
				Toast.makeText(mContext, "请选择地铁",Toast.LENGTH_SHORT).show();
				break;
			}
			if (text3.getTag()==null) {
				Toast.makeText(mContext, "请选择行业",Toast.LENGTH_SHORT).show();
				break;
			}
			// Only emptiness is tested here, not whether the text is a number.
			if (area1.getText().toString().equals("") || area2.getText().toString().equals("")) {
				Toast.makeText(mContext, "请输入面积",Toast.LENGTH_SHORT).show();
				break;
			}
			if (rent1.getText().toString().equals("") || rent2.getText().toString().equals("")) {
				Toast.makeText(mContext, "请输入租金",Toast.LENGTH_SHORT).show();
				break;
			}
			if (connectorInput.getText().toString().equals("")) {
				Toast.makeText(mContext, "请输入联系人",Toast.LENGTH_SHORT).show();
				break;
			}
			if (phoneInput.getText().toString().equals("")) {
				Toast.makeText(mContext, "请输入手机号",Toast.LENGTH_SHORT).show();
				break;
			}
			doUpload();
			break;
		}
	}

	/** 上传数据 */
	public void doUpload() {
		// The four values read from shared storage by index are passed on as the region, uid,
		// token and time fields of the request.
		String region=AssignShared.fetchStringShared(getActivity(),4);
		String uid= AssignShared.fetchStringShared(getActivity(),1);
		String token=AssignShared.fetchStringShared(getActivity(),5);
		String time=AssignShared.fetchStringShared(getActivity(),6);
		
		// Each selector tag is split into two comma-separated parts. For a tag "12,34" on text1,
		// regionid becomes "12" and businessid becomes "34". onClick has already made sure these
		// three tags are not null.
		String[] s1=((String)text1.getTag()).split(",");
    	String regionid=s1[0];
    	String businessid=s1[1];
    	String[] s2=((String)text2.getTag()).split(",");
    	String metro_line=s2[0];
    	String metro_station=s2[1];
    	String[] s3=((String)text3.getTag()).split(",");
    	String industryid_fri=s3[0];
    	String industryid_sec=s3[1];
    	
    	String brand=brandInput.getText().toString();
 		String house_label="";
 		if(text4.getTag()!=null) house_label=(String)text4.getTag();
 		String areasmall=area1.getText().toString();
 		String areabig=area2.getText().toString();
 		String pricesmall=rent1.getText().toString();
 		String pricebig=rent2.getText().toString();
 		String descs=descInput.getText().toString();
 		String connector=connectorInput.getText().toString();
 		String connector_phone=phoneInput.getText().toString();
		
		// mHandler closes this dialog in both its success and failure branches.
		Progress_Dialog.show(getActivity());
		uploadMsg(region,regionid,businessid,metro_line,metro_station,industryid_fri,industryid_sec,brand,house_label,
				areasmall, areabig, pricesmall, pricebig, descs, connector, connector_phone,
				uid, token, time);
	}
	
	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that constructs
	 * the fragment. The worker thread in uploadMsg posts to it, so the dialog, toasts and
	 * startActivity run on that looper's thread rather than on the worker.
	 */
	private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
        	// A reply that arrives after the user left the screen has no screen left to answer.
        	if(!isAdded()){
        		return;
        	}
        	// arg1 carries the result code from uploadMsg. Only 1 counts as success, and any other
        	// value, including the 3 left when the request throws, shows the retry toast.
        	if(msg.arg1==1){
        		Progress_Dialog.diss(getActivity());
        		PageViews.getInstance().exit("ReleaseSucActivity");
        		Intent intent=new Intent(getActivity(),ReleaseSucActivity.class);
				// frameType 4 matches the release type passed to the popup helper and the tab
				// number ReleaseFragment uses for this form.
				intent.putExtra("frameType",4);
        		getActivity().startActivity(intent);
        	}
        	else{
        		Progress_Dialog.diss(getActivity());
        		Toast.makeText(mContext, "请重试", Toast.LENGTH_SHORT).show();
        	}
        }
    };
	

	/**
	 * The network work runs off the calling thread and reports back only through mHandler, so the
	 * request is not finished when this method returns.
	 */
	public void uploadMsg(final String region,final String regionid,final String businessid, 
			final String metro_line, final String metro_station,
		    final String industryid_fri, final String industryid_sec,
		    final String brand, final String house_label,
			final String areasmall, final String areabig, final String pricesmall, 
			final String pricebig,  final String descs, final String connector,
			final String  connector_phone, final String uid, final String token,
			final String time) {
		new Thread() {
			public void run() {
				// Starts at 3, so an exception while building the JSON or during the request
				// leaves a non-success code for the handler.
				int res=3;
				try {

					JSONObject infos=new JSONObject();
					infos.put("region", region);
					infos.put("connector", connector);
					infos.put("phone", connector_phone);
					// typeid is sent as a fixed 0 for every request from this form.
					infos.put("typeid", 0);
					infos.put("regionid", regionid);
					infos.put("businessid", businessid);
					infos.put("metro_line", metro_line);
					infos.put("metro_station", metro_station);
					infos.put("industry_fri", industryid_fri);
					infos.put("industry_sec", industryid_sec);
					infos.put("shop", brand);
					infos.put("areasmall", areasmall);
					infos.put("areabig", areabig);
					infos.put("pricesmall", pricesmall);
					infos.put("pricebig", pricebig);
					infos.put("label", house_label);
					infos.put("descs", descs);
					infos.put("uid", uid);
					infos.put("token", token);
					infos.put("time", time);
					
					// The server call receives all the fields nested under a single "info" key
					// rather than at the top level.
					JSONObject json=new JSONObject();
					json.put("info", infos);
					
					res=OtherJSON.doRentPurchase(getActivity(), json);
				} catch (Exception e) {
					
				}
				// The message is sent after the try block, so the handler hears back whether the
				// request succeeded, failed or threw.
				Message m=new Message();
				m.arg1=res;
				mHandler.sendMessage(m);
				
			}

			
		}.start();

	}
}
