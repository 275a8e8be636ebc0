/*
 * Hosts the five release forms (shop for rent, transfer, second-hand shop, wanted for rent, wanted
 * for purchase) behind a segmented tab bar and shows one of them at a time in a child container.
 * onCreateView inflates the layout once and starts gainSort. gainSort either reports success at
 * once when area data is already loaded or fetches that data on a worker thread. MyHandler
 * receives the result and either builds the screen through initView or shows an error window.
 * initView selects the tab given by the type argument and places the matching form, onClicked
 * swaps forms on later tab taps, and activity results are passed on to any child form that is
 * still referenced.
 */
package com.sydevo.huichenghang.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanritra.huichenghang.json.HouseJSON;
import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.ui.SegmentControlView;
import com.sydevo.huichenghang.ui.SegmentControlView.OnSegmentTabClickedListener;
import com.sydevo.huichenghang.ui.ShowDialogWindow;
import com.sydevo.huichenghang.util.AssignShared;
import com.sydevo.huichenghang.util.GlobalSettings;
import com.sydevo.huichenghang.util.Progress_Dialog;

import org.json.JSONObject;

public class ReleaseFragment extends Fragment implements OnClickListener, OnSegmentTabClickedListener {

	public static final int REQUESTFORIMAGE = 1;
	public static final int REQUESTFORIMAGE_2 = 2;

	/**
	 * This default is overwritten from the arguments in onCreateView before initTitle reads it.
	 */
	private boolean isNotShowBack = true;

	/**
	 * Read from the arguments in onCreateView. It holds a 1-based tab number (1 to 5), while
	 * segment indexes are 0-based.
	 */
	private int mType;

	private ImageView back;
	private SegmentControlView segmentTab;

	private Context mContext;
	private View root;
	/**
	 * The 0-based index of the selected segment, compared in onClicked so that a tap on the tab
	 * already shown does nothing.
	 */
	private int num;

	/**
	 * After a tab switch only one of these five is non-null, because onClicked clears them all
	 * before it creates the new form. onActivityResult forwards to whichever of them are set.
	 */
	private Fragment rentFragment;
	private Fragment transferFragment;
	private Fragment secondFragment;
	private Fragment forRentFragment;
	private Fragment forPurchaseFragment;
	private PopupWindow popupWindow;

	/**
	 * The back-button flag and the type are kept in the arguments, so each instance keeps its own
	 * and both survive recreation.
	 */
	public static ReleaseFragment instance(boolean isNotShowBack, int type) {
		ReleaseFragment release = new ReleaseFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isNotShowBack", isNotShowBack);
		bundle.putInt("type", type);
		release.setArguments(bundle);
		return release;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is built only once per instance. When the fragment's view is recreated,
		// the cached root is returned again, and gainSort with its progress dialog runs only the
		// first time.
		if (root == null) {
			root = inflater.inflate(R.layout.release_fragment_layout, null);
			mContext = getActivity();
			isNotShowBack = getArguments().getBoolean("isNotShowBack");
			mType = getArguments().getInt("type");
			if (handler == null) {
				handler = new MyHandler();
			}
            Progress_Dialog.show(getActivity());
            gainSort();
		}

		// A view can have only one parent, so the cached root is detached from its previous
		// container before it is returned. Adding it again while it is still attached would throw.
		ViewGroup parent = (ViewGroup) root.getParent();
		if (parent != null) {
			parent.removeView(root);
		}
		return root;
	}

	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler {
        
		@Override
		public void handleMessage(Message msg) {
			// A result that arrives after the user left the screen has no screen left to update.
			if (!isAdded()) {
				return;
			}
			// res is 1 on success. gainSort sends 1 directly when the data is cached, and
			// otherwise sends the worker's result, or the default 2 when the request throws.
			int res = msg.getData().getInt("res");
			
			if (res == 1) {
				 initView();
			}else{
				 ShowDialogWindow.showSortDisWindow(popupWindow, getActivity(), getString(R.string.error),1);
			}
			// The progress dialog shown in onCreateView is closed in both branches.
			Progress_Dialog.diss(getActivity());
		}
	}

	 private MyHandler handler;

	/** 启动分区信息和所有详细信息信息 */
	protected void gainSort() {
		// A non-empty GlobalSettings.areaItem is treated as already synchronized, so no request is
		// made. The message still goes through the handler's queue, so initView runs after
		// onCreateView has returned root.
		if(GlobalSettings.areaItem.size()!=0){
			Message m=new Message();
			Bundle b=new Bundle();
			b.putInt("res",1);
			m.setData(b);
			handler.sendMessage(m);
		}else{
			new Thread(){
				public void run() {
					// Stays 2 if reading the stored city or the request throws, and MyHandler
					// treats that as failure.
					int res=2;
					try {
						String city=AssignShared.fetchStringShared(getActivity(),4);
						JSONObject person=new JSONObject();
						person.put("region",city);
						res=HouseJSON.synchronization(getActivity(),person);
					} catch (Exception e) {
						
					}
					
					Message m=new Message();
					Bundle b=new Bundle();
					b.putInt("res",res);
					m.setData(b);
					handler.sendMessage(m);
				}
				}.start();
		}
	}
	

