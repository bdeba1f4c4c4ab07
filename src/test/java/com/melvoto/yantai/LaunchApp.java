/*
 * Starts the replacement server, routes the JVM's HTTP through it as a proxy and builds
 * SplashActivity. It then advances the main looper by three seconds so the splash can start its
 * successor, builds that activity from the recorded intent and prints the text of each visible
 * TextView in its window as an indented tree.
 */
package com.melvoto.yantai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvoto.yantai.activity.firstactivity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import server.ReplacementServer;

/**
 * Not a unit test (no *Test name): run by {@link Launch}. Starts the replacement server, points the
 * app's HTTP at it, then starts the app from SplashActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        // Port 0 asks for an ephemeral port; the chosen one is read back through server.port().
        ReplacementServer server = ReplacementServer.start(0);
        // Set before any activity starts, so the app's first requests already go through the
        // proxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.out.println("Replacement server on port " + server.port());
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("Launched " + splash.getClass().getSimpleName() + ", waiting out its delay");
        // idleFor advances the looper clock, so delayed messages up to 3 s run without real
        // waiting; the splash must start its successor within that time or next is null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The class is loaded by name from the intent's component, so whichever screen the splash
        // chose is the one built.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Now showing " + cls.getName());
        dump(activity.getWindow().getDecorView(), "");
    }

    private static void dump(View v, String indent) {
        // Skips views that are hidden or fully clipped, together with all their children.
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty texts are not printed.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                // Each level adds two spaces, so the output shows the nesting.
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
