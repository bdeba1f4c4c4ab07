/*
 * These tests cover cooperative registration, which runs from base info to company info to
 * cooperative details and ends on the sale list. Each screen is started from the intent the one
 * before it fired, and `opened(from, class)` also checks that intent's target. `grid` gives the
 * main screen for a user and tile, and the first test shows that the user's role decides which
 * screen that tile opens. The admin's tests keep the list's controller stopped while the add or
 * edit screens run, then restart it so the list is shown again with the change. The shared helpers
 * return intents so a caller can keep the chain going or check where it ended.
 */
package com.melvoto.yantai.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.agentactivity.EditAgentMessageActivity;
import com.melvoto.yantai.activity.coperativactivity.AddCoprateActivity;
import com.melvoto.yantai.activity.coperativactivity.CoperativeActivity;
import com.melvoto.yantai.activity.coperativactivity.CoperativeListActivity;
import com.melvoto.yantai.activity.coperativactivity.SaleListActivity;
import com.melvoto.yantai.activity.firstactivity.MainActivity;
import com.melvoto.yantai.activity.storageplatformactivity.AddBaseMessageActivity;
import com.melvoto.yantai.activity.storageplatformactivity.AddCompanyMessageActivity;
import com.melvoto.yantai.activity.storageplatformactivity.EditCompanyMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;

/** Cooperatives: browse; the admin's list, add, edit, delete; a 合作社 user registers their own. */
@RunWith(RobolectricTestRunner.class)
public class CooperativeTest extends TradeTest {

    /** Base info in the county, then the company; returns the company screen's next intent. */
    static Intent baseAndCompany(Activity from, String person, String county, String idCard, String company,
            Class<? extends Activity> next) {
        // `from` can be the main screen, for a 合作社 user, or the admin's list; both open the same
        // base-info screen.
        AddBaseMessageActivity base = start(AddBaseMessageActivity.class, opened(from, AddBaseMessageActivity.class));
        pick(base, R.id.rl_provience, "山东省");
        pick(base, R.id.rl_city, "烟台市");
        // The same county is used for the person and for the company, and it also makes up both
        // address texts.
        pick(base, R.id.rl_county, county);
        type(base, R.id.et_name, person);
        pick(base, R.id.rl_sex, "女");
        type(base, R.id.et_idcard, idCard);
        type(base, R.id.et_address, county + "二号");
        type(base, R.id.et_phonenumber, "13900002222");
        click(base, R.id.tv_right);
        // Saving the base info leads to the company screen, which is checked by class before it is
        // filled.
        AddCompanyMessageActivity co = start(AddCompanyMessageActivity.class, opened(base, AddCompanyMessageActivity.class));
        pick(co, R.id.rl_provience, "山东省");
        pick(co, R.id.rl_city, "烟台市");
        pick(co, R.id.rl_county, county);
        type(co, R.id.et_companyname, company);
        type(co, R.id.et_address, county + "三号");
        // The rating, licence, phone and capital are fixed values; only the names and county come
        // from the caller.
        pick(co, R.id.rl_rate, "AAA级");
        type(co, R.id.et_license, "91370600MA3C4E5F6G");
        type(co, R.id.et_name, person);
        type(co, R.id.et_phonenumber, "05356000000");
        type(co, R.id.et_money, "500");
        click(co, R.id.tv_right);
        // The class expected after the company save is passed in by the caller; both tests pass
        // `AddCoprateActivity`.
        return opened(co, next);
    }

