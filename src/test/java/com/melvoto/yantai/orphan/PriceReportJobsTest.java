/*
 * Drives the origin-price reporting screens under Robolectric as a logged-in user and checks what
 * reaches the test server's record store. It covers a price saved with its four picked kinds, a
 * district saved with its chosen area, form checks that stop a save, and how the delete menu
 * differs by account. Each test logs in, walks from the report list through follow() to the form
 * it reaches, and reads server.records for the collection that form writes. The validation test
 * compares record counts taken before and after instead.
 */
package com.melvoto.yantai.orphan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.AdapterView;

import com.google.gson.JsonObject;
import com.melvoto.baselibrary.utils.LoadingUtils;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.pricereportactivity.AddDistrictActivity;
import com.melvoto.yantai.activity.pricereportactivity.AddPriceActivity;
import com.melvoto.yantai.activity.pricereportactivity.DistrictListActivity;
import com.melvoto.yantai.activity.pricereportactivity.PriceReportActivity;
import com.melvoto.yantai.activity.pricereportactivity.VarityListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 产地价格上报: reporting an origin price and an origin district, and who may delete. */
@RunWith(RobolectricTestRunner.class)
public class PriceReportJobsTest extends OrphanTest {

    @Test
    public void reportedPriceIsSavedWithItsPickedKinds() {
        login("farmer");
        PriceReportActivity report = start(PriceReportActivity.class);
        click(report, R.id.btn_add);
        VarityListActivity kinds = follow(report, VarityListActivity.class);
        click(kinds, R.id.btn_add);
        AddPriceActivity add = follow(kinds, AddPriceActivity.class);
        pick(add, R.id.rl_varity, "烟富3号");
        pick(add, R.id.rl_guige, "75-80mm");
        pick(add, R.id.rl_bag, "套袋");
        pick(add, R.id.rl_storage, "气调库");
        type(add, R.id.et_dmoney, "2.8");
        type(add, R.id.et_gmoney, "3.5");
        click(add, R.id.tv_right);
        await(add::isFinishing);
        // The record is found by its maxPrice, which comes from et_gmoney (3.5), while et_dmoney
        // (2.8) is checked as minPrice below. Each picked kind comes back as an object whose value
        // field holds the picked text.
        JsonObject p = server.records("fruitPriceDetail").stream().filter(x -> "3.5".equals(x.get("maxPrice").getAsString())).findFirst().get();
        assertEquals("烟富3号", p.getAsJsonObject("variety").get("value").getAsString());
        assertEquals("75-80mm", p.getAsJsonObject("spec").get("value").getAsString());
        assertEquals("套袋", p.getAsJsonObject("sackType").get("value").getAsString());
        assertEquals("气调库", p.getAsJsonObject("storeType").get("value").getAsString());
        assertEquals("2.8", p.get("minPrice").getAsString());
    }

    @Test
    public void originDistrictIsSavedAsItsDeepestPickedArea() {
        login("farmer");
        PriceReportActivity report = start(PriceReportActivity.class);
        click(report, R.id.tv_right);
        DistrictListActivity districts = follow(report, DistrictListActivity.class);
        click(districts, R.id.btn_add);
        AddDistrictActivity add = follow(districts, AddDistrictActivity.class);
        // Rows and picks are parallel arrays walked in order from province down to village, since
        // each level's choices depend on the level above; the validation test shows a city cannot
        // be picked before a province.
        int[] rows = {R.id.rl_provience, R.id.rl_city, R.id.rl_county, R.id.rl_town, R.id.rl_village};
        String[] picks = {"山东省", "烟台市", "牟平区", "宁海街道", "河北崖村"};
        for (int i = 0; i < rows.length; i++) {
            pick(add, rows[i], picks[i]);
        }
        type(add, R.id.et_address, "河北崖村东首");
        type(add, R.id.et_content, "主产区");
        click(add, R.id.tv_right);
        await(add::isFinishing);
        JsonObject d = server.records("labor").stream().filter(x -> "河北崖村东首".equals(x.get("address").getAsString())).findFirst().get();
        // The chain of five picks is stored as a single area id, the one asserted here, rather
        // than one entry per level.
        assertEquals("3706120101", d.getAsJsonObject("area").get("id").getAsString());
        assertEquals("主产区", d.get("remarks").getAsString());
    }

    @Test
    public void formsNameTheFirstMissingFieldAndSendNothing() {
        login("farmer");
        // Counts are taken before any click so the final asserts can show that neither rejected
        // form wrote a record.
        int prices = server.records("fruitPriceDetail").size(), districts = server.records("labor").size();
        AddPriceActivity price = start(AddPriceActivity.class);
        click(price, R.id.tv_right);
        // With nothing picked, variety is the first field named.
        assertEquals("品种不能为空!", toast());
        pick(price, R.id.rl_varity, "红富士");
        pick(price, R.id.rl_guige, "80mm以上");
        pick(price, R.id.rl_bag, "不套袋");
        pick(price, R.id.rl_storage, "冷库");
        click(price, R.id.tv_right);
        // Once the four kinds are picked, the check moves on to the empty minimum price.
        assertEquals("最低价格不能为空!", toast());

        AddDistrictActivity district = start(AddDistrictActivity.class);
        click(district, R.id.rl_city);
        assertEquals("请先选择省份!", toast());
        pick(district, R.id.rl_provience, "山东省");
        pick(district, R.id.rl_city, "烟台市");
        pick(district, R.id.rl_county, "栖霞市");
        click(district, R.id.tv_right);
        // Town and village stay unpicked, yet the toast names the detailed address.
        assertEquals("请输入详细地址！", toast());
        assertEquals(prices, server.records("fruitPriceDetail").size());
        assertEquals(districts, server.records("labor").size());
    }

    /** 删除 asks for confirmation only of a session whose remarks are caiji; others are told they lack the right. */
    @Test
    public void onlyACollectorIsAskedToConfirmADelete() {
        // For an agent account, choosing 删除 yields the no-permission toast, and the latest dialog
        // holds no confirmation text.
        login("agent");
        PriceReportActivity report = start(PriceReportActivity.class);
        AdapterView<?> list = report.findViewById(R.id.lv_listview);
        list.performItemClick(null, 0, 0);
        choose("删除");
        assertEquals("系统检测到您没有权限，请联系管理平台认证您的信息!", toast());
        assertNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定要删除此项信息吗？"));

        login("admin");
        // Counted before the delete so the size can be compared after it is confirmed.
        int docs = server.records("helpdocument").size();
        PriceReportActivity mine = start(PriceReportActivity.class);
        ((AdapterView<?>) mine.findViewById(R.id.lv_listview)).performItemClick(null, 0, 0);
        choose("删除");
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定要删除此项信息吗？"));
        clickInDialog("确定");
        // Waits for LoadingUtils' shared dialog to close before reading the records.
        await(() -> !LoadingUtils.dialog.isShowing());
        assertEquals(docs, server.records("helpdocument").size());
    }
}
