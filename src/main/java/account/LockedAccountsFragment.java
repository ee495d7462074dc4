/*
 * Requests the locked-account list from each galaxy host, with one background task per host, and
 * shows all results in a single list. onCreateView creates the widgets and a fresh shared list,
 * then starts loadLockedAccounts. Each task appends its host's accounts, with names tagged by the
 * host's number, and then rebuilds the list view from a snapshot on the UI thread. The loading
 * indicator is shown once for the whole round and hidden only when the last task started has
 * finished.
 */
package account;

import app.resources.LayoutIds;
import app.resources.ViewIds;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import de.garritra.android.HegaApplication;
import de.garritra.android.model.main.LockedAccountsResult;
import de.garritra.android.view.activity.MainActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads locked accounts from every galaxy host, one after another, and lists them together.
 */
public class LockedAccountsFragment extends Fragment {

	/**
	 * Shared by this fragment's tasks, which add to it from their background threads while the UI
	 * thread copies it; onCreateView replaces it, so accounts from an older view are dropped.
	 */
	private List<LockedAccountsResult> lockedAccounts;
	/**
	 * Application object set in onCreateView; it supplies the galaxy host list that the tasks
	 * iterate over.
	 */
	private HegaApplication app;
	/**
	 * Non-null while a round of requests is pending; onResult clears it only in the last task.
	 */
	private LockedAccountTask loadTask = null;

	/** ListView with Locked Accounts */
	private ListView listView;

	/** Shown when there are no locked accounts */
	private TextView emptyView;

	/**
	 * Start a Async Task for request the locked accounts
	 */
	private void loadLockedAccounts() {

		// A second call during a running round is ignored, so one round never overlaps another.
		if (loadTask != null) {
			Log.e("HegaLockedAccounts", "request task already defined");
			return;
		}

		MainActivity ma = (MainActivity) getActivity();
		ma.setLoadingVisible(true);

		Log.i("HegaLockedAccounts", "launch locked accounts request task");

		// One task per host; they run one after another, so loadTask keeps the last one, which
		// finishes last.
		for (int i = 0; i < app.getGalaxyHosts().size(); i++) {
			// The loop index becomes groupIndex, which labels each account with its host's
			// position, counted from one.
			loadTask = new LockedAccountTask(i);
			loadTask.execute(app.getGalaxyHosts().get(i));
		}
	}

	/**
	 * Builds a new adapter from an array copy of the shared list on each call, so the list grows
	 * as each host's task finishes; with nothing collected it only shows the empty view.
	 */
	public void showAccounts() {
		if (lockedAccounts.size() > 0) {
			emptyView.setVisibility(View.GONE);
			LockedAccountAdapter dataAdapter = new LockedAccountAdapter(getActivity(), LayoutIds.lockedAccountRow, lockedAccounts.toArray(new LockedAccountsResult[lockedAccounts.size()]));
			listView.setAdapter(dataAdapter);
		} else {
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	public class LockedAccountTask extends AsyncTask<String, Void, Boolean> {

		private int groupIndex;

		LockedAccountTask(int groupIndex) {
			this.groupIndex = groupIndex;
		}

		protected Boolean requestAccounts(String... serverUrl) {

			try {
				// our api url
				URL url = new URL(serverUrl[0] + "dynreq.php?a=api&args=lockedaccounts");
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setReadTimeout(10000 /* milliseconds */);
				connection.setConnectTimeout(15000 /* milliseconds */);
				// No request method is set, so HttpURLConnection sends a GET request.
				connection.connect();

				int responseCode = connection.getResponseCode();

				if (responseCode != 200) {
					Log.e("HegaLockedAccountTask", "Error. Server responded with status code: " + responseCode);
					showError("Account list  request failed. Server result: " + connection.getContent() + ".");
					return false;
				}

				try {
					InputStream inputStream = connection.getInputStream();
					BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
					StringBuffer buffer = new StringBuffer();
					String line = null;

					// The lines are joined without their line breaks, which JSON treats as
					// whitespace between tokens.
					while ((line = reader.readLine()) != null) {
						buffer.append(line);
					}

					JSONObject json = new JSONObject(buffer.toString());
					// The answer must be an object with a "list" array; a missing key throws and
					// is handled as a parse failure below.
					JSONArray jarray = json.getJSONArray("list");

					for (int i = 0; i < jarray.length(); i++) {
						JSONObject object = jarray.getJSONObject(i);

						// For example, name "Bob" from host index 1 becomes "Bob (G2)", and
						// status_ext "60" (seconds) becomes 60000 ms. A non-numeric value throws
						// mid-loop, but accounts already added stay in the list.
						LockedAccountsResult account = new LockedAccountsResult(
								object.getString("name") + " (G" + (groupIndex + 1) + ")",
								Long.parseLong(object.getString("status_ext")) * 1000L,
								object.getString("comment_ext"));

						// Added from a background thread; the list is synchronized.
						lockedAccounts.add(account);
					}
				} catch (Exception e) {
					Log.e("HegaLockedAccountTask", "Failed to parse JSON due to: " + e);
					showError("Account list request failed. Please check your app version. Its not up to date!");
					return false;
				} finally {
					// Runs after both a successful parse and a parse failure.
					connection.disconnect();
				}
			} catch (Exception e) {
				// Also catches a malformed URL, connect failures and timeouts (15 s to connect, 10
				// s to read).
				Log.e("HegaLockedAccountTask", "Failed to send HTTP POST request due to: " + e);
				showError("Account list  request failed. Check your Connection.");
				return false;
			}

			// if we reach this point, the account list was loaded successfully
			return true;
		}

		/**
		 * getActivity() is null once the fragment is detached; the resulting NullPointerException
		 * is logged instead of showing a toast.
		 */
		protected void showError(final String message) {
			try {
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
					}
				});
			} catch (NullPointerException e) {
				Log.e("HegaLockedAccountTask", "No activity for error toast: " + e.getLocalizedMessage(), e);
			}
		}

