/*
 * Drives the activities end to end under Robolectric against the local Portal HTTP server, which
 * is started once for the whole class. Volley answers arrive from background threads as posts to
 * the main looper, so waitFor keeps idling that looper until a condition holds. The other helpers
 * set the saved code, log in, wait for the next started activity or click the first grid cell.
 * Portal binds each code to the first mac that uses it in a static map that lasts for the run, so
 * every test reusing a code must send the same device ID.
 */
package com.app.vitamio.stream;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Robolectric.setupActivity;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.VideoView;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Portal.main returns once the server is started, and the server keeps answering on its own
     * threads for every test.
     */
    @BeforeClass
    public static void startPortal() throws Exception {
        example.portal.Portal.main(new String[0]);
    }

    /**
     * Runs at most 200 rounds of idling plus a 25 ms sleep, so about five seconds pass before the
     * final assert fails.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(getApplication());
    }

    static void save(String code) {
        // commit writes synchronously, so an activity built right after this reads the new code.
        prefs().edit().putString("storedName", code).commit();
    }

    static String next(Activity a) throws InterruptedException {
        // peek is used while waiting so that the intent is not consumed until the line below takes
        // it.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity().getComponent().getShortClassName();
    }

    static MainActivity login(String code) {
        MainActivity main = setupActivity(MainActivity.class);
        ((EditText) main.findViewById(R.id.code)).setText(code);
        main.findViewById(R.id.main_login).performClick();
        return main;
    }

    static Intent tapFirst(Activity a) throws InterruptedException {
        GridView g = a.findViewById(R.id.gridViewv);
        waitFor(() -> g.getAdapter() != null);
        // getView with a null convertView inflates a fresh cell tagged with the first item's id,
        // which the click listener reads.
        g.performItemClick(g.getAdapter().getView(0, null, g), 0, 0);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void startPutsBackTheSavedCode() {
        save("1234");
        assertEquals("1234", ((EditText) setupActivity(MainActivity.class).findViewById(R.id.code)).getText().toString());
    }

    @Test
    public void loginOpensCategoryOrShowsWhyOrAsksForNetwork() throws Exception {
        // Portal accepts 1234 on login, so the next activity is Category and the code is expected
        // to be saved.
        assertEquals(".Category", next(login("1234")));
        assertEquals("1234", prefs().getString("storedName", ""));
        // 0000 is not among Portal's codes, so its check answers "Unknown code" and no activity
        // may start.
        MainActivity main = login("0000");
        waitFor(() -> "Unknown code".equals(getTextOfLatestToast()));
        assertNull(shadowOf(main).getNextStartedActivity());
        login("");
        waitFor(() -> "Please enter your code".equals(getTextOfLatestToast()));
        // The failed 0000 login is expected to have replaced the saved code, while the empty one
        // must not have.
        assertEquals("0000", prefs().getString("storedName", ""));
        shadowOf(getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        login("1234");
        // This toast is asserted without waiting, so it is expected synchronously, before any
        // request.
        assertEquals("please connect your phone", getTextOfLatestToast());
    }

    @Test
    public void linkButtonViewsItsAddress() {
        MainActivity main = setupActivity(MainActivity.class);
        main.findViewById(R.id.skype).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("skype:examplestream?chat", view.getDataString());
    }

    @Test
    public void categoriesThenChannelsThenPlay() throws Exception {
        // 5678 is used only in this test, so its first request binds it to this device's ID.
        save("5678");
        Intent channels = tapFirst(setupActivity(Category.class));
        // Portal's first category has id "1".
        assertEquals("1", channels.getStringExtra("id"));
        Intent play = tapFirst(buildActivity(VideoList.class, channels).setup().get());
        // The first channel of category 1 is numbered "1" + "0" + "1" = 101, and its address
        // carries the code and the mac; the mac is matched loosely with .+.
        assertTrue(play.getStringExtra("url").matches("http://www.portal.example:25461/live/5678/.+/101.ts"));
    }

    @Test
    public void noCodeOrErrorItemReturnsToMain() throws Exception {
        // No code is saved yet in this test, so Portal answers "Please enter your code" as an
        // error item.
        Intent channels = new Intent().putExtra("id", "9");
        assertEquals(".MainActivity", next(buildActivity(VideoList.class, channels).setup().get()));
        save("0000");
        assertEquals(".MainActivity", next(setupActivity(Category.class)));
        assertEquals("Unknown code", getTextOfLatestToast());
        save("1234");
        // 1234 is valid, but id 9 matches no category, so no channel items are built and Portal
        // answers "No such category".
        assertEquals(".MainActivity", next(buildActivity(VideoList.class, channels).setup().get()));
        assertEquals("No such category", getTextOfLatestToast());
    }

    @Test
    public void playsTheUrlFullScreenInLandscapeOrToastsWithout() {
        // The "+land" qualifier puts the activity in a landscape configuration before it is built.
        RuntimeEnvironment.setQualifiers("+land");
        Activity live = buildActivity(LiveStreamingActivity.class, new Intent().putExtra("url", "http://x/1.ts")).setup().get();
        VideoView video = live.findViewById(R.id.surface_view);
        assertEquals("http://x/1.ts", shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
        assertTrue((live.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // An empty url is expected to skip playback and show a toast instead.
        buildActivity(LiveStreamingActivity.class, new Intent().putExtra("url", "")).setup();
        assertEquals("Please set the video path for your media file", getTextOfLatestToast());
    }
}
