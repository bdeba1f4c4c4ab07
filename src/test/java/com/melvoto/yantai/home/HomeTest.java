/*
 * Exercises the main screen, its shortcuts and its tab pages under Robolectric, comparing what the
 * screens show with the records the test server holds. Most tests start with home, which logs in
 * and waits until the main tab has rows and the roles are known. They then click a view and pass
 * the resulting intent to follow, which starts the requested activity so the test can move on
 * screen by screen. Lists are checked through shown, which renders every adapter row as one
 * trimmed line of its texts, and rowOf turns a text into a row index for performItemClick. Dialogs
 * are read through asks and pick, and the location properties that one test sets are cleared after
 * every test.
 */
package com.melvoto.yantai.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.contrarywind.interfaces.IPickerViewData;
import com.google.gson.JsonObject;
import com.melvoto.baselibrary.view.ListViewUtils;
import com.melvoto.yantai.AppTest;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.ConsumerActivity;
import com.melvoto.yantai.activity.firstactivity.MainActivity;
import com.melvoto.yantai.activity.firsttabactivity.ComentActivity;
import com.melvoto.yantai.activity.firsttabactivity.CreditsActivity;
import com.melvoto.yantai.activity.firsttabactivity.DetailsActivity;
import com.melvoto.yantai.activity.firsttabactivity.EmergencyActivity;
import com.melvoto.yantai.activity.firsttabactivity.MoreNewsActivity;
import com.melvoto.yantai.activity.firsttabactivity.ScanActivity;
import com.melvoto.yantai.activity.informationcollectactivity.growersactivity.AddMessageActivity;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.hometabfragment.EarlyWarnTabFragment;
import com.melvoto.yantai.hometabfragment.ExpertLiveTabFragment;
import com.melvoto.yantai.hometabfragment.MainTabFragment;
import com.melvoto.yantai.hometabfragment.PestsTabFragment;
import com.melvoto.yantai.hometabfragment.ResearchTabFragment;
import com.melvoto.yantai.hometabfragment.TechnicalTabFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import cn.jzvd.JZVideoPlayerStandard;

