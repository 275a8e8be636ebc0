/*
 * Lets the user pick a city from the list in GlobalSettings.city, or pick the detected city in
 * GlobalSettings.locationCity. A valid choice is saved through AssignShared under slot 4 and
 * returned to the caller with result code 6 and the extra "city". initView checks that the list
 * exists and finds out whether the detected city is in it. That flag decides whether tapping the
 * detected-city row returns it or only shows a dialog.
 */
package com.sydevo.huichenghang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.ui.ChooseCityDialog;
import com.sydevo.huichenghang.util.AssignShared;
import com.sydevo.huichenghang.util.GlobalSettings;

public class ChooseCity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private TextView myCityText, myCityText2;
	private ListView mListView;
	private ArrayAdapter<String> mAdapter;
	private String[] mOpenedCity;
	private ChooseCityDialog mDialog;
	private String title = "城市选择";
	private boolean isLocationCityOpen = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_city_layout);
		initView();
	}

	private void initView() {
		// Without the list there is nothing to show, so the screen closes before any view is bound
		// or setContentView's widgets are touched.
		if (GlobalSettings.city == null) {
			Toast.makeText(this, getString(R.string.text170), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// The detected city is shown even if it is not in the list; the loop below decides whether
		// it can be chosen.
		String city = GlobalSettings.locationCity;
		initTitle();
		setMyOpenedCity();
		myCityText = (TextView) findViewById(R.id.choose_city_text);
		mListView = (ListView) findViewById(R.id.choose_city_listview);
		myCityText.setText(city);
		findViewById(R.id.choose_city_lienarlayout).setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);

		mAdapter = new ArrayAdapter<String>(this, R.layout.choose_city_listview_item, R.id.choose_opened_city,
				mOpenedCity);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

		// Sets isLocationCityOpen when the detected city matches an entry. A null locationCity
		// never matches, but a null list entry would throw here.
		for (String temp : mOpenedCity) {
			if (temp.equals(city)) {
				isLocationCityOpen = true;
				findViewById(R.id.choose_city_text2).setVisibility(View.GONE);
				break;
			}
		}
	}
	
	private void initTitle() {
		TextView titleView=(TextView)findViewById(R.id.head_title);
		findViewById(R.id.location_btn).setVisibility(View.GONE);
		titleView.setText(title);
	}

	private void setMyOpenedCity() {
		mOpenedCity = GlobalSettings.city;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter is backed by the same array, so the clicked position indexes mOpenedCity
		// directly.
		AssignShared.saveStringShared(getApplicationContext(), mOpenedCity[position], 4);
		Intent intent = new Intent();
		intent.putExtra("city", mOpenedCity[position]);
		// The caller reads code 6 and the "city" extra; the detected-city branch below returns the
		// same pair.
		setResult(6, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choose_city_lienarlayout:
			if (isLocationCityOpen) {
				AssignShared.saveStringShared(getApplicationContext(), GlobalSettings.locationCity, 4);
				Intent intent = new Intent();
				intent.putExtra("city", GlobalSettings.locationCity);
				setResult(6, intent);
				finish();
			} else {
				View dialog = getLayoutInflater().inflate(R.layout.choose_city_dialog, null);
				dialog.findViewById(R.id.choose_city_dialog_text).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// mDialog is read when the click happens, after it has been assigned on
						// the lines below.
						mDialog.close();
					}
				});
				mDialog = new ChooseCityDialog(this, dialog);
				mDialog.show();
			}
			break;
		case R.id.back_btn:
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

}
