/*
 * Collects a purchase-request form and posts it to the server. The form covers region, metro,
 * labels, area range, total price range, description, contact name and phone. initView labels the
 * reused include layouts and wires three selector rows to PopupWindow1; the form later reads the
 * choices back from each TextView's tag. The submit button checks required fields in a fixed
 * order, then doUpload gathers stored session values and form text, shows a progress dialog and
 * hands everything to uploadMsg. uploadMsg sends the JSON on a background thread and posts the
 * result code to mHandler, which opens ReleaseSucActivity on success or shows a retry toast.
 */
package com.sydevo.huichenghang.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lanritra.huichenghang.json.OtherJSON;
import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.activity.ReleaseSucActivity;
import com.sydevo.huichenghang.ui.PopupWindow1;
import com.sydevo.huichenghang.util.AssignShared;
import com.sydevo.huichenghang.util.PageViews;
import com.sydevo.huichenghang.util.Progress_Dialog;

import java.util.List;

import org.json.JSONObject;

public class ReleaseForPurchaseFragment extends Fragment implements OnClickListener {
    /**
     * Set in onCreateView; initView finds every view inside it, so initView must run after
     * inflation.
     */
    private View root;
    private TextView text1, text2, text4;
    private EditText area1, area2, rent1, rent2, descInput, connectorInput, phoneInput;
    private PopupWindow popupWindow = null;
    /**
     * Kept for the toasts, including the one shown from mHandler.
     */
    private Context mContext;
    public static final int REQUESTFORIMAGE = 1;
    private List<String> picPaths;
    private Button btn_1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        root = inflater.inflate(R.layout.release_store_for_purchase_layout, null);
        initView();
        return root;
    }

    private void initView() {
        // The submit button is restyled in code; its clicks reach this fragment's onClick, whose
        // only case is this button.
        btn_1 = (Button) root.findViewById(R.id.btn_1);
        btn_1.setBackgroundResource(R.drawable.red_click_selector_rect);
        btn_1.setTextColor(Color.parseColor("#FFFFFF"));
        btn_1.setText(R.string.release_text_24);
        btn_1.setOnClickListener(this);

        // Each include reuses one row layout, so the same ids (select, labelname, alertview,
        // input) resolve to different views depending on which include they are looked up in.
        View layout = root.findViewById(R.id.include_1);
        text1 = (TextView) layout.findViewById(R.id.select);
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The first argument tells the shared popup which list to show: 1 for region, 2
                // for metro, 4 for labels.
                onClickedSelector(1, arg0, text1);
            }
        });

        layout = root.findViewById(R.id.include_2);
        text2 = (TextView) layout.findViewById(R.id.select);
        // The metro and label rows hide alertview; the region row keeps whatever the layout sets.
        layout.findViewById(R.id.alertview).setVisibility(View.INVISIBLE);
        ((TextView) layout.findViewById(R.id.labelname)).setText("地        铁");
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onClickedSelector(2, arg0, text2);
            }
        });

        layout = root.findViewById(R.id.include_4);
        text4 = (TextView) layout.findViewById(R.id.select);
        layout.findViewById(R.id.alertview).setVisibility(View.INVISIBLE);
        ((TextView) layout.findViewById(R.id.labelname)).setText("标        签");
        ((TextView) layout.findViewById(R.id.select)).setText("最多可选4个");
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onClickedSelector(4, arg0, text4);
            }
        });

        // The area and price includes each hold two inputs, read later as the small and big bound
        // of the range.
        layout = root.findViewById(R.id.include3_1);
        area1 = (EditText) layout.findViewById(R.id.input);
        area2 = (EditText) layout.findViewById(R.id.input2);

        layout = root.findViewById(R.id.include3_2);
        ((TextView) layout.findViewById(R.id.labelname)).setText("总        价");
        ((TextView) layout.findViewById(R.id.ext)).setText("万元  ");
        rent1 = (EditText) layout.findViewById(R.id.input);
        rent2 = (EditText) layout.findViewById(R.id.input2);

        layout = root.findViewById(R.id.include2_1);
        descInput = (EditText) layout.findViewById(R.id.input);
        descInput.setHint("30字内");

        layout = root.findViewById(R.id.include4_2);
        // Contact name and phone show alertview, matching onClick, which requires both.
        layout.findViewById(R.id.alertview).setVisibility(View.VISIBLE);
        ((TextView) layout.findViewById(R.id.labelname)).setText("联  系  人");
        ((TextView) layout.findViewById(R.id.ext)).setText("");
        connectorInput = (EditText) layout.findViewById(R.id.input);
        connectorInput.setHint("");

        layout = root.findViewById(R.id.include4_3);
        layout.findViewById(R.id.alertview).setVisibility(View.VISIBLE);
        ((TextView) layout.findViewById(R.id.labelname)).setText("手  机  号");
        ((TextView) layout.findViewById(R.id.ext)).setText("");
        phoneInput = (EditText) layout.findViewById(R.id.input);
        phoneInput.setHint("");
    }

    /**
     * Every selector row goes through here, so the type argument is the only difference between
     * them.
     */
    private void onClickedSelector(int type, View v, TextView text) {
        PopupWindow1.showFavWindow(v, popupWindow, getActivity(), text, type, 5);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.btn_1:
                // Checks run in the order region, metro, area, price, contact, phone; the first
                // missing one shows its toast and break leaves the switch, so one tap gives at
                // most one message. Description and labels are optional.
                if (text1.getTag() == null) {
                    Toast.makeText(mContext, "请选择区域", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (text2.getTag() == null) {
                    Toast.makeText(mContext, "请选择地铁", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Both bounds of each range must be non-empty; either one empty blocks the upload.
                if (area1.getText().toString().equals("") || area2.getText().toString().equals("")) {
                    Toast.makeText(mContext, "请输入面积", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (rent1.getText().toString().equals("") || rent2.getText().toString().equals("")) {
                    Toast.makeText(mContext, "请输入总价", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (connectorInput.getText().toString().equals("")) {
                    Toast.makeText(mContext, "请输入联系人", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (phoneInput.getText().toString().equals("")) {
                    Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
                    break;
                }
                doUpload();
                break;
            default:
                break;
        }
    }

    public void doUpload() {
        // Keys 4, 1, 5 and 6 are sent as region, uid, token and time; they are read on the main
        // thread before the upload thread starts.
        String region = AssignShared.fetchStringShared(getActivity(), 4);
        String uid = AssignShared.fetchStringShared(getActivity(), 1);
        String token = AssignShared.fetchStringShared(getActivity(), 5);
        String time = AssignShared.fetchStringShared(getActivity(), 6);

        // The region and metro tags must be strings with at least two comma-separated parts; a tag
        // "12,34" gives regionid "12" and businessid "34", while a tag without a comma makes
        // tmp[1] throw.
        String tmp[] = ((String)text1.getTag()).split(",");
        String regionid = tmp[0];
        String businessid = tmp[1];
        tmp = ((String)text2.getTag()).split(",");
        String metro_line = tmp[0];
        String metro_station = tmp[1];

        String house_label = "";
        // Labels are optional: a null tag sends an empty label, otherwise the whole tag string is
        // sent as it is.
        if (text4.getTag() != null) {
            house_label = (String) text4.getTag();
        }
        String areasmall = area1.getText().toString();
        String areabig = area2.getText().toString();

        String pricesmall = rent1.getText().toString();
        String pricebig = rent2.getText().toString();

        String descs = descInput.getText().toString();

        String connector = connectorInput.getText().toString();
        String connector_phone = phoneInput.getText().toString();

        // This form has no industry or shop inputs, so fixed values "0", "0" and "" fill those
        // request fields.
        String industryid_fri = "0";
        String industryid_sec = "0";
        String brand = "";
        // Shown before the thread starts and dismissed by mHandler in both of its result branches.
        Progress_Dialog.show(getActivity());
        // 开线程上传
        uploadMsg(region, regionid, businessid, metro_line, metro_station, industryid_fri, industryid_sec, brand, house_label, areasmall, areabig,
                pricesmall, pricebig, descs, connector, connector_phone, uid, token, time);
    }

    public void uploadMsg(final String region, final String regionid, final String businessid,
                          final String metro_line, final String metro_station, final String industryid_fri, final String industryid_sec,
                          final String brand, final String house_label, final String areasmall, final String areabig,
                          final String pricesmall, final String pricebig, final String descs
            , final String connector, final String connector_phone, final String uid, final String token, final String time) {
        // Runs the request off the main thread; the result reaches the UI only through mHandler.
        new Thread() {
            public void run() {
                // 3 is the default when building the JSON or the request throws, so such failures
                // land in the handler's retry branch.
                int res = 3;
                try {
                    JSONObject info = new JSONObject();
                    info.put("region", region);
                    info.put("connector", connector);
                    info.put("phone", connector_phone);
                    // typeid is always 1 for this form, and every field is nested under "info" in
                    // the outer object that is sent.
                    info.put("typeid", 1);
                    info.put("regionid", regionid);
                    info.put("businessid", businessid);
                    info.put("metro_line", metro_line);
                    info.put("metro_station", metro_station);
                    info.put("industry_fri", industryid_fri);
                    info.put("industry_sec", industryid_sec);
                    info.put("shop", brand);
                    info.put("areasmall", areasmall);
                    info.put("areabig", areabig);
                    info.put("pricesmall", pricesmall);
                    info.put("pricebig", pricebig);
                    info.put("label", house_label);
                    info.put("descs", descs);
                    info.put("uid", uid);
                    info.put("token", token);
                    info.put("time", time);
                    JSONObject js = new JSONObject();
                    js.put("info", info);
                    res = OtherJSON.doRentPurchase(getActivity(), js);
                } catch (Exception e) {
                }
                Message m = new Message();
                m.arg1 = res;
                mHandler.sendMessage(m);
            }
        }.start();
    }

    /**
     * The no-argument Handler constructor binds it to the looper of the thread that constructs the
     * fragment, so handleMessage runs there and not on the upload thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply that arrives after the user left the screen has no screen left to answer.
            if (!isAdded()) {
                return;
            }
            // Only arg1 equal to 1 counts as success; any other value, including the default 3,
            // shows the retry toast.
            if (msg.arg1 == 1) {

                Progress_Dialog.diss(getActivity());
                PageViews.getInstance().exit("ReleaseSucActivity");
                Intent intent = new Intent(getActivity(), ReleaseSucActivity.class);
                intent.putExtra("frameType",5);
                getActivity().startActivity(intent);
            } else {
                Progress_Dialog.diss(getActivity());
                Toast.makeText(mContext, "请重试", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
