/*
 * Pages one ListTitlePager fragment per channel and gives the indicator each channel's title as
 * its tab title. channels is set only by the two-argument constructor.
 */
package com.fenvatro.content.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenvatro.bean.Channel;
import com.fenvatro.content.ListTitlePager;
import com.viewpagerindicator.TitleProvider;

import java.util.ArrayList;

public class SwichPager extends FragmentPagerAdapter implements
        TitleProvider {
    private ArrayList<Channel> channels;

    public SwichPager(FragmentManager fm) {
        super(fm);
    }

    public SwichPager(FragmentManager fm, ArrayList<Channel> channels) {
        this(fm);
        this.channels = channels;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when it holds no fragment for the position, so a
        // page is built from the channel at that index.
        return ListTitlePager.newInstance(channels.get(position));
    }

    @Override
    public int getCount() {

        return channels.size();
    }

    @Override
    public String getTitle(int position) {
        return channels.get(position).getTitle();
    }
}
