/*
 * Exercises the older hub screen and the screens it starts. It checks the grid's entries and which
 * activity each one starts, and how the complaint and supervisor entries depend on the role the
 * application holds after MainActivity loads. It also covers pending-complaint handling for parks,
 * inputs, companies and plots, lesson playback, and credit lookups for companies and persons. Most
 * tests read the Intent a screen started through next() rather than running the target screen. The
 * handling tests instead seed a record with save(), run the list and detail screens, read the
 * stored handling record, and restart the list to see it reload.
 */
package com.melvoto.yantai.orphan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;

import com.google.gson.JsonObject;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.MainActivity;
import com.melvoto.yantai.activity.firsttabactivity.PlayVideoActivity;
import com.melvoto.yantai.activity.yantaiactivity.BodyDetailsActivity;
import com.melvoto.yantai.activity.yantaiactivity.CompanyActivity;
import com.melvoto.yantai.activity.yantaiactivity.CreditActivity;
import com.melvoto.yantai.activity.yantaiactivity.MainbodyActivity;
import com.melvoto.yantai.activity.yantaiactivity.ManageActivity;
import com.melvoto.yantai.activity.yantaiactivity.ManageDetailsActivity;
import com.melvoto.yantai.activity.yantaiactivity.ParkActivity;
import com.melvoto.yantai.activity.yantaiactivity.ParkDetailsActivity;
import com.melvoto.yantai.activity.yantaiactivity.PersonActivity;
import com.melvoto.yantai.activity.yantaiactivity.TechnologyActivity;
import com.melvoto.yantai.activity.yantaiactivity.TreeActivity;
import com.melvoto.yantai.activity.yantaiactivity.TreeDetailsActivity;
import com.melvoto.yantai.activity.yantaiactivity.YanTaiActivity;
import com.melvoto.yantai.application.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.jzvd.JZVideoPlayer;

