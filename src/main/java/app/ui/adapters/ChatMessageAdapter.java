/*
 * Turns a list of chat messages into RecyclerView rows of four kinds: own message bubbles, other
 * players' bubbles, date separators and info lines. The constructor reads the session login once
 * to fix the viewer's id and rank. getItemViewType picks the kind for each message,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder hands the message to that
 * holder's bind. Message rows turn URLs into clickable spans and offer a long-press menu. The menu
 * copies the text or, for a viewer with nonzero rank, flips the message's invisible flag and sends
 * it to the chat client. The adapter keeps the list it is given rather than a copy.
 */
package app.ui.adapters;

import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.MenuIds;
import app.resources.ViewIds;

import app.ui.AppUtils;
import app.ui.ChatClient;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import de.garritra.android.HegaApplication;
import de.garritra.android.model.chat.ChatMessage;
import de.garritra.android.model.main.LoginResult;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class ChatMessageAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder >
{
    /**
     * Raw list whose elements are cast to ChatMessage on every access, so any other element type
     * fails with ClassCastException when the row is typed or bound.
     */
    private List messages;
    /**
     * myId decides own versus foreign bubbles, and myRank gates the hide menu item and how
     * invisible messages are drawn; both stay fixed for the adapter's lifetime.
     */
    private int myId, myRank;
    private Context context;
    private String roomName;
    /**
     * Application object, used to reach the chat client when a message's visibility is toggled.
     */
    private HegaApplication app;

    public ChatMessageAdapter(Context context, List messages)
    {
        this.messages = messages;
        this.context = context;
        // The cast requires the application class to be HegaApplication; any other application
        // class throws ClassCastException here.
        this.app = (HegaApplication) context.getApplicationContext();

        // Without login data, id and rank both fall back to 0, so the hide option stays off and
        // only messages whose id is 0 count as own.
        LoginResult loginResult = app.getSessionLoginData();
        this.myId = (loginResult != null ? loginResult.getUserdata().getUid() : 0);
        this.myRank = (loginResult != null ? loginResult.getUserdata().getUserrang() : 0);
        // The host map lookup is keyed by the session's login galaxy, and its value must be a
        // String for the cast to succeed.
        this.roomName = (String) app.getGalaxyHosts().get(app.getSessionLoginGalaxy());
    }

    public static String[] extractUrls(String input)
    {
        List result = new ArrayList();
     
        Matcher m = Patterns.WEB_URL.matcher(input);
        while (m.find()) {
            result.add(m.group());
        }
        return (String[])result.toArray(new String[result.size()]);
    }

    @Override
    public int getItemCount()
    {
        return messages.size();
    }

    // view types: 1 own message, 2 message of another player, 3 date separator, 4 info line
    @Override
    public int getItemViewType(int position)
    {
        // The date flag is tested before the info flag, so a message with both becomes a date
        // separator; only messages with neither flag are split by sender.
        ChatMessage cm = (ChatMessage) this.messages.get(position);
        if(cm.isSeparateDate()) {
            return 3;
        }
        else if(cm.isSeparateInfo()) {
            return 4;
        }

        return (cm.getHegaId() == myId ? 1 : 2);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // Dispatches on the holder's type rather than re-reading the message flags, so each cast
        // matches the holder class onCreateViewHolder made for that type.
        ChatMessage message = (ChatMessage)  messages.get(position);
        switch (holder.getItemViewType()) {
            case 1:
            case 2:
                ((MessageViewHolder) holder).bind(message);
                break;
            case 3:
                ((DateViewHolder) holder).bind(message);
                break;
            case 4:
                ((InfoViewHolder) holder).bind(message);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Types 1 and 2 share MessageViewHolder and differ only in the layout resource; any type
        // other than 1, 2 or 3 falls through to the info layout.
        if(viewType == 3)
        {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutIds.separate_date_item_layout, parent, false);
            return new DateViewHolder(v);
        }
        else if(viewType == 1)
        {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutIds.message_item_right_layout, parent, false);
            return new MessageViewHolder(v);
        }
        else if(viewType == 2)
        {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutIds.message_item_left_layout, parent, false);
            return new MessageViewHolder(v);
        }

        View v = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.separate_info_list_item, parent, false);
        return new InfoViewHolder(v);
    }
    
    class MessageViewHolder extends RecyclerView.ViewHolder
    {
        TextView nameView, textView, timeView;
        /**
         * bubble is the container hidden for invisible messages from rank-0 viewers, while
         * bubbleBackground's drawable alpha is lowered for ranked viewers instead.
         */
        LinearLayout bubble, bubbleBackground;
        
        MessageViewHolder(View itemView)
        {
            super(itemView);
            
            bubble = itemView.findViewById(ViewIds.alternateTextContainer);
            bubbleBackground = itemView.findViewById(ViewIds.itemTextContainer);
            
            nameView = itemView.findViewById(ViewIds.tvLabelSupporter);
            textView = itemView.findViewById(ViewIds.tvText);
            timeView = itemView.findViewById(ViewIds.tvTimeStamp);
        }
        
        /**
         * Returns true when one of the two known items matched, which marks the click as consumed;
         * any other item id is logged and returns false.
         */
        private boolean onItemSelected(final String text, final ChatMessage cm, MenuItem item)
        {
            if(item.getItemId() == ViewIds.item_copy_text)
            {
                try{
                    // Any failure while copying, such as a null clipboard service, is caught and
                    // reported with a toast instead of ending the click handler with an exception.
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("chat message", text);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(context, "Message text copied", Toast.LENGTH_LONG).show();
                }
                catch(Exception ex)
                {
                    Toast.makeText(context, "Message text cant be copied", Toast.LENGTH_LONG).show();
                }
                
                return true;
            }
            if(item.getItemId() == ViewIds.item_hide_text)
            {
                // Without rank or a chat client the item does nothing, yet it still returns true
                // and so consumes the click.
                if(app != null && myRank != 0) {
                    
                    ChatClient chat = app.getChatHandler();
                    if(chat != null) {
                        // The local flag is flipped before the server is told, as its answer may
                        // set the flag on the socket thread at once.
                        cm.setInvisible(!cm.isInvisible());
                        // Rebinding every row makes the toggled message pick up its new alpha or
                        // visibility at once.
                        notifyDataSetChanged();
                        // Sends the resulting state rather than a toggle, so the server receives
                        // the same value the row now shows.
                        chat.setLineVisibility(cm.getLine(), cm.isInvisible());
                    }
                }
                
                return true;
            }

            Log.e("ERROR", "clicked on: " + item.getItemId());
            return false;
        }

        /**
         * Builds a fresh popup on every long press, anchored to the text view, and shows the hide
         * item only for a nonzero rank; returning false reports the long click as not consumed.
         */
        private boolean onLongClick(final String text, final ChatMessage cm, View view)
        {
            PopupMenu popupMenu = new PopupMenu(context, textView);
            popupMenu.inflate(MenuIds.pm_chat_message_item);
            if(myRank != 0) popupMenu.getMenu().findItem(ViewIds.item_hide_text).setVisible(true);
            popupMenu.setOnMenuItemClickListener((MenuItem item) -> onItemSelected(text, cm, item));
            popupMenu.show();
            return false;
        }
        
        /**
         * The HTML rendering is set first; when the stripped plain text contains URLs, it is
         * replaced by a plain-text spannable carrying link spans.
         */
        void bind(ChatMessage cm)
        {
            Spanned spanned;
            String message = cm.getText();

            spanned = Html.fromHtml(message);
            textView.setText(spanned);
            
            // This plain text is also what the copy menu item puts on the clipboard.
            String plainText = AppUtils.stripHtml(message);
            String[] links = extractUrls(plainText);
            SpannableString spannable = new SpannableString(plainText);
     
            if(links.length > 0)
            {
                for (final String url: links) {
     
                    int startPos = plainText.indexOf(url);
                    int endPos = startPos + url.length();
                    
                    spannable.setSpan(new ForegroundColorSpan(Color.BLUE), startPos, endPos, 0);
                    
                    ClickableSpan clickSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            Toast.makeText(view.getContext(), "Touch LINK!", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            view.getContext().startActivity(intent);
                        }
                    };

                    ClickableSpan noLink = new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                        }

                        @Override
                        public void updateDrawState(TextPaint ds)
                        {
                            ds.setUnderlineText(false);
                        }
                    };

                    ClickableSpan noLink2 = new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                    
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setUnderlineText(false);
                        }
                    };

                    // The clickable span opens the matched text, parsed as a Uri, with an
                    // ACTION_VIEW intent.
                    spannable.setSpan(clickSpan, startPos, endPos, 0);
                    
                    // Text before the link gets an underline-free span whose click does nothing,
                    // plus black color; in the example this covers indices 0 up to 2, exclusive.
                    if(startPos > 0)
                    {
                        spannable.setSpan(noLink, 0, startPos - 1, 0);
                        spannable.setSpan(new ForegroundColorSpan(Color.BLACK), 0, startPos - 1, 0);
                    }
                    
                   
                    // The tail is handled the same way: in the example, 12 < 15, so indices 13 up
                    // to 16 get the inert span and black color.
                    if(endPos < plainText.length() - 1)
                    {
                        spannable.setSpan(noLink2, endPos + 1, plainText.length(), 0);
                        spannable.setSpan(new ForegroundColorSpan(Color.BLACK), endPos + 1, plainText.length(), 0);
                    }
                    
                    // LinkMovementMethod routes taps to ClickableSpan.onClick; without it the
                    // spans would only be drawn, not clicked.
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                }
                textView.setText(spannable);
            }

            // The listener is replaced on every bind and captures this message and its plain text,
            // so a recycled view acts on the message it now shows.
            textView.setOnLongClickListener((View view) ->
                this.onLongClick(plainText, cm, view)
            );

            // The time is stored as a numeric string, so a non-numeric value throws
            // NumberFormatException; message rows use format code 2 and date rows use code 1.
            String sTime = AppUtils.formatDate(Integer.parseInt(cm.getTime()), 2);
            timeView.setText(sTime);
            
            // The sender name shows only on messages flagged isSeparateIt that are not the
            // viewer's own; admins are drawn in red and everyone else in white.
            if(cm.isSeparateIt() && cm.getHegaId() != myId)
            {
                nameView.setText(cm.getName());

                if(cm.isAdmin())
                    nameView.setTextColor(Color.RED);
                else
                    nameView.setTextColor(Color.WHITE);
                
                nameView.setVisibility(View.VISIBLE);
            }
            else 
            {
                nameView.setVisibility(View.GONE);
            }
            
            
            // Only factions 0 and 1 set an icon; any other value leaves whatever compound drawable
            // the reused view already had.
            switch(cm.getFaction())
            {
                case 0:
                {
                    Drawable dr = context.getResources().getDrawable(DrawableIds.ic_human);
                    // The icon is scaled to 70% of its intrinsic width in both directions, so 48
                    // px becomes (int) 33.6 = 33; explicit bounds are needed because
                    // setCompoundDrawables draws with the bounds as given.
                    int iconSize = (int) (dr.getIntrinsicWidth() * 0.7);
                    dr.setBounds(0, 0, iconSize, iconSize);
                    nameView.setCompoundDrawables(dr, null, null, null);

                }
                break;
                case 1:
                {
                    Drawable dr = context.getResources().getDrawable(DrawableIds.ic_hyree);
                    int iconSize = (int) (dr.getIntrinsicWidth() * 0.7);
                    dr.setBounds(0, 0, iconSize, iconSize);
                    nameView.setCompoundDrawables(dr, null, null, null);

                }
                break;
            }
            // Alpha is reset to opaque before the check, so a reused view does not keep the 192
            // from an earlier invisible message.
            bubbleBackground.getBackground().setAlpha(255);
            if(cm.isInvisible())
            {
                // Rank-0 viewers do not see invisible messages at all, while ranked viewers see
                // them with the background at 192 of 255 alpha.
                if(myRank == 0) {
                    bubble.setVisibility(View.GONE);
                }
                else {
                    bubbleBackground.getBackground().setAlpha(192);
                }

            }
            else bubble.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Date separator row that shows only the message time, formatted with code 1; the message text
     * is not used.
     */
    public class DateViewHolder extends RecyclerView.ViewHolder
    {
        TextView dateView;

        DateViewHolder(View itemView)
        {
            super(itemView);
            dateView = itemView.findViewById(ViewIds.tvDate);
        }

        void bind(ChatMessage cm)
        {
            // A non-numeric time string throws NumberFormatException here as well.
            int iTime = Integer.parseInt(cm.getTime());
            String sTime = AppUtils.formatDate(iTime, 1);
            dateView.setText(sTime);
        }
    }

    /**
     * Info row that renders the message text as HTML, with no links, menu, name or timestamp.
     */
    public class InfoViewHolder extends RecyclerView.ViewHolder
    {
        TextView textView;

        InfoViewHolder(View itemView)
        {
            super(itemView);
            textView = itemView.findViewById(ViewIds.tvInfoText);
        }

        void bind(ChatMessage cm)
        {
            Spanned spanned;
            String message = cm.getText();

            spanned = Html.fromHtml(message);
            textView.setText(spanned);
        }
    }
}
