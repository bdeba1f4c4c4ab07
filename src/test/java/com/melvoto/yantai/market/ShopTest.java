/*
 * Robolectric tests of the fruit shop flows. A shop account creates its own shop through three
 * chained forms (base info, company, shop), each started by the previous one's save, then edits
 * it; shopOf reads the stored monopolyShop record by owner name to check what reached the server.
 * The admin and query tests seed a shop with addShop, which saves user info first and uses the
 * returned id to link the company and shop records, then open the list from the grid. An admin may
 * rename the owner and delete, while the query account gets a permission toast. The last test
 * checks that the forms' checks block a save.
 */
package com.melvoto.yantai.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.MainActivity;
import com.melvoto.yantai.activity.fruitshopactivity.AddFirmActivity;
import com.melvoto.yantai.activity.fruitshopactivity.AddShopActivity;
import com.melvoto.yantai.activity.fruitshopactivity.AddShopBaseActivity;
import com.melvoto.yantai.activity.fruitshopactivity.EditShopActivity;
import com.melvoto.yantai.activity.fruitshopactivity.EditShopBaseActivity;
import com.melvoto.yantai.activity.fruitshopactivity.FruitShopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Fruit specialty shops, a 专卖店 user's own shop and the 管理员's list. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest extends MarketTest {

    @Test
    public void shopUserAddsOwnShopInThreeStepsThenEditsIt() throws Exception {
        // main is kept for the whole test, since the edit step taps the grid of this same home
        // screen.
        MainActivity main = home("shop");
        tapGrid(main, "水果店铺");
        // With no shop yet, the grid item's menu leads to the base-info form; after saving, the
        // same item offers 修改店铺信息.
        pick("基础信息");
        AddShopBaseActivity base = open(AddShopBaseActivity.class, started(main));
        pickArea(base, "山东省", "烟台市", "牟平区", "文化街道");
        type(base, R.id.et_name, "孙店主");
        pick(base, R.id.rl_sex, "女");
        type(base, R.id.et_idcard, "370612198906060066");
        type(base, R.id.et_address, "文化街道1号");
        type(base, R.id.et_phonenumber, "13800000006");
        // Saving base info starts the company form, which is why started(base) follows.
        click(base, R.id.tv_right);

        AddFirmActivity firm = open(AddFirmActivity.class, started(base));
        // Only province, city and county are picked for the company area.
        pickArea(firm, "山东省", "烟台市", "牟平区");
        type(firm, R.id.et_companyname, "孙氏鲜果专卖店");
        type(firm, R.id.et_address, "文化街道2号");
        pick(firm, R.id.rl_rate, "AA级");
        type(firm, R.id.et_license, "370612000012345");
        click(firm, R.id.tv_right);

        AddShopActivity shop = open(AddShopActivity.class, started(firm));
        type(shop, R.id.et_area, "120");
        type(shop, R.id.et_jyetruemoney, "35");
        ((CheckBox) shop.findViewById(R.id.cb_apple)).setChecked(true);
        ((CheckBox) shop.findViewById(R.id.cb_cherry)).setChecked(true);
        // The image button opens the picker that pickImage answers.
        click(shop, R.id.iv_upImage);
        pickImage(shop);
        click(shop, R.id.tv_right);
        await(shop::isFinishing);
        JsonObject saved = shopOf("孙店主");
        // Both checked fruits are stored joined by a comma, apple before cherry.
        assertEquals("苹果,樱桃", saved.get("mainFruit").getAsString());
        assertTrue(saved.get("shopPhoto").getAsString().startsWith("/userfiles/"));

        tapGrid(main, "水果店铺");
        pick("修改店铺信息");
        EditShopActivity edit = open(EditShopActivity.class, started(main));
        // The edit form is prefilled with the area and turnover entered in the add form.
        assertEquals("120", ((EditText) edit.findViewById(R.id.et_area)).getText().toString());
        assertEquals("35", ((EditText) edit.findViewById(R.id.et_jyetruemoney)).getText().toString());
        type(edit, R.id.et_area, "150");
        click(edit, R.id.tv_right);
        await(edit::isFinishing);
        // The area field is stored as acreage, and the turnover 35 ends the suggest value after an
        // equals sign.
        assertEquals("150", shopOf("孙店主").get("acreage").getAsString());
        assertTrue(shopOf("孙店主").get("suggest").getAsString().endsWith("=35"));
    }

    @Test
    public void adminEditsAShopsOwnerAndDeletesTheShop() {
        login("admin");
        // Seeded as admin, the account whose list is opened next.
        addShop("钱店主", "钱氏果品店", "370612198001011111");
        ActivityController<FruitShopActivity> c = Robolectric.buildActivity(FruitShopActivity.class, fromGrid("admin", "水果店铺")).setup();
        FruitShopActivity list = c.get();
        AdapterView<?> shops = list.findViewById(R.id.lv_listview);
        await(() -> rows(shops).contains("钱氏果品店"));
        tap(shops, "钱氏果品店");
        // The row menu offers base-info editing and deletion.
        pick("修改基本信息");
        EditShopBaseActivity edit = open(EditShopBaseActivity.class, started(list));
        type(edit, R.id.et_name, "钱二店主");
        click(edit, R.id.tv_right);
        await(edit::isFinishing);
        // Stop and restart as on returning from the form; the next await expects the row to show
        // the new owner name.
        c.pause().stop().restart().resume();
        await(() -> rows(shops).contains("钱二店主"));

        tap(shops, "钱氏果品店");
        pick("删除");
        clickInDialog("确定");
        await(() -> !rows(shops).contains("钱氏果品店"));
    }

    @Test
    public void queryAccountMayNotDeleteAShop() {
        login("query");
        // Seeded by the query account itself, so the shop is in its list.
        addShop("李店主", "李氏果品店", "370612198001012222");
        FruitShopActivity list = open(FruitShopActivity.class, fromGrid("query", "水果店铺"));
        AdapterView<?> shops = list.findViewById(R.id.lv_listview);
        await(() -> rows(shops).contains("李氏果品店"));
        tap(shops, "李氏果品店");
        pick("删除");
        // The refusal is only a toast; the owner's userInfo record is still on the server.
        assertEquals("系统检测到您没有权限，请联系管理平台认证您的信息!", toast());
        assertTrue(server.records("userInfo").stream().anyMatch(u -> u.get("name").getAsString().equals("李店主")));
    }

    @Test
    public void shopFormsAskForWhatIsMissingAndSendNothing() {
        login("admin");
        AddShopBaseActivity base = start(AddShopBaseActivity.class);
        // Counted before the refused saves, so an equal count at the end shows none reached the
        // server.
        int users = server.records("userInfo").size();
        click(base, R.id.tv_right);
        // With nothing filled the base form stops at its first check, the province.
        assertEquals("请先选择省份!", toast());
        AddShopActivity shop = start(AddShopActivity.class);
        click(shop, R.id.tv_right);
        assertEquals("店铺面积不能为空!", toast());
        type(shop, R.id.et_area, "50");
        // A turnover of 0 passes the emptiness check but is refused as unrealistic.
        type(shop, R.id.et_jyetruemoney, "0");
        click(shop, R.id.tv_right);
        assertEquals("交易额不符合实际!", toast());
        assertEquals(users, server.records("userInfo").size());
        // The shop form stays open after each refused save.
        assertFalse(shop.isFinishing());
    }

    /** A shop with its owner's base info and company, saved as the user logged in last. */
    private static void addShop(String owner, String company, String idCard) {
        // The server's returned user-info id links the company and shop records saved next.
        String ui = save("a/userInfo/save", "type", "monopolyShop", "name", owner, "sex", "男", "idCard", idCard, "area.id", "37061201",
                "address", "宁海街道", "mobile", "13800000013");
        save("a/gxtapp/adcompany/save", "userInfo.id", ui, "enterpriseName", company, "area.id", "370612", "address", "宁海街道3号",
                "companyType", "monopolyShop", "rating.label", "A级");
        save("a/monopolyShop/save", "userInfo.id", ui, "acreage", "80", "mainFruit", "梨");
    }

    private static JsonObject shopOf(String owner) {
        // Finds the owner's userInfo id by name, then the shop whose nested userInfo.id equals it;
        // a missing match throws from get and fails the test.
        String ui = server.records("userInfo").stream().filter(u -> owner.equals(u.get("name").getAsString())).findFirst().get().get("id").getAsString();
        return server.records("monopolyShop").stream().filter(s -> ui.equals(s.getAsJsonObject("userInfo").get("id").getAsString())).findFirst().get();
    }
}
