/*
 * These Robolectric tests drive the broker list (`AgentActivity`) and its add and edit screens for
 * several roles, checking both the screens and the records kept by `server`. The role reaches the
 * list only through the "roleNames" extra, and `login` is called before each list is built.
 * `addBroker` goes from the list to the base-info screen and then to the practice screen, starting
 * each screen from the intent the one before it fired. While those screens are in front, the
 * list's controller is stopped, and it is restarted afterwards. `DataTest` reuses `list` and
 * `addBroker`.
 */
package com.melvoto.yantai.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.agentactivity.AddAgentMessageActivity;
import com.melvoto.yantai.activity.agentactivity.AddPracticeActivity;
import com.melvoto.yantai.activity.agentactivity.AgentActivity;
import com.melvoto.yantai.activity.agentactivity.DataMessageActivity;
import com.melvoto.yantai.activity.agentactivity.EditPracticeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Brokers by area and search; an admin adds any broker, a broker their own (base, then practice). */
@RunWith(RobolectricTestRunner.class)
public class AgentTest extends TradeTest {

    /**
     * `setup()` takes the list through create, start and resume, so it is already showing and
     * loading when this returns.
     */
    static ActivityController<AgentActivity> list(String role) {
        return Robolectric.buildActivity(AgentActivity.class, new Intent().putExtra("roleNames", role)).setup();
    }

    /** From the list's 添加: base info in the county, then practice info; returns the new user info id. */
    static String addBroker(ActivityController<AgentActivity> c, String name, String county, String idCard) {
        AgentActivity list = c.get();
        click(list, R.id.btn_add);
        // The add screen is started from the intent the list fired for `btn_add`, so this checks
        // that the button really leads there.
        AddAgentMessageActivity base = start(AddAgentMessageActivity.class, next(list));
        // The list is stopped while the add screens run, so the `restart().start().resume()` at
        // the end takes it through the return path, after which the tests wait for the new row.
        c.pause().stop();
        // Province, city and county are picked in that order; only the county varies between
        // callers, and it also makes up the address text.
        pick(base, R.id.rl_provience, "山东省");
        pick(base, R.id.rl_city, "烟台市");
        pick(base, R.id.rl_county, county);
        type(base, R.id.et_name, name);
        pick(base, R.id.rl_sex, "男");
        type(base, R.id.et_idcard, idCard);
        type(base, R.id.et_address, county + "一号");
        type(base, R.id.et_phonenumber, "13900001111");
        click(base, R.id.tv_right);
        // The base screen's save fires the intent to the practice screen. Its "message" extra is
        // the new user info id, which this method returns and the tests use as the `userInfo.id`
        // key.
        Intent toPractice = opened(base);
        AddPracticeActivity practice = start(AddPracticeActivity.class, toPractice);
        type(practice, R.id.et_year, "6");
        ((CheckBox) practice.findViewById(R.id.cb_buy)).setChecked(true);
        pick(practice, R.id.rl_type, "B1");
        click(practice, R.id.tv_right);
        // Saving the practice info goes back to the list; this class check is the only sign here
        // that the save went through.
        assertEquals(AgentActivity.class.getName(), opened(practice).getComponent().getClassName());
        c.restart().start().resume();
        return toPractice.getStringExtra("message");
    }

    @Test
    public void adminAddsBrokerWithPracticeAndListShowsIt() {
        login("admin");
        ActivityController<AgentActivity> c = list("管理员");
        String id = addBroker(c, "钱经纪", "栖霞市", "370686199001011234");

        // The practice record is found through the user info id that the base save produced, which
        // shows both steps were linked.
        JsonObject agent = record("agentInfo", "userInfo.id", id);
        assertEquals("大宗果品代收", str(agent, "serviceType"));
        assertEquals("B1", str(agent, "drivingLicenseType.label"));
        ListView lv = c.get().findViewById(R.id.lv_listview);
        // The list fills from a server reply, so the new row is awaited rather than asserted at
        // once.
        await(() -> rows(lv, R.id.tv_name).contains("钱经纪"));
    }

