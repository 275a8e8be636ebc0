/*
 * Shows an AMap 2D map with a three-level tree of labelled markers: one district, its business
 * areas, and the places inside each area. onCameraChangeFinish turns the zoom into a level and
 * redraws markers only when the level changes, tracked in level_status. Clicking a marker that has
 * children zooms one level in and stores the first child in MapCenter. The next camera-finish
 * callback pans there and then clears it. The MapView lifecycle calls are forwarded from the
 * activity's own callbacks.
 */
package com.sydevo.huichenghang.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.sydevo.huichenghang.util.PageViews;
import com.sydevo.huichenghang.util.Util;

import java.util.ArrayList;
import java.util.List;

public class MapActivity extends Activity implements View.OnClickListener, AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, AMap.OnCameraChangeListener, AMap.OnMapTouchListener {

	private AMap aMap;
	private MapView mapView;
	private String title;
	private ImageView back_btn_main;
	private TextView head_title_main;

	private LatLonPoint latLonPoint = new LatLonPoint(22.514638, 113.401572);
	private LatLonPoint latLonPoint1 = new LatLonPoint(22.526352, 113.410975);

	/**
	 * Zoom thresholds: a zoom of 11 or less shows level 1, above 11 up to 13 shows level 2, and
	 * anything higher shows level 3.
	 */
	private int level_zoom_3 = 14;
	private int level_zoom_2 = 13;
	private int level_zoom_1 = 11;

	/**
	 * Set by onMarkerClick and used once, then cleared, at the end of onCameraChangeFinish.
	 */
	private LatLng MapCenter;
	private LatLngBounds bounds;

	private List<MapPointStruct> marker_data_1;
	private List<MapPointStruct> marker_data_2;
	private List<MapPointStruct> marker_data_3;
	private List<MapPointStruct> marker_data_3_1;

	/**
	 * Level whose markers are currently drawn; it stops repeated camera callbacks from clearing
	 * and redrawing the same set.
	 */
	private int level_status;
	private final int LEVEL_3 = 3;
	private final int LEVEL_2 = 2;
	private final int LEVEL_1 = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PageViews.getInstance().addActivity("MapActivity", this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		mapView = (MapView) findViewById(R.id.basicmap);
		// MapView must get onCreate with the saved state before getMap is used in initMap.
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		initView();
	}

	private void initView() {
		back_btn_main = (ImageView) findViewById(R.id.back_btn_main);
		head_title_main = (TextView) findViewById(R.id.head_title_main);
		back_btn_main.setOnClickListener(this);
		head_title_main.setText("地图");

		initData();
		initMap();
	}

	private void initData() {
		marker_data_1 = new ArrayList<MapPointStruct>();
		marker_data_2 = new ArrayList<MapPointStruct>();
		marker_data_3 = new ArrayList<MapPointStruct>();
		marker_data_3_1 = new ArrayList<MapPointStruct>();
		// Level-3 places; each list is attached to the level-2 area that contains it.
		marker_data_3.add(new MapPointStruct("中山宝利大厦", 22.514638, 113.401572, 3));
		marker_data_3.add(new MapPointStruct("中山蔷薇山庄", 22.526352, 113.410975, 3));
		marker_data_3.add(new MapPointStruct("中山中山日报", 22.511957, 113.403076, 3));
		marker_data_3.add(new MapPointStruct("中山利和广场", 22.512527, 113.384008, 3));
		marker_data_3_1.add(new MapPointStruct("中山兴中广场", 22.521415, 113.366855, 3));
		marker_data_3_1.add(new MapPointStruct("中山广场旁", 22.521415, 113.369855, 3));

		// setNextLevelData returns the node itself, so building and linking fit in one expression.
		marker_data_2.add(new MapPointStruct("中山利和商圈", 22.512527, 113.384008, 2).setNextLevelData(marker_data_3));
		marker_data_2.add(new MapPointStruct("中山兴中商圈", 22.521415, 113.366855, 2).setNextLevelData(marker_data_3_1));

		marker_data_1.add(new MapPointStruct("中山东区", 22.509902, 113.416716, 1).setNextLevelData(marker_data_2));
	}

	/**
	 * 初始化AMap对象
	 */
	private void initMap() {
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		aMap.setOnMapLoadedListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnCameraChangeListener(this);
		aMap.setOnMapTouchListener(this);
	}

	private Bitmap getIconBitmap(String msg) {
		View mapIconBitmap = View.inflate(this, R.layout.maptip_layout, null);
		TextView textView = (TextView) mapIconBitmap.findViewById(R.id.maptip_text);
		textView.setText(msg);
		return Util.convertViewToBitmap(this, mapIconBitmap, 60, 3);
	}

	private Bitmap getIconBitmap2(String msg) {
		View mapIconBitmap = View.inflate(this, R.layout.maptip_2_layout, null);
		TextView textView = (TextView) mapIconBitmap.findViewById(R.id.maptip_text);
		textView.setText(msg);
		return Util.convertViewToBitmap(mapIconBitmap);
	}

