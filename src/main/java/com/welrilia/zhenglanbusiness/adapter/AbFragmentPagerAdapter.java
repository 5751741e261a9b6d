/*
 * Adds tab titles to the list-backed fragment pager: title i belongs to page i, so titles needs at
 * least as many entries as the fragment list or getPageTitle throws
 * ArrayIndexOutOfBoundsException.
 */
package com.welrilia.zhenglanbusiness.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 带标题的fragment分页，标题与页按下标对应
 */
public class AbFragmentPagerAdapter extends StonePreAdapter {
    private final String[] mTitles;

    public AbFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm, fragments);
        mTitles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
