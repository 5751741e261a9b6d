/*
 * ListView that calls IloadInterface.onLoad when scrolling stops with the last row in view, and
 * shows a footer until loadComplete. onScroll records the position just past the last visible row
 * and the total count. onScrollStateChanged compares the two when the list goes idle. The loading
 * flag blocks further calls until the caller calls loadComplete.
 */
package com.welrilia.zhenglanbusiness.uploadmore;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/** ListView that asks for more data when scrolled to its end. */
public class LoadListView extends ListView implements AbsListView.OnScrollListener {

    public interface IloadInterface {
        void onLoad();
    }

    private TextView footer;
    private IloadInterface loadInterface;
    private int lastVisibleItem;
    private int totalItemCount;
    private boolean loading;

    public LoadListView(Context context) {
        super(context);
        init(context);
    }

    public LoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The footer is an anonymous TextView so that its measuring can be changed.
        footer = new TextView(context) {
            @Override
            protected void onMeasure(int widthSpec, int heightSpec) {
                // ListView still measures GONE rows; take no space when hidden
                if (getVisibility() == GONE) {
                    setMeasuredDimension(MeasureSpec.getSize(widthSpec), 0);
                } else {
                    super.onMeasure(widthSpec, heightSpec);
                }
            }
        };
        // 12dp converted to pixels for the current screen density.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        footer.setPadding(pad, pad, pad, pad);
        footer.setGravity(Gravity.CENTER);
        footer.setTextColor(Color.GRAY);
        footer.setText("正在加载...");
        footer.setVisibility(GONE);
        // The footer is added as a non-selectable row, and it counts in totalItemCount. Example:
        // 20 data rows plus the footer give 21; with first visible 15 and 6 visible,
        // lastVisibleItem is 21, which matches.
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setInterface(IloadInterface i) {
        loadInterface = i;
    }

    /**
     * Must be called after each load, because until then loading stays true and onLoad is never
     * called again.
     */
    public void loadComplete() {
        loading = false;
        footer.setVisibility(GONE);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.lastVisibleItem = firstVisibleItem + visibleItemCount;
        this.totalItemCount = totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // It fires only when scrolling settles, so a fling that reaches the end triggers once it
        // stops. A list shorter than the screen always matches, so any scroll that ends idle
        // triggers a load.
        if (scrollState == SCROLL_STATE_IDLE && lastVisibleItem == totalItemCount
                && !loading && loadInterface != null) {
            loading = true;
            footer.setVisibility(VISIBLE);
            loadInterface.onLoad();
        }
    }
}
