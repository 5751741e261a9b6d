/*
 * LinearLayout that puts a 60dp header TextView at index 0 with a negative top margin equal to its
 * height, so the header sits above the visible area. It hooks its touch handler onto the first
 * AbsListView child that is added. Dragging down while the list is at its top lowers the header by
 * half the finger's travel. Once the header is fully shown, releasing runs onRefresh on a new
 * thread. The listener then has to call finishRefreshing, which hides the header on the main
 * thread; until that call every touch goes straight to the list.
 */
package com.welrilia.zhenglanbusiness.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Pull-to-refresh container. Holds a hidden header (first child) above one list;
 * pulling the list down from its top reveals the header and triggers a refresh.
 */
public class RefreshableView extends LinearLayout implements View.OnTouchListener {

    public interface PullToRefreshListener {
        void onRefresh();
    }

    private static final int STATUS_IDLE = 0;
    private static final int STATUS_PULL_TO_REFRESH = 1;
    private static final int STATUS_RELEASE_TO_REFRESH = 2;
    private static final int STATUS_REFRESHING = 3;
    /**
     * While idle, a pull shorter than 4px is ignored, so taps and small jitters stay with the
     * list.
     */
    private static final int MIN_PULL_PX = 4;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final TextView header;
    private final int headerHeight;
    private AbsListView listView;
    private PullToRefreshListener listener;
    private volatile int status = STATUS_IDLE;
    private float yDown;
    /**
     * If a move arrives with no recorded down, that move becomes the starting point for measuring
     * distance.
     */
    private boolean downRecorded;

    public RefreshableView(Context context) {
        this(context, null);
    }

    public RefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        headerHeight = (int) (60 * context.getResources().getDisplayMetrics().density + 0.5f);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setText("下拉可以刷新");
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        // The negative margin equal to the header's height is what keeps it out of sight at rest.
        lp.topMargin = -headerHeight;
        addView(header, 0, lp);
    }

    public void setOnRefreshListener(PullToRefreshListener listener, int id) {
        this.listener = listener;
    }

    /** May be called from any thread; hides the header on the UI thread. */
    public void finishRefreshing() {
        // Posted to the main looper, so onRefresh can call this from its worker thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                setHeaderMargin(-headerHeight);
                header.setText("下拉可以刷新");
                status = STATUS_IDLE;
            }
        });
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The other addView overloads route through this one, so a list inflated from XML is
        // hooked too.
        super.addView(child, index, params);
        attachList();
    }

    // Hooks the touch listener onto the first list child (once).
    private void attachList() {
        if (listView != null) return;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AbsListView) {
                listView = (AbsListView) getChildAt(i);
                listView.setOnTouchListener(this);
                return;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // During a refresh every touch passes to the list, and no new pull can start.
        if (status == STATUS_REFRESHING) return false;
        float y = event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                yDown = y;
                downRecorded = true;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!downRecorded) {
                    yDown = y;
                    downRecorded = true;
                }
                int distance = (int) (y - yDown);
                boolean pulling = status == STATUS_PULL_TO_REFRESH || status == STATUS_RELEASE_TO_REFRESH;
                // A pull starts only for a downward move of at least 4px with the list at its top.
                // Once pulling has begun, moves are handled even if the finger goes back up.
                if (!pulling && (distance < MIN_PULL_PX || !isAtTop())) return false;
                // At density 2.0 the header is 120px. A 100px drag gives 50 - 120 = -70, so the
                // header is partly shown. A 240px drag gives 0, ready to release. An upward drag
                // is clamped to -120, fully hidden.
                int margin = Math.max(distance / 2 - headerHeight, -headerHeight);
                setHeaderMargin(margin);
                if (margin <= -headerHeight) {
                    // pushed back up: give the touches to the list again
                    status = STATUS_IDLE;
                    return false;
                }
                if (margin >= 0) {
                    status = STATUS_RELEASE_TO_REFRESH;
                    header.setText("释放立即刷新");
                } else {
                    status = STATUS_PULL_TO_REFRESH;
                    header.setText("下拉可以刷新");
                }
                // Consuming the move stops the list from scrolling while the header is being
                // pulled.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downRecorded = false;
                // Releasing when fully pulled starts the refresh; releasing early springs the
                // header back and returns to idle.
                if (status == STATUS_RELEASE_TO_REFRESH) {
                    startRefreshing();
                    return true;
                } else if (status == STATUS_PULL_TO_REFRESH) {
                    setHeaderMargin(-headerHeight);
                    status = STATUS_IDLE;
                    return true;
                }
                return false;
        }
        return false;
    }

    private void startRefreshing() {
        status = STATUS_REFRESHING;
        header.setText("正在刷新...");
        setHeaderMargin(0);
        final PullToRefreshListener l = listener;
        // With no listener the refresh is ended straight away through the same main-thread path.
        if (l == null) { finishRefreshing(); return; }
        // onRefresh runs off the UI thread, so views must not be touched from it directly.
        new Thread(new Runnable() {
            @Override
            public void run() {
                l.onRefresh();
            }
        }).start();
    }

    // True when the list cannot scroll further up.
    private boolean isAtTop() {
        if (listView == null || listView.getChildCount() == 0) return true;
        // The list counts as at its top only when row 0 is visible and not partly scrolled above
        // the list's edge.
        return listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= 0;
    }

    private void setHeaderMargin(int margin) {
        LayoutParams lp = (LayoutParams) header.getLayoutParams();
        lp.topMargin = margin;
        // Setting the layout params again requests a new layout, so the changed margin takes
        // effect.
        header.setLayoutParams(lp);
    }
}
