/*
 * Builds the personal-center screen and sends each row tap to its activity, showing a logged-in or
 * logged-out variant depending on whether the stored user id is empty. onCreateView binds the
 * views in init, then showView reads the id, sets isLogin and switches row visibility. onClick
 * reads isLogin to choose between profile editing and login for the account row. The logout row
 * wipes the "userInfo" preferences and calls showView again. A result with request code 5 redraws
 * the screen and calls uploadMyRecord, which sends locally stored collect and footprint records on
 * a background thread and clears them only when the server answers 1.
 */
package com.sydevo.huichenghang.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanritra.huichenghang.json.OtherJSON;
import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.activity.login.LoginActivity;
import com.sydevo.huichenghang.activity.login.RegisterActivity;
import com.sydevo.huichenghang.activity.person.AboutActivity;
import com.sydevo.huichenghang.activity.person.CollectActivity;
import com.sydevo.huichenghang.activity.person.ContractActivity;
import com.sydevo.huichenghang.activity.person.CouponActivity;
import com.sydevo.huichenghang.activity.person.FeedbackActivity;
import com.sydevo.huichenghang.activity.person.IntegralActivity;
import com.sydevo.huichenghang.activity.person.InvitationActivity;
import com.sydevo.huichenghang.activity.person.MessageActivity;
import com.sydevo.huichenghang.activity.person.OrdersActivity;
import com.sydevo.huichenghang.activity.person.ReleaseListActivity;
import com.sydevo.huichenghang.activity.person.ServiceTelActivity;
import com.sydevo.huichenghang.util.AssignShared;
import com.sydevo.huichenghang.util.PageViews;

import org.json.JSONObject;

/**
 * Acts as the single click listener for every row registered in init, telling the rows apart by
 * view id.
 */
