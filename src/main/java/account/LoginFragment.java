/*
 * Presents the login screen: a galaxy picker with that galaxy's statistics table, username and
 * password fields, and remember and sitton checkboxes. A login starts from the button or the
 * keyboard action and is validated in attemptLogin, which asks the hosting MainActivity for a
 * captcha. The captcha answer comes back through onResult into startLogin, which runs LoginTask.
 * LoginTask posts the credentials to the selected galaxy host and parses the JSON reply. On
 * success it stores the session in the application object and opens the game; otherwise it
 * branches by error code to a umode dialog, update dialog, rule test or error dialog. The spinner
 * position serves as the galaxy id across the adapter, the application's host and info lists and
 * the saved preferences.
 */
package account;

import app.resources.ColorIds;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;

import app.ui.AppUtils;
import app.ui.GsonProvider;
import app.ui.QueryBuilder;
import app.ui.StringCallback;
import app.ui.UpdateDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import de.garritra.android.HegaApplication;
import de.garritra.android.model.main.InfoStatParams;
import de.garritra.android.model.main.LoginResult;
import de.garritra.android.model.main.RuletestResult;
import de.garritra.android.task.UmodeDeactivateTask;
import de.garritra.android.view.activity.GameActivity;
import de.garritra.android.view.activity.MainActivity;
import de.garritra.android.view.activity.RuletestActivity;
import de.garritra.android.view.activity.SettingsActivity;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This Fragment shows the initial MainPage to allow an Player to login into the game account.
 */
public class LoginFragment extends Fragment implements StringCallback{
  /**
   * Log tag for the fragment's own messages; LoginTask logs under its own literal tag instead.
   */
  public static final String TAG = "l";
	
	// UI references
	private EditText rgpUsernameField;
	private EditText passwordField;
	private CheckBox showLoginTonCB;
	private CheckBox rememberLoginDataCB;
	private Spinner galaxySpinner;
	private TextView statusText;
	/**
	 * Every TextView found in the stats table rows, collected once in onCreateView and matched by
	 * view id in showGalaxyInfo; stays null when the galaxy cache was empty.
	 */
	private List<TextView> statsViews;
 
	// References
	private HegaApplication app;
	/**
	 * Non-null while a login request runs, so startLogin refuses to start a second one;
	 * handleResult and onCancelled set it back to null.
	 */
	private LoginTask loginTask = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// Inflated without attaching to the container, since the fragment framework adds the
		// returned view itself.
		View layout = inflater.inflate(LayoutIds.fragmentLogin, container, false);
		final MainActivity activity = (MainActivity) getActivity();
		
		// Without an activity there is no application object to read galaxies from, so the layout
		// is returned with nothing bound.
		if(activity == null){
			Log.e(TAG, "The Login Fragment was detached from MainActivity!");
			return layout;
		}
		
		app = (HegaApplication) activity.getApplicationContext();

		// bind views
		galaxySpinner = layout.findViewById(ViewIds.galaxySpinner);
		rgpUsernameField = layout.findViewById(ViewIds.usernameField);
		passwordField = layout.findViewById(ViewIds.passwordField);
		showLoginTonCB = layout.findViewById(ViewIds.sittonCheckbox);
		rememberLoginDataCB = layout.findViewById(ViewIds.rememberLoginCheckbox);
		TableLayout table = layout.findViewById(ViewIds.galaxyStatsTable);
		statusText = layout.findViewById(ViewIds.galaxyStatusText);
		
		// add click listener
		
		// enter as login start action
		passwordField.setOnEditorActionListener(
			(TextView textView, int id, KeyEvent keyEvent) -> onEditorAction(textView, id, keyEvent)
		);
	
		// trigger open settings dialog
		layout.findViewById(ViewIds.settingsButton).setOnClickListener(
			(View clicked) -> openSettings(activity, clicked)
		);
		
