/*
 * Drives the supply and demand board through Robolectric as a user would, and checks each outcome
 * against the records the inherited fake server holds. The first test posts a supply with a photo,
 * brings the board back by cycling its lifecycle, narrows the list with the price filter and likes
 * the post's detail. The second seeds two purchase posts and narrows the demand page by area. The
 * third checks the order in which the form rejects missing fields.
 */
package com.melvoto.yantai.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;

import com.google.gson.JsonObject;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.supplyanddemandactivity.AddSupplyActivity;
import com.melvoto.yantai.activity.supplyanddemandactivity.SupplyAndDemandActivity;
import com.melvoto.yantai.activity.supplyanddemandactivity.SupplyDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The supply and demand board. */
@RunWith(RobolectricTestRunner.class)
public class SupplyTest extends MarketTest {

    @Test
    public void userPostsASupplyWithPhotoThatTheTabFiltersByPriceAndTheDetailLikes() throws Exception {
        // The controller is kept, not just the activity, so the board can later be paused, stopped
        // and resumed after the form closes.
        ActivityController<SupplyAndDemandActivity> c = Robolectric.buildActivity(SupplyAndDemandActivity.class, fromGrid("farmer", "供求信息")).setup();
        // Page 0 is the supply page; the demand test reads page 1.
        View supplies = page(c.get(), 0);
        supplies.findViewById(R.id.btn_send).performClick();
        // The form is opened from the intent the board launched when its send button was clicked.
        AddSupplyActivity form = open(AddSupplyActivity.class, started(c.get()));
        type(form, R.id.et_title, "烟富3号现货");
        pick(form, R.id.rl_type, "水果");
        pick(form, R.id.rl_zltype, "苹果");
        pick(form, R.id.rl_kind, "烟富3号");
        pick(form, R.id.rl_guige, "80mm以上");
        pick(form, R.id.rl_save, "冷库");
        pick(form, R.id.rl_pack, "纸箱");
        pickArea(form, "山东省", "烟台市", "栖霞市");
        type(form, R.id.et_money, "3.6");
        type(form, R.id.et_num, "20000");
        type(form, R.id.et_content, "冷库现货烟富");
        // Tapping the upload image and then answering the picker gives the form a picture, so the
        // saved record should carry a photo path.
        click(form, R.id.iv_upImage);
        pickImage(form);
        click(form, R.id.tv_right);
        // Waiting for the form to finish means the save has answered, so the server record can be
        // looked up afterwards.
        await(form::isFinishing);
        // The new record is found by its content because the server may already hold other
        // supplies; get() fails the test if none matches.
        JsonObject saved = server.records("supply").stream().filter(s -> "冷库现货烟富".equals(s.get("content").getAsString())).findFirst().get();
        // A path under /userfiles/ shows that the picture went through the upload and the record
        // does not hold a local file path.
        assertTrue(saved.get("photo").getAsString().startsWith("/userfiles/"));

        // The full pause-to-resume cycle runs the board's return callbacks; the test then waits
        // for the new post to show in the list.
        c.pause().stop().restart().resume();
        AdapterView<?> list = list(supplies, R.id.lv_listview);
        await(() -> rows(list).contains("冷库现货烟富"));
        supplies.findViewById(R.id.et_search).performClick();
        pick("价格");
        // The post's price of 3.6 lies outside the lowest price bucket, so its row has to drop
        // out.
        pick("1元以下");
        await(() -> !rows(list).contains("冷库现货烟富"));
        supplies.findViewById(R.id.et_search).performClick();
        pick("价格");
        // 3.6 falls inside the 3 to 5 bucket, so the same row has to come back.
        pick("3~5元");
        await(() -> rows(list).contains("冷库现货烟富"));

        tap(list, "冷库现货烟富");
        SupplyDetailActivity detail = open(SupplyDetailActivity.class, started(c.get()));
        click(detail, R.id.iv_heart);
        String id = saved.get("id").getAsString();
        // A like on a supply is stored as a newsPraise record whose newsId is the supply's id.
        await(() -> server.records("newsPraise").stream().anyMatch(p -> id.equals(p.get("newsId").getAsString())));
    }

    @Test
    public void demandTabFiltersByArea() {
        login("agent");
        // The two purchase posts differ only in wording, price and area id, so the area filter is
        // the only thing that can separate them.
        save("a/supply/save", "type", "purchase", "title", "求购嘎啦", "content", "栖霞求购嘎啦", "price", "2.5", "quantity", "5000", "area.id", "37068601");
        save("a/supply/save", "type", "purchase", "title", "求购王林", "content", "牟平求购王林", "price", "2.8", "quantity", "3000", "area.id", "37061201");
        SupplyAndDemandActivity board = open(SupplyAndDemandActivity.class, fromGrid("agent", "供求信息"));
        View demands = page(board, 1);
        AdapterView<?> list = list(demands, R.id.lv_listview);
        await(() -> rows(list).contains("栖霞求购嘎啦") && rows(list).contains("牟平求购王林"));
        demands.findViewById(R.id.et_search).performClick();
        pick("地区");
        // The area picker is answered one level at a time: province, then city, then county.
        pickOptions("山东省", "烟台市", "栖霞市");
        await(() -> !rows(list).contains("牟平求购王林"));
        // The test first waits for the other area's post to drop out, then checks that the
        // matching post is still listed.
        assertTrue(rows(list).contains("栖霞求购嘎啦"));
    }

    @Test
    public void supplyFormAsksForTheTitleFirstAndSendsNothing() {
        login("farmer");
        AddSupplyActivity form = start(AddSupplyActivity.class);
        // The count is taken first, so the last assertion shows that neither rejected attempt
        // reached the server.
        int posts = server.records("supply").size();
        click(form, R.id.tv_right);
        assertEquals("请输入产品标题!", toast());
        type(form, R.id.et_title, "红富士");
        // With a title filled in, the next check is the type, so the form checks the title before
        // the type.
        click(form, R.id.tv_right);
        assertEquals("请选择类型!", toast());
        assertEquals(posts, server.records("supply").size());
    }
}
