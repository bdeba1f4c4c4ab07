/*
 * Drives SaleListActivity for one cooperative through its two tabs, certifications
 * (IdentifyTabFragment) and sales (SelledTabFragment). Each step opens an add or edit screen from
 * the tab and fills and saves it. The list is paused while that screen is in front and resumed
 * once it finishes. The test then waits until the tab's rows show the change and checks the
 * server's record through record and str. Sales deletion is refused for the cooperative's own
 * login and succeeds after logging in as admin.
 */
package com.melvoto.yantai.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;

import androidx.fragment.app.Fragment;

import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.coperativactivity.AddIdentifyActivity;
import com.melvoto.yantai.activity.coperativactivity.AddSelledActivity;
import com.melvoto.yantai.activity.coperativactivity.SaleListActivity;
import com.melvoto.yantai.salefragment.IdentifyTabFragment;
import com.melvoto.yantai.salefragment.SelledTabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A cooperative's certifications and sales: list, add, edit, delete; adding after an edit starts empty. */
@RunWith(RobolectricTestRunner.class)
public class SaleListTest extends TradeTest {

    /** Opens the date dialog of the row, sets the year and confirms. */
    static void date(Activity a, int row, int year) {
        // The row's click must show the year dialog at once, since the latest dialog is read
        // without waiting. later(0) then runs the main-looper messages that are due now, which
        // include whatever the positive button posted.
        click(a, row);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) d.findViewById(R.id.np1)).setValue(year);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        later(0);
    }

    /**
     * The first fragment of the class that the support manager holds wins. If none is attached
     * yet, an AssertionError is thrown instead of returning null.
     */
    static View tab(SaleListActivity a, Class<? extends Fragment> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab " + cls);
    }

    /** The list screen that saving a cooperative opens, for this cooperative. */
    static ActivityController<SaleListActivity> sales(String coop) {
        // setup() runs the activity through create, start and resume. The extra key coprateId is
        // used as spelled, and companyId is "u" plus the id, so "c43a" gives "uc43a".
        return Robolectric.buildActivity(SaleListActivity.class,
                new Intent().putExtra("coprateId", coop).putExtra("companyId", "u" + coop)).setup();
    }

    @Test
    public void certificationsAreAddedEditedAndDeleted() {
        login("coop");
        // Each test uses its own cooperative id, so record lookups by that id see only this test's
        // rows.
        ActivityController<SaleListActivity> c = sales("c43a");
        View certs = tab(c.get(), IdentifyTabFragment.class);
        certs.findViewById(R.id.btn_send).performClick();
        // opened with a class skips earlier queued intents of other screens and returns the
        // AddIdentifyActivity intent.
        AddIdentifyActivity add = start(AddIdentifyActivity.class, opened(c.get(), AddIdentifyActivity.class));
        // Pausing here and resuming after the add screen finishes matches what Android does to the
        // list behind another screen.
        c.pause();
        pick(add, R.id.rl_type, "绿色食品认证");
        date(add, R.id.rl_start, 2020);
        date(add, R.id.rl_end, 2030);
        click(add, R.id.tv_right);
        // The add screen finishes itself only after saving, so waiting for isFinishing also waits
        // for the save.
        await(add::isFinishing);
        c.resume();
        ListView lv = certs.findViewById(R.id.lv_listview);
        // rows joins each row's tv_name text with ';', so a single certification gives "绿色食品认证;".
        // A hidden list or ancestor gives "".
        await(() -> rows(lv, R.id.tv_name).equals("绿色食品认证;"));
        // The newest certification of this type must point, through company.id, to the cooperative
        // id passed as coprateId.
        assertEquals("c43a", str(record("certification", "type", "绿色食品认证"), "company.id"));

        // Clicking row 0 with no view opens the row's menu dialog, from which 修改 starts the same
        // add screen for editing.
        lv.performItemClick(null, 0, 0);
        choose("修改");
        AddIdentifyActivity edit = start(AddIdentifyActivity.class, opened(c.get(), AddIdentifyActivity.class));
        c.pause();
        pick(edit, R.id.rl_type, "有机产品认证");
        click(edit, R.id.tv_right);
        await(edit::isFinishing);
        c.resume();
        // After the edit the list still has one row, now with the new type, so the edit replaced
        // the record rather than adding one.
        await(() -> rows(lv, R.id.tv_name).equals("有机产品认证;"));
        certs.findViewById(R.id.btn_send).performClick();
        // The first two AddIdentifyActivity intents were already taken from the queue, so this
        // reads the one btn_send just queued.
        assertNull(opened(c.get(), AddIdentifyActivity.class).getStringExtra("itemId"));

        lv.performItemClick(null, 0, 0);
        choose("删除");
        // Deleting needs a second confirmation in a dialog before the row goes.
        clickInDialog("确定");
        await(() -> rows(lv, R.id.tv_name).isEmpty());
    }

    @Test
    public void salesAreAddedEditedAndOnlyCollectorsDeleteThem() {
        login("coop");
        ActivityController<SaleListActivity> c = sales("c43b");
        View sold = tab(c.get(), SelledTabFragment.class);
        sold.findViewById(R.id.btn_send).performClick();
        AddSelledActivity add = start(AddSelledActivity.class, opened(c.get(), AddSelledActivity.class));
        c.pause();
        // Saving with nothing picked is refused with a toast and leaves the screen open.
        click(add, R.id.tv_right);
        assertEquals("请先选择省份!", toast());
        // Province, city and county are picked in that order, each through its own list dialog.
        pick(add, R.id.rl_provience, "山东省");
        pick(add, R.id.rl_city, "烟台市");
        pick(add, R.id.rl_county, "牟平区");
        pick(add, R.id.rl_type, "线下销售");
        pick(add, R.id.rl_varity, "苹果");
        type(add, R.id.et_xsl, "50");
        click(add, R.id.tv_right);
        await(add::isFinishing);
        c.resume();
        ListView lv = sold.findViewById(R.id.lv_listview);
        // The row's tv_year shows the amount typed into et_xsl, here 50, followed by 吨.
        await(() -> rows(lv, R.id.tv_year).equals("销售量：50 吨;"));

        lv.performItemClick(null, 0, 0);
        choose("修改");
        AddSelledActivity edit = start(AddSelledActivity.class, opened(c.get(), AddSelledActivity.class));
        c.pause();
        type(edit, R.id.et_xsl, "65");
        click(edit, R.id.tv_right);
        await(edit::isFinishing);
        c.resume();
        await(() -> rows(lv, R.id.tv_year).equals("销售量：65 吨;"));
        sold.findViewById(R.id.btn_send).performClick();
        assertNull(opened(c.get(), AddSelledActivity.class).getStringExtra("itemId"));

        lv.performItemClick(null, 0, 0);
        choose("删除");
        // A cooperative login may not delete a sale. The toast appears, and the server record is
        // still there on the next line.
        assertEquals("系统检测到您没有权限，请联系管理平台认证您的信息!", toast());
        assertNotNull(record("cooperationSale", "cooperate.id", "c43b"));

        login("admin");
        // A fresh list screen for the same cooperative, opened under the admin login, shows the
        // amount after the edit.
        SaleListActivity admin = sales("c43b").get();
        ListView alv = tab(admin, SelledTabFragment.class).findViewById(R.id.lv_listview);
        await(() -> rows(alv, R.id.tv_year).equals("销售量：65 吨;"));
        alv.performItemClick(null, 0, 0);
        choose("删除");
        clickInDialog("确定");
        await(() -> rows(alv, R.id.tv_year).isEmpty());
        // Once the admin confirms, the server no longer has a sale for this cooperative.
        assertEquals(null, record("cooperationSale", "cooperate.id", "c43b"));
    }
}
