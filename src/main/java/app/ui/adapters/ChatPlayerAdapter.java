/*
 * Shows chat players as RecyclerView rows, inflating one player_contact_list_item per entry with
 * the player's name, admin coloring and faction icon. onBindViewHolder delegates to bindPlayer,
 * which casts the list element and hands it to the holder's bind.
 */
package app.ui.adapters;

import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ViewIds;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.garritra.android.model.chat.ChatPlayerInfo;

import java.util.List;

public class ChatPlayerAdapter extends RecyclerView.Adapter <ChatPlayerAdapter.ChatPlayerViewHolder >
{

    /**
     * Raw list kept as given; each element must be a ChatPlayerInfo or bindPlayer throws
     * ClassCastException.
     */
    private List players;

    public ChatPlayerAdapter(Context context, List players)
    {
        this.players = players;
    }

    @Override
    public int getItemCount()
    {
        return players.size();
    }

    @Override
    public void onBindViewHolder(ChatPlayerViewHolder holder, int position)
    {
        bindPlayer(holder, position);
    }


    /**
     * Public so a caller can rebind a holder directly; the index must lie within the list or get
     * throws IndexOutOfBoundsException.
     */
    public void bindPlayer(ChatPlayerViewHolder holder, int index)
    {
        ChatPlayerInfo info = (ChatPlayerInfo) players.get(index);
        holder.bind(info);
    }

    @Override
    public ChatPlayerViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.player_contact_list_item, parent, false);

        return new ChatPlayerViewHolder(v);
    }

    
    class ChatPlayerViewHolder extends RecyclerView.ViewHolder
    {
        TextView nameView, secondaryView;
        ImageView factionIcon;

        ChatPlayerViewHolder(View v)
        {
            super(v);
            factionIcon = v.findViewById(ViewIds.ivPlayerIcon);
            secondaryView = v.findViewById(ViewIds.playerListItemSecondary);
            nameView = v.findViewById(ViewIds.playerListItemPrimary);
        }

        void bind(ChatPlayerInfo info)
        {
            nameView.setText(info.getName());

            // Both branches set a color, so a reused row never keeps the previous player's admin
            // red.
            if(info.isAdmin())
                nameView.setTextColor(Color.RED);
            else
                nameView.setTextColor(Color.WHITE);
           
            // Only factions 0 and 1 set an image; any other value leaves the icon from the row's
            // previous player.
            switch(info.getFaction())
            {
                case 0: factionIcon.setImageResource(DrawableIds.ic_human); break;
                case 1: factionIcon.setImageResource(DrawableIds.ic_hyree); break;
            }
        }
    }
}