	private void initView() {
		initTitle();

		segmentTab = (SegmentControlView) root.findViewById(R.id.segmentView);
		segmentTab.setSegments(new String[] { "商铺出租", "店家转让", "二手铺" , "求租","求购"});
		segmentTab.setOnSegmentTabClickedListener(this);
		// For type 4, num is 3, the 求租 segment is highlighted and ReleaseForRentFragment is
		// placed. A type outside 1 to 5 passes type-1 to updateColor and places no form.
		num = mType - 1;
		segmentTab.updateColor(num);
		FragmentTransaction trans = getChildFragmentManager().beginTransaction();
		switch (mType) {
		case 1:
			if (rentFragment == null)
				rentFragment = new ReleaseRentFragment();
			gainFrame(trans, rentFragment);
			break;
		case 2:
			if (transferFragment == null)
				transferFragment = new ReleaseTransferFragment();
			gainFrame(trans, transferFragment);
			break;
		case 3:
			if (secondFragment== null)
				secondFragment = new ReleaseSecondFragment();
			gainFrame(trans, secondFragment);
			break;
		case 4:
			if (forRentFragment== null)
				forRentFragment = new ReleaseForRentFragment();
			gainFrame(trans, forRentFragment);
			break;
		case 5:
			if (forPurchaseFragment== null)
				forPurchaseFragment = new ReleaseForPurchaseFragment();
			gainFrame(trans, forPurchaseFragment);
			break;
		default:
			break;
		}

	}

	private void gainFrame(FragmentTransaction trans, Fragment fragment) {
		// replace removes whatever form is in store_framelayout before adding the new one, and
		// commit schedules the change.
		trans.replace(R.id.store_framelayout, fragment).commit();
	}

	private void initTitle() {
		root.findViewById(R.id.location_btn).setVisibility(View.GONE);
		// This listener is replaced a few lines later, when the anonymous listener is set on the
		// same view, so the empty onClick below is never the one that handles back.
		root.findViewById(R.id.back_btn).setOnClickListener(this);
		((TextView) root.findViewById(R.id.head_title)).setText(R.string.home_index_6);

		back = (ImageView) root.findViewById(R.id.back_btn);
		if (isNotShowBack) {
			back.setVisibility(View.GONE);
		}
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Forwards the back button's id to the listener given through
				// setOnClickedInFragmentListener, which must be set before the button can be
				// tapped.
				onClickedInFragmentListener.onClickedInFragment(v.getId());
			}
		});
	}

	private OnClickedInFragmentListener onClickedInFragmentListener;

	public void setOnClickedInFragmentListener(OnClickedInFragmentListener onClickedInFragmentListener) {
		this.onClickedInFragmentListener = onClickedInFragmentListener;
	}

	public interface OnClickedInFragmentListener {
		void onClickedInFragment(int viewId);
	}

	@Override
	public void onClick(View v) {
	}


	/**
	 * Drops only this fragment's references. The fragment manager still holds the form currently
	 * shown until a replace removes it.
	 */
	public void clearAllFragments() {
		rentFragment = null;
		transferFragment = null;
		secondFragment = null;
		forRentFragment = null;
		forPurchaseFragment = null;
	}

	@Override
	public void onClicked(int index) {
		// The tab is rebuilt only when the index changes.
		if (num != index) {
			// Each case drops the old references and builds a fresh form, so text typed into a
			// form is not kept when the user leaves its tab and comes back.
			num = index;
			switch (index) {
			case 0:
				clearAllFragments();
				rentFragment = new ReleaseRentFragment();
				FragmentTransaction trans = getChildFragmentManager().beginTransaction();
				trans.replace(R.id.store_framelayout, rentFragment).commit();
				break;
			case 1:
				clearAllFragments();
				transferFragment = new ReleaseTransferFragment();
				FragmentTransaction trans01 = getChildFragmentManager().beginTransaction();
				trans01.replace(R.id.store_framelayout, transferFragment).commit();
				break;
			case 2:
				clearAllFragments();
				secondFragment = new ReleaseSecondFragment();
				FragmentTransaction trans02 = getChildFragmentManager().beginTransaction();
				trans02.replace(R.id.store_framelayout, secondFragment).commit();
				break;
			case 3:
				clearAllFragments();
				forRentFragment = new ReleaseForRentFragment();
				FragmentTransaction trans03 = getChildFragmentManager().beginTransaction();
				trans03.replace(R.id.store_framelayout, forRentFragment).commit();
				break;
			case 4:
				clearAllFragments();
				forPurchaseFragment = new ReleaseForPurchaseFragment();
				FragmentTransaction trans04 = getChildFragmentManager().beginTransaction();
				trans04.replace(R.id.store_framelayout, forPurchaseFragment).commit();
				break;			
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are forwarded by hand to each referenced child form. After a tab switch, only
		// the form for the current tab is referenced.
		super.onActivityResult(requestCode, resultCode, data);
		if (rentFragment != null)
			rentFragment.onActivityResult(requestCode, resultCode, data);
		if (transferFragment != null)
			transferFragment.onActivityResult(requestCode, resultCode, data);
		if (secondFragment != null)
			secondFragment.onActivityResult(requestCode, resultCode, data);
		if (forRentFragment != null)
			forRentFragment.onActivityResult(requestCode, resultCode, data);
		if (forPurchaseFragment != null)
			forPurchaseFragment.onActivityResult(requestCode, resultCode, data);
	}

}
