/*
 * Robolectric tests of the labour market screen with two pager pages. A seeker record saved
 * directly through the app's client shows on page 1, while an ad posted through the
 * EditMessageActivity form shows on page 0 and is then narrowed by the search filter. The second
 * test checks that an unverified farmer is refused with a toast and no new screen, and that an
 * admin's empty form is stopped before anything reaches the server.
 */
package com.melvoto.yantai.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.laborplatformactivity.LaborPlatformActivity;
import com.melvoto.yantai.activity.personactivity.EditMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The labour market, its two tabs, filters and posting. */
@RunWith(RobolectricTestRunner.class)
public class LaborTest extends MarketTest {

    @Test
    public void verifiedUserPostsAJobAdThatTheTabListsByItsFilter() {
        // save sends as the account logged in last, so the seeker record belongs to farmer.
        login("farmer");
        save("f/labor/save", "type", "找工", "userName", "张求职", "area.id", "37068601", "useType", "修剪工", "isRoom", "无住宿",
                "startDate", "2030-03-01", "endDate", "2030-03-20", "amout", "150", "mobile", "13800000002", "address", "东院头村");
        // Built with a controller rather than open so the test can later drive the screen through
        // stop and restart.
        ActivityController<LaborPlatformActivity> c = Robolectric.buildActivity(LaborPlatformActivity.class, fromGrid("agent", "劳工平台")).setup();
        View ads = page(c.get(), 0);
        await(() -> rows(list(page(c.get(), 1), R.id.lv_listview)).contains("张求职"));
        ads.findViewById(R.id.btn_send).performClick();
        EditMessageActivity form = open(EditMessageActivity.class, started(c.get()));
        pickArea(form, "山东省", "烟台市", "栖霞市", "庄园街道");
        type(form, R.id.et_name, "李经纪");
        pick(form, R.id.rl_sex, "男");
        type(form, R.id.et_address, "庄园街道果库");
        type(form, R.id.et_phonenumber, "13800000003");
        pick(form, R.id.rl_jobtype, "套袋工");
        type(form, R.id.et_num, "6");
        type(form, R.id.et_money, "180");
        pick(form, R.id.rl_zhusu, "有住宿");
        // Each date row opens a dialog; confirming accepts whatever date it shows, filling start
        // and end.
        click(form, R.id.rl_start);
        clickInDialog("确定");
        click(form, R.id.rl_end);
        clickInDialog("确定");
        ((CheckBox) form.findViewById(R.id.cb_lanch)).setChecked(true);
        click(form, R.id.tv_right);
        await(form::isFinishing);

        // Sends the screen through stop and restart, as on returning from the form; the next await
        // expects page 0 to show the new ad afterwards.
        c.pause().stop().restart().resume();
        AdapterView<?> list = list(ads, R.id.lv_listview);
        await(() -> rows(list).contains("李经纪"));
        // The search field opens a filter menu: 用工类型 then a type narrows page 0, so 卸果工 hides the
        // 套袋工 ad and switching back shows it again, found by its wage rendered as 180元/天.
        ads.findViewById(R.id.et_search).performClick();
        pick("用工类型");
        pick("卸果工");
        await(() -> !rows(list).contains("李经纪"));
        ads.findViewById(R.id.et_search).performClick();
        pick("用工类型");
        pick("套袋工");
        await(() -> rows(list).contains("180元/天"));
    }

    @Test
    public void onlyAdminsAndVerifiedUsersMayPostAndTheFormAsksForTheArea() {
        LaborPlatformActivity market = open(LaborPlatformActivity.class, fromGrid("farmer", "劳工平台"));
        market.findViewById(R.id.btn_send).performClick();
        await(() -> toast() != null);
        assertEquals("您尚未进行身份认证，请前往个人中心进行身份认证!", toast());
        // No screen was started for the refused user, so next gives null.
        assertNull(next(market));

        market = open(LaborPlatformActivity.class, fromGrid("admin", "劳工平台"));
        market.findViewById(R.id.btn_send).performClick();
        EditMessageActivity form = open(EditMessageActivity.class, next(market));
        // Counted before the empty save, so an equal count afterwards shows validation stopped the
        // request.
        int posts = server.records("labor").size();
        click(form, R.id.tv_right);
        assertEquals("请先选择省份!", toast());
        assertEquals(posts, server.records("labor").size());
    }
}
