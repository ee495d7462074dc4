/*
 * Shows an account registration form, checks the entered fields locally, asks the hosting
 * MainActivity for a captcha answer for the chosen server, and then posts the form to that server
 * on a background thread. Control runs from onClick to submitForm, then through
 * MainActivity.requestCaptcha back into onResult, which calls launchRegisterTask. That method
 * re-reads the fields, builds a RegisterParam and starts a RegisterTask. The task stores the
 * parsed reply in the static apiResult field, which showResultDialog then reads on the UI thread,
 * and it clears registerTask when it finishes so that a new attempt can start. The galaxy info
 * list and the galaxy host list from the application object are both indexed by the same spinner
 * position.
 */
package account;

import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.StyleIds;
import app.resources.ViewIds;

import app.ui.AppUtils;
import app.ui.QueryBuilder;
import app.ui.StringCallback;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import de.garritra.android.HegaApplication;
import de.garritra.android.model.ApiResult;
import de.garritra.android.model.main.InfoStatParams;
import de.garritra.android.model.main.RegisterParam;
import de.garritra.android.view.activity.MainActivity;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Handles clicks on its own register button and acts as the StringCallback passed to
 * requestCaptcha, so the captcha answer comes back through onResult.
 */
public class RegisterFragment extends Fragment implements View.OnClickListener, StringCallback {
    // Fields
    private HegaApplication app;

    /**
     * The selected position of this spinner picks both the galaxy info, which gates the button,
     * and the host that the form is posted to.
     */
    private Spinner serverSpinner;
    private RadioGroup radioGroup;
    private EditText usernameField, passwordField, passwordRepeatField, emailField, emailRepeatField, birthyearField,
            homeplanetField;
    private CheckBox agbCheckBox;
    private TextView linkText, warningText;
    private Button registerButton;
    // Async Task CLass PART
    private RegisterTask registerTask = null;
    private static final String TAG = "z";
    /**
     * Written by the background thread in doInBackground and read later by showResultDialog on the
     * UI thread; being static, it is shared by every instance of this fragment.
     */
    public static ApiResult apiResult;  // api controller register result

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        View rootView = inflater.inflate(LayoutIds.register_tab, container, false);

        FragmentActivity activity = getActivity();
        // Without an activity there is no application object to read galaxies from, so the bare
        // view is returned unwired and no click listener is set.
        if (activity == null) {
            Log.e(TAG, "The Register Fragment was detached from MainActivity!");
            return rootView;
        }

        // The application object supplies the galaxy infos, the hosts, the preferred galaxy and
        // the selected language used later in the request.
        app = (HegaApplication) activity.getApplicationContext();

        serverSpinner = rootView.findViewById(ViewIds.server_spinner);
        radioGroup = rootView.findViewById(ViewIds.faction_group);
        usernameField = rootView.findViewById(ViewIds.username);
        passwordField = rootView.findViewById(ViewIds.password);
        passwordRepeatField = rootView.findViewById(ViewIds.password_repeat);
        emailField = rootView.findViewById(ViewIds.email);
        emailRepeatField = rootView.findViewById(ViewIds.email_repeat);
        birthyearField = rootView.findViewById(ViewIds.birthyear);
        homeplanetField = rootView.findViewById(ViewIds.homeplanet);
        linkText = rootView.findViewById(ViewIds.register_links);
        warningText = rootView.findViewById(ViewIds.register_disabled_text);
        agbCheckBox = rootView.findViewById(ViewIds.agb_checkbox);
        registerButton = rootView.findViewById(ViewIds.register_button);

        // fromHtml turns the markup in the string resource into spans, and the movement method
        // makes its links clickable instead of plain text.
        linkText.setText(Html.fromHtml(getString(StringIds.register_links_html)));
        linkText.setMovementMethod(LinkMovementMethod.getInstance());
        agbCheckBox.setText(Html.fromHtml(getString(StringIds.agb_html)));
        agbCheckBox.setMovementMethod(LinkMovementMethod.getInstance());

        // With exactly one galaxy there is nothing to choose, so the spinner is locked; otherwise
        // the preferred galaxy index is preselected.
        ArrayAdapter adapter = AppUtils.createGalaxyAdapter(activity, app.getGalaxyInfos());
        serverSpinner.setAdapter(adapter);
        if (adapter.getCount() == 1) {
            serverSpinner.setEnabled(false);
        } else {
            serverSpinner.setSelection(app.getPreferredLoginGalaxy());
        }
        // Enables registering only for galaxies that allow it: an entry whose getRegister_allowed
        // is "1" (case ignored) hides the warning, while a null entry or a value such as "0" shows
        // it and disables the button.
        serverSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                List<InfoStatParams> galaxyInfos = app.getGalaxyInfos();

