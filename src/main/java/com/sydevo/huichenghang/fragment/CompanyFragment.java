/*
 * Shows the company introduction list: the first onCreateView starts a background thread that
 * fills item through OtherJSON.getIntroduce and posts its result code to MyHandler on the UI
 * thread. On code 1 the handler adds a banner header, binds CompanyInfoAdapter to item and wires
 * row taps to open WebViewActivity; codes 2 and 3 show a failure popup. The inflated view and the
 * handler are kept in fields, so later onCreateView calls reuse the view and do not fetch again.
 */
package com.sydevo.huichenghang.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanritra.huichenghang.json.OtherJSON;
import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.activity.webview.WebViewActivity;
import com.sydevo.huichenghang.adapter.CompanyInfoAdapter;
import com.sydevo.huichenghang.bean.CompanyInfo;
import com.sydevo.huichenghang.ui.BannerView;
import com.sydevo.huichenghang.ui.PullListView;
import com.sydevo.huichenghang.ui.ShowDialogWindow;
import com.sydevo.huichenghang.util.GlobalSettings;
import com.sydevo.huichenghang.util.PageViews;
import com.sydevo.huichenghang.util.Progress_Dialog;

import java.util.ArrayList;

public class CompanyFragment extends Fragment{
    
    private PullListView company_list;
    private PopupWindow popupwindow = null;
    private View rootView;
    private int status = 1;
    private int type = 1;

    private MyHandler handler;
    private CompanyInfoAdapter companyInfoAdapter;
    private ArrayList<CompanyInfo> item = new ArrayList<CompanyInfo>();
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once per fragment instance and reused when the fragment's view is
        // created again, keeping the loaded list.
        if(rootView == null){
        	rootView = inflater.inflate(R.layout.company_fragment_layout, null);
        	initView(rootView);
        }
        // A view can have only one parent; detaching it from the previous container lets the
        // fragment return it again without the framework rejecting it.
        ViewGroup parent = (ViewGroup)rootView.getParent();
        if(parent != null){
        	parent.removeView(rootView);
        }
        // handler doubles as the already-fetched flag, so the progress dialog and the request
        // happen only on the first call.
        if(handler == null){
            Progress_Dialog.show(getActivity());
            handler = new MyHandler();
            gainCompanyInfo();
        }
        return rootView;
    }
    	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		System.gc();
	}
    
	/**
	 * Hides the location and back buttons of the shared title bar and sets the title text.
	 */
	private void initView(View view){
        view.findViewById(R.id.location_btn).setVisibility(View.GONE);
        view.findViewById(R.id.back_btn).setVisibility(View.GONE);
		company_list = (PullListView)view.findViewById(R.id.company_list);
        company_list.setDivider(getResources().getDrawable(R.drawable.listview_divider));
        TextView head_title = (TextView) view.findViewById(R.id.head_title);
        head_title.setText(R.string.root_index_2);
	}
	
	/**后台加载公司介绍列表，结果交给handler*/
	private void gainCompanyInfo(){
		new Thread(){
			public void run(){
				// Stays 2 when getIntroduce throws, so the handler shows the failure popup.
				int res = 2;
				try {
				 res=OtherJSON.getIntroduce(getActivity(), item);
				} catch (Exception e) {
				}
					Message message = new Message();
					Bundle data = new Bundle();
					data.putInt("res", res);
					message.setData(data);
					// The handler is created before gainCompanyInfo starts, so it is never null when
					// this runs.
					handler.sendMessage(message);
			}
		}.start();
	}

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler{
        public void handleMessage(Message msg) {
            // A result that comes after the fragment has left its screen is dropped.
            if (getActivity() == null) {
                return;
            }
            int res = msg.getData().getInt("res");
            switch (res) {
            case 1:
            	//更新BANNER
    			BannerView banner = new BannerView(getActivity().getApplicationContext(), 
    					GlobalSettings.BANNER_HEIGHT_200, 6);
    			// The banner becomes a header row, which shifts the row positions the click
    			// listener sees.
    			company_list.addHeaderView(banner);
                String[] picUrls = {"http://images.example/temp/banner.jpg"};
                String[] msgs = {""};
        		banner.updateBanner(msgs,picUrls);
            	
            	companyInfoListAdapter();
                break;
            case 2:
            	ShowDialogWindow.showSortDisWindow(popupwindow, getActivity(), "失败!", 2);
            	break;
            case 3:
            	ShowDialogWindow.showSortDisWindow(popupwindow, getActivity(), "失败!", 2);
            	break;
            }
            // The dialog shown before the fetch is closed for every result code, including ones
            // the switch ignores.
            Progress_Dialog.diss(getActivity());
        }
    }
	
    private void companyInfoListAdapter(){
    	// The adapter wraps the same item list the background thread filled.
    	companyInfoAdapter = new CompanyInfoAdapter(getActivity().getApplicationContext(),item, R.layout.company_fragment_item,getActivity());
        company_list.setAdapter(companyInfoAdapter);
        listenerView();
    }
	
    private void listenerView(){
    	company_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
        		PageViews.getInstance().exit("WebViewActivity");
                intent.setClass(CompanyFragment.this.getActivity(), WebViewActivity.class);
                // position counts header rows and the code subtracts 2, so a tap at position 2
                // reads item 0 and sends type 1.
                intent.putExtra("webUrl", item.get(position-2).webUrl);
                intent.putExtra("title", item.get(position-2).title);
                intent.putExtra("type", position-1);
                intent.putExtra("id", item.get(position-2).id);
                startActivity(intent);
            }
        });
    }
}