		// trigger login by click
		layout.findViewById(ViewIds.loginButton).setOnClickListener(
			(View clicked) -> onLoginClick(clicked)
		);
		
				
		// Hosts and infos are both indexed by spinner position, so both must be present; if either
		// is empty MainActivity is started again to reload them and the form is left without
		// adapter or stats.
		if(app.getGalaxyHosts().isEmpty() || app.getGalaxyInfos().isEmpty()){
			Log.w(TAG, "There are no galaxys stored in Cache. Starting initialise");
			
			Intent i = new Intent(activity, MainActivity.class);
			startActivity(i);
		}else{
			List<InfoStatParams> galaxies = app.getGalaxyInfos();
			// create spinner adapter
			ArrayAdapter adapter = AppUtils.createGalaxyAdapter(activity, galaxies);
			galaxySpinner.setAdapter(adapter);
			// With a single galaxy there is nothing to choose, so the spinner is locked on it.
			if (adapter.getCount() == 1) {
				galaxySpinner.setEnabled(false);
			}
	
			// create access to stats views
			statsViews = new ArrayList<>();
			TableRow row;
			TextView statTv;
			// Walks the table row by row; every direct child of the table must be a TableRow or
			// the cast throws.
			for(int i = 0;i < table.getChildCount();i++){
				row = (TableRow) table.getChildAt(i);
				// check each view within row
				for(int x = 0;x < row.getChildCount();x++){
					View v = row.getChildAt(x);
					if(v instanceof TextView){
						statTv = (TextView) v;
						statsViews.add(statTv);
					}
				}
			}
			
			// register selection listener
			galaxySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// The list captured here is the one the adapter was built from, so position
					// indexes the same galaxy the spinner shows.
					showGalaxyInfo(galaxies, position);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		
			// restore last used data
			restoreLastLogin();
		}
		
