/*
 * Stand-in for com.google.android.material.navigation.NavigationView: a scrolling column with its
 * header views on top and below them one row (icon and title) per visible item of its menu, kept
 * up to date as items change. A tap on a row (or the menu's performIdentifierAction) goes to the
 * item selected listener.
 */
package com.google.android.material.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;

public class NavigationView extends FrameLayout {

    private final LinearLayout headers;
    private final LinearLayout rows;
    private final MenuBuilder menu;
    private OnNavigationItemSelectedListener listener;

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headers = new LinearLayout(context);
        headers.setOrientation(LinearLayout.VERTICAL);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(headers);
        column.addView(rows);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(column);
        addView(scroll);
        menu = new MenuBuilder(context) {
            @Override
            public void onItemsChanged(boolean structureChanged) {
                super.onItemsChanged(structureChanged);
                showMenu();
            }
        };
        menu.setCallback(new MenuBuilder.Callback() {
            public boolean onMenuItemSelected(MenuBuilder m, MenuItem item) {
                return listener != null && listener.onNavigationItemSelected(item);
            }

            public void onMenuModeChange(MenuBuilder m) {
            }
        });
    }

    public View inflateHeaderView(int layoutRes) {
        View header = LayoutInflater.from(getContext()).inflate(layoutRes, headers, false);
        headers.addView(header);
        return header;
    }

    public View getHeaderView(int index) {
        return headers.getChildAt(index);
    }

    public void inflateMenu(int resId) {
        menu.stopDispatchingItemsChanged();
        new MenuInflater(getContext()).inflate(resId, menu);
        menu.startDispatchingItemsChanged();
    }

    public Menu getMenu() {
        return menu;
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    private void showMenu() {
        rows.removeAllViews();
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        // Unlike the library view, these rows show no checked state, and a submenu's items get no
        // rows of their own.
        for (MenuItem item : menu.getVisibleItems()) {
            TextView row = new TextView(getContext());
            row.setText(item.getTitle());
            row.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
            row.setCompoundDrawablePadding(pad);
            row.setPadding(pad, pad / 2, pad, pad / 2);
            // The library also marks a checkable item checked when the listener returns true; this
            // stub leaves check state alone.
            row.setOnClickListener(v -> menu.performItemAction(item, 0));
            rows.addView(row);
        }
    }

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }
}
