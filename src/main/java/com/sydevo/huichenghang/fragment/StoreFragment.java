/*
 * Shows a paged list of store listings of one of four kinds, loaded on a worker thread through
 * HouseJSON.synchronization and handed back to MyHandler on the main thread, which merges the rows
 * into list and refreshes the adapter. A nav bar opens lazily built dropdowns for location, area,
 * rent and more (price order and tags) over a full-screen dim layer. Picking a filter sets the
 * matching filter field and reloads from page 1 with status 3. Pulling down also reloads page 1,
 * and pulling up asks for page + 1. The worker reads page, status, type, delete and the filter
 * fields when it runs, so they act as the request shared between the click handlers and the load.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanritra.huichenghang.json.HouseJSON;
import com.sydevo.huichenghang.R;
import com.sydevo.huichenghang.activity.StoreActivity;
import com.sydevo.huichenghang.activity.StoreDetailActivity;
import com.sydevo.huichenghang.activity.StoreMapDetailActivity;
import com.sydevo.huichenghang.adapter.NavigationGridViewAdapter;
import com.sydevo.huichenghang.adapter.NavigationListAdapter;
import com.sydevo.huichenghang.adapter.StoreListAdapter;
import com.sydevo.huichenghang.bean.NavigationListStruct;
import com.sydevo.huichenghang.bean.StoreListDataStruct;
import com.sydevo.huichenghang.bean.TestInfo;
import com.sydevo.huichenghang.ui.NavigationView;
import com.sydevo.huichenghang.ui.NoScrollListView;
import com.sydevo.huichenghang.ui.PullToRefreshView;
import com.sydevo.huichenghang.ui.ShowDialogWindow;
import com.sydevo.huichenghang.util.AssignShared;
import com.sydevo.huichenghang.util.Progress_Dialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the listener for its own header buttons and location tabs, for the dropdown list and
 * grid adapters, for both pull directions of the refresh view, and for the dim layer's dismiss.
 */
