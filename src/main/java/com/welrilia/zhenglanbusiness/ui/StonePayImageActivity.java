/*
 * Shows PayFragment as the whole content of the screen.
 */
package com.welrilia.zhenglanbusiness.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.welrilia.zhenglanbusiness.fragment.PayFragment;

/**
 * 收款码：与首页收款码页是同一个PayFragment
 */
public class StonePayImageActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, PayFragment.newInstance()).commit();
        }
    }
}
