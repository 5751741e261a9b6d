/*
 * Pager adapter that serves pages from a fixed fragment list by index, with the page count equal
 * to the list size. The titled pager extends it and reuses the same list handling.
 */
package com.welrilia.zhenglanbusiness.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 预付款页：预付款记录和请款记录两页
 */
public class StonePreAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragments;

    public StonePreAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Throws IndexOutOfBoundsException if the position is not below the list size.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
