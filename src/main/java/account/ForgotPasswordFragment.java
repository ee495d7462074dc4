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
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Password reset form: validates email and birth year, asks for a captcha, then posts to the
 * selected galaxy host.
 */
public class ForgotPasswordFragment extends Fragment implements View.OnClickListener, StringCallback {

	// Log
	private static final String TAG = "e";

	// Variables
	private HegaApplication app;
	/**
	 * Non-null while a request is in flight; startForgotTask rejects new requests until
	 * handleResult clears it.
	 */
	private ForgotPasswordTask authTask = null;

	// Input controls
	private EditText emailField;
	private EditText birthYearField;
	private Spinner serverSpinner;

	/** API-Result from dynreq.php?a=api&args=forgotpw request */
	public static ApiResult apiResult = null;

	/**
	 * Validates the input and requests a captcha before resetting the password.
	 */
	private void submitForm() {

		// Store values at the time of the request attempt.
		String emailStr = emailField.getText().toString();
		String birthYearStr = birthYearField.getText().toString();

		boolean cancel = false;
		// When both fields are empty the birth year field gets focus because it is checked last.
		View focusView = null;

		// Check for a invalid email.
		if (TextUtils.isEmpty(emailStr)) {
			this.emailField.setError(getString(StringIds.errorFieldRequired));
			focusView = this.emailField;
			cancel = true;
		}

		// Check for a invalid birth year.
		if (TextUtils.isEmpty(birthYearStr)) {
			this.birthYearField.setError(getString(StringIds.errorFieldRequired));
			focusView = this.birthYearField;
			cancel = true;
		}

		if (cancel) {
			// There was an error, focus the last form field with an error.
			focusView.requestFocus();
		} else {

			// get the server host(s)
			int postion = serverSpinner.getSelectedItemPosition();
			// The spinner position is used directly as an index into the host list, so both must
			// share the same order.
			String host = app.getGalaxyHosts().get(postion);

			MainActivity ma = (MainActivity) getActivity();
			ma.requestCaptcha(host, this);

		}
	}

	/**
	 * Represents an asynchronous reset task used to request an api result.
	 */
	public class ForgotPasswordTask extends AsyncTask<String, Void, Boolean> {

		private String email;
		/**
		 * Sent as entered; only an empty value is rejected, not the format.
		 */
		private String birthYear;
		private String captchaResponse;

		ForgotPasswordTask(String email, String birthYear, String captchaResponse) {
			this.captchaResponse = captchaResponse;
			this.email = email;
			this.birthYear = birthYear;
		}

		protected Boolean requestReset(String... serverUrl) {

			try {
				// our api reset url
				URL url = new URL(serverUrl[0] + "dynreq.php?a=api&args=forgotpw");
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setReadTimeout(10000 /* milliseconds */);
				conn.setConnectTimeout(15000 /* milliseconds */);
				conn.setRequestMethod("POST");
				conn.setDoInput(true);
				conn.setDoOutput(true);

				String param =
						new QueryBuilder(getActivity())
								.addParam("email", email)
								.addParam("birthyear", birthYear)
								.addParam("userview", "3")
								.addParam("g-recaptcha-response", captchaResponse)
								.buildQuery();

				// Send data
				OutputStream os = conn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
				writer.write(param);
				writer.flush();
				writer.close();
				os.close();

				conn.connect();

				int responseCode = conn.getResponseCode();

				if (responseCode != 200) {
					Log.e("HegaForgotPwTask", "Error. Server responded with status code: " + responseCode);
					showError("Password request failed. Server result: " + conn.getContent() + ".");
					return false;
				}

				InputStream inputStream = new BufferedInputStream(conn.getInputStream());

				try {
					InputStreamReader isr = new InputStreamReader(inputStream);

					GsonBuilder builder = new GsonBuilder();
					builder.setDateFormat("M/d/yy hh:mm a");
					// Stored in the static field that showResultDialog later reads on the UI
					// thread.
					apiResult = builder.create().fromJson(isr, ApiResult.class);
					// An empty body parses to null; it is an unreadable answer like any other.
					if (apiResult == null) {
						throw new JsonParseException("empty answer");
					}
					isr.close();
					inputStream.close();

					// Dialog code touches views, so it is posted to the UI thread; posting makes
					// it run after this method returns.
					getActivity().runOnUiThread(() -> showResultDialog());

				} catch (Exception e) {
					Log.e("HegaForgotPwTask", "Failed to parse JSON due to: " + e);
					showError("Password request failed. Please check your app version. Its not up to date!");
					return false;
				} finally {
					conn.disconnect();
				}

			} catch (Exception e) {
				Log.e("HegaForgotPwTask", "Failed to send HTTP POST request due to: " + e);
				showError("Password request failed. Check your Connection or/and your input infodata is incorrect.");
				return false;
			}

			// if we reach this point, the request was sent successfully
			return true;
		}

