/*
 * These tests cover a broker's purchase and sale data on `DataMessageActivity`, where each kind
 * has its own tab fragment, found by class. A broker is made with `AgentTest`'s helpers, and the
 * data screen is opened from the 数据信息 entry of the admin's row menu. A tab's `btn_send` adds a
 * record, which then shows only in that tab, and a row click in that tab edits it. The data screen
 * is paused while the add screen runs and resumed afterwards so the tab shows the new row. A
 * farmer opening the same broker sees the rows but can neither add nor edit.
 */
package com.melvoto.yantai.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.agentactivity.AddDataMessageActivity;
import com.melvoto.yantai.activity.agentactivity.AgentActivity;
import com.melvoto.yantai.activity.agentactivity.DataMessageActivity;
import com.melvoto.yantai.activity.agentactivity.EditDataMessageActivity;
import com.melvoto.yantai.datamessagefragment.PurchaseTabFragment;
import com.melvoto.yantai.datamessagefragment.SaleTabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A broker's purchase and sale data, per tab: add and edit. */
@RunWith(RobolectricTestRunner.class)
public class DataTest extends TradeTest {

    /**
     * This returns the first attached fragment of the class. It fails with `AssertionError` rather
     * than null, so a missing tab names the class in the failure.
     */
    static <T extends Fragment> T tab(DataMessageActivity a, Class<T> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no tab " + cls);
    }

    /** Taps the broker's row in the admin list and chooses 数据信息. */
    static ActivityController<DataMessageActivity> dataOf(AgentActivity list, String name) {
        ListView lv = list.findViewById(R.id.lv_listview);
        // The row is awaited before its index is taken; otherwise `indexOf` would give -1 and the
        // click would miss.
        await(() -> rows(lv, R.id.tv_name).contains(name));
        int row = java.util.Arrays.asList(rows(lv, R.id.tv_name).split(";")).indexOf(name);
        lv.performItemClick(null, row, row);
        choose("数据信息");
        // The data screen is built from the intent the list fired, as a controller the test can
        // pause and resume.
        return Robolectric.buildActivity(DataMessageActivity.class, opened(list)).setup();
    }

    @Test
    public void adminAddsPurchaseShownInItsTabThenEditsPrice() {
        login("admin");
        ActivityController<AgentActivity> c = AgentTest.list("管理员");
        String id = AgentTest.addBroker(c, "吴数据", "栖霞市", "370686199404041234");
        ActivityController<DataMessageActivity> dc = dataOf(c.get(), "吴数据");
        // Both tab views are kept, and after the pause and resume the same views are read again
        // for their lists.
        View purchase = tab(dc.get(), PurchaseTabFragment.class).getView();
        View sale = tab(dc.get(), SaleTabFragment.class).getView();

        // Adding from the purchase tab makes the record's type "purchase", which is what keeps it
        // out of the sale tab.
        purchase.findViewById(R.id.btn_send).performClick();
        AddDataMessageActivity add = start(AddDataMessageActivity.class, opened(dc.get()));
        // The data screen is paused while the add screen runs; resuming it later is what the test
        // waits on for the new row.
        dc.pause();
        pick(add, R.id.rl_zltype, "苹果");
        pick(add, R.id.rl_kind, "红富士");
        pick(add, R.id.rl_guige, "80mm以上");
        pick(add, R.id.rl_save, "冷库");
        pick(add, R.id.rl_provience, "山东省");
        pick(add, R.id.rl_city, "烟台市");
        type(add, R.id.et_money, "3.5");
        type(add, R.id.et_num, "1000");
        click(add, R.id.tv_right);
        await(add::isFinishing);
        JsonObject saved = record("agentDetail", "userInfo.id", id);
        assertEquals("purchase", str(saved, "type"));
        // The saved area id is checked after picking only the province and the city.
        assertEquals("3706", str(saved, "area.id"));

        dc.resume();
        ListView lv = purchase.findViewById(R.id.lv_listview);
        // Each row's message joins fruit, variety, spec and storage with '/', and the whole column
        // is that one row followed by ';'.
        await(() -> rows(lv, R.id.tv_message).equals("苹果/红富士/80mm以上/冷库;"));
        // The sale tab's list stays empty, so each record shows only in its own type's tab.
        assertEquals("", rows(sale.findViewById(R.id.lv_listview), R.id.tv_message));

        // For the admin, a row click in the purchase tab opens that record's edit screen.
        lv.performItemClick(null, 0, 0);
        EditDataMessageActivity edit = start(EditDataMessageActivity.class, opened(dc.get()));
        pick(edit, R.id.rl_kind, "红富士");
        pick(edit, R.id.rl_guige, "80mm以上");
        type(edit, R.id.et_money, "4.2");
        click(edit, R.id.tv_right);
        await(edit::isFinishing);
        // The record is looked up again by its own id, so the new price replaced the old one
        // instead of adding a record.
        assertEquals("4.2", str(record("agentDetail", "id", str(saved, "id")), "price"));
    }

    @Test
    public void othersSeeDataWithoutAddingOrEditing() {
        login("admin");
        ActivityController<AgentActivity> c = AgentTest.list("管理员");
        AgentTest.addBroker(c, "郑只读", "牟平区", "370612199505051234");
        ActivityController<DataMessageActivity> dc = dataOf(c.get(), "郑只读");
        View sale = tab(dc.get(), SaleTabFragment.class).getView();
        sale.findViewById(R.id.btn_send).performClick();
        AddDataMessageActivity add = start(AddDataMessageActivity.class, opened(dc.get()));
        click(add, R.id.tv_right);
        // The fruit type is checked first. With all pickers set and only the province chosen, the
        // next refusal concerns the price.
        assertEquals("请选择水果种类!", toast());
        pick(add, R.id.rl_zltype, "梨");
        pick(add, R.id.rl_kind, "莱阳梨");
        pick(add, R.id.rl_guige, "大果");
        pick(add, R.id.rl_save, "气调库");
        pick(add, R.id.rl_provience, "山东省");
        click(add, R.id.tv_right);
        assertEquals("请输入产品单价!", toast());
        type(add, R.id.et_money, "0");
        type(add, R.id.et_num, "10");
        click(add, R.id.tv_right);
        // A price of "0" is refused with a message of its own, so the price must be above zero,
        // while "2" is accepted.
        assertEquals("产品单价不符合实际!", toast());
        type(add, R.id.et_money, "2");
        click(add, R.id.tv_right);
        await(add::isFinishing);

        login("farmer");
        AgentActivity list = AgentTest.list("种植户").get();
        ListView lv = list.findViewById(R.id.lv_listview);
        await(() -> rows(lv, R.id.tv_name).contains("郑只读"));
        int row = java.util.Arrays.asList(rows(lv, R.id.tv_name).split(";")).indexOf("郑只读");
        lv.performItemClick(null, row, row);
        DataMessageActivity data = start(DataMessageActivity.class, opened(list));
        View saleTab = tab(data, SaleTabFragment.class).getView();
        // For the farmer, the sale tab's add button is hidden.
        assertEquals(View.INVISIBLE, saleTab.findViewById(R.id.btn_send).getVisibility());
        ListView slv = saleTab.findViewById(R.id.lv_listview);
        await(() -> rows(slv, R.id.tv_message).equals("梨/莱阳梨/大果/气调库;"));
        // A farmer's row click must start nothing. A full second of real time is awaited so that a
        // late start would still be caught by `next`.
        slv.performItemClick(null, 0, 0);
        long t = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > t);
        assertNull(next(data));
    }
}
