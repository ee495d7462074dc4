/*
 * Shows a galaxy's player or clan ranking list. Selecting a galaxy or pressing Players loads
 * players, and Clans loads clans; both go through requestRanking, which starts a RankingTask. The
 * task posts the type to the selected galaxy host and parses the reply with RankingParser into the
 * rankings field. Back on the UI thread, showRanking fills the list or shows the empty text. The
 * rankingTask field lets only one request run at a time.
 */
package account;

import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;

import app.ui.AppUtils;
import app.ui.QueryBuilder;
import app.ui.RankingParser;

import app.ui.adapters.RankingArrayAdapter;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import de.garritra.android.HegaApplication;
import de.garritra.android.model.main.XmlRankingPlayer;
import de.garritra.android.view.activity.MainActivity;

import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class RankingFragment extends Fragment {
	// references
	private HegaApplication app;
	private Spinner galaxySpinner;
	private ListView rankingList;
	private TextView emptyText;
	/**
	 * Written by the background task and read by showRanking on the UI thread; a failed request
	 * leaves the previous list in place.
	 */
	private List<XmlRankingPlayer> rankings;
	/**
	 * Non-null while a request runs; handleResult sets it back to null.
	 */
	private RankingTask rankingTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View layout = inflater.inflate(LayoutIds.fragmentRanking, container, false);
		final FragmentActivity aca = getActivity();

		if(aca == null){
			Log.e("HegaRanking", "The Ranking Fragment was detached from MainActivity!");
			return layout;
		}
		
		app = (HegaApplication) aca.getApplicationContext();
		
		// bind views
		galaxySpinner = layout.findViewById(ViewIds.galaxySpinner);
		rankingList = layout.findViewById(ViewIds.rankingList);
		emptyText = layout.findViewById(ViewIds.rankingEmptyText);
		
		// init spinner
		ArrayAdapter adapter = AppUtils.createGalaxyAdapter(aca, app.getGalaxyInfos());
		galaxySpinner.setAdapter(adapter);
		// A single galaxy locks the spinner; otherwise the preferred galaxy is preselected. The
		// selection listener also fires when the spinner first lays out, so the player ranking
		// loads on opening.
		if(adapter.getCount() == 1){
			galaxySpinner.setEnabled(false);
		}else{
			galaxySpinner.setSelection(app.getPreferredLoginGalaxy());
		}
		
		// register selection listener
		galaxySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				loadPlayerRanking();
			}
	
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		// bind buttons
		// 'Players' ListPlayers button
		Button playersButton = layout.findViewById(ViewIds.playersButton);
		playersButton.setOnClickListener(
			(View v) -> onPlayersClick(v)
		);
		
		// 'Clans' ListClans button
		Button clansButton = layout.findViewById(ViewIds.clansButton);
		clansButton.setOnClickListener(
			(View v) -> onClansClick(v)
		);
		
		return layout;
	}
	
	/**
	 * Listener function for view button.
	 */
	private void onPlayersClick(View view){
		loadPlayerRanking();
	}
	
	/**
	 * Listener function for view button.
	 */
	private void onClansClick(View view){
		requestRanking("clans");
	}
	
	/**
	 * Send a http request to receive player ranking list.
	 */
	private void loadPlayerRanking(){
		requestRanking("players");
	}
	
	/**
	 * Send a http request 
	 */
	private void requestRanking(String type){
		// A request while another runs is dropped, e.g. pressing Clans during a player load does
		// nothing.
		if(rankingTask != null){
			Log.e("HegaRanking", "Request task already defined");
			return;
		}
		
		String[] gParam;
		int galaxyId = galaxySpinner.getSelectedItemPosition();
		// The host and type become params[0] and params[1] in fetchRanking.
		gParam = new String[]{app.getGalaxyHosts().get(galaxyId), type};
		((MainActivity)getActivity()).setLoadingVisible(true);
		Log.i("HegaRanking", "Start reading ranking data from selected Galaxy...");
		
		rankingTask = new RankingTask();
		rankingTask.execute(gParam);
	}
	
	/**
	 * Show received ranking data in view.
	 */
	public void showRanking(){
		if(rankings != null){
			// show result
			emptyText.setVisibility(View.GONE);
			
			// The list is copied into an array for the adapter; clan results use the same item
			// type and layout as players.
			XmlRankingPlayer[] rankingArray = rankings.toArray(new XmlRankingPlayer[rankings.size()]);
			RankingArrayAdapter ad = new RankingArrayAdapter(getActivity(), LayoutIds.rankingListItem, rankingArray);
			rankingList.setAdapter(ad);
		}else{
			// With no successful load yet, only the empty text is shown.
			emptyText.setVisibility(View.VISIBLE);
		}
	}
		
	/**
	 * Ranking request task which will be trigger an http request asynchronously
	 * 
	 */
	public class RankingTask extends AsyncTask<String, Void, Boolean>{

		RankingTask(){}

		@Override
		protected Boolean doInBackground(String... params) {
			return fetchRanking(params);
		}
		
		protected Boolean fetchRanking(String... params){
			try {
				FragmentActivity activity = getActivity();
				String targetUrl = params[0];
				String type = params[1];
				// The path is fixed; the ranking type travels as the only POST parameter.
				String urlString = targetUrl+"dynreq.php?a=api&args=toplist";
				URL url = new URL(urlString);
				
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			    conn.setReadTimeout(10000 /* milliseconds */);
			    conn.setConnectTimeout(15000 /* milliseconds */);
			    conn.setRequestMethod("POST");
			    conn.setDoInput(true);
			    conn.setDoOutput(true);
	        
			    // params comes from the execute() call: params[0] is the url.
				String query = new QueryBuilder(getActivity())
					.addParam("type", type).buildQuery();
										
				OutputStream os = conn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
				writer.write(query);
				writer.flush();
				writer.close();
				os.close();
			    
			    // Starts the query
			    conn.connect();
			    int response = conn.getResponseCode();
				if (response != 200) {
					// failed
					Log.e("HegaRankingRequestTask", "Server connection aborted: " + response + " url="+url);
					// getString needs the fragment attached, so the error text is looked up only
					// while there is an activity.
					if(activity != null){
						showError(RankingFragment.this.getString(StringIds.rankingRequestFailed));
					}
					conn.disconnect();
					return false;
				}else{
				    InputStream is = conn.getInputStream();
				    
				    // Read xml data
				    RankingParser parser = new RankingParser();
				    // Assigned on the background thread before true is returned, so showRanking
				    // sees it in onPostExecute.
				    rankings = parser.parse(is); 
				    conn.disconnect();
				}
				
			} catch (Exception e) {
				Log.e("HegaRankingRequestTask", "Request failed: " + e.getLocalizedMessage(), e);
				e.printStackTrace();
				showError("ranking request failed. Check your Connection and your app version.");
				return false;
			}
			
			return true;
		}
		
		/**
		 * A detached fragment gives a null activity; the resulting NullPointerException is caught
		 * and only logged.
		 */
		protected void showError(String error){
			try{
				Activity activity = getActivity();
				activity.runOnUiThread(() -> showToast(activity, error));
			}catch(NullPointerException e){
				Log.e("HegaRankingRequestTask", "No activity for error toast: " + e, e);
			}
		}
		
		/**
		 * Runs on the UI thread from onPostExecute, so runOnUiThread below executes immediately.
		 * The task is reset even when the activity is gone, so a later request can still start.
		 */
		protected void handleResult(Boolean result){
			MainActivity activity = (MainActivity) getActivity();

			if (activity != null && !activity.isFinishing()) {
				if (result) {
					showRanking();
				} else {
					// nothing to show cause an error
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							emptyText.setVisibility(View.VISIBLE);
						}
					});
				}
				// The loading indicator is hidden for both outcomes, but only while the activity
				// is still usable.
				activity.setLoadingVisible(false);
			}
			
			// reset task
			rankingTask = null;
		}
		
		@Override
		protected void onCancelled() {
			((MainActivity)getActivity()).setLoadingVisible(false);
		}
		
		@Override
		protected void onPostExecute(Boolean result){
			// The Boolean comes from fetchRanking: true only after a 200 reply was parsed.
			handleResult(result);
		}

		private static void showToast(Activity activity, String error) {
			Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
		}
	}
}