                if (galaxyInfos.get(pos) != null && galaxyInfos.get(pos).getRegister_allowed().equalsIgnoreCase("1")) {
                    warningText.setVisibility(View.GONE);
                    registerButton.setEnabled(true);
                } else {
                    warningText.setVisibility(View.VISIBLE);
                    registerButton.setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                /* unused */
            }
        });

        registerButton.setOnClickListener(this);

        return rootView;
    }

    /**
     * Runs every check instead of stopping at the first one, so all failing fields get an error
     * mark and focusView ends on the last failing check. For example, an empty username plus
     * differing emails leaves the focus on the email repeat field.
     */
    private void submitForm() {

        // Store values at the time of the register attempt.
        String usernameString = usernameField.getText().toString();
        String passwordString = passwordField.getText().toString();
        String passwordStringRepeat = passwordRepeatField.getText().toString();
        String emailString = emailField.getText().toString();
        String emailStringRepeat = emailRepeatField.getText().toString();
        String birthyearString = birthyearField.getText().toString();
        String homeplanetString = homeplanetField.getText().toString();
        boolean agb = agbCheckBox.isChecked();

        // Set by any failing check; it decides between focusing an error and requesting the
        // captcha.
        boolean cancel = false;
        View focusView = null;

        // Check for a non-empty username.
        if (TextUtils.isEmpty(usernameString)) {
            usernameField.setError(getString(StringIds.error_field_required));
            focusView = usernameField;
            cancel = true;
        }

        // Check for a non-empty password.
        if (TextUtils.isEmpty(passwordString)) {
            passwordField.setError(getString(StringIds.error_field_required));
            focusView = passwordField;
            cancel = true;
        }

        if (TextUtils.isEmpty(passwordStringRepeat)) {
            passwordRepeatField.setError(getString(StringIds.error_field_required));
            focusView = passwordRepeatField;
            cancel = true;
        }

        if (TextUtils.isEmpty(emailString)) {
            emailField.setError(getString(StringIds.error_field_required));
            focusView = emailField;
            cancel = true;
        }

        if (TextUtils.isEmpty(emailStringRepeat)) {
            emailRepeatField.setError(getString(StringIds.error_field_required));
            focusView = emailRepeatField;
            cancel = true;
        }

        if (TextUtils.isEmpty(birthyearString)) {
            birthyearField.setError(getString(StringIds.error_field_required));
            focusView = birthyearField;
            cancel = true;
        }

        if (TextUtils.isEmpty(homeplanetString)) {
            homeplanetField.setError(getString(StringIds.error_field_required));
            focusView = homeplanetField;
            cancel = true;
        }

        // The terms checkbox must be ticked. An unticked box blocks the request just as an empty
        // text field does.
        if (agb == false) {
            agbCheckBox.setError(getString(StringIds.error_field_required));
            focusView = agbCheckBox;
            cancel = true;
        }

        if (!passwordString.equals(passwordStringRepeat)) {
            passwordRepeatField.setError(getString(StringIds.error_fields_not_equal));
            focusView = passwordRepeatField;
            cancel = true;
        }
        if (!emailString.equals(emailStringRepeat)) {
            emailRepeatField.setError(getString(StringIds.error_fields_not_equal));
            focusView = emailRepeatField;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt register and focus the last form field with an error.
            focusView.requestFocus();
        } else {
            // Registration does not start here; the selected host and this fragment go to
            // requestCaptcha, and the flow continues only when onResult delivers an answer.
            int spinnerPos = serverSpinner.getSelectedItemPosition();
            final String[] serverUrls = new String[1];
            serverUrls[0] = app.getGalaxyHosts().get(spinnerPos); // get selected server
            MainActivity activity = (MainActivity) getActivity();
            activity.requestCaptcha(serverUrls[0], this);
        }
    }

    /**
     * Starts at most one request: registerTask stays set until finishTask clears it. A null
     * captcha answer abandons the attempt with only a log entry, and the loading indicator has not
     * been shown yet at that point.
     */
    public void launchRegisterTask(String response) {
        if (registerTask != null) {
            // Only one register task allowed
            Log.e(TAG, "auth task allready defined");
            return;
        }

        if (response == null) {
            Log.e(TAG, "captcha challenge was empty");
            return;
        }
        // Store values at the time of the register attempt.

        String usernameString = usernameField.getText().toString();
        String passwordString = passwordField.getText().toString();
        String passwordStringRepeat = passwordRepeatField.getText().toString();
        String emailString = emailField.getText().toString();
        String emailStringRepeat = emailRepeatField.getText().toString();
        String birthyearString = birthyearField.getText().toString();
        String homeplanetString = homeplanetField.getText().toString();
        int spinnerPos = serverSpinner.getSelectedItemPosition();
        final String[] url = new String[1];
        url[0] = app.getGalaxyHosts().get(spinnerPos); // get selected server

        // Show a progress spinner and kick of background task to handle api contoller request

        MainActivity activity = (MainActivity) getActivity();
        // The loading indicator shown here is hidden again in finishTask or onCancelled.
        activity.setLoadingVisible(true);

        Log.i(TAG, "launch register task");

        String factionString;

        // Only the first radio button maps to "0"; any other choice, including none checked (id
        // -1), sends "1".
        if (radioGroup.getCheckedRadioButtonId() == ViewIds.faction_first) {
            factionString = "0";
        } else {
            factionString = "1";
        }

        // The terms flag is sent as "on" or "off". submitForm has already required the box to be
        // ticked.
        String agbString = "off";
        if (agbCheckBox.isChecked()) {
            agbString = "on";
        }

        // The two trailing empty strings fill the remaining RegisterParam fields, which
        // doInBackground sends as ref and reg_code.
        RegisterParam registerParam = new RegisterParam(usernameString, passwordString, passwordStringRepeat,
                emailString, emailStringRepeat, birthyearString, factionString, homeplanetString, agbString, "",
                "");

        // The task is stored before it is executed, so a second captcha callback arriving
        // meanwhile is rejected by the guard above.
        registerTask = new RegisterTask(registerParam, response);
        // The one-element array becomes the varargs of doInBackground, which reads only urls[0].
        registerTask.execute(url);

    }


    @Override
    public void onResult(String response) {
        // Forwards the captcha answer from the StringCallback to the registration launch.
        launchRegisterTask(response);
    }


    // Click listener
    @Override
    public void onClick(View view) {
        // Only the register button triggers validation; any other view that uses this listener is
        // ignored.
        if (view.getId() == ViewIds.register_button) {
                submitForm();
        }
    }

    // Async Task Class
    public class RegisterTask extends AsyncTask<String, Void, Boolean> {
        // Fields

        private RegisterParam params;
        /**
         * Sent unchanged as the g-recaptcha-response parameter of the POST.
         */
        private String captchaResponse;

        // Constructor
        RegisterTask(RegisterParam params, String capResponse) {
            captchaResponse = capResponse;
            this.params = params;
        }

        /**
         * After a successful registration it starts a fresh MainActivity and finishes the current
         * one. Errors while doing so are only logged, and the finally block dismisses the dialog
         * on both paths.
         */
        private void onReopenClicked(DialogInterface dialog, int id) {
            // start new mainactivity and finish
            // current one
            try {
                startActivity(new Intent(getActivity(), MainActivity.class));
                getActivity().finish();
            } catch (Exception e) {
                Log.e("HegaRegisterTask", "Error while handle reopen activity after register", e);
            } finally {
                dialog.dismiss();
            }

        }

        private static void onDismissClicked(DialogInterface dialog, int id) {
            dialog.dismiss();
        }

        /**
         * Success is decided by getSuccess being non-null, not by its value. The success dialog
         * cannot be cancelled, so the user must press OK, which reopens the activity; the error
         * dialog can be cancelled and its button only dismisses it.
         */
        private void showResultDialog() {
            // Show dialog with the api controller response
            String message = apiResult.getMessage();
            if (apiResult.getSuccess() != null) {
                new AlertDialog.Builder(getActivity(), StyleIds.dialog_theme).setTitle(getString(StringIds.register_success_title))
                        .setMessage(message).setCancelable(false)
                        .setPositiveButton(getString(StringIds.register_success_ok), (dialog, id) -> onReopenClicked(dialog, id)).show();
            } else {
                new AlertDialog.Builder(getActivity(), StyleIds.dialog_theme).setTitle(getString(StringIds.register_error_title))
                        .setMessage(message).setCancelable(true)
                        .setPositiveButton(getString(StringIds.register_error_ok),(dialog, id) -> onDismissClicked(dialog, id)).show();
            }
        }

        /**
         * The path is appended directly to the selected host string, so that host must already end
         * with a path separator. Each failure path shows a toast and returns false; only a parsed,
         * non-null reply returns true.
         */
        @Override
        protected Boolean doInBackground(String... urls) {

            // Send POST request to apicontroller server for register request
            try {
                // Connect to apicontroller server and set up parameters
                URL url = new URL(urls[0] + "dynreq.php?a=api&args=register");
                HttpURLConnection con;

                // Create Connection
                con = (HttpURLConnection) url.openConnection();
                // Timeouts are in milliseconds: 10 seconds to read and 15 seconds to connect.
                con.setReadTimeout(10000);
                con.setConnectTimeout(15000);
                con.setRequestMethod("POST");
                con.setDoInput(true);
                // Output must be enabled before getOutputStream, or the POST body cannot be
                // written.
                con.setDoOutput(true);
                // Create and add params to POST request
                String query = new QueryBuilder(getActivity()).addParam("username", params.getUsername())
                        .addParam("password", params.getPassword())
                        .addParam("password_repeat", params.getPasswordRepeat())
                        .addParam("email", params.getEmail())
                        .addParam("email_repeat", params.getEmailRepeat())
                        .addParam("birthyear", params.getBirthyear())
                        .addParam("faction", params.getFaction())
                        .addParam("homeplanet", params.getHomeplanet())
                        .addParam("agb", params.getAGB())
                        .addParam("lang", app.getSelectedLanguage())
                        .addParam("ref", params.getRef())
                        .addParam("reg_code", params.getReg_code())
                        .addParam("g-recaptcha-response", captchaResponse)
                        .buildQuery();

                // The body is written and closed before getResponseCode, which sends the request
                // and waits for the status line.
                OutputStream os = con.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                con.connect();

                // Send request
                int responseCode = con.getResponseCode();
                // Only status 200 is parsed; any other code is reported with the response content
                // in a toast.
                if (responseCode == 200) {
                    BufferedInputStream bis = new BufferedInputStream(con.getInputStream());

                    try {
                        InputStreamReader isr = new InputStreamReader(bis);
                        GsonBuilder builder = new GsonBuilder();
                        // Lets Gson parse date fields in the reply in the given pattern.
                        builder.setDateFormat("M/d/yy hh:mm a");
                        Gson gson = builder.create();
                        // Reads the JSON reply straight from the stream into the shared static
                        // field.
                        apiResult = gson.fromJson(isr, ApiResult.class);
                        // An empty body parses to null; it is an unreadable answer like any other.
                        if (apiResult == null) {
                            throw new JsonParseException("empty answer");
                        }

                        // Start Dialog
                        getActivity().runOnUiThread(() -> showResultDialog());
                    } catch (Exception e) {
                        // Catches malformed JSON as well as the empty-answer exception above; the
                        // finally block disconnects on both the success and the failure path.
                        Log.e("HegaRegisterTask", "Failed to parse JSON due to: " + e);
                        showToast("Registration failed. Please check your app version. Its not up to date!");
                        return false;
                    } finally {
                        con.disconnect();
                    }
                } else {
                    Log.e("HegaRegisterTask", "Error. Server responded with status code: " + responseCode);
                    // An exception thrown while reading the content here is handled by the outer
                    // catch below.
                    String message = String.valueOf(con.getContent());
                    showToast("Registration failed. Server result: " + message + ".");
                    return false;
                }
            } catch (Exception e) {
                // Covers URL, connection and write errors, and anything thrown while handling a
                // non-200 response.
                Log.e("HegaRegisterTask", "Failed to send HTTP POST request due to: " + e);
                showToast("Registration failed. Check your Connection or/and your input infodata is incorrect.");
                return false;
            }

            // indicate sucess to onPostExecute
            return true;
        }

        /**
         * Toasts must be shown on the UI thread, so the message is posted there. A detached
         * fragment has no activity, and the resulting NullPointerException is logged instead of
         * crashing the background thread.
         */
        protected void showToast(String message) {
            try {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(getActivity(), message,
                                Toast.LENGTH_LONG).show();
                    }
                });
            } catch (NullPointerException e) {
                Log.e("HegaRegisterTask", "No activity for error toast: " + e, e);
            }
        }

        /**
         * Hides the loading indicator only while the activity is still present and not finishing,
         * then clears registerTask so that launchRegisterTask accepts a new attempt.
         */
        protected void finishTask(Boolean result) {
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.setLoadingVisible(false);
            }

            registerTask = null;
        }

        /**
         * Runs instead of onPostExecute when the task is cancelled, and only hides the loading
         * indicator.
         */
        protected void onCancelled() {
            MainActivity activity = (MainActivity) getActivity();
            activity.setLoadingVisible(false);
        }

        /**
         * Runs on the UI thread after doInBackground, whether it returned true or false.
         */
        protected void onPostExecute(final Boolean result) {
           finishTask(result);
        }
    }

}
