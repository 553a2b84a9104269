/*
 * Supplies a tab pager with one page per Item, in list order. Each page uses the fragment stored
 * in its Item, and the page title comes from the same list.
 */
package nitin.thecrazyprogrammer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

import nitin.thecrazyprogrammer.item.Item;

/**
 * Adapter for Tab Pager with support to pass data to Fragment
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    ArrayList<Item> tabs;

    public TabPagerAdapter(FragmentManager fragmentManager, ArrayList<Item> tabs) {
        super(fragmentManager);
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = tabs.get(position).getData();
        // The Item's fragment object is returned on every call, so its arguments are replaced with
        // the Item's extras each time.
        fragment.setArguments(tabs.get(position).getExtras());
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getTitle();
    }

    @Override
    public int getCount() {
        return tabs.size();
    }
}
