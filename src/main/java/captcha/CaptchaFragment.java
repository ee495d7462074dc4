/*
 * Shows a one-click captcha image fetched from the server and reports where the user touched it.
 * init must supply the base URL and command sender before onCreateView runs. onCreateView then
 * starts a background POST carrying a random token, decodes the reply into the image view and
 * closes the loading spinner. Each touch is scaled into a fixed 24000 by 18000 space and sent as a
 * command string with the same token, so the click can be matched to the image. setOverlayView
 * must be called before any touch or refresh, since both hide that overlay directly.
 */
package captcha;

import app.resources.ColorIds;
import app.resources.LayoutIds;
import app.resources.ViewIds;

import app.ui.QueryBuilder;
import app.ui.StringCallback;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import de.garritra.android.view.activity.GameActivity;

import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

public class CaptchaFragment extends Fragment {

    private String baseUrl;
    private StringCallback commandSender;
    private ImageView captchaView;
    private ProgressDialog progressDialog;
    private View overlayView;

    /**
     * One token per fragment instance: it is posted with the image request and appended to every
     * click command.
     */
    private String captchaToken = UUID.randomUUID().toString();
    private Button refreshButton;

    @Override
    public void onPause() {
        super.onPause();
        // The spinner is closed on pause as well as on destroy, so it is not left showing over a
        // paused screen.
        dismissProgress();
    }

    public void sendClick(float x, float y) {
        // A touch at the far edge maps to 24000 * 0.01 = 240, so sent x values run from 0 to 240
        // and y values from 0 to 180, whatever the view size.
        int width = 24000;
        int height = 18000;

        // Views may only be changed on the UI thread, so hiding the overlay is posted there;
        // getActivity() is null once the fragment is detached.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                overlayView.setVisibility(View.GONE);
            }
        });

        // Divided as floats, so the scale keeps its fraction. Example: view width 1080 gives
        // 24000 / 1080 = 22.2, times 0.01 = 0.222, so a touch at x = 541 sends 120.
        float widthPercentage = (width / (float) captchaView.getWidth()) * 0.01f;
        float heightPercentage = (height / (float) captchaView.getHeight()) * 0.01f;

        // Command format is "oneclickcaptcha,x,y,token"; the int casts truncate the scaled
        // coordinates toward zero.
        commandSender.onResult("oneclickcaptcha," + (int) (x * widthPercentage) + "," + (int) (y * heightPercentage) + "," + captchaToken);
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Clearing the field makes repeated calls from pause, destroy and the finished download
        // harmless.
        progressDialog = null;
    }

    public void setOverlayView(View overlayView) {
        this.overlayView = overlayView;
    }


    public void init(String baseUrl, StringCallback commandSender) {
        this.baseUrl = baseUrl;
        this.commandSender = commandSender;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.captchaFragment, container, false);

        captchaView = view.findViewById(ViewIds.captchaImage);

        // Every touch event this listener receives sends a click; returning false leaves the event
        // unconsumed.
        captchaView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();
                sendClick(x, y);
                return false;
            }

        });

        // The spinner appears as soon as the view is built and is closed by showCaptcha when the
        // download ends, whether or not it succeeded.
        progressDialog = new ProgressDialog(getActivity(), ColorIds.progressDialogTheme);
        progressDialog.setMessage("Loading...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();

        //button
        refreshButton = view.findViewById(ViewIds.captchaButton);

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentActivity activity = getActivity();
                // Inside a GameActivity the refresh is handed to its captcha timer; elsewhere the
                // button only closes the spinner and hides the overlay.
                if (activity instanceof GameActivity) {
                    ((GameActivity) activity).resetCaptchaTimer();
                } else {
                    dismissProgress();
                    overlayView.setVisibility(View.GONE);
                }
            }
        });

        CaptchaDownloader task = new CaptchaDownloader(captchaView);
        // The path is appended to baseUrl as is, so baseUrl must already end with a slash.
        task.execute(baseUrl + "dynreq.php?a=api&args=oneclickcaptcha");

        return view;
    }

    private class CaptchaDownloader extends AsyncTask<String, Integer, Bitmap> {

        private final String TAG = CaptchaDownloader.class.getSimpleName();
        ImageView imageView;

        public CaptchaDownloader(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // Runs on a background thread; onPostExecute then runs on the UI thread, where the
            // bitmap can be set on the view.
            return downloadCaptcha(params);
        }

        @Override
        protected void onPostExecute(Bitmap captchaBitmap) {
            showCaptcha(captchaBitmap);
        }


        protected Bitmap downloadCaptcha(String... links) {
            // Any exception, such as a malformed URL, a timeout or an I/O error, is logged and
            // leaves the bitmap null.
            int status = 0;
            String urlStr = links[0];
            Bitmap captchaBitmap = null;

            try {
                URL urlReq = new URL(urlStr);
                HttpURLConnection conn = (HttpURLConnection) urlReq.openConnection();
                conn.setReadTimeout(10000 /*milliseconds*/);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // The form body carries the captcha token plus whatever QueryBuilder adds for the
                // activity.
                String query = new QueryBuilder(getActivity())
                        .addParam("captchatoken", captchaToken)
                        .buildQuery();


                // The body must be written before getInputStream is called, because reading the
                // input sends the request.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();

                // For response codes of 400 and above getInputStream throws, so those failures
                // land in the catch block rather than the else branch.
                InputStream in = conn.getInputStream();
                status = conn.getResponseCode();
                if (status == HttpURLConnection.HTTP_OK) {
                    Log.i(TAG, "Reading captcha from server");
                    // decodeStream returns null when the bytes are not a decodable image, which
                    // showCaptcha treats like a failed download.
                    captchaBitmap = BitmapFactory.decodeStream(in);

                } else { // there was an HTTP communication error
                    Log.e(TAG, "Error html status code: " + status);
                }
                conn.disconnect();
            } catch (Exception e) {
                Log.e(TAG, "Error downloading captcha from server: " + e.getMessage(), e);
                e.printStackTrace();
            }

            return captchaBitmap;
        }

        protected void showCaptcha(Bitmap captchaBitmap) {
            // A null bitmap leaves the current image in place; the spinner is closed in either
            // case.
            if (captchaBitmap != null) {
                imageView.setImageBitmap(captchaBitmap);
            }
            dismissProgress();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgress();
    }

}
