/*
 * Shows a map with a three-level tree of place markers: one district at level 1, its areas at
 * level 2 and their estates at level 3, all built in memory by initData as lists linked through
 * nextData. When the map loads, the level-1 markers are drawn. Each finished camera move compares
 * the zoom with the thresholds 11 and 13 and redraws the level that zoom falls in, using
 * level_status so markers are rebuilt only when the level changes. Clicking a marker that has a
 * next level zooms in one step and stores a center that the next camera-finish callback pans to.
 * Clicking a leaf marker opens a detail panel whose rows start StoreDetailActivity.
 */
package com.sydevo.huichenghang.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.map2d.util.AMapUtil;
import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.adapter.StoreListAdapter;
import com.sydevo.huichenghang.bean.StoreListDataStruct;
import com.sydevo.huichenghang.ui.NavigationView;
import com.sydevo.huichenghang.util.PageViews;
import com.sydevo.huichenghang.util.Util;

import java.util.ArrayList;
import java.util.List;

public class StoreMapDetailActivity extends Activity implements View.OnClickListener,AMap.OnMapLoadedListener,AMap.OnMarkerClickListener, AMap.OnCameraChangeListener, AMap.OnMapTouchListener, AdapterView.OnItemClickListener{
	private Context mContext;
	private MapView mapView;
	private NavigationView navigationView;
	private AMap aMap;
	private View btn;
	private String title;
	private int type;
	private ImageView search;
	private EditText head_search;
	private LinearLayout detail_content;
	private ListView detail_list;
	private BaseAdapter mAdapter;
	private TextView detail_title,detail_count,detail_close;
	private LatLonPoint latLonPoint = new LatLonPoint(22.514638, 113.401572);
	private LatLonPoint latLonPoint1 = new LatLonPoint(22.526352, 113.410975);
	/**
	 * Zoom thresholds read by onCameraChangeFinish: zoom <= 11 shows level 1, zoom above 11 and up
	 * to 13 shows level 2, and anything higher shows level 3. Marker clicks zoom to exactly 13 or
	 * 14, so each click lands in the next band.
	 */
	private int level_zoom_3=14;
	private int level_zoom_2=13;
	private int level_zoom_1=11;
	/**
	 * Pending pan target set by onMarkerClick, then consumed and reset to null by the next
	 * onCameraChangeFinish.
	 */
	private LatLng MapCenter;
	
