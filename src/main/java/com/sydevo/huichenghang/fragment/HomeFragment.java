/*
 * Runs the home screen: a title bar with a city label and a typed search box, a header panel of
 * buttons that open other activities, an image banner, and a pull-to-refresh list of stores for
 * the saved city. Every load goes through updateInfo, which shows a progress dialog and starts a
 * thread that sends page and region to HouseJSON.synchronization and hands the rows and result
 * code to MyHandler. The handler merges rows into list on the UI thread, and evaluListAdapter then
 * builds or refreshes the adapter by status. status and page must be set before each fetch,
 * because the thread and the handler both read them.
 */
package com.sydevo.huichenghang.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lanritra.huichenghang.json.HouseJSON;
import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.activity.BrandMerchantsActivity;
import com.sydevo.huichenghang.activity.ChooseCity;
import com.sydevo.huichenghang.activity.MatchActivity;
import com.sydevo.huichenghang.activity.ReleaseActivity;
import com.sydevo.huichenghang.activity.StoreActivity;
import com.sydevo.huichenghang.activity.StoreDetailActivity;
import com.sydevo.huichenghang.activity.TelEvaluateActivity;
import com.sydevo.huichenghang.activity.VipFastServiceActivity;
import com.sydevo.huichenghang.activity.person.ReleaseListActivity;
import com.sydevo.huichenghang.adapter.StoreListAdapter;
import com.sydevo.huichenghang.bean.StoreListDataStruct;
import com.sydevo.huichenghang.ui.BannerView;
import com.sydevo.huichenghang.ui.NoScrollListView;
import com.sydevo.huichenghang.ui.PullToRefreshView;
import com.sydevo.huichenghang.util.AssignShared;
import com.sydevo.huichenghang.util.GlobalSettings;
import com.sydevo.huichenghang.util.IsWifi;
import com.sydevo.huichenghang.util.PageViews;
import com.sydevo.huichenghang.util.Progress_Dialog;

import java.util.ArrayList;

import org.json.JSONObject;

