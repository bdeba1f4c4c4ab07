/*
 * These tests cover the presale and sale price reports of a store, each on its own tab of
 * `ReportMessageActivity`. `reportOf` has the admin register a fresh store with one storage, then
 * open its 上报信息 from the store list, so each test starts with empty tabs. Each tab's `btn_add`
 * opens its add screen, and a row's menu leads to edit or delete. The report screen is paused
 * while an add or edit screen runs and resumed afterwards so the tab shows the change. The tests
 * wait on the rows' own texts after each step.
 */
package com.melvoto.yantai.trade;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.storageplatformactivity.AddAdvanceActivity;
import com.melvoto.yantai.activity.storageplatformactivity.AddSellActivity;
import com.melvoto.yantai.activity.storageplatformactivity.EditAdvanceActivity;
import com.melvoto.yantai.activity.storageplatformactivity.EditSellActivity;
import com.melvoto.yantai.activity.storageplatformactivity.FruitListActivity;
import com.melvoto.yantai.activity.storageplatformactivity.ReportMessageActivity;
import com.melvoto.yantai.reportmessagefragment.AdvanceTabFragment;
import com.melvoto.yantai.reportmessagefragment.SellTabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;

/** Presale and sale price reports of a store: list, add, edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest extends TradeTest {

    /** The admin adds a store with one storage and opens its 上报信息 from the store list. */
    static ActivityController<ReportMessageActivity> reportOf(String person, String idCard, String storage)
            throws IOException {
        // The store list is built as a controller so it can be stopped while the store is
        // registered and restarted so the new row appears.
        ActivityController<FruitListActivity> c = Robolectric.buildActivity(FruitListActivity.class,
                opened(grid("admin", "果库平台"), FruitListActivity.class)).setup();
        click(c.get(), R.id.btn_add);
        c.pause().stop();
        // The company name is the person's name plus "果品公司". The row is later found by the
        // person's name in `tv_name`.
        StorageTest.registerStore(c.get(), person, idCard, person + "果品公司", storage);
        c.restart().start().resume();
        ListView lv = c.get().findViewById(R.id.lv_listview);
        await(() -> rows(lv, R.id.tv_name).contains(person));
        // The row is found by splitting the ';'-joined names, so other tests' stores do not shift
        // it.
        int row = java.util.Arrays.asList(rows(lv, R.id.tv_name).split(";")).indexOf(person);
        lv.performItemClick(null, row, row);
        choose("上报信息");
        return Robolectric.buildActivity(ReportMessageActivity.class, opened(c.get(), ReportMessageActivity.class)).setup();
    }

    /**
     * Unlike `DataTest.tab`, this returns the fragment's view, since only views are needed here.
     */
    static View tab(ReportMessageActivity a, Class<? extends Fragment> cls) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab " + cls);
    }

    /** Taps the only row of the list and chooses the entry. */
    static void row(ListView lv, String entry) {
        // Position 0 is the only row, because each test makes a new store and adds one report to
        // it.
        lv.performItemClick(null, 0, 0);
        choose(entry);
    }

    @Test
    public void presaleIsAddedEditedAndDeleted() throws IOException {
        ActivityController<ReportMessageActivity> c = reportOf("钱预售", "370686198707071234", "南区冷库");
        View presale = tab(c.get(), AdvanceTabFragment.class);
        presale.findViewById(R.id.btn_add).performClick();
        AddAdvanceActivity add = start(AddAdvanceActivity.class, opened(c.get(), AddAdvanceActivity.class));
        // The report screen is paused while adding; resuming it is what brings the new row into
        // the tab.
        c.pause();
        click(add, R.id.tv_right);
        // Saving with nothing filled is refused, and the storage name is the first field checked.
        assertEquals("仓储名称不能为空!", toast());
        pick(add, R.id.rl_storages, "南区冷库");
        pick(add, R.id.rl_varity, "红富士");
        pick(add, R.id.rl_specs, "80mm以上");
        pick(add, R.id.rl_bagg, "套袋");
        pick(add, R.id.rl_storage, "冷库");
        type(add, R.id.et_money, "3.2");
        type(add, R.id.et_num, "5000");
        type(add, R.id.et_name, "钱预售");
        type(add, R.id.et_phonenumber, "13900003333");
        click(add, R.id.tv_right);
        await(add::isFinishing);
        c.resume();
        ListView lv = presale.findViewById(R.id.lv_listview);
        // A presale row reads storage name, variety, spec and storage type, joined with '/'.
        await(() -> rows(lv, R.id.tv_message).equals("南区冷库/红富士/80mm以上/冷库;"));

        row(lv, "修改预售");
        EditAdvanceActivity edit = start(EditAdvanceActivity.class, opened(c.get(), EditAdvanceActivity.class));
        c.pause();
        type(edit, R.id.et_money, "3.6");
        click(edit, R.id.tv_right);
        await(edit::isFinishing);
        c.resume();
        // The edited price shows in `tv_price` in the form "销售价格：3.6元/斤".
        await(() -> rows(lv, R.id.tv_price).equals("销售价格：3.6元/斤;"));

        row(lv, "删除预售");
        clickInDialog("确定");
        // After the delete is confirmed, the column text is empty, meaning no rows remain.
        await(() -> rows(lv, R.id.tv_message).isEmpty());
    }

    @Test
    public void saleIsAddedToItsOwnTabEditedAndDeleted() throws IOException {
        ActivityController<ReportMessageActivity> c = reportOf("孙销售", "370686198808081234", "北区冷库");
        View sale = tab(c.get(), SellTabFragment.class);
        sale.findViewById(R.id.btn_add).performClick();
        AddSellActivity add = start(AddSellActivity.class, opened(c.get(), AddSellActivity.class));
        c.pause();
        pick(add, R.id.rl_storages, "北区冷库");
        pick(add, R.id.rl_varity, "烟富3号");
        pick(add, R.id.rl_specs, "75-80mm");
        pick(add, R.id.rl_bagg, "不套袋");
        pick(add, R.id.rl_storage, "气调库");
        pick(add, R.id.rl_provience, "山东省");
        pick(add, R.id.rl_target, "超市");
        type(add, R.id.et_money, "4.1");
        type(add, R.id.et_num, "800");
        click(add, R.id.tv_right);
        await(add::isFinishing);
        c.resume();
        ListView lv = sale.findViewById(R.id.lv_listview);
        await(() -> rows(lv, R.id.tv_message).equals("北区冷库/烟富3号/75-80mm/气调库;"));
        // The sale stays out of the presale tab, whose list is empty.
        assertEquals("", rows(tab(c.get(), AdvanceTabFragment.class).findViewById(R.id.lv_listview), R.id.tv_message));

        row(lv, "修改销售");
        EditSellActivity edit = start(EditSellActivity.class, opened(c.get(), EditSellActivity.class));
        c.pause();
        type(edit, R.id.et_num, "900");
        click(edit, R.id.tv_right);
        await(edit::isFinishing);
        c.resume();
        // The supply typed as "900" is shown as "900.0", so the quantity is displayed as a decimal
        // number.
        await(() -> rows(lv, R.id.tv_num).equals("供应量：900.0斤;"));

        row(lv, "删除销售");
        clickInDialog("确定");
        await(() -> rows(lv, R.id.tv_message).isEmpty());
    }
}
