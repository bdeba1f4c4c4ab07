/*
 * Tests the screens that no other screen opens, each started directly with the intent extras it
 * reads. Results are read from the screens' views, the fake server's records or the WebView
 * shadow. Time-driven behaviour is advanced by idling the main looper. The warning test sets the
 * application's save mark and user info id before starting, because the screen reads both.
 */
package com.melvoto.yantai.orphan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firsttabactivity.GyActivity;
import com.melvoto.yantai.activity.firsttabactivity.LiveActivity;
import com.melvoto.yantai.activity.firsttabactivity.MxActivity;
import com.melvoto.yantai.activity.firsttabactivity.NavigateActivity;
import com.melvoto.yantai.activity.firsttabactivity.RecipeActivity;
import com.melvoto.yantai.activity.firsttabactivity.TestActivity;
import com.melvoto.yantai.activity.firsttabactivity.WarnDetailActivity;
import com.melvoto.yantai.activity.videoactivity.GardenActivity;
import com.melvoto.yantai.activity.videoactivity.MyOpusActivity;
import com.melvoto.yantai.application.MyApplication;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.jzvd.JZVideoPlayer;

/** Warning detail, the garden video feed, the live countdown, the web pages, the soil formula and the credit chart. */
@RunWith(RobolectricTestRunner.class)
public class OrphanScreensTest extends OrphanTest {

    /**
     * The application cast gives access to the cookie, save mark and user info id these tests set
     * and compare.
     */
    static MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    /** The warning's tip is the title (MainActivity.warning() leaves it as the save mark); way and severity are required. */
    @Test
    public void warningSeverityIsSavedForTheUsersFarm() {
        login("farmer");
        app().setSaveMark("近期气温回升，注意防治苹果黄蚜和红蜘蛛。");
        // The user info id is set to a freshly saved record, so the saved severity can be matched
        // to it.
        app().setUserInfoId(save("a/userInfo/save", "name", "张果农"));
        WarnDetailActivity warn = start(WarnDetailActivity.class);
        assertEquals("近期气温回升，注意防治苹果黄蚜和红蜘蛛。", text(warn, R.id.tv_title));
        click(warn, R.id.tv_right);
        // Planting way is checked before severity, and no severity record exists while either is
        // missing.
        assertEquals("种植方式不能为空!", toast());
        pick(warn, R.id.rl_way, "矮化");
        click(warn, R.id.tv_right);
        assertEquals("病虫害严重程度不能为空!", toast());
        assertTrue(server.records("dipSeverity").isEmpty());
        pick(warn, R.id.rl_serious, "严重");
        type(warn, R.id.et_content, "北坡黄蚜较多");
        click(warn, R.id.tv_right);
        await(warn::isFinishing);
        JsonObject d = server.records("dipSeverity").stream().filter(x -> "北坡黄蚜较多".equals(x.get("remarks").getAsString())).findFirst().get();
        // The severity is tied to the user info id set on the application.
        assertEquals(app().getUserInfoId(), d.getAsJsonObject("userInfo").get("id").getAsString());
        assertEquals("矮化", d.getAsJsonObject("plantWay").get("value").getAsString());
        assertEquals("严重", d.get("severity").getAsString());
        assertEquals("北坡黄蚜较多", d.get("remarks").getAsString());
    }

    @Test
    public void gardenFeedPlaysTheOrchardVideosAndItsMenuOpensMyWorks() {
        login("farmer");
        save("a/orchardVideo/save", "fileType", "video", "fileUrl", "/userfiles/v/spring.mp4", "title", "春季修剪");
        GardenActivity garden = start(GardenActivity.class);
        RecyclerView feed = garden.findViewById(R.id.rvVideo);
        // The wait covers both items arriving and the first row being laid out, since
        // findViewHolderForAdapterPosition answers null before layout.
        await(() -> feed.getAdapter().getItemCount() > 0 && feed.findViewHolderForAdapterPosition(0) != null);
        // Each feed item's view is the player itself.
        JZVideoPlayer first = (JZVideoPlayer) feed.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("http://media.example/userfiles/v/spring.mp4", first.getCurrentUrl());
        click(garden, R.id.iv_menu);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_opus).performClick();
        // The menu is a dialog whose works entry starts the my works screen.
        assertEquals(MyOpusActivity.class.getName(), next(garden).getComponent().getClassName());
    }

    @Test
    public void liveVideoStartsAfterItsCountdown() {
        LiveActivity live = start(LiveActivity.class, new Intent().putExtra("title", "果园春管直播")
                .putExtra("image", "http://media.example/userfiles/live/v01.jpg").putExtra("videoPath", "http://media.example/userfiles/live/v01.mp4"));
        assertEquals("果园春管直播", text(live, R.id.tv_content));
        // After 5 seconds the countdown text still ends with the seconds unit and the player is
        // still hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(text(live, R.id.tv_time).endsWith("秒"));
        assertEquals(View.GONE, live.findViewById(R.id.videoplayer).getVisibility());
        // After 21 seconds in total the cover image is hidden and the player shows the given
        // video.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertEquals(View.GONE, live.findViewById(R.id.iv_image).getVisibility());
        assertEquals(View.VISIBLE, live.findViewById(R.id.videoplayer).getVisibility());
        assertEquals("http://media.example/userfiles/live/v01.mp4", ((JZVideoPlayer) live.findViewById(R.id.videoplayer)).getCurrentUrl());
    }

    static void loads(Class<? extends android.app.Activity> cls, Intent intent, String url) {
        // The class is set on the passed intent, so callers supply only extras.
        WebView web = start(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).findViewById(R.id.webView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Each page must carry the application's cookie as its cookie header.
        assertEquals(app().getCookie(), shadowOf(web).getLastAdditionalHttpHeaders().get("cookie"));
    }

    @Test
    public void webPagesLoadWithTheSession() {
        login("farmer");
        loads(GyActivity.class, new Intent(), "http://orchard-data.example/farmer/appledata/fruitravel1.html");
        loads(MxActivity.class, new Intent(), "http://orchard.example/farmer/appledata/recruitanduse1.html");
        // The navigation screen loads the uri extra unchanged.
        loads(NavigateActivity.class, new Intent().putExtra("uri", "http://map.example/nav?to=37.3,120.8"), "http://map.example/nav?to=37.3,120.8");
    }

    @Test
    public void soilFormulaShowsTheSiteAndItsMethods() {
        login("farmer");
        RecipeActivity recipe = start(RecipeActivity.class);
        // Waiting for the soil type text means the screen's data has arrived.
        await(() -> !text(recipe, R.id.tv_type).isEmpty());
        assertEquals("土种：棕壤", text(recipe, R.id.tv_type));
        assertEquals("灌溉方式：滴灌", text(recipe, R.id.tv_irrigation));
        // Only the start of the third method is compared.
        assertTrue(text(recipe, R.id.tv_method3).startsWith("4，枝叶还田"));
    }

    @Test
    public void creditChartDrawsItsSixShares() {
        View chart = start(TestActivity.class).findViewById(R.id.sc_view);
        List<String> drawn = new ArrayList<>();
        // The canvas records every drawText call in order instead of drawing, and the bitmap
        // matches the view's size.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        // The labels alternate a share's name and its percentage, six pairs in drawing order.
        assertEquals(List.of("收入", "70%", "人工成本", "60%", "产量", "65%", "保险", "60%", "缴费", "65%", "补贴", "55%"), drawn);
    }
}
