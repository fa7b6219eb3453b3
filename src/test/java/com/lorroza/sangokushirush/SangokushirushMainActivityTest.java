/*
 * Drives the game's main activity through its lifecycle in a simulated Android runtime and checks
 * what reaches the web-view plug-in, the clipboard, the package manager and the services settings
 * provider. Each test builds the activity through the controller, makes one call or lifecycle
 * move, and reads back the plug-in's recorded fields, the started intents or the system services.
 * The plug-in is one shared object for the whole run, so a test must reset or overwrite any field
 * it checks.
 */
package com.lorroza.sangokushirush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ConfigurationInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;

import com.google.android.gsf.GservicesProvider;
import com.onevcat.uniwebview.AndroidPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class SangokushirushMainActivityTest
{
    /**
     * JUnit makes a new test object for each test, so every test gets a fresh, not yet created
     * activity.
     */
    private final ActivityController<SangokushirushMainActivity> controller =
            Robolectric.buildActivity(SangokushirushMainActivity.class);
    /**
     * getInstance returns one static object, so values a previous test left in its fields are
     * still there.
     */
    private final AndroidPlugin plugin = AndroidPlugin.getInstance();

    @Test
    public void launch()
    {
        // Cleared first because an earlier test's setup may already have set it to true.
        plugin.created = false;
        SangokushirushMainActivity activity = controller.setup().get();
        assertEquals("com.lorroza.sangokushirush", activity.getPackageName());
        assertTrue(plugin.created);
    }

    @Test
    public void pauseAndResumeReachThePlugin()
    {
        // setup runs create, start and resume, so onResume clears any paused flag left by an
        // earlier test before the first assertion.
        controller.setup();
        assertFalse(plugin.paused);
        controller.pause();
        assertTrue(plugin.paused);
        controller.resume();
        assertFalse(plugin.paused);
    }

    @Test
    public void configurationChangeReachesThePluginWithoutRecreation()
    {
        SangokushirushMainActivity activity = controller.setup().get();
        Configuration landscape = new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        // The controller still holding the same object shows the activity was not recreated, so
        // the new orientation had to reach the plug-in through onConfigurationChanged.
        assertSame(activity, controller.get());
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, plugin.configuration.orientation);
    }

    @Test
    public void activityResultReachesThePlugin()
    {
        SangokushirushMainActivity activity = controller.setup().get();
        Intent request = new Intent(Intent.ACTION_PICK);
        Intent data = new Intent().putExtra("picked", 1);
        activity.startActivityForResult(request, 7);
        // The result is matched to the request started above, so request code 7 comes back along
        // with the data.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
        assertEquals(7, plugin.requestCode);
        assertEquals(Activity.RESULT_OK, plugin.resultCode);
        assertSame(data, plugin.data);
    }

    @Test
    public void returnLinkBecomesTheIntent()
    {
        SangokushirushMainActivity activity = controller.setup().get();
        Uri link = Uri.parse("sangokushirush://lorroza");
        controller.newIntent(new Intent(Intent.ACTION_VIEW, link));
        // The player activity's onNewIntent stores the new intent, so getIntent gives the link
        // rather than the launch intent.
        assertEquals(link, activity.getIntent().getData());
    }

    @Test
    public void backKeyIsSwallowed()
    {
        SangokushirushMainActivity activity = controller.setup().get();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    private static String androidIdFor(SangokushirushMainActivity activity, String value)
    {
        // Registers the provider under the authority that GetAndroidId queries; each query answers
        // only keys that were inserted.
        Robolectric.setupContentProvider(GservicesProvider.class, "com.google.android.gsf.gservices");
        if (value != null) {
            ContentValues setting = new ContentValues();
            setting.put("key", "android_id");
            setting.put("value", value);
            activity.getContentResolver().insert(Uri.parse("content://com.google.android.gsf.gservices"), setting);
        }
        return SangokushirushMainActivity.GetAndroidId(activity);
    }

    /**
     * The setting is stored as a decimal string and returned in hexadecimal, for example 255
     * becomes ff.
     */
    @Test
    public void androidIdIsGivenAsHex()
    {
        assertEquals("ff", androidIdFor(controller.setup().get(), "255"));
    }

    @Test
    public void androidIdIsNullWhenItCannotBeRead()
    {
        SangokushirushMainActivity activity = controller.setup().get();
        // This first call runs before any provider is registered, then an unparsable value and a
        // call that inserts nothing must also give null.
        assertNull(SangokushirushMainActivity.GetAndroidId(activity));
        assertNull(androidIdFor(activity, "not a number"));
        assertNull(androidIdFor(activity, null));
    }

    /** Runs a call as the game's scripts do, from their own thread, while the main looper runs. */
    private static void onGameThread(Runnable call) throws InterruptedException
    {
        Thread game = new Thread(call);
        game.start();
        // Idling the main looper between short joins lets any task the call posts to the main
        // thread run while the game thread waits, rather than stalling the join.
        while (game.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            game.join(10);
        }
        // Runs any task the call posted just before its thread ended.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void clipboardTextIsSetFromTheGameThread() throws InterruptedException
    {
        SangokushirushMainActivity activity = controller.setup().get();
        onGameThread(() -> activity.ClipboardSetText("hello"));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
        assertEquals("hello", clipboard.getText().toString());
    }

    @Test
    public void clipboardTextIsReadFromTheGameThread() throws InterruptedException
    {
        SangokushirushMainActivity activity = controller.setup().get();
        AtomicReference<String> text = new AtomicReference<>();
        onGameThread(() -> text.set(activity.ClipboardGetText()));
        // An empty clipboard reads back as an empty string, not null.
        assertEquals("", text.get());

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
        clipboard.setText("hello");
        onGameThread(() -> text.set(activity.ClipboardGetText()));
        assertEquals("hello", text.get());
    }

    /** Installs an app with one launcher activity, as the device would list it. */
    private static void installLauncherApp(Activity activity, String packageName, String label)
    {
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        // The label set here is the one the app lists under, and it is what IsSetupPackage matches
        // against.
        packages.addActivityIfNotPresent(main).applicationInfo.nonLocalizedLabel = label;
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Without this MAIN and LAUNCHER filter, the app would not turn up in a query for launcher
        // activities.
        packages.addIntentFilterForActivity(main, launcher);
    }

    @Test
    public void setupPackageIsFoundByPartOfItsLauncherLabel()
    {
        SangokushirushMainActivity activity = controller.setup().get();
        installLauncherApp(activity, "com.example.hub", "Community Hub");
        // The label "Community Hub" contains "Hub" but not "Chat".
        assertTrue(activity.IsSetupPackage("Hub"));
        assertFalse(activity.IsSetupPackage("Chat"));
    }

    @Test
    public void officialCommunityOpensTheAppWhenInstalledElseTheWebPage()
    {
        SangokushirushMainActivity activity = controller.setup().get();
        SangokushirushMainActivity.openOfficialCommunity(activity);
        // getNextStartedActivity removes the intent it returns, so the second assertion below sees
        // only the second start.
        assertEquals("https://web.lobi.co/game/sangokushirush?backScheme=sangokushirush://lorroza",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Once the community app's package is installed, the same call opens its own scheme, and
        // both links return through the game's scheme.
        installLauncherApp(activity, "com.kayac.nakamap", "Lobi");
        SangokushirushMainActivity.openOfficialCommunity(activity);
        assertEquals("lobi://game_community?gameId=sangokushirush&backScheme=sangokushirush://lorroza",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void playStoreOpensThePackagePage()
    {
        SangokushirushMainActivity activity = controller.setup().get();
        activity.GoPlayStore("com.example.game");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=com.example.game", opened.getDataString());
    }

    @Test
    public void openGlEs3IsSupportedAboveVersion2()
    {
        SangokushirushMainActivity activity = controller.setup().get();
        ConfigurationInfo gl = new ConfigurationInfo();
        shadowOf((ActivityManager) activity.getSystemService(Activity.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        // The upper 16 bits hold the major version, so 0x30000 means 3.0 and 0x20000 means 2.0;
        // the object is changed after it is handed to the shadow, and the check reads each new
        // value.
        gl.reqGlEsVersion = 0x30000;
        assertTrue(activity.IsSupportedOpengles3_0());
        gl.reqGlEsVersion = 0x20000;
        assertFalse(activity.IsSupportedOpengles3_0());
    }
}
