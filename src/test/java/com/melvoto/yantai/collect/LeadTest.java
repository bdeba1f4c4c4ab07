/*
 * Exercises the leading-enterprise screens of 其他采集 and what the server stores for them. Adding
 * runs through five forms: base info, company info, enterprise info, sales and other figures. Each
 * form's tv_right opens the next form, and the last one saves. The other tests seed records with
 * post(), edit them from the admin list and from the enterprise user's own grid entry, and then
 * delete them.
 */
package com.melvoto.yantai.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firsttabactivity.OtherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Leading enterprises (龙头企业). */
@RunWith(RobolectricTestRunner.class)
public class LeadTest extends CollectTest {

    @Test
    public void adminAddsLeadingEnterpriseInFiveStepsAndTheListShowsIt() {
        // added() fills and saves the first two forms and sets the list field that back() resumes
        // later.
        Activity lead = added(R.id.ll_lead, "郑龙头", "烟台郑氏果业集团");
        pick(lead, R.id.rl_type, "绿色");
        type(lead, R.id.et_area, "100");
        ((CheckBox) lead.findViewById(R.id.cb_xgxx)).setChecked(true);
        Activity sale = open(lead, R.id.tv_right);
        pick(sale, R.id.rl_product, "鲜果");
        pick(sale, R.id.rl_sours, "本企业种植");
        pick(sale, R.id.rl_sale, "网上销售");
        type(sale, R.id.et_gnxsetruemoney, "300");
        Activity others = open(sale, R.id.tv_right);
        type(others, R.id.et_rgcbtruemoney, "20");
        save(others);
        // list was stored by added() when it opened the list.
        back(list);
        shows(list, "烟台郑氏果业集团");

        String user = s(record("userInfo", u -> "郑龙头".equals(s(u, "name"))), "id");
        JsonObject leading = record("leading", l -> user.equals(s(l, "userInfo.id")));
        assertEquals("绿色", s(leading, "standardized"));
        assertEquals("鲜果销售", s(leading, "mainFormat"));
        assertEquals("鲜果", s(record("leadingSale", l -> user.equals(s(l, "userInfo.id"))), "products.label"));
        // The yearly figure typed into et_rgcbtruemoney is stored inside remarks, ending in "=20".
        assertTrue(s(record("leadingCommon", l -> user.equals(s(l, "userInfo.id"))), "remarks").endsWith("=20"));

        // the editors fill the yearly figures back by their labels, and saving unchanged keeps them
        resave(list, "销售信息", R.id.et_gnxsetruemoney, "300");
        assertTrue(s(record("leadingSale", l -> user.equals(s(l, "userInfo.id"))), "remarks").endsWith("=300"));
        resave(list, "企业其他信息", R.id.et_rgcbtruemoney, "20");
        assertTrue(s(record("leadingCommon", l -> user.equals(s(l, "userInfo.id"))), "remarks").endsWith("=20"));
    }

    @Test
    public void adminEditsCertificationAndSalesThenDeletes() throws Exception {
        OtherActivity other = other("admin", "管理员");
        String user = seed("leading", "冯龙头");
        // The seed includes mainFormat 果树苗木繁育, which the editor is expected to show as a checked
        // cb_mmfy.
        post("a/leadingCompany/save", "userInfo.id", user, "type", "leading", "standardized", "绿色", "mainFormat", "果树苗木繁育");
        post("a/saleInfo/saveOrUp", "userInfo.id", user, "type", "leadingSale", "products.label", "鲜果", "source.label", "本企业种植",
                "saleMethod.label", "网上销售");
        Activity list = open(other, R.id.ll_lead);
        search(list, "冯龙头公司");
        row(list, 0, "龙头企业信息");
        Activity lead = follow(list);
        // These assertions prove the editor filled itself from the seeded record before anything
        // is changed.
        assertEquals("绿色", ((TextView) lead.findViewById(R.id.tv_type)).getText().toString());
        assertTrue(((CheckBox) lead.findViewById(R.id.cb_mmfy)).isChecked());
        pick(lead, R.id.rl_type, "有机");
        save(lead);
        assertEquals("有机", s(record("leading", l -> user.equals(s(l, "userInfo.id"))), "standardized"));
        row(list, 0, "销售信息");
        Activity sale = follow(list);
        // Waits until the saved product is shown, so the form's own fill cannot overwrite the new
        // choice afterwards.
        await(() -> "鲜果".contentEquals(((TextView) sale.findViewById(R.id.tv_product)).getText()));
        pick(sale, R.id.rl_product, "果汁");
        save(sale);
        assertEquals("果汁", s(record("leadingSale", l -> user.equals(s(l, "userInfo.id"))), "products.label"));

        delete(list);
        // Deleting the list row must also remove the person's userInfo record.
        assertNull(record("userInfo", u -> user.equals(s(u, "id"))));
    }

    @Test
    public void leadingEnterpriseUserEditsOwnRecordFromTheGrid() throws Exception {
        // The enterprise role opens a menu from the grid instead of the list, so the test clicks
        // the grid item and picks from that menu.
        OtherActivity other = other("leading", "龙头企业");
        String user = seed("leading", "吴龙头");
        post("a/leadingCompany/save", "userInfo.id", user, "type", "leading", "standardized", "绿色");
        // menu() needs the dialog that existed before, so it can tell when the new menu appears.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        click(other, R.id.ll_lead);
        menu(before, "修改基本信息");
        // The editor is started by the grid screen itself, so follow() is called on other.
        Activity base = follow(other);
        assertEquals("吴龙头", ((TextView) base.findViewById(R.id.et_name)).getText().toString());
        type(base, R.id.et_name, "吴龙头企业主");
        save(base);
        // Saving the base editor writes the new name back to the seeded userInfo record.
        assertEquals("吴龙头企业主", s(record("userInfo", u -> user.equals(s(u, "id"))), "name"));
    }
}
