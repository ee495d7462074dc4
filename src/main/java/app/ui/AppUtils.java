/*
 * Static helpers shared by the UI layer: projecting synced resource amounts forward in time,
 * formatting dates and numbers for the device locale, building page and script URLs, mapping codes
 * to label drawables, reading the app's own version data, and tracking flags in the private
 * preferences file "firststart". isFirstStart and saveJavascriptVersion both use that preferences
 * file and write only when the stored value changes. As a result, the first call after install or
 * after a version change sees the old value, and later calls see the new one. The other methods
 * keep no state between calls.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.util.SparseArray;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;

import app.resources.DrawableIds;
import de.garritra.android.model.game.SyncData;
import de.garritra.android.model.game.SyncDataResData;
import de.garritra.android.model.game.SyncDataResDataProd;
import de.garritra.android.model.main.InfoStatParams;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Declared abstract so it cannot be instantiated; every member is static.
 */
public abstract class AppUtils {
    private static final String TAG = "q";

    /**
     * Returns a map from resource id to an estimated current amount, extrapolated from the synced
     * snapshot by the seconds since syncData.getTime(). That time is compared with
     * System.currentTimeMillis(), so it must be in milliseconds. Ids below 3 and id 5 grow
     * linearly at their real hourly production, and every other id keeps its synced value.
     * resvalue must have an entry at every key of resdata and at index 3, or get throws. Example:
     * synced 1000, prodReal 3600, 90 s elapsed gives 1000 + (3600 / 3600.0) * 90 = 1090.
     */
    public static SparseArray projectResources(SyncData syncData)
    {
        long nowTimestamp = System.currentTimeMillis();

        List<Double> resvalue = syncData.getResvalue();
        Map<Integer,SyncDataResData> resData = syncData.getResdata();

        // Integer division truncates to whole seconds. A sync time later than now gives a negative
        // difference and projects amounts downward.
        long timestampDiffInSeconds = (nowTimestamp - syncData.getTime())/1000;

        SparseArray newResources = new SparseArray();

        for(Map.Entry<Integer, SyncDataResData> item : resData.entrySet()) {
            SyncDataResDataProd resProd = item.getValue().getProd();
            int id = item.getKey();

            if(id<3) //projected with the hourly production since the sync time
            {
                newResources.put(id, resvalue.get(id) + (resProd.getProdReal() / 3600.0) * timestampDiffInSeconds);
            }
            else if(id  == 5)
            {
                newResources.put(id, resvalue.get(id) + (resProd.getProdReal() / 3600.0) * timestampDiffInSeconds);
            }
            else //all other resources keep their synced value
            {
                newResources.put(id, resvalue.get(id));
            }
        }

        //resource 3 always keeps its synced value
        newResources.put(3, resvalue.get(3));

        return newResources;
    }

    public static String getBaseUrl(String urlString) throws MalformedURLException
    {
        URL url = new URL(urlString);
        return url.getProtocol() + "://" + url.getAuthority() + url.getFile().substring(0, url.getFile().lastIndexOf('/'));
    }

    private static String getLanguage()
    {
        Locale current = Locale.getDefault();
        return current.getLanguage();
    }

    /**
     * timestamp is in seconds and is multiplied by 1000 for Date. dateType 1 gives weekday plus
     * date, 2 gives time only, and any other value gives date plus time, all in the device's
     * default time zone. Example: dateType 2 with timestamp 0 in a UTC+1 zone gives 01:00.
     */
    public static String formatDate(long timestamp, int dateType)
    {
        DateFormat dateFormat;

        TimeZone timeZone = Calendar.getInstance().getTimeZone();

        switch (dateType)
        {
            case 1:
                dateFormat = new SimpleDateFormat("EEEE, dd.MM.yyyy", Locale.getDefault());
                break;
            case 2:
                dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                break;
            default:
                dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault());
        }

        dateFormat.setTimeZone(timeZone);

