/*
 * Follows a store from its stock report into its goods list and adds a goods entry. It then posts
 * stock in and out and checks the stock shown after each move: 0, then 100, then a refused 130,
 * then 70. It also checks the history and checks that renaming keeps the stock. While a child
 * screen is in front, the StoreListActivity controller is paused and stopped. After the child
 * finishes, it is restarted, started and resumed, as Android would.
 */
package com.melvoto.yantai.trade;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.storageplatformactivity.AddStoreActivity;
import com.melvoto.yantai.activity.storageplatformactivity.EditStoreActivity;
import com.melvoto.yantai.activity.storageplatformactivity.HistoryActivity;
import com.melvoto.yantai.activity.storageplatformactivity.InPutActivity;
import com.melvoto.yantai.activity.storageplatformactivity.OutPutActivity;
import com.melvoto.yantai.activity.storageplatformactivity.ReportMessageActivity;
import com.melvoto.yantai.activity.storageplatformactivity.StoreListActivity;
import com.melvoto.yantai.reportmessagefragment.OutgoTabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;

/** Goods of a store, stock in and out (the stock shown changes), and the history. */
@RunWith(RobolectricTestRunner.class)
public class StockTest extends TradeTest {

    /** Posts an amount on the goods' row through 入库操作 or 出库操作; returns the screen. */
    static <T extends android.app.Activity> T post(ActivityController<StoreListActivity> c, String entry, Class<T> cls,
            String amount) {
        // post() always works on row 0, so it suits a list with a single goods entry. It returns
        // right after saving without waiting, so callers can await isFinishing or check a refusal
        // toast.
        ListView lv = c.get().findViewById(R.id.lv_listview);
        lv.performItemClick(null, 0, 0);
        choose(entry);
        T screen = start(cls, opened(c.get(), cls));
        c.pause().stop();
        type(screen, R.id.et_num, amount);
        click(screen, R.id.tv_right);
        return screen;
    }

    @Test
    public void goodsAreStockedInAndOutAndTheHistoryShowsBoth() throws IOException {
        ActivityController<ReportMessageActivity> report = ReportTest.reportOf("周库管", "370686198909091234", "西区冷库");
        // The outgo tab of the report lists the stores. The test waits for the one named in
        // reportOf before clicking it.
        ListView stores = ReportTest.tab(report.get(), OutgoTabFragment.class).findViewById(R.id.lv_listview);
        await(() -> rows(stores, R.id.tv_message).equals("西区冷库;"));
        stores.performItemClick(null, 0, 0);
        // Clicking the store only queues an intent, so the list activity is built here from that
        // intent.
        ActivityController<StoreListActivity> c = Robolectric.buildActivity(StoreListActivity.class,
                opened(report.get(), StoreListActivity.class)).setup();

        click(c.get(), R.id.btn_add);
        AddStoreActivity add = start(AddStoreActivity.class, opened(c.get(), AddStoreActivity.class));
        c.pause().stop();
        type(add, R.id.et_name, "红富士一级果");
        pick(add, R.id.rl_specs, "80#以上");
        pick(add, R.id.rl_bagg, "套袋");
        pick(add, R.id.rl_type, "箱装");
        type(add, R.id.et_specs, "10斤/箱");
        click(add, R.id.tv_right);
        await(add::isFinishing);
        // restart, start and resume is the order Android uses to bring a stopped activity back.
        c.restart().start().resume();
        ListView lv = c.get().findViewById(R.id.lv_listview);
        await(() -> rows(lv, R.id.tv_name).equals("红富士一级果;"));
        // A goods entry starts with a stock of 0.
        assertEquals("库存量：0吨;", rows(lv, R.id.tv_num));

        await(post(c, "入库操作", InPutActivity.class, "100")::isFinishing);
        c.restart().start().resume();
        await(() -> rows(lv, R.id.tv_num).equals("库存量：100吨;"));
        // 130 is more than the 100 in stock, so saving is refused with a toast and the out screen
        // stays open for a new amount.
        OutPutActivity out = post(c, "出库操作", OutPutActivity.class, "130");
        assertEquals("出库数量不能大于当前库存!", toast());
        type(out, R.id.et_num, "30");
        click(out, R.id.tv_right);
        await(out::isFinishing);
        c.restart().start().resume();
        // 100 in minus 30 out leaves 70.
        await(() -> rows(lv, R.id.tv_num).equals("库存量：70吨;"));

        lv.performItemClick(null, 0, 0);
        choose("查看历史");
        HistoryActivity history = start(HistoryActivity.class, opened(c.get(), HistoryActivity.class));
        ListView logs = history.findViewById(R.id.lv_listview);
        // The history lists the newest move first, so the outgo comes before the intake.
        await(() -> rows(logs, R.id.tv_message).equals("出库（苹果）;入库（苹果）;"));

        lv.performItemClick(null, 0, 0);
        choose("修改");
        EditStoreActivity edit = start(EditStoreActivity.class, opened(c.get(), EditStoreActivity.class));
        c.pause().stop();
        type(edit, R.id.et_name, "红富士特级果");
        click(edit, R.id.tv_right);
        await(edit::isFinishing);
        c.restart().start().resume();
        await(() -> rows(lv, R.id.tv_name).equals("红富士特级果;"));
        // Renaming the goods leaves their stock at 70.
        assertEquals("库存量：70吨;", rows(lv, R.id.tv_num));
    }
}
