package chat.ui;

import app.resources.LayoutIds;
import app.resources.MenuIds;
import app.resources.StringIds;
import app.resources.StyleIds;
import app.resources.ViewIds;

import app.ui.AppUtils;
import app.ui.ChatClient;
import app.ui.adapters.FragmentTabAdapter;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import de.garritra.android.HegaApplication;
import de.garritra.android.model.chat.ChatMe;
import de.garritra.android.model.chat.ChatRoomInfo;
import de.garritra.android.view.activity.GameActivity;

/**
 * Chat panel hosting three tabs (rooms, messages, players) plus a popup menu for creating and
 * deleting rooms. The host context must implement ChatMenuListener or attaching fails.
 */
public class ChatMenuFragment extends Fragment
{
  private static final String TAG = "k";

  private BroadcastReceiver roomReceiver = null;

  private AlertDialog createRoomDialog = null;
  private AlertDialog deleteRoomDialog = null;
  private ChatMenuListener menuListener;
  private ChatClient chatHandler;

  private ViewPager viewPager;
  private TabLayout tabLayout;
  private FragmentTabAdapter tabsAdapter;

  /**
   * Set when a row is tapped in the delete dialog; each dialog starts it at 0 (no room), so OK
   * deletes only a room chosen in that same dialog.
   */
  private int selectedRoomId;

  private void onMenuButtonClick(View view)
  {
    // Show dropdown menu for selecting an action
    showChatMenu();
  }

  private void onPanelButtonClick(View view)
  {
    // Notify listener
    notifyMenuListener();
  }

  private void onCreateRoomConfirm(EditText etNewRoom,
                                   CheckBox acbPublicRoom,
                                   CheckBox acbDefaultRoom,
                                   DialogInterface dialog,
                                   int id)
  {
    // Whitespace-only names are treated as empty, so no room is created, but the dialog still
    // closes.
    String roomName = etNewRoom.getText().toString().trim();
    if (!roomName.isEmpty())
    {
      chatHandler.createRoom(roomName, acbPublicRoom.isChecked(), acbDefaultRoom.isChecked());
    }
    dialog.dismiss();
  }

  private static void onCreateRoomCancel(DialogInterface dialog, int id)
  {
    dialog.cancel();
  }

  /**
   * The list index maps to a key through keyAt, because the dialog rows were built in SparseArray
   * index order, not by room id.
   */
  private void onRoomSelected(SparseArray rooms, DialogInterface dialog, int id)
  {
    try
    {
      // An index outside the array's range is logged, and the previously selected id is kept.
      selectedRoomId = rooms.keyAt(id);
    }
    catch (Exception ex)
    {
      Log.e(TAG, "Error getting RoomId for Delete");
    }
  }

  private void onDeleteRoomConfirm(DialogInterface dialog, int id)
  {
    // Deletes the room picked in this dialog, or asks for room 0 (none) if no row was picked.
    chatHandler.deleteRoom(selectedRoomId);
    dialog.dismiss();
  }

  private static void onDeleteRoomCancel(DialogInterface dialog, int id)
  {
    dialog.cancel();
  }

