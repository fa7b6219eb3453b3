/*
 * Unity host activity that lets each lifecycle, configuration and activity-result callback run in
 * the superclass first, then forwards it to the UniWebView AndroidPlugin singleton. Helper methods
 * check launcher apps by label, open a community page or store listing by view intent, read an ID
 * from a content provider, test the OpenGL ES level, and set or read the clipboard. Clipboard work
 * is posted to the main looper. ClipboardGetText blocks its caller on a latch until the posted
 * read finishes, and gets the result through the clipboardText field.
 */
package com.lorroza.sangokushirush;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.ClipboardManager;
import android.util.Log;

import com.onevcat.uniwebview.AndroidPlugin;
import com.unity3d.player.UnityPlayerActivity;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public class SangokushirushMainActivity extends UnityPlayerActivity
{
    /**
     * Written by the main-looper runnable in ClipboardGetText and read by the waiting caller; it
     * is reset to "" at the start of each read, so a clipboard without text yields "".
     */
    String clipboardText = "";

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Log.d(LogHelper.LOG_TAG_UNITY, "SangokushirushMainActivity onCreate called!");
        AndroidPlugin.getInstance().onCreate();
    }

    protected void onPause()
    {
        super.onPause();
        Log.d(LogHelper.LOG_TAG_UNITY, "SangokushirushMainActivity onPause called!");
        AndroidPlugin.getInstance().onPause();
    }

    protected void onResume()
    {
        super.onResume();
        Log.d(LogHelper.LOG_TAG_UNITY, "SangokushirushMainActivity onResume called!");
        AndroidPlugin.getInstance().onResume();
    }

    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        Log.d(LogHelper.LOG_TAG_UNITY, "SangokushirushMainActivity onConfigurationChanged called!");
        AndroidPlugin.getInstance().onConfigurationChanged(newConfig);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(LogHelper.LOG_TAG_UNITY, "SangokushirushMainActivity onActivityResult called!");
        AndroidPlugin.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Log.d(LogHelper.LOG_TAG_UNITY, "AndroidNativeBridge::onNewIntent");
    }

    public void setContext(Context context){

    }

    /**
     * Without a super call, pressing back only logs and never finishes the activity.
     */
    public void onBackPressed()
    {
        Log.d(LogHelper.LOG_TAG_UNITY, "SangokushirushMainActivity onBackPressed called!");
    }

    /**
     * Returns true at the first launcher entry whose application label contains appName; matching
     * is case-sensitive and on labels, not package names, so an empty appName matches any entry
     * and an empty list gives false.
     */
    public boolean IsSetupPackage(String appName)
    {
        Log.d(LogHelper.LOG_TAG_UNITY, "FindSetupPackage called!");
        Log.d(LogHelper.LOG_TAG_UNITY, appName);

        PackageManager packageManager = getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Only ACTION_MAIN activities in CATEGORY_LAUNCHER are listed, so installed apps without a
        // launcher entry are never found.
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(mainIntent, 0);

        boolean IsFind = false;
        for(ResolveInfo resolveInfo : resolveInfoList)
        {
            Log.d(LogHelper.LOG_TAG_UNITY,  resolveInfo.activityInfo.applicationInfo.loadLabel(packageManager).toString());
            if(resolveInfo.activityInfo.applicationInfo.loadLabel(packageManager).toString().contains(appName)==true)
            {
                IsFind = true;
                break;
            }
        }
        return IsFind;
    }

    private static final String LOBI_GAMEPAGE_ID = "sangokushirush";

    /**
     * Uses the custom-scheme URI when the fixed package has a launch intent, and the https page
     * otherwise; either way %s is filled with LOBI_GAMEPAGE_ID and the result is opened with
     * ACTION_VIEW.
     */
    public static void openOfficialCommunity(Context context) {
        // Null here means that package is not installed or has no launcher activity, which selects
        // the web fallback.
        Intent lobiIntent = context.getPackageManager().getLaunchIntentForPackage("com.kayac.nakamap");
        String prefix = null;

        if (lobiIntent == null) {
            prefix = "https://web.lobi.co/game/%s?backScheme=sangokushirush://lorroza";
        } else {
            prefix = "lobi://game_community?gameId=%s&backScheme=sangokushirush://lorroza";
        }

        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(prefix, LOBI_GAMEPAGE_ID))));
    }

    public void GoPlayStore(String PackageName)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // startActivity throws ActivityNotFoundException if no installed app handles market URIs.
        intent.setData(Uri.parse("market://details?id=" + PackageName));
        startActivity(intent);
    }

    private static final String ID_KEY = "android_id";
    private static final Uri URI = Uri.parse("content://com.google.android.gsf.gservices");

    /**
     * Passes "android_id" as the selection argument and reads column index 1; returns null when
     * there is no cursor, no row, fewer than two columns, or a non-numeric value.
     */
    static String GetAndroidId(Context context) {
        Log.i(LogHelper.LOG_TAG_UNITY, "GetAndroidId In");
        String ret = null;
        String[] params = {ID_KEY};
        Cursor c = context.getContentResolver().query(URI, null, null, params, null);
        if (c == null) {
            return ret;
        }
        try {
            if (c.moveToFirst() && c.getColumnCount() >= 2) {
                try {
                    Log.i(LogHelper.LOG_TAG_UNITY, "GetAndroidID() : " + Long.toHexString(Long.parseLong(c.getString(1))));
                    // Parses the value as a decimal long and returns it in lowercase hex, e.g.
                    // "255" gives "ff" and "-1" gives "ffffffffffffffff".
                    ret = Long.toHexString(Long.parseLong(c.getString(1)));	//long을 hex로 변환하여 리턴
                } catch (NumberFormatException e) {

                }
            }
        } finally {
            // Closes the cursor on every path once the query has returned one, including after a
            // parse failure.
            c.close();
        }
        return ret;
    }

    /**
     * reqGlEsVersion keeps the major version in its upper 16 bits, so 0x30000 (3.0) passes while
     * exactly 0x20000 (2.0) returns false.
     */
    public boolean IsSupportedOpengles3_0() {
        ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        if (configurationInfo.reqGlEsVersion > 0x20000) {
            Log.d(LogHelper.LOG_TAG_UNITY, "This device support OpenGL ES 3.0.");
            return true;
        } else {
            Log.d(LogHelper.LOG_TAG_UNITY, "This device is not support OpenGL ES 3.0.");
            return false;
        }
    }


    /**
     * Returns before the posted write runs, so the clipboard may not hold the text yet when this
     * method returns.
     */
    public void ClipboardSetText(final String text) {
        Log.d(LogHelper.LOG_TAG_UNITY,"Set Text is = " + text);
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // UI 수정 작업 가능
                ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(text);
            }
        }, 0);
    }

    /**
     * Must not be called on the main thread: the posted runnable needs that thread while await
     * blocks it, so the latch would never reach zero.
     */
    public String ClipboardGetText() {
        clipboardText = "";
        final CountDownLatch read = new CountDownLatch(1);

        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // UI 수정 작업 가능
                ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);

                // When the clipboard holds no text, the field keeps the "" set at the start.
                if(ClipboardHasText() == true)
                {
                    clipboardText = clipboard.getText().toString();
                }
                // countDown runs whether or not text was found, so await returns once the runnable
                // has finished.
                read.countDown();
            }
        }, 0);
        try {
            // The read runs on the main looper; the caller, Unity's thread, waits for it.
            read.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag and falls through, returning whatever the field holds,
            // possibly "" if the read had not run.
            Thread.currentThread().interrupt();
        }

        Log.d(LogHelper.LOG_TAG_UNITY,"Get Text is = " + clipboardText);
        return clipboardText;
    }

    /**
     * ClipboardGetText calls this on the main looper so that getText is read only when the
     * clipboard holds text.
     */
    boolean ClipboardHasText() {
        ClipboardManager clipboard = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.hasText();
    }
}
