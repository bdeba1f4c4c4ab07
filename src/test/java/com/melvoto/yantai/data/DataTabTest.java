package com.melvoto.yantai.data;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melvoto.yantai.AppTest;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.MainActivity;
import com.melvoto.yantai.application.MyApplication;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the price and data tab tests: list rows, taps on rows and grid items, dialogs. */
public abstract class DataTabTest extends AppTest {

    /** Logs in, waits for the home page to learn the role, and shows the 数据 tab. */
    static MainActivity dataTab(String account) {
        MainActivity main = start(MainActivity.class, login(account));
        await(() -> ((MyApplication) main.getApplication()).getAdmin() != null);
        main.findViewById(R.id.rb_data).performClick();
        await(() -> main.findViewById(R.id.gv_gridview) != null);
        return main;
    }

    /** Taps the data tab's grid entry with this title; returns the intent it started. */
    static Intent grid(MainActivity main, String title) {
        AdapterView<?> grid = main.findViewById(R.id.gv_gridview);
        tap(grid, title);
        return next(main);
    }

    static <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Comes back to the activity of this controller from the screen it opened. */
    static <T extends Activity> T back(ActivityController<T> c) {
        return c.pause().stop().restart().resume().get();
    }

    /** The texts of each row that the list's adapter shows, joined by spaces. */
    static List<String> rows(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            StringBuilder b = new StringBuilder();
            texts(list.getAdapter().getView(i, null, list), b);
            out.add(b.toString().trim());
        }
        return out;
    }

    static void texts(View v, StringBuilder b) {
        if (v instanceof TextView) {
            b.append(((TextView) v).getText()).append(' ');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), b);
            }
        }
    }

    static List<String> rows(Activity a) {
        return rows((ListView) a.findViewById(R.id.lv_listview));
    }

    /** Taps the first row of the activity's list that shows this text. */
    static void tap(AdapterView<?> list, String text) {
        List<String> r = rows(list);
        for (int i = 0; i < r.size(); i++) {
            if (r.get(i).contains(text)) {
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + r);
    }

    static void tap(Activity a, String text) {
        tap((AdapterView<?>) a.findViewById(R.id.lv_listview), text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String screen(Intent intent) {
        return intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    /** The newest record of the collection whose field has this value, or null. */
    static JsonObject record(String coll, String field, String value) {
        JsonObject found = null;
        for (JsonObject x : server.records(coll)) {
            if (x.has(field) && value.equals(x.get(field).getAsString())) {
                found = x;
            }
        }
        return found;
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }
}