		return layout;
	}
	
	/**
	 * On action from virtual keyboard listener.
	 */
	private boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
		// Starts the login for editor action id 1138 or for IME_NULL, which is what the Enter key
		// sends; returning true consumes the event, and any other action falls through to default
		// handling.
		if (id == 1138 || id == EditorInfo.IME_NULL) {
			attemptLogin();
			return true;
		}
		return false;
	}
	
	/**
	 * Open the setting dialog page.
	 */
	private void openSettings(MainActivity activity, View view){
		Intent i = new Intent(activity, SettingsActivity.class);
		startActivity(i);
	}
	
	/**
	 * Trigger login by click listener.
	 */
	private void onLoginClick(View view){
		attemptLogin();
	}

	/**
	 * Try to start login session.
	 * 
	 */
	private void attemptLogin() {
		// Reset errors.
		rgpUsernameField.setError(null);
		passwordField.setError(null);

		// Store values at the time of the login attempt.
		String rgpusername = rgpUsernameField.getText().toString();
		// A null Editable is read as an empty password, which the check below then rejects.
		String password = passwordField.getText()!=null?passwordField.getText().toString():"";

		// Both fields are checked before deciding so both can show their error at once; focusView
		// ends on the last failing field, the password when both are empty.
		boolean cancel = false;
		View focusView = null;

		// Check for a valid username.
		if (TextUtils.isEmpty(rgpusername)) {
			rgpUsernameField.setError(getString(StringIds.errorUsernameRequired));
			focusView = rgpUsernameField;
			cancel = true;
		}

		// Check for a valid password, if the user entered one.
		if (TextUtils.isEmpty(password)) {
			passwordField.setError(getString(StringIds.errorPasswordRequired));
			focusView = passwordField;
			cancel = true;
		}

		if (cancel) {
			// There was an error; don't attempt login and focus the last
			// form field with an error.
			focusView.requestFocus();
		} else {
			MainActivity aca = (MainActivity)getActivity();
			
			try{
				// request the captcha for the selected galaxy
				int currentGalaxyId = galaxySpinner.getSelectedItemPosition();
				// The spinner position is used directly as the host index, so the host list must
				// keep the same order as the adapter.
				String targetUrl = app.getGalaxyHosts().get(currentGalaxyId);
				// The captcha answer arrives later through onResult; this is the only path here
				// that leads into startLogin.
				aca.requestCaptcha(targetUrl, this);
			}catch(Exception e){
				Log.e(TAG, "Error by loading data from galaxy.", e);
				// Any failure in looking up the host or requesting the captcha is treated as stale
				// galaxy data: MainActivity is relaunched to reload it and the current one
				// finished, discarding the typed credentials.
				Toast.makeText(aca, "Update of galaxy data is needed. Refreshing now and please reenter your login credentials", Toast.LENGTH_LONG).show();
				// retrigger initialisation of data
				Intent i = new Intent(aca, MainActivity.class);
				startActivity(i);
				aca.finish();
			}
		}
	}

	/**
	 * Will be called if captcha response was handled
	 */
	@Override
	public void onResult(String response) {
		// The response is passed on unchanged; startLogin ignores a null response.
		startLogin(response);
	}
	
	private void showGalaxyInfo(List<InfoStatParams> list, int position){
		try{
			// An out-of-range position throws here and ends in the catch below, which shows
			// galaxyInfoError in the status text.
			InfoStatParams galaxyInfo = list.get(position);
			// show last updated info
			statusText.setText(String.format(getString(StringIds.galaxyInfoUpdated), DateFormat.getDateTimeInstance().format(new Date(app.getUpdatedGalaxys()))));
			// listing all data
			for(TextView v : statsViews){
				// Each view is matched by id; views with any other id keep their layout text.
				if(v.getId() == ViewIds.statPlayers){
					v.setText(String.valueOf(galaxyInfo.getPlayers()));
				}else if(v.getId() == ViewIds.statPlayersOnline){
					v.setText(String.valueOf(galaxyInfo.getPlayer_online()));
				}else if(v.getId() == ViewIds.statClans){
					v.setText(String.valueOf(galaxyInfo.getClans()));
				}else if(v.getId() == ViewIds.statPlanetsCount){
					v.setText(String.valueOf(galaxyInfo.getPlanets_count()));
				}else if(v.getId() == ViewIds.statPlayerLimit){
					v.setText(String.valueOf(galaxyInfo.getPlayer_limit()));
				}else if(v.getId() == ViewIds.statVersion){
					v.setText(String.valueOf(galaxyInfo.getVersion()));
				}else if(v.getId() == ViewIds.statRelease){
					// prepare date string
					if(galaxyInfo.getRelease()>0){
						// Release is stored in seconds; multiplying by the long 1000L gives
						// milliseconds without int overflow, e.g. 1700000000 becomes
						// 1700000000000. A release of zero or less leaves the view unchanged.
						Date d = new Date(galaxyInfo.getRelease()*1000L);
						v.setText(DateFormat.getDateTimeInstance().format(d));
					}
				}else if(v.getId() == ViewIds.statLoginAllowed){
					// Only the exact string "1" reads as yes; a null flag throws and is handled by
					// the catch below.
					v.setText(galaxyInfo.getLogin_allowed().equals("1")?getString(StringIds.yes):getString(StringIds.no));
				}else if(v.getId() == ViewIds.statRegisterAllowed){
					v.setText(galaxyInfo.getRegister_allowed().equals("1")?getString(StringIds.yes):getString(StringIds.no));
				}
			}
		}catch(Exception e){
			Log.e(TAG, "Error handle galaxy informations", e);
			statusText.setText(getString(StringIds.galaxyInfoError));
		}
	}
	
	/**
	 * Restore the last used login data from the preferences into the view
	 */
	private void restoreLastLogin(){
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// open preferences
		int lastId = sharedPref.getInt("hegaLastGalaxyID", app.getPreferredLoginGalaxy());
		String lastUsername = sharedPref.getString("hegaLastUsername", "");
		String lastPassword = sharedPref.getString("hegaLastPassword", "");
		Log.i(TAG, "Last Login data: galaxy=" + lastId + ", User=" + lastUsername);
		
		try{
			// A saved id beyond the current galaxy list throws and is only logged, leaving the
			// spinner and fields untouched.
			if(app.getGalaxyInfos().get(lastId) != null){
				// select galaxy
				galaxySpinner.setSelection(lastId);
				
				// restore username
				rgpUsernameField.setText(lastUsername);
				
				// restore password
				passwordField.setText(lastPassword);
			}
		}catch(Exception e){
			Log.e(TAG, "Failed auto complete login: " + e.getLocalizedMessage(), e);
		}
		
		// The checkbox is ticked only when both values are non-empty, matching saveLastLogin,
		// which stores them only while it is ticked.
		if(lastUsername != null && lastPassword != null && !lastUsername.isEmpty() && !lastPassword.isEmpty()){
			rememberLoginDataCB.setChecked(true);
		}
	}
	
	/**
	 * Save the last used login data in the preferences
	 */
	private void saveLastLogin(int galaxyId, String username, String password){
		// save for auto login the last used username and password
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
		SharedPreferences.Editor editor = sharedPref.edit();
		// The galaxy id is always saved; the credentials are written only when remember is ticked
		// and are removed otherwise, so unticking it clears earlier saved values.
		editor.putInt("hegaLastGalaxyID", galaxyId);
		if(rememberLoginDataCB.isChecked()){
			editor.putString("hegaLastUsername", username);
			editor.putString("hegaLastPassword", password);
		}else{
			editor.remove("hegaLastUsername");
			editor.remove("hegaLastPassword");
		}
		// apply writes the preferences in the background without blocking the caller.
		editor.apply();
	}
	
	/**
	 * Start the login request based on the view inputs.
	 */
	public void startLogin(String captchaResponse) {
		// Guards against a second concurrent login and against a missing captcha answer.
		if (loginTask != null || captchaResponse == null) {
			return;
		}
		// The form is read again here, after the captcha, so edits made while the captcha was
		// shown are the ones sent.
		int galaxyId = galaxySpinner.getSelectedItemPosition();
		String username = rgpUsernameField.getText().toString();
		String password = passwordField.getText()!=null?passwordField.getText().toString():"";
		boolean sitton = showLoginTonCB.isChecked();

		// trigger login request with captcha response
		try {
			MainActivity aca = (MainActivity)getActivity();
			
			// The loading indicator shown here is hidden again by handleResult on failure or by
			// onCancelled.
			aca.setLoadingVisible(true);
			loginTask = new LoginTask(galaxyId, username, password, sitton, captchaResponse);
			// The host becomes galaxyAccess[0] in login.
			loginTask.execute(app.getGalaxyHosts().get(galaxyId));
		} catch (Exception e) {
			Log.e(TAG, "critical error handle login. " + e.getMessage(), e);
		}
	}

	/**
	 * Represents an asynchronous login task used to authenticate
	 * the user.
	 */
	public class LoginTask extends AsyncTask<String, Void, Boolean> {

		private String username;
		private String password;
		private boolean sitTon;
		/**
		 * Set inside login from the activity; it shadows the fragment's field of the same name.
		 */
		private HegaApplication app;
		private int galaxyId;
		private String captchaResponse;
		
		LoginTask(int galaxyId, String username, String password, boolean sitton, String captchaResponse) {
			this.galaxyId = galaxyId;
			this.username = username;
			this.password = password;
			this.sitTon = sitton;
			this.captchaResponse = captchaResponse;
		}
		
		@Override
		protected Boolean doInBackground(String... galaxyAccess){
			return login(galaxyAccess);
		}
		
		protected Boolean login(String... galaxyAccess){
			// Stays "error" if reading ANDROID_ID fails, and is then sent as the device id.
			String deviceId = "error";
			try {
				MainActivity aca = (MainActivity)getActivity();
				String targetUrl = galaxyAccess[0];
				// The path is appended directly, so each host string must end with a slash.
				String urlString = targetUrl+"dynreq.php?a=api&args=login";
				URL url = new URL(urlString);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				
				conn.setReadTimeout(10000 /* milliseconds */);
				conn.setConnectTimeout(15000 /* milliseconds */);
				// POST with output enabled, so the query below travels as the request body.
				conn.setRequestMethod("POST");
				conn.setDoInput(true);
				conn.setDoOutput(true);
				
				// read Id of device 
				try{
					deviceId = Settings.Secure.getString(aca.getContentResolver(), Settings.Secure.ANDROID_ID);
				}catch(Exception e){}
				
				app = (HegaApplication) aca.getApplicationContext();
				// sitton is sent as "1" or "0"; the captcha answer goes in the
				// g-recaptcha-response parameter.
				String query = new QueryBuilder(aca).addParam("name", username)
						.addParam("pw", password)
						.addParam("sitton", sitTon?"1":"0")
						.addParam("devid", deviceId)
						.addParam("lang", app.getSelectedLanguage())
						.addParam("g-recaptcha-response", captchaResponse)
						.buildQuery();
				
				// The body is written and closed before connect; getOutputStream already opens the
				// connection, so connect is a no-op afterwards.
				OutputStream os = conn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
				writer.write(query);
				writer.flush();
				writer.close();
				os.close();

				// Starts the query
				conn.connect();
				// Any status other than 200 ends the attempt with a toast and false, so
				// handleResult then marks the username field.
				int response = conn.getResponseCode();
				if (response != 200) {
					// failed
					Log.e("HegaLoginTask", "Error. Server responded with status code: " + response);
					showError("Login failed. Login was blocked by server response.");
					conn.disconnect();
					return false;
				}

				InputStream is = new BufferedInputStream(conn.getInputStream());

				// Read json data
				try {
					Reader r = new InputStreamReader(is);
					Gson gson = GsonProvider.getInstance().getGson();
					// Gson reads the LoginResult straight from the response stream; a null or
					// malformed body makes the next access throw into the parse-failure catch.
					LoginResult res = gson.fromJson(r, LoginResult.class);
					r.close();
					is.close();
					
					// check for success
					if (res.getSuccess() != null) {
						// store last galaxy ID for later auto menu open galaxy
						saveLastLogin(galaxyId, username, password);

						// complete the session preparations for further requests
						app.setSessionLoginGalaxy(galaxyId);
						// The session galaxy, login data, start time and game mode 1 are set
						// before openGame is posted, so the game activity starts with them in
						// place.
						app.setSessionLoginData(res);
						app.setSessionValidTime(System.currentTimeMillis());
						app.setSessionGameMode(1);
						
						// open Galaxy view
						aca.runOnUiThread(() -> openGame(aca));
					}else{
						// login failed
						int reason = Integer.parseInt(res.getError());
						// The error code arrives as text and is parsed as an int; a null or
						// non-numeric code throws into the parse-failure catch.
						switch(reason){
							case 105:
								Log.i("HegaLoginTask", "umode is active");
								// The message is split into key=value pairs; e.g.
								// "uid=42&pkey=xyz" yields uid "42" and pkey "xyz", each value
								// taken after the first '='. A missing pair leaves that value
								// null.
								String[] pairs = res.getMessage(false).split("&");
								String uid = null;
								String pkey = null;
								for(String item:pairs){
									if(item.contains("uid")){
										uid = item.substring(item.indexOf("=")+1);
									}else if(item.contains("pkey")){
										pkey = item.substring(item.indexOf("=")+1);
									}
								}
								// pkey is masked in the log; only whether it is present is shown.
								Log.i("HegaLoginTask", "uid = " + uid + " pkey = " + (pkey != null ? "***" : "null"));
								// The task is only built here; it runs when the user confirms the
								// dialog, against the same host.
								final UmodeDeactivateTask umodeDeactivate = new UmodeDeactivateTask(uid, pkey, app.getSelectedLanguage(), aca);
								aca.runOnUiThread(() -> showUmodeDialog(aca, umodeDeactivate, targetUrl));
								break;
							case 113:
								//requires an app update
								final UpdateDialog updateDialog = new UpdateDialog();
								aca.runOnUiThread(() -> showUpdateDialog(updateDialog, aca));
								break;
							case 112:
								Log.i("HegaLoginTask", "Login paused: Ruletest is required.");
								// For this code the message itself is JSON and is parsed a second
								// time as a RuletestResult.
								RuletestResult ruletestResult = gson.fromJson(res.getMessage(), RuletestResult.class);
								// RuletestActivity sends the test to the session's galaxy
								app.setSessionLoginGalaxy(galaxyId);
								// Dialogs and activity switches are posted with runOnUiThread
								// because login runs on the background thread.
								aca.runOnUiThread(() -> openRuletest(aca,ruletestResult));
								break;
							default:
								// show the error message of the server
								aca.runOnUiThread(() -> showLoginError(aca, res));
						}
						// Every failure branch ends here with false, so handleResult also hides
						// the loading indicator and marks the username field.
						Log.e("HegaLoginTask", "login failed: (" + res.getError() + ") " + res.getMessage());
						return false;
					}
				} catch (Exception e) {
					// Catches parse errors as well as any failure in the success or error branches
					// above.
					Log.e("HegaLoginTask", "Failed to parse JSON", e);
					showError("Login failed. Check your app version for update.");
					return false;
				} finally {
					// The connection is released on every path through the inner try.
					conn.disconnect();
				}
			} catch (Exception e) {
				// Covers URL, connection, body writing and status reading failures.
				Log.e("HegaLoginTask", "Failed to send HTTP POST request due to: " + e);
				showError("Login failed. Check your Connection or/and your input infodata is incorrect.");
				return false;
			}
			
			// Reached only from the success branch; every other path has already returned false.
			return true;
		}
		
		private void openGame(MainActivity aca){
			// open game view
			Intent i = new Intent(aca, GameActivity.class);
			// GameActivity is started and MainActivity finished; if that has already happened,
			// handleResult skips its own finish.
			startActivity(i);
			
			// finish login view
			aca.finish();
		}
		
		private void showError(String error){
			MainActivity aca = (MainActivity)getActivity();
			// The toast is posted to the UI thread because showError is called from the background
			// thread, and skipped when the activity is gone or finishing.
			if(aca != null && !aca.isFinishing()){
				aca.runOnUiThread(() -> showToast(aca, error));
			}
		}
		
		private void showUmodeDialog(MainActivity aca, UmodeDeactivateTask umodeDeactivate, String targetUrl){
			// The positive button dismisses the dialog and starts the umode task against the login
			// host; the negative one only closes it.
			new AlertDialog.Builder(aca, ColorIds.dialogTheme).setTitle(getString(StringIds.umodeDialogTitle))
				.setMessage(getString(StringIds.umodeDialogMessage))
				.setCancelable(true)
				.setPositiveButton(getString(StringIds.umodeDeactivate), (DialogInterface dialog, int which) -> startUmodeDeactivate(umodeDeactivate, targetUrl, dialog, which))
				.setNegativeButton(getString(StringIds.close), (DialogInterface dialog, int which) -> onDismiss(dialog, which))
				.show();
		}
		
		private void openRuletest(MainActivity aca, RuletestResult ruletestResult){
			Intent i = new Intent(aca, RuletestActivity.class);
			// pass user id and ruletest key
			i.putExtra("userid", ruletestResult.getUserid());
			i.putExtra("rkey", ruletestResult.getRkey());
			startActivity(i);
			aca.finish();	
		}
		
		private void showUpdateDialog(UpdateDialog updDialog, MainActivity aca){
			// The dialog is built against the activity and shown at once on the UI thread.
			updDialog.createUpdateDialog(aca).show();
		}
		
		private void showLoginError(MainActivity aca, LoginResult res){
			new AlertDialog.Builder(aca, ColorIds.dialogTheme).setTitle(getString(StringIds.loginFailedTitle))
				.setMessage(res.getMessage())
				.setCancelable(true)
				.setPositiveButton(getString(StringIds.close), (DialogInterface dialog, int which) -> dismissDialog(dialog, which))
				.show();
		}
		
		private static void startUmodeDeactivate(UmodeDeactivateTask umodeDeactivate, String targetUrl, DialogInterface dialog, int which){
			dialog.dismiss();
			umodeDeactivate.execute(targetUrl);
		}
		
		private static void dismissDialog(DialogInterface dialog, int which){
			dialog.dismiss();
		}
		
		private static void onDismiss(DialogInterface dialog, int which){
			dialog.dismiss();
		}
	
		private static void showToast(MainActivity aca, String error){
			Toast.makeText(aca, error, Toast.LENGTH_LONG).show();
		}
		
		/**
		 * Resets the task and hides the loading indicator.
		 */
		@Override
		protected void onCancelled() {
			// Clearing the task lets a later login start again; the indicator is hidden only while
			// the activity is still usable.
			loginTask = null;
			MainActivity aca = (MainActivity)getActivity();
			if(aca != null && !aca.isFinishing()){
				aca.setLoadingVisible(false);
			}
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			handleResult(success);
		}
		
		/**
		 * Runs on the UI thread via onPostExecute. On success the activity is finished; on failure
		 * the loading indicator is hidden and loginFailed is set on the username field, with any
		 * error from the views only logged.
		 */
		protected void handleResult(Boolean success){
			loginTask = null;
			MainActivity aca = (MainActivity) getActivity();

			if (aca != null && !aca.isFinishing()) {
				if (success) {
					// the login was successfully and activity switch was triggered also - so this can be closed now
					aca.finish();
				} else {
					// The login failed
					try {
						aca.setLoadingVisible(false);
						rgpUsernameField.setError(getString(StringIds.loginFailed));
						rgpUsernameField.requestFocus();
					} catch (Exception e) {
						Log.e("HegaLoginTask", "Cant set error and request focus for pw field", e);
					}
				}
			}
		}
	}
	

}
