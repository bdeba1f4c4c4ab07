/*
 * Registers a 果库 user through the home menu grid. It enters base info and company with
 * CooperativeTest.baseAndCompany, then storage details and a photo. Afterwards it checks the
 * stored records and that the storage appears in the user's list. A second test checks which
 * screen 果库平台 leads to for admin, farmer and store accounts.
 */
package com.melvoto.yantai.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.MainActivity;
import com.melvoto.yantai.activity.firsttabactivity.PlatMapActivity;
import com.melvoto.yantai.activity.storageplatformactivity.AddStorageMessageActivity;
import com.melvoto.yantai.activity.storageplatformactivity.FruitListActivity;
import com.melvoto.yantai.activity.storageplatformactivity.StorageMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/** A 果库 user's base, company and storage records with a photo; the admin's list of stores. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest extends TradeTest {

    /** From the opener of the base-info screen: base info, company, then a storage with a photo; returns the storage. */
    static JsonObject registerStore(Activity from, String person, String idCard, String company, String storage)
            throws IOException {
        // baseAndCompany gets the county 栖霞市 and the storage screen's class, and the storage
        // screen is started from the intent it returns.
        AddStorageMessageActivity add = start(AddStorageMessageActivity.class, CooperativeTest.baseAndCompany(from,
                person, "栖霞市", idCard, company, AddStorageMessageActivity.class));
        pick(add, R.id.rl_provience, "山东省");
        pick(add, R.id.rl_city, "烟台市");
        pick(add, R.id.rl_county, "栖霞市");
        type(add, R.id.et_storagename, storage);
        type(add, R.id.et_address, "庄园街道八号");
        pick(add, R.id.rl_storage, "气调库");
        pick(add, R.id.rl_cool, "机械制冷");
        type(add, R.id.et_date, "30");
        type(add, R.id.et_money, "2.5");
        type(add, R.id.et_area, "800");
        type(add, R.id.et_volume, "2000");
        // The image button opens IPickerActivity. answerPicker writes a 4×4 PNG into the cache and
        // hands its file URI back as the picker's result.
        click(add, R.id.iv_upImage);
        answerPicker(add);
        click(add, R.id.tv_right);
        await(add::isFinishing);
        // The newest storage record with this name, or null when the save did not reach the
        // server.
        return record("storage", "name", storage);
    }

    @Test
    public void storeUserRegistersStorageWithPhotoAndListsIt() throws IOException {
        MainActivity first = grid("store", "果库平台");
        chooseWhenShown("基础信息");
        JsonObject storage = registerStore(first, "赵果库", "370686198805051237", "栖霞恒温果品有限公司", "一号气调库");
        // The server keeps the uploaded photo under a /userfiles/ path rather than the local file
        // path.
        assertTrue(str(storage, "photo").startsWith("/userfiles/"));
        assertEquals("气调库", str(storage, "storageType.label"));
        // The company record is linked to the storage through the userInfo.id they share.
        assertEquals("栖霞恒温果品有限公司", str(record("companyInfo", "userInfo.id", str(storage, "userInfo.id")), "enterpriseName"));

        // On a second visit, 基础信息 leads to a further choice, where 仓储信息 opens the list of the
        // user's storages.
        MainActivity main = grid("store", "果库平台");
        chooseWhenShown("基础信息");
        chooseWhenShown("仓储信息");
        StorageMessageActivity list = start(StorageMessageActivity.class, opened(main, StorageMessageActivity.class));
        ListView lv = list.findViewById(R.id.lv_listview);
        await(() -> rows(lv, R.id.tv_name).equals("一号气调库;"));
    }

    @Test
    public void adminGetsTheListOthersTheMap() {
        // Admins go straight to the store list, while farmers go straight to the map. Each opened
        // call returns only once an activity of that class has been started.
        opened(grid("admin", "果库平台"), FruitListActivity.class);
        opened(grid("farmer", "果库平台"), PlatMapActivity.class);
        MainActivity main = grid("store", "果库平台");
        chooseWhenShown("查看信息");
        opened(main, PlatMapActivity.class);
    }
}
