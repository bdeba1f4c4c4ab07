package com.melvoto.yantai.collect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvoto.yantai.AppTest;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firsttabactivity.OtherActivity;
import com.melvoto.yantai.application.MyApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** Helpers of the 其他采集 job tests: forms with list dialogs, lists, the server's records. */
public abstract class CollectTest extends AppTest {
    static final Map<Activity, ActivityController<? extends Activity>> SCREENS = new HashMap<>();
    /** The list that added() opened. */
    Activity list;

    /** Logs in and opens 其他采集 with the role that the home grid hands on. */
    static OtherActivity other(String account, String role) {
        login(account);
        return start(OtherActivity.class, new Intent().putExtra("roleNames", role));
    }

    /** Starts the screen that from started next (waiting for it), as the system would. */
    static Activity follow(Activity from) {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent i = next(from);
        try {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(
                    Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup();
            SCREENS.put(c.get(), c);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static Activity open(Activity from, int id) {
        click(from, id);
        return follow(from);
    }

    /** Clicks the view and chooses the text in the list dialog it opens (after the reply that fills it). */
    static void pick(Activity a, int id, String text) {
        Dialog before = ShadowDialog.getLatestDialog();
        click(a, id);
        menu(before, text);
    }

    /** Waits for a list dialog other than before and chooses the text in it. */
    static void menu(Dialog before, String text) {
        await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        choose(text);
    }

    /** 山东省 烟台市 栖霞市 in the area rows of a form. */
    static void area(Activity a) {
        pick(a, R.id.rl_provience, "山东省");
        pick(a, R.id.rl_city, "烟台市");
        pick(a, R.id.rl_county, "栖霞市");
    }

    static int seq;

    /** An ID-card number of the right form that no test used before. */
    static String idCard() {
        return String.format("37068619800101%03d1", ++seq);
    }

    /** The base-info form (person of the record): area, name, sex, ID card, address, phone. */
    static void person(Activity a, String name) {
        area(a);
        type(a, R.id.et_name, name);
        pick(a, R.id.rl_sex, "男");
        type(a, R.id.et_idcard, idCard());
        type(a, R.id.et_address, "庄园街道");
        type(a, R.id.et_phonenumber, "13900000011");
    }

    /** The company-info form (activity_addcompanymessage): area, name, address, rating, licence. */
    static void company(Activity a, String name) {
        area(a);
        type(a, R.id.et_companyname, name);
        type(a, R.id.et_address, "庄园街道1号");
        pick(a, R.id.rl_rate, "AAA级");
        type(a, R.id.et_license, "91370600000000001X");
    }

    /** A person of the type with the company "name公司", as the add screens save them; answers the person's id. */
    static String seed(String type, String name) throws IOException {
        String user = post("a/userInfo/save", "type", type, "name", name, "sex", "男", "idCard", idCard(),
                "address", "庄园街道", "mobile", "13900000011", "area.id", "37068601");
        post("a/gxtapp/adcompany/save", "userInfo.id", user, "enterpriseName", name + "公司", "address", "庄园街道1号",
                "rating.label", "AAA级", "businessLicenseNo", "91370600000000001X", "area.id", "37068601", "area.remarks", "山东省烟台市栖霞市庄园街道", "companyType", type);
        return user;
    }

    /**
     * As admin: 其他采集, the list of the row, 添加, then the base-info and the company-info forms filled and
     * saved; answers the screen that follows them.
     */
    Activity added(int row, String name, String companyName) {
        list = open(other("admin", "管理员"), row);
        Activity base = open(list, R.id.btn_add);
        person(base, name);
        Activity firm = open(base, R.id.tv_right);
        company(firm, companyName);
        return open(firm, R.id.tv_right);
    }

    /** Deletes the first row of the list through its menu and the confirmation, and waits until it is gone. */
    static void delete(Activity a) {
        row(a, 0, "删除");
        clickInDialog("确定");
        await(() -> rows(a).isEmpty());
    }

    /** Saves the form with its 保存 and waits until it has closed. */
    static void save(Activity a) {
        settle();
        click(a, R.id.tv_right);
        try {
            await(a::isFinishing);
        } catch (AssertionError e) {
            throw new AssertionError("not saved: " + toast());
        }
    }

    /** Opens a row's editor through its menu, waits until the field shows the saved value, and saves it unchanged. */
    static void resave(Activity list, String menu, int field, String value) {
        row(list, 0, menu);
        Activity edit = follow(list);
        await(() -> value.contentEquals(((TextView) edit.findViewById(field)).getText()));
        save(edit);
    }

    /** Opens the date dialog of the view and takes the date it shows (today). */
    static void date(Activity a, int id) {
        click(a, id);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row of the list and chooses the text in the menu it opens. */
    static void row(Activity a, int position, String text) {
        ListView lv = a.findViewById(R.id.lv_listview);
        await(() -> lv.getAdapter().getCount() > position);
        shadowOf(lv).performItemClick(position);
        choose(text);
    }

    /** Types in the search box of a list and waits out the pause after which the list reloads. */
    static void search(Activity a, String text) {
        type(a, R.id.et_search, text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** Waits until the list shows the text. */
    static void shows(Activity a, String text) {
        try {
            await(() -> rows(a).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("no " + text + " in: " + rows(a));
        }
    }

    /** The texts the list shows, "" when the list is hidden. */
    static String rows(Activity a) {
        ListView lv = a.findViewById(R.id.lv_listview);
        StringBuilder b = new StringBuilder();
        if (lv.isShown()) {
            for (int i = 0; i < lv.getAdapter().getCount(); i++) texts(lv.getAdapter().getView(i, null, lv), b);
        }
        return b.toString();
    }

    static void texts(View v, StringBuilder b) {
        if (v instanceof TextView) b.append(((TextView) v).getText()).append(' ');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), b);
    }

    /** Comes back to a screen as the system does after the one above it finished. */
    static void back(Activity a) {
        SCREENS.get(a).pause().stop().restart().resume();
    }

    /** The newest record of the collection that passes the test, or null. */
    static JsonObject record(String coll, Predicate<JsonObject> p) {
        List<JsonObject> l = server.records(coll);
        JsonObject found = null;
        for (JsonObject o : l) if (p.test(o)) found = o;
        return found;
    }

    static String s(JsonObject o, String path) {
        com.google.gson.JsonElement e = o;
        for (String k : path.split("\\.")) e = e == null || !e.isJsonObject() ? null : e.getAsJsonObject().get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** Posts to the server with the session of the app (to set up a record) and answers its message. */
    static String post(String path, String... kv) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/bigdata/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Cookie", ((MyApplication) RuntimeEnvironment.getApplication()).getCookie());
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            b.append(i == 0 ? "" : "&").append(URLEncoder.encode(kv[i], StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
        }
        c.getOutputStream().write(b.toString().getBytes(StandardCharsets.UTF_8));
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8))
                .getAsJsonObject().get("message").getAsString();
    }
}
