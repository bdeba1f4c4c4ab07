package com.melvoto.yantai.trade;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melvoto.yantai.AppTest;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.MainActivity;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.utils.IPickerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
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

    /** Chooses the text in the list dialog that shows it, once a reply has opened that dialog. */
    static void chooseWhenShown(String text) {
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && find(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), text) != null);
        choose(text);
    }

    /** Waits until the activity starts another one and returns its intent. */
    static Intent opened(Activity a) {
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return next(a);
    }

    /**
     * Waits until an activity of this class is started and returns its intent; the queue of started
     * activities is shared by all activities, so earlier ones that no test opened are passed over.
     */
    static Intent opened(Activity a, Class<? extends Activity> cls) {
        Intent[] found = new Intent[1];
        await(() -> {
            Intent i;
            while (found[0] == null && (i = next(a)) != null) {
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Lets delayed messages of the main looper run (search boxes wait a second). */
    static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The texts of the view with this id in every row the list shows. */
    static String rows(ListView list, int id) {
        StringBuilder b = new StringBuilder();
        for (View v = list; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getVisibility() != View.VISIBLE) {
                return ""; // an empty reply hides the list and leaves the old rows in it
            }
        }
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

    /** Logs in through the screens, shows the home page and taps this item of its menu grid. */
    static MainActivity grid(String account, String title) {
        Intent home = login(account);
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // what an earlier session left is read again on the new start
        app.setAdmin(null);
        app.setUserInfoId(null);
        MainActivity main = start(MainActivity.class, home);
        await(() -> app.getAdmin() != null && (app.getUserInfoId() != null || app.getAdmin().contains("管理员")));
        GridView grid = main.findViewById(R.id.gv_gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            if (find(item, title) != null) {
                grid.performItemClick(item, i, i);
                return main;
            }
        }
        throw new AssertionError("no " + title);
    }

    /** Answers the image picker that the activity opened with a picture file made here. */
    static void answerPicker(Activity a) throws IOException {
        IPickerActivity picker = Robolectric.buildActivity(IPickerActivity.class, opened(a)).setup().get();
        File f = new File(picker.getCacheDir(), "logo" + System.nanoTime() + ".png");
        Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity.IntentForResult get = shadowOf(picker).getNextStartedActivityForResult();
        shadowOf(picker).receiveResult(get.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    static String str(JsonObject o, String path) {
        com.google.gson.JsonElement e = o;
        for (String k : path.split("\\.")) {
            e = e != null && e.isJsonObject() ? e.getAsJsonObject().get(k) : null;
        }
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }
}
