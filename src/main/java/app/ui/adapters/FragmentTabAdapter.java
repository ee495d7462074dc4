/*
 * Feeds a FragmentPagerAdapter with titles fixed at construction and fragments appended through
 * addFragment. The page count comes from the titles alone, so one fragment must be added per
 * title, in page order, before pages are requested, or getItem throws IndexOutOfBoundsException.
 */
package app.ui.adapters;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

public class FragmentTabAdapter extends FragmentPagerAdapter
{
	private ArrayList fragments = new ArrayList();
    private String[] titles;

    public FragmentTabAdapter(FragmentManager mgr, String[] names) {
        super(mgr);
        titles = names;
    }
	
	@Override
	public int getCount()
	{
		return titles.length;
	}
	
	@Override
	public CharSequence getPageTitle(int position)
	{
		return titles[position];
	}
	
	@Override
	public Fragment getItem(int position)
	{
		return (Fragment)fragments.get(position);
	}
	
	public void addFragment(Fragment fragment)
	{
		fragments.add(fragment);
	}
	
	
}