	/**
	 * Each marker carries its MapPointStruct through setObject so onMarkerClick can read it back.
	 * Level 3 uses the maptip_2 icon layout and other levels use maptip. The returned bounds
	 * enclose every point added.
	 */
	public LatLngBounds addMarkers(List<MapPointStruct> list, int type) {
		LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
		Marker marker;
		for (MapPointStruct data : list) {
			if (type == LEVEL_3)
				marker = aMap.addMarker(new MarkerOptions().position(data.point).title(data.title)
						.icon(BitmapDescriptorFactory.fromBitmap(getIconBitmap2(data.title))));
			else
				marker = aMap.addMarker(new MarkerOptions().position(data.point).title(data.title)
						.icon(BitmapDescriptorFactory.fromBitmap(getIconBitmap(data.title))));
			marker.setObject(data);
			boundsBuilder.include(data.point);
		}

		return boundsBuilder.build();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn_main:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();

	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();

	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);

	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();

	}

	@Override
	public void onMapLoaded() {
		// The first drawing happens only once the map has loaded: level-1 markers are added and
		// the camera is fitted to them. The zoom is then forced to 11 so that level_status matches
		// the zoom rule in onCameraChangeFinish.
		bounds = addMarkers(marker_data_1, LEVEL_1);
		aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, level_zoom_1));
		aMap.moveCamera(CameraUpdateFactory.zoomTo(level_zoom_1));
		level_status = LEVEL_1;
		aMap.animateCamera(CameraUpdateFactory.changeLatLng(marker_data_1.get(0).point));
	}

	@Override
	public boolean onMarkerClick(final Marker marker) {
		// The cast holds because addMarkers attaches a MapPointStruct to every marker.
		MapPointStruct data = (MapPointStruct) marker.getObject();
		List<MapPointStruct> newData = data.getNextLevelData();
		if (newData != null) {
			// Only the zoom changes here; the redraw and the pan to MapCenter happen in
			// onCameraChangeFinish. A level-1 click zooms to 13 and a level-2 click zooms to 14,
			// each landing in the next band.
			MapCenter = newData.get(0).point;
			if (data.type == LEVEL_1) {
				aMap.moveCamera(CameraUpdateFactory.zoomTo(level_zoom_2));
			} else if (data.type == LEVEL_2) {
				aMap.moveCamera(CameraUpdateFactory.zoomTo(level_zoom_3));
			}
		}
		// Returning true consumes the click, so leaf markers with no children do nothing visible.
		return true;
	}

	@Override
	public void onCameraChange(CameraPosition position) {
		Log.i("onCameraChange", "zoom:" + aMap.getCameraPosition().zoom);
	}

	@Override
	public void onCameraChangeFinish(CameraPosition position) {
		LatLng center = null;
		// Example: zoom 12.5 is above 11 and at most 13, so the level-2 branch runs. Zoom 11
		// exactly stays in level 1.
		if (aMap.getCameraPosition().zoom <= level_zoom_1) {
			if (level_status != LEVEL_1) {
				aMap.clear();
				addMarkers(marker_data_1, LEVEL_1);
				level_status = LEVEL_1;
				aMap.animateCamera(CameraUpdateFactory.changeLatLng(marker_data_1.get(0).point));
			}
		} else if (aMap.getCameraPosition().zoom <= level_zoom_2) {
			if (level_status != LEVEL_2) {
				aMap.clear();
				// Gathers the children of every level-1 node into one marker set and centres the
				// camera on the first child found.
				for (MapPointStruct data : marker_data_1) {
					if (data.getNextLevelData() != null) {
						addMarkers(data.getNextLevelData(), LEVEL_2);
						if (center == null) {
							center = data.getNextLevelData().get(0).point;
						}
					}
				}
				aMap.animateCamera(CameraUpdateFactory.changeLatLng(center));
				level_status = LEVEL_2;
			}
		} else {
			if (level_status != LEVEL_3) {
				aMap.clear();
				// Walks two levels down, adding the places under every area of every district.
				for (MapPointStruct data : marker_data_1) {
					if (data.getNextLevelData() != null) {
						for (MapPointStruct data1 : data.getNextLevelData()) {
							if (data1.getNextLevelData() != null) {
								addMarkers(data1.getNextLevelData(), LEVEL_3);
								if (center == null) {
									center = data1.getNextLevelData().get(0).point;
								}
							}
						}
					}
				}
				aMap.animateCamera(CameraUpdateFactory.changeLatLng(center));
				level_status = LEVEL_3;
			}
		}
		// A pending marker-click target overrides the default centre chosen above, even when the
		// level did not change.
		if (MapCenter != null) {
			aMap.animateCamera(CameraUpdateFactory.changeLatLng(MapCenter));
		}
		MapCenter = null;
	}

	@Override
	public void onTouch(MotionEvent event) {
		Log.i("onTouch", "zoom:" + aMap.getCameraPosition().zoom);
	}

	/**
	 * Tree node for one marker: title, coordinates converted to LatLng once, level in type (1 to
	 * 3), and its child list in nextData.
	 */
	class MapPointStruct {

		public String title;
		public double latitude;
		public double longitude;
		public LatLng point;
		public int type;
		public List<MapPointStruct> preData;
		public List<MapPointStruct> nextData;

		public MapPointStruct(String title, double latitude, double longitude, int type) {
			this.title = title;
			this.latitude = latitude;
			this.longitude = longitude;
			// The LatLng is built from the raw coordinates through AMapUtil when the node is
			// constructed, and addMarkers and the camera use it as is.
			this.point = AMapUtil.convertToLatLng(new LatLonPoint(latitude, longitude));
			this.type = type;
		}

		public MapPointStruct setNextLevelData(List<MapPointStruct> nextData) {
			this.nextData = nextData;
			return this;
		}

		public List<MapPointStruct> getNextLevelData() {
			return nextData;
		}

		public void setPreLevelData(List<MapPointStruct> preData) {
			this.preData = preData;
		}

		public List<MapPointStruct> getPreLevelData() {
			return preData;
		}

	}

}
