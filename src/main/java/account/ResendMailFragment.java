package account;

import app.resources.ColorIds;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;

import app.ui.QueryBuilder;
import app.ui.AppUtils;
import app.ui.StringCallback;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import de.garritra.android.HegaApplication;
import de.garritra.android.model.ApiResult;
import de.garritra.android.view.activity.MainActivity;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Form for requesting a resent mail: validates name and email, asks the host activity for a
 * captcha, then posts both to the selected galaxy host in a background task.
 */
public class ResendMailFragment extends Fragment implements View.OnClickListener, StringCallback {

	// Log
	private static final String TAG = "D";

	// Variables
	private HegaApplication app;
	/**
	 * Non-null while a request is in flight; startResendTask refuses to start a second one until
	 * handleResult clears it.
	 */
	private ResendMailTask authTask = null;

	// Input controls
	private EditText nameField;
	private EditText emailField;
	/**
	 * Item positions are used as indexes into app.getGalaxyHosts(), so the adapter must list
	 * galaxies in the same order as that host list.
	 */
	private Spinner serverSpinner;

	// Buttons
	private Button resendButton;

	/** API-Result from dynreq.php?a=api&args=resendmail request */
	public static ApiResult apiResult = null;

	/**
	 * Validates the input and requests a captcha before resending.
	 */
	private void submitForm() {

		// Store values at the time of the resend attempt.
		String nameStr = nameField.getText().toString();
		String emailStr = emailField.getText().toString();

		boolean cancel = false;
		// Both fields are checked, so when both are empty the email field gets focus because it is
		// checked last.
		View focusView = null;

		// Check for a invalid name.
		if (TextUtils.isEmpty(nameStr)) {
			this.nameField.setError(getString(StringIds.errorFieldRequired));
			focusView = this.nameField;
			cancel = true;
		}

		// Check for a invalid email.
		if (TextUtils.isEmpty(emailStr)) {
			this.emailField.setError(getString(StringIds.errorFieldRequired));
			focusView = this.emailField;
			cancel = true;
		}

		if (cancel) {
			// There was an error, focus the last form field with an error.
			focusView.requestFocus();
		} else {

			// get the server host(s)
			int postion = serverSpinner.getSelectedItemPosition();
			// The position reads straight into the host list with no bounds check, so a selection
			// outside that list throws here.
			String host = app.getGalaxyHosts().get(postion);

			MainActivity ma = (MainActivity) getActivity();
			// The captcha result returns through onResult on this fragment, which then starts the
			// task.
			ma.requestCaptcha(host, this);

		}
	}

	/**
	 * Represents an asynchronous resend task used to request an api result.
	 */
	public class ResendMailTask extends AsyncTask<String, Void, Boolean> {

		/**
		 * Fields are copied from the form when the captcha result arrives, not when the button was
		 * pressed.
		 */
		private String name;
		private String email;
		private String captchaResponse;

		ResendMailTask(String name, String email, String captchaResponse) {
			this.captchaResponse = captchaResponse;
			this.email = email;
			this.name = name;
		}

