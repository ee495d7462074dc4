/*
 * Lists the chat players held by the chat client, filtered by a name prefix from a search field
 * and sorted with ChatPlayerComparator. The player collection is fetched once when the view is
 * created. Each "updatechatplayers" broadcast and each submitted search rebuilds the visible list
 * from it through runOnUiThread. The adapter draws the visible list, and once that list has
 * entries the content layout replaces the empty-state layout.
 */
package chat.ui;

import app.resources.LayoutIds;
import app.resources.ViewIds;

import app.ui.ChatClient;
import app.ui.adapters.ChatPlayerAdapter;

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
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.garritra.android.HegaApplication;
import de.garritra.android.model.chat.ChatPlayerComparator;
import de.garritra.android.model.chat.ChatPlayerInfo;

import java.util.ArrayList;
import java.util.Collections;

public class ChatPlayersFragment extends Fragment
{
  private static final String TAG = "q";
  private ChatPlayerAdapter playerAdapter;
  private ChatClient chatHandler;
  private BroadcastReceiver playerReceiver;
  private RelativeLayout emptyLayout;
  private RelativeLayout contentLayout;

  /**
   * Players as held by the chat client; it stays null until loadPlayers finds a client, and
   * updates are skipped while it is null.
   */
  private SparseArray players;
  private ArrayList visiblePlayers;
  private String searchFilter;
  private int pageIndex;

  /**
   * Rebuilds the visible list from scratch. A null filter keeps every player; otherwise it keeps
   * those whose lower-cased name starts with the lower-cased filter, so "an" matches "Anna" but
   * not "Joan".
   */
  private void applyFilter()
  {
    visiblePlayers.clear();
    for (int i=0; i<players.size(); ++i)
    {
      ChatPlayerInfo player = (ChatPlayerInfo)players.valueAt(i);
      if ((searchFilter == null) || (player.getName().toLowerCase().startsWith(searchFilter.toLowerCase())))
      {
        visiblePlayers.add(player);
      }
    }

    // Sort according to rules defined in ChatPlayerComparator
    Collections.sort(visiblePlayers, new ChatPlayerComparator());

    playerAdapter.notifyDataSetChanged();
    // The layouts are switched only when at least one player is shown; when nothing matches, their
    // visibility is left as it was.
    if (playerAdapter.getItemCount() > 0)
    {
      emptyLayout.setVisibility(View.GONE);
      contentLayout.setVisibility(View.VISIBLE);
    }
    Log.i(TAG,"Chat player list was updated");
  }

  private void loadPlayers()
  {
    if (chatHandler != null)
    {
      players = chatHandler.getPlayers();
      scheduleUpdate();
    }
  }

  public static ChatPlayersFragment newInstance(int page)
  {
    ChatPlayersFragment fragment = new ChatPlayersFragment();
    Bundle args = new Bundle();
    args.putInt("CHAT_PAGE", page);
    fragment.setArguments(args);
    return fragment;
  }

  private void scheduleUpdate()
  {
    // Skips the rebuild while the adapter or the player collection is missing; otherwise it runs
    // through runOnUiThread, and nothing happens if no activity is attached.
    if ((playerAdapter!=null) && (players!=null))
    {
      Log.i(TAG, "Update chat player list");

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
      Log.e(TAG,"Sorry, but there is no adapter set!");
    }
  }

  @Override
  public void onPause()
  {
    super.onPause();
    // Unregister player change receiver
    getActivity().unregisterReceiver(playerReceiver);
  }

  @Override
  public void onResume()
  {
    super.onResume();
    // Register receiver for player updates
    getActivity().registerReceiver(playerReceiver, new IntentFilter("updatechatplayers"), Context.RECEIVER_EXPORTED);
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
    View view = inflater.inflate(LayoutIds.fragmentChatPlayers, container, false);
    RecyclerView recyclerView;
    SearchView searchView;

    // Link chat handler
    chatHandler = ((HegaApplication)getActivity().getApplication()).getChatHandler();

    visiblePlayers = new ArrayList();
    recyclerView = view.findViewById(ViewIds.playerList);
    emptyLayout = view.findViewById(ViewIds.playerEmptyLayout);
    contentLayout = view.findViewById(ViewIds.playerListLayout);
    searchView = view.findViewById(ViewIds.playerSearch);
    // The adapter is created before loadPlayers so that the first scheduleUpdate passes its null
    // check.
    playerAdapter = new ChatPlayerAdapter(getActivity(), visiblePlayers);
    recyclerView.setAdapter(playerAdapter);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    loadPlayers();
    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
    {
      @Override
      public boolean onQueryTextSubmit(String query)
      {
        // Only a submitted query changes the filter, and submitting an empty one clears it so all
        // players show again; typing alone filters nothing.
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

    // Register receiver to updates
    playerReceiver = new BroadcastReceiver()
    {
      @Override
      public void onReceive(Context context, Intent intent)
      {
        // Applies the current filter again to the collection fetched in loadPlayers.
        scheduleUpdate();
      }
    };
    getActivity().registerReceiver(playerReceiver, new IntentFilter("updatechatplayers"), Context.RECEIVER_EXPORTED);

    return view;
  }
}