/** The older data hub (烟台本地宝) and the supervision, lesson and credit screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class YanTaiJobsTest extends OrphanTest {

    /**
     * Clicks the grid cell at the index row() finds for the title, passing that index as both
     * position and id.
     */
    static void tapGrid(Activity a, String title) {
        AdapterView<?> grid = a.findViewById(R.id.gv_gridview);
        int i = row(grid, title);
        grid.performItemClick(null, i, i);
    }

    @Test
    public void hubShowsMarketNewsAndOpensLessonsSupervisionAndCredit() {
        login("admin");
        YanTaiActivity hub = start(YanTaiActivity.class);
        await(() -> row(hub.findViewById(R.id.lv_listview), "本周冷库苹果价格平稳") >= 0);
        // The hub grid is expected to hold exactly 11 entries.
        assertEquals(11, ((AdapterView<?>) hub.findViewById(R.id.gv_gridview)).getCount());
        tapGrid(hub, "技术指导");
        assertEquals(TechnologyActivity.class.getName(), next(hub).getComponent().getClassName());
        tapGrid(hub, "监督管理");
        // 监督管理 opens a choice first; picking 示范园监管 is what starts the park list.
        choose("示范园监管");
        assertEquals(ParkActivity.class.getName(), next(hub).getComponent().getClassName());
        tapGrid(hub, "信用查询");
        choose("企业");
        Intent credit = next(hub);
        assertEquals(CreditActivity.class.getName(), credit.getComponent().getClassName());
        // The credit screen learns the kind of customer from the customerType extra, here company.
        assertEquals("company", credit.getStringExtra("customerType"));
    }

    /** 投诉反馈 and the supervisor icon open the handling screens for an administrator and the report screens for others. */
    @Test
    public void complaintAndSupervisionEntriesFollowTheRole() {
        // Each row holds the account, the role name getAdmin must report, and the simple class
        // names of the complaint screen and the supervisor screen expected for that role.
        String[][] opens = {{"admin", "管理员", "DealActivity", "SuperActivity"}, {"farmer", "种植户", "ResultActivity", "SuperviseActivity"}};
        for (String[] o : opens) {
            start(MainActivity.class, login(o[0]));
            // MainActivity is started first, and the test waits for the application to report the
            // role so the hub opened next sees it.
            await(() -> o[1].equals(((MyApplication) RuntimeEnvironment.getApplication()).getAdmin()));
            YanTaiActivity hub = start(YanTaiActivity.class);
            tapGrid(hub, "投诉反馈");
            // The regex strips everything up to the last dot, so a short name such as
            // .activity.x.DealActivity becomes DealActivity.
            assertEquals(o[2], next(hub).getComponent().getShortClassName().replaceAll(".*\\.", ""));
            click(hub, R.id.iv_supervisor);
            assertEquals(o[3], next(hub).getComponent().getShortClassName().replaceAll(".*\\.", ""));
        }
    }

    /** A pending complaint opens its detail; 是 and a reply store it as 处理完成 and the list drops it. */
    static <L extends Activity> void handle(Class<L> listCls, Class<? extends Activity> detailCls, int choice, String title, String key, String id) {
        // Built through a controller rather than start() so that the same list can be taken
        // through pause, stop and restart once the handling is saved.
        ActivityController<L> c = Robolectric.buildActivity(listCls).setup();
        // This view reference is kept from the first instance and checked again after the restart.
        AdapterView<?> list = c.get().findViewById(R.id.lv_listview);
        tapRow(c.get(), R.id.lv_listview, title);
        Activity detail = follow(c.get(), detailCls);
        assertEquals(title, text(detail, R.id.tv_name));
        // choice is the row id of the yes/no question on this detail screen (rl_par or rl_drug).
        pick(detail, choice, "是");
        type(detail, R.id.et_suggest, "已核查处理");
        click(detail, R.id.tv_right);
        await(detail::isFinishing);
        // The handling record is matched by the nested object under key (park, inputInfo,
        // companyInfo or acreBasicInfo) whose id is the seeded one.
        JsonObject h = server.records("handling").stream().filter(x -> x.has(key) && x.getAsJsonObject(key).get("id").getAsString().equals(id)).findFirst().get();
        assertEquals("处理完成", h.get("status").getAsString());
        assertEquals("是", h.get("whether").getAsString());
        assertEquals("已核查处理", h.get("replyContent").getAsString());
        // The lifecycle round trip makes the list fetch again; the wait passes when the list is
        // hidden or no longer shows the title.
        c.pause().stop().restart().start().resume();
        await(() -> !list.isShown() || row(list, title) < 0);
    }

    @Test
    public void parkComplaintIsHandled() {
        login("admin");
        // The park uses the fixed id pk1 rather than a record saved here.
        handle(ParkActivity.class, ParkDetailsActivity.class, R.id.rl_par, "栖霞苹果产业园", "park", "pk1");
    }

    @Test
    public void inputComplaintIsHandled() {
        login("admin");
        // save() returns the new record's id, which the handling record must point at.
        String id = save("a/inputInfo/save", "productName", "吡虫啉乳油", "inputType", "农药", "type.value", "杀虫剂", "manufacturer", "示例农化");
        handle(ManageActivity.class, ManageDetailsActivity.class, R.id.rl_drug, "吡虫啉乳油", "inputInfo", id);
    }

    @Test
    public void companyComplaintIsHandled() {
        login("admin");
        String id = save("a/gxtapp/adcompany/save", "enterpriseName", "栖霞红果合作社", "area.id", "370686", "legalPerson", "李四");
        handle(MainbodyActivity.class, BodyDetailsActivity.class, R.id.rl_par, "栖霞红果合作社", "companyInfo", id);
    }

    @Test
    public void plotComplaintIsHandled() {
        login("admin");
        String id = save("a/acreBasicInfo/save", "name", "东山老果园", "kind.value", "苹果", "variety.value", "红富士", "plantingYear", "1998");
        handle(TreeActivity.class, TreeDetailsActivity.class, R.id.rl_par, "东山老果园", "acreBasicInfo", id);
    }

    @Test
    public void pendingListFollowsTheSearchAndHandlingNeedsAChoiceAndAReply() {
        login("admin");
        save("a/inputInfo/save", "productName", "多菌灵粉剂", "type.value", "杀菌剂");
        ManageActivity list = start(ManageActivity.class);
        tapRow(list, R.id.lv_listview, "多菌灵粉剂");
        ManageDetailsActivity detail = follow(list, ManageDetailsActivity.class);
        assertEquals("杀菌剂", text(detail, R.id.tv_goods));
        int before = server.records("handling").size();
        // With neither choice nor reply, the choice is named first; once 否 is picked, the reply is
        // named; either way no handling record is written.
        click(detail, R.id.tv_right);
        assertEquals("请选择是否高毒!", toast());
        pick(detail, R.id.rl_drug, "否");
        click(detail, R.id.tv_right);
        assertEquals("请填写回复处理内容!", toast());
        assertEquals(before, server.records("handling").size());

        // A search with no hits hides the list, and the partial name 多菌灵 shows it again with the
        // match as row 0.
        type(list, R.id.et_search, "无此投入品");
        await(() -> !list.findViewById(R.id.lv_listview).isShown());
        type(list, R.id.et_search, "多菌灵");
        await(() -> list.findViewById(R.id.lv_listview).isShown());
        assertEquals(0, row(list.findViewById(R.id.lv_listview), "多菌灵粉剂"));
    }

    @Test
    public void lessonOpensInThePlayer() {
        login("farmer");
        TechnologyActivity lessons = start(TechnologyActivity.class);
        tapRow(lessons, R.id.lv_listview, "苹果整形修剪");
        PlayVideoActivity player = follow(lessons, PlayVideoActivity.class);
        // The player shows the lesson's date and content and is handed the lesson's video address.
        assertEquals("2024-02-01", text(player, R.id.tv_date));
        assertEquals("冬季修剪的基本方法", text(player, R.id.tv_content));
        assertEquals("http://fruitportal.example/userfiles/lesson/l01.mp4",
                ((JZVideoPlayer) player.findViewById(R.id.videoplayer)).getCurrentUrl());
    }

    @Test
    public void companyCreditShowsItsTaxRating() {
        login("farmer");
        // Started directly with the customerType extra instead of through the hub.
        CreditActivity credit = start(CreditActivity.class, new Intent().putExtra("customerType", "company"));
        tapRow(credit, R.id.lv_listview, "烟台示例果业有限公司");
        CompanyActivity company = follow(credit, CompanyActivity.class);
        await(() -> !text(company, R.id.tv_name).isEmpty());
        // Each field is shown after its label, for example 评价等级： followed by the rating A.
        assertEquals("企业名称：烟台示例果业有限公司", text(company, R.id.tv_name));
        assertEquals("评价等级：A", text(company, R.id.tv_type));
        assertEquals("税务机关名称：国家税务总局栖霞市税务局", text(company, R.id.tv_money));
    }

    @Test
    public void creditSearchWithoutHitsHidesTheListAndACompanyWithoutRatingSaysSo() {
        login("farmer");
        CreditActivity credit = start(CreditActivity.class);
        await(() -> row(credit.findViewById(R.id.lv_listview), "烟台示例果业有限公司") >= 0);
        type(credit, R.id.et_search, "无此企业");
        await(() -> !credit.findViewById(R.id.lv_listview).isShown());

        // Opened on a name and idCard that have no rating: the toast reports no information, the
        // name still comes from the extra, and the rating stays blank.
        CompanyActivity company = start(CompanyActivity.class, new Intent().putExtra("name", "无评级企业").putExtra("idCard", "913706000000000099"));
        await(() -> "暂无相关信息!".equals(toast()));
        assertEquals("企业名称：无评级企业", text(company, R.id.tv_name));
        assertTrue(text(company, R.id.tv_type).isEmpty());
    }

    @Test
    public void personRecordShowsWhatItIsGiven() {
        // Every shown field comes from the Intent's extras, and no login is made.
        PersonActivity person = start(PersonActivity.class, new Intent(RuntimeEnvironment.getApplication(), PersonActivity.class)
                .putExtra("name", "张三").putExtra("idCard", "370686198502020022").putExtra("address", "栖霞市").putExtra("punish", "无").putExtra("dishonest", "否"));
        assertEquals("姓名：张三", text(person, R.id.tv_name));
        assertEquals("是否有行政处罚信息：无", text(person, R.id.tv_punish));
        // The dishonest line must not contain the text null.
        assertFalse(text(person, R.id.tv_dishonest).contains("null"));
    }
}
