/*
 * Renders ranking entries with the convertView-and-tag holder pattern. A new row inflates the
 * layout and caches its five child views in a RankingViewHolder stored as the view's tag, and a
 * reused row reads them back. Each row shows the player's place, coalition tag, faction icon, name
 * and points with a localized suffix.
 */
package app.ui.adapters;

import app.resources.DrawableIds;
import app.resources.StringIds;
import app.resources.ViewIds;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.garritra.android.model.main.XmlRankingPlayer;

public class RankingArrayAdapter extends ArrayAdapter
{
    private Context context;
    private int layoutRes;
    private XmlRankingPlayer[] players;

    public RankingArrayAdapter(Context context, int resource, XmlRankingPlayer[] objects)
    {
        super(context, resource, objects);

        this.layoutRes = resource;
        this.context = context;
        this.players = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        RankingViewHolder holder;
        if(convertView == null)
        {
            // Using the Activity's inflater requires the context to be an Activity; any other
            // context throws ClassCastException.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            convertView = inflater.inflate(layoutRes, parent, false);

            holder = new RankingViewHolder();

            holder.placeView = convertView.findViewById(ViewIds.tvPlayerRank);
            holder.iconView = convertView.findViewById(ViewIds.ivRankingPlayerIcon);
            holder.tagView = convertView.findViewById(ViewIds.tvPlayerCoalition);
            holder.nameView = convertView.findViewById(ViewIds.tvPlayerName);
            holder.pointsView = convertView.findViewById(ViewIds.tvPlayerPoints);

            convertView.setTag(holder);
        }
        else {
            holder = (RankingViewHolder) convertView.getTag();
        }

        XmlRankingPlayer rp = players[position];

        holder.placeView.setText(String.valueOf(rp.getPlace()));
        // The coalition tag shows only when the coalition id is nonzero; otherwise it is cleared,
        // so a reused row drops an earlier player's tag.
        holder.tagView.setText(rp.getCid() != 0 ? rp.getCtag() : "");

        // Codes 0 and 10 both map to ic_human, and 1 and 11 to ic_hyree; any other code leaves the
        // icon from the row's previous player.
        switch(rp.getFaction_epoch()) {
            case 0:
                holder.iconView.setImageResource(DrawableIds.ic_human);
                break;
            case 10:
                holder.iconView.setImageResource(DrawableIds.ic_human);
                break;
            case 1:
                holder.iconView.setImageResource(DrawableIds.ic_hyree);
                break;
            case 11:
                holder.iconView.setImageResource(DrawableIds.ic_hyree);
                break;
        }
        
        holder.nameView.setText(rp.getName());
        // The points are joined to the localized suffix with a space, so 1500 points shows "1500 "
        // followed by the ui_score_points string.
        holder.pointsView.setText(rp.getPoints() + " " + context.getString(StringIds.ui_score_points));
        
        return convertView;
    }

    static class RankingViewHolder
    {
        TextView placeView, tagView, nameView, pointsView;
        ImageView iconView;
    }
}