/** 首页 */
public class HomeFragment extends Fragment implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    
    public static final int REQUEST_CHOOSE_CITY_ACTIVITY = 101;
	private String TAG = "HomeFragment";
    private Context mContext;
    /**
     * Full width and content height; given to the header panel so it spans the list.
     */
    private AbsListView.LayoutParams normalLp;
    private BannerView banner;
    private BaseAdapter mAdapter;
    private NoScrollListView main_vendor_list;
    private EditText input_search;
    private View header;
    private TextView city;
    private Spinner searchType;
    private View spinner;
    private PullToRefreshView vendor_refresh_view;
    private View root;
    
    //数据部分
    private PopupWindow popupwindow = null;
    /**
     * 1 first load, 2 next page, 3 refresh from page 1; each pull or city change sets it before
     * fetching, and the handler and evaluListAdapter branch on it.
     */
    private int status = 1;
    /**
     * Page number sent with each request, starting at 1.
     */
    private int page = 1;
    private int storeHeight;
    private MyHandler handler;
    /**
     * Rows currently shown; the adapter is built over this list, and only the UI thread changes
     * it.
     */
    private ArrayList<StoreListDataStruct> list = new ArrayList<StoreListDataStruct>();
    private StoreListDataStruct[] data;
    /**
     * Shared with the background call, which can replace images.images in place; a null array
     * means no banner came from the network.
     */
    private BannerImages images = new BannerImages();
	
    /**
     * Holder that lets HouseJSON.synchronization hand back a new banner array through an object
     * reference.
     */
    public class BannerImages{
    	public String[] images;
    }
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once per fragment instance; later onCreateView calls return the same view, keeping
        // list and banner.
        if(root == null){
            root = inflater.inflate(R.layout.home_fragment_layout, null);
            // Keeps the soft keyboard hidden when the screen opens, even though the search field
            // can take focus.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            initTitle(root);
            // Set before init and initHead because initBanner and initHead build views with it.
            mContext = getActivity();
            init();
            initHead();				
        }	
        // A view can have only one parent, so it is detached from the previous container before
        // being returned again.
        ViewGroup parent = (ViewGroup)root.getParent();
        if(parent != null){
        	parent.removeView(root);
        }
        // Offline, the list is built from the cached banner and whatever rows list already holds,
        // with no request. The handler set here also makes a later call with the network up skip
        // the automatic fetch, leaving a pull or a city change to load data.
        if(!IsWifi.isNetworkAvailable(mContext)){
            lisneterView();
            handler = new MyHandler();
        }else{
            // handler is null only until the first online call, so the automatic first load
            // (status 1, page 1) runs once.
            if(handler == null){
                Progress_Dialog.show(getActivity());
                handler = new MyHandler();
                updateInfo();
            }
        }
        return root;
    }
    
    private void initTitle(View view){
    	// Uses the same AssignShared slot 4 that gainReleaseList reads, so the default saved here
    	// is the region the first request sends.
    	String cityName = AssignShared.fetchStringShared(getActivity().getApplicationContext(), 4);
    	if(cityName.equals("")){
    		AssignShared.saveStringShared(getActivity().getApplicationContext(), "深圳", 4);
    		cityName = "深圳";
    	}
        city = (TextView) view.findViewById(R.id.main_city);
        searchType = (Spinner) view.findViewById(R.id.main_spinner);
        city.setText(cityName);
        
        // The spinner's position picks the store category for a search in onClick.
        ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.store_type, R.layout.my_drop_down_item_2);
        spinnerAdapter.setDropDownViewResource(R.layout.my_drop_down_item);
        searchType.setAdapter(spinnerAdapter);
        city.setOnClickListener(this);
        
        input_search = (EditText) view.findViewById(R.id.main_input_search);
        View searchButton = view.findViewById(R.id.main_search);
        searchButton.setOnClickListener(this);
    }
    
    /**
     * Binds the pull container to this fragment for both pull directions; the list is filled later
     * by lisneterView.
     */
    private void init(){
        vendor_refresh_view = (PullToRefreshView)root.findViewById(R.id.vendor_refresh_view);
        main_vendor_list = (NoScrollListView) root.findViewById(R.id.main_vendor_list);
        vendor_refresh_view.setOnHeaderRefreshListener(this);
        vendor_refresh_view.setOnFooterRefreshListener(this);
        vendor_refresh_view.setLastUpdated();
        
        normalLp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // The one-second delay lets the pull animation show before the request starts. Page is
        // increased before the fetch; the handler rolls it back if the fetch fails.
        vendor_refresh_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                status = 2;//设置当前是加载更多数据
            	page += 1;
                updateInfo();
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        vendor_refresh_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Refresh resets paging to 1; with status 3 the handler starts list over.
                status = 3;//设置当前是刷新数据
                page = 1;
                updateInfo();

            }
        }, 1000);
    }
    
    private void updateInfo(){
        // The dialog shown here is closed by MyHandler for every result code.
        Progress_Dialog.show(getActivity());
    	gainReleaseList();
    }
    
    /**后台获取当前城市的店铺列表和BANNER*/
    private void gainReleaseList(){
    	new Thread(){
            public void run(){
                // Stays 2 if anything below throws, such as getActivity returning null once the
                // fragment is detached, so the handler takes the failure branch.
                int res = 2;
                // A new list per request keeps the background thread away from list, which the
                // adapter reads.
                ArrayList<StoreListDataStruct> rows = new ArrayList<StoreListDataStruct>();
                try {
                    String cityName = AssignShared.fetchStringShared(getActivity().getApplicationContext(), 4);
                	if(cityName.equals("")){
                		// Falls back to the located city when no city is saved.
                		cityName = GlobalSettings.locationCity;
                	}
                	// For a second page in the default city the request is
                	// {"page":2,"region":"深圳"}.
                	JSONObject person = new JSONObject();
                	person.put("page", page);
                	person.put("region", cityName);
                	// This call fills rows, which the handler adds to list on the UI thread, and
                	// images in place, which the UI thread reads afterwards.
                	res = HouseJSON.synchronization(getActivity(), person, rows, images, status);
                } catch (Exception e) {
                	e.printStackTrace();
                }
                Message message = new Message();
                Bundle data = new Bundle();
                data.putInt("res", res);
                message.setData(data);
                message.obj = rows;
                handler.sendMessage(message);
            }
        }.start();
    }
    
    
    @SuppressLint("HandlerLeak")
    class MyHandler extends Handler {
        @Override
        @SuppressLint("ShowToast")
        public void handleMessage(Message msg) {         
            // A result that comes after the fragment has left its screen is dropped.
            if (getActivity() == null) {
                return;
            }
            int res = msg.getData().getInt("res");
            // The rows join list here, on the UI thread; a first load or refresh (status other
            // than 2) starts the list over.
            if (res == 1 || res == 3) {
                if (status != 2) {
                    list.clear();
                }
                list.addAll((ArrayList<StoreListDataStruct>) msg.obj);
            }
            switch (res) {
            // 1 means more data may follow, and 3 means there are no more pages. Any other code
            // is a failure: it ends the pull's footer or header, and a failed next page is asked
            // for again on the next pull.
            case 1:
                // Example: a pull for page 3 that returns code 1 appends its rows and keeps the
                // footer's pull label; code 3 appends them too but switches the label to no more
                // data.
                evaluListAdapter(1);
                break;
            case 3:
            	Toast.makeText(getActivity(), "已经没有更多数据了！", Toast.LENGTH_LONG).show();
                evaluListAdapter(2);
                break;
            default:
                if (status == 2) {
                    page -= 1;
                    vendor_refresh_view.onFooterRefreshComplete();
                } else if (status == 3) {
                    vendor_refresh_view.onHeaderRefreshComplete(null);
                }
                break;
            }
            Progress_Dialog.diss(getActivity());
        }
    }
    
    /**列表*/
    @SuppressLint("ShowToast")
	public void evaluListAdapter(int type){
		// type 1 means more pages may follow and type 2 means the last page arrived; only the
		// next-page branch reads it.
		switch(status){
		case 1://初始加载
			// The first load builds the banner, the adapter and the click listener from scratch.
			lisneterView();
        	break;
		case 2://加载更多
			refreshAdapter();
		    // Both branches end the footer pull; they differ only in the footer label and the
		    // extra toast.
		    if(type == 1){//还有更多数据可以加载
	            vendor_refresh_view.onFooterRefreshComplete();       
	            vendor_refresh_view.setFooterLabel(getString(R.string.pull_to_refresh_footer_pull_label));
		    }else{//没有更数据了
		    	vendor_refresh_view.onFooterRefreshComplete();       
	            vendor_refresh_view.setFooterLabel(getString(R.string.xlistview_footer_hint_nomore));
	            Toast.makeText(getActivity(), "亲，数据已经加载完了！", Toast.LENGTH_LONG).show();
		    }
        	break;
		case 3://刷新数据
			refreshAdapter();
	        // The handler has already cleared and refilled list, so this redraws it and closes the
	        // header pull.
	        vendor_refresh_view.onHeaderRefreshComplete(null);
        	break;
		}
    }
    
    private void lisneterView(){
    	
        if(images.images==null){//images为空有两个情况：一是请求返回没有数据，二是没有执行请求，如果是第二个情况，要到本地去找
        	images.images=AssignShared.getBanner(getActivity());
        }else{//请求返回数据，要保存到本地
        	AssignShared.savePageBannerShared(getActivity(), images.images);
        }
        banner.updateBanner(images.images);
    	
        // A new adapter is made on every call, including each offline return to the screen, and it
        // shows list as it stands.
        mAdapter = new StoreListAdapter(mContext, list);
        main_vendor_list.setAdapter(mAdapter);//给主列表添加内容
        main_vendor_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), StoreDetailActivity.class);
                intent.putExtra("title", "详情");
                // position counts header rows too; with the banner and the button panel as the two
                // headers, a tap at position 2 opens list item 0.
                intent.putExtra("id", list.get(position-main_vendor_list.getHeaderViewsCount()).id);
                intent.putExtra("type", list.get(position-main_vendor_list.getHeaderViewsCount()).type);
                startActivity(intent);
            }
        });
        
        // mAdapter is set by now, so this redraws with the current banner and rows instead of
        // recursing.
        refreshAdapter();
    }
    
    public void refreshAdapter(){
    	// A pull after a failed first load finds no adapter yet; it is built then.
    	if(mAdapter == null){
    		lisneterView();
    		return;
    	}
    	// Each refresh shows and saves the latest images, so an offline load with no fetched
    	// banner reads these back through AssignShared.getBanner.
    	banner.updateBanner_new(images.images);
    	AssignShared.savePageBannerShared(getActivity(), images.images);//请求更新数据时直接到本地存
    	((StoreListAdapter) mAdapter).update(list);//传给AdapterView实例更新列表数据
        mAdapter.notifyDataSetChanged();//刷新列表
    }
    
    /**
     * initBanner runs first, so the banner is the top header and the button panel sits below it;
     * the header count used by the click listener includes both.
     */
    private void initHead(){
        initBanner();
        header = LayoutInflater.from(mContext).inflate(R.layout.home_listview_head_layout, null);
        header.setLayoutParams(normalLp);
        header.findViewById(R.id.home_index_1).setOnClickListener(this);
        header.findViewById(R.id.male).setOnClickListener(this);
        header.findViewById(R.id.women).setOnClickListener(this);
        header.findViewById(R.id.home_index_2).setOnClickListener(this);
        header.findViewById(R.id.home_index_3).setOnClickListener(this);
        header.findViewById(R.id.home_index_4).setOnClickListener(this);
        header.findViewById(R.id.home_index_5).setOnClickListener(this);
        header.findViewById(R.id.home_index_6).setOnClickListener(this);
        header.findViewById(R.id.home_index_7).setOnClickListener(this);
        header.findViewById(R.id.home_index_8).setOnClickListener(this);
        header.findViewById(R.id.home_index_7).setOnClickListener(this);
        header.findViewById(R.id.home_index_8).setOnClickListener(this);
        header.findViewById(R.id.male).setOnClickListener(this);
        header.findViewById(R.id.women).setOnClickListener(this);
        
        
        // Not selectable: a tap on the panel outside its buttons is not a row.
        main_vendor_list.addHeaderView(header, null, false);
    }
    
    private void initBanner(){
    	WindowManager wm = getActivity().getWindowManager();
        // Banner height is two fifths of the screen width, e.g. 432 pixels on a 1080-pixel-wide
        // display.
        int height =wm.getDefaultDisplay().getWidth()*2/5;
        //更新BANNER
        banner = new BannerView(mContext, height, 1);
        // Not selectable, so a tap on the banner itself does not reach the row click listener.
        main_vendor_list.addHeaderView(banner, null, false);
    }
    
    /**
     * Only changes the label; no reload happens here, unlike choosing a city through
     * onActivityResult.
     */
    public void setCity(String strCity){
        city.setText(strCity);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.main_city:
        	PageViews.getInstance().exit("ChooseCity");
            Intent intent = new Intent(getActivity(), ChooseCity.class);
            // Started on the activity with request code 6, the code that onActivityResult below
            // handles.
            getActivity().startActivityForResult(intent, 6);
            break;
        case R.id.main_search:
            // An empty query shows a toast and opens nothing.
            if(input_search.getText().toString().equals("")){
                Toast.makeText(mContext, "请输入要搜索的内容！", Toast.LENGTH_SHORT).show();
            }else{
                // Maps spinner positions 0 to 3 to the ids of the first four header buttons, so a
                // search at position 1 reaches StoreActivity with the same id as tapping
                // home_index_2; any other position leaves id at 0.
                int id = 0;
                switch(searchType.getSelectedItemPosition()){
                case 0:
                    id = R.id.home_index_1;
                    break;
                case 1:
                    id = R.id.home_index_2;
                    break;
                case 2:
                    id = R.id.home_index_3;
                    break;
                case 3:
                    id = R.id.home_index_4;
                    break;
                }
            	PageViews.getInstance().exit("StoreActivity");
                Intent search_intent = new Intent(getActivity(), StoreActivity.class);
                search_intent.putExtra("id", id);
                search_intent.putExtra("isSearch", 1);
                search_intent.putExtra("status", 3);
                search_intent.putExtra("searchInfo", input_search.getText().toString());
                startActivity(search_intent);
            }
            break;
        case R.id.home_index_1:
        case R.id.home_index_2:
        case R.id.home_index_3:
        case R.id.home_index_4:
            // Each of these four buttons passes its own view id, which StoreActivity receives as
            // id.
            PageViews.getInstance().exit("StoreActivity");
            Intent intent1 = new Intent(getActivity(), StoreActivity.class);
            intent1.putExtra("id", v.getId());
            startActivity(intent1);
            break;
        case R.id.home_index_5:
        	PageViews.getInstance().exit("MatchActivity");
            Intent intent2 = new Intent(getActivity(), MatchActivity.class);
            startActivity(intent2);
            break;
        case R.id.home_index_6:
        	PageViews.getInstance().exit("ReleaseActivity");
            Intent intent3 = new Intent(getActivity(), ReleaseActivity.class);
            startActivity(intent3);
            break;
        case R.id.home_index_7:
        	PageViews.getInstance().exit("BrandMerchantsActivity");
            Intent intent4 = new Intent(getActivity(), BrandMerchantsActivity.class);
            startActivity(intent4);
            break;
        case R.id.home_index_8:
        	PageViews.getInstance().exit("ReleaseListActivity");
            Intent intent5 = new Intent(getActivity(), ReleaseListActivity.class);
            intent5.putExtra("type", "1");
            startActivity(intent5);
            break;
        case R.id.male:
            PageViews.getInstance().exit("TelEvaluateActivity");
            Intent intent6 = new Intent(getActivity(), TelEvaluateActivity.class);
            startActivity(intent6);
            break;
        case R.id.women:
            PageViews.getInstance().exit("VipFastServiceActivity");
            Intent intent7 = new Intent(getActivity(), VipFastServiceActivity.class);
            startActivity(intent7);
            break;
        }
    }
    
    class ViewHolder {
        public TextView[] labels;
        public TextView text1;
        public TextView text2;
        public TextView text3;
        public TextView text4;
        public ImageView image;
    }
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 6, the city chooser, is handled; other results are ignored.
        switch (requestCode) {
        case 6://点击选择了城市
            try {
				// If no result intent comes back, this lookup throws, the exception is swallowed,
				// and the label and list stay as they were.
				String selectedCity =data.getStringExtra("city");
				city.setText(selectedCity);
				// Choosing a city reloads as a refresh from page 1. ChooseCity has already stored
				// the city, so gainReleaseList asks for the chosen one.
				status = 3;
				page = 1;
		        updateInfo();
		    } catch (Exception e) {
			}
            break;
        }
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
    private boolean showSpinner = false;
}