public class StoreFragment extends Fragment implements View.OnClickListener, NavigationListAdapter.ClickListenerList,
        NavigationGridViewAdapter.ClickListenerGrid, PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener, PopupWindow.OnDismissListener {
    private static final String TAG = "StoreFragment";
    /**
     * The inflated store_rent_layout; every header, list and nav view is looked up from it.
     */
    private View root;
    private PullToRefreshView vendor_refresh_view;
    private NoScrollListView main_vendor_list;
    private PopupWindow popupwindow = null;// 弹窗
    /**
     * Status 1 is also the only state in which the request leaves out every filter field;
     * evaluListAdapter and the handler branch on it.
     */
    private int status = 1;// 状态，1-为初始状态，2-为上拉加载更多，3-为下拉刷新
    /**
     * Reset to 1 by every refresh, filter pick and search; only the footer pull raises it.
     */
    private int page = 1;// 当前页数
    /**
     * Changed only in MyHandler on the main thread, and read by the adapter and by the item click
     * listeners.
     */
    private ArrayList<StoreListDataStruct> list = new ArrayList<StoreListDataStruct>();// 数据
    private Context mContext;
    /**
     * Replaced in onCreateView by the "type" argument, and sent to the request as "type_new".
     */
    private int type = TYPE_STORE_RENT;// 1-商铺出租信息，2-商铺转让信息，3-新入驻的商户，4-二手设备转让
    private String title;
    /**
     * Built by lisneterView on a status 1 result, or by refreshAdapter when it is still null.
     */
    private BaseAdapter mAdapter;

    /**
     * For TYPE_STORE_NEW, initView widens the rent popup layout and hides the second nav item, and
     * the detail screen gets the row's proName as its title instead of "详情".
     */
    public static final int TYPE_STORE_RENT = 1;
    public static final int TYPE_STORE_TRANSFER = 2;
    public static final int TYPE_STORE_NEW = 3;
    public static final int TYPE_STORE_SECOND = 4;

    private EditText head_search;// 上方搜索框输入框
    private ImageView search;// 上方搜索按钮
    private String searchInfo;// 搜索框输入的内容

    /**
     * The dim layer, shown before any dropdown opens; its dismissal closes every dropdown through
     * onDismiss.
     */
    private PopupWindow popup;
    // 定义弹窗
    private PopupWindow popup1, popup2, popup3, popup4;
    private NavigationView navigationView;// 导航
    private TextView nearby, area, underline;// 附近，区域，地铁三个按钮
    private ListView dropList1, dropList2, dropList3, dropList4;// 弹窗四个listview
    private GridView dropGrid1, dropGrid2; // 弹窗两个gridView
    // 定义列表适配器
    private NavigationListAdapter dropAdapter1, dropAdapter2, dropAdapter3, dropAdapter4;
    // 定义2个grid适配器
    private NavigationGridViewAdapter dropGridAdapter1, dropGridAdapter2;
    /**
     * Used only to post ListView scroll positions so they run after the current click has been
     * handled.
     */
    private Handler mHandler;

    // 记录当前导航所在位置的变量
    private int state_level_temp, state_level2_temp, state_leve1, state_leve2, state_leve3;

    // 用来记住各个新的筛选条件，默认全部为0，不限
    private int regionid, businessid, areainterval_small_new, areainterval_big_new, priceinterval_small_new, priceinterval_big_new, hourse_price_orderid;

    /**
     * Inflated in initView rather than in initPopup3, so that its layout can be adjusted for
     * TYPE_STORE_NEW before the rent popup is built.
     */
    private View popupView3;
    // 区域选择的数据记录，listviewdata[0]表示附近，listviewdata[1]表示区域，listviewdata[2]表示地铁
    private ArrayList<NavigationListStruct> listDatas;
    /**
     * Lists 1 and 2 are created in initPopup1 and back the two location ListViews as copies of
     * group data. Lists 3 and 4 are filled by the request and back the area and rent lists.
     */
    private ArrayList<TestInfo> listLevelData_1, listLevelData_2, listLevelData_3 = new ArrayList<TestInfo>(),
            listLevelData_4 = new ArrayList<TestInfo>();
    // 标签数据
    private Map<Integer, TestInfo> data2 = new HashMap<Integer, TestInfo>();
    // 价格排序选项
    private Map<Integer, TestInfo> data = new HashMap<Integer, TestInfo>();

    /**
     * Created in onCreateView on the main thread, so its messages are handled there.
     */
    private MyHandler handler;
    /**
     * The 附近, 区域 and 地铁 first-level rows, filled by the request. Entry i of each childLists holds
     * the second-level rows for row i of the matching list.
     */
    ArrayList<TestInfo> list1 = new ArrayList<TestInfo>(), list2 = new ArrayList<TestInfo>(), list3 = new ArrayList<TestInfo>();
    ArrayList<List<TestInfo>> childLists1 = new ArrayList<List<TestInfo>>(), childLists2 = new ArrayList<List<TestInfo>>(),
            childLists3 = new ArrayList<List<TestInfo>>();
    /**
     * Starts at 1 for the first load; every later load sets it to 2 before calling updateInfo. It
     * is passed to the request.
     */
    private int delete = 1;
    /**
     * Null when no tag is chosen; rebuilt by the "more" button and cleared by a search submit.
     */
    private JSONArray selectNum;// 选择的标签id
    /**
     * Counts the tags marked through the grid; onItemClickListenerGrid keeps it at 5 or below.
     */
    private int selectCount = 0;// 已选择的标签数量

    /**
     * Must be set before the back button is tapped, because onClick calls it directly.
     */
    private StoreActivity.OnCheckedInFragmentListener onCheckedInFragmentListener;

    /**
     * The first load starts before the views exist. This works because MyHandler runs on the main
     * thread, which is still busy in this method, so its result can only be handled after the
     * method returns. The handler must exist before updateInfo, since the worker sends to it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        root = inflater.inflate(R.layout.store_rent_layout, null);
        Bundle bundle = getArguments();// 从activity传过来的Bundle
        // The two-argument factory leaves "status" unset, so it falls back to 1. The four-argument
        // one can pass, for example, 3 with search text, so the first load already carries the
        // search and the filter fields.
        type = bundle.getInt("type", TYPE_STORE_RENT);
        title = bundle.getString("title");
        status = bundle.getInt("status", 1);
        searchInfo = bundle.getString("searchInfo");
        handler = new MyHandler();
        updateInfo();
        mHandler = new Handler();
        initTitle();
        initPopupBg();// 初始化弹窗背景
        initView();// 初始化视图
        return root;
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Posted with a one second delay. Status 2 makes the handler append the new rows to list
        // instead of replacing them.
        vendor_refresh_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                delete = 2;
                status = 2;
                // page is incremented before the request; if the load fails, the handler rolls it
                // back, so the next pull asks for that page again.
                page++;
                updateInfo();
            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Keeps every current filter, but status 3 makes a successful result replace the list from
        // page 1.
        vendor_refresh_view.postDelayed(new Runnable() {
            @Override
            public void run() {
                delete = 2;
                status = 3;
                page = 1;
                updateInfo();
            }
        }, 1000);
    }

    /**
     * 数据加载
     */
    private void updateInfo() {
        // The dialog stays up until the end of MyHandler.handleMessage, which dismisses it for
        // every result code.
        Progress_Dialog.show(getActivity());
        gainReleaseList();
    }

    /**
     * The worker sends one message whose data holds "res" and whose obj holds the rows. The
     * handler treats 1 as rows found, 2 as failure and 3 as no (more) matches, and merges the rows
     * for both 1 and 3.
     */
    private void gainReleaseList() {
        new Thread() {
            @Override
            public void run() {
                int res;
                ArrayList<StoreListDataStruct> rows = new ArrayList<StoreListDataStruct>();
                try {
                    // If the fragment has been detached by now, getActivity() returns null, and
                    // the exception is caught below as res 2. The handler then drops that result
                    // because its own getActivity() check fails.
                    String cityName = AssignShared.fetchStringShared(getActivity().getApplicationContext(), 4);// 城市
                    JSONObject person = new JSONObject();
                    person.put("page", page);
                    person.put("region", cityName);
                    person.put("type_new", type);

                    // On a first load this sends only page 1, region and type_new; every other
                    // load also carries the filters and search.
                    if (status != 1) {
                        person.put("businessid", businessid);
                        person.put("regionid", regionid);
                        person.put("areainterval_small_new", areainterval_small_new);
                        person.put("areainterval_big_new", areainterval_big_new);
                        person.put("priceinterval_small_new", priceinterval_small_new);
                        person.put("priceinterval_big_new", priceinterval_big_new);

                        // org.json drops a key whose value is null, so with no tags chosen
                        // (selectNum null) or no search text, "hourse_label" or "search" is simply
                        // absent.
                        person.put("hourse_label", selectNum);
                        person.put("hourse_price_orderid", hourse_price_orderid);
                        person.put("search", searchInfo);
                    }

                    // HouseJSON.synchronization fills rows, which the handler adds to list on the
                    // main thread, and the shared filter lists and maps in place (area and price
                    // options, tag map, the three location groups and their child lists) from
                    // this background thread. The fields page, status, type and delete are read
                    // at call time, so a later click that changes them before the thread runs
                    // changes what is requested.
                    res = HouseJSON.synchronization(getActivity(), person, rows, listLevelData_3, listLevelData_4, data2, list1, list2, list3,
                            childLists1, childLists2, childLists3, status, type, delete);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure while building or sending the request ends in the failure branch
                    // of the handler.
                    res = 2;
                }

                // The rows travel in obj and are merged into list only on the main thread.
                Message m = new Message();
                Bundle b = new Bundle();
                b.putInt("res", res);
                m.setData(b);
                m.obj = rows;
                handler.sendMessage(m);
            }

        }.start();
    }

    /**
     * 说明：适配列表
     */
    @SuppressLint("ShowToast")
    public void evaluListAdapter(int type) {
        switch (status) {
        case 1:// 初始状态
            lisneterView();
            break;
        case 2:// 上拉加载状态
            refreshAdapter();
            if (type == 1) {
                vendor_refresh_view.onFooterRefreshComplete();// 查询完毕
                vendor_refresh_view.setFooterLabel(getString(R.string.pull_to_refresh_footer_pull_label));
            } else {
                vendor_refresh_view.onFooterRefreshComplete();// 查询完毕
                vendor_refresh_view.setFooterLabel(getString(R.string.xlistview_footer_hint_nomore));
            }
            break;
        case 3:// 下拉刷新状态
            refreshAdapter();
            vendor_refresh_view.onHeaderRefreshComplete(null);

            break;
        default:
            break;
        }
    }

    /***
     * 说明：listview 监听
     */
    private void lisneterView() {
        // A new adapter replaces any earlier one each time a status 1 result arrives.
        mAdapter = new StoreListAdapter(mContext, list);
        main_vendor_list.setAdapter(mAdapter);
        main_vendor_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), StoreDetailActivity.class);
                if (type == TYPE_STORE_NEW) {
                    // Positions count any list header views, so the header count is subtracted to
                    // index list. For example, with one header, position 3 is list.get(2).
                    intent.putExtra("title", list.get(position - main_vendor_list.getHeaderViewsCount()).proName);
                } else {
                    intent.putExtra("title", "详情");
                }
                intent.putExtra("id", list.get(position - main_vendor_list.getHeaderViewsCount()).id);
                intent.putExtra("type", list.get(position - main_vendor_list.getHeaderViewsCount()).type);
                startActivity(intent);
            }
        });
        refreshAdapter();
    }

    /***
     * 说明：更新适配器
     */
    public void refreshAdapter() {
        // This catches a first load that failed. With no adapter yet, a later pull-down reaches
        // here with status 3, and the adapter and click listener are created here instead of in
        // lisneterView.
        if (mAdapter == null) {
            mAdapter = new StoreListAdapter(mContext, list);
            main_vendor_list.setAdapter(mAdapter);
            main_vendor_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), StoreDetailActivity.class);
                    if (type == TYPE_STORE_NEW) {
                        intent.putExtra("title", list.get(position - main_vendor_list.getHeaderViewsCount()).proName);
                    } else {
                        intent.putExtra("title", "详情");
                    }
                    intent.putExtra("id", list.get(position - main_vendor_list.getHeaderViewsCount()).id);
                    intent.putExtra("type", list.get(position - main_vendor_list.getHeaderViewsCount()).type);
                    startActivity(intent);
                }
            });
        }
        ((StoreListAdapter) mAdapter).update(list);
        mAdapter.notifyDataSetChanged();
    }

    /***
     * 说明：创建带参数的实例
     */
    public static StoreFragment instance(int type, String _title) {
        StoreFragment sf = new StoreFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("title", _title);
        sf.setArguments(bundle);
        return sf;
    }

    /**
     * Also passes a starting status and search text. The text appears in the search box and is
     * sent with the first load when status is not 1.
     */
    public static StoreFragment instance(int type, String _title, int status, String info) {
        StoreFragment sf = new StoreFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("title", _title);
        bundle.putInt("status", status);
        bundle.putString("searchInfo", info);
        sf.setArguments(bundle);
        return sf;
    }

    /**
     * 说明：背景
     */
    private void initPopupBg() {
        // Background layer for the filter dropdowns.
        View popupView = LayoutInflater.from(mContext).inflate(R.layout.navigation_drop_bg_layout, null);
        // A full-screen dim layer under the dropdowns.
        // It is not focusable, so taps reach the views beneath; tapping it dismisses it and,
        // through onDismiss, every open dropdown.
        popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        popup.setFocusable(false);
        popup.setAnimationStyle(0);
        // Dismissing the layer by any path calls onDismiss, which closes every dropdown.
        popup.setOnDismissListener(this);
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popup.isShowing()) {
                    popup.dismiss();
                }
            }
        });
    }

    /**
     * 
     * 说明：面积选择的弹窗
     */
    private void initPopup2() {
        // Built on the first tap of the second nav item. Its rows are listLevelData_3, row 0 is
        // marked selected, and picks come back to onItemClickListenerList as types 3.
        View popupView2 = LayoutInflater.from(mContext).inflate(R.layout.navigation_drop_area_layout, null);
        dropList3 = (ListView) popupView2.findViewById(R.id.navigation_drop_list111);
        popup2 = new PopupWindow(popupView2, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popup2.setFocusable(false);
        popup2.setAnimationStyle(0);

        dropAdapter3 = new NavigationListAdapter(mContext, listLevelData_3);
        dropAdapter3.setClickListener(this, 3);
        dropAdapter3.setSelectedItem(0);
        dropList3.setAdapter(dropAdapter3);
    }

    /**
     * 
     * 说明：租金选择的弹窗
     */
    private void initPopup3() {
        // Uses the view inflated in initView. Its rows are listLevelData_4, row 0 is marked
        // selected, and picks come back as types 4.
        dropList4 = (ListView) popupView3.findViewById(R.id.navigation_drop_list);
        popup3 = new PopupWindow(popupView3, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popup3.setFocusable(false);
        popup3.setAnimationStyle(0);

        dropAdapter4 = new NavigationListAdapter(mContext, listLevelData_4);
        dropAdapter4.setSelectedItem(0);
        dropList4.setAdapter(dropAdapter4);
        dropAdapter4.setClickListener(this, 4);
    }

    /**
     * 更多弹窗
     * 
     */
    private void initPopup4() {
        // Builds the "more" popup: a price-order grid whose taps reload at once (types 1), and a
        // tag grid whose taps only toggle marks (types 2) until the button commits them.
        View popupView4 = LayoutInflater.from(mContext).inflate(R.layout.navigation_drop_more_layout, null);
        Button button_more = (Button) popupView4.findViewById(R.id.button_more);
        dropGrid1 = (GridView) popupView4.findViewById(R.id.more_price_gridview);
        dropGrid2 = (GridView) popupView4.findViewById(R.id.more_label_gridview);
        popup4 = new PopupWindow(popupView4, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popup4.setFocusable(false);
        popup4.setAnimationStyle(0);

        // 价格排序选项
        TestInfo testInfo1 = new TestInfo();
        testInfo1.name = "由高到低";
        testInfo1.id = 1;
        testInfo1.isSelect = true;
        TestInfo testInfo2 = new TestInfo();
        testInfo2.name = "由低到高";
        testInfo2.id = 2;
        testInfo2.isSelect = false;
        data.put(0, testInfo1);
        data.put(1, testInfo2);

        dropGridAdapter1 = new NavigationGridViewAdapter(mContext, data, 1);
        dropGrid1.setAdapter(dropGridAdapter1);
        dropGridAdapter1.setClickListener(this, 1);
        dropGridAdapter2 = new NavigationGridViewAdapter(mContext, data2, 2);

        // Collects the ids of the marked tags in key order into selectNum, or leaves it null when
        // none is marked. It then closes both popups, drops the search text and reloads page 1
        // with every current filter.
        button_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                selectNum = null;
                for (int i = 0; i < data2.size(); i++) {
                    if (data2.get(i).isSelect == true) {
                        if (selectNum == null)
                            selectNum = new JSONArray();
                        selectNum.put(data2.get(i).id);
                    }
                }
                popup4.dismiss();
                popup.dismiss();
                searchInfo = null;
                delete = 2;
                status = 3;
                page = 1;
                updateInfo();
            }
        });
        dropGrid2.setAdapter(dropGridAdapter2);
        dropGridAdapter2.setClickListener(this, 2);
    }

    /***
     * 
     * 说明：附近，区域，地铁三个按钮的弹窗
     */
    private void initPopup1() {
        // The group order fixes the tab indexes used by state_level_temp: 0 附近, 1 区域, 2 地铁.
        NavigationListStruct group1 = new NavigationListStruct("附近", list1);
        group1.setGrandChildData(childLists1);
        NavigationListStruct group2 = new NavigationListStruct("区域", list2);
        group2.setGrandChildData(childLists2);
        NavigationListStruct group3 = new NavigationListStruct("地铁", list3);
        group3.setGrandChildData(childLists3);

        // 记录导航点击的内容
        listDatas = new ArrayList<NavigationListStruct>();
        listDatas.add(group1);
        listDatas.add(group2);
        listDatas.add(group3);

        View popupView1 = LayoutInflater.from(mContext).inflate(R.layout.navigation_drop_detail_layout, null);
        popup1 = new PopupWindow(popupView1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popup1.setFocusable(false);
        popup1.setAnimationStyle(0);

        nearby = (TextView) popupView1.findViewById(R.id.navigation_drop_nearby);// 附近
        nearby.setTextColor(getResources().getColor(R.color.red));
        area = (TextView) popupView1.findViewById(R.id.navigation_drop_area);
        underline = (TextView) popupView1.findViewById(R.id.navigation_drop_underline);

        dropList1 = (ListView) popupView1.findViewById(R.id.navigation_drop_list1);
        dropList2 = (ListView) popupView1.findViewById(R.id.navigation_drop_list2);

        // 初始化listview
        listLevelData_1 = new ArrayList<TestInfo>();
        // Copies are used so that resetDropList and the item clicks can clear and refill the shown
        // lists without touching the group data. The first list starts with the 附近 rows, and the
        // second with the children of its row 0.
        listLevelData_1.addAll(listDatas.get(0).childStr);

        dropAdapter1 = new NavigationListAdapter(mContext, listLevelData_1);
        dropAdapter1.setSelectedItem(0);
        dropList1.setAdapter(dropAdapter1);
        dropAdapter1.setClickListener(this, 1);

        listLevelData_2 = new ArrayList<TestInfo>();
        listLevelData_2.addAll(listDatas.get(0).grandChildStr.get(0));

        dropAdapter2 = new NavigationListAdapter(mContext, listLevelData_2);
        dropAdapter2.setSelectedItem(0);
        dropList2.setAdapter(dropAdapter2);
        dropAdapter2.setClickListener(this, 2);

        nearby.setOnClickListener(this);
        area.setOnClickListener(this);
        underline.setOnClickListener(this);
    }

    /**
     * 说明: 初始化标题
     */

    private void initTitle() {
        // Besides the title, this wires the pull-to-refresh view, the result list and the search
        // header.
        vendor_refresh_view = (PullToRefreshView) root.findViewById(R.id.vendor_refresh_view);
        main_vendor_list = (NoScrollListView) root.findViewById(R.id.main_vendor_list);
        vendor_refresh_view.setOnHeaderRefreshListener(this);
        vendor_refresh_view.setOnFooterRefreshListener(this);
        vendor_refresh_view.setLastUpdated();

        TextView titleView = (TextView) root.findViewById(R.id.head_title);
        titleView.setText(title);

        search = (ImageView) root.findViewById(R.id.search_btn);
        search.setVisibility(View.VISIBLE);
        search.setOnClickListener(this);
        head_search = (EditText) root.findViewById(R.id.head_search);

        // When search text came in the arguments, the box is shown filled and the search button is
        // placed to the right of it, as a second tap does in onClick.
        if (searchInfo != null && !searchInfo.equals("")) {
            head_search.setVisibility(View.VISIBLE);
            head_search.setText(searchInfo);
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) search.getLayoutParams();
            rl.addRule(RelativeLayout.RIGHT_OF, R.id.head_search);
            search.setLayoutParams(rl);
        }
    }

    /**
     * 说明：初始化弹窗所需要的view和shuju
     */
    private void initView() {
        // Sets up the nav bar. Each item shows the dim layer if needed, then either closes its own
        // open dropdown together with the layer, or closes the other dropdowns and opens its own,
        // building it on first use.
        popupView3 = LayoutInflater.from(mContext).inflate(R.layout.navigation_drop_price_layout, null);
        navigationView = (NavigationView) root.findViewById(R.id.store_rent_navigation);// 顶部的导航view

        // type为3时调整价格弹窗的布局并调用NavigationView的hideSecondItem
        if (type == TYPE_STORE_NEW) {
            View view = popupView3.findViewById(R.id.popup_view_id);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.weight = 1;
            view.setLayoutParams(params);
            navigationView.hideSecondItem();
        }
        navigationView.setOnNavigationItemClickedListener(new NavigationView.OnNavigationItemClickedListener() {
            @Override
            public void onClicked(int id) {
                // The dim layer goes up first, before any dropdown is shown.
                if (!popup.isShowing()) {
                    popup.showAsDropDown(navigationView);
                }
                switch (id) {
                case R.id.store_rent_index1:
                    if (popup1 == null) {
                        // The location lists come with the first load; until they are in there
                        // is nothing to show.
                        if (childLists1.isEmpty()) {
                            popup.dismiss();
                            break;
                        }
                        initPopup1();// 初始化附近区域地铁的弹窗.
                    }

                    if (popup1.isShowing()) {
                        popup1.dismiss();
                        popup.dismiss();
                    } else {
                        // Leaves the dim layer alone and closes only the other dropdowns, so they
                        // switch without the layer flickering.
                        resetPopupWindow(-1);
                        popup1.showAsDropDown(navigationView);
                    }
                    break;

                case R.id.store_rent_index2:
                    if (popup2 == null) {
                        initPopup2();
                    }
                    if (popup2.isShowing()) {
                        popup2.dismiss();
                        popup.dismiss();
                    } else {
                        resetPopupWindow(-1);
                        popup2.showAsDropDown(navigationView);
                    }
                    break;

                case R.id.store_rent_index3:
                    if (popup3 == null) {
                        initPopup3();
                    }
                    if (popup3.isShowing()) {
                        popup3.dismiss();
                        popup.dismiss();
                    } else {
                        resetPopupWindow(-1);
                        popup3.showAsDropDown(navigationView);
                    }
                    break;

                case R.id.store_rent_index4:
                    if (popup4 == null) {
                        initPopup4();
                    }
                    if (popup4.isShowing()) {
                        popup4.dismiss();
                        popup.dismiss();
                    } else {
                        resetPopupWindow(-1);
                        popup4.showAsDropDown(navigationView);
                    }
                    break;
                default:
                    break;
                }
            }
        });
        // Both header buttons are handled in onClick.
        root.findViewById(R.id.back_btn).setOnClickListener(this);
        root.findViewById(R.id.location_btn).setOnClickListener(this);
    }

    /**
     * 设置返回按钮的回调
     * 
     * @param onCheckedInFragmentListener
     */
    public void setOnCheckedInFragment(StoreActivity.OnCheckedInFragmentListener onCheckedInFragmentListener) {
        this.onCheckedInFragmentListener = onCheckedInFragmentListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.back_btn:
            onCheckedInFragmentListener.onChecked(R.id.back_btn);
            break;
        // 点击显示搜索框
        case R.id.search_btn:
            resetPopupWindow(-1);
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
            }
            if (head_search.getVisibility() == View.GONE) {
                head_search.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) search.getLayoutParams();
                rl.addRule(RelativeLayout.RIGHT_OF, R.id.head_search);
                search.setLayoutParams(rl);
            } else {
                searchInfo = head_search.getText().toString();
                if (searchInfo.equals("")) {
                    Toast.makeText(getActivity(), "请输入要搜索的内容！", Toast.LENGTH_LONG).show();
                    return;
                }

                // A search drops every location, area, rent, tag and order filter, so results
                // match the text alone.
                businessid = 0;
                regionid = 0;
                areainterval_small_new = 0;
                areainterval_big_new = 0;
                priceinterval_small_new = 0;
                priceinterval_big_new = 0;
                selectNum = null;
                hourse_price_orderid = 0;
                delete = 2;
                status = 3;
                page = 1;
                updateInfo();
            }
            break;
        // Closes any open filter UI, then opens the map screen for the same title and type,
        // sliding in from the right.
        case R.id.location_btn:
            resetPopupWindow(-1);
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
            }
            Intent intent = new Intent(mContext, StoreMapDetailActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("type", type);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.in_right, R.anim.out_left);
            break;
        case R.id.navigation_drop_nearby:
            resetPopuView();
            nearby.setTextColor(getResources().getColor(R.color.red));
            // Choosing "附近" commits at once with the first item of each level, drops the region
            // and business filter, and reloads. "区域" and "地铁" only switch the lists; nothing is
            // committed until a second-level item is picked.
            state_level_temp = 0;
            state_leve1 = state_level_temp;
            state_leve2 = 0;
            state_leve3 = 0;
            regionid = 0;
            businessid = 0;
            resetDropList();

            popup1.dismiss();
            popup.dismiss();
            delete = 2;
            status = 3;
            page = 1;
            updateInfo();
            break;
        // Switches the shown lists to 区域 without committing; regionid and businessid keep their
        // last committed values.
        case R.id.navigation_drop_area:
            resetPopuView();
            area.setTextColor(getResources().getColor(R.color.red));
            state_level_temp = 1;
            resetDropList();
            break;
        case R.id.navigation_drop_underline:
            resetPopuView();
            underline.setTextColor(getResources().getColor(R.color.red));
            state_level_temp = 2;
            resetDropList();

            break;
        default:
            break;
        }
    }

    /**
     * Clears all three tab colours before the chosen tab is marked red.
     */
    private void resetPopuView() {
        nearby.setTextColor(getResources().getColor(R.color.black));
        area.setTextColor(getResources().getColor(R.color.black));
        underline.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * Refills both location lists for the tab in state_level_temp. For example, with 区域 row 2,
     * child 4 committed (1, 2, 4), switching to 地铁 shows its rows unselected and scrolled to the
     * top. Switching back to 区域 shows row 2 highlighted with its children, child 4 selected, and
     * both lists scrolled to them.
     */
    private void resetDropList() {
        // 按当前选中的分类重置两级列表
        if (state_leve1 == state_level_temp) {
            listLevelData_1.clear();
            listLevelData_1.addAll(listDatas.get(state_level_temp).childStr);
            dropAdapter1.setSelectedItem(state_leve2);
            dropAdapter1.notifyDataSetChanged();
            listLevelData_2.clear();
            listLevelData_2.addAll(listDatas.get(state_level_temp).grandChildStr.get(state_leve2));
            dropAdapter2.setSelectedItem(state_leve3);
            dropAdapter2.notifyDataSetChanged();
            // Tracks whose children are shown, so that a second-level pick can look up the
            // matching regionid.
            state_level2_temp = state_leve2;

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    dropList1.setSelection(state_leve2);
                    dropList2.setSelection(state_leve3);
                }
            });

        } else {
            listLevelData_1.clear();
            listLevelData_1.addAll(listDatas.get(state_level_temp).childStr);
            dropAdapter1.setNoSelected();
            dropAdapter1.notifyDataSetChanged();
            listLevelData_2.clear();
            listLevelData_2.addAll(listDatas.get(state_level_temp).grandChildStr.get(0));
            dropAdapter2.setNoSelected();
            dropAdapter2.notifyDataSetChanged();
            state_level2_temp = 0;

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    dropList1.setSelection(0);
                    dropList2.setSelection(0);
                }
            });
        }
    }

    /**
     * Measures with UNSPECIFIED specs in both directions, so the result is the height the view
     * asks for, whatever its parent allows.
     */
    private int getViewHeight(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    /**
     * Closes every shown dropdown except the one at index escape (0 to 3 for popup1 to popup4); -1
     * closes all of them. The dim layer is never touched. It returns true when at least one was
     * closed; for example, with only popup3 open and escape -1, it closes popup3 and returns true.
     */
    private boolean resetPopupWindow(int escape) {
        boolean hasPopupShowing = false;
        if (popup1 != null && popup1.isShowing() && escape != 0) {
            popup1.dismiss();
            hasPopupShowing = true;
        }
        if (popup2 != null && popup2.isShowing() && escape != 1) {
            popup2.dismiss();
            hasPopupShowing = true;
        }
        if (popup3 != null && popup3.isShowing() && escape != 2) {
            popup3.dismiss();
            hasPopupShowing = true;
        }
        if (popup4 != null && popup4.isShowing() && escape != 3) {
            popup4.dismiss();
            hasPopupShowing = true;
        }
        return hasPopupShowing;
    }

    /**
     * 说明：返回按键
     */
    public boolean onBackPressed() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        return resetPopupWindow(-1);
    }

    /**
     * 2级列表的点击事件
     */
    @Override
    public void onItemClickListenerList(int position, int types) {
        switch (types) {
        case 1:
            listLevelData_2.clear();
            listLevelData_2.addAll(listDatas.get(state_level_temp).grandChildStr.get(position));
            dropAdapter2.setNoSelected();
            dropAdapter2.notifyDataSetChanged();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    dropList2.setSelection(0);
                }
            });
            dropAdapter1.setSelectedItem(position);
            dropAdapter1.notifyDataSetChanged();
            state_level2_temp = position;
            regionid = ((TestInfo) dropAdapter1.getItem(position)).id;
            break;
        case 2:
            dropAdapter2.setSelectedItem(position);
            dropAdapter2.notifyDataSetChanged();
            // Commits the tab, row and child on screen, so that resetDropList can restore them
            // later.
            state_leve1 = state_level_temp;
            state_leve2 = state_level2_temp;
            state_leve3 = position;
            // regionid is read again from the row whose children are shown, since a tab switch may
            // have changed it since the row tap.
            regionid = ((TestInfo) dropAdapter1.getItem(state_level2_temp)).id;
            businessid = ((TestInfo) dropAdapter2.getItem(position)).id;
            popup1.dismiss();
            break;
        case 3:
            dropAdapter3.setSelectedItem(position);
            dropAdapter3.notifyDataSetChanged();
            areainterval_small_new = ((TestInfo) dropAdapter3.getItem(position)).min;
            areainterval_big_new = ((TestInfo) dropAdapter3.getItem(position)).max;
            popup2.dismiss();
            break;
        case 4:
            dropAdapter4.setSelectedItem(position);
            dropAdapter4.notifyDataSetChanged();
            priceinterval_small_new = ((TestInfo) dropAdapter4.getItem(position)).min;
            priceinterval_big_new = ((TestInfo) dropAdapter4.getItem(position)).max;
            popup3.dismiss();
            break;
        default:
            break;
        }

        // The reload combines every stored filter: location, area, rent, tags and order. Only the
        // search text is dropped.
        if (types != 1) {
            popup.dismiss();
            searchInfo = null;
            delete = 2;
            status = 3;
            page = 1;
            updateInfo();
        }
    }

    /**
     * grid的监听事件
     */
    @Override
    public void onItemClickListenerGrid(int position, int types) {

        switch (types) {
        case 1:
            for (int i = 0; i < data.size(); i++) {
                if (i == position) {
                    hourse_price_orderid = ((TestInfo) dropGridAdapter1.getItem(position)).id;
                    data.get(i).isSelect = true;
                } else {
                    data.get(i).isSelect = false;
                }
            }
            dropGridAdapter1.notifyDataSetChanged();
            dropGrid1.invalidateViews();
            popup4.dismiss();
            break;
        case 2:
            // For example, with 5 tags marked, tapping a sixth shows the toast and changes
            // nothing, while tapping a marked one unmarks it and leaves the count at 4.
            for (int i = 0; i < data2.size(); i++) {
                if (i == position) {
                    if (data2.get(i).isSelect == true) {
                        selectCount--;
                        data2.get(i).isSelect = false;
                    } else {
                        if (selectCount < 5) {
                            selectCount++;
                            data2.get(i).isSelect = true;
                        } else {
                            Toast.makeText(getActivity(), "最多只能选择5个标签", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
            dropGridAdapter2.notifyDataSetChanged();
            break;
        default:
            break;
        }

        // Tag taps wait for the "more" button; a price-order tap reloads here with every current
        // filter and no search text.
        if (types != 2) {
            popup.dismiss();
            searchInfo = null;
            delete = 2;
            status = 3;
            page = 1;
            updateInfo();
        }
    }

    @Override
    public void onDismiss() {
        resetPopupWindow(-1);
    }

    @SuppressLint("HandlerLeak")
    class MyHandler extends Handler {
        @Override
        @SuppressLint("ShowToast")
        public void handleMessage(Message m) {
            // A result that comes after the fragment has left its screen is dropped.
            if (getActivity() == null) {
                return;
            }
            int res = m.getData().getInt("res");
            // The rows join list here, on the main thread; any load but a next page (status 2)
            // starts the list over.
            if (res == 1 || res == 3) {
                if (status != 2) {
                    list.clear();
                }
                list.addAll((ArrayList<StoreListDataStruct>) m.obj);
            }
            switch (res) {
            case 1:
                // Only on the first successful load: the location lists now hold data, so the
                // popup is built with 区域 as the committed tab and row 0, child 0 highlighted.
                // regionid and businessid stay 0 until the user picks something.
                if (popup1 == null) {
                    initPopup1();
                    state_leve1 = 1;
                    resetPopuView();
                    area.setTextColor(getResources().getColor(R.color.red));
                    state_level_temp = 1;
                    resetDropList();
                }
                // Passing 1 also puts the footer label back to its pull prompt after a next-page
                // load.
                evaluListAdapter(1);
                break;
            case 2:
                // A failed pull ends its footer or header; a failed next page is asked for again
                // on the next pull.
                if (status == 2) {
                    page--;
                    vendor_refresh_view.onFooterRefreshComplete();
                } else if (status == 3) {
                    vendor_refresh_view.onHeaderRefreshComplete(null);
                }
                ShowDialogWindow.showSortDisWindow(popupwindow, getActivity(), getString(R.string.error), 1);
                break;
            case 3:
                // For a refresh or filter (status 3) the message means nothing matched; for a
                // first load or a next page it means nothing more is left. Rows already merged
                // stay shown.
                if (status == 3) {
                    Toast.makeText(getActivity(), "很抱歉，没有找到符合您条件的商铺！", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), "已经没有更多数据了！", Toast.LENGTH_LONG).show();
                }
                // Passing 2 sets the footer to its no-more label when this was a next-page load.
                evaluListAdapter(2);
                break;
            default:
                break;
            }
            // Runs for every result code, so each updateInfo leaves no progress dialog behind once
            // its message is handled.
            Progress_Dialog.diss(getActivity());
        }
    }
}