public class MyFragment extends Fragment implements OnClickListener {
    private TextView person_text, head_right_text,head_title_main;
    private RelativeLayout personal_account_btn, person_release_btn, person_message_btn, person_collect_btn,head_right_btn,
            person_footprint_btn, person_integral_btn, person_contract_btn, person_orders_btn, person_coupon_btn,
            person_invitation_btn, person_about_btn, person_feedback_btn, person_service_tel_btn,
            person_exit_btn;
    private ImageView back_btn_main;
    /**
     * Only showView sets this, from the stored user id, and onClick trusts it, so any path that
     * changes login state must call showView before the next tap.
     */
    private boolean isLogin;
    private String TAG = "MyFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_fragment_layout, null);
        /** 进行界面中各个Button事件操作 **/
        init(view);
        // Must follow init, because showView writes to the fields that init assigns and would meet
        // null references otherwise.
        showView();
        return view;
    }


    @Override
    public void onClick(View v) {
        // One Intent per click; each case gives it a target class and any extras before starting
        // it.
        Intent intent=new Intent();

        switch (v.getId()) {
            case R.id.personal_account_btn:
                // When logged in, the account row opens RegisterActivity with type "3"; otherwise
                // it opens LoginActivity.
                if (isLogin)
                {
                    // Every launching branch first passes the target activity's simple name to
                    // PageViews.exit.
                    PageViews.getInstance().exit("RegisterActivity");
                    intent.setClass(getActivity(), RegisterActivity.class);
                    intent.putExtra("type","3");
                    startActivity(intent);
                } else
                {
                    PageViews.getInstance().exit("LoginActivity");
                    intent.setClass(getActivity(), LoginActivity.class);
                    // Launched through the host activity with request code 5, the same code
                    // onActivityResult checks before refreshing the screen.
                    getActivity().startActivityForResult(intent, 5);
                }
                break;
            case R.id.head_right_btn:
                PageViews.getInstance().exit("RegisterActivity");
                intent.setClass(getActivity(), RegisterActivity.class);
                intent.putExtra("type","2");
                // The header button is visible only when logged out and opens RegisterActivity
                // with type "2", also under request code 5, so returning from it triggers the same
                // refresh.
                getActivity().startActivityForResult(intent, 5);
                break;
            case R.id.person_release_btn:
                PageViews.getInstance().exit("ReleaseListActivity");
                intent.setClass(getActivity(), ReleaseListActivity.class);
                intent.putExtra("type","2");
                startActivity(intent);
                break;
            case R.id.person_message_btn:
                PageViews.getInstance().exit("MessageActivity");
                intent.setClass(getActivity(), MessageActivity.class);
                startActivity(intent);
                break;
            case R.id.person_collect_btn:
                PageViews.getInstance().exit("CollectActivity");
                intent.setClass(getActivity(), CollectActivity.class);
                // The collect and footprint rows share CollectActivity and differ only in this
                // extra: 2 here, 3 for footprints.
                intent.putExtra("activityType",2);
                startActivity(intent);
                break;
            case R.id.person_footprint_btn:
                PageViews.getInstance().exit("CollectActivity");
                intent.setClass(getActivity(), CollectActivity.class);
                intent.putExtra("activityType",3);
                startActivity(intent);
                break;
            case R.id.person_integral_btn:
                PageViews.getInstance().exit("IntegralActivity");
                intent.setClass(getActivity(), IntegralActivity.class);
                startActivity(intent);
                break;
            case R.id.person_contract_btn:
                PageViews.getInstance().exit("ContractActivity");
                intent.setClass(getActivity(), ContractActivity.class);
                startActivity(intent);
                break;
            case R.id.person_orders_btn:
                PageViews.getInstance().exit("OrdersActivity");
                intent.setClass(getActivity(), OrdersActivity.class);
                startActivity(intent);
                break;
            case R.id.person_coupon_btn:
                PageViews.getInstance().exit("CouponActivity");
                intent.setClass(getActivity(), CouponActivity.class);
                startActivity(intent);
                break;
            case R.id.person_invitation_btn:
                PageViews.getInstance().exit("InvitationActivity");
                intent.setClass(getActivity(), InvitationActivity.class);
                startActivity(intent);
                break;
            case R.id.person_about_btn:
                PageViews.getInstance().exit("AboutActivity");
                intent.setClass(getActivity(), AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.person_feedback_btn:
                PageViews.getInstance().exit("FeedbackActivity");
                intent.setClass(getActivity(), FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.person_service_tel_btn:
                PageViews.getInstance().exit("ServiceTelActivity");
                intent.setClass(getActivity(), ServiceTelActivity.class);
                startActivity(intent);
                break;
            case R.id.person_exit_btn:
                // commit writes synchronously, so the preference file is already empty when
                // showView re-reads the user id and switches to the logged-out layout.
                SharedPreferences userSP = getActivity().getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
                userSP.edit().clear().commit();
                showView();
                break;
            default:
                break;
        }
    }


    /**
     * 展示界面内容
     */
    private void showView() {

        // 获取已登陆用户的uid
        String person_id = AssignShared.fetchStringShared(getActivity().getApplicationContext(),
                1);
        // An empty stored id counts as logged out; the comparison expects fetchStringShared to
        // return a non-null string.
        if (person_id.equals("")) {
            isLogin = false;

            // The header register button and its text appear only in this branch; the logged-in
            // branch hides both.
            head_right_btn.setVisibility(View.VISIBLE);
            head_right_text.setVisibility(View.VISIBLE);
            head_right_text.setText(R.string.register_text_9);
            person_text.setText(R.string.person_text_2);
            // Hides the rows that need an account; the logged-in branch shows them again.
            person_release_btn.setVisibility(View.GONE);
            person_message_btn.setVisibility(View.GONE);
            person_integral_btn.setVisibility(View.GONE);
            person_contract_btn.setVisibility(View.GONE);
            person_orders_btn.setVisibility(View.GONE);
            person_coupon_btn.setVisibility(View.GONE);
            person_exit_btn.setVisibility(View.GONE);
        } else {
            isLogin = true;
            head_right_btn.setVisibility(View.GONE);
            head_right_text.setVisibility(View.GONE);
            // person_text gets a different string resource in each state; both branches set every
            // view they touch because the same views are reused on every call.
            person_text.setText(R.string.person_text_9);
            person_release_btn.setVisibility(View.VISIBLE);
            person_message_btn.setVisibility(View.VISIBLE);
            person_integral_btn.setVisibility(View.VISIBLE);
            person_contract_btn.setVisibility(View.VISIBLE);
            person_orders_btn.setVisibility(View.VISIBLE);
            person_coupon_btn.setVisibility(View.VISIBLE);
            person_exit_btn.setVisibility(View.VISIBLE);
        }



    }





    /**
     * 初始化界面
     */
    private void init(View view) {


        // The layout must contain every one of these ids; findViewById returns null for a missing
        // one and the setOnClickListener calls below would then throw.
        person_text = (TextView) view.findViewById(R.id.person_text);



        head_right_text = (TextView) view.findViewById(R.id.head_right_text);
        personal_account_btn = (RelativeLayout) view.findViewById(R.id.personal_account_btn);
        person_release_btn = (RelativeLayout) view.findViewById(R.id.person_release_btn);
        person_message_btn = (RelativeLayout) view.findViewById(R.id.person_message_btn);
        person_collect_btn = (RelativeLayout) view.findViewById(R.id.person_collect_btn);
        person_footprint_btn = (RelativeLayout) view.findViewById(R.id.person_footprint_btn);
        person_integral_btn = (RelativeLayout) view.findViewById(R.id.person_integral_btn);
        person_contract_btn = (RelativeLayout) view.findViewById(R.id.person_contract_btn);
        person_orders_btn = (RelativeLayout) view.findViewById(R.id.person_orders_btn);
        person_coupon_btn = (RelativeLayout) view.findViewById(R.id.person_coupon_btn);
        person_invitation_btn = (RelativeLayout) view.findViewById(R.id.person_invitation_btn);
        person_about_btn = (RelativeLayout) view.findViewById(R.id.person_about_btn);
        person_feedback_btn = (RelativeLayout) view.findViewById(R.id.person_feedback_btn);
        person_service_tel_btn = (RelativeLayout) view.findViewById(R.id.person_service_tel_btn);
        person_exit_btn = (RelativeLayout) view.findViewById(R.id.person_exit_btn);
        head_right_btn = (RelativeLayout) view.findViewById(R.id.head_right_btn);


        // All rows share this fragment as listener, so a new row needs both a registration here
        // and a case in onClick.
        personal_account_btn.setOnClickListener(this);
        person_release_btn.setOnClickListener(this);
        person_message_btn.setOnClickListener(this);
        person_collect_btn.setOnClickListener(this);
        person_footprint_btn.setOnClickListener(this);
        person_integral_btn.setOnClickListener(this);
        person_contract_btn.setOnClickListener(this);
        person_orders_btn.setOnClickListener(this);
        person_coupon_btn.setOnClickListener(this);
        person_invitation_btn.setOnClickListener(this);
        person_about_btn.setOnClickListener(this);
        person_feedback_btn.setOnClickListener(this);
        person_service_tel_btn.setOnClickListener(this);
        person_exit_btn.setOnClickListener(this);
        head_right_btn.setOnClickListener(this);
        // The shared header's back arrow is hidden and its title set, since this screen is shown
        // without a back action.
        back_btn_main= (ImageView) view.findViewById(R.id.back_btn_main);
        back_btn_main.setVisibility(View.GONE);
        head_title_main = (TextView) view.findViewById(R.id.head_title_main);
        head_title_main.setText(R.string.person_text_1);
    }

    /**
     * Only request code 5 is handled, whatever the result code; if login did not happen, showView
     * finds the id still empty and uploadMyRecord returns early.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if(5==requestCode){
                // showView runs first so isLogin and the rows reflect the new login state before
                // the upload starts.
                showView();
                uploadMyRecord();
            }
    }

    public void uploadMyRecord() {
        // Kept for the worker thread, which may finish after the fragment has been detached.
        final Activity activity = getActivity();
        // Keys 1, 5 and 8 to 11 are read on the main thread before the worker starts; the thread
        // sees only these captured copies.
        final String uid = AssignShared.fetchStringShared(getActivity(), 1);
        final String token = AssignShared.fetchStringShared(getActivity(), 5);
        final String collect = AssignShared.fetchStringShared(getActivity(), 8);
        final String footprint = AssignShared.fetchStringShared(getActivity(), 9);
        final String collect_time = AssignShared.fetchStringShared(getActivity(), 10);
        final String footprint_time = AssignShared.fetchStringShared(getActivity(), 11);
        // Nothing is sent without a user id or when both record strings are empty; with an id, an
        // empty collect and a non-empty footprint still upload.
        if ((collect.equals("") && footprint.equals("")) || uid.equals(""))
            return;

        new Thread() {
            public void run() {
                // res starts at 3 and keeps that value if building the JSON or the request throws,
                // so only a reply of exactly 1 clears the local records.
                int res = 3;
                try {
                    JSONObject json = new JSONObject();
                    json.put("uid", uid);
                    json.put("token", token);
                    json.put("collect", collect);
                    json.put("collect_time", collect_time);
                    json.put("footprint", footprint);
                    json.put("footprint_time", footprint_time);
                    res = OtherJSON.uploadRecord(activity, json);
                } catch (Exception e) {
                }

                // 上传成功后清除本地记录
                if (res == 1) {
                    // On any other result the records stay stored, so the next call to
                    // uploadMyRecord reads and sends them again.
                    AssignShared.clearRecord(activity);
                }
            }
        }.start();
    }
}