  /**
   * Returns false for items this handler does not own, so other handlers can still process them.
   */
  private boolean onMenuItemSelected(MenuItem item)
  {
    boolean ret   = true;
    // May be null; both branches test it before reading admin rights.
    ChatMe  chatMe = chatHandler.getMe();

    if (item.getItemId() == ViewIds.optionCreateRoom)
    {
      // Inflated with a null parent because the dialog supplies its own container.
      View       viewNewRoom   = LayoutInflater.from(getContext()).inflate(LayoutIds.dialogNewRoom, null);
      EditText   etNewRoom     = viewNewRoom.findViewById(ViewIds.newRoomName);
      CheckBox   acbPublicRoom = viewNewRoom.findViewById(ViewIds.publicRoomCheckBox);
      CheckBox   acbDefaultRoom = viewNewRoom.findViewById(ViewIds.defaultRoomCheckBox);

      // Show default rooms checkbox for admin users only
      if ((chatMe!=null) && (chatMe.isAdmin()))
      {
        // The checkbox is otherwise left with the visibility set in the layout.
        acbDefaultRoom.setVisibility(View.VISIBLE);
      }
      // Kept in a field so it can be dismissed when the fragment pauses and does not outlive the
      // window.
      createRoomDialog = new AlertDialog.Builder(getContext(), StyleIds.dialogStyle)
              .setTitle(getString(StringIds.createRoomTitle))
              .setView(viewNewRoom)
              .setPositiveButton(android.R.string.ok, (dialog, id) -> onCreateRoomConfirm(etNewRoom, acbPublicRoom, acbDefaultRoom, dialog, id))
              .setNegativeButton(android.R.string.cancel, (dialog, id) -> onCreateRoomCancel(dialog, id))
              .show();
    }
    else if (item.getItemId() == ViewIds.optionDeleteRoom)
    {
      // Non-admins get no dialog at all, yet the item still counts as handled.
      if ((chatMe!=null) && (chatMe.isAdmin()))
      {
        // The names array follows SparseArray index order, so row i matches keyAt(i) in
        // onRoomSelected. A copy is taken, so rooms the client adds or drops meanwhile do not
        // shift the rows.
        SparseArray roomList = chatHandler.getRooms().clone();
        selectedRoomId = 0;
        String[]          roomNames = new String[roomList.size()];
        for (int i=0; i<roomList.size(); ++i)
        {
          // The cast assumes every value in the room array is a ChatRoomInfo.
          roomNames[i] = ((ChatRoomInfo)roomList.get(roomList.keyAt(i))).getName();
        }
        ArrayAdapter<String> adapterRooms = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, roomNames);
        deleteRoomDialog = new AlertDialog.Builder(getContext(), StyleIds.dialogStyle)
                .setTitle(StringIds.deleteRoomTitle)
                .setSingleChoiceItems(adapterRooms, -1, (dialog, id) -> onRoomSelected(roomList, dialog, id))
                .setPositiveButton(android.R.string.ok, (dialog, id) -> onDeleteRoomConfirm(dialog, id))
                .setNegativeButton(android.R.string.cancel, (dialog, id) -> onDeleteRoomCancel(dialog, id))
                .show();
      }
    }
    else
    {
      ret = false;
    }

