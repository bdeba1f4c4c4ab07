/*
 * Takes a grower household through registration and later editing as the farmer account, on a
 * fresh seeded server for each test. Registration starts at the grower screen's base tile and
 * passes through base info, then grower info with a land-certificate photo and an insurance
 * policy. After that, the same tile opens the tabbed editor instead. Changes made there, in the
 * policy list, and in the member and plot lists are checked against the userInfo, farmerInfo,
 * insuranceInfo, population and acreBasicInfo records. Other tests check that a bad required field
 * stops at a toast with nothing saved, and that tiles refuse to open until base info exists.
 */
package com.melvoto.yantai.grower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.AddAppleActivity;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.AddFoodActivity;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.AddGrowersBaseMessageActivity;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.AddGrowersMessageActivity;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.AddInsureActivity;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.AddMessageActivity;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.EditAppleActivity;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.EditInformateActivity;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.EditPeopleActivity;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.GrowersActivity;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.HomeAndMassifActivity;
import com.melvoto.yantai.homemasifragment.BaseMessageTabFragment;
import com.melvoto.yantai.homemasifragment.GrowerMessageTabFragment;
import com.melvoto.yantai.homemasifragment.MassifTabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A grower registers the household, then edits it, its members and plots. */
@RunWith(RobolectricTestRunner.class)
public class HouseholdTest extends GrowerAppTest {

    @Test
    public void growerRegistersHouseholdWithPhotoAndInsuranceThenEditsItInTheTabEditor() throws Exception {
        login("farmer");
        GrowersActivity growers = open(GrowersActivity.class, null);
        tap(growers, R.id.iv_base);
        // With no household saved yet, the base tile leads to the add menu.
        AddMessageActivity add = follow(growers, AddMessageActivity.class);
        tap(add, R.id.iv_baseandgn);
        AddGrowersBaseMessageActivity base = follow(add, AddGrowersBaseMessageActivity.class);
        fillBase(base, "张果农", "370686198502020022");
        // Town and village are picked on top of fillBase, so the stored area is the village's id,
        // checked below.
        pick(base, R.id.rl_town, "庄园街道");
        pick(base, R.id.rl_village, "东院头村");
        tap(base, R.id.tv_right);

        AddGrowersMessageActivity grower = follow(base, AddGrowersMessageActivity.class);
        type(grower, R.id.et_money, "1500");
        type(grower, R.id.et_ggarea, "12");
        // photo writes a file with a unique name and returns its content; later the server must
        // serve that same content under the saved tdPhoto path.
        String picture = photo(grower, R.id.iv_tdqqz);
        tap(grower, R.id.btn_add);
        AddInsureActivity insure = follow(grower, AddInsureActivity.class);
        type(insure, R.id.et_name, "果树保险");
        type(insure, R.id.et_money, "300");
        tap(insure, R.id.tv_right);
        // Resuming the grower screen makes its policy list show the new insurance before the form
        // is saved.
        back(grower);
        assertTrue(rows((ListView) grower.findViewById(R.id.lv_listview)).contains("果树保险"));
        tap(grower, R.id.tv_right);

        // only asserts exactly one record in each collection, so these are the new household's
        // records.
        JsonObject user = only("userInfo"), farmer = only("farmerInfo");
        assertEquals("3706860101", user.getAsJsonObject("area").get("id").getAsString());
        assertEquals(user.get("id").getAsString(), farmer.getAsJsonObject("userInfo").get("id").getAsString());
        // Policy names are stored joined with commas, plus a trailing comma, so one policy gives
        // 果树保险,.
        assertEquals("果树保险,", farmer.get("otherInsureName").getAsString());
        // served fetches the uploaded path from the test server; a match shows the picked file's
        // content was uploaded.
        assertEquals(picture, served(farmer.get("tdPhoto").getAsString()));

        // Now that a household is saved, reopening the grower screen makes the base tile open the
        // tab editor.
        growers = open(GrowersActivity.class, null);
        tap(growers, R.id.iv_base);
        EditInformateActivity editor = follow(growers, EditInformateActivity.class);
        View baseTab = tab(editor, BaseMessageTabFragment.class);
        ((EditText) baseTab.findViewById(R.id.et_name)).setText("张大果");
        pick(baseTab, R.id.rl_edu, "高中");
        // Each tab saves with its own bt_save button, so the base tab is saved before the grower
        // tab is touched.
        tap(baseTab, R.id.bt_save);
        View growerTab = tab(editor, GrowerMessageTabFragment.class);
        assertEquals("12", ((EditText) growerTab.findViewById(R.id.et_ggarea)).getText().toString());
        // The rented-area field is empty because registration never filled it; after saving,
        // farmerInfo still has no rentedArea at all.
        assertEquals("", ((EditText) growerTab.findViewById(R.id.et_zzarea)).getText().toString());
        ((EditText) growerTab.findViewById(R.id.et_ggarea)).setText("15");
        tap(growerTab, R.id.bt_save);
        ListView policies = growerTab.findViewById(R.id.lv_listview);
        // Row 0 is the only policy; choosing 修改 reopens AddInsureActivity on it.
        row(policies, 0, "修改");
        insure = follow(editor, AddInsureActivity.class);
        type(insure, R.id.et_money, "500");
        tap(insure, R.id.tv_right);
        // Resuming the editor refreshes the policy row, which now shows the new amount.
        back(editor);
        assertTrue(rows(policies).contains("金额：500元"));

        assertEquals("张大果", only("userInfo").get("name").getAsString());
        // Saving the base tab keeps the village-level area id chosen at registration.
        assertEquals("3706860101", only("userInfo").getAsJsonObject("area").get("id").getAsString());
        assertEquals("15", only("farmerInfo").get("totalArea").getAsString());
        assertFalse(only("farmerInfo").has("rentedArea"));
        assertEquals("500", only("insuranceInfo").get("number").getAsString());
    }

