/*
 * Robolectric tests of the expert directory and the 技术能人 grid item, each starting from a logged-in
 * home screen. One follows an expert from the grid list to the detail screen and checks that
 * confirming the call dialog starts a dial intent. Another has the technician account create and
 * then edit its own profile, reading the server's stored technology record after each save. The
 * last checks what the same grid items open for other roles. The technology helper finds the
 * stored record by its nested user id.
 */
package com.melvoto.yantai.market;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.expertlistactivity.ExpertDetailActivity;
import com.melvoto.yantai.activity.expertlistactivity.ExpertListActivity;
import com.melvoto.yantai.activity.firstactivity.MainActivity;
import com.melvoto.yantai.activity.firsttabactivity.AddTepersonActivity;
import com.melvoto.yantai.activity.firsttabactivity.EditTepersonActivity;
import com.melvoto.yantai.activity.firsttabactivity.TepersonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The expert directory, and the technicians with a 技术能人's own profile. */
@RunWith(RobolectricTestRunner.class)
public class ExpertTest extends MarketTest {

    @Test
    public void expertDetailShowsContactsAndCallsTheExpert() {
        // For a farmer the warning stays hidden; the last test shows an admin sees it.
        ExpertListActivity experts = open(ExpertListActivity.class, fromGrid("farmer", "专家集"));
        assertEquals(View.GONE, experts.findViewById(R.id.tv_warn).getVisibility());
        AdapterView<?> grid = experts.findViewById(R.id.gv_gridview);
        await(() -> rows(grid).contains("刘建华"));
        tap(grid, "刘建华");
        ExpertDetailActivity detail = open(ExpertDetailActivity.class, next(experts));
        TextView phone = detail.findViewById(R.id.tv_phone);
        // Waiting on the WeChat field means the detail data has arrived before the other fields
        // are read.
        await(() -> "liujh".contentEquals(((TextView) detail.findViewById(R.id.tv_wechat)).getText()));
        assertEquals("省级专家", ((TextView) detail.findViewById(R.id.tv_zjjb)).getText().toString());
        phone.performClick();
        clickInDialog("确定");
        // The call intent is read only after the dialog's 确定, the step the test expects to start
        // the call.
        Intent call = next(detail);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000001", call.getDataString());
    }

    @Test
    public void technicianAddsOwnProfileThenEditsIt() {
        MainActivity main = home("tech");
        tapGrid(main, "技术能人");
        // The grid item opens a list dialog; 基础信息 starts the add form while the account has no
        // profile, and the edit form once it has one, as the second half shows.
        pick("基础信息");
        AddTepersonActivity add = open(AddTepersonActivity.class, started(main));
        // pickArea clicks the province, city, county and town rows in order, each opening the list
        // the next name is chosen from; with four names the village row is left alone.
        pickArea(add, "山东省", "烟台市", "栖霞市", "翠屏街道");
        type(add, R.id.et_name, "周技术");
        pick(add, R.id.rl_sex, "男");
        type(add, R.id.et_age, "34");
        pick(add, R.id.rl_type, "病虫害");
        type(add, R.id.et_phonenumber, "13800000007");
        type(add, R.id.et_skill, "苹果病虫害防治");
        click(add, R.id.tv_right);
        // The form finishes itself after a successful save, and only then is the server record
        // read.
        await(add::isFinishing);
        assertEquals("苹果病虫害防治", technology().get("field").getAsString());

        // A fresh home screen for the second visit; this time the same choice must start the edit
        // form, and open fails otherwise because it compares the intent's component class.
        main = home("tech");
        tapGrid(main, "技术能人");
        pick("基础信息");
        EditTepersonActivity edit = open(EditTepersonActivity.class, started(main));
        // The edit form is prefilled from the saved profile, town included.
        assertEquals("翠屏街道", ((TextView) edit.findViewById(R.id.tv_town)).getText().toString());
        assertEquals("苹果病虫害防治", ((EditText) edit.findViewById(R.id.et_skill)).getText().toString());
        type(edit, R.id.et_skill, "苹果整形修剪");
        click(edit, R.id.tv_right);
        await(edit::isFinishing);
        assertEquals("苹果整形修剪", technology().get("field").getAsString());
    }

    @Test
    public void othersGetTheTechniciansMapAndAdminsTheExpertWarning() {
        TepersonActivity map = open(TepersonActivity.class, fromGrid("farmer", "技术能人"));
        // The shadow records the last URL loaded into the WebView, so this checks the farmer gets
        // the web map page.
        assertEquals("http://service.example:10086/yt_apple_bigdata/f/gxtapp/technologyMapAndroid",
                shadowOf((WebView) map.findViewById(R.id.webView)).getLastLoadedUrl());
        ExpertListActivity experts = open(ExpertListActivity.class, fromGrid("admin", "专家集"));
        assertEquals(View.VISIBLE, experts.findViewById(R.id.tv_warn).getVisibility());
    }

    /** The technician record of the 技术能人 account (user u07). */
    private static JsonObject technology() {
        // Filters the stored technology records by nested user.id and takes the first; get throws
        // NoSuchElementException when none matches, failing the test.
        return server.records("technology").stream().filter(t -> "u07".equals(t.getAsJsonObject("user").get("id").getAsString())).findFirst().get();
    }
}
