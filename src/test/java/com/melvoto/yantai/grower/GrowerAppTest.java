package com.melvoto.yantai.grower;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.melvoto.yantai.AppTest;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.AddGrowersBaseMessageActivity;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.AddGrowersMessageActivity;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.AddMessageActivity;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.AddPeopleActivity;
import com.melvoto.yantai.homemasifragment.PeopleTabFragment;
import com.melvoto.yantai.utils.IPickerActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import server.ReplacementServer;

/** Helpers of the grower-collection tests: each test starts from the seed data on a fresh server. */
public abstract class GrowerAppTest extends AppTest {
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void freshServer() throws IOException {
        server.stop();
        server = ReplacementServer.start(0);
        startServer();
    }

    /** Destroys what the test opened, so no screen of it still listens on the EventBus. */
    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        settle();
        return c.get();
    }

    /** Opens the screen that from started last, which must be of class cls. */
    protected <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent intent = next(from);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return open(cls, intent);
    }

    /** The user comes back to a screen (onRestart, onResume) after the one above it closed. */
    protected void back(Activity activity) {
        for (ActivityController<?> c : opened) {
            if (c.get() == activity) {
                c.pause().stop().restart().start().resume();
            }
        }
        settle();
    }

    protected static void tap(Activity activity, int id) {
        click(activity, id);
        settle();
    }

    protected static void tap(View root, int id) {
        root.findViewById(id).performClick();
        settle();
    }

    /** Taps a picker row and chooses text in the list it opens. */
    protected static void pick(Activity activity, int id, String text) {
        tap(activity, id);
        choose(text);
        settle();
    }

    protected static void pick(View root, int id, String text) {
        tap(root, id);
        choose(text);
        settle();
    }

    /** Taps a photo slot and picks a new picture file in the image picker; returns its bytes. */
    protected String photo(Activity activity, int id) throws IOException {
        tap(activity, id);
        IPickerActivity picker = follow(activity, IPickerActivity.class);
        File file = new File(activity.getCacheDir(), "photo" + System.nanoTime() + ".jpg");
        String content = "picture " + file.getName();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes());
        }
        shadowOf(picker).receiveResult(next(picker), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        settle();
        return content;
    }

    /** What the server serves under an uploaded path. */
    protected static String served(String path) throws IOException {
        try (InputStream in = new URL("http://server.example:10086" + path).openStream()) {
            return new String(in.readAllBytes());
        }
    }

    /** The view of the fragment of this class in the activity (the tab editors hold several). */
    protected static View tab(Activity activity, Class<? extends Fragment> cls) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** The texts of the rows a list shows (none while it is hidden). */
    protected static String rows(ListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; list.isShown() && i < list.getAdapter().getCount(); i++) {
            texts(list.getAdapter().getView(i, null, list), b.append('|'));
        }
        return b.toString();
    }

    private static void texts(View v, StringBuilder b) {
        if (v instanceof TextView) {
            b.append(((TextView) v).getText()).append(' ');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), b);
            }
        }
    }

    /** Taps row i of a list and chooses text in the 修改/删除 menu it opens. */
    protected static void row(ListView list, int i, String text) {
        shadowOf(list).performItemClick(i);
        choose(text);
        settle();
    }

    protected static JsonObject only(String collection) {
        List<JsonObject> l = server.records(collection);
        assertEquals(collection, 1, l.size());
        return l.get(0);
    }

    /**
     * A grower household registered as a farmer does it: base info (county through the area picker),
     * then grower info; returns the base-info screen's successor for the caller to go on from.
     */
    protected AddMessageActivity register(String name, String idCard) {
        Intent intent = new Intent().putExtra("userType", "farmer");
        AddGrowersBaseMessageActivity base = open(AddGrowersBaseMessageActivity.class, intent);
        fillBase(base, name, idCard);
        tap(base, R.id.tv_right);
        AddGrowersMessageActivity grower = follow(base, AddGrowersMessageActivity.class);
        type(grower, R.id.et_money, "1500");
        type(grower, R.id.et_ggarea, "12");
        tap(grower, R.id.tv_right);
        return follow(grower, AddMessageActivity.class);
    }

    /** Adds a household member in the 家庭人口 tab of home; returns the tab's list. */
    protected ListView addMember(Activity home, String name) {
        View people = tab(home, PeopleTabFragment.class);
        tap(people, R.id.btn_send);
        AddPeopleActivity person = follow(home, AddPeopleActivity.class);
        type(person, R.id.et_name, name);
        pick(person, R.id.rl_sex, "女");
        pick(person, R.id.rl_edu, "小学");
        tap(person, R.id.rl_year);
        clickInDialog("确定");
        pick(person, R.id.rl_labour, "否");
        tap(person, R.id.tv_right);
        back(home);
        return people.findViewById(R.id.lv_listview);
    }

    protected static void fillBase(Activity base, String name, String idCard) {
        pick(base, R.id.rl_provience, "山东省");
        pick(base, R.id.rl_city, "烟台市");
        pick(base, R.id.rl_county, "栖霞市");
        type(base, R.id.et_name, name);
        pick(base, R.id.rl_sex, "男");
        type(base, R.id.et_idcard, idCard);
        type(base, R.id.et_address, "东院头村8号");
        type(base, R.id.et_phonenumber, "13900000002");
        pick(base, R.id.rl_edu, "初中");
    }
}
