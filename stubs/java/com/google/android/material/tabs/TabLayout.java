/*
 * Stand-in for com.google.android.material.tabs.TabLayout: a row of tabs, one per page title of
 * a ViewPager's adapter. A tap on a tab shows its page; the tab of the page shown is the selected
 * one, and the tab listeners hear of each change.
 */
package com.google.android.material.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * Unlike the library's TabLayout, which is a HorizontalScrollView, this stub is a plain
 * LinearLayout of equal-width tabs that never scroll.
 */
public class TabLayout extends LinearLayout {

    private final ArrayList<Tab> tabs = new ArrayList<>();
    private final ArrayList<OnTabSelectedListener> listeners = new ArrayList<>();
    private int selected = -1;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setupWithViewPager(ViewPager viewPager) {
        removeAllViews();
        tabs.clear();
        selected = -1;
        PagerAdapter adapter = viewPager.getAdapter();
        // A pager with no adapter throws here; the library then just shows no tabs.
        for (int i = 0; i < adapter.getCount(); i++) {
            Tab tab = new Tab(i, adapter.getPageTitle(i));
            tabs.add(tab);
            TextView view = new TextView(getContext());
            view.setText(tab.text);
            view.setGravity(Gravity.CENTER);
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad, pad, pad);
            view.setOnClickListener(v -> {
                if (viewPager.getCurrentItem() == tab.position) {
                    select(tab.position);
                } else {
                    viewPager.setCurrentItem(tab.position);
                }
            });
            addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                select(position);
            }

            public void onPageScrollStateChanged(int state) {
            }
        });
        if (!tabs.isEmpty()) {
            select(viewPager.getCurrentItem());
        }
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    /** Marks the tab selected (the others dimmed) and tells the listeners. */
    private void select(int position) {
        int old = selected;
        selected = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
            // The library marks the selected tab with an indicator line and tab colours; this stub
            // dims the others to 0.6 alpha instead.
            getChildAt(i).setAlpha(i == position ? 1f : 0.6f);
        }
        for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
            if (old == position) {
                listener.onTabReselected(tabs.get(position));
            } else {
                if (old >= 0) {
                    listener.onTabUnselected(tabs.get(old));
                }
                listener.onTabSelected(tabs.get(position));
            }
        }
    }

    public static class Tab {

        private final int position;
        private final CharSequence text;

        Tab(int position, CharSequence text) {
            this.position = position;
            this.text = text;
        }

        public int getPosition() {
            return position;
        }

        public CharSequence getText() {
            return text;
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }
}
