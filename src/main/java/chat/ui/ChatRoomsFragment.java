/*
 * Lists the chat rooms held by the chat client, optionally narrowed by a case-insensitive name
 * prefix entered in a search field. The room collection is fetched once when the view is created.
 * Each submitted search and each "updatechatrooms" broadcast rebuilds the visible list from it
 * through runOnUiThread, and the adapter redraws that list. Rooms keep the collection's index
 * order with no extra sorting.
 */
package chat.ui;

import app.resources.LayoutIds;
import app.resources.ViewIds;

import app.ui.ChatClient;
import app.ui.adapters.ChatRoomAdapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.garritra.android.HegaApplication;
import de.garritra.android.model.chat.ChatRoomInfo;

import java.util.ArrayList;

public class ChatRoomsFragment extends Fragment
{
  private static final String TAG = "s";
  private ChatRoomAdapter roomAdapter;
  private ChatClient chatHandler;
  private BroadcastReceiver roomReceiver;

  /**
   * Rooms as held by the chat client; it stays null until loadRooms finds a client.
   */
  private SparseArray rooms;
  private ArrayList visibleRooms;
  private String searchFilter;
  private int pageIndex;

  /**
   * Keeps rooms in SparseArray index order, which is ascending key order. A null filter keeps all
   * rooms; otherwise a name must start with the filter, both lower-cased.
   */
  private void applyFilter()
  {
    visibleRooms.clear();
    for (int i=0; i<rooms.size(); ++i)
    {
      ChatRoomInfo rm = (ChatRoomInfo)rooms.valueAt(i);
      if ((searchFilter == null) || (rm.getName().toLowerCase().startsWith(searchFilter.toLowerCase())))
      {
        visibleRooms.add(rm);
      }
    }

    // The whole list is redrawn because the filter may have added or removed any room.
    roomAdapter.notifyDataSetChanged();
    Log.i(TAG, "Chat Room list was updated");
  }

  private void loadRooms()
  {
    if (chatHandler != null)
    {
      // Without a chat client rooms stays null, so every later update only logs an error.
      rooms = chatHandler.getRooms();
      scheduleUpdate();
    }
  }

  public static ChatRoomsFragment newInstance(int page)
  {
    ChatRoomsFragment fragment = new ChatRoomsFragment();
    Bundle args = new Bundle();
    args.putInt("CHAT_PAGE", page);
    fragment.setArguments(args);
    return fragment;
  }

  private void scheduleUpdate()
  {
    // Skips the rebuild while the adapter or the room collection is missing; otherwise it runs
    // through runOnUiThread, and nothing happens if no activity is attached.
    if ((roomAdapter != null) && (rooms != null))
    {
      Log.i(TAG, "Update chat room list.");

      try
      {
        Activity activity = getActivity();
        if (activity != null)
        {
          activity.runOnUiThread(this::applyFilter);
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
    // Unregister room change receiver
    getActivity().unregisterReceiver(roomReceiver);
  }

  @Override
  public void onResume()
  {
    super.onResume();
    // Register receiver for room changes
    getActivity().registerReceiver(roomReceiver, new IntentFilter("updatechatrooms"), Context.RECEIVER_EXPORTED);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    pageIndex = getArguments().getInt("CHAT_PAGE");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View       view;
    RecyclerView recyclerView;
    SearchView   searchView;

    view = inflater.inflate(LayoutIds.fragmentChatRooms, container, false);
    recyclerView = view.findViewById(ViewIds.roomList);
    searchView = view.findViewById(ViewIds.roomSearch);

    // Link chat handler
    chatHandler = ((HegaApplication)getActivity().getApplication()).getChatHandler();

    visibleRooms = new ArrayList();
    roomAdapter = new ChatRoomAdapter(getActivity(), visibleRooms);
    recyclerView.setAdapter(roomAdapter);
    recyclerView.setClickable(false);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
    {
      @Override
      public boolean onQueryTextSubmit(String query)
      {
        // Submitting an empty query clears the filter so all rooms show again; text changes alone
        // do not filter.
        if (!query.isEmpty())
        {
          searchFilter = query;
        }
        else
        {
          searchFilter = null;
        }
        scheduleUpdate();
        return false;
      }

      @Override
      public boolean onQueryTextChange(String newText)
      {
        return false;
      }
    });
    searchView.clearFocus();
    // Called after the adapter exists, so the first update passes the adapter check.
    loadRooms();

    // Register receiver to room changes
    roomReceiver = new BroadcastReceiver()
    {
      @Override
      public void onReceive(Context context, Intent intent)
      {
        // Applies the current filter again to the collection fetched in loadRooms.
        scheduleUpdate();
      }
    };
    getActivity().registerReceiver(roomReceiver, new IntentFilter("updatechatrooms"), Context.RECEIVER_EXPORTED);

    return view;
  }
}
