/*
 * Feeds a ViewPager from a fixed list of fragments. Each page's fragment gets an "id" argument, is
 * added to the manager without a container if it is not already added, and has its root view put
 * into the pager by hand. That view is also the page key. Destroying a page only detaches the
 * view, so the fragment stays added and is reused when its page comes back.
 */
package com.ll.flymouse.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import com.zcx.helper.fragment.AppV4Fragment;

import java.util.List;

public class TabPagerAdapter extends PagerAdapter {
    private List<AppV4Fragment> fragments;
    private List<String> titles;
    private String id;
    private FragmentManager manager;
    public TabPagerAdapter(FragmentManager manager, List<AppV4Fragment> fragments,List<String> titles,String id) {
        this.fragments = fragments;
        this.titles = titles;
        this.id = id;
        this.manager = manager;

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Fragment fragment = fragments.get(position);
        Bundle args = new Bundle();
        // The arguments are replaced on every instantiation, and every fragment receives the same
        // id value.
        args.putString("id",id);
        fragment.setArguments(args);
        // The fragment is added with no container id, so the manager never places its view; the
        // tag is the class's simple name, so two fragments of one class share a tag.
        if(!fragment.isAdded()){
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(fragment, fragment.getClass().getSimpleName());
            ft.commitAllowingStateLoss();
            // Runs the add right away so the fragment's view exists before getView() is called
            // below.
            manager.executePendingTransactions();
        }
        // A view can have only one parent, so it is added only when it is not already attached.
        if(fragment.getView().getParent() == null){
            container.addView(fragment.getView());
        }

        return fragment.getView();
    }

    @Override
    public int getCount() {
        // A null fragment list counts as zero pages.
        return fragments != null ? fragments.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Identity comparison works because instantiateItem returns the page's view itself.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view leaves the pager; the fragment stays added, so the next instantiateItem
        // for this page skips the transaction.
        container.removeView(fragments.get(position).getView());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With no titles, this falls back to the PagerAdapter default.
        return titles != null ? titles.get(position) : super.getPageTitle(position);
    }
}
