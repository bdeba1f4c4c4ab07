/*
 * Checks the input-purchase records of a registered grower. The input tile opens a tabbed screen.
 * In four of the tabs, a product is created in the product list, then bought with a quantity and
 * unit price, and the row shows the computed total. One purchase is deleted and the inputBuy count
 * is checked. In the garden tab, the add menu offers a year and opens a web form for that user and
 * year. The buy helper follows the shared path from a tab through the product list, product form
 * and purchase form, and back to the tab.
 */
package com.melvoto.yantai.grower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.AddFertilActivity;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.AddGardenActivity;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.AddItemFertilActivity;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.FertilizerListActivity;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.GrowersActivity;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.InvestmentActivity;
import com.melvoto.yantai.investfragment.AgriTabFragment;
import com.melvoto.yantai.investfragment.AssistTabFragment;
import com.melvoto.yantai.investfragment.GardenTabFragment;
import com.melvoto.yantai.investfragment.MachineTabFragment;
import com.melvoto.yantai.investfragment.ManureTabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Year;

/** A grower records input purchases in the five tabs and opens the labour form. */
@RunWith(RobolectricTestRunner.class)
public class InputsTest extends GrowerAppTest {

    @Test
    public void growerRecordsPurchasesOfEachInputKindDeletesOneAndOpensLabourForm() {
        login("farmer");
        // register creates the userInfo record whose id appears later in the labour-form URL.
        register("张果农", "370686198502020022");
        GrowersActivity growers = open(GrowersActivity.class, null);
        tap(growers, R.id.iv_tr);
        InvestmentActivity inputs = follow(growers, InvestmentActivity.class);
        ListView manure = buy(inputs, ManureTabFragment.class, "复合肥A", "复合肥", "20", "85");
        buy(inputs, AgriTabFragment.class, "吡虫啉", "杀虫剂", "4", "15");
        buy(inputs, MachineTabFragment.class, "电动喷雾器", "喷雾器", "1", "1200");
        ListView assist = buy(inputs, AssistTabFragment.class, "双层果袋", "果袋", "5000", "0.05");
        // The total is quantity times unit price: 20 × 85 gives 1700.0, printed as a decimal.
        assertTrue(rows(manure).contains("单价：85元/袋"));
        assertTrue(rows(manure).contains("总计：1700.0元"));
        row(manure, 0, "修改");
        assertEquals("", ((EditText) follow(inputs, AddItemFertilActivity.class).findViewById(R.id.et_number)).getText().toString());
        // 5000 bags at 0.05 each come to 250.0.
        assertTrue(rows(assist).contains("总计：250.0元"));
        row(assist, 0, "删除");
        clickInDialog("确定");
        settle();
        assertEquals("", rows(assist));
        // Four purchases minus the deleted one leave three inputBuy records.
        assertEquals(3, server.records("inputBuy").size());

        // The garden tab's add menu lists years; last year is computed from the current year.
        String lastYear = String.valueOf(Year.now().getValue() - 1);
        pick(tab(inputs, GardenTabFragment.class), R.id.btn_add, lastYear);
        AddGardenActivity labour = follow(inputs, AddGardenActivity.class);
        String url = shadowOf((WebView) labour.findViewById(R.id.webView)).getLastLoadedUrl();
        String user = only("userInfo").get("id").getAsString();
        // The labour form is a WebView page whose URL carries the user's id and the chosen year as
        // query parameters.
        assertTrue(url, url.endsWith("/f/gxtapp/batchFormA?userInfo.id=" + user + "&year=" + lastYear));
    }

    /** Adds an input product in the tab's product list, buys it there; returns the tab's list. */
    private ListView buy(Activity inputs, Class<? extends Fragment> cls, String product, String kind, String num, String price) {
        View tab = tab(inputs, cls);
        // Each tab's add button opens the product list, not the purchase form.
        tap(tab, R.id.btn_add);
        FertilizerListActivity products = follow(inputs, FertilizerListActivity.class);
        tap(products, R.id.btn_add);
        AddFertilActivity input = follow(products, AddFertilActivity.class);
        type(input, R.id.et_name, product);
        type(input, R.id.et_company, "烟台农资公司");
        pick(input, R.id.rl_type, kind);
        tap(input, R.id.tv_right);
        // Resuming the product list shows the new product, expected at row 0, which is then tapped
        // to buy it.
        back(products);
        shadowOf((ListView) products.findViewById(R.id.lv_listview)).performItemClick(0);
        AddItemFertilActivity purchase = follow(products, AddItemFertilActivity.class);
        type(purchase, R.id.et_num, num);
        type(purchase, R.id.et_price, price);
        tap(purchase, R.id.tv_right);
        // Resuming the inputs screen refreshes the tab's list so that the product name appears in
        // a row.
        back(inputs);
        ListView list = tab.findViewById(R.id.lv_listview);
        assertTrue(rows(list).contains(product));
        return list;
    }
}
