/*
 * Builds one ViewPager page per ResourcePanelModel constant, in declaration order. instantiateItem
 * inflates the constant's layout, adds it to the container and returns the view itself as the page
 * key. That is why isViewFromObject compares by identity and destroyItem removes the same view.
 * Page titles come from each constant's string resource.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import de.garritra.android.model.game.viewpager.ResourcePanelModel;

public class ResourcePagerAdapter extends PagerAdapter
{
    private Context context;

    public ResourcePagerAdapter(Context context)
    {
        this.context = context;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        View view = (View) object;
        container.removeView(view);
    }

    @Override
    public int getCount()
    {
        return ResourcePanelModel.values().length;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        ResourcePanelModel[] amap = ResourcePanelModel.values();
        return context.getString(amap[position].getTitleResId());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        ResourcePanelModel[] amap = ResourcePanelModel.values();
        // Inflated with attachToRoot false and then added by hand, because instantiateItem must
        // add its page to the container itself.
        ViewGroup view = (ViewGroup)LayoutInflater.from(this.context).inflate(amap[position].getLayoutResId(), container, false);
        container.addView(view);
        return view;
    }
    
    @Override
    public boolean isViewFromObject(View view, Object o)
    {
        return view == o;
    }

}