    @Test
    public void brokerAddsOwnProfileThenEditsItsPractice() {
        // For the 经纪人 role, the list's button first reads 添加. Once the broker has a profile, the
        // same button reads 更多 and offers a menu.
        login("agent");
        ActivityController<AgentActivity> c = list("经纪人");
        Button add = c.get().findViewById(R.id.btn_add);
        assertEquals("添加", add.getText().toString());
        String id = addBroker(c, "李经纪", "牟平区", "370686198603031239");
        // `getText()` is a `CharSequence`, hence `contentEquals` rather than `equals`.
        await(() -> "更多".contentEquals(add.getText()));

        // Picking on the 更多 button chooses its menu entry, which opens the practice edit screen.
        pick(add, "修改从业信息");
        EditPracticeActivity edit = start(EditPracticeActivity.class, opened(c.get()));
        // The edit screen is filled from the saved practice, so the box ticked while adding is
        // still ticked.
        assertTrue(((CheckBox) edit.findViewById(R.id.cb_buy)).isChecked());
        type(edit, R.id.et_year, "8");
        click(edit, R.id.tv_right);
        await(edit::isFinishing);
        // The same record changes from "6" to "8" years, so the edit updates it rather than adding
        // a new one.
        assertEquals("8", str(record("agentInfo", "userInfo.id", id), "serviceExp"));
    }

    @Test
    public void othersBrowseByAreaAndSearchWithoutAdding() {
        login("admin");
        ActivityController<AgentActivity> c = list("管理员");
        // Two brokers in two counties let the county filter be seen removing one of them.
        addBroker(c, "孙栖霞", "栖霞市", "370686199202021234");
        addBroker(c, "周牟平", "牟平区", "370612199303031234");

        login("farmer");
        AgentActivity list = list("种植户").get();
        // For 种植户 the add button is hidden with `INVISIBLE`, not `GONE`, so it still takes its
        // space.
        assertEquals(View.INVISIBLE, list.findViewById(R.id.btn_add).getVisibility());
        ListView lv = list.findViewById(R.id.lv_listview);
        await(() -> rows(lv, R.id.tv_name).contains("周牟平"));
        pick(list, R.id.ll_province, "山东省");
        pick(list, R.id.ll_city, "烟台市");
        // Choosing the county leaves the 牟平区 broker out of the list while the 栖霞市 one stays.
        pick(list, R.id.ll_country, "栖霞市");
        await(() -> !rows(lv, R.id.tv_name).contains("周牟平"));
        assertTrue(rows(lv, R.id.tv_name).contains("孙栖霞"));

        // After this click, a search finds the 牟平区 broker again, so the county filter is no longer
        // applied.
        click(list, R.id.iv_delete);
        type(list, R.id.et_search, "周牟");
        later(1000);
        // The exact string, one name followed by ';', shows the search left a single row.
        await(() -> rows(lv, R.id.tv_name).equals("周牟平;"));

        // A row click from a farmer still starts the data screen; only adding is denied to this
        // role.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        assertEquals(DataMessageActivity.class.getName(), next(list).getComponent().getClassName());
    }

    @Test
    public void emptyRequiredFieldsAreToldAndNothingIsSent() {
        login("admin");
        // Counting the records before the save shows that a refused save sends nothing.
        int users = server.records("userInfo").size();
        AddAgentMessageActivity base = start(AddAgentMessageActivity.class);
        click(base, R.id.tv_right);
        // The province is checked first. Once the area is complete, the next message is about the
        // name, so the checks run in form order.
        assertEquals("请先选择省份!", toast());
        pick(base, R.id.rl_provience, "山东省");
        pick(base, R.id.rl_city, "烟台市");
        pick(base, R.id.rl_county, "栖霞市");
        click(base, R.id.tv_right);
        assertEquals("请输入个人姓名!", toast());
        assertEquals(users, server.records("userInfo").size());

        int agents = server.records("agentInfo").size();
        // The "message" id is a dummy; validation stops the save before it could be used.
        AddPracticeActivity practice = start(AddPracticeActivity.class, new Intent().putExtra("message", "x"));
        click(practice, R.id.tv_right);
        assertEquals("请输入从业经验!", toast());
        type(practice, R.id.et_year, "3");
        click(practice, R.id.tv_right);
        // Years of experience alone are not enough; at least one service box must be ticked.
        assertEquals("请至少选择一种服务方式!", toast());
        assertEquals(agents, server.records("agentInfo").size());
        // A refused save starts no activity.
        assertNull(next(practice));
    }
}
