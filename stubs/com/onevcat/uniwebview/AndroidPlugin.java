/*
 * Stand-in for the Android side of the UniWebView plug-in, written from the game activity's calls.
 * It shows no web view; it keeps what the activity forwarded to it, so that the forwards can be seen.
 */
package com.onevcat.uniwebview;

import android.content.Intent;
import android.content.res.Configuration;

public class AndroidPlugin
{
    private static final AndroidPlugin instance = new AndroidPlugin();

    public boolean created;
    public boolean paused;
    public Configuration configuration;
    public int requestCode;
    public int resultCode;
    public Intent data;

    public static AndroidPlugin getInstance()
    {
        return instance;
    }

    public void onCreate()
    {
        created = true;
    }

    public void onPause()
    {
        paused = true;
    }

    public void onResume()
    {
        paused = false;
    }

    public void onConfigurationChanged(Configuration newConfig)
    {
        configuration = newConfig;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }
}