	private List<MapPointStruct> marker_data_1;
	private List<MapPointStruct> marker_data_2;
	private List<MapPointStruct> marker_data_3;
	private List<MapPointStruct> marker_data_3_1;
	private List<MapPointStruct> marker_data_3_2;
	private final int LEVEL_3 = 3;
	private final int LEVEL_2 = 2;
	private final int LEVEL_1 = 1;
	/**
	 * Level whose markers are currently drawn. It starts at 0, which differs from every level,
	 * until onMapLoaded sets it.
	 */
	private int level_status;
	private LatLngBounds bounds;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	PageViews.getInstance().addActivity("StoreMapDetailActivity", this);
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.store_rent_map_detail_layout);
        title = this.getIntent().getStringExtra("title");
        type = this.getIntent().getIntExtra("type", 1);
        
        mapView = (MapView) this.findViewById(R.id.basicmap);
        // The MapView must receive onCreate with the saved state before initView runs, because
        // initMap takes the AMap from this view.
        mapView.onCreate(savedInstanceState);
        initView();
    }
    
    private void initView(){
    	this.initTitle();
    	this.initNavigation();
    	// initData runs before initMap registers the listeners, so the marker lists exist before
    	// onMapLoaded or onCameraChangeFinish read them.
    	initData();
        initMap();
        findViewById(R.id.location_btn).setVisibility(View.GONE);
        
        detail_content = (LinearLayout) this.findViewById(R.id.map_detail_content);
        detail_title = (TextView) this.findViewById(R.id.map_detail_title);
        detail_count = (TextView) this.findViewById(R.id.map_detail_sale);
        detail_close = (TextView) findViewById(R.id.map_detail_close);
        detail_close.setOnClickListener(this);
        detail_list = (ListView) this.findViewById(R.id.map_detail_list);
        detail_list.setOnItemClickListener(this);
        btn = this.findViewById(R.id.back_btn);
        btn.setOnClickListener(this);
    }
    
    /**
     * Returns a new fixed three-entry sample array on every call; the panel's count text is its
     * length, so it always reports 3.
     */
    private StoreListDataStruct[] getListData() {
    	StoreListDataStruct[] data = null;
    	data = new StoreListDataStruct[3];
    	String[] labels1 = {"公交站","带餐饮功能"};
    	String[] labels2 = {"带餐饮功能","购物","看电影娱乐场所"};
    	String[] labels3 = {"住宿","带餐饮功能"};
    	data[0] = new StoreListDataStruct("http://www.8090yxs.com/uploads/allimg/140719/1-140G91011135P.jpg", "这里是测试的文字一这里是测试的文字一这里是测试的文字一", "砖石VIP",  "北京", 2000, 150,labels1,1);
    	data[1] = new StoreListDataStruct("http://i1.static.olcdn.com/cms/201403/12/MzY51394602798321.jpg", "这里是测试的文字二", "砖石VIP", "上海", 1500, 120,labels2,1);
    	data[2] = new StoreListDataStruct("http://olpic.tgbusdata.cn/uploads/allimg/130506/101-130506154145.jpg", "这里是测试的文字三", "砖石VIP", "深圳", 1200, 100,labels3,1);
    	return data;
    }
    
    /**
     * Level-3 nodes never get setNextLevelData, so getNextLevelData returns null for them;
     * onMarkerClick uses that null to treat them as leaves.
     */
    private void initData(){
    	marker_data_1 = new ArrayList<MapPointStruct>();
    	marker_data_2 = new ArrayList<MapPointStruct>();
    	marker_data_3 = new ArrayList<MapPointStruct>();
    	marker_data_3_1 = new ArrayList<MapPointStruct>();
    	marker_data_3_2 = new ArrayList<MapPointStruct>();
    	
    	marker_data_3.add(new MapPointStruct("仙湖花园", 22.652466, 113.820205, LEVEL_3));
    	marker_data_3.add(new MapPointStruct("黄金广场", 22.579462, 113.888054, LEVEL_3));
    	
    	marker_data_3_1.add(new MapPointStruct("招商果岭", 22.728730, 113.822265, LEVEL_3));
    	
    	marker_data_3_2.add(new MapPointStruct("泰华阳光海", 22.571980, 113.855620, LEVEL_3));
    	
    	// setNextLevelData returns the node itself, so a node can be built, linked to its children
    	// and added in one expression.
    	marker_data_2.add(new MapPointStruct("保安中心区", 22.556734,113.886659, LEVEL_2).setNextLevelData(marker_data_3));
    	marker_data_2.add(new MapPointStruct("沙井", 22.730221,113.821083, LEVEL_2).setNextLevelData(marker_data_3_1));
    	marker_data_2.add(new MapPointStruct("西乡", 22.588813,113.865738, LEVEL_2).setNextLevelData(marker_data_3_2));

    	marker_data_1.add(new MapPointStruct("宝安区", 22.752755,113.828659, LEVEL_1).setNextLevelData(marker_data_2));

    }
    
	/**
	 * Node of the marker tree: type holds its level, nextData holds its children, and point is the
	 * map coordinate used for markers and bounds.
	 */
	class MapPointStruct{
		public String title;
		public double latitude;
		public double longitude;
		public LatLng point;
		public int type;
		public List<MapPointStruct> nextData;
		public List<MapPointStruct> preData;
		public MapPointStruct(String title, double latitude, double longitude, int type){
			this.title = title;
			this.latitude = latitude;
			this.longitude = longitude;
			// point is computed once here, so changing latitude or longitude later does not move
			// the marker.
			this.point = AMapUtil.convertToLatLng(new LatLonPoint(latitude,longitude));
			this.type = type;
			
		}
		public MapPointStruct setNextLevelData(List<MapPointStruct> data){
			this.nextData = data;
			return this;
			
		}
		
		public List<MapPointStruct> getNextLevelData(){
			return this.nextData;
		}
		public void setPreLevelData(List<MapPointStruct> data){
			this.preData = data;
			
		}
		
		public List<MapPointStruct> getPreLevelData(){
			return this.preData;
		}
	}
	
	
    private void initTitle(){
    	TextView titleV  = (TextView) findViewById(R.id.head_title);
    	titleV.setText(title);
    	
        search = (ImageView)findViewById(R.id.search_btn);
        search.setVisibility(View.VISIBLE);
        search.setOnClickListener(this);
        head_search = (EditText) findViewById(R.id.head_search);
    }
    

    /**
     * 初始化AMap对象
     */
    private void initMap() {
		// The map is fetched only once; later calls reuse the existing aMap.
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		aMap.setOnMapLoadedListener(this);
		aMap.setOnMarkerClickListener(StoreMapDetailActivity.this);// 设置点击marker事件监听器
		aMap.setOnCameraChangeListener(this);
		aMap.setOnMapTouchListener(this);
		
    }
    
	private void initNavigation(){
		navigationView = (NavigationView) findViewById(R.id.store_rent_navigation);
		navigationView.setOnNavigationItemClickedListener(new NavigationView.OnNavigationItemClickedListener(){
			@Override
			public void onClicked(int id) {
				// Each navigation item only shows a toast with its own id name; any other id is
				// ignored.
				switch (id) {
				case R.id.store_rent_index1:
					Toast.makeText(mContext, "store_rent_index1" , Toast.LENGTH_SHORT).show();
					break;
				case R.id.store_rent_index2:
					Toast.makeText(mContext, "store_rent_index2" , Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}});
	}
	
	 /**
	  * Icon for level-1 and level-2 markers: inflates maptip_layout, puts the title into its text
	  * view and converts the view to a bitmap.
	  */
	 private Bitmap getIconBitmap(String msg) {
     	View mapIconBitmap = android.view.View.inflate(this, R.layout.maptip_layout,null);
         TextView textView = (TextView) mapIconBitmap.findViewById(R.id.maptip_text);
         textView.setText(msg);
          
         return Util.convertViewToBitmap(this, mapIconBitmap, 60, 3);
     }
	 

     /**
      * Icon for level-3 markers, built the same way from maptip_2_layout with the one-argument
      * conversion.
      */
     private Bitmap getIconBitmap2(String msg) {
       	 View mapIconBitmap = android.view.View.inflate(this, R.layout.maptip_2_layout,null);
    		  TextView textView = (TextView) mapIconBitmap.findViewById(R.id.maptip_text);
           textView.setText(msg);
            
           return Util.convertViewToBitmap(mapIconBitmap);
     }
     
	/**
	 * 往地图上添加marker
	 */
	public LatLngBounds addMarkers(List<MapPointStruct> list, int type) {
		// Every added point is included in the bounds, so the caller can fit the camera to all the
		// markers drawn for that level.
		LatLngBounds.Builder  boundsBuilder = new LatLngBounds.Builder();
		for(MapPointStruct data:list){
			// Each marker carries its MapPointStruct through setObject, so onMarkerClick can read
			// the node back.
			if(type == LEVEL_3)
				aMap.addMarker(new MarkerOptions().position(data.point).title(data.title).icon(BitmapDescriptorFactory.fromBitmap(this.getIconBitmap2(data.title)))).setObject(data);
			else
				aMap.addMarker(new MarkerOptions().position(data.point).title(data.title).icon(BitmapDescriptorFactory.fromBitmap(this.getIconBitmap(data.title)))).setObject(data);
			boundsBuilder.include(data.point); 
			
		}
		
		return boundsBuilder.build();
	}
	
	
	@Override
	public void onClick(View v) {
		// The first search tap reveals the text field and moves the icon to its right; once the
		// field is visible, later taps only show a toast.
		switch(v.getId()){
		case R.id.back_btn:
			finish();
			break;
		case R.id.search_btn:
            if(head_search.getVisibility() == View.GONE){
            	head_search.setVisibility(View.VISIBLE);
            	// The cast assumes the search icon's parent is a RelativeLayout.
            	RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) search.getLayoutParams();
            	rl.addRule(RelativeLayout.RIGHT_OF,R.id.head_search);
            	search.setLayoutParams(rl);
            }else{
            	Toast.makeText(mContext, "Search " , Toast.LENGTH_SHORT).show();
            }
			break;
		case R.id.map_detail_close:
			// Closing only hides the panel; the list keeps its adapter until the next leaf click
			// replaces it.
			detail_content.setVisibility(View.GONE);
			break;
		}
	}
	
	 @Override  
	    public void finish() {  
	        super.finish();  
	    }

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
    
	@Override
	public void onMapLoaded() {
		// The camera first fits the bounds using 11 as padding, then is forced to zoom 11, then
		// pans to the single level-1 point.
		bounds = addMarkers(marker_data_1, LEVEL_1);
		aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, level_zoom_1));
		aMap.moveCamera(CameraUpdateFactory.zoomTo(level_zoom_1));
		// Setting level_status to 1 here makes the camera-finish callbacks from these moves skip
		// the level-1 redraw.
		level_status = LEVEL_1;
		aMap.animateCamera(CameraUpdateFactory.changeLatLng(marker_data_1.get(0).point));
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// The cast relies on every marker having been added by addMarkers with a node attached.
		MapPointStruct data = (MapPointStruct) marker.getObject();
		// A null child list marks a leaf: it opens the detail panel. Otherwise the map zooms one
		// level deeper.
		List<MapPointStruct> newData =  data.getNextLevelData();
		if(newData == null){
			detail_content.setVisibility(View.VISIBLE);
			StoreListDataStruct[] datas = this.getListData();
			if(mAdapter == null){
				mAdapter = new StoreListAdapter(mContext, datas);
				detail_list.setAdapter(mAdapter);
			}else{
				mAdapter = new StoreListAdapter(mContext, datas);
				detail_list.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
			}
			detail_title.setText(marker.getTitle());
			detail_count.setText("在售" + datas.length + "套房源");
		}else{
			// Example: clicking the level-1 marker stores the first level-2 point and zooms to 13.
			// onCameraChangeFinish sees 13 <= 13, draws the three level-2 markers and then pans to
			// that point.
			MapCenter = newData.get(0).point;
			if(data.type == LEVEL_1){
				aMap.moveCamera(CameraUpdateFactory.zoomTo(level_zoom_2));
			}else if(data.type == LEVEL_2){
				aMap.moveCamera(CameraUpdateFactory.zoomTo(level_zoom_3));
			}
		}
		// Returning true consumes the click, so the map does not run its default marker handling.
		return true;
	}
	
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		Log.i("onCameraChange","zoom:" + aMap.getCameraPosition().zoom);
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		// center becomes the first point of the first non-null child list found; the level-1
		// branch pans to the district point instead.
		LatLng center = null;
		// Example: zoom 12.5 passes the first test and meets 12.5 <= 13, so level 2 is drawn; zoom
		// 13.5 fails both tests and falls to level 3.
		if(aMap.getCameraPosition().zoom <= level_zoom_1){
			if(level_status != LEVEL_1){
				// All markers are cleared before the new level is drawn, so only one level is ever
				// shown.
				aMap.clear();
				addMarkers(marker_data_1, LEVEL_1);
				level_status = LEVEL_1;
				aMap.animateCamera(CameraUpdateFactory.changeLatLng(marker_data_1.get(0).point));
			}
		}else if(aMap.getCameraPosition().zoom <= level_zoom_2){
			if(level_status != LEVEL_2){
				aMap.clear();
				// Level 2 is the union of the children of every level-1 node.
				for(MapPointStruct data : marker_data_1){
					if(data.getNextLevelData() != null){
						addMarkers(data.getNextLevelData(), LEVEL_2);
						if(center == null)
							center = data.getNextLevelData().get(0).point;
					}
				}
				aMap.animateCamera(CameraUpdateFactory.changeLatLng(center));
				level_status = LEVEL_2;
			}
		}else{
			if(level_status != LEVEL_3){
				aMap.clear();
				// Level 3 walks two levels down and draws the children of every level-2 node: the
				// four estates from three lists.
				for(MapPointStruct data : marker_data_1){
					if(data.getNextLevelData() != null){
						for( MapPointStruct data1 : data.getNextLevelData()){
							if(data1.getNextLevelData() != null){
								addMarkers(data1.getNextLevelData(), LEVEL_3);
								if(center == null)
									center = data1.getNextLevelData().get(0).point;
							}
						}
					}
				}
				aMap.animateCamera(CameraUpdateFactory.changeLatLng(center));
				level_status = LEVEL_3;
			}
		}
		
		// The pending click target is applied after any redraw pan and then cleared, so it takes
		// effect for only one camera change.
		if(MapCenter != null)
			aMap.animateCamera(CameraUpdateFactory.changeLatLng(MapCenter));
		MapCenter = null;
		
	}

	@Override
	public void onTouch(MotionEvent event) {
		Log.i("onTouch","zoom:" + aMap.getCameraPosition().zoom);
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The new screen receives this screen's title and type, not data from the clicked row.
		Intent intent = new Intent(this, StoreDetailActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("type", type);
		startActivity(intent);
		
	}

	
}
