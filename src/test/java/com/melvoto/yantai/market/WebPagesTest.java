/*
 * Opens the home grid's web screens and checks what their WebView was asked to load: the address
 * with its query and the session cookie header. The shop map test also drives the page's
 * JavaScript bridge directly and follows the intent it starts to the shop detail screen, which
 * must load a full address with the same cookie.
 */
package com.melvoto.yantai.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.melvoto.yantai.Interface.JavascriptInterface;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firsttabactivity.FruitMapActivity;
import com.melvoto.yantai.activity.firsttabactivity.OldChangeActivity;
import com.melvoto.yantai.activity.firsttabactivity.ShopDetailsActivity;
import com.melvoto.yantai.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The web pages of the home grid and what their WebView is given. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest extends MarketTest {

    @Test
    public void oldOrchardPageOpensWithSessionAndArea() {
        ShadowWebView web = shadowOf((WebView) open(OldChangeActivity.class, fromGrid("farmer", "果园改造")).findViewById(R.id.webView));
        // The token is the application's cookie without its JSESSIONID= prefix, so this assumes
        // the cookie starts with that prefix.
        String token = ((MyApplication) RuntimeEnvironment.getApplication()).getCookie().substring("JSESSIONID=".length());
        // The page gets the session in its query along with the account's area pid, not in a
        // header.
        assertEquals("http://orchard.example:8080/#/?cookie=" + token + "&pid=3706860101", web.getLastLoadedUrl());
    }

    @Test
    public void queryAccountOpensOldOrchardPageInQueryMode() {
        ShadowWebView web = shadowOf((WebView) open(OldChangeActivity.class, fromGrid("query", "果园改造")).findViewById(R.id.webView));
        // Only the end of the address is checked: a query account gets a shorter pid and a remark
        // marking query mode.
        assertTrue(web.getLastLoadedUrl().endsWith("&pid=3706&remark=query"));
    }

    @Test
    public void shopMapOpensWithCookieAndAShopOpensItsDetails() {
        FruitMapActivity map = open(FruitMapActivity.class, fromGrid("farmer", "水果店铺"));
        ShadowWebView web = shadowOf((WebView) map.findViewById(R.id.webView));
        String cookie = ((MyApplication) map.getApplication()).getCookie();
        assertEquals("http://orchard-data.example:10086/yt_apple_bigdata/f/gxtapp/fruitShopAndroid", web.getLastLoadedUrl());
        // The map page receives the session as a cookie header rather than in its address.
        assertEquals(cookie, web.getLastAdditionalHttpHeaders().get("cookie"));

        ((JavascriptInterface) web.getJavascriptInterface("android")).details("/f/gxtapp/shopDetail?id=s1");
        ShadowWebView details = shadowOf((WebView) open(ShopDetailsActivity.class, next(map)).findViewById(R.id.webView));
        // The detail screen prefixes the relative path with its host before loading.
        assertEquals("http://apple.yantai.gov.cn/f/gxtapp/shopDetail?id=s1", details.getLastLoadedUrl());
        assertEquals(cookie, details.getLastAdditionalHttpHeaders().get("cookie"));
    }
}
