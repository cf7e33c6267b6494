/*
 * Supplies an append-only list of tab fragments to a ViewPager and resumes only the current page.
 * clear removes each fragment the pager attached by rebuilding the tags FragmentPagerAdapter gives
 * them, committing at once; the fragments list itself is left unchanged.
 */
package com.welranex.health.Adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class TabbarFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();

    private FragmentTransaction mCurTransaction;

    //自行持有的FragmentManager，用于在clear中移除fragment
    private FragmentManager mFragmentManager;

    public TabbarFragmentPagerAdapter(FragmentManager fm) {
        // Off-screen pages stop at STARTED, so only the visible tab reaches onResume.
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mFragmentManager = fm;
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    public void clear(ViewGroup container) {
        if (this.mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        for (int i = 0; i < fragments.size(); i++) {
            // The default getItemId returns the position, so index i gives the tag
            // android:switcher:<container id>:i, which matches only if container is the pager that
            // hosted these fragments.
            long itemId = getItemId(i);

            // Do we already have this fragment?
            String name = makeFragmentName(container.getId(), itemId);
            Fragment fragment = mFragmentManager.findFragmentByTag(name);
            if (fragment != null) {
                mCurTransaction.remove(fragment);
            }
        }

        // Removes them synchronously without throwing if state was already saved.
        mCurTransaction.commitNowAllowingStateLoss();

    }

    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }
}