		/**
		 * Called from doInBackground, so the toast is handed to the UI thread; nothing is shown once
		 * the user has left the screen.
		 */
		private void showError(final String message) {
			FragmentActivity activity = getActivity();
			if (activity != null) {
				activity.runOnUiThread(() -> showToast(message));
			}
		}

		private void goToMain(DialogInterface dialog, int which) {
			startActivity(new Intent(getActivity(), MainActivity.class));
			// Starts a new MainActivity before finishing the current one, so the user lands on
			// fresh content.
			getActivity().finish();
		}

		private static void dismissDialog(DialogInterface dialog, int id) {
			dialog.dismiss();
		}

		private void showResultDialog() {

			// Runs later on the UI thread, so exceptions here are not caught by requestReset.
			String message = apiResult.getMessage();

			if (apiResult.getSuccess() != null) {
				// init Dialog Popup for success message
				new AlertDialog.Builder(getActivity(), ColorIds.dialogTheme)
						.setTitle(getString(StringIds.dialogSuccessTitle))
						.setMessage(message)
						.setCancelable(false)
						.setPositiveButton(getString(StringIds.dialogSuccessButton), (dialog, which) -> goToMain(dialog, which))
						.show();
			} else {
				// init Dialog Popup for error message
				new AlertDialog.Builder(getActivity(), ColorIds.dialogTheme)
						.setTitle(getString(StringIds.dialogErrorTitle))
						.setMessage(message)
						.setCancelable(true)
						.setPositiveButton(getString(StringIds.dialogErrorButton), (dialog, id) -> dismissDialog(dialog, id))
						.show();
			}
		}

		private void showToast(final String message) {
			Toast.makeText(app, message, Toast.LENGTH_LONG).show();
		}

		protected void handleResult(final Boolean success) {
			MainActivity ma = (MainActivity) getActivity();
			if (ma != null && !ma.isFinishing()) {
				ma.setLoadingVisible(false);
			}

			// Cleared whatever the outcome, so the user can retry after a failure.
			authTask = null;
		}

		@Override
		protected Boolean doInBackground(String... args) {
			return requestReset(args);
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
	 * Start a Async Task for request a new password from the server
	 *
	 * @param captchaResponse the captcha response
	 */
	public void startForgotTask(String captchaResponse) {

		if (authTask != null) {
			Log.e(TAG, "auth task allready defined");
			return;
		}

		// A missing captcha response aborts before the progress spinner is shown, leaving the UI
		// idle.
		if (captchaResponse == null) {
			Log.e(TAG, "captcha challenge was empty");
			return;
		}

		// Show a progress spinner, and kick off a background task to
		// perform the user request attempt.
		MainActivity ma = (MainActivity) getActivity();
		ma.setLoadingVisible(true);

		Log.i(TAG, "launch pw request task");

		// get the servers
		int postion = serverSpinner.getSelectedItemPosition();
		// Read at launch time, after the captcha, so the current selection is used.
		String server = app.getGalaxyHosts().get(postion);

		authTask = new ForgotPasswordTask(emailField.getText().toString(), birthYearField.getText().toString(), captchaResponse);
		authTask.execute(server);
	}

	/*
		(non-Javadoc)
		@see app.ui.StringCallback#onResult(java.lang.String)
	 */
	@Override
	public void onResult(String captchaResponse) {
		startForgotTask(captchaResponse);
	}

	/*
		(non-Javadoc)
		@see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (id == ViewIds.forgotPwButton) {
			submitForm();
		}
	}

	/*
		(non-Javadoc)
		@see androidx.fragment.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(LayoutIds.fragmentForgotPw, container, false);

		FragmentActivity activity = getActivity();

		if (activity == null) {
			Log.e(TAG, "The Forgot PW Fragment was detached from MainActivity!");
			return v;
		}

		// Get hold of any android widgets that we're interested in
		app = (HegaApplication) activity.getApplicationContext();
		serverSpinner = v.findViewById(ViewIds.galaxySpinner);
		birthYearField = v.findViewById(ViewIds.forgotPwBirthYear);
		emailField = v.findViewById(ViewIds.forgotPwEmail);
		Button resetButton = v.findViewById(ViewIds.forgotPwButton);

		ArrayAdapter adapter = AppUtils.createGalaxyAdapter(activity, app.getGalaxyInfos());
		serverSpinner.setAdapter(adapter);

		if (adapter.getCount() == 1) {
			// no need for selecting a galaxy, there's only one
			serverSpinner.setEnabled(false);
		} else {
			serverSpinner.setSelection(app.getPreferredLoginGalaxy());
		}

		resetButton.setOnClickListener(this);

		return v;
	}
}
