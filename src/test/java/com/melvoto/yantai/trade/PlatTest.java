/*
 * The cold-store map page calls into the app through a JavaScript bridge, and this test checks
 * that the bridge opens a store's details. An admin first registers a store through
 * `StorageTest.registerStore`. A farmer then opens the map, and the test calls the bridge object
 * registered under "android" on the `WebView` directly, passing the storage id, as the page would.
 * The details screen loads afterwards and is checked field by field.
 */
package com.melvoto.yantai.trade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melvoto.yantai.Interface.JavascriptInterface;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firsttabactivity.PlatDetailsActivity;
import com.melvoto.yantai.activity.firsttabactivity.PlatMapActivity;
import com.melvoto.yantai.activity.storageplatformactivity.FruitListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/** The cold-store map page opens a store's details through its bridge. */
@RunWith(RobolectricTestRunner.class)
public class PlatTest extends TradeTest {

    @Test
    public void mapBridgeOpensStoreDetails() throws IOException {
        FruitListActivity stores = start(FruitListActivity.class, opened(grid("admin", "果库平台"), FruitListActivity.class));
        click(stores, R.id.btn_add);
        JsonObject storage = StorageTest.registerStore(stores, "赵果库", "370686198606061234", "牟平冷链果业公司", "东区冷库");
        PlatMapActivity map = start(PlatMapActivity.class, opened(grid("farmer", "果库平台"), PlatMapActivity.class));
        WebView web = map.findViewById(R.id.webView);
        ((JavascriptInterface) shadowOf(web).getJavascriptInterface("android")).platdetails(str(storage, "id"));

        // `platdetails` with the storage id starts the details screen; the intent is checked by
        // class and then launched.
        PlatDetailsActivity details = start(PlatDetailsActivity.class, opened(map, PlatDetailsActivity.class));
        TextView company = details.findViewById(R.id.tv_company);
        // The texts fill from a server reply, so the company line is awaited before the other
        // fields are read.
        await(() -> company.getText().length() > 0);
        assertEquals("所属公司：牟平冷链果业公司", company.getText().toString());
        // 气调库 and 2000吨 are fixed by `registerStore`; only the contact and company name come from
        // this test.
        assertEquals("果库类型：气调库", ((TextView) details.findViewById(R.id.tv_cool)).getText().toString());
        assertEquals("果库容量：2000吨", ((TextView) details.findViewById(R.id.tv_volume)).getText().toString());
        assertEquals("联系人：赵果库", ((TextView) details.findViewById(R.id.tv_name)).getText().toString());
    }
}