    @Test
    public void growerAddsEditsAndDeletesMembersAndPlots() {
        login("farmer");
        // register ends on the add menu, and its household tile opens now that base and grower
        // info exist.
        AddMessageActivity add = register("张果农", "370686198502020022");
        tap(add, R.id.iv_homeandmassif);
        HomeAndMassifActivity home = follow(add, HomeAndMassifActivity.class);
        ListView members = addMember(home, "张小果");
        assertTrue(rows(members).contains("张小果"));
        row(members, 0, "修改");
        EditPeopleActivity editPerson = follow(home, EditPeopleActivity.class);
        type(editPerson, R.id.et_name, "张二果");
        tap(editPerson, R.id.tv_right);
        back(home);
        assertTrue(rows(members).contains("张二果"));
        // Deleting asks for confirmation; once things settle, both the list and the population
        // collection are empty.
        row(members, 0, "删除");
        clickInDialog("确定");
        settle();
        assertEquals("", rows(members));
        assertEquals(0, server.records("population").size());

        View plots = tab(home, MassifTabFragment.class);
        ListView list = plots.findViewById(R.id.lv_listview);
        // The plot tab's add button opens a menu that chooses between the apple and grain plot
        // screens.
        pick(plots, R.id.btn_add, "添加苹果地块");
        AddAppleActivity apple = follow(home, AddAppleActivity.class);
        type(apple, R.id.et_name, "南坡");
        pick(apple, R.id.rl_varity, "红富士");
        type(apple, R.id.et_dkarea, "10");
        type(apple, R.id.et_ggarea, "8");
        pick(apple, R.id.rl_terrain, "丘陵");
        pick(apple, R.id.rl_zzfs, "矮化");
        // The year picker is a dialog, accepted here with its default value.
        tap(apple, R.id.rl_year);
        clickInDialog("确定");
        tap(apple, R.id.tv_right);
        back(home);
        pick(plots, R.id.btn_add, "添加粮食地块");
        AddFoodActivity grain = follow(home, AddFoodActivity.class);
        type(grain, R.id.et_name, "北洼");
        pick(grain, R.id.rl_varity, "小麦");
        type(grain, R.id.et_dkarea, "3");
        pick(grain, R.id.rl_terrain, "平地");
        tap(grain, R.id.tv_right);
        back(home);
        assertTrue(rows(list).contains("南坡"));
        assertTrue(rows(list).contains("北洼"));

        // Row 1 is the apple plot and row 0 the grain plot, so the plot added later appears first
        // in the list.
        row(list, 1, "修改");
        EditAppleActivity editApple = follow(home, EditAppleActivity.class);
        type(editApple, R.id.et_name, "南坡老园");
        tap(editApple, R.id.tv_right);
        back(home);
        row(list, 0, "删除");
        clickInDialog("确定");
        settle();
        assertTrue(rows(list).contains("南坡老园"));
        assertFalse(rows(list).contains("北洼"));
        // Only the apple plot remains, and its fruiting area is the 8 typed into et_ggarea.
        assertEquals("8", only("acreBasicInfo").get("fruitingArea").getAsString());
    }

