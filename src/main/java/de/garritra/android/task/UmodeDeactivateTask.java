/*
 * Sends a POST request to switch off umode for a user and reports the numeric outcome to
 * MainActivity. deactivateUmode shows the loading indicator, writes uid, p and lang as the request
 * body built by QueryBuilder, and turns the JSON reply into an integer code. handleResult, on the
 * UI thread, shows that code and hides the indicator. A non-200 status, any exception or a
 * cancellation all produce 0 as the code.
 */
package de.garritra.android.task;

import app.ui.GsonProvider;
import app.ui.QueryBuilder;

import android.os.AsyncTask;
import android.util.Log;

import de.garritra.android.model.ApiResult;
import de.garritra.android.view.activity.MainActivity;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class UmodeDeactivateTask extends AsyncTask<String, Integer, Integer> {

    private static final String logTag = "j";

    private String userId;

    private String password;

    private String lang;

    private final WeakReference<MainActivity> activityRef;

    public UmodeDeactivateTask(
            final String userId,
            final String password,
            final String lang,
            final MainActivity activity
    ) {

        this.userId = userId;
        this.password = password;
        this.lang = lang;
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * Shows the loading indicator while the request runs; disableUmodeUi below hides it again.
     */
    private static void enableUmodeUi(MainActivity activity) {
        activity.setLoadingVisible(true);
    }

    private static void disableUmodeUi(MainActivity activity) {
        activity.setLoadingVisible(false);
    }

    protected Integer deactivateUmode(String... params) {
        HttpURLConnection conn = null;
        URL url;

        try {
            MainActivity activity = this.activityRef.get();

            // deactivateUmode runs on the background thread, so the view change has to be posted
            // to the UI thread.
            activity.runOnUiThread(() -> enableUmodeUi(activity));

            url = new URL(params[0] + "dynreq.php?a=api&args=umode-off");
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            QueryBuilder queryBuilder = new QueryBuilder(activity);
            String query = queryBuilder
                    .addParam("uid", this.userId)
                    .addParam("p", this.password)
                    .addParam("lang", this.lang)
                    .buildQuery();

            // The body is written and closed before connect(); with doOutput set, getOutputStream
            // already opens the connection, so the later connect() call has no further effect.
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(query);
            writer.flush();
            writer.close();
            os.close();

            conn.connect();

            // getResponseCode sends the written body and waits for the reply.
            int status = conn.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {
                Log.i(logTag, "Reading umode deactivation result ...");

                InputStream is = new BufferedInputStream(conn.getInputStream());
                InputStreamReader reader = new InputStreamReader(is);

                GsonProvider gsonProvider = GsonProvider.getInstance();

                ApiResult result = gsonProvider.getGson().fromJson(reader, ApiResult.class);

                Log.i(logTag, "Result was received successfully.");

                reader.close();
                is.close();

                // The error code takes precedence over the success code; e.g. error "3" with
                // success "1" returns 3. If both are null or not numeric, parseInt throws and the
                // catch leads to 0.
                String code = result.getError() != null ? result.getError() : result.getSuccess();

                return Integer.parseInt(code);
            } else {
                Log.e(logTag, "Error. Server responded with status code: " + status + ", URL=" + url.toString());
                return 0;
            }
        } catch (Exception ex) {
            // Does not return here; the exception path falls through to the final return 0 once
            // the connection is disconnected.
            Log.e(logTag, "Failed to send HTTP POST request due to: " + ex.getLocalizedMessage(), ex);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return 0;
    }

    protected void handleResult(Integer result) {
        MainActivity activity = this.activityRef.get();
        if (activity == null) {
            return;
        }

        Log.i(logTag, "Handle result of umode deactivation");

        // Receives 0 for every failure or cancellation, otherwise the code from the server's error
        // or success field.
        activity.showResultMessage(result);
        activity.runOnUiThread(() -> disableUmodeUi(activity));
    }

    @Override
    protected Integer doInBackground(String... strings) {
        return deactivateUmode(strings);
    }

    @Override
    protected void onCancelled() {
        handleResult(0);
    }

    @Override
    protected void onPostExecute(Integer result) {
        handleResult(result);
    }
}
