/*
 * Exercises the logistics-enterprise screens of 其他采集 and their routes. Adding an enterprise goes
 * through added() and the logistics form. Editing and deleting start from seeded records and go
 * through the row menu. Routes are made on two chained area forms, one for departure and one for
 * arrival. Every test ends by checking the server's userInfo, logistics or logisticsRoute rows.
 */
package com.melvoto.yantai.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firsttabactivity.OtherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Logistics enterprises (物流企业) and their routes (物流流向). */
@RunWith(RobolectricTestRunner.class)
public class LogisticsTest extends CollectTest {

    @Test
    public void adminAddsLogisticsEnterpriseAndTheListShowsIt() {
        // added() saves the base-info and company forms and returns the logistics form, with list
        // already set for back().
        Activity logistics = added(R.id.ll_logistics, "赵物流", "栖霞赵氏物流");
        pick(logistics, R.id.rl_type, "物流企业");
        pick(logistics, R.id.rl_companytype, "运输型");
        pick(logistics, R.id.rl_level, "3A");
        pick(logistics, R.id.rl_way, "公路运输");
        pick(logistics, R.id.rl_serve, "保价服务");
        save(logistics);
        back(list);
        shows(list, "栖霞赵氏物流");
        String user = s(record("userInfo", u -> "赵物流".equals(s(u, "name"))), "id");
        JsonObject saved = record("logistics", l -> user.equals(s(l, "userInfo.id")));
        // Picked values are stored in the .value field of each option.
        assertEquals("3A", s(saved, "companyGrade.value"));
        assertEquals("公路运输", s(saved, "shippingType.value"));
    }

    @Test
    public void adminEditsLogisticsInfoThenDeletes() throws Exception {
        OtherActivity other = other("admin", "管理员");
        String user = seed("logistics", "钱物流");
        // The seed starts at grade 2A, so seeing 4A afterwards shows the edit was saved.
        post("a/company/logistics/save", "userInfo.id", user, "type", "logistics", "parentType.value", "物流企业", "companyType.value", "运输型",
                "companyGrade.value", "2A", "shippingType.value", "公路运输", "addedService.value", "保价服务");
        Activity list = open(other, R.id.ll_logistics);
        search(list, "钱物流公司");
        row(list, 0, "物流企业信息");
        Activity logistics = follow(list);
        pick(logistics, R.id.rl_level, "4A");
        save(logistics);
        assertEquals("4A", s(record("logistics", l -> user.equals(s(l, "userInfo.id"))), "companyGrade.value"));
        delete(list);
        // Deleting the enterprise must also remove its person record.
        assertNull(record("userInfo", u -> user.equals(s(u, "id"))));
    }

    @Test
    public void routesOfACompanyAreAddedChangedAndDeleted() throws Exception {
        OtherActivity other = other("admin", "管理员");
        String user = seed("logistics", "孙物流");
        Activity list = open(other, R.id.ll_logistics);
        search(list, "孙物流公司");
        row(list, 0, "物流流向");
        Activity routes = follow(list);
        // The first form holds the departure area, and its tv_right opens the arrival form.
        Activity from = open(routes, R.id.btn_add);
        area(from);
        Activity to = open(from, R.id.tv_right);
        // The arrival county differs from the departure one, so the row text can show both.
        pick(to, R.id.rl_provience, "山东省");
        pick(to, R.id.rl_city, "烟台市");
        pick(to, R.id.rl_county, "牟平区");
        save(to);
        back(routes);
        // The row lists arrival before departure, each as province, city and county joined
        // together.
        shows(routes, "到达地：山东省烟台市牟平区 出发地：山东省烟台市栖霞市");

        row(routes, 0, "修改到达地");
        Activity change = follow(routes);
        // area() sets the arrival to 栖霞市, so the route's two ends become the same.
        area(change);
        save(change);
        back(routes);
        shows(routes, "到达地：山东省烟台市栖霞市");
        // Exactly one route for this person proves the change updated the record rather than
        // adding a new one.
        assertEquals(1, server.records("logisticsRoute").stream().filter(r -> user.equals(s(r, "userInfo.id"))).count());

        // Deleting the only route must leave no logisticsRoute row for this person.
        delete(routes);
        assertNull(record("logisticsRoute", r -> user.equals(s(r, "userInfo.id"))));
    }
}
