package com.melvoto.yantai.trade;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melvoto.yantai.AppTest;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Helpers of the trade tests (brokers, cooperatives, cold stores). */
public abstract class TradeTest extends AppTest {

    /** Clicks a view that opens a list dialog (at once or after a reply) and chooses the text in it. */
    static void pick(Activity a, int id, String text) {
        pick(a.findViewById(id), text);
    }

    static void pick(View v, String text) {
        Dialog before = ShadowDialog.getLatestDialog();
        v.performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing());
        choose(text);
    }

    /** Waits until the activity starts another one and returns its intent. */
    static Intent opened(Activity a) {
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return next(a);
    }

    /** Lets delayed messages of the main looper run (search boxes wait a second). */
    static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The texts of the view with this id in every row the list's adapter shows. */
    static String rows(ListView list, int id) {
        StringBuilder b = new StringBuilder();
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            View row = a.getView(i, null, list);
            if (row != null && row.findViewById(id) != null) {
                b.append(((TextView) row.findViewById(id)).getText()).append(';');
            }
        }
        return b.toString();
    }

    /** The newest record of a collection whose field (a dotted path) has this value, or null. */
    static JsonObject record(String coll, String path, String value) {
        JsonObject found = null;
        for (JsonObject o : server.records(coll)) {
            if (value.equals(str(o, path))) {
                found = o;
            }
        }
        return found;
    }

    static String str(JsonObject o, String path) {
        com.google.gson.JsonElement e = o;
        for (String k : path.split("\\.")) {
            e = e != null && e.isJsonObject() ? e.getAsJsonObject().get(k) : null;
        }
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }
}
