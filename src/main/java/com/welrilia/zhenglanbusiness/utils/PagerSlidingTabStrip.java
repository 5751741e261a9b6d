/*
 * Horizontal scrolling row with one TextView per adapter page. It draws a full-width underline and
 * an indicator bar under the current tab, and slides the bar between tabs while the pager scrolls.
 * setViewPager has to be called after the pager has an adapter. It installs PageListener, which
 * sets scrollPosition and scrollOffset for drawing and selectedPosition for the coloured title,
 * then passes each event on to the listener given to setOnPageChangeListener. updateTabs reapplies
 * text size, colour and width whenever one of them changes.
 */
package com.welrilia.zhenglanbusiness.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Row of tab titles for a ViewPager with an indicator under the current tab. */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private static final int TEXT_COLOR = 0xFF333333;

    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegate;
    /**
     * 0 means the tabs share the width equally through layout weights.
     */
    private int stripWidth;
    /**
     * selectedPosition chooses the coloured title; scrollPosition and scrollOffset place the
     * indicator while a swipe is in progress.
     */
    private int selectedPosition;
    private int scrollPosition;
    private float scrollOffset;
    /**
     * The selected tab's title is drawn in this colour too.
     */
    private int indicatorColor = 0xFF0093FD;
    private int indicatorHeight;
    private int underlineColor = 0x1A000000;
    private int underlineHeight;
    private int textSize;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // dp to px with rounding: 3dp is 6px at density 2.0, and 5px at density 1.5 (4.5 + 0.5).
        indicatorHeight = (int) (3 * density + 0.5f);
        underlineHeight = (int) (1 * density + 0.5f);
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics());
        // Stretches the container to the view's width when the tabs are narrower, so the weights
        // have that width to share.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // ViewGroups skip onDraw by default; without this the underline and indicator would not be
        // drawn.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        PagerAdapter adapter = pager.getAdapter();
        // Fails before anything is changed, so the strip keeps its earlier state.
        if (adapter == null) throw new IllegalStateException("ViewPager does not have adapter instance.");
        this.pager = pager;
        // This replaces the pager's single listener; other code has to register through this
        // strip's setOnPageChangeListener to keep receiving page events.
        pager.setOnPageChangeListener(new PageListener());
        selectedPosition = scrollPosition = pager.getCurrentItem();
        scrollOffset = 0f;
        // Old tabs are dropped, so calling this again rebuilds the row from the current adapter.
        tabsContainer.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab);
        }
        updateTabs();
    }

    /**
     * The delegate receives each event after the strip has updated itself.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) { delegate = listener; }

    /** Total width in px shared equally by the tabs (0 = fill the view). */
    public void setWidth(int px) { stripWidth = px; updateTabs(); }

    public void setIndicatorColor(int color) { indicatorColor = color; updateTabs(); }
    /**
     * A height change only needs a redraw, not a new tab layout.
     */
    public void setIndicatorHeight(int px) { indicatorHeight = px; invalidate(); }
    public void setUnderlineColor(int color) { underlineColor = color; invalidate(); }
    public void setUnderlineHeight(int px) { underlineHeight = px; invalidate(); }
    public void setTextSize(int px) { textSize = px; updateTabs(); }

    public TextView getTabView(int position) { return (TextView) tabsContainer.getChildAt(position); }

    // Applies size, width and colour to every tab.
    private void updateTabs() {
        int count = tabsContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            TextView tab = getTabView(i);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setTextColor(i == selectedPosition ? indicatorColor : TEXT_COLOR);
            // A fixed width is split by integer division: 1000px over 3 tabs gives 333px each, and
            // 1px is left unused. Otherwise each tab gets weight 1.
            tab.setLayoutParams(stripWidth > 0
                    ? new LinearLayout.LayoutParams(stripWidth / count, LinearLayout.LayoutParams.MATCH_PARENT)
                    : new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getHeight(), count = tabsContainer.getChildCount();
        if (count == 0) return;
        paint.setColor(underlineColor);
        // The underline spans the wider of the content and the view, so it runs under every tab
        // even when the row is scrolled.
        canvas.drawRect(0, h - underlineHeight, Math.max(tabsContainer.getWidth(), getWidth()), h, paint);
        // Clamps scrollPosition, so a position past the end still draws under the last tab.
        View tab = tabsContainer.getChildAt(Math.min(scrollPosition, count - 1));
        float left = tab.getLeft();
        float right = tab.getRight();
        // During a swipe the bar is interpolated toward the next tab. Example: tab at 100..200,
        // next at 200..320, offset 0.5 gives a bar from 150 to 260.
        if (scrollOffset > 0f && scrollPosition < count - 1) {
            View next = tabsContainer.getChildAt(scrollPosition + 1);
            left += (next.getLeft() - left) * scrollOffset;
            right += (next.getRight() - right) * scrollOffset;
        }
        paint.setColor(indicatorColor);
        canvas.drawRect(left, h - indicatorHeight, right, h, paint);
    }

    // Keeps the current tab centred when the tabs are wider than the view.
    private void scrollToChild(int position, float offset) {
        View tab = tabsContainer.getChildAt(position);
        if (tab == null) return;
        // Centres the tab in the view. Example: left 400, width 100, view 300, offset 0 gives 400
        // - 100 = 300. Negative values are clamped to 0, and HorizontalScrollView limits the right
        // end itself.
        int x = (int) (tab.getLeft() + tab.getWidth() * offset) - (getWidth() - tab.getWidth()) / 2;
        scrollTo(Math.max(0, x), 0);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            scrollPosition = position;
            scrollOffset = positionOffset;
            scrollToChild(position, positionOffset);
            invalidate();
            if (delegate != null) delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            // onPageSelected can come mid-swipe; the indicator then stays where the scroll puts
            // it.
            if (scrollOffset == 0f) scrollPosition = position;
            updateTabs();
            if (delegate != null) delegate.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When scrolling settles, the indicator and the scroll position snap to the selected
            // tab.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollPosition = selectedPosition;
                scrollOffset = 0f;
                scrollToChild(selectedPosition, 0f);
                invalidate();
            }
            if (delegate != null) delegate.onPageScrollStateChanged(state);
        }
    }
}
