/*
 * Tests grower collection from the administrator's side, on a fresh seeded server for each test.
 * The admin adds a grower through the base-info, grower-info and household steps. The admin then
 * narrows the list with the province, city and county pickers and with search text, and opens the
 * grower's tile screen. A read-only viewer account sees the list but cannot edit. The home grid's
 * first item sends farmer, admin and agent accounts to different places. Results are checked both
 * on screen and in the server's collections.
 */
package com.melvoto.yantai.grower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.MainActivity;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.AddGrowersBaseMessageActivity;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.AddGrowersMessageActivity;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.EditInformateActivity;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.GrowersActivity;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.HomeAndMassifActivity;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.InvestmentActivity;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.adminactivity.AdminEditActivity;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.adminactivity.AdminListActivity;
import com.melvoto.yantai.homemasifragment.BaseMessageTabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The administrator's grower list, and who reaches grower collection at all. */
@RunWith(RobolectricTestRunner.class)
public class AdminGrowerTest extends GrowerAppTest {

    @Test
    public void adminAddsGrowerThroughItsStepsFindsItByAreaAndSearchAndOpensItsTiles() {
        login("admin");
        // The list is opened with no intent and relies on the login session alone.
        AdminListActivity list = open(AdminListActivity.class, null);
        ListView growers = list.findViewById(R.id.lv_listview);
        tap(list, R.id.btn_add);
        AddGrowersBaseMessageActivity base = follow(list, AddGrowersBaseMessageActivity.class);
        fillBase(base, "李果农", "370686199001010033");
        tap(base, R.id.tv_right);
        AddGrowersMessageActivity grower = follow(base, AddGrowersMessageActivity.class);
        type(grower, R.id.et_money, "1200");
        type(grower, R.id.et_ggarea, "9");
        tap(grower, R.id.tv_right);
        HomeAndMassifActivity home = follow(grower, HomeAndMassifActivity.class);
        ListView members = addMember(home, "李小果");
        // only asserts that userInfo holds exactly one record, so this id is the new grower's.
        String id = only("userInfo").get("id").getAsString();
        assertEquals(id, only("population").getAsJsonObject("userInfo").get("id").getAsString());
        // 删除 needs an account marked as collector (session remarks caiji), as the seeded admin is.
        row(members, 0, "删除");
        clickInDialog("确定");
        // Deletion reaches the server after the confirm, so the test waits for the population
        // collection to empty.
        await(() -> server.records("population").isEmpty());

        // Resuming the list after the add flow lets it show the new grower.
        back(list);
        pick(list, R.id.ll_province, "山东省");
        // With only the province chosen, the new grower, whose county is 栖霞市, already shows.
        assertTrue(rows(growers).contains("李果农"));
        pick(list, R.id.ll_city, "烟台市");
        pick(list, R.id.ll_country, "牟平区");
        // Choosing a county other than the grower's empties the list; rows returns an empty string
        // when no row renders.
        assertEquals("", rows(growers));
        pick(list, R.id.ll_country, "栖霞市");
        assertTrue(rows(growers).contains("李果农"));
        // Search filters by name text: 王 matches nobody, while 李果 matches 李果农.
        search(list, "王");
        assertEquals("", rows(growers));
        search(list, "李果");
        assertTrue(rows(growers).contains("李果农"));

        shadowOf(growers).performItemClick(0);
        AdminEditActivity tiles = follow(list, AdminEditActivity.class);
        tap(tiles, R.id.iv_tr);
        // The input tile passes the grower's userInfo id to the next screen as userId.
        assertEquals(id, follow(tiles, InvestmentActivity.class).getIntent().getStringExtra("userId"));
        tap(tiles, R.id.iv_base);
        EditInformateActivity editor = follow(tiles, EditInformateActivity.class);
        View baseTab = tab(editor, BaseMessageTabFragment.class);
        assertEquals("李果农", ((TextView) baseTab.findViewById(R.id.et_name)).getText().toString());
        assertEquals("栖霞市", ((TextView) baseTab.findViewById(R.id.tv_county)).getText().toString());
        // 初中 was entered by fillBase, so this shows the editor loads the values saved at
        // registration.
        assertEquals("初中", ((TextView) baseTab.findViewById(R.id.tv_edu)).getText().toString());
    }

    @Test
    public void readOnlyLoginHasNoAddButtonAndGetsATipInsteadOfTheGrower() {
        login("farmer");
        // The farmer registers a household first, so the viewer's list has a row to show.
        register("张果农", "370686198502020022");
        login("viewer");
        AdminListActivity list = open(AdminListActivity.class, null);
        // For an account without add rights, the add button is made INVISIBLE.
        assertEquals(View.INVISIBLE, list.findViewById(R.id.btn_add).getVisibility());
        ListView growers = list.findViewById(R.id.lv_listview);
        assertTrue(rows(growers).contains("张果农"));
        shadowOf(growers).performItemClick(0);
        assertEquals("您没有修改权限", toast());
        // Tapping a row only shows a toast; no screen is started.
        assertNull(next(list));
    }

    @Test
    public void growerCollectionOpensTheGrowerScreenOrTheListByRoleAndRefusesOthers() {
        // Grid position 0 is grower collection: the farmer goes to the grower screen, and the
        // admin goes to the list.
        assertEquals(GrowersActivity.class.getName(), collect("farmer").getComponent().getClassName());
        assertEquals(AdminListActivity.class.getName(), collect("admin").getComponent().getClassName());
        // The agent gets no screen, only the permission toast.
        assertNull(collect("agent"));
        assertEquals("系统检测到您没有权限，请联系管理平台认证您的信息!", toast());
    }

    /** Logs in and taps 果农采集 in the home grid; returns what that opened. */
    private android.content.Intent collect(String account) {
        // The intent returned by login is passed in as MainActivity's intent.
        MainActivity main = open(MainActivity.class, login(account));
        AdapterView<?> grid = main.findViewById(R.id.gv_gridview);
        grid.performItemClick(null, 0, 0);
        return next(main);
    }

    private static void search(AdminListActivity list, String text) {
        type(list, R.id.et_search, text);
        // Moves the main looper's clock forward one second so that work posted with a delay after
        // typing runs; settle then handles whatever that work starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
    }
}