    /** The cooperative's details: members, areas, rating, fruits (苹果, 梨, 樱桃, 红枣) and a logo from the picker. */
    static Intent cooperative(Intent toCoop) throws IOException {
        AddCoprateActivity coop = start(AddCoprateActivity.class, toCoop);
        type(coop, R.id.et_synum, "30");
        type(coop, R.id.et_rsnum, "85");
        // These pickers take 是 or 否 rather than typed text; 百强合作社 is the one the required-field
        // test reports.
        pick(coop, R.id.rl_bqhzs, "是");
        pick(coop, R.id.rl_fh, "否");
        type(coop, R.id.et_jdmj, "120");
        type(coop, R.id.et_zmj, "600");
        pick(coop, R.id.rl_rate, "省级");
        // The four fruit boxes are ticked in this order, and the record stores them comma-joined
        // in the same order: "苹果,梨,樱桃,红枣".
        for (int box : new int[] {R.id.cb_apple, R.id.cb_pear, R.id.cb_cherry, R.id.cb_reddates}) {
            ((CheckBox) coop.findViewById(box)).setChecked(true);
        }
        ((CheckBox) coop.findViewById(R.id.cb_jsfw)).setChecked(true);
        // Tapping the logo opens an image picker, which `answerPicker` answers. The chosen image
        // appears in the view only later, so it is awaited before saving.
        click(coop, R.id.iv_upImage);
        answerPicker(coop);
        ImageView logo = coop.findViewById(R.id.iv_upImage);
        await(() -> logo.getDrawable() != null);
        click(coop, R.id.tv_right);
        // Saving the cooperative leads to the sale list, and that intent carries the new record's
        // id as "coprateId".
        return opened(coop, SaleListActivity.class);
    }

    @Test
    public void cooperativeUserRegistersOwnCooperativeWithLogo() throws IOException {
        // For the 合作社 user, this tile leads straight to the base-info screen.
        MainActivity main = grid("coop", "合作社");
        Intent toSales = cooperative(baseAndCompany(main, "王合作", "牟平区", "370612198704041238", "牟平红富士合作社", AddCoprateActivity.class));
        assertEquals(SaleListActivity.class.getName(), toSales.getComponent().getClassName());

        JsonObject coop = record("cooperate", "id", toSales.getStringExtra("coprateId"));
        String user = str(coop, "userInfo.id");
        // The base info of a cooperative user is stored with type "cooperate". The company and
        // cooperative records are both tied to that user's id.
        assertEquals("cooperate", str(record("userInfo", "id", user), "type"));
        assertEquals("牟平红富士合作社", str(record("companyInfo", "userInfo.id", user), "enterpriseName"));
        assertEquals("30", str(coop, "memberNum"));
        assertEquals("苹果,梨,樱桃,红枣", str(coop, "varietyClassify.value"));
        assertEquals("技术服务", str(coop, "serviceClassify.value"));
        // The logo is saved as a server path under "/userfiles/", which shows the upload happened.
        assertTrue(str(coop, "logo").startsWith("/userfiles/"));

        // Once the user has a cooperative, the same tile offers a choice list instead. 修改基本信息
        // opens the edit screen filled with the saved name.
        MainActivity again = grid("coop", "合作社");
        chooseWhenShown("修改基本信息");
        EditAgentMessageActivity edit = start(EditAgentMessageActivity.class, opened(again, EditAgentMessageActivity.class));
        assertEquals("王合作", ((TextView) edit.findViewById(R.id.et_name)).getText().toString());
    }

