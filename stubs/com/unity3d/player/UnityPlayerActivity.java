/*
 * Stand-in for the Unity engine's player activity. The engine is not rebuilt here: this plain
 * activity has no renderer and no player view, only what the game's activity relies on.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;

public class UnityPlayerActivity extends Activity
{
    /**
     * Keeps the new intent, so that a returning link is what getIntent() gives.
     */
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        setIntent(intent);
    }
}
