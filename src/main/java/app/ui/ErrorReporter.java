/*
 * Queues error reports and posts them one at a time as a form to the host of the session's login
 * galaxy. report appends to a FIFO ArrayDeque and calls sendNext, which starts a ReportSendTask
 * only when none is running. When that task finishes, onResult clears reportSender and calls
 * sendNext again, so the queue drains in order. A report whose send fails is not retried. Queue
 * and reportSender have no locking, so report and sendNext need to run on the main thread, where
 * onPostExecute also runs.
 */
package app.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import de.garritra.android.HegaApplication;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.Queue;

public class ErrorReporter {
    private static final String TAG = "c";
    private Activity activity;
    private HegaApplication app;
    private Queue reportQueue;
    /**
     * Non-null while a send is in flight; this is what limits sending to one report at a time.
     */
    private ReportSendTask reportSender = null;

    public class ErrorReport {
        private String type;
        private String message;

        public ErrorReport(String type, String message) {
            this.type = type;
            this.message = message;
        }

        public String getMessage() {
            return this.message;
        }

        public String getType() {
            return this.type;
        }
    }

    public class ReportSendTask extends AsyncTask<String, Void, Boolean> {
        private ErrorReport report;

        ReportSendTask(ErrorReport errorReport) {
            this.report = errorReport;
        }

        @Override
        protected void onCancelled() {
        }

        protected void onResult(Boolean sent) {
            // Cleared before sendNext, which would otherwise see a running task and return false;
            // the result itself is ignored, so a failed report is dropped.
            ErrorReporter.this.reportSender = null;
            ErrorReporter.this.sendNext();
        }

        @Override
        protected void onPostExecute(Boolean sent) {
            onResult(sent);
        }

        @Override
        protected Boolean doInBackground(String... urls) {
            return sendReport(urls);
        }

        protected Boolean sendReport(String... urls) {
            HttpURLConnection httpURLConnection = null;
            try {
                // urls[0] is the host base and the path is appended directly, so the base must end
                // with a slash: base X/ gives X/dynreq.php?a=api&args=errorreport.
                httpURLConnection = (HttpURLConnection) new URL(urls[0] + "dynreq.php?a=api&args=errorreport").openConnection();
                // Waits up to 15 s to connect and 10 s per read.
                httpURLConnection.setReadTimeout(10000);
                httpURLConnection.setConnectTimeout(15000);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                // time is in Unix seconds: 12345678 ms divided by 1000 gives 12345.
                String buildQuery = new QueryBuilder(ErrorReporter.this.activity).addParam("type", this.report.getType()).addParam("time", String.valueOf(System.currentTimeMillis() / 1000)).addParam("message", this.report.getMessage()).buildQuery();
                OutputStream outputStream = httpURLConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                bufferedWriter.write(buildQuery);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();
                httpURLConnection.connect();
                int responseCode = httpURLConnection.getResponseCode();
                // Only status 200 counts as sent; any other code, including another 2xx, returns
                // false.
                if (responseCode != 200) {
                    Log.e("ErrorReportHandler", "Error. Server responded with status code: " + responseCode);
                    return false;
                }
                Log.i("ErrorReportHandler", "Error Report successfully send.");
                return true;
            } catch (Exception e) {
                Log.e("ErrorReportHandler", "Failed to send HTTP POST request due to: " + e.getLocalizedMessage(), e);
                return false;
            } finally {
                if (httpURLConnection != null) {
                    // Runs on the success, error and exception paths alike.
                    httpURLConnection.disconnect();
                }
            }
        }
    }

    public ErrorReporter(Activity activity) {
        this.activity = activity;
        this.app = (HegaApplication) activity.getApplicationContext();
        this.reportQueue = new ArrayDeque();
    }

    public void report(String type, String message) {
        Log.i(TAG, "Received new Error Report");
        this.reportQueue.add(new ErrorReport(type, message));
        sendNext();
    }

    public boolean sendNext() {
        // One report at a time; the rest stay queued until the running one is done
        if (this.reportSender != null) {
            return false;
        }
        // poll returns null on an empty queue, which ends the chain of sends.
        ErrorReport errorReport = (ErrorReport) this.reportQueue.poll();
        if (errorReport == null) {
            return false;
        }
        String[] hosts = new String[1];
        int galaxy = this.app.getSessionLoginGalaxy();
        // The base is looked up at send time, so a report goes to the host of the galaxy logged in
        // when it is sent, not when it was queued.
        hosts[0] = this.app.getGalaxyHosts().get(galaxy);
        Log.i(TAG, "Sending small error report to server");
        this.reportSender = new ReportSendTask(errorReport);
        // execute hands hosts to doInBackground as urls.
        this.reportSender.execute(hosts);
        return true;
    }
}
