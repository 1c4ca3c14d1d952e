/*
 * Serves the supplied TabFragments to a ViewPager by index; the page count is the list's size, and
 * the list is held by reference.
 */
package net.lorlaro.go.cangjie.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

import net.lorlaro.go.cangjie.fragment.TabFragment;

public class ResultPagerAdapter extends FragmentPagerAdapter {

    private List<TabFragment> fragments;

    public ResultPagerAdapter(FragmentManager fm, List<TabFragment> list) {
        super(fm);
        this.fragments = list;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

}