/** The home page, its shortcuts and its tab pages, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTest {

    @After
    public void homeLocation() {
        // Without this, the city and district set by the Luochuan test would still be in force for
        // the tests that run after it.
        System.clearProperty("location.city");
        System.clearProperty("location.district");
    }

    @Test
    public void headlineAndPhotoNewsOpenTheirArticlesWithPictures() {
        // home has already waited for the main tab list to fill, so the marquee and the news list
        // can be read at once.
        MainActivity main = home("farmer");
        TextView marquee = main.findViewById(R.id.tv_scroll);
        assertEquals("烟台苹果春季花期管理全面展开", marquee.getText().toString());
        marquee.performClick();
        assertEquals("头条详情", text(follow(main), R.id.tv_centertitle));

        // Row 0 of the main tab list is the photo news item whose article title is checked next.
        shadowOf(list(page(main, MainTabFragment.class))).performItemClick(0);
        DetailsActivity news = follow(main);
        assertEquals("栖霞苹果产业园建设稳步推进", text(news, R.id.tv_title));
        TextView content = news.findViewById(R.id.tv_content);
        // The content must be a Spanned holding at least one ImageSpan, and the test waits until
        // that span's drawable reports level 1, which it takes to mean the picture is in place.
        await(() -> ((Spanned) content.getText()).getSpans(0, content.length(), ImageSpan.class)[0].getDrawable().getLevel() == 1);
    }

    @Test
    public void moreNewsArticleIsLikedReadAloudAndCommentedOn() {
        login("farmer");
        // Only a login is needed here, so the more-news screen is started directly rather than
        // through home.
        MoreNewsActivity more = start(MoreNewsActivity.class);
        await(() -> shown(list(more)).contains("栖霞苹果产业园建设稳步推进"));
        shadowOf(list(more)).performItemClick(0);
        DetailsActivity article = follow(more);

        click(article, R.id.iv_heart);
        // The like is checked on the server: some newsPraise record must name n02, the id behind
        // the first more-news row.
        await(() -> server.records("newsPraise").stream().anyMatch(p -> "n02".equals(p.get("newsId").getAsString())));
        ImageView heart = article.findViewById(R.id.iv_heart);
        // The heart icon must switch to the heart_select image once the like has gone through.
        await(() -> heart.getDrawable() != null && shadowOf(heart.getDrawable()).getCreatedFromResId() == R.mipmap.heart_select);

        // Simplified Chinese is made available on the shadow speech engine before tapping play
        // creates the TextToSpeech instance.
        ShadowTextToSpeech.addLanguageAvailability(Locale.SIMPLIFIED_CHINESE);
        click(article, R.id.iv_play);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The init callback is fired by hand with SUCCESS, and only after that is the article body
        // expected to have been spoken.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("产业园新建冷库与分选线投入使用。", tts.getLastSpokenText());

        click(article, R.id.tv_right);
        ComentActivity coment = follow(article);
        type(coment, R.id.et_content, "冷库建得好");
        click(coment, R.id.btn_send);
        await(() -> shown(list(coment)).contains("冷库建得好"));
        assertTrue(mine("冷库建得好") != null);
        // The count label must read one comment right after sending, while tv_num is awaited
        // because it may update later.
        assertEquals("全部评论（1条）", text(coment, R.id.tv_listnum));
        await(() -> "1".equals(text(coment, R.id.tv_num)));

        // The row is found by its text rather than assumed to be at position 0, because other
        // comments may share the list.
        shadowOf(list(coment)).performItemClick(rowOf(list(coment), "冷库建得好"));
        await(() -> asks("确定要删除此项信息吗？"));
        clickInDialog("确定");
        // Confirming the delete dialog must remove the comment record from the server.
        await(() -> mine("冷库建得好") == null);
    }

    @Test
    public void blankCommentSendsNothingAndOthersCommentsStay() {
        login("farmer");
        // n01 with type appleHeadline names the headline article that both accounts comment on.
        ComentActivity coment = start(ComentActivity.class, new Intent().putExtra("id", "n01").putExtra("type", "appleHeadline"));
        type(coment, R.id.et_content, "花期注意防冻");
        click(coment, R.id.btn_send);
        await(() -> shown(list(coment)).contains("花期注意防冻"));

        login("agent");
        ComentActivity other = start(ComentActivity.class, new Intent().putExtra("id", "n01").putExtra("type", "appleHeadline"));
        await(() -> shown(list(other)).contains("花期注意防冻"));
        // The count is taken after the agent's screen has loaded, so the blank send and the
        // refused delete below are both measured against it.
        int comments = server.records("newscomment").size();
        // Text made only of spaces is sent, and it must add no record.
        type(other, R.id.et_content, "   ");
        click(other, R.id.btn_send);
        shadowOf(list(other)).performItemClick(rowOf(list(other), "花期注意防冻"));
        await(() -> "只能删除自己发表的评论".equals(toast()));
        // The agent clicking the farmer's comment gets a toast and no delete dialog, and the
        // record count stays the same.
        assertTrue(!asks("确定要删除此项信息吗？"));
        assertEquals(comments, server.records("newscomment").size());
    }

    @Test
    public void locatedDistrictShowsWeatherAndTheForecastFollowsThePickedCity() {
        MainActivity main = home("farmer");
        View page = page(main, MainTabFragment.class);
        // The test waits for the weather grid to show 18℃; the located district must then be 芝罘区,
        // and a netWeather request for 烟台 must be on record.
        await(() -> shown((AdapterView<?>) page.findViewById(R.id.qx_gridview)).contains("18℃"));
        assertEquals("芝罘区", text(page, R.id.tv_location));
        assertTrue(server.records("netWeather").stream().anyMatch(w -> "烟台".equals(w.get("cityName").getAsString())));

        page.findViewById(R.id.ll_position).performClick();
        Activity forecast = follow(main);
        await(() -> "18℃".equals(text(forecast, R.id.tv_temperature)));
        // The forecast screen lists three rows.
        assertEquals(3, list(forecast).getAdapter().getCount());
        assertEquals("晴", text(forecast, R.id.tv_weathertype));

        click(forecast, R.id.tv_location);
        // Choosing a province, a city and a district in the three-column picker switches the
        // forecast to 栖霞市, whose readings differ from the default city's.
        pick("山东省", "烟台市", "栖霞市");
        await(() -> "16℃".equals(text(forecast, R.id.tv_temperature)));
        assertEquals("栖霞市", text(forecast, R.id.tv_location));
        assertEquals("空气：优", text(forecast, R.id.tv_quality));
    }

    @Test
    public void luochuanShowsFieldSensorsAndAnUnservedCityIsToldSo() {
        // Setting these two properties moves the located city; the @After method clears them
        // again.
        System.setProperty("location.city", "延安市");
        System.setProperty("location.district", "洛川县");
        MainActivity main = home("farmer");
        View page = page(main, MainTabFragment.class);
        // For this location the grid is expected to show sensor readings, with a wind direction
        // and 18.5℃.
        await(() -> shown((AdapterView<?>) page.findViewById(R.id.qx_gridview)).contains("东南风"));
        assertTrue(shown((AdapterView<?>) page.findViewById(R.id.qx_gridview)).contains("18.5℃"));

        page.findViewById(R.id.ll_position).performClick();
        follow(main);
        // The forecast screen opens but only toasts that weather queries are not offered for this
        // city.
        await(() -> "暂未开通当前城市的天气查询功能！".equals(toast()));
    }

    @Test
    public void onlineCounterListsTheRegisteredUsers() {
        MainActivity main = home("farmer");
        page(main, MainTabFragment.class).findViewById(R.id.tv_num).performClick();
        Activity people = follow(main);
        List<JsonObject> users = server.records("user");
        // The server's users are sorted newest first by createDate to predict which user the
        // screen lists at the top.
        users.sort(Comparator.comparing((JsonObject u) -> u.get("createDate").getAsString()).reversed());
        // The first page holds at most ten users; with four users on the server, four rows would
        // be expected.
        await(() -> list(people).getAdapter().getCount() == Math.min(10, users.size()));
        String newest = users.get(0).get("createDate").getAsString();
        // Several users can share the newest createDate, so any of them may head the list, shown
        // as the first character of the name followed by **.
        assertTrue(users.stream().filter(u -> newest.equals(u.get("createDate").getAsString()))
                .anyMatch(u -> shown(list(people)).startsWith(u.get("name").getAsString().charAt(0) + "**")));
        // Each rendered row must end in a space and then 在线 or 离线 before its line break; (?s) lets
        // the pattern span the lines.
        assertTrue(shown(list(people)).matches("(?s)([^\\n]* (在线|离线)\\n)+"));

        // scrolled to the end, the next page follows on without repeating a user
        ListViewUtils more = (ListViewUtils) list(people);
        // setSelection and settle move the list to its last row, and the idle scroll state is then
        // delivered by hand to the list's own listener.
        more.setSelection(more.getCount() - 1);
        settle();
        more.onScrollStateChanged(more, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // A second page of up to ten more users is expected, so the count grows to at most twenty.
        await(() -> more.getAdapter().getCount() == Math.min(20, users.size()));
    }

    @Test
    public void pestScanPreviewsAndSendsThePickedPhoto() throws Exception {
        MainActivity main = home("farmer");
        main.findViewById(R.id.iv_scanning).performClick();
        // The scan screen is built through a controller instead of start so that it can be
        // destroyed at the end of the test.
        ActivityController<ScanActivity> controller = Robolectric.buildActivity(ScanActivity.class, next(main)).setup();
        ScanActivity scan = controller.get();
        click(scan, R.id.iv_scanning);
        choose("拍摄/从相册选择上传");
        Activity picker = follow(scan);

        // An 8 by 8 PNG written to the cache directory serves as the photo the user picks.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pest.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // RESULT_OK with the file's Uri is delivered to the picker screen, answering the intent it
        // started for a result.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        // After the result, the scan screen must preview the image as a BitmapDrawable and hide
        // tv_scanner.
        assertTrue(((ImageView) scan.findViewById(R.id.iv_scanning)).getDrawable() instanceof BitmapDrawable);
        assertEquals(View.INVISIBLE, scan.findViewById(R.id.tv_scanner).getVisibility());
        TextView result = scan.findViewById(R.id.tv_result);
        // The server returns no match for the photo, so the result line shows the cannot-identify
        // message.
        await(() -> result.getText().toString().equals("识别结果：暂时无法识别相关病虫害图片信息！"));
        controller.destroy();
    }

    @Test
    public void policyHealthAndDiseaseShortcutsListTheirArticles() {
        MainActivity main = home("farmer");
        View page = page(main, MainTabFragment.class);
        // Each row gives a shortcut's screen title, its first article's title and that article's
        // body, in the same order as ids.
        String[][] shortcuts = {{"三农政策", "关于支持苹果产业高质量发展的若干措施", "对老龄果园改造给予补贴。"},
                {"健康知识", "常吃苹果有益心血管健康", "苹果中的果胶有助于降低胆固醇。"},
                {"疾病预防", "夏季果园作业谨防中暑", "避开正午高温，及时补水。"}};
        int[] ids = {R.id.ll_rural, R.id.ll_health, R.id.ll_disease};
        for (int i = 0; i < ids.length; i++) {
            String[] want = shortcuts[i];
            page.findViewById(ids[i]).performClick();
            Activity articles = follow(main);
            assertEquals(want[0], text(articles, R.id.tv_centertitle));
            await(() -> shown(list(articles)).contains(want[1]));
            shadowOf(list(articles)).performItemClick(0);
            Activity article = follow(articles);
            assertEquals(want[1], text(article, R.id.tv_title));
            // The body is compared after trimming the whitespace around it.
            assertEquals(want[2], text(article, R.id.tv_content).trim());
        }
    }

    @Test
    public void priceAndAuthenticitySearchesFilterByKeyword() {
        MainActivity main = home("farmer");
        View page = page(main, MainTabFragment.class);
        page.findViewById(R.id.ll_price).performClick();
        Activity prices = follow(main);
        await(() -> shown(list(prices)).contains("硫酸钾复合肥 肥料 160.00元"));
        type(prices, R.id.et_search, "戊唑醇");
        // Searching 戊唑醇 must narrow the list to exactly one row, shown with its name, category and
        // price.
        await(() -> shown(list(prices)).equals("戊唑醇悬浮剂 杀菌剂 28.00元\n"));
        type(prices, R.id.et_search, "草甘膦");
        // A keyword that matches nothing hides the refresh layout, which the test treats as the
        // empty result.
        await(() -> prices.findViewById(R.id.refreshLayout).getVisibility() == View.GONE);

        page.findViewById(R.id.ll_true).performClick();
        Activity genuine = follow(main);
        type(genuine, R.id.et_search, "PD20000001");
        // Searching by registration number shows a verdict row, and a partial number that matches
        // nothing hides the list again.
        await(() -> shown(list(genuine)).contains("鉴别结果：登记信息真实有效"));
        type(genuine, R.id.et_search, "PD99");
        await(() -> genuine.findViewById(R.id.refreshLayout).getVisibility() == View.GONE);
    }

    @Test
    public void growerOpensFinanceProfileCreditChartAndTourismPage() {
        MainActivity main = home("farmer");
        View page = page(main, MainTabFragment.class);
        // The finance page sends userInfoId as its id header, so the test waits for that value
        // before tapping.
        await(() -> ((MyApplication) main.getApplication()).getUserInfoId() != null);
        page.findViewById(R.id.ll_finance).performClick();
        Activity finance = follow(main);
        android.webkit.WebView web = finance.findViewById(R.id.webView);
        assertEquals("http://203.0.113.8:7888/#/", shadowOf(web).getLastLoadedUrl());
        assertEquals(((MyApplication) finance.getApplication()).getUserInfoId(), shadowOf(web).getLastAdditionalHttpHeaders().get("id"));

        page.findViewById(R.id.ll_credit).performClick();
        // The credit screen is awaited because it is requested some time after the click, not at
        // once.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        CreditsActivity credit = follow(main);
        float[] factors = {0.82f, 0.64f, 0.71f, 0.9f, 0.58f, 0.76f};
        String[] names = {"income", "labourCost", "product", "insurance", "pay", "subsidy"};
        // Each of the six factors must arrive as a float extra with exactly the server's value; -1
        // is returned if an extra is missing.
        for (int i = 0; i < names.length; i++) assertEquals(factors[i], credit.getIntent().getFloatExtra(names[i], -1), 0);

        page.findViewById(R.id.ll_gyly).performClick();
        Activity travel = follow(main);
        web = travel.findViewById(R.id.webView);
        assertEquals("http://orchard-data.example:10086/yt_apple_bigdata/f/gxtapp/lyAndroid", shadowOf(web).getLastLoadedUrl());
        // The tourism page sends the session cookie as a header instead of an id.
        assertEquals(((MyApplication) travel.getApplication()).getCookie(), shadowOf(web).getLastAdditionalHttpHeaders().get("cookie"));
    }

    @Test
    public void financeAndCreditAreForGrowersOnly() {
        MainActivity main = home("agent");
        View page = page(main, MainTabFragment.class);
        for (int id : new int[]{R.id.ll_finance, R.id.ll_credit}) {
            page.findViewById(id).performClick();
            // An agent is refused both shortcuts with the same toast.
            assertEquals("系统检测到您没有权限，请联系管理平台认证您的信息!", toast());
            // The main looper is idled before checking, so a start posted for later would still
            // appear in next.
            idle();
            assertNull(next(main));
        }
    }

    @Test
    public void liveVideoShortcutListsStreamsAndOpensThePlayer() {
        MainActivity main = home("farmer");
        page(main, MainTabFragment.class).findViewById(R.id.ll_spzb).performClick();
        Activity lives = follow(main);
        // The live shortcut opens a list titled 视频直播, and its first stream opens the player.
        assertEquals("视频直播", text(lives, R.id.tv_centertitle));
        await(() -> shown(list(lives)).contains("果园春管直播"));
        shadowOf(list(lives)).performItemClick(0);
        assertPlays(follow(lives));
    }

    @Test
    public void expertLiveTabSearchesSessionsAndOpensThePlayer() {
        MainActivity main = home("farmer");
        View tab = page(main, ExpertLiveTabFragment.class);
        await(() -> shown(list(tab)).contains("果园春管直播"));
        ((TextView) tab.findViewById(R.id.et_search)).setText("秋管");
        // Advancing the main looper by a second lets any search delayed after typing run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // 秋管 matches no session, which hides the list area, and 春管 brings it back.
        await(() -> tab.findViewById(R.id.refreshLayout).getVisibility() == View.GONE);
        ((TextView) tab.findViewById(R.id.et_search)).setText("春管");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> tab.findViewById(R.id.refreshLayout).getVisibility() == View.VISIBLE);
        shadowOf(list(tab)).performItemClick(0);
        assertPlays(follow(main));
    }

    @Test
    public void emergencyButtonHasNoNoticesAndTheCentreListsThem() {
        MainActivity main = home("farmer");
        // The home emergency button has nothing to show and only toasts that there are no notices.
        page(main, MainTabFragment.class).findViewById(R.id.tv_emergency).performClick();
        assertEquals("暂无应急信息", toast());

        EmergencyActivity centre = start(EmergencyActivity.class);
        await(() -> shown(list(centre)).contains("关于做好果园防冻工作的紧急通知"));
        shadowOf(list(centre)).performItemClick(0);
        DetailsActivity notice = follow(centre);
        assertEquals("应急详情", text(notice, R.id.tv_centertitle));
        // The notice shows the emergency centre as its editor.
        assertEquals("编辑：应急中心", text(notice, R.id.tv_name));
    }

    @Test
    public void pestsTabOpensItsArticle() {
        assertTabOpens(PestsTabFragment.class, "苹果腐烂病识别与防治", "文章详情");
    }

    @Test
    public void weatherWarningTabOpensItsArticle() {
        assertTabOpens(EarlyWarnTabFragment.class, "大风蓝色预警", "气象详情");
    }

    @Test
    public void researchTabOpensItsArticle() {
        assertTabOpens(ResearchTabFragment.class, "矮砧密植新品种示范园通过验收", "科研详情");
    }

    @Test
    public void technicalGuidancePagesOnScrollOnTheHomeTabAndTheDataTab() {
        // This test runs as admin, and the technical tab must page on scroll and open a detail
        // screen titled 指导详情.
        MainActivity main = home("admin");
        ListView tab = list(page(main, TechnicalTabFragment.class));
        assertPagesOnScroll(tab);
        shadowOf(tab).performItemClick(0);
        assertEquals("指导详情", text(follow(main), R.id.tv_centertitle));

        // Switching to the data tab and opening grid item 3 leads to the technical guidance list,
        // which pages the same way.
        main.findViewById(R.id.rb_data).performClick();
        idle();
        View grid = main.findViewById(R.id.gv_gridview);
        shadowOf((AdapterView<?>) grid).performItemClick(3);
        Activity guidance = follow(main);
        assertEquals("技术指导", text(guidance, R.id.tv_centertitle));
        assertPagesOnScroll(list(guidance));
        assertTrue(shown(list(guidance)).contains("果园管理月历1月"));
    }

    @Test
    public void loadingMoreSendsAProfilelessUserToTheProfileForm() {
        MainActivity main = home("farmer");
        ListView tab = list(page(main, TechnicalTabFragment.class));
        // A farmer with no profile sees the first ten rows, but the next page is replaced by a
        // prompt to fill in the profile.
        await(() -> tab.getAdapter().getCount() == 10);
        scrollToEnd(tab);
        await(() -> asks("基本信息尚未填写，请前往完善!"));
        clickInDialog("确定");
        // Confirming the prompt opens the grower profile form, and the list keeps its ten rows.
        assertEquals(AddMessageActivity.class.getName(), next(main).getComponent().getClassName());
        assertEquals(10, tab.getAdapter().getCount());

        login("consumer");
        MoreNewsActivity more = start(MoreNewsActivity.class);
        await(() -> list(more).getAdapter().getCount() > 0);
        scrollToEnd(list(more));
        await(() -> asks("基本信息尚未填写，请前往完善!"));
        clickInDialog("确定");
        // A consumer account is sent to the consumer form instead.
        assertEquals(ConsumerActivity.class.getName(), next(more).getComponent().getClassName());
    }

    // ------------------------------------------------------------------ helpers

    /** Logs in and opens the app's main screen, once the home page has its news and the user's roles. */
    static MainActivity home(String account) {
        // login's return value is the intent that starts the main screen.
        MainActivity main = start(MainActivity.class, login(account));
        // page returns null until the tab fragments exist, so the null check must come before the
        // list is read; getAdmin being set shows that the user's roles have arrived.
        await(() -> page(main, MainTabFragment.class) != null && list(page(main, MainTabFragment.class)).getCount() > 0
                && ((MyApplication) main.getApplication()).getAdmin() != null);
        return main;
    }

    /** The view of the home tab page of this class. */
    static View page(MainActivity main, Class<? extends Fragment> cls) {
        // Tab pages are children of the top-level fragments, so each top-level fragment's child
        // manager is searched, and the first instance of cls wins.
        for (Fragment home : main.getSupportFragmentManager().getFragments()) {
            for (Fragment f : home.getChildFragmentManager().getFragments()) {
                if (cls.isInstance(f)) {
                    return f.getView();
                }
            }
        }
        // Null means no such tab page exists yet, which the wait in home relies on.
        return null;
    }

    static ListView list(View root) {
        return root.findViewById(R.id.lv_listview);
    }

    static ListView list(Activity activity) {
        return list(activity.getWindow().getDecorView());
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The text of the view with this id outside of the lists (their rows reuse ids). */
    static String text(View root, int id) {
        return ((TextView) own(root, id)).getText().toString();
    }

    static View own(View view, int id) {
        // The search goes depth first through the tree but never enters an AdapterView, so the id
        // of a list row can't be matched. A null result would make text fail with a
        // NullPointerException.
        if (view.getId() == id) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && !(view instanceof AdapterView) && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = own(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Starts the activity that from started last, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from) {
        // The next intent's component class is loaded by name and started, so the activity type
        // comes from the intent rather than from the caller.
        Intent intent = next(from);
        try {
            return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            // If the named class can't be loaded, the test fails with an AssertionError.
            throw new AssertionError(e);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts each row of the list shows, a row a line. */
    static String shown(AdapterView<?> list) {
        // Each row is built fresh with getView(i, null, list), so rows off screen are included as
        // well. Rows "A " and "B " give "A\nB\n", and a null or empty adapter gives "".
        StringBuilder b = new StringBuilder();
        Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            b.append(texts(adapter.getView(i, null, list)).trim()).append('\n');
        }
        return b.toString();
    }

    static int rowOf(ListView list, String text) {
        // The lines of shown line up with row positions only while no row's text holds a line
        // break of its own.
        String[] rows = shown(list).split("\n");
        for (int i = 0; i < rows.length; i++) {
            if (rows[i].contains(text)) {
                return i;
            }
        }
        // The first row containing the text is returned, and the test fails if no row contains it.
        throw new AssertionError("no row " + text);
    }

    static String texts(View view) {
        if (view instanceof TextView) {
            // Each text is followed by a space, so a row holding 张** and 在线 renders as "张** 在线 ",
            // which shown then trims.
            return ((TextView) view).getText() + " ";
        }
        StringBuilder b = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                b.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return b.toString();
    }

    /** The session user's comment with this text, as the server holds it. */
    static JsonObject mine(String text) {
        // The match uses paramContent alone, so the first server comment with this text is
        // returned whoever wrote it, or null if there is none.
        for (JsonObject c : server.records("newscomment")) {
            if (text.equals(c.get("paramContent").getAsString())) {
                return c;
            }
        }
        return null;
    }

    /** Scrolls the list to its last row and lets it come to rest there, which asks for the next page. */
    static void scrollToEnd(ListView list) {
        // After selecting the last row, the list is measured and laid out again at its current
        // size so it really rests there. The idle state is then sent straight to ListViewUtils,
        // which the list must be.
        list.setSelection(list.getCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        ((ListViewUtils) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The first page holds ten rows; scrolling to its end brings the eleventh. */
    static void assertPagesOnScroll(ListView list) {
        // The list must first settle at exactly ten rows, then grow by exactly one after the
        // scroll.
        await(() -> list.getAdapter().getCount() == 10);
        scrollToEnd(list);
        await(() -> list.getAdapter().getCount() == 11);
    }

    /** Picks one entry in each column of the three-column picker dialog, then 确定. */
    static void pick(String... choices) {
        // The picker is taken to be the latest dialog, and its ListViews are collected depth
        // first, so choice c goes to column c in layout order.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<ListView> columns = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), columns);
        for (int c = 0; c < choices.length; c++) {
            ListView column = columns.get(c);
            int at = -1;
            for (int i = 0; i < column.getAdapter().getCount(); i++) {
                Object item = column.getAdapter().getItem(i);
                // Picker items are labelled by getPickerViewText when they implement
                // IPickerViewData, otherwise by String.valueOf.
                String label = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
                if (choices[c].equals(label)) {
                    // If labels repeat, the last matching row is the one clicked.
                    at = i;
                }
            }
            assertTrue("no " + choices[c], at >= 0);
            shadowOf(column).performItemClick(at);
        }
        // 确定 is pressed only after every column is set, and idling then lets the screen react to
        // the choice.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void collect(View view, List<ListView> lists) {
        if (view instanceof ListView) {
            lists.add((ListView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), lists);
            }
        }
    }

    /** Whether the dialog shown last is showing and asks this. */
    static boolean asks(String message) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must still be showing; a dismissed one that still holds the message counts as
        // false.
        return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), message) != null;
    }

    static void assertPlays(Activity player) {
        assertEquals("专家在线答疑", text(player, R.id.tv_content));
        JZVideoPlayerStandard video = player.findViewById(R.id.videoplayer);
        // The player is checked for the session's text, its video address and its title.
        assertEquals("http://media.example/userfiles/live/v01.mp4", video.getCurrentUrl());
        assertEquals("果园春管直播", video.titleTextView.getText().toString());
    }

    static void assertTabOpens(Class<? extends Fragment> tab, String title, String centerTitle) {
        MainActivity main = home("farmer");
        // The article's row is found by title, so it need not be the first row of the tab.
        ListView list = list(page(main, tab));
        await(() -> shown(list).contains(title));
        shadowOf(list).performItemClick(rowOf(list, title));
        DetailsActivity article = follow(main);
        assertEquals(centerTitle, text(article, R.id.tv_centertitle));
        assertEquals(title, text(article, R.id.tv_title));
    }
}
