/*
 * Lists chat rooms as drawer rows, each with a private or public icon, the room name and a
 * missed-message badge capped at "9+". The row for the chat client's current room is highlighted.
 * Every bind asks the application's chat client for the current room, so notifying the adapter
 * after a room change moves the highlight. Tapping a row's menu button asks the chat client to
 * change to that room.
 */
package app.ui.adapters;

import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ViewIds;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.garritra.android.HegaApplication;
import de.garritra.android.model.chat.ChatLastSeenInfo;
import de.garritra.android.model.chat.ChatRoomInfo;

import java.util.List;

public class ChatRoomAdapter extends RecyclerView.Adapter <ChatRoomAdapter.ChatRoomViewHolder >
{
    /**
     * Raw list whose elements must be ChatRoomInfo, cast on each bind.
     */
    private List rooms;
    private HegaApplication app;
    
    public ChatRoomAdapter(Context context, List rooms)
    {
        this.rooms = rooms;
        // The application cast requires HegaApplication; the chat client is looked up through it
        // on each bind and click rather than being stored.
        this.app = (HegaApplication) context.getApplicationContext();
    }

    @Override
    public int getItemCount()
    {
        return rooms.size();
    }

    @Override
    public void onBindViewHolder(ChatRoomViewHolder holder, int position)
    {
        bindRoom(holder, position);
    }

    public void bindRoom(ChatRoomViewHolder holder, int index)
    {
        ChatRoomInfo info = (ChatRoomInfo) rooms.get(index);
        // With no chat client or no current room, no row is selected; rooms are matched by id, not
        // by object identity.
        ChatRoomInfo selRoom = (this.app.getChatHandler() != null ? this.app.getChatHandler().getCurrentRoom() : null);
        holder.bind(info, (selRoom != null && selRoom.getId() == info.getId()));
    }

    @Override
    public ChatRoomViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.drawer_list_item, parent, false);
        return new ChatRoomViewHolder(view);
    }

    class ChatRoomViewHolder extends RecyclerView.ViewHolder
    {
        TextView nameView;
        LinearLayout container;
        FrameLayout badgeContainer;
        ImageView iconView;
        ImageButton menuButton;

        
        ChatRoomViewHolder(View itemView)
        {
            super(itemView);

            container = itemView.findViewById(ViewIds.drawerItemContainer);
            badgeContainer = itemView.findViewById(ViewIds.badgeLayout);
            nameView = itemView.findViewById(ViewIds.drawerItemTvName);
            iconView = itemView.findViewById(ViewIds.drawerItemIvIcon);
            menuButton = itemView.findViewById(ViewIds.drawerItemIbMenu);

            // RecyclerView does not put these holders back in its pool for reuse, so the icon and
            // badge state set in bind are not passed on to another room's row.
            setIsRecyclable(false);
        }
        
        /**
         * Does nothing when the chat client is missing; the view argument is not used.
         */
        private void enterRoom(int roomId, View view)
        {
            if(app.getChatHandler() != null) app.getChatHandler().changeRoom(roomId);
        }
        
        void bind(ChatRoomInfo info, boolean selected)
        {
            // Selected rows get bg_drawer_list_item_selected and unselected rows the plain
            // bg_drawer_list_item.
            container.setBackgroundResource(selected ? DrawableIds.bg_drawer_list_item_selected : DrawableIds.bg_drawer_list_item);
            
            // Private takes precedence over persistent, and a room with neither flag keeps the
            // layout's default icon.
            if(info.isPrivate())
            {
                iconView.setImageResource(DrawableIds.ic_room_private);
            }
            else if(info.isPersistent())
            {
                iconView.setImageResource(DrawableIds.ic_room_public);
            }
            
            nameView.setText(info.getName());

            ChatLastSeenInfo lsi = info.getLastSeenInfo();
            if(lsi != null) 
            {
                // A missing badge label, or any other failure while updating it, is logged and
                // bind carries on with the click listener.
                try
                {
                    TextView label = badgeContainer.findViewById(ViewIds.badgeTextView);
                    if (lsi.getMissed() > 0)
                    {
                        // A count of 3 shows "3", and anything above 9, such as 12, shows "9+".
                        String missed = (lsi.getMissed() > 9 ? "9+" : "" + lsi.getMissed());
                        label.setText(missed);
                        label.setVisibility(View.VISIBLE);
                    } 
                    else {
                        // The label's own visibility is checked, not isShown, which also checks
                        // ancestors and attachment.
                        if(label.getVisibility() == View.VISIBLE) label.setVisibility(View.GONE);
                    }

                }
                catch(Exception ex) {
                    Log.e("ChatRoomAdapter","Cant reference to notify counter", ex);
                }    
            }

            // The listener captures the id as it was at bind time, so the click targets this row's
            // room.
            int roomId = info.getId();
            menuButton.setOnClickListener((View view) ->
                this.enterRoom(roomId, view)
            );
        }
    }
    
}
