/*
 * Shows the detail page of one shop listing, chosen by the "type" and "id" intent extras; types 1,
 * 2, 3 and 4 each select a layout variant. onCreate shows a progress dialog, and gainInfo fetches
 * the listing on a background thread into the shared releaseDetail object. The result comes back
 * through MyHandler on the main thread, which only then builds the views with initView, fills them
 * with updatePageData and records the visit with uploadMyFootPrint. Clicks on the header, the
 * popups and the bottom buttons all go through the one onClick switch. Collecting is done on the
 * device when no user id is stored, and otherwise by the collect thread, whose outcome also
 * returns through MyHandler.
 */
package com.sydevo.huichenghang.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanritra.huichenghang.json.HouseJSON;
import com.lanritra.huichenghang.json.OtherJSON;
import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.activity.login.LoginActivity;
import com.sydevo.huichenghang.bean.ReleaseDetail;
import com.sydevo.huichenghang.ui.BannerView;
import com.sydevo.huichenghang.ui.ShowDialogWindow;
import com.sydevo.huichenghang.util.AssignShared;
import com.sydevo.huichenghang.util.GlobalSettings;
import com.sydevo.huichenghang.util.PageViews;
import com.sydevo.huichenghang.util.Progress_Dialog;

import java.math.BigDecimal;

import org.json.JSONObject;

public class StoreDetailActivity extends Activity implements View.OnClickListener{
	
