/*
 * Screen that collects shop search criteria under three segment tabs and then shows a list of
 * matching shops. onCreate checks a stored string from AssignShared. If that string is empty, the
 * login page opens, and initView runs only once onActivityResult sees a non-empty value; otherwise
 * the activity finishes. initView wires the selector rows and inputs, and each tab switch
 * relabels, shows or hides rows of the same layout. Submitting hides the form and fills the data
 * array right away, then posts the activity itself to a Handler so run() later builds the list
 * from that array; item taps read the same array by position.
 */
package com.sydevo.huichenghang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.activity.login.LoginActivity;
import com.sydevo.huichenghang.adapter.StoreListAdapter;
import com.sydevo.huichenghang.bean.StoreListDataStruct;
import com.sydevo.huichenghang.bean.TestInfo;
import com.sydevo.huichenghang.ui.LoadingLinearLayout;
import com.sydevo.huichenghang.ui.MatchDialog;
import com.sydevo.huichenghang.ui.SegmentControlView;
import com.sydevo.huichenghang.ui.SegmentControlView.OnSegmentTabClickedListener;
import com.sydevo.huichenghang.util.AssignShared;
import com.sydevo.huichenghang.util.PageViews;

import java.util.ArrayList;

public class MatchActivity extends Activity implements OnClickListener,
		OnSegmentTabClickedListener, Runnable, OnItemClickListener {
	private MatchDialog dialog;
	/**
	 * Option list handed to MatchDialog; built in initView with 14 entries whose ids run 1 to 14.
	 */
	private ArrayList<TestInfo> item;
	private SegmentControlView segmentView;
	/**
	 * Records the selected segment, 0 to 2, as set in onClicked.
	 */
	private int tabIndex = 0;
	private EditText text;
	/**
	 * rent1/rent2 and total1/total2 are both taken from the input and input2 fields of the
	 * include3_2 row, so after initTab3 they refer to the same widgets.
	 */
	private EditText rent1;
	private EditText rent2;
	private EditText area1;
	private EditText area2;
	private EditText transfer1;
	private EditText transfer2;
	private EditText total1;
	private EditText total2;
	private TextView submit;
	private ScrollView scrollSelect;
	private ListView listView;
	private LoadingLinearLayout root;
	/**
	 * Created in initView on the UI thread, so the delayed run() also executes on that thread.
	 */
	private Handler mHandler;
	private TextView matchCount;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.match_layout);
		// An empty stored string is treated as logged out.
		boolean login = !AssignShared.fetchStringShared(MatchActivity.this, 1)
				.equals("");
		if (!login)// 没有登录
		{
			// Calls PageViews exit with the login page's key before a fresh LoginActivity is
			// started.
			PageViews.getInstance().exit("LoginActivity");
			Intent intent = new Intent(MatchActivity.this,
					LoginActivity.class);
			// Request code 8 must match the check in onActivityResult.
			startActivityForResult(intent, 8);
		} else {
			initView();
		}
	};
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	// resultCode is not consulted; login state is read again from shared storage instead.
    	if (requestCode==8)
    	{
    		
    		 boolean login = !AssignShared.fetchStringShared(
    				 MatchActivity.this, 1).equals("");
			if (login) {
				// Views and click listeners are only wired here, so before login the layout is
				// shown but submit and the rows do nothing.
				initView();
			} else {
				// Still logged out after returning from login, so the screen closes.
				finish();
	 
	    	}
			
			
    	}
    }
	private void initTitle() {
		findViewById(R.id.location_btn).setVisibility(View.GONE);
		findViewById(R.id.back_btn).setOnClickListener(this);
		((TextView) findViewById(R.id.head_title)).setText(R.string.home_index_5);
	}

	/**
	 * Must run before any submit or tab click, since it creates mHandler and root and attaches
	 * every listener used later.
	 */
	private void initView() {
		mHandler=new Handler();
		root=(LoadingLinearLayout) findViewById(R.id.root);
		item = new ArrayList<TestInfo>();
		TestInfo t = new TestInfo();
		t.name = "东区";
		t.id = 1;
		item.add(t);
		t = new TestInfo();
		t.name = "西区";
		t.id = 2;
		item.add(t);
		t = new TestInfo();
		t.name = "东区";
		t.id = 3;
		item.add(t);
		t = new TestInfo();
		t.name = "东区";
		t.id = 4;
		item.add(t);
		t = new TestInfo();
		t.name = "东区";
		t.id = 5;
		item.add(t);
		t = new TestInfo();
		t.name = "西区";
		t.id = 6;
		item.add(t);
		t = new TestInfo();
		t.name = "东区";
		t.id = 7;
		item.add(t);
		t = new TestInfo();
		t.name = "西区";
		t.id = 8;
		item.add(t);
		t = new TestInfo();
		t.name = "东区";
		t.id = 9;
		item.add(t);
		t = new TestInfo();
		t.name = "西区";
		t.id = 10;
		item.add(t);
		t = new TestInfo();
		t.name = "东区";
		t.id = 11;
		item.add(t);
		t = new TestInfo();
		t.name = "西区";
		t.id = 12;
		item.add(t);
		t = new TestInfo();
		t.name = "东区";
		t.id = 13;
		item.add(t);
		t = new TestInfo();
		t.name = "西区";
		t.id = 14;
		item.add(t);

		// The title bar is set up only after login succeeds, together with the rest of the views.
		initTitle();
		listView=(ListView) findViewById(R.id.match_list);
		scrollSelect=(ScrollView) findViewById(R.id.match_select);
		submit = (TextView) findViewById(R.id.submit);
		submit.setOnClickListener(this);
		segmentView = (SegmentControlView) findViewById(R.id.segmentView);
		segmentView.setOnSegmentTabClickedListener(this);
		segmentView.setSegments(new String[] { "我要租铺", "我要转店", "我要买铺" });

		View dialogItem = findViewById(R.id.include_1);
		// Each selector row opens the shared MatchDialog aimed at that row's select TextView.
		dialogItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickIncludeView(1, v.findViewById(R.id.select));

			}
		});
		dialogItem = findViewById(R.id.include_2);
		dialogItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickIncludeView(2, v.findViewById(R.id.select));

			}
		});
		// dialogItem still points at include_2 here, so only the second row loses its alert icon
		// and gets the subway label.
		dialogItem.findViewById(R.id.alertview).setVisibility(View.INVISIBLE);
		((TextView) dialogItem.findViewById(R.id.labelname))
				.setText("地        铁");
		dialogItem=findViewById(R.id.include3_1);
		area1=(EditText) dialogItem.findViewById(R.id.input);
		area2=(EditText) dialogItem.findViewById(R.id.input2);
		dialogItem = findViewById(R.id.include_4);
		((TextView) dialogItem.findViewById(R.id.labelname)).setText("标签选择");
		dialogItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickIncludeView(4, v.findViewById(R.id.select));

			}
		});
		// text is the single input of include2_1; the other rows use the two-field input/input2
		// pair for a range.
		dialogItem = findViewById(R.id.include2_1);
		text=(EditText) dialogItem.findViewById(R.id.input);
		// The layout starts in tab 0, matching the initial tabIndex of 0.
		initTab1();
	}

	/**
	 * The dialog is created once and reused, so every row gets the same item list; only the
	 * TextView that receives the choice is swapped before each show.
	 */
	private void onClickIncludeView(int index, View select) {
		if(dialog==null)
		{
		dialog = new MatchDialog(this, R.style.chooseCityDialog, item, 1);
		}
		dialog.setTextView((TextView) select);
		dialog.show();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.submit:
			// Hides the form and fills data at once; the list only appears when run() fires 2000
			// ms later.
			startLoading();
			// results are shown from run() after a short delay
			mHandler.postDelayed(this, 2000L);
			break;
		}
	}

	/**
	 * Hides the business-state and transfer-fee rows and their dividers, and labels include3_2 as
	 * rent in yuan per month.
	 */
	private void initTab1() {
		findViewById(R.id.divideLine_1).setVisibility(View.GONE);
		findViewById(R.id.divideLine_2).setVisibility(View.GONE);
		findViewById(R.id.include_3).setVisibility(View.GONE);
		findViewById(R.id.include3_3).setVisibility(View.GONE);
		View view=findViewById(R.id.include3_2);
	((TextView) view.findViewById(R.id.labelname)).setText("租        金");
		((TextView) view.findViewById(R.id.ext)).setText("元/月  ");
		rent1=(EditText) view.findViewById(R.id.input);
		rent2=(EditText) view.findViewById(R.id.input2);
	}
	private void initTab2() {
		// Resets to the tab 0 layout first, then shows the dividers and the two extra rows again.
		initTab1();
		findViewById(R.id.divideLine_1).setVisibility(View.VISIBLE);
		findViewById(R.id.divideLine_2).setVisibility(View.VISIBLE);
		// include3_3 is repurposed as the transfer-fee range in units of 10,000.
		View view=findViewById(R.id.include3_3);
		view.setVisibility(View.VISIBLE);
		view.findViewById(R.id.alertview).setVisibility(View.INVISIBLE);
		((TextView) view.findViewById(R.id.labelname)).setText("转  让  费");
		((TextView) view.findViewById(R.id.ext)).setText("万        ");
		transfer1=(EditText) view.findViewById(R.id.input);
		transfer2=(EditText) view.findViewById(R.id.input2);
		view=findViewById(R.id.include_3);
		view.setVisibility(View.VISIBLE);
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickIncludeView(3, v.findViewById(R.id.select));


			}
		});
		view.findViewById(R.id.alertview).setVisibility(View.INVISIBLE);
		((TextView) view.findViewById(R.id.labelname)).setText("经营状态");
	}
	/**
	 * Hides the same rows as tab 0 but relabels include3_2 as total sale price, so rent and total
	 * share that row's inputs.
	 */
	private void initTab3()
	{
		findViewById(R.id.divideLine_1).setVisibility(View.GONE);
		findViewById(R.id.divideLine_2).setVisibility(View.GONE);
		findViewById(R.id.include_3).setVisibility(View.GONE);
		findViewById(R.id.include3_3).setVisibility(View.GONE);
		View view=findViewById(R.id.include3_2);
		((TextView) view.findViewById(R.id.labelname)).setText("销售总价");
		((TextView) view.findViewById(R.id.ext)).setText("万        ");
		total1=(EditText) view.findViewById(R.id.input);
		total2=(EditText) view.findViewById(R.id.input2);
	}
	@Override
	public void onClicked(int index) {
		switch (index) {
		case 0:
			tabIndex = 0;
			initTab1();
			break;
		case 1:
			tabIndex = 1;
			initTab2();
			break;
		case 2:
			tabIndex = 2;
			initTab3();
			break;
		}
	}
	/**
	 * Submit is hidden here, which keeps it from being tapped again while the delayed run() is
	 * pending.
	 */
	private void startLoading()
	{
		scrollSelect.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		findViewById(R.id.submit_pre).setVisibility(View.GONE);
		submit.setVisibility(View.GONE);
		root.startLoading();
		loadingData();
	}
	private void loadingData()
	{
		
		// Nine fixed entries; endLoading reads data.length and the adapter reads this array, so it
		// must be filled before run() fires.
		data=new StoreListDataStruct[9];
		String[] types1=new String []{"公交站","带餐饮功能"};
		String[] types2=new String []{"带餐饮功能","购物","看电影娱乐场所"};
		String[] types3=new String []{"住宿","带餐饮功能"};

		data[0]=new StoreListDataStruct("http://shop-images.example/temp1/1.jpg","沙井万科新铺出租","钻石VIP","深圳",2000,150,types1,"西餐厅",1000,2);
		data[1]=new StoreListDataStruct("http://shop-images.example/temp1/2.jpg","沙井中心区旺铺招租","钻石VIP","深圳",1500,120,types2,"中餐厅",1200,2);
		data[2]=new StoreListDataStruct("http://shop-images.example/temp1/3.jpg","万科翡丽金街170平餐饮铺急租","钻石VIP","深圳",1200,100,types3,"咖啡厅",1100,2);
		data[3]=new StoreListDataStruct("http://shop-images.example/temp1/4.jpg","阿里之门便利店","钻石VIP","深圳",2000,150,types1,"西餐厅",1000,2);
		data[4]=new StoreListDataStruct("http://shop-images.example/temp1/5.jpg","免转手费餐饮旺铺直租","钻石VIP","深圳",1500,120,types2,"中餐厅",1200,2);
		data[5]=new StoreListDataStruct("http://shop-images.example/temp1/6.jpg","万科沙井餐饮铺直租","钻石VIP","深圳",1200,100,types3,"咖啡厅",1100,2);
		data[6]=new StoreListDataStruct("http://shop-images.example/temp1/7.jpg","沙井中心区商铺招租","钻石VIP","深圳",2000,150,types1,"西餐厅",1000,2);
		data[7]=new StoreListDataStruct("http://shop-images.example/temp1/8.jpg","沙井老街餐饮旺铺直租","钻石VIP","深圳",1500,120,types2,"中餐厅",1200,2);
		data[8]=new StoreListDataStruct("http://shop-images.example/temp1/9.jpg","万科翡丽郡业主直租","钻石VIP","深圳",1200,100,types3,"咖啡厅",1100,2);

		
		
	}
	private StoreListDataStruct[] data;
	private void endLoading()
	{
		root.endLoading();
		findViewById(R.id.match_alert_message).setVisibility(View.VISIBLE);
		findViewById(R.id.tips).setVisibility(View.VISIBLE);
		findViewById(R.id.tips_blow_divider).setVisibility(View.VISIBLE);
		matchCount=(TextView) findViewById(R.id.match_count);
		listView.setVisibility(View.VISIBLE);
		// Shows the array length as text, 9 for the entries built in loadingData.
		matchCount.setText(data.length+"");
		StoreListAdapter mAdapter = new StoreListAdapter(this,data);	
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		
	}
	/**
	 * Called by mHandler after the 2000 ms delay posted in onClick.
	 */
	@Override
	public void run() {
		endLoading();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes data directly because the adapter was built on the same array; e.g. the
		// third row reads data[2].type.
		Intent i=new Intent(this,StoreDetailActivity.class);
		i.putExtra("type", data[position].type);
		startActivity(i);
	}
}
