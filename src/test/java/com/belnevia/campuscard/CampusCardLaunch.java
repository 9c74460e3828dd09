/*
 * Helpers shared by the Robolectric tests. startServer runs CampusCardServer and writes the
 * settings the screens read, and launch takes an activity through its lifecycle. waitFor polls
 * while letting the request thread and the main looper progress. text flattens a screen into one
 * string for comparison.
 */
package com.belnevia.campuscard;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.*;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.CampusCardServer;

// The start: the stub server, the host app's settings, then the main screen under Robolectric.
@RunWith(RobolectricTestRunner.class)
public class CampusCardLaunch {

    static HttpServer server;

    static void startServer(int port) throws Exception {
        // Port 0 lets the system pick a free port; the real port is read back for SERVER_URL.
        server = CampusCardServer.start(port, Path.of("stubs/card.txt"));
        // commit writes synchronously, so the settings exist before any activity reads them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("USER_NAME", "林悦").putString("USER_PHOTO", "file://" + new File("stubs/photo.png").getAbsolutePath())
                .putString("SERVER_URL", "http://localhost:" + server.getAddress().getPort()).commit();
    }

    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setClass fixes the target, so intents taken from getNextStartedActivity can be launched;
        // setup runs the activity from create through resume.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    static void waitFor(BooleanSupplier condition) throws Exception {
        // Runs at most 500 rounds, each a 10 ms sleep for the request thread plus 10 ms of
        // main-looper time for its posted callback. That allows about five seconds before the
        // final assertion fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
        assertTrue(condition.getAsBoolean());
    }

    static String text(Activity activity) {
        return text(activity.getWindow().getDecorView());
    }

    // What a view shows, its children's texts in order; a record a line.
    static String text(View view) {
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            // Children of the main content layout are separated by newlines, and all other
            // children by spaces.
            text += (view.getId() == unnamed.R.id.campus_card_main_content_layout ? "\n" : " ") + text(((ViewGroup) view).getChildAt(i));
        }
        // A view that is not VISIBLE contributes nothing, its children included. Example: texts "a
        // " and "b" give "a  b", which is collapsed to "a b".
        return view.getVisibility() == View.VISIBLE ? text.trim().replaceAll(" +", " ") : "";
    }

    static CampusCardMainActivity open(String title) throws Exception {
        CampusCardMainActivity activity = launch(CampusCardMainActivity.class, new Intent().putExtra("NATIVE_APP_NAME", title));
        // Returns once the loading text is gone, whether the load succeeded or failed.
        waitFor(() -> !text(activity).contains("加载中"));
        return activity;
    }

    @Test
    public void launch() throws Exception {
        startServer(0);
        Activity activity = open("我的校园卡");
        // Two seconds of looper time let the count-up animations finish before printing.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        System.out.println(text(activity));
        server.stop(0);
    }
}
