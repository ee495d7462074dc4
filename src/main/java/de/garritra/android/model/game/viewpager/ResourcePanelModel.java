package de.garritra.android.model.game.viewpager;

import resources.R;

/**
 * The pages of the resource panel, in the order ResourcePagerAdapter shows them: the first holds
 * resources 0 to 2, the second resources 3 to 5, one TextView each.
 */
public enum ResourcePanelModel {
    MAIN(R.string.resource_page_main, R.layout.resource_page_main),
    EXTRA(R.string.resource_page_extra, R.layout.resource_page_extra);

    private final int titleResId;
    private final int layoutResId;

    ResourcePanelModel(int titleResId, int layoutResId) {
        this.titleResId = titleResId;
        this.layoutResId = layoutResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getLayoutResId() {
        return layoutResId;
    }
}