    @Test
    public void emptyOrMalformedRequiredFieldsAreAnsweredByTheirToastAndNothingIsSent() {
        login("farmer");
        Intent farmer = new Intent().putExtra("userType", "farmer");
        AddGrowersBaseMessageActivity base = open(AddGrowersBaseMessageActivity.class, farmer);
        // With nothing picked, the province check is the first to fail.
        tap(base, R.id.tv_right);
        assertEquals("请先选择省份!", toast());
        fillBase(base, "张果农", "370686198502020022");
        // The valid phone number from fillBase is replaced with five digits to fail the format
        // check.
        type(base, R.id.et_phonenumber, "12345");
        tap(base, R.id.tv_right);
        assertEquals("联系电话格式不正确！", toast());
        // A rejected form starts no next screen.
        assertNull(next(base));

        // The screen is opened directly with a message extra, skipping the base-info step.
        AddGrowersMessageActivity grower = open(AddGrowersMessageActivity.class, farmer.putExtra("message", "x"));
        tap(grower, R.id.tv_right);
        assertEquals("家庭月均费用不能为空!", toast());
        // 0 is not empty but is rejected as unrealistic, a second check that follows the empty
        // check.
        type(grower, R.id.et_money, "0");
        tap(grower, R.id.tv_right);
        assertEquals("家庭月均费用不符合实际!", toast());
        // The same farmer intent is reused; putExtra changed it, so it now also carries message.
        AddInsureActivity insure = open(AddInsureActivity.class, farmer);
        type(insure, R.id.et_money, "300");
        tap(insure, R.id.tv_right);
        assertEquals("其他保险名称不能为空!", toast());
        // The sum over the three collections checks that none of the rejected forms saved
        // anything.
        assertEquals(0, server.records("userInfo").size() + server.records("farmerInfo").size()
                + server.records("insuranceInfo").size());
    }

    @Test
    public void tilesAskForBaseInfoFirstThenLeadToGrowerInfo() {
        login("farmer");
        AddMessageActivity add = open(AddMessageActivity.class, null);
        // With no base info saved, the household tile refuses with a toast.
        tap(add, R.id.iv_homeandmassif);
        assertEquals("请先填写基础信息/果农信息!", toast());
        GrowersActivity growers = open(GrowersActivity.class, null);
        // The iv_car tile also needs base info first and starts nothing.
        tap(growers, R.id.iv_car);
        assertEquals("请先填写基本信息!", toast());
        assertNull(next(growers));

        AddGrowersBaseMessageActivity base = open(AddGrowersBaseMessageActivity.class, new Intent().putExtra("userType", "farmer"));
        fillBase(base, "张果农", "370686198502020022");
        // Saves base info only, with no grower info.
        tap(base, R.id.tv_right);
        growers = open(GrowersActivity.class, null);
        // With base info but no grower info, the input tile asks in a dialog. Confirming leads to
        // grower-info entry, carrying the userInfo id as message.
        tap(growers, R.id.iv_tr);
        clickInDialog("确定");
        Intent next = next(growers);
        assertEquals(AddGrowersMessageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(only("userInfo").get("id").getAsString(), next.getStringExtra("message"));
    }
}
