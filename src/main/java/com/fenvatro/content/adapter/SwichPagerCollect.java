/*
 * Pages a fixed set of fragments: position 0 is MemberListPager, 1 is ListArtPager and 2 is
 * ListPicPager. The page count and tab titles come from the array passed in, so its entries line
 * up with those positions.
 */
package com.fenvatro.content.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenvatro.content.ListArtPager;
import com.fenvatro.content.ListPicPager;
import com.fenvatro.content.MemberListPager;
import com.viewpagerindicator.TitleProvider;

public class SwichPagerCollect extends FragmentPagerAdapter implements TitleProvider {
    private String[] arr;

    public SwichPagerCollect(FragmentManager fm) {
        super(fm);
    }

    public SwichPagerCollect(FragmentManager fm, String[] arr) {
        this(fm);
        this.arr = arr;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment f = null;
        // Any position above 2 matches no case and leaves f null.
        switch (position) {
            case 0:
                f = MemberListPager.newInstance();
                break;
            case 1:
                f = ListArtPager.newInstance();
                break;
            case 2:
                f = ListPicPager.newInstence();
                break;
        }

        return f;

    }

    @Override
    public int getCount() {

        // arr is set only by the two-argument constructor; its length decides how many positions
        // getItem is asked for.
        return arr.length;
    }

    @Override
    public String getTitle(int position) {
        return arr[position];
    }
}