        return dateFormat.format(new Date(timestamp*1000));
    }

    /**
     * Labels each entry by its 1-based position and name, so the third entry named X becomes "G3:
     * X". Every element must be an InfoStatParams, or the cast throws ClassCastException. The
     * platform spinner layouts make the adapter suitable for a Spinner.
     */
    public static ArrayAdapter createGalaxyAdapter(Activity activity, List galaxyInfos)
    {
        List galaxies = new ArrayList();

        for (int i = 0; i < galaxyInfos.size(); i++) {
            String key = "G"+(i+1)+": ";
            String val = ((InfoStatParams)galaxyInfos.get(i)).getName();
            galaxies.add(key + val);
        }

        ArrayAdapter galaxyAdapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_item, galaxies);
        galaxyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        return galaxyAdapter;
    }

    /**
     * Groups digits with commas using US rules, then swaps the commas for dots when the default
     * language is German, e.g. 1234567 becomes 1.234.567. %,d accepts only integral types
     * (Integer, Long, Short, Byte, BigInteger); any other argument throws
     * IllegalFormatConversionException.
     */
    public static String formatNumber(Object number)
    {
        if(getLanguage().equals("de"))
        {
            return String.format(Locale.US, "%,d", number).replace(',','.');
        }
        else
        {
            return String.format(Locale.US, "%,d", number);
        }
    }

    public static String buildAnchorUrl(String baseUrl, String anchor)
    {
        return buildLoadSiteUrl(baseUrl, anchor, null);
    }

    /**
     * Without js, returns baseUrl#anchor, and a null anchor there becomes the text "null". With
     * js, returns a javascript: URL calling loadsite on the current element, with the quoted
     * anchor (or the page variable pagenow when anchor is null) and then the quoted js. Example:
     * anchor "a", js "b" gives javascript:$(this).loadsite('a', 'b');.
     */
    public static String buildLoadSiteUrl(String baseUrl, String anchor, String js)
    {
        if(js==null)
        {
            return baseUrl+"#"+anchor;
        }
        else
        {
            String call = "javascript:$(this).loadsite(";
            call += (anchor!=null) ? "'"+anchor+"'" : "pagenow";
            call += ", '"+js+"');";
            return call;
        }
    }

    /**
     * Each listed code has its own label drawable. Any unlisted code, such as 0, 8 or 13, falls
     * back to label_default.
     */
    public static int getLabelId(int ciId)
    {
        switch (ciId)
        {
            case 98:
                return DrawableIds.label_98;
            case 99:
                return DrawableIds.label_99;
            case 999:
                return DrawableIds.label_999;
            case 1:
                return DrawableIds.label_1;
            case 2:
                return DrawableIds.label_2;
            case 3:
                return DrawableIds.label_3;
            case 4:
                return DrawableIds.label_4;
            case 5:
                return DrawableIds.label_5;
            case 6:
                return DrawableIds.label_6;
            case 7:
                return DrawableIds.label_7;
            case 9:
                return DrawableIds.label_9;
            case 10:
                return DrawableIds.label_10;
            case 11:
                return DrawableIds.label_11;
            case 12:
                return DrawableIds.label_12;
            default:
                return DrawableIds.label_default;
        }
    }

    /**
     * Returns true only when "is_first" is absent or true, and stores false in the same call, so
     * later calls return false while the preference remains. apply() writes to disk asynchronously
     * but updates the in-memory preferences at once, so an immediate second call already sees
     * false.
     */
    public static boolean isFirstStart(Context context) {

        boolean firstStart;
        SharedPreferences preferences = context.getSharedPreferences("firststart",
                Context.MODE_PRIVATE);
        firstStart = preferences.getBoolean("is_first", true);
        if (firstStart) {
            // first time
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("is_first", false);
            editor.apply();
        }
        return firstStart;
    }

    /**
     * Returns the manifest versionName of this app's own package, or "unknown" if the package
     * manager cannot find it.
     */
    public static String getVersionName(Activity activity)
    {
        String versionName = "unknown";
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Cant get version name information: "+e.getLocalizedMessage(), e);
        }

        return versionName;
    }

    /**
     * Package-private because only same-package code needs it; QueryBuilder sends the result as
     * the appversion parameter. Returns 0 if the package lookup fails.
     */
    static int getVersionCode(Activity activity)
    {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Cant get version code information: "+e.getLocalizedMessage(), e);
        }

        return versionCode;
    }

    /**
     * Stores version under "system_javascript_update" in the same "firststart" preferences and
     * returns the previously stored value, which is 0 if none was stored. The write is skipped
     * when old and new match. Example: stored 5, called with 7, stores 7 and returns 5; a second
     * call with 7 returns 7.
     */
    public static long saveJavascriptVersion(Context context, long version)
    {
        long oldVersion;
        SharedPreferences preferences = context.getSharedPreferences("firststart",
                Context.MODE_PRIVATE);
        oldVersion = preferences.getLong("system_javascript_update", 0);

        if (oldVersion!=version) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("system_javascript_update", version);
            editor.apply();
        }
        return oldVersion;
    }

    /**
     * Parses the markup and returns only its text, with tags dropped and entities decoded. From
     * API 24 the call passes the legacy mode flag, because the one-argument fromHtml is deprecated
     * there.
     */
    public static String stripHtml(String html) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString()
                : Html.fromHtml(html).toString();
    }

    /**
     * Hides the soft keyboard using the focused view's window token, or a null token when nothing
     * has focus. HIDE_NOT_ALWAYS leaves a keyboard that the user opened explicitly. Does nothing
     * if the input method service is unavailable.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if(inputManager!=null){
            // check if no view has focus:
            if(activity.getCurrentFocus()==null)
            {
                inputManager.hideSoftInputFromWindow(null, InputMethodManager.HIDE_NOT_ALWAYS);
            }
            else
                inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