	private View backBtn;
	/**
	 * Created in onCreate on the main thread, so the messages that worker threads post are handled
	 * on the UI thread, where views may be touched.
	 */
	private MyHandler handler;
	private LinearLayout scrollRoot;
	private BannerView banner;
	/**
	 * Filled in place by HouseJSON.synchronization on the load thread and read by the UI only
	 * after MyHandler gets the load message; the collection button also toggles its isCollected
	 * flag.
	 */
	private ReleaseDetail releaseDetail = new ReleaseDetail();
	private PopupWindow popupWindow = null;
	private View collection,share,watchHouse,talk;
	private String title;
	private int id,type;
	/**
	 * popup serves the talk and watch-house buttons of types 1, 2 and 4; popup_coupon is built
	 * only for type 3, so each stays null in the other types.
	 */
	private PopupWindow popup,popup_coupon;
	private ImageView popup_talk,popup_information;
	private final  int STATE_TALK = 1;
	private final  int STATE_WATCHHOUSE = 2;
	private TextView couponImage;
	/**
	 * Set to STATE_TALK or STATE_WATCHHOUSE when the matching button opens popup;
	 * popup_information only sends an SMS in STATE_WATCHHOUSE.
	 */
	private int nowState;
	private View popup_information_temp;
	/**
	 * Marks collection results; load results are sent with what left at 0, which is how MyHandler
	 * tells the two kinds apart.
	 */
	private static final int COLLECTION_FLAG = 0x0a;
	/**
	 * Four fixed label views; updateLabel shows and fills one per entry of releaseDetail.lable,
	 * and the rest keep their layout visibility.
	 */
	private TextView[] labels;
	private ScrollView store_scroll;
	private TextView turnaround,turnaround_detail;
	private TextView unitprice,unitprice_detail;
	private TextView history,history_detail,area,area_detail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_rent_detail_layout);
		title=getIntent().getStringExtra("title");
		type = getIntent().getIntExtra("type", 1);//默认请求出租
		id = getIntent().getIntExtra("id", 1);
		// The dialog stays up until MyHandler dismisses it after the load result, whether the load
		// succeeded or failed.
		Progress_Dialog.show(this);
		handler = new MyHandler();
		// Views are not set up here; initView waits until the data has loaded.
		gainInfo();
	}
	
	/**
	 * Builds the request from type, id and, when a user id is stored, uid, and lets
	 * HouseJSON.synchronization fill releaseDetail. res starts at 2, so any exception while
	 * building or sending the request reaches MyHandler as a failure; only 1 leads to the page
	 * being built.
	 */
	protected void gainInfo(){
		new Thread(){
			public void run() {
				int res=2;
				try{
					JSONObject j = new JSONObject();
					j.put("type_new", type);
					j.put("id", id);
					// This local shadows the listing id field; it holds the value stored under key
					// 1, which is sent as uid only when non-empty.
					String id=AssignShared.fetchStringShared(StoreDetailActivity.this, 1);
					if(!id.equals("")){
						j.put("uid", id);
					}
					res=HouseJSON.synchronization(StoreDetailActivity.this,j,releaseDetail,type);
				}catch(Exception e){
					
				}
				// The message keeps what at 0, so MyHandler takes it as the load result rather
				// than a collection result.
				Message m = new Message();
			    Bundle b = new Bundle();
			    b.putInt("res", res);
			    m.setData(b);
			    handler.sendMessage(m);
			}
		}.start();
	}

	/**
	 * Writes releaseDetail into the views chosen by type. It must run after initView, which
	 * creates banner and labels and, for type 4, binds unitprice, history_detail and
	 * turnaround_detail, all written here. Types 1 and 2 differ only in type 2 also showing the
	 * transfer fee; type 3 shows a price range and new-development fields instead of area and
	 * history.
	 */
	private void updatePageData(){
		if(type==1){
			//租金
			((TextView)findViewById(R.id.store_rent_detail_address)).setText(releaseDetail.title);
			// Amounts under 10000 show in yuan. Larger ones are divided by 10000 and shown in 万
			// to two decimals, rounded half up, without trailing zeros: 25000 shows 2.5, 14000 1.4.
			if(releaseDetail.money<10000){
				((TextView)findViewById(R.id.store_rent_detail_money)).setText("租金："+releaseDetail.money+"元/月");
			}else{
				// Going through String.valueOf gives BigDecimal the float's short printed form,
				// such as 2.5, rather than its full binary expansion.
				BigDecimal money = new BigDecimal(String.valueOf((float)releaseDetail.money/10000));
				money=money.setScale(2,BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
				((TextView)findViewById(R.id.store_rent_detail_money)).setText("租金："+money.toPlainString()+"万/月");
			}
			((TextView)findViewById(R.id.store_rent_detail_updateTime)).setText("更新于："+releaseDetail.time);
			((TextView)findViewById(R.id.store_rent_detail_msgNumber)).setText(releaseDetail.infoNumber);
			updateLabel();
			((TextView) findViewById(R.id.businessCircle_detail)).setText(releaseDetail.region);
			((TextView) findViewById(R.id.underline_detail)).setText(releaseDetail.metro);
			((TextView) findViewById(R.id.project_detail)).setText(releaseDetail.proName);
			((TextView) findViewById(R.id.address_detail)).setText(releaseDetail.address);
			((TextView) findViewById(R.id.area_detail)).setText(releaseDetail.coveredArea+"m²");
			((TextView) findViewById(R.id.history_detail)).setText(releaseDetail.history);
			((TextView) findViewById(R.id.desc_detail)).setText(releaseDetail.info);
			showBadges(type,releaseDetail.auditState,releaseDetail.certify);
			banner.updateBanner(releaseDetail.msgs, releaseDetail.picUrls);
		}else if(type==2){
			//转让
			((TextView)findViewById(R.id.store_rent_detail_address)).setText(releaseDetail.title);
			// Same 元 or 万 formatting as the rent branch above.
			if(releaseDetail.money<10000){
				((TextView)findViewById(R.id.store_rent_detail_money)).setText("租金："+releaseDetail.money+"元/月");
			}else{
				BigDecimal money = new BigDecimal(String.valueOf((float)releaseDetail.money/10000));
				money=money.setScale(2,BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
				((TextView)findViewById(R.id.store_rent_detail_money)).setText("租金："+money.toPlainString()+"万/月");
			}
			((TextView)findViewById(R.id.store_rent_detail_updateTime)).setText("更新于："+releaseDetail.time);
			((TextView)findViewById(R.id.store_rent_detail_msgNumber)).setText(releaseDetail.infoNumber);
			updateLabel();
			((TextView) findViewById(R.id.businessCircle_detail)).setText(releaseDetail.region);
			((TextView) findViewById(R.id.underline_detail)).setText(releaseDetail.metro);
			((TextView) findViewById(R.id.project_detail)).setText(releaseDetail.proName);
			((TextView) findViewById(R.id.address_detail)).setText(releaseDetail.address);
			((TextView) findViewById(R.id.area_detail)).setText(releaseDetail.coveredArea+"m²");
			((TextView) findViewById(R.id.history_detail)).setText(releaseDetail.history);
			((TextView) findViewById(R.id.desc_detail)).setText(releaseDetail.info);
			((TextView) findViewById(R.id.turnaround_detail)).setText(releaseDetail.transferFee+"元");
			showBadges(type,releaseDetail.auditState,releaseDetail.certify);
			banner.updateBanner(releaseDetail.msgs, releaseDetail.picUrls);
		}
		if(type==4){
			((TextView)findViewById(R.id.store_rent_detail_address)).setText(releaseDetail.title);
			// Same formatting, but as a total price per unit: 1234567 becomes 123.4567 and is
			// shown as 123.46万/套.
			if(releaseDetail.money<10000){
				((TextView)findViewById(R.id.store_rent_detail_money)).setText("总价："+releaseDetail.money+"元/套");
			}else{
				BigDecimal money = new BigDecimal(String.valueOf((float)releaseDetail.money/10000));
				money=money.setScale(2,BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
				((TextView)findViewById(R.id.store_rent_detail_money)).setText("总价："+money.toPlainString()+"万/套");
			}
			((TextView)findViewById(R.id.store_rent_detail_updateTime)).setText("更新于："+releaseDetail.time);
			((TextView)findViewById(R.id.store_rent_detail_msgNumber)).setText(releaseDetail.infoNumber);
			updateLabel();
			((TextView) findViewById(R.id.businessCircle_detail)).setText(releaseDetail.region);
			((TextView) findViewById(R.id.underline_detail)).setText(releaseDetail.metro);
			((TextView) findViewById(R.id.project_detail)).setText(releaseDetail.proName);
			((TextView) findViewById(R.id.address_detail)).setText(releaseDetail.address);
			((TextView) findViewById(R.id.area_detail)).setText(releaseDetail.coveredArea+"m²");
			// In type 4 initView gave turnaround the history caption, so releaseDetail.history
			// appears under it, while the history row now carries the rent.
			turnaround_detail.setText(releaseDetail.history);
			((TextView) findViewById(R.id.desc_detail)).setText(releaseDetail.info);
			// A rent of 0 shows 无; any other amount is shown in 元, so 3000 shows 3000元.
			if(releaseDetail.rent==0){
				history_detail.setText("无");
			}else{
				history_detail.setText(releaseDetail.rent+"元");
			}
			unitprice.setText("单价：" + releaseDetail.price +"元/m²");
			showBadges(type,releaseDetail.auditState,releaseDetail.certify);
			banner.updateBanner(releaseDetail.msgs, releaseDetail.picUrls);
		}
		// Type 3 puts the starting total in the title row as sent, in 万 without rescaling, shows
		// price as a text range, and never calls showBadges.
		if(type==3){
			//新铺
			((TextView)findViewById(R.id.store_rent_detail_address)).setText("总价"+releaseDetail.money+"万元起");
			((TextView)findViewById(R.id.store_rent_detail_money)).setText("单价区间："+releaseDetail.price);
			((TextView)findViewById(R.id.store_rent_detail_updateTime)).setText("更新于："+releaseDetail.time);
			((TextView)findViewById(R.id.store_rent_detail_msgNumber)).setText(releaseDetail.infoNumber);
			updateLabel();
			((TextView) findViewById(R.id.businessCircle_detail)).setText(releaseDetail.region);
			((TextView) findViewById(R.id.underline_detail)).setText(releaseDetail.metro);
			((TextView) findViewById(R.id.project_detail)).setText(releaseDetail.proName);
			((TextView) findViewById(R.id.address_detail)).setText(releaseDetail.address);
			((TextView) findViewById(R.id.starttime_detail)).setText(releaseDetail.time1);
			((TextView) findViewById(R.id.new_area_detail)).setText(releaseDetail.areaRegion);
			((TextView) findViewById(R.id.new_type_detail)).setText(releaseDetail.mType);
			((TextView) findViewById(R.id.new_status_detail)).setText(releaseDetail.mState);
			((TextView) findViewById(R.id.new_value_detail)).setText(releaseDetail.corevalue);
			((TextView) findViewById(R.id.new_count_detail)).setText(releaseDetail.houseNum+"间商铺");
			((TextView) findViewById(R.id.desc_detail)).setText(releaseDetail.info);
			((TextView) findViewById(R.id.new_consult_text)).setText("我要咨询："+releaseDetail.phone1);
			banner.updateBanner(releaseDetail.msgs, releaseDetail.picUrls);
		}
	}
	
	/**
	 * Shows or hides the verified badge when auditState is 1 and the certified image when certify
	 * is "1", for every type but 3; both choices are read from releaseDetail's own fields.
	 */
	private void showBadges(int mType,int verify,String certify){
		if(mType!=3){
			if(releaseDetail.auditState==1){//验证
				findViewById(R.id.store_rent_detail_vaild).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.store_rent_detail_vaild).setVisibility(View.GONE);
			}
			if(releaseDetail.certify.equals("1")){//已认证
				findViewById(R.id.vaild_image).setVisibility(View.VISIBLE);
			} else{
				findViewById(R.id.vaild_image).setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Needs labels built by initView first; an empty lable array leaves all four labels as they
	 * are.
	 */
	private void updateLabel(){
		for(int i=0;i<releaseDetail.lable.length;i++){
			labels[i].setVisibility(View.VISIBLE);
			labels[i].setText(releaseDetail.lable[i]);
		}
	}
	
	/**
	 * Builds the screen once data has arrived: header, keyboard listener, a banner inserted at
	 * index 0 of the scroll root above the layout's own children, the four labels, and then the
	 * per-type parts. Types 1, 2 and 4 get the contact popup and the talk and watch-house buttons;
	 * type 3 gets the coupon popup, hides the bottom bar and badges, and inflates its two view
	 * stubs.
	 */
	private void initView(){
		initTitle();
		listenKeyBoard();
		store_scroll = (ScrollView) findViewById(R.id.store_scroll);
		store_scroll.setVisibility(View.VISIBLE);
		findViewById(R.id.detail_bottom).setVisibility(View.VISIBLE);
		
		scrollRoot = (LinearLayout)findViewById(R.id.store_rent_detail_root);
		banner = new BannerView(this,GlobalSettings.BANNER_HEIGHT_BIG,4);
		LinearLayout.LayoutParams normalLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		scrollRoot.addView(banner,0,normalLp);
		labels = new TextView[4];
		labels[0]=(TextView)findViewById(R.id.store_detail_label1);
		labels[1]=(TextView)findViewById(R.id.store_detail_label2);
		labels[2]=(TextView)findViewById(R.id.store_detail_label3);
		labels[3]=(TextView)findViewById(R.id.store_detail_label4);
		switch(type){
		case 1://出租
			initPopup();
			talk = findViewById(R.id.talk);
			talk.setOnClickListener(this);
			watchHouse = findViewById(R.id.watchHouse);
			watchHouse.setOnClickListener(this);
			break;
		case 2://转让
			turnaround = (TextView) findViewById(R.id.turnaround);
			turnaround_detail = (TextView) findViewById(R.id.turnaround_detail);
			turnaround.setVisibility(View.VISIBLE);
			turnaround_detail.setVisibility(View.VISIBLE);
			initPopup();
			talk = findViewById(R.id.talk);
			talk.setOnClickListener(this);
			watchHouse = findViewById(R.id.watchHouse);
			watchHouse.setOnClickListener(this);
			break;
		case 3://新铺
			initPopupCoupon();
			area = (TextView) findViewById(R.id.area);
			area_detail = (TextView) findViewById(R.id.area_detail);
			history = (TextView) findViewById(R.id.history);
			history_detail = (TextView) findViewById(R.id.history_detail);
			area.setVisibility(View.GONE);
			area_detail.setVisibility(View.GONE);
			history.setVisibility(View.GONE);
			history_detail.setVisibility(View.GONE);
			
			findViewById(R.id.detail_bottom).setVisibility(View.GONE);
			findViewById(R.id.vaild_image).setVisibility(View.GONE);
			findViewById(R.id.store_rent_detail_vaild).setVisibility(View.GONE);
			View new_consult = findViewById(R.id.new_consult);
			new_consult.setVisibility(View.VISIBLE);
			new_consult.setOnClickListener(this);
			// A ViewStub replaces itself in the hierarchy when inflated, so this branch must not
			// run twice for the same layout.
			ViewStub viewStub1 = (ViewStub) findViewById(R.id.store_new_detail_text_viewstub);
			viewStub1.inflate();
			ViewStub viewStub2 = (ViewStub) findViewById(R.id.store_new_detail_house_viewstub);
			viewStub2.inflate();
			couponImage =(TextView)findViewById(R.id.coupon);
			couponImage.setOnClickListener(this);
			break;
		case 4:
			unitprice = (TextView) findViewById(R.id.store_unitprice);
			unitprice.setVisibility(View.VISIBLE);
			history = (TextView) findViewById(R.id.history);
			history_detail = (TextView) findViewById(R.id.history_detail);
			turnaround = (TextView) findViewById(R.id.turnaround);
			turnaround_detail = (TextView) findViewById(R.id.turnaround_detail);
			turnaround.setVisibility(View.VISIBLE);
			turnaround_detail.setVisibility(View.VISIBLE);
			// Type 4 moves the history caption onto the turnaround row and relabels the history
			// row for rent; updatePageData fills both rows to match.
			turnaround.setText(history.getText());
			turnaround_detail.setTextColor(getResources().getColor(R.color.black));
			history.setText("租金情况  :  ");
			initPopup();
			talk = findViewById(R.id.talk);
			talk.setOnClickListener(this);
			watchHouse = findViewById(R.id.watchHouse);
			watchHouse.setOnClickListener(this);
			break;
		}
	}

	/**
	 * Sets the header title from the title extra for each of the four types, hides the location
	 * button and shows share and collect. The collect caption depends on
	 * releaseDetail.isCollected, so MyHandler sets that flag from local storage before calling
	 * initView.
	 */
	private void initTitle(){
		backBtn=findViewById(R.id.back_btn);
		backBtn.setOnClickListener(this);
		TextView titleV = (TextView)findViewById(R.id.head_title);
		switch(type){
		case 1:
			titleV.setText(title);
			break;
		case 2:
			titleV.setText(title);
			break;
		case 3:
			titleV.setText(title);
			break;
		case 4:
			titleV.setText(title);
			break;
		}
		findViewById(R.id.location_btn).setVisibility(View.GONE);
		findViewById(R.id.shareCollection).setVisibility(View.VISIBLE);
		share = findViewById(R.id.share_btn);
		share.setOnClickListener(this);
		collection = findViewById(R.id.collection_btn);
		collection.setOnClickListener(this);
		TextView t = (TextView) findViewById(R.id.collection_text);
		if (releaseDetail.isCollected) {
			t.setText("已收藏");
		}else{
			t.setText("收藏");
		}
	}
	
	/**
	 * Builds the full-screen contact popup; touching viewtop or viewbottom dismisses it through
	 * onClick, and its two icons lead to a call or an SMS.
	 */
	private void initPopup() {
		View popupView = getLayoutInflater().inflate(R.layout.popup_layout, null);
		popupView.findViewById(R.id.viewtop).setOnClickListener(this);
		popupView.findViewById(R.id.viewbottom).setOnClickListener(this);
		popup_talk = (ImageView) popupView.findViewById(R.id.popup_talk);
		popup_information = (ImageView)popupView.findViewById(R.id.popup_information);
		popup_information_temp = popupView.findViewById(R.id.popup_information_temp);
		popup_talk.setOnClickListener(this);
		popup_information.setOnClickListener(this);
		popup = new PopupWindow(popupView,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,false);
		popup.setFocusable(true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
	
	/**
	 * Full-screen coupon popup for type 3; its input method settings let a soft keyboard appear
	 * over it with the window resized.
	 */
	private void initPopupCoupon(){
		View popupView = getLayoutInflater().inflate(R.layout.coupon_popup_layout, null);
		popupView.findViewById(R.id.view_coupon).setOnClickListener(this);
		popup_coupon = new PopupWindow(popupView,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,false);
		popup_coupon.setFocusable(true);
		popup_coupon.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popup_coupon.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popup_coupon.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
		case R.id.view_coupon:
			popup_coupon.dismiss();
			break;
		case R.id.back_btn:
			finish();
			break;
		case R.id.collection_btn:
			// With no stored user id the collection is toggled on the device by listing id;
			// otherwise the server is asked with the token under key 5 and infoNumber, and
			// MyHandler updates the caption from the reply.
			String id = AssignShared.fetchStringShared(this, 1);
			String token = AssignShared.fetchStringShared(this, 5);
			if(id.equals("")){
				TextView t = (TextView) findViewById(R.id.collection_text);
				if (!releaseDetail.isCollected) {
					releaseDetail.isCollected = true;
					AssignShared.saveCollection(this, releaseDetail.id);
					t.setText("已收藏");
					Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
				}else{
					releaseDetail.isCollected = false;
					AssignShared.deleteCollection(this, releaseDetail.id);
					t.setText("收藏");
					Toast.makeText(this, "取消收藏成功", Toast.LENGTH_SHORT).show();
				}
			}else{
				collect(Integer.parseInt(id),token,releaseDetail.infoNumber);
			}
			break;
		case R.id.viewtop:
		case R.id.viewbottom:
			popup.dismiss();
			break;
		// Both states dial releaseDetail.phone directly with ACTION_CALL.
		case R.id.popup_talk:
			if(nowState==STATE_WATCHHOUSE){
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+releaseDetail.phone));
				startActivity(intent);
			}else{
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+releaseDetail.phone));
				startActivity(intent);
			}
			break;
		case R.id.popup_information:
			// Opens an SMS composer to releaseDetail.phone with an empty body; in the talk state
			// this button does nothing.
			if(nowState==STATE_WATCHHOUSE){
				Uri uri = Uri.parse("smsto:"+releaseDetail.phone);
				Intent sendIntent = new Intent(Intent.ACTION_VIEW,uri);
				sendIntent.putExtra("sms_body", "");
				startActivity(sendIntent);
			}
			break;
		case R.id.coupon:
			String id1 = AssignShared.fetchStringShared(this,1);
			// Without a stored id the login screen opens with request code 9, and onActivityResult
			// shows the coupon popup if an id is stored afterwards.
			if(!id1.equals("")){
				popup_coupon.showAtLocation(scrollRoot, Gravity.BOTTOM, 0, 0);
			}else{
				PageViews.getInstance().exit("LoginActivity");
				Intent intent25 = new Intent(this,LoginActivity.class);
				startActivityForResult(intent25, 9);
			}
			break;
		case R.id.new_consult:
			Intent intent3 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+releaseDetail.phone1));
			startActivity(intent3);
			break;
		case R.id.talk:
			// Talk mode swaps the second icon to chat and hides popup_information_temp before
			// showing the popup centered on the talk button.
			nowState = STATE_TALK;
			popup_information.setImageResource(R.drawable.lease_chat);
			popup_information_temp.setVisibility(View.GONE);
			popup.showAtLocation(talk, Gravity.CENTER, 0, 0);
			break;
		case R.id.watchHouse:
			// Watch-house mode restores the message icon and popup_information_temp and shows the
			// popup at the bottom of the scroll root.
			nowState = STATE_WATCHHOUSE;
			popup_information.setImageResource(R.drawable.lease_information);
			popup_information_temp.setVisibility(View.VISIBLE);
			popup.showAtLocation(scrollRoot, Gravity.BOTTOM, 0, 0);
			break;
		}
	}
	
	/**
	 * Sends uid, token and infonumber to OtherJSON.doCollect on a background thread and reports
	 * the returned code with what set to COLLECTION_FLAG. res starts at 3, so an exception shows
	 * the failure toast; 1 and 2 are read as collected and uncollected, and MyHandler ignores any
	 * other value.
	 */
	private void collect(final int uid, final String token, final String infonumber) {
		new Thread(){
			@Override
			public void run() {
				int res = 3;
				try {
					JSONObject j = new JSONObject();
					 j.put("uid", uid);
					j.put("token",token);
					j.put("infonumber", infonumber);
					res = OtherJSON.doCollect(StoreDetailActivity.this, j);
				} catch (Exception e) {}
				
				Message m = new Message();
				m.what = COLLECTION_FLAG;
			    Bundle b = new Bundle();
			    b.putInt("res", res);
			    m.setData(b);
			    handler.sendMessage(m);
			}
		}.start();
	}
	
	/**
	 * Records the viewed listing: it is kept on the device by id when no user id is stored, and
	 * otherwise posted to the server on a background thread whose result and exceptions are
	 * discarded.
	 */
	private void uploadMyFootPrint() {
		if(AssignShared.fetchStringShared(this, 1).equals("")){
			AssignShared.saveFootprint(StoreDetailActivity.this, releaseDetail.id);
		}else{//已登录就传给服务器
			final int uid = Integer.parseInt(AssignShared.fetchStringShared(this, 1));
			final String token = AssignShared.fetchStringShared(this, 5);
			final String houseid = String.valueOf(releaseDetail.id);
			new Thread(){
				public void run() {
					try {
						JSONObject j = new JSONObject();
						j.put("uid", uid);
						j.put("token", token);
						j.put("houseid", houseid);
						OtherJSON.doFootPrint(StoreDetailActivity.this, j);
					} catch (Exception e) {}
				}
			}.start();
		}
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		if(arg0 == 1 && !AssignShared.fetchStringShared(this, 1).equals("")){
				String id = AssignShared.fetchStringShared(this, 1);
				String token = AssignShared.fetchStringShared(this, 5);
				collect(Integer.parseInt(id),token,releaseDetail.infoNumber);
		}
		if(arg0 == 9 && !AssignShared.fetchStringShared(this, 1).equals("")){
			popup_coupon.showAtLocation(scrollRoot, Gravity.BOTTOM, 0, 0);
		}
	}
	
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler{
		public void handleMessage(Message msg) {
			// A result that comes after the user has left the screen is dropped.
			if(isFinishing()){
				return;
			}
			if(msg.what==COLLECTION_FLAG){
				int res = msg.getData().getInt("res");
				switch(res){
				case 1:
					((TextView)findViewById(R.id.collection_text)).setText("已收藏");
					Toast.makeText(StoreDetailActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					((TextView)findViewById(R.id.collection_text)).setText("收藏");
					Toast.makeText(StoreDetailActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(StoreDetailActivity.this, "操作失败，请重试", Toast.LENGTH_SHORT).show();
					break;
				}
			}else {
				int res = msg.getData().getInt("res");
				if (res == 1) {
					// For a guest the collected flag is rebuilt from the ids saved on the device,
					// compared as strings, so initTitle shows the right caption.
					if(!AssignShared.isLogin(StoreDetailActivity.this)){
						String[] array = AssignShared.getCollection(StoreDetailActivity.this);
						releaseDetail.isCollected = false;
						for(String item:array){
							if(item.equals(releaseDetail.id+"")){
								releaseDetail.isCollected = true;
								break;
							}
						}
					}
					// Order matters: initView creates the views that updatePageData writes, and
					// uploadMyFootPrint needs releaseDetail.id from the loaded data.
					initView();
					updatePageData();
					uploadMyFootPrint();
				}else{
					// Any result other than 1, including the default 2 from an exception, shows
					// the error window and no page content.
					ShowDialogWindow.showSortDisWindow(popupWindow,StoreDetailActivity.this,StoreDetailActivity.this.getString(R.string.error),1);
				}
				// The progress dialog from onCreate is closed in both outcomes.
				Progress_Dialog.diss(StoreDetailActivity.this);
			}
		};
	}
	
	/**
	 * On every global layout pass, compares the height of the window's root view with this
	 * layout's height; the gap grows when the soft keyboard takes space. The closed case only
	 * checks whether popup_coupon is showing.
	 */
	private void listenKeyBoard(){
		final View root = findViewById(R.id.root);
		root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				//高度差不超过100视为软键盘已关闭
				if((root.getRootView().getHeight() - root.getHeight()) <= 100){
					if(popup_coupon != null && popup_coupon.isShowing()){
					}
				}
			}
		});
	}
}
