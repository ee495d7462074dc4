/*
 * Shows the current chat room's messages in a scrolling list and sends the text typed into the
 * input field through the chat client. On each refresh the client's message list is copied into a
 * display list. An unread marker and date separators are inserted into that copy, and per-sender
 * flags are set before the adapter redraws it. Refreshes start when the view is created and on
 * every "updatechatmsgs" broadcast, and run through runOnUiThread. A floating button appears while
 * the last row is out of view and scrolls back down; after a refresh the list only auto-scrolls
 * while that button is hidden.
 */
package chat.ui;

import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;

import app.ui.ChatClient;
import app.ui.adapters.ChatMessageAdapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.garritra.android.HegaApplication;
import de.garritra.android.model.chat.ChatMessage;
import de.garritra.android.model.chat.ChatRoomInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.ListIterator;

public class ChatMessagesFragment extends Fragment
{
  private static final String TAG = "o";

  private int pageIndex;

  private RecyclerView messageList;
  private EditText inputNewMessage;
  private ChatClient chatHandler;
  private ChatMessageAdapter chatAdapter;
  private BroadcastReceiver messageReceiver;
  private FloatingActionButton fabScrollDown;

  /**
   * Message list taken from the chat client; it stays null until loadMessages finds a client, and
   * scheduleRefresh does nothing while it is null.
   */
  private List chatMessages;        // Original List
  /**
   * Backing list of the adapter, holding the messages plus inserted separator entries; it is
   * rebuilt in full on each refresh.
   */
  private ArrayList visibleMessages;     // Extended List with separators

  private void onSendClick(View view)
  {
    sendMessage();
  }

  private void onScrollDownClick(View view)
  {
    // Scrolls to the final row of the display list, separators included, then hides the button at
    // once rather than waiting for the scroll listener to see the last row.
    messageList.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
    fabScrollDown.hide();
  }

  private void refreshMessageList()
  {
    // Here all messages will be inserted again and separators also
    visibleMessages.clear();
    // Starting from a fresh copy each time keeps separators from the previous refresh from piling
    // up; insertDateSeparators must run after this copy because it inserts into visibleMessages by
    // index.
    visibleMessages.addAll(chatMessages);
    insertDateSeparators();
    chatAdapter.notifyDataSetChanged();
    Log.i(TAG,"Chat Message list was updated");
    // The button is shown only while the last row is out of view, so a hidden button means the
    // user was at the bottom and is kept there, while someone reading older messages is not pulled
    // down.
    if (!fabScrollDown.isShown())
    {
      messageList.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
    }
  }

  private void loadMessages()
  {
    if (chatHandler != null)
    {
      // Without a chat client the list stays null and later broadcast refreshes only log an error.
      chatMessages = chatHandler.getMessages();
      scheduleRefresh();
    }
  }

