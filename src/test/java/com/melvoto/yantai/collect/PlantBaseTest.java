/*
 * Drives the 种植基地 branch of 其他采集 as admin against the test server. The first test adds a person, a
 * company and a planting record through the forms. It then checks the stored userInfo, companyInfo
 * and plantBase records, which are linked through the user's id, and the list filtered by area.
 * The second test seeds a user and a record by posting straight to the server. It edits each one
 * through the list's row menu, then deletes the planting record and then the user.
 */
package com.melvoto.yantai.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firsttabactivity.OtherActivity;
import com.melvoto.yantai.activity.plantactivity.PlantMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Planting bases (种植基地). */
@RunWith(RobolectricTestRunner.class)
public class PlantBaseTest extends CollectTest {

    @Test
    public void adminAddsBaseCompanyAndPlantingRecordAndTheListShowsIt() {
        Activity records = added(R.id.ll_plant, "钱基地", "栖霞种植基地有限公司");
        assertTrue(records instanceof PlantMessageActivity);
        Activity plant = open(records, R.id.btn_add);
        area(plant);
        type(plant, R.id.et_address, "东院头村");
        type(plant, R.id.et_area, "120");
        GridView kinds = plant.findViewById(R.id.gv_gridview);
        // The variety grid fills asynchronously, so the first item is clicked only once the grid
        // has entries; that first item is the 红富士 asserted below.
        await(() -> kinds.getCount() > 0);
        shadowOf(kinds).performItemClick(0);
        save(plant);
        back(records);
        shows(records, "120");

        // The three records are tied together by the user's id, which companyInfo and plantBase
        // each carry under userInfo.id.
        JsonObject user = record("userInfo", u -> "钱基地".equals(s(u, "name")));
        assertEquals("plantBase", s(user, "type"));
        JsonObject company = record("companyInfo", c -> s(user, "id").equals(s(c, "userInfo.id")));
        assertEquals("栖霞种植基地有限公司", s(company, "enterpriseName"));
        assertEquals("红富士", s(record("plantBase", p -> s(user, "id").equals(s(p, "userInfo.id"))), "variety"));
        back(list);
        // The list is narrowed to 山东省, 烟台市, 栖霞市 before checking that the new base appears with its
        // acreage and variety.
        pick(list, R.id.ll_province, "山东省");
        pick(list, R.id.ll_city, "烟台市");
        pick(list, R.id.ll_country, "栖霞市");
        shows(list, "栖霞种植基地有限公司");
        // The 120 typed into et_area comes back with the 面积： label and the 亩 unit around it.
        shows(list, "面积：120 亩");
        shows(list, "品种：红富士");
    }

    @Test
    public void adminEditsBaseCompanyAndPlantingRecordsAndDeletesThem() throws Exception {
        OtherActivity other = other("admin", "管理员");
        String user = seed("plantBase", "孙基地");
        // The record is posted directly, with 50 acres and variety 嘎啦, so the list starts from
        // known values that the edits below change.
        post("a/plantBaseInfo/save", "userInfo.id", user, "area.id", "3706860101", "address", "东院头村", "plantAcre", "50", "variety", "嘎啦");
        Activity list = open(other, R.id.ll_plant);
        search(list, "孙基地公司");
        row(list, 0, "修改基本信息");
        Activity base = follow(list);
        type(base, R.id.et_name, "孙基地主");
        save(base);
        // Saving the base form updates the existing userInfo record: it is still found by the
        // seeded id and carries the new name.
        assertEquals("孙基地主", s(record("userInfo", u -> user.equals(s(u, "id"))), "name"));
        row(list, 0, "修改企业信息");
        Activity firm = follow(list);
        type(firm, R.id.et_companyname, "孙基地公司二部");
        save(firm);
        back(list);
        shows(list, "孙基地公司二部");

        row(list, 0, "种植基地信息");
        Activity records = follow(list);
        shows(records, "50");
        row(records, 0, "修改");
        Activity plant = follow(records);
        type(plant, R.id.et_area, "60");
        save(plant);
        back(records);
        shows(records, "60");
        // Deleting the only planting record leaves no plantBase tied to this user, while the user
        // remains until its list row is deleted.
        delete(records);
        assertNull(record("plantBase", p -> user.equals(s(p, "userInfo.id"))));

        delete(list);
        assertNull(record("userInfo", u -> user.equals(s(u, "id"))));
    }
}