    @Test
    public void adminAddsEditsAndDeletesCooperativesInTheList() throws IOException {
        MainActivity main = grid("admin", "合作社");
        // The list is built as a controller so it can be stopped and restarted around the add and
        // edit screens.
        ActivityController<CoperativeListActivity> c = Robolectric.buildActivity(CoperativeListActivity.class,
                opened(main, CoperativeListActivity.class)).setup();
        click(c.get(), R.id.btn_add);
        c.pause().stop();
        String id = cooperative(baseAndCompany(c.get(), "冯社长", "栖霞市", "370686198001011234", "栖霞金果合作社", AddCoprateActivity.class)).getStringExtra("coprateId");
        c.restart().start().resume();
        ListView lv = c.get().findViewById(R.id.lv_listview);
        await(() -> rows(lv, R.id.tv_name).contains("栖霞金果合作社"));

        // The row index comes from splitting the ';'-joined names, so it holds wherever other
        // tests' cooperatives appear in the list.
        int row = java.util.Arrays.asList(rows(lv, R.id.tv_name).split(";")).indexOf("栖霞金果合作社");
        // A row click with a null view opens the row's menu, from which `choose` takes an entry.
        lv.performItemClick(null, row, row);
        choose("修改合作社");
        AddCoprateActivity coop = start(AddCoprateActivity.class, opened(c.get(), AddCoprateActivity.class));
        // Concatenating both texts and comparing with "" checks that the 销售量 and 销售额 fields are
        // both empty on edit.
        assertEquals("", ((TextView) coop.findViewById(R.id.et_xsl)).getText().toString() + ((TextView) coop.findViewById(R.id.et_xse)).getText());
        // Saving the unchanged edit again leads to the sale list and keeps the fruits stored, so
        // editing does not clear them.
        click(coop, R.id.tv_right);
        opened(coop, SaleListActivity.class);
        assertEquals("苹果,梨,樱桃,红枣", str(record("cooperate", "id", id), "varietyClassify.value"));
        lv.performItemClick(null, row, row);
        choose("修改企业信息");
        EditCompanyMessageActivity edit = start(EditCompanyMessageActivity.class, opened(c.get(), EditCompanyMessageActivity.class));
        // The list is stopped during the company edit so that restarting it brings the renamed row
        // back into view.
        c.pause().stop();
        type(edit, R.id.et_companyname, "栖霞金果专业合作社");
        click(edit, R.id.tv_right);
        await(edit::isFinishing);
        c.restart().start().resume();
        // The trailing ';' requires the row to end with the new name.
        await(() -> rows(lv, R.id.tv_name).contains("栖霞金果专业合作社;"));

        // The index is found again, since the rename may have moved the row.
        row = java.util.Arrays.asList(rows(lv, R.id.tv_name).split(";")).indexOf("栖霞金果专业合作社");
        lv.performItemClick(null, row, row);
        choose("删除");
        // Deleting asks for confirmation, and the row goes only after 确定 is clicked in the dialog.
        clickInDialog("确定");
        await(() -> !rows(lv, R.id.tv_name).contains("栖霞金果专业合作社"));
    }

    @Test
    public void firstRoleDecidesTheScreenAndRequiredFieldsStopTheSave() {
        MainActivity main = grid("farmer", "合作社");
        // For a farmer, the 合作社 tile opens the browsing screen rather than the admin's list or the
        // add screen.
        opened(main, CoperativeActivity.class);

        login("coop");
        int coops = server.records("cooperate").size();
        // The "userId" extra is a dummy; the required-field checks stop the save first.
        AddCoprateActivity coop = start(AddCoprateActivity.class, new Intent().putExtra("userId", "x"));
        click(coop, R.id.tv_right);
        // Member households are checked first; with both counts typed, the next refusal is for the
        // 是/否 picker.
        assertEquals("社员户数不能为空!", toast());
        type(coop, R.id.et_synum, "3");
        type(coop, R.id.et_rsnum, "9");
        click(coop, R.id.tv_right);
        assertEquals("百强合作社不能为空!", toast());
        // Refused saves add no cooperative record.
        assertEquals(coops, server.records("cooperate").size());

        int companies = server.records("companyInfo").size();
        AddCompanyMessageActivity co = start(AddCompanyMessageActivity.class);
        click(co, R.id.tv_right);
        // The company screen checks the area before the company name, just as the base screen
        // does.
        assertEquals("请先选择省份!", toast());
        pick(co, R.id.rl_provience, "山东省");
        pick(co, R.id.rl_city, "烟台市");
        pick(co, R.id.rl_county, "栖霞市");
        click(co, R.id.tv_right);
        assertEquals("企业全称不能为空!", toast());
        assertEquals(companies, server.records("companyInfo").size());
    }
}