  public static ChatMessagesFragment newInstance(int page)
  {
    ChatMessagesFragment fragment = new ChatMessagesFragment();
    Bundle args = new Bundle();
    args.putInt("CHAT_PAGE", page);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Needs both the adapter and the message list, otherwise it only logs; the rebuild goes through
   * runOnUiThread, which runs it at once when already on the UI thread and posts it otherwise, and
   * nothing happens if no activity is attached.
   */
  private void scheduleRefresh()
  {
    if ((chatAdapter != null) && (chatMessages != null))
    {
      Log.i(TAG, "Update chat message list");

      try
      {
        Activity activity = getActivity();
        if (activity != null)
        {
          activity.runOnUiThread(this::refreshMessageList);
        }
      }
      catch (Exception ex)
      {
        Log.e(TAG, "Cant update List, because activity is not set", ex);
      }
    }
    else
    {
      Log.e(TAG, "Sorry, but there is no adapter set!");
    }
  }

  @Override
  public void onPause()
  {
    super.onPause();
    // Unregister message change receiver
    getActivity().unregisterReceiver(messageReceiver);
  }

  @Override
  public void onResume()
  {
    super.onResume();
    // Register receiver for message list updates
    getActivity().registerReceiver(messageReceiver, new IntentFilter("updatechatmsgs"), Context.RECEIVER_EXPORTED);
  }

  /**
   * Works on visibleMessages in place in three passes: an unread marker, date separators, then the
   * per-sender flag, so it expects the fresh copy made by refreshMessageList.
   */
  public void insertDateSeparators()
  {
    ChatRoomInfo  chatRoom  = chatHandler.getCurrentRoom();

    if ((chatRoom != null) && (chatRoom.getLastSeenInfo()!=null))
    {
      int missedMessages = chatRoom.getLastSeenInfo().getMissed();
      Log.i(TAG, "You missed " + missedMessages + " messages since last seen in " + chatRoom.getName());
      if (missedMessages > 0)
      {
        int messages = visibleMessages.size();
        int messagesDown = 0;
        // Walks backwards from the end counting messages. Example: with 10 messages and 3 missed
        // the walk visits indices 9, 8, 7; at 7 the count reaches 3 and the marker goes in at 10 -
        // 3 = 7, just before the oldest unread message. If more are missed than the list holds,
        // the loop ends without a marker.
        ListIterator litr = visibleMessages.listIterator(messages);
        while(litr.hasPrevious())
        {
          ChatMessage chatMessage = (ChatMessage)litr.previous();
          ++messagesDown;
          if (messagesDown >= missedMessages)
          {
            // Create a dummy element so, that the separator also get shown
            chatMessage = new ChatMessage();
            chatMessage.setText(missedMessages + " neue Nachricht(en)");
            chatMessage.setSeparateInfo(true);
            Log.i(TAG, "Adding a dummy at pos " + messagesDown + " for separate last seen");
            // The break is required: the list was changed directly rather than through the
            // iterator, so a further previous() call would throw ConcurrentModificationException.
            visibleMessages.add(messages - messagesDown, chatMessage);
            break;
          }
        }
      }
      else
      {
        Log.i(TAG, "No messages missed since last seen");
      }
    }

    Calendar cal          = Calendar.getInstance();
    // No real year*1000+day value is 0, so the first message with a time always gets a date
    // separator.
    int      lastSeenDay = 0;
    for (int i = 0; i < visibleMessages.size(); ++i)
    {
      ChatMessage chatMessage = (ChatMessage)visibleMessages.get(i);
      String      timeStamp   = chatMessage.getTime();

      // Entries without a time, such as the unread marker, are skipped and leave lastSeenDay
      // unchanged.
      if (timeStamp!=null)
      {
        // The time string holds seconds, which are turned into milliseconds for the calendar.
        long   seconds = Long.parseLong(timeStamp);
        cal.setTimeInMillis(seconds*1000L);  // Recalculate calendar object
        // Year and day of year are compared, so a new month or year on the same day number also
        // gets a separator.
        int day = cal.get(Calendar.YEAR) * 1000 + cal.get(Calendar.DAY_OF_YEAR);
        if (day != lastSeenDay)
        {
          // A new date separator must be inserted at position "i" (If the day changed)
          ChatMessage chatMessageSep = new ChatMessage();
          chatMessageSep.setTime(timeStamp);
          chatMessageSep.setSeparateDate(true);
          // Inserting at i moves the current message to i + 1. The loop then reaches it with
          // lastSeenDay already equal to its day, so it does not get a second separator.
          visibleMessages.add(i, chatMessageSep);
        }
        lastSeenDay = day; // Remember old day today
      }
    }

    // Check for consecutive messages from the same user
    int id = 0;
    // Separator and marker entries take part in this comparison as well, so each entry's flag
    // depends on the id of the entry just above it, whatever its kind.
    for (Object vm: visibleMessages)
    {
      ChatMessage chatMessage = (ChatMessage)vm;
      if (id == chatMessage.getHegaId())
      {
        // The flag is cleared for every entry after the first in a run with the same id.
        chatMessage.setSeparateIt(false);
      }
      else
      {
        // The client's messages are shared between refreshes, so a flag cleared earlier is set
        // again.
        chatMessage.setSeparateIt(true);
      }
      id = chatMessage.getHegaId();
    }
  }

  public void sendMessage()
  {
    try
    {
      // Only the trimmed text is sent; input made of blanks only is logged and ignored.
      String textNewMessage = inputNewMessage.getText().toString().trim();
      if (!textNewMessage.isEmpty())
      {
        if (chatHandler.sendMessage(textNewMessage))
        {
          // The field is cleared only when the client reports success, so after a failure the text
          // stays in place behind the toast for another try.
          inputNewMessage.setText("");
        }
        else
        {
          Toast.makeText(getContext(), getString(StringIds.sendMessageFailed), Toast.LENGTH_LONG).show();
        }
      }
      else
      {
        Log.i(TAG, "No message set.");
      }
    }
    catch (Exception ex)
    {
      // Any exception, for example from a missing chat client, is logged and not passed on to the
      // click handler.
      Log.e(TAG, "Error sending new message: " + ex.getLocalizedMessage(), ex);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // Assumes arguments were set through newInstance; otherwise getArguments() may throw.
    pageIndex = getArguments().getInt("CHAT_PAGE");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(LayoutIds.fragmentChatMessages,
                                 container, false);
    // Link chat handler
    chatHandler = ((HegaApplication)getActivity().getApplication()).getChatHandler();

    // The display list and adapter must exist before loadMessages, because scheduleRefresh skips
    // the refresh while the adapter is null.
    visibleMessages = new ArrayList();
    fabScrollDown = view.findViewById(ViewIds.scrollDownButton);
    messageList = view.findViewById(ViewIds.messageList);
    chatAdapter = new ChatMessageAdapter(getActivity(), visibleMessages);
    messageList.setAdapter(chatAdapter);
    messageList.setLayoutManager(new LinearLayoutManager(getContext()));
    loadMessages();

    // Setup sender edit field
    inputNewMessage = view.findViewById(ViewIds.messageInput);
    ImageButton iBtnSend = view.findViewById(ViewIds.sendButton);
    iBtnSend.setOnClickListener(this::onSendClick);

    // Hide the scroll down button while the last message is visible
    messageList.addOnScrollListener(new RecyclerView.OnScrollListener()
    {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState)
      {
        // Each time the scroll state changes, the last adapter position is compared with the last
        // visible one, and the button is shown only while the final row is out of view.
        if (chatAdapter.getItemCount() - 1 == ((LinearLayoutManager)messageList.getLayoutManager()).findLastVisibleItemPosition())
        {
          fabScrollDown.hide();
        }
        else
        {
          fabScrollDown.show();
        }
      }
    });

    fabScrollDown.setOnClickListener(this::onScrollDownClick);

    // Register receiver for message updates
    messageReceiver = new BroadcastReceiver()
    {
      // The intent's contents are not read; every update broadcast rebuilds the whole display
      // list.
      @Override
      public void onReceive(Context context, Intent intent)
      {
        scheduleRefresh();
      }
    };
    getActivity().registerReceiver(messageReceiver, new IntentFilter("updatechatmsgs"), Context.RECEIVER_EXPORTED);

    return view;
  }
}