		/**
		 * Runs on the UI thread through onPostExecute; a failed host adds nothing but still takes
		 * part in the loading check below.
		 */
		protected void onResult(final Boolean success) {
			// Nothing is shown once the user has left the screen.
			if (success && getActivity() != null) {
				showAccounts();
			}
			// Only the last task started, which finishes last, ends the loading.
			if (loadTask != this) {
				return;
			}
			MainActivity ma = (MainActivity) getActivity();
			if (ma != null && !ma.isFinishing()) {
				ma.setLoadingVisible(false);
			}

			// Clearing the field lets a later call to loadLockedAccounts start a new round.
			loadTask = null;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			return requestAccounts(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onResult(result);
		}

		@Override
		protected void onCancelled() {
			((MainActivity) getActivity()).setLoadingVisible(false);
		}
	}

	/**
	 * Holds a row's three text views in the row's tag, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView nameView;
		TextView statusView;
		TextView commentView;
	}

	/**
	 * Reads rows from its own array, which is the same snapshot passed to the ArrayAdapter
	 * constructor.
	 */
	private class LockedAccountAdapter extends ArrayAdapter {

		Context context;
		int layoutResourceId;
		LockedAccountsResult[] accounts;

		public LockedAccountAdapter(Context context, int layoutResourceId, LockedAccountsResult[] accounts) {
			super(context, layoutResourceId, accounts);
			this.layoutResourceId = layoutResourceId;
			this.context = context;
			this.accounts = accounts;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			Calendar cal = Calendar.getInstance();
			TimeZone tz = TimeZone.getDefault();
			cal.add(Calendar.MILLISECOND, tz.getOffset(cal.getTimeInMillis()));
			// SimpleDateFormat formats in the device's default time zone.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			ViewHolder holder;

			if (convertView == null) {
				// The context must be an Activity; showAccounts passes getActivity().
				LayoutInflater inflater = ((Activity) context).getLayoutInflater();
				convertView = inflater.inflate(layoutResourceId, parent, false);
				holder = new ViewHolder();

				holder.nameView = convertView.findViewById(ViewIds.lockedAccountName);
				holder.statusView = convertView.findViewById(ViewIds.lockedAccountStatus);
				holder.commentView = convertView.findViewById(ViewIds.lockedAccountComment);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			LockedAccountsResult item = accounts[position];

			holder.nameView.setText(item.getName());
			// A status of 0 means no lock time, for example status_ext "0", and is shown as "-/-".
			if (item.getStatus_ext() == 0L) {
				holder.statusView.setText("-/-");
			} else {
				Date date = new Date(item.getStatus_ext());
				holder.statusView.setText(sdf.format(date));
			}
			holder.commentView.setText(item.getComment_ext());

			return convertView;
		}
	}

	/*
		(non-Javadoc)
		@see androidx.fragment.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(LayoutIds.fragmentLockedAccounts, container, false);

		Context context = getActivity();

		// When the fragment is detached, the inflated view is returned without widgets, and no
		// loading starts.
		if (context == null) {
			Log.e("HegaLockedAccounts", "The Locked Accounts Fragment was detached from MainActivity!");
			return v;
		}

		// Get hold of any android widgets that we're interested in
		app = (HegaApplication) context.getApplicationContext();
		listView = v.findViewById(ViewIds.lockedAccountsList);
		emptyView = v.findViewById(ViewIds.lockedAccountsEmpty);
		lockedAccounts = Collections.synchronizedList(new ArrayList());

		// start async task to load the locked accounts
		loadLockedAccounts();

		return v;
	}
}
