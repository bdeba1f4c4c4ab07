/*
 * Drives a registered grower through the vehicle screens and the sales page with Robolectric,
 * using helpers from GrowerAppTest. The first test adds a vehicle with a plate, a name, a photo, a
 * date, a fuel type and insurance, then returns to the list. It checks both the list rows and the
 * carInfo record the server holds. It then edits the name, checking that the photo is unchanged,
 * and deletes the vehicle through the confirm dialog until the list and the server are both empty.
 * The second test checks that the sales tile loads a web page whose address carries the grower's
 * user id from the server.
 */
package com.melvoto.yantai.grower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.AddCarMessageActivity;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.CarMessageActivity;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.EditCarMessageActivity;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.GrowersActivity;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.SaleMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

/** A grower's vehicles, and the sales-information page. */
@RunWith(RobolectricTestRunner.class)
public class VehicleTest extends GrowerAppTest {

    @Test
    public void growerAddsVehicleWithPhotoAndDateThenEditsAndDeletesIt() throws Exception {
        login("farmer");
        register("张果农", "370686198502020022");
        GrowersActivity growers = open(GrowersActivity.class, null);
        tap(growers, R.id.iv_car);
        CarMessageActivity cars = follow(growers, CarMessageActivity.class);
        // The list is looked up once here and read again after each return to this screen, so
        // every row check below reads the same view.
        ListView list = cars.findViewById(R.id.lv_listview);
        tap(cars, R.id.btn_add);
        AddCarMessageActivity car = follow(cars, AddCarMessageActivity.class);
        type(car, R.id.et_carno, "鲁F12345");
        type(car, R.id.et_carname, "五征");
        String picture = photo(car, R.id.iv_car);
        tap(car, R.id.rl_year);
        // The date dialog is confirmed without any change, so the stored purchaseDate is expected
        // to equal today's date.
        clickInDialog("确定");
        pick(car, R.id.rl_rltype, "柴油");
        ((CheckBox) car.findViewById(R.id.cb_dsz)).setChecked(true);
        // The form is saved after cb_dsz is ticked, and the stored insuranceType of 第三者责任险 is
        // expected to reflect that box.
        tap(car, R.id.tv_right);
        back(cars);
        assertTrue(rows(list).contains("汽车品牌：五征"));
        assertTrue(rows(list).contains("车牌号：鲁F12345"));
        JsonObject saved = only("carInfo");
        assertEquals(LocalDate.now().toString(), saved.get("purchaseDate").getAsString());
        assertEquals(picture, served(saved.get("photo").getAsString()));
        assertEquals("第三者责任险", saved.get("insuranceType").getAsString());

        row(list, 0, "修改");
        EditCarMessageActivity edit = follow(cars, EditCarMessageActivity.class);
        assertEquals("五征", ((EditText) edit.findViewById(R.id.et_carname)).getText().toString());
        type(edit, R.id.et_carname, "时风");
        tap(edit, R.id.tv_right);
        back(cars);
        assertTrue(rows(list).contains("汽车品牌：时风"));
        // Only the name was edited, so the stored photo must still be the one saved by the add
        // form.
        assertEquals(saved.get("photo"), only("carInfo").get("photo"));

        row(list, 0, "删除");
        clickInDialog("确定");
        // Settling lets the deletion finish before the list and the server are checked.
        settle();
        assertEquals("", rows(list));
        assertEquals(0, server.records("carInfo").size());
    }

    @Test
    public void salesTileOpensTheSalesPageOfTheGrower() {
        login("farmer");
        register("张果农", "370686198502020022");
        GrowersActivity growers = open(GrowersActivity.class, null);
        tap(growers, R.id.iv_sale);
        SaleMessageActivity sale = follow(growers, SaleMessageActivity.class);
        String url = shadowOf((WebView) sale.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/f/gxtapp/saleFormA?type=farmer&userInfo.name=farmer&op=android&userInfo.id="
                + only("userInfo").get("id").getAsString()));
    }
}
