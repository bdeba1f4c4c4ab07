package com.melvoto.yantai.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.yantai.AppTest;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.MainActivity;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.fragment.TalkFragment;
import com.melvoto.yantai.utils.OkgosUtils;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What the chat tests share: the 对话 tab, its lists, and friends and groups made beforehand. */
public abstract class TalkTest extends AppTest {
    final List<ActivityController<?>> open = new ArrayList<>();
    MainActivity main;

    /**
     * Destroys what the test opened, which ends the screens' polling threads; their last tick and
     * its reply are let through here, before the session goes.
     */
    @After
    public void close() {
        for (ActivityController<?> c : open) c.pause().stop().destroy();
        settle(1500);
    }

    /** Runs the main looper for this long, for replies that show nothing. */
    static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        await(() -> System.currentTimeMillis() > end);
    }

    <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        open.add(c);
        return c.get();
    }

    /** Opens the screen that was started last, which must be of this class. */
    <T extends Activity> T open(Class<T> cls) {
        Intent intent = next(main);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return open(cls, intent);
    }

    /** Logs in, opens Main and its 对话 tab; returns the tab's page of this class. */
    <T extends Fragment> T talk(String account, Class<T> page) {
        main = open(MainActivity.class, login(account));
        main.findViewById(R.id.rb_talk).performClick();
        await(() -> true);
        for (Fragment f : talk().getChildFragmentManager().getFragments()) if (page.isInstance(f)) return page.cast(f);
        throw new AssertionError("no " + page);
    }

    TalkFragment talk() {
        return (TalkFragment) main.getSupportFragmentManager().findFragmentById(R.id.layout_content);
    }

    static ListView list(Activity a) {
        return a.findViewById(R.id.lv_listview);
    }

    static ListView list(Fragment f) {
        return f.getView().findViewById(R.id.lv_listview);
    }

    /** The texts that the rows of this list show in the view with this id. */
    static List<String> rows(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView text = row(list, i).findViewById(id);
            texts.add(text == null ? null : String.valueOf(text.getText()));
        }
        return texts;
    }

    static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /** Clicks the row whose view with this id shows this text. */
    static void tap(ListView list, int id, String text) {
        int i = rows(list, id).indexOf(text);
        assertTrue(text, i >= 0);
        shadowOf(list).performItemClick(i);
    }

    /** Waits for the row that shows this text on a tab page, taps it and opens the screen it starts. */
    <T extends Activity> T enter(Fragment page, String text, Class<T> cls) {
        await(() -> rows(list(page), R.id.tv_name).contains(text));
        tap(list(page), R.id.tv_name, text);
        return open(cls);
    }

    /** Sends a request with the session of the user logged in last; returns the reply's message. */
    static String post(String path, String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) map.put(keyValues[i], keyValues[i + 1]);
        String[] reply = new String[1];
        OkgosUtils.getInstance().getData(path, map, SaveBean.class, new OkGoListener<SaveBean>() {
            @Override
            public void onResponse(SaveBean bean) {
                reply[0] = bean.message;
            }
        });
        await(() -> reply[0] != null);
        return reply[0];
    }

    /** Sends a request as from, then accepts it as the one who answers it. */
    static void accepted(String from, String type, String to, String answerer) {
        login(from);
        post("a/invatation/save", "type", type, "accepter.userId", to);
        login(answerer);
        String id = null;
        for (JsonObject x : server.records("invatation")) {
            if ("0".equals(x.get("status").getAsString()) && to.equals(x.getAsJsonObject("accepter").get("userId").getAsString())) id = x.get("id").getAsString();
        }
        post("a/invatation/update", "id", id, "status", "1");
    }

    /** A group that owner makes and member joins. */
    static void group(String owner, String name, String member) {
        login(owner);
        accepted(member, "1", post("a/groupInfo/save", "name", name), owner);
    }
}
