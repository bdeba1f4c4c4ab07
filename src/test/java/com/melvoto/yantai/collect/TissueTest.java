/*
 * Covers the 组培 and 种苗 lists of 其他采集, which share one culture collection and are told apart by the
 * type field. The first test adds a tissue-culture enterprise with one seedling record and checks
 * that both the user and the record are stored with type tissue. The second test seeds a sprout
 * user and checks that it is listed under 种苗 but not under 组培. It then edits the seedling count
 * through the row menu and deletes the record and the user.
 */
package com.melvoto.yantai.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firsttabactivity.OtherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Tissue-culture (组培) and seedling (种苗) enterprises with their seedling records. */
@RunWith(RobolectricTestRunner.class)
public class TissueTest extends CollectTest {

    @Test
    public void adminAddsTissueCultureEnterpriseWithSeedlingRecord() {
        Activity seedlings = added(R.id.ll_culture, "李组培", "栖霞组培中心");
        Activity seedling = open(seedlings, R.id.btn_add);
        pick(seedling, R.id.rl_varity, "红富士");
        type(seedling, R.id.et_num, "5000");
        type(seedling, R.id.et_price, "3");
        type(seedling, R.id.et_area, "2");
        pick(seedling, R.id.rl_grade, "一级");
        pick(seedling, R.id.rl_specs, "0.6cm-0.8cm");
        save(seedling);
        back(seedlings);
        shows(seedlings, "红富士");

        JsonObject user = record("userInfo", u -> "李组培".equals(s(u, "name")));
        assertEquals("tissue", s(user, "type"));
        JsonObject record = record("culture", c -> s(user, "id").equals(s(c, "userInfo.id")));
        // varietyNumber is stored as the text 5000 typed into et_num.
        assertEquals("5000", s(record, "varietyNumber"));
        // The seedling record carries the same type as its user.
        assertEquals("tissue", s(record, "type"));
        back(list);
        search(list, "栖霞组培");
        shows(list, "栖霞组培中心");
    }

    @Test
    public void seedlingListKeepsItsOwnCompaniesAndRecordsAreEditedAndDeleted() throws Exception {
        OtherActivity other = other("admin", "管理员");
        String user = seed("sprout", "韩种苗");
        // Posted with type sprout, so the seeded company belongs to the 种苗 list and not to the 组培
        // one.
        post("a/company/culture/save", "userInfo.id", user, "type", "sprout", "variety", "嘎啦", "varietyNumber", "800", "price", "2",
                "acreage", "1", "cultureLevel", "二级", "spec", "0.6cm以下");
        // Both lists are searched for the same company name; the 种苗 list must show it and the 组培
        // list must end up with no rows.
        Activity tissue = open(other, R.id.ll_culture);
        search(tissue, "韩种苗公司");
        Activity list = open(other, R.id.ll_sprout);
        search(list, "韩种苗公司");
        shows(list, "韩种苗公司");
        // Awaited rather than read at once, because the tissue list is empty both before its
        // answer arrives and after it.
        await(() -> rows(tissue).isEmpty());

        row(list, 0, "组培与种苗企业信息");
        Activity seedlings = follow(list);
        shows(seedlings, "嘎啦");
        row(seedlings, 0, "修改");
        Activity seedling = follow(seedlings);
        type(seedling, R.id.et_num, "900");
        save(seedling);
        // Changing 800 to 900 updates the one culture record found by the user's id.
        assertEquals("900", s(record("culture", c -> user.equals(s(c, "userInfo.id"))), "varietyNumber"));
        back(seedlings);
        delete(seedlings);
        assertNull(record("culture", c -> user.equals(s(c, "userInfo.id"))));

        delete(list);
        assertNull(record("userInfo", u -> user.equals(s(u, "id"))));
    }
}