    return ret;
  }

  public static ChatMenuFragment newInstance()
  {
    return new ChatMenuFragment();
  }

  // Show dropdown menu for selecting an action
  private void showChatMenu()
  {
    // The cast requires the hosting activity to be a GameActivity.
    AppCompatActivity activity = (GameActivity) getActivity();
    if (activity == null)
    {
      return;
    }

    // The anchor is looked up on the activity, so the popup attaches to the menu button inside
    // this fragment's inflated layout.
    View          iBtnToggle   = activity.findViewById(ViewIds.chatMenuButton);
    PopupMenu popup       = new PopupMenu(activity, iBtnToggle);
    MenuInflater  menuInflater = popup.getMenuInflater();
    Menu          menu         = popup.getMenu();

    menuInflater.inflate(MenuIds.chatMenu, menu);
    popup.setOnMenuItemClickListener(this::onMenuItemSelected);
    popup.show();
  }

  /**
   * Pause hook. It unregisters the receiver that resume registered, and closes dialogs tied to this
   * fragment.
   */
  @Override
  public void onPause()
  {
    super.onPause();

    // Unregister receiver and close open dialogs
    getActivity().unregisterReceiver(roomReceiver);
    if ((createRoomDialog != null) && (createRoomDialog.isShowing()))
    {
      createRoomDialog.dismiss();
    }
    if ((deleteRoomDialog != null) && (deleteRoomDialog.isShowing()))
    {
      deleteRoomDialog.dismiss();
    }
  }

  /**
   * Resume hook. It registers the same receiver for both actions; each filter is added to the
   * receiver.
   */
  @Override
  public void onResume()
  {
    super.onResume();

    // Register receiver for page switch and menu toggle
    getActivity().registerReceiver(roomReceiver, new IntentFilter("switchtochatmsgs"), Context.RECEIVER_EXPORTED);
    getActivity().registerReceiver(roomReceiver, new IntentFilter("togglechatmenu"), Context.RECEIVER_EXPORTED);
  }

  // Switch to Chat Messages Tab by number
  public void selectPage(int pageIndex)
  {
    // Index 1 is the messages tab, given the order fragments are added in onCreateView.
    viewPager.setCurrentItem(pageIndex);
  }

  // Notify the attached listener
  public void notifyMenuListener()
  {
    if (menuListener != null)
    {
      menuListener.onPanelVisibilityChanged(true);
    }
  }

  @Override
  public void onAttach(Context context)
  {
    super.onAttach(context);
    if (context instanceof ChatMenuListener)
    {
      menuListener = (ChatMenuListener)context;
    }
    else
    {
      // Onboarding guard: the fragment cannot report panel visibility without this interface.
      throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Calls the create hook of the base class again from view creation.
    super.onCreate(savedInstanceState);

    // Inflate the layout for this fragment
    View view = inflater.inflate(LayoutIds.fragmentChatMenu, container, false);

    GameActivity  activity = (GameActivity) getActivity();
    // The application is reached through the activity cast, so a non-GameActivity host fails here.
    HegaApplication application = (HegaApplication)((GameActivity) getActivity()).getApplicationContext();

    // Ensure top z position
    LinearLayout llChat = view.findViewById(ViewIds.chatLayout);
    // Keeps the chat layout above sibling views in the same parent.
    llChat.bringToFront();

    // Menu Button
    ImageView iBtn = view.findViewById(ViewIds.chatMenuButton);
    if (iBtn != null)
    {
      // Click shows the chat menu
      iBtn.setOnClickListener(this::onMenuButtonClick);
    }

    // Close button
    iBtn = view.findViewById(ViewIds.chatCloseButton);
    if (iBtn != null)
    {
      iBtn.setOnClickListener(this::onPanelButtonClick);
    }

    // Setup Tabs for menu
    viewPager = view.findViewById(ViewIds.chatViewPager);
    // The title order must match the order of the addFragment calls below: rooms, messages,
    // players.
    String[] tabTitles = new String[]{activity.getResources().getString(StringIds.tabRooms),
                                      activity.getResources().getString(StringIds.tabMessages),
                                      activity.getResources().getString(StringIds.tabPlayers)};

    tabsAdapter = new FragmentTabAdapter(getChildFragmentManager(), tabTitles);
    // The page arguments 1 to 3 are stored but do not choose positions; the adapter order does.
    tabsAdapter.addFragment(ChatRoomsFragment.newInstance(1));
    tabsAdapter.addFragment(ChatMessagesFragment.newInstance(2));
    tabsAdapter.addFragment(ChatPlayersFragment.newInstance(3));
    viewPager.setAdapter(tabsAdapter);
    tabLayout = view.findViewById(ViewIds.chatTabs);
    tabLayout.setupWithViewPager(viewPager);
    tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
    {
      @Override
      public void onTabSelected(TabLayout.Tab tab)
      {
        // Hide keyboard on tab change
        AppUtils.hideKeyboard(activity);
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab)
      {
      }

      @Override
      public void onTabReselected(TabLayout.Tab tab)
      {
      }
    });

    // Setup chat handler
    chatHandler = application.getChatHandler();
    if (chatHandler != null)
    {
      // Gives the client the current activity, presumably for UI callbacks; it is set again on
      // each view creation.
      chatHandler.setActivity((GameActivity) getActivity());
    }
    else
    {
      Log.e(TAG, "Error: ChatHandler undefined!");
    }

    // Receiver for page switch and menu toggle
    roomReceiver = new BroadcastReceiver()
    {
      @Override
      public void onReceive(Context context, Intent intent)
      {
        // Intents without an action are ignored, so equals can never be called on null.
        if (intent.getAction() == null)
        {
          return;
        }

        if (intent.getAction().equals("switchtochatmsgs"))
        {
          selectPage(1);
        }
        else if (intent.getAction().equals("togglechatmenu"))
        {
          Log.i(TAG, "Toggle chat menu");
          showChatMenu();
        }
      }
    };
    // Registered in the resume hook only, so each broadcast reaches it once.

    // This runs after the adapter is set, so the messages tab opens first.
    selectPage(1); // Default is list of messages

    return view;
  }

  @Override
  public void onDetach()
  {
    super.onDetach();
    // Released on detach so the fragment holds no reference to the old activity.
    menuListener = null;
  }

  /**
   * This interface must be implemented by activities that contain this
   * fragment to allow an interaction in this fragment to be communicated
   * to the activity.
   */
  public interface ChatMenuListener
  {
    void onPanelVisibilityChanged(boolean state);
  }
}
