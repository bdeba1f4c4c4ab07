/*
 * Covers the 加工企业 branch: an admin adds a processing enterprise whose main products come from
 * checkboxes, then edits and deletes a seeded one. The stored processCompany record is found
 * through its nested company.userInfo.id. Its mainProduct is checked as the comma-joined labels of
 * the ticked boxes.
 */
package com.melvoto.yantai.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firsttabactivity.OtherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Processing enterprises (加工企业). */
@RunWith(RobolectricTestRunner.class)
public class ProcessTest extends CollectTest {

    @Test
    public void adminAddsProcessingEnterpriseAndTheListShowsIt() {
        Activity process = added(R.id.ll_product, "王加工", "莱阳王氏果汁厂");
        ((CheckBox) process.findViewById(R.id.cb_pgz)).setChecked(true);
        ((CheckBox) process.findViewById(R.id.cb_gg)).setChecked(true);
        type(process, R.id.et_gnfalemoney, "12");
        save(process);
        back(list);
        shows(list, "莱阳王氏果汁厂");
        String user = s(record("userInfo", u -> "王加工".equals(s(u, "name"))), "id");
        // Two ticked boxes give two labels joined by a comma with no space, in the order asserted
        // here.
        assertEquals("浓缩苹果汁,果干", s(record("processCompany", p -> user.equals(s(p, "company.userInfo.id"))), "mainProduct"));

        // the editor fills the figure back by its label, and saving unchanged keeps it
        resave(list, "加工企业信息", R.id.et_gnfalemoney, "12");
        // The figure typed into et_gnfalemoney is stored in remarks as a key=value pair, so after
        // the unchanged save remarks must still end with =12.
        assertTrue(s(record("processCompany", p -> user.equals(s(p, "company.userInfo.id"))), "remarks").endsWith("=12"));
    }

    @Test
    public void adminChangesMainProductsThenDeletes() throws Exception {
        OtherActivity other = other("admin", "管理员");
        String user = seed("process", "陈加工");
        post("a/processCompany/save", "company.userInfo.id", user, "type", "process", "mainProduct", "浓缩苹果汁");
        Activity list = open(other, R.id.ll_product);
        search(list, "陈加工公司");
        row(list, 0, "加工企业信息");
        Activity process = follow(list);
        ((CheckBox) process.findViewById(R.id.cb_lz)).setChecked(true);
        save(process);
        assertEquals("浓缩苹果汁,浓缩梨汁", s(record("processCompany", p -> user.equals(s(p, "company.userInfo.id"))), "mainProduct"));
        back(list);
        delete(list);
        assertNull(record("userInfo", u -> user.equals(s(u, "id"))));
    }
}
