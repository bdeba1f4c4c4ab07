/*
 * Robolectric tests of the 我的发布 screen, where a user sees their own posts on pager pages and
 * matches, edits and deletes them. Each test first seeds records through save under two accounts,
 * so the owner's post has a counterpart for the match dialog to list. The mine helper reaches the
 * screen from the home grid and rebuilds it under an ActivityController, so the test can stop and
 * restart it after an edit. Job ads sit on page 0 with match, edit and delete views in each row;
 * supplies sit on page 2 and use a row tap followed by a menu.
 */
package com.melvoto.yantai.market;

import static org.junit.Assert.assertEquals;

import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.MainActivity;
import com.melvoto.yantai.activity.personactivity.EditMessageActivity;
import com.melvoto.yantai.activity.personactivity.MyReleaseActivity;
import com.melvoto.yantai.activity.supplyanddemandactivity.EditSupplyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** My posts, what matches them, editing and deleting them. */
@RunWith(RobolectricTestRunner.class)
public class MyReleaseTest extends MarketTest {

    @Test
    public void myJobAdShowsMatchingSeekersAndIsEditedAndDeleted() {
        login("farmer");
        // save posts as the last logged-in account, so each login decides the owner of the next
        // record: the seeker is farmer's, the ad agent's.
        labor("找工", "王求职", "150");
        login("agent");
        labor("用工", "李招工", "180");
        ActivityController<MyReleaseActivity> c = mine("agent");
        AdapterView<?> list = list(page(c.get(), 0), R.id.lv_listview);
        await(() -> rows(list).contains("李招工"));
        // clickInRow builds the row view from the adapter and clicks its child directly, so the
        // row's listener fires without the list being laid out.
        clickInRow(list, "李招工", R.id.ll_match);
        // The matches appear in the latest dialog's own list, awaited here by the seeker's name.
        await(() -> rows(list(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.lv_listview)).contains("王求职"));

        clickInRow(list, "李招工", R.id.ll_edit);
        EditMessageActivity edit = open(EditMessageActivity.class, started(c.get()));
        // The edit form is filled from the ad, showing the 180 wage passed to labor.
        assertEquals("180", ((EditText) edit.findViewById(R.id.et_money)).getText().toString());
        type(edit, R.id.et_money, "220");
        click(edit, R.id.tv_right);
        await(edit::isFinishing);
        c.pause().stop().restart().resume();
        // Rows render the wage with 元/天, so the entered 220 shows as 220元/天.
        await(() -> rows(list).contains("220元/天"));

        clickInRow(list, "李招工", R.id.ll_delete);
        clickInDialog("确定");
        await(() -> !rows(list).contains("李招工"));
    }

    @Test
    public void mySupplyShowsMatchingDemandsAndIsEditedAndDeleted() {
        login("agent");
        supply("purchase", "求购栖霞红富士");
        login("farmer");
        supply("serve", "栖霞红富士冷库货");
        ActivityController<MyReleaseActivity> c = mine("farmer");
        // Page 2 holds supply posts; this supply was saved by farmer, whose screen this is.
        AdapterView<?> list = list(page(c.get(), 2), R.id.lv_listview);
        await(() -> rows(list).contains("栖霞红富士冷库货"));
        tap(list, "栖霞红富士冷库货");
        // Unlike job ads, a supply row is tapped and a menu offers 匹配, 修改 and 删除.
        pick("匹配");
        await(() -> rows(list(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.lv_listview)).contains("求购栖霞红富士"));

        tap(list, "栖霞红富士冷库货");
        pick("修改");
        EditSupplyActivity edit = open(EditSupplyActivity.class, started(c.get()));
        // Prefilled from the seeded price 3.2; the type row shows 水果 for the saved totalType
        // fruit.
        assertEquals("3.2", ((EditText) edit.findViewById(R.id.et_money)).getText().toString());
        assertEquals("水果", ((TextView) edit.findViewById(R.id.tv_type)).getText().toString());
        type(edit, R.id.et_money, "3.8");
        click(edit, R.id.tv_right);
        await(edit::isFinishing);
        c.pause().stop().restart().resume();
        // Prices render as 价格…元/斤, so 3.8 becomes 价格3.8元/斤.
        await(() -> rows(list).contains("价格3.8元/斤"));

        tap(list, "栖霞红富士冷库货");
        pick("删除");
        clickInDialog("确定");
        await(() -> !rows(list).contains("栖霞红富士冷库货"));
    }

    /** 我的发布 of the account, reached from the home grid. */
    private static ActivityController<MyReleaseActivity> mine(String account) {
        MainActivity main = home(account);
        tapGrid(main, "我的发布");
        // The started activity only checks and lends its intent; a second instance is built from
        // it under a controller so the test owns its lifecycle.
        return Robolectric.buildActivity(MyReleaseActivity.class, open(MyReleaseActivity.class, started(main)).getIntent()).setup();
    }

    private static void labor(String type, String name, String wage) {
        // Every field except type, name and wage is fixed, so the seeded ads differ only in those
        // three.
        save("f/labor/save", "type", type, "userName", name, "sex", "男", "area.id", "37068601", "useType", "套袋工", "useNum", "5",
                "isRoom", "有住宿", "isFoods", "午饭", "startDate", "2030-03-01", "endDate", "2030-03-20", "amout", wage,
                "mobile", "13800000003", "address", "庄园街道");
    }

    private static void supply(String type, String content) {
        // The price 3.2 seeded here is what the edit form later shows; purchase and serve are the
        // two types used above.
        save("a/supply/save", "type", type, "title", "红富士", "content", content, "totalType", "fruit", "kind", "苹果", "variety", "红富士",
                "spec", "80mm以上", "storeType", "冷库", "packageType", "纸箱", "price", "3.2", "quantity", "8000", "area.id", "37068601");
    }
}
