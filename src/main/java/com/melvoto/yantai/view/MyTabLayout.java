/*
 * Wraps a TabLayout created in code in scrollable mode, spanning the full width at content height.
 * Tabs come either from addTab or from a ViewPager, and getTabLayout exposes the inner view for
 * anything else.
 */
package com.melvoto.yantai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * 包着一个可滚动 TabLayout 的标签栏
 */
public class MyTabLayout extends FrameLayout {
    private TabLayout tabLayout;

    public MyTabLayout(Context context) {
        this(context, null);
    }

    public MyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabLayout = new TabLayout(context);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    public void addTab(String title) {
        // Appends after the existing tabs.
        tabLayout.addTab(tabLayout.newTab().setText(title));
    }

    /**
     * 标签改由 ViewPager 适配器的 getPageTitle 生成
     */
    public void setupWithViewPager(ViewPager viewPager) {
        // TabLayout's setupWithViewPager removes existing tabs, so tabs added with addTab before
        // this call are replaced.
        tabLayout.setupWithViewPager(viewPager);
    }
}
