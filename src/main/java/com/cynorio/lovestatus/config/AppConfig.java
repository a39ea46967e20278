/*
 * Holds process-wide helpers behind one lazily created instance: screen size and the application
 * context captured by initialize, and video files kept in a folder under external storage named by
 * the header string resource. It also stores counter and API version values in a private
 * preferences file named after the app, and keeps one progress dialog for showProgress and
 * dismissProgress. It adds network checks, toasts and a Volley retry policy. Every file method
 * reads context, so initialize must have run first.
 */
package com.cynorio.lovestatus.config;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.cynorio.punjabistatus.R;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class AppConfig {

    private static AppConfig instance;
    private ProgressDialog progressDialog;

    /**
     * Stays null until initialize. The directory and file methods dereference it.
     */
    private Context context = null;
    private int screenWidth;
    private int screenHeight;

    /**
     * Kept only in memory, so it is lost when the process ends, unlike the counter preference.
     */
    private String cacheKey;

    private AppConfig() {
    }

    /**
     * Created on first call with no context. ApplicationClass.onCreate then supplies one through
     * initialize.
     */
    public static AppConfig getInstance() {
        if (instance == null)
            instance = new AppConfig();
        return instance;
    }

    private static boolean isExternalStorageMounted() {
        String state = android.os.Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    private static boolean isExternalStorageReadOnly() {
        String state = android.os.Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    /**
     * Reads the persisted "counter" preference, which is 0 if never set. It is separate from the
     * in-memory string returned by getCacheKey().
     */
    public int getCounter(Context context) {
        SharedPreferences myPrefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        return myPrefs.getInt("counter", 0);
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public int getApiVersion(Context context) {
        SharedPreferences myPrefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        // Returns 2 when setApiVersion has never been called.
        return myPrefs.getInt("apiVersion", 2);
    }


    /**
     * Creates the folder if it is missing. The mkdirs result is not checked, so the returned File
     * may not exist.
     */
    public File getVideoDirectory() {
        String root = Environment.getExternalStorageDirectory().toString();
        File direct = new File(root + File.separator + context.getResources().getString(R.string.header));
        if (!direct.exists()) {
            direct.mkdirs();
        }
        return direct;
    }

    public int getScreenHeight() {
        return screenHeight;
    }


    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * Builds the path in the same folder as getVideoDirectory and creates the folder as needed.
     * The named file itself is not created.
     */
    public File getVideoFile(String name) {
        String root = Environment.getExternalStorageDirectory().toString();
        File direct = new File(root + File.separator + context.getResources().getString(R.string.header));
        if (!direct.exists()) {
            direct.mkdirs();
        }
        return new File(direct, name);
    }

    /**
     * Returns a new map on each call with three fixed request fields, so callers may add to it.
     */
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        params.put("tag", "videos");
        params.put("swag", "CategoryAdapter");
        params.put("category", "Punjabi");
        return params;
    }


    /**
     * Package-private, and called from ApplicationClass.onCreate. It records the display size in
     * pixels at that moment, e.g. 1080 and 1920, and later rotation does not update it.
     */
    void initialize(Context ctx) {
        this.context = ctx;
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;

    }


    public boolean videoFileExists(String name) {

        // Returns false early only when storage is mounted read-only. Other unmounted states still
        // fall through to the file check.
        if (!isExternalStorageMounted()) {

            if (isExternalStorageReadOnly()) {
                return false;
            }

        }

        String root = Environment.getExternalStorageDirectory().toString();
        File direct = new File(root + File.separator + context.getResources().getString(R.string.header));
        if (!direct.exists()) {
            direct.mkdirs();
        }


        File file = new File(direct, name);
        return file.exists();
    }

    public boolean isNetworkAvailable(Context context, boolean showMessage) {


        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Counts as connected only when an active network exists and reports both connected and
        // available.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected() && activeNetwork.isAvailable();
        if (!isConnected && showMessage)
            showToast(context, context.getString(R.string.internet_error));

        return isConnected;
    }

    public void logError(Exception e) {
    }

    public void logMessage(String tag, String message) {
    }

    public void dismissProgress() {
        // Reaches only the dialog most recently created by showProgress.
        if ((progressDialog != null) && progressDialog.isShowing()) {
            progressDialog.dismiss();

        }
    }

    public final void showProgress(Context context, String msg) {
        // Each call builds a new dialog and replaces the field. The dialog cannot be cancelled by
        // the user, so dismissProgress has to close it.
        progressDialog = new ProgressDialog(context);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
    }


    /**
     * Returns false when the file could not be written; the failure also goes to logError.
     */
    public boolean saveFile(byte[] arr, String name) {

        String root = Environment.getExternalStorageDirectory().toString();
        File direct = new File(root + File.separator + context.getResources().getString(R.string.header));
        // Unlike the read paths, mkdirs is called unconditionally, which does nothing when the
        // folder exists.
        direct.mkdirs();


        File file = new File(direct, name);

        // An existing file of the same name is truncated and overwritten. The stream is closed
        // even when the write fails.
        try (FileOutputStream fOut = new FileOutputStream(file)) {
            fOut.write(arr);
            fOut.flush();
        } catch (Exception e) {
            logError(e);
            return false;
        }
        return true;


    }

    public boolean saveVideo(byte[] arr, String fileName, String name) {


        // The fileName argument is ignored and the file is always name plus ".mp4", e.g. "song" writes
        // song.mp4.
        fileName = name + ".mp4";


        String root = Environment.getExternalStorageDirectory().toString();
        File direct = new File(root + File.separator + context.getResources().getString(R.string.header));
        direct.mkdirs();


        File file = new File(direct, fileName);

        try (FileOutputStream fOut = new FileOutputStream(file)) {
            fOut.write(arr);
            fOut.flush();
        } catch (Exception e) {
            logError(e);
            return false;
        }
        return true;


    }


    /**
     * Written asynchronously with apply() and read back by getCounter(Context).
     */
    public void setCounter(Context context, int counter) {
        SharedPreferences myPrefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = myPrefs.edit();

        prefsEditor.putInt("counter", counter);

        prefsEditor.apply();
    }

    /**
     * Replaces the in-memory key. Nothing here persists it.
     */
    public void setCacheKey(String key) {
        cacheKey = key;
    }

    /**
     * Written with apply(), so getApiVersion in the same process sees the new value right away.
     */
    public void setApiVersion(Context context, int apiVersion) {
        SharedPreferences myPrefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = myPrefs.edit();
        prefsEditor.putInt("apiVersion", apiVersion);

        prefsEditor.apply();
    }

    public final void applyRetryPolicy(Request stringRequest) {
        // Volley's policy here means a 100000 ms timeout and one retry, with the timeout grown by
        // the 1.0 multiplier, to 200000 ms for the retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1.0f));

    }


    public void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
