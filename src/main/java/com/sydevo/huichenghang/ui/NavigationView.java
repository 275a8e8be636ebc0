/*
 * Builds a bar of four tappable items from an inflated layout, marks one as selected and reports
 * taps to a listener supplied by the caller. The constructor inflates the layout through
 * instance(), which caches the four TextViews and puts click handling on their four background
 * containers. A tap resets every item to the normal drawable and black text, then gives the tapped
 * one the selected drawable and red text, and finally passes the TextView's id, not the
 * container's, to the listener. setNavigationItemCounts and hideSecondItem change only visibility
 * and leave the current selection as it is.
 */
package com.sydevo.huichenghang.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydevo.huichenghang.R;

public class NavigationView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private View mView;
    private TextView index1;
    private TextView index2;
    private TextView index3;
    private TextView index4;


    private OnNavigationItemClickedListener onNavigationItemClickedListener;

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // The layout is inflated without a parent, so its own root params are not applied; these
        // params make it fill the width and wrap its height.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(instance(), lp);
    }

    public NavigationView(Context context) {
        this(context, null);
    }

    public View instance() {
        // Called from the constructor, this fills the four TextView fields, so every other method
        // depends on it having run; item one starts out selected.
        mView = LayoutInflater.from(mContext).inflate(R.layout.navigation_layout, null);
        index1 = (TextView) mView.findViewById(R.id.store_rent_index1);
        index2 = (TextView) mView.findViewById(R.id.store_rent_index2);
        index3 = (TextView) mView.findViewById(R.id.store_rent_index3);
        index4 = (TextView) mView.findViewById(R.id.store_rent_index4);
        setNavigateItemSelected(index1);
        // Clicks are taken on the background containers, so onClick switches on the container ids
        // while the listener receives the matching TextView id.
        mView.findViewById(R.id.store_rent_index1_bg).setOnClickListener(this);
        mView.findViewById(R.id.store_rent_index2_bg).setOnClickListener(this);
        mView.findViewById(R.id.store_rent_index3_bg).setOnClickListener(this);
        mView.findViewById(R.id.store_rent_index4_bg).setOnClickListener(this);
        return mView;
    }

    public void hideSecondItem() {
        // This hides the whole second container, whereas setNavigationItemCounts hides only the
        // TextViews inside the containers.
        mView.findViewById(R.id.store_rent_index2_bg).setVisibility(GONE);
    }

    /**
     * Init navigation
     *
     * @param counts number of visible nav items
     */
    public void setNavigationItemCounts(int counts) {

        // All four are hidden first and then the first few are shown again; for example counts 3
        // shows items one to three and hides item four, and any value other than 2, 3 or 4, such
        // as 0, 1 or 5, leaves only the first item visible.
        index1.setVisibility(GONE);
        index2.setVisibility(GONE);
        index3.setVisibility(GONE);
        index4.setVisibility(GONE);
        switch (counts) {
            case 2:
                index1.setVisibility(VISIBLE);
                index2.setVisibility(VISIBLE);
                break;
            case 3:
                index1.setVisibility(VISIBLE);
                index2.setVisibility(VISIBLE);
                index3.setVisibility(VISIBLE);
                break;
            case 4:
                index1.setVisibility(VISIBLE);
                index2.setVisibility(VISIBLE);
                index3.setVisibility(VISIBLE);
                index4.setVisibility(VISIBLE);
                break;
            default:
                index1.setVisibility(VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // A listener must be set before the first tap, since each case calls it without a null
        // check; ids that match no case are ignored.
        switch (view.getId()) {

            case R.id.store_rent_index1_bg:
                // The reset must come before the select, otherwise the reset would turn the newly
                // selected item back to black.
                resetNavigate();
                setNavigateItemSelected(index1);
                onNavigationItemClickedListener.onClicked(R.id.store_rent_index1);
                break;
            case R.id.store_rent_index2_bg:
                resetNavigate();
                setNavigateItemSelected(index2);
                onNavigationItemClickedListener.onClicked(R.id.store_rent_index2);
                break;
            case R.id.store_rent_index3_bg:
                resetNavigate();
                setNavigateItemSelected(index3);
                onNavigationItemClickedListener.onClicked(R.id.store_rent_index3);
                break;
            case R.id.store_rent_index4_bg:
                resetNavigate();
                setNavigateItemSelected(index4);
                onNavigationItemClickedListener.onClicked(R.id.store_rent_index4);
                break;
        }
    }

    private void resetNavigate() {
        // One drawable instance is shared by all four items.
        Drawable normal_drawable = getResources().getDrawable(R.drawable.lease_san);
        index1.setCompoundDrawablesWithIntrinsicBounds(null, null, normal_drawable, null);
        index1.setTextColor(getResources().getColor(R.color.black));
        index2.setCompoundDrawablesWithIntrinsicBounds(null, null, normal_drawable, null);
        index2.setTextColor(getResources().getColor(R.color.black));
        index3.setCompoundDrawablesWithIntrinsicBounds(null, null, normal_drawable, null);
        index3.setTextColor(getResources().getColor(R.color.black));
        index4.setCompoundDrawablesWithIntrinsicBounds(null, null, normal_drawable, null);
        index4.setTextColor(getResources().getColor(R.color.black));
    }

    private void setNavigateItemSelected(TextView view) {
        Drawable selected_drawable = getResources().getDrawable(R.drawable.lease_san2);
        view.setCompoundDrawablesWithIntrinsicBounds(null, null, selected_drawable, null);
        view.setTextColor(getResources().getColor(R.color.red));
    }

    public interface OnNavigationItemClickedListener {
        void onClicked(int itemId);
    }

    public void setOnNavigationItemClickedListener(OnNavigationItemClickedListener onNavigationItemClickedListener) {
        this.onNavigationItemClickedListener = onNavigationItemClickedListener;
    }
}
