/*
 * Checks two rules of the 其他采集 screen against the test server: which roles may open its entity
 * lists, and that each add form refuses to save while a required field is empty. The first test
 * drives OtherActivity under a given role and reads the toast and the next started intent after
 * each tap. The second fills four add forms as admin and compares server record counts taken
 * before and after.
 */
package com.melvoto.yantai.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.blockactivity.AddBlockActivity;
import com.melvoto.yantai.activity.farmactivity.AddLandActivity;
import com.melvoto.yantai.activity.firsttabactivity.OtherActivity;
import com.melvoto.yantai.activity.plantactivity.AddPlantBaseActivity;
import com.melvoto.yantai.activity.plantactivity.AddPlantFirmActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The rules the 其他采集 jobs rest on: the role gate of 其他采集 and the required fields of their forms. */
@RunWith(RobolectricTestRunner.class)
public class OtherRulesTest extends CollectTest {

    /**
     * The exact toast text of the role gate; it is compared with assertEquals, so any change in
     * the screen's wording fails the first test.
     */
    static final String NO_RIGHT = "系统检测到您没有权限，请联系管理平台认证您的信息!";

    @Test
    public void otherRolesAreRefusedEveryListAndTheEntitysOwnRoleGetsNothing() {
        OtherActivity other = other("farmer", "种植户");
        for (int id : new int[]{R.id.ll_plant, R.id.ll_farm, R.id.ll_lead, R.id.ll_product, R.id.ll_logistics, R.id.ll_culture,
                R.id.ll_sprout, R.id.ll_block}) {
            // Resetting before each click makes toast() read this entry's toast and not one left
            // over from the previous entry.
            ShadowToast.reset();
            click(other, id);
            assertEquals(NO_RIGHT, toast());
            assertNull(next(other));
        }
        // The role extra holds two names separated by a comma; with the 种植基地 role the plant entry
        // neither toasts nor starts a screen.
        OtherActivity plantBase = start(OtherActivity.class, new android.content.Intent().putExtra("roleNames", "管理员,种植基地"));
        ShadowToast.reset();
        click(plantBase, R.id.ll_plant);
        assertNull(toast());
        assertNull(next(plantBase));
    }

    @Test
    public void emptyRequiredFieldsAreAnsweredByTheirToastAndNothingIsSent() {
        login("admin");
        // The counts are taken once, before any form is touched, so the final checks prove that
        // none of the rejected saves below added a user or company.
        int users = server.records("userInfo").size(), companies = server.records("companyInfo").size();
        Activity base = start(AddPlantBaseActivity.class);
        click(base, R.id.tv_right);
        assertEquals("请先选择省份!", toast());
        // Once a province is chosen, the same save reaches the name check, so the form checks its
        // fields in order.
        area(base);
        click(base, R.id.tv_right);
        assertEquals("请输入个人姓名!", toast());
        Activity firm = start(AddPlantFirmActivity.class);
        company(firm, "缺执照公司");
        // The license field is cleared explicitly, and the form reports an empty license as a bad
        // format rather than as missing.
        type(firm, R.id.et_license, "");
        click(firm, R.id.tv_right);
        assertEquals("营业执照号格式不正确！", toast());
        Activity land = start(AddLandActivity.class);
        click(land, R.id.tv_right);
        assertEquals("地块名称不能为空!", toast());
        Activity block = start(AddBlockActivity.class);
        click(block, R.id.tv_right);
        assertEquals("区块链名称不能为空!", toast());
        assertEquals(users, server.records("userInfo").size());
        assertEquals(companies, server.records("companyInfo").size());
    }
}
