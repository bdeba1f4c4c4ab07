/*
 * Tests the price tab's three child pages. The market and origin pages each show a web chart and a
 * price list for an area, and the third page loads the analysis chart. pages() logs in, switches
 * to the price tab and returns its child fragments in order, storing main so that later taps can
 * read the intents it started. pickCity drives the origin page's area dialog. An area the server
 * serves reloads the chart and list and carries over to the full-screen page; an area it does not
 * serve raises a toast and leaves both unchanged.
 */
package com.melvoto.yantai.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.MainActivity;
import com.melvoto.yantai.activity.firsttabactivity.MarketActivity;
import com.melvoto.yantai.activity.firsttabactivity.OriginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The price tab's market, origin and analysis pages, the origin city picker, full screen. */
@RunWith(RobolectricTestRunner.class)
public class PriceTest extends DataTabTest {
    /**
     * Base of the chart URLs; each page appends its own path and query to it.
     */
    static final String PAGE = "http://pricedata.example:10086/yt_apple_bigdata/f/gxtapp/";

    /**
     * Set by pages(); next(main) after the landscape taps reads the intents started from this
     * activity.
     */
    MainActivity main;

    /** The three pages of the price tab. */
    List<Fragment> pages() {
        main = start(MainActivity.class, login("farmer"));
        main.findViewById(R.id.rb_price).performClick();
        await(() -> true);
        Fragment price = main.getSupportFragmentManager().findFragmentById(R.id.layout_content);
        // The child fragments come in order: market at 0, origin at 1 and analysis at 2, as the
        // tests index them.
        return price.getChildFragmentManager().getFragments();
    }

    static String url(View page) {
        return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    static List<String> prices(View page) {
        return rows((ListView) page.findViewById(R.id.lv_listview));
    }

    /** Picks province, city and district by position in the picker's three lists, then 确定. */
    static void pickCity(View page, int... at) {
        page.findViewById(R.id.tv_location).performClick();
        // The dialog is the newest one shown, so this must run right after the click that opens
        // it.
        AlertDialog d = (AlertDialog) dialog();
        // The dialog's custom view holds one container whose first three children are the
        // province, city and district lists.
        ViewGroup columns = (ViewGroup) ((ViewGroup) d.getWindow().getDecorView()
                .findViewById(android.R.id.custom)).getChildAt(0);
        // at needs at least three positions, and the clicks go in order because each choice fills
        // the next list.
        for (int i = 0; i < 3; i++) {
            shadowOf((ListView) columns.getChildAt(i)).performItemClick(at[i]);
        }
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void pagesShowPricesOfTheChosenOriginAndOpenFullScreen() {
        List<Fragment> pages = pages();
        View market = pages.get(0).getView(), origin = pages.get(1).getView();
        // Both the market and origin pages start on area 3706, which the market URL carries with
        // type=market.
        assertEquals(PAGE + "forecast?type=market&area.id=3706", url(market));
        assertEquals(PAGE + "priceAnalysis", url(pages.get(2).getView()));
        // The default area shows one market price and two origin prices.
        await(() -> prices(market).size() == 1 && prices(origin).size() == 2);
        assertEquals("套袋 3.2~4.0 80mm以上 冷库 红富士", prices(market).get(0));

        // Choosing positions 0, 2 and 9 lengthens the area id from 3706 to 370686.
        pickCity(origin, 0, 2, 9); // 山东省 烟台市 栖霞市
        await(() -> url(origin).endsWith("area.id=370686") && prices(origin).size() == 1);
        assertEquals("栖霞市", ((TextView) origin.findViewById(R.id.tv_location)).getText().toString());
        assertEquals("套袋 3.0~3.6 80mm以上 冷库 烟富3号", prices(origin).get(0));

        origin.findViewById(R.id.iv_landscape).performClick();
        OriginActivity full = start(OriginActivity.class, next(main));
        // The full-screen page carries the chosen 370686 with type=from, not the default 3706.
        assertEquals("http://orchard.example:10086/yt_apple_bigdata/f/gxtapp/forecast?type=from&area.id=370686",
                shadowOf((WebView) full.findViewById(R.id.webView)).getLastLoadedUrl());
        market.findViewById(R.id.iv_landscape).performClick();
        MarketActivity wide = start(MarketActivity.class, next(main));
        assertEquals("http://orchard-data.example:10086/yt_apple_bigdata/f/gxtapp/forecast?type=market&area.id=3706",
                shadowOf((WebView) wide.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void anAreaTheServerDoesNotServeKeepsTheShownOne() {
        View origin = pages().get(1).getView();
        await(() -> prices(origin).size() == 2);
        // The server does not serve this area, so after the toast the origin page keeps area 3706
        // and its two prices.
        pickCity(origin, 1, 0, 0); // 北京市 北京市 东城区
        await(() -> "暂未开通当前地区".equals(toast()));
        assertEquals(PAGE + "forecast?type=from&area.id=3706", url(origin));
        assertEquals(2, prices(origin).size());
    }
}
