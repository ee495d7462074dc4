/*
 * Renders planets in a list or spinner with the convertView-and-tag holder pattern. A new row
 * inflates the layout and caches its four child views in a PlanetViewHolder stored as the view's
 * tag, and a reused row reads them back. Each row shows the planet name, coordinates, a
 * terraformed or natural label and a type icon.
 */
package app.ui.adapters;

import app.resources.StringIds;
import app.resources.ViewIds;

import app.ui.AppUtils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.garritra.android.model.game.SyncDataPlanet;

public class PlanetArrayAdapter extends ArrayAdapter
{
    private Context context;
    private int layoutRes;
    private SyncDataPlanet[] planets;

    public PlanetArrayAdapter(Context context, int resource, SyncDataPlanet[] objects)
    {
        super(context, resource, objects);

        this.layoutRes = resource;
        this.context = context;
        this.planets = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        PlanetViewHolder holder;
        if(convertView == null)
        {
            // Using the Activity's inflater requires the context passed in to be an Activity; any
            // other context throws ClassCastException.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            convertView = inflater.inflate(layoutRes, parent, false);

            holder = new PlanetViewHolder();

            holder.nameView = convertView.findViewById(ViewIds.planet_item_name_label);
            holder.iconView = convertView.findViewById(ViewIds.planet_item_icon);
            holder.coordsView = convertView.findViewById(ViewIds.planet_item_coords_label);
            holder.sortView = convertView.findViewById(ViewIds.planet_item_sort_label);

            convertView.setTag(holder);
        }
        else {
            holder = (PlanetViewHolder) convertView.getTag();
        }

        SyncDataPlanet sdp = planets[position];

        String name = sdp.getName();
        // An empty name falls back to the default_planet_name_mask string formatted with the
        // planet id; a name made only of spaces is not empty and shows as an empty string after
        // trim.
        if(!name.isEmpty())
        {
            holder.nameView.setText(String.valueOf(name.trim()));
        }
        else
        {
            Resources res = context.getResources();
            holder.nameView.setText(String.format(res.getString(StringIds.default_planet_name_mask), sdp.getId()));
        }

        holder.coordsView.setText(String.valueOf(sdp.getCoordinates()));
        // Only sort 1 gets the terraformed label; every other value gets the natural label.
        holder.sortView.setText(sdp.getSort() == 1 ? context.getString(StringIds.planet_terraformed) : context.getString(StringIds.planet_natural));
        // The icon resource comes from AppUtils.getLabelId applied to the planet's type info.
        holder.iconView.setImageResource(AppUtils.getLabelId(sdp.getTypeInfo()));
        
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        // the spinner's list shows the same rows; ArrayAdapter's own wants a TextView layout
        return getView(position, convertView, parent);
    }

    static class PlanetViewHolder
    {
        TextView nameView, coordsView, sortView;
        ImageView iconView;
    }
}
