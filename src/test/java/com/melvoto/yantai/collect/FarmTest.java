/*
 * Exercises the family-farm screens of 其他采集: a farm form leads to its land-plot list, and each
 * plot has an editor. One test adds a farm and a plot through the forms. The other seeds both with
 * post() and edits and deletes them through row menus. Each test checks the server's familyFarm
 * and farmAcre collections through record().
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

/** Family farms (家庭农场) and their land plots. */
@RunWith(RobolectricTestRunner.class)
public class FarmTest extends CollectTest {

    @Test
    public void adminAddsFarmAndPlotAndBothListsShowThem() {
        OtherActivity other = other("admin", "管理员");
        Activity list = open(other, R.id.ll_farm);
        Activity farm = open(list, R.id.btn_add);
        area(farm);
        type(farm, R.id.et_farmName, "周家农场");
        type(farm, R.id.et_people, "6");
        type(farm, R.id.et_name, "周农");
        type(farm, R.id.et_phonenumber, "13900000012");
        type(farm, R.id.et_area, "80");
        type(farm, R.id.et_kg, "50000");
        type(farm, R.id.et_money, "20");
        // tv_right moves on from the farm form to its plot list instead of closing the form.
        Activity lands = open(farm, R.id.tv_right);
        Activity land = open(lands, R.id.btn_add);
        plot(land, "东坡地");
        save(land);
        // After the plot editor finishes, back() resumes the plot list so it reloads and shows the
        // new plot.
        back(lands);
        shows(lands, "东坡地");

        JsonObject saved = record("familyFarm", f -> "周家农场".equals(s(f, "farmName")));
        // area() picks 栖霞市, which the form is expected to store as area id 370686.
        assertEquals("370686", s(saved, "area.id"));
        // A plot is linked to its farm by familyFarm.id, and the variety picked in plot() is
        // stored under variety.value.
        assertEquals("红富士", s(record("farmAcre", a -> s(saved, "id").equals(s(a, "familyFarm.id"))), "variety.value"));
        search(list, "周家");
        shows(list, "周家农场");
    }

    /**
     * Fills every field of the plot editor except saving, so both add and edit flows can reuse it.
     */
    static void plot(Activity land, String name) {
        type(land, R.id.et_name, name);
        pick(land, R.id.rl_varity, "红富士");
        type(land, R.id.et_dkarea, "10");
        type(land, R.id.et_ggarea, "8");
        pick(land, R.id.rl_terrain, "丘陵");
        pick(land, R.id.rl_zzfs, "矮化");
        date(land, R.id.rl_year);
    }

    @Test
    public void adminEditsFarmAndPlotThenDeletesBoth() throws Exception {
        OtherActivity other = other("admin", "管理员");
        // The message that post() answers is used as the new farm's id, and the plot is linked to
        // it.
        String farmId = post("a/familyFarm/save", "area.id", "370686", "farmName", "吴家农场", "workerNum", "3", "contacts", "吴农",
                "telephone", "13900000013", "scale", "30", "totalOutput", "9000", "saleIncome", "5");
        post("a/farmAcre/save", "familyFarm.id", farmId, "name", "西坡地", "variety.value", "嘎啦", "acreArea", "5", "fruitingArea", "4",
                "topography.value", "山地", "plantWay.value", "乔化", "plantingYear", "2015");
        Activity list = open(other, R.id.ll_farm);
        // search() waits out the reload pause, so row 0 is this farm.
        search(list, "吴家农场");
        row(list, 0, "家庭农场基本信息");
        Activity farm = follow(list);
        type(farm, R.id.et_farmName, "吴家农场东场");
        save(farm);
        back(list);
        shows(list, "吴家农场东场");

        row(list, 0, "地块信息");
        Activity lands = follow(list);
        shows(lands, "西坡地");
        row(lands, 0, "修改");
        Activity land = follow(lands);
        type(land, R.id.et_name, "西坡新地");
        save(land);
        back(lands);
        shows(lands, "西坡新地");
        // Deleting the only plot must leave no farmAcre row that points to the farm.
        delete(lands);
        assertNull(record("farmAcre", a -> farmId.equals(s(a, "familyFarm.id"))));

        delete(list);
        assertNull(record("familyFarm", f -> farmId.equals(s(f, "id"))));
    }
}