		protected Boolean requestResend(String... serverUrl) {

			try {
				// our api resend url
				URL url = new URL(serverUrl[0] + "dynreq.php?a=api&args=resendmail");
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setReadTimeout(10000 /* milliseconds */);
				conn.setConnectTimeout(15000 /* milliseconds */);
				conn.setRequestMethod("POST");
				conn.setDoInput(true);
				conn.setDoOutput(true);

				String param =
						new QueryBuilder(getActivity())
								.addParam("name", name)
								.addParam("email", email)
								.addParam("g-recaptcha-response", captchaResponse)
								.buildQuery();

				// Send data
				OutputStream os = conn.getOutputStream();
				// The body is written as UTF-8; QueryBuilder is expected to return an already
				// encoded form string.
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
				writer.write(param);
				writer.flush();
				writer.close();
				os.close();

				// Writing to getOutputStream has already opened the connection, so this call
				// changes nothing here.
				conn.connect();

				int responseCode = conn.getResponseCode();

				if (responseCode != 200) {
					Log.e("HegaResendMailTask", "Error. Server responded with status code: " + responseCode);
					// showToast is called from the background thread and switches to the UI thread
					// itself.
					showToast("Password request failed. Server result: " + conn.getContent() + ".");
					return false;
				}

				BufferedInputStream inputStream = new BufferedInputStream(conn.getInputStream());

				try {
					InputStreamReader isr = new InputStreamReader(inputStream);

					GsonBuilder builder = new GsonBuilder();
					builder.setDateFormat("M/d/yy hh:mm a");
					// Stored in the static field so the UI-thread runnable can read it after this
					// method has returned.
					apiResult = builder.create().fromJson(isr, ApiResult.class);
					// An empty body parses to null; it is an unreadable answer like any other.
					if (apiResult == null) {
						throw new JsonParseException("empty answer");
					}

					getActivity().runOnUiThread(new Runnable() {
						public void run() {

							String message = apiResult.getMessage();

							// Any non-null success value counts as success; the server message is
							// shown in both branches.
							if (apiResult.getSuccess() != null) {
								// init Dialog Popup for success message
								new AlertDialog.Builder(getActivity(), ColorIds.dialogTheme)
										.setTitle(getString(StringIds.dialogSuccessTitle))
										.setMessage(message)
										.setCancelable(false)
										.setPositiveButton(getString(StringIds.dialogSuccessButton), new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												// reload activity with new content
												startActivity(new Intent(getActivity(), MainActivity.class));
												// The success dialog cannot be cancelled, so the
												// only way out restarts MainActivity and closes this
												// one.
												getActivity().finish();
											}
										})
										.show();
							} else {
								// init Dialog Popup for error message
								new AlertDialog.Builder(getActivity(), ColorIds.dialogTheme)
										.setTitle(getString(StringIds.dialogErrorTitle))
										.setMessage(message)
										.setCancelable(true)
										.setPositiveButton(getString(StringIds.dialogErrorButton), new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												dialog.dismiss();
											}
										})
										.show();
							}
						}
					});

				} catch (Exception e) {
					// Any exception while parsing, including a null apiResult for an empty body,
					// ends up here; the dialog itself is shown later on the UI thread.
					Log.e("HegaResendMailTask", "Failed to parse JSON due to: " + e);
					showToast("Password request failed. Please check your app version. Its not up to date!");
					return false;
				} finally {
					conn.disconnect();
				}

			} catch (Exception e) {
				Log.e("HegaResendMailTask", "Failed to send HTTP POST request due to: " + e);
				// Catches malformed URLs, timeouts and I/O errors; the return value only affects
				// the result handler, not what the user sees.
				showToast("Password request failed. Check your Connection or/and your input infodata is incorrect.");
				return false;
			}

			// if we reach this point, we have successful sendet mail request
			return true;
		}

		protected void showToast(final String message) {
			FragmentActivity activity = getActivity();
			// The user may have left the screen while the request ran.
			if (activity != null) {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
					}
				});
			}
		}

		protected void handleResult(final Boolean success) {
			MainActivity ma = (MainActivity) getActivity();
			if (ma != null && !ma.isFinishing()) {
				ma.setLoadingVisible(false);
			}
			// Clearing the task allows another attempt; the success flag is not checked.
			authTask = null;
		}

		@Override
		protected Boolean doInBackground(String... args) {
			return requestResend(args);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			handleResult(result);
		}

		@Override
		protected void onCancelled() {
			((MainActivity) getActivity()).setLoadingVisible(false);
		}
	}


	/**
	 * Start a Async Task for request the api result
	 *
	 * @param captchaResponse the captcha response
	 */
	public void startResendTask(String captchaResponse) {

		if (authTask != null) {
			Log.e(TAG, "auth task allready defined");
			return;
		}

		// A null captcha response means the challenge did not finish, so nothing is sent and the
		// progress spinner is never shown.
		if (captchaResponse == null) {
			Log.e(TAG, "captcha challenge was empty");
			return;
		}

		// Store values at the time of the resend attempt.
		String nameStr = nameField.getText().toString();
		String emailStr = emailField.getText().toString();

		// get the servers
		int postion = serverSpinner.getSelectedItemPosition();
		// The host is read again here because the user may have changed the selection while
		// solving the captcha.
		String server = app.getGalaxyHosts().get(postion);

		// Show a progress spinner, and kick off a background task to
		// perform the user resend attempt.
		MainActivity ma = (MainActivity) getActivity();
		ma.setLoadingVisible(true);

		authTask = new ResendMailTask(nameStr, emailStr, captchaResponse);
		authTask.execute(server);
	}

	/*
		(non-Javadoc)
		@see app.ui.StringCallback#onResult(java.lang.String)
	 */
	@Override
	public void onResult(String captchaResponse) {
		startResendTask(captchaResponse);
	}

	/*
		(non-Javadoc)
		@see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == ViewIds.resendButton) {
			submitForm();
		}
	}

	/*
		(non-Javadoc)
		@see androidx.fragment.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(LayoutIds.fragmentResendMail, container, false);

		FragmentActivity activity = getActivity();

		if (activity == null) {
			Log.e(TAG, "The Resend Fragment was detached from MainActivity!");
			return v;
		}

		// Get hold of any android widgets that we're interested in
		app = (HegaApplication) activity.getApplicationContext();
		serverSpinner = v.findViewById(ViewIds.galaxySpinner);
		nameField = v.findViewById(ViewIds.resendName);
		emailField = v.findViewById(ViewIds.resendEmail);
		resendButton = v.findViewById(ViewIds.resendButton);

		ArrayAdapter adapter = AppUtils.createGalaxyAdapter(activity, app.getGalaxyInfos());
		serverSpinner.setAdapter(adapter);

		if (adapter.getCount() == 1) {
			// no need for selecting a galaxy, there's only one
			serverSpinner.setEnabled(false);
		} else {
			// Only applied when there is a choice; with a single galaxy the spinner stays on
			// position 0 and is disabled.
			serverSpinner.setSelection(app.getPreferredLoginGalaxy());
		}

		resendButton.setOnClickListener(this);

		return v;
	}
}
