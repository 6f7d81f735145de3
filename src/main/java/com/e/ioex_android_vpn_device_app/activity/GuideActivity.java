/*
 * Shows a two-page swipeable guide whose pages are GuideFragment instances built from two layouts.
 * setViewPager and startActivity(Class) let callers change the page or leave the guide for another
 * activity.
 */
package com.e.ioex_android_vpn_device_app.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.e.ioex_android_vpn_device_app.R;
import com.e.ioex_android_vpn_device_app.fragment.GuideFragment;

public class GuideActivity extends FragmentActivity {

    private static final String TAG = "GuideActivity";

    private ViewPager guideViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        guideViewPager = findViewById(R.id.GuideViewPager);
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible page resumed while the
        // others stay merely started.
        ViewAdapter viewAdapter = new ViewAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        guideViewPager.setAdapter(viewAdapter);
    }

    static class ViewAdapter extends FragmentPagerAdapter {
        ViewAdapter(FragmentManager fm, int behavior) {
            super(fm, behavior);
        }

        @Override
        public Fragment getItem(int position) {

            // Any position other than 0 or 1 returns null; getCount limits the pager to two pages,
            // so such positions are not requested.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new GuideFragment(R.layout.view_guide_01);
                    break;
                case 1:
                    fragment = new GuideFragment(R.layout.view_guide_02);
                    break;
                default:
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    public void setViewPager(int position) {
        guideViewPager.setCurrentItem(position);
    }

    /**
     * Finishes the guide before starting the target, so pressing back from the target does not
     * come back here.
     */
    public void startActivity(Class<?> c) {
        Intent intent = new Intent();
        intent.setClass(this, c);
        finish();
        startActivity(intent);
    }
}
