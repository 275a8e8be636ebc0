/*
 * Hosts one StoreFragment in store_framelayout, picked by matching the "id" extra against four
 * home_index view ids. When the "isSearch" extra is 1, the fragment is made with the "status" and
 * "searchInfo" extras as well; otherwise only its type and title are passed. Each created fragment
 * gets a listener that finishes the activity when it reports back_btn. A back press is offered to
 * the created fragments before the activity handles it.
 */
package com.sydevo.huichenghang.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.fragment.StoreFragment;

public class StoreActivity extends FragmentActivity {
	
	
	
	/**
	 * At most one of these four is created per activity instance, since initView runs once and its
	 * switch picks a single case; the others stay null.
	 */
	private StoreFragment storeNewFragment;
	private StoreFragment storeRentFragment;
	private StoreFragment storeTransferFragment;
	private StoreFragment storeSecondFragment;
	/**
	 * Compared with R.id.home_index_1 to home_index_4; a value matching none of them leaves the
	 * frame empty.
	 */
	private int id;
	
	/**
	 * Only 1 selects the search branch; any other value uses the plain fragments.
	 */
	private int isSearch = 0;
	/**
	 * May be null when the extra is absent; passed on unchanged to the search fragment.
	 */
	private String searchInfo;
	/**
	 * Defaults to 1 and reaches the fragment only in search mode.
	 */
	private int status;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.store_layout);
		id = getIntent().getIntExtra("id", 1);
		isSearch = getIntent().getIntExtra("isSearch", 0);
		status = getIntent().getIntExtra("status", 1);
		searchInfo = getIntent().getStringExtra("searchInfo");
		initView();
	}
	
	
	/**
	 * Shared by every fragment this activity creates; only the back_btn id is acted on, and any
	 * other id is ignored.
	 */
	private OnCheckedInFragmentListener onCheckedInFragmentListener;
	public interface OnCheckedInFragmentListener{
		public void onChecked(int id);
	}
	
	private void initView(){
		
		onCheckedInFragmentListener=new OnCheckedInFragmentListener() {
			@Override
			public void onChecked(int id) {
				switch (id) {
				case R.id.back_btn:
					finish();
					break;
				}
			}
		};
		
		// The search branch differs from the else branch only by also passing status and
		// searchInfo to instance.
		if(isSearch == 1){
			switch(id){
			case R.id.home_index_1:
				// The type passed to instance pairs with the title and the home_index
				// id; keep the three in step when adding a type.
				if(storeRentFragment==null){
					storeRentFragment=StoreFragment.instance(StoreFragment.TYPE_STORE_RENT,
							"商铺出租",
							status, searchInfo);
					storeRentFragment.setOnCheckedInFragment(onCheckedInFragmentListener);
				}
				// replace swaps out whatever fragment the frame holds; commit schedules the change
				// rather than running it at once.
				getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.store_framelayout,storeRentFragment)
				.commit();
				break;
			case R.id.home_index_2:
				if(storeTransferFragment==null){
					storeTransferFragment=StoreFragment.instance(StoreFragment.TYPE_STORE_TRANSFER,
							"店家转让",
							status, searchInfo);
					storeTransferFragment.setOnCheckedInFragment(onCheckedInFragmentListener);
				}
				getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.store_framelayout,storeTransferFragment)
				.commit();
				break;
			case R.id.home_index_3:
				if(storeNewFragment==null){
					storeNewFragment=StoreFragment.instance(StoreFragment.TYPE_STORE_NEW,
							"新铺",
							status, searchInfo);
					storeNewFragment.setOnCheckedInFragment(onCheckedInFragmentListener);
				}
				getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.store_framelayout,storeNewFragment)
				.commit();
				break;
			case R.id.home_index_4:
				if(storeSecondFragment==null){
					storeSecondFragment=StoreFragment.instance(StoreFragment.TYPE_STORE_SECOND,
							"二手铺",
							status, searchInfo);
					storeSecondFragment.setOnCheckedInFragment(onCheckedInFragmentListener);
				}
				getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.store_framelayout,storeSecondFragment)
				.commit();
				break;
			}
		}else{
		// Same four cases as the search branch, using the two-argument instance.
		switch(id){
		case R.id.home_index_1:
			if(storeRentFragment==null){
				storeRentFragment=StoreFragment.instance(StoreFragment.TYPE_STORE_RENT,
						"商铺出租");
				storeRentFragment.setOnCheckedInFragment(onCheckedInFragmentListener);
			}
			getSupportFragmentManager()
			.beginTransaction()
			.replace(R.id.store_framelayout,storeRentFragment)
			.commit();
			break;
		case R.id.home_index_2:
			if(storeTransferFragment==null){
				storeTransferFragment=StoreFragment.instance(StoreFragment.TYPE_STORE_TRANSFER,
						"店家转让");
				storeTransferFragment.setOnCheckedInFragment(onCheckedInFragmentListener);
			}
			getSupportFragmentManager()
			.beginTransaction()
			.replace(R.id.store_framelayout,storeTransferFragment)
			.commit();
			break;
		case R.id.home_index_3:
			if(storeNewFragment==null){
				storeNewFragment=StoreFragment.instance(StoreFragment.TYPE_STORE_NEW,
						"新铺");
				storeNewFragment.setOnCheckedInFragment(onCheckedInFragmentListener);
			}
			getSupportFragmentManager()
			.beginTransaction()
			.replace(R.id.store_framelayout,storeNewFragment)
			.commit();
			break;
		case R.id.home_index_4:
			if(storeSecondFragment==null){
				storeSecondFragment=StoreFragment.instance(StoreFragment.TYPE_STORE_SECOND,
						"二手铺");
				storeSecondFragment.setOnCheckedInFragment(onCheckedInFragmentListener);
			}
			getSupportFragmentManager()
			.beginTransaction()
			.replace(R.id.store_framelayout,storeSecondFragment)
			.commit();
			break;
		}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Offered in the order new, rent, second, transfer. A fragment whose onBackPressed returns
		// true consumes the press, and a null fragment is skipped, so the activity's default back
		// runs only when none consumes it.
		if(storeNewFragment==null||!storeNewFragment.onBackPressed())
			if(storeRentFragment==null||!storeRentFragment.onBackPressed())
				if(storeSecondFragment==null||!storeSecondFragment.onBackPressed())
					if(storeTransferFragment==null||!storeTransferFragment.onBackPressed())
						super.onBackPressed();
	}
}
