/*
 * Covers the orchard video screens end to end under Robolectric, with results checked against the
 * fake server's records. Videos are seeded through save or published through the add form. The two
 * drawer screens and a fake media store that supplies one file to the video picker are set up by
 * the private helpers at the end. Activities are not really launched, so each screen is opened
 * from the intent its predecessor started, and the picker's result is handed back by hand.
 */
package com.melvoto.yantai.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melvoto.videopickerlibrary.activity.VideoPickActivity;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.videoactivity.AddVideoActivity;
import com.melvoto.yantai.activity.videoactivity.FruitVideoActivity;
import com.melvoto.yantai.activity.videoactivity.MyMessageActivity;
import com.melvoto.yantai.activity.videoactivity.MyOpusActivity;
import com.melvoto.yantai.activity.videoactivity.MyVideoActivity;
import com.melvoto.yantai.activity.videoactivity.PeopleOpusActivity;
import com.melvoto.yantai.activity.videoactivity.VideoDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.jzvd.JZVideoPlayer;

/** Orchard videos, watched, liked and commented; published, my works and my messages. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest extends MarketTest {

    @Test
    public void userWatchesAVideoLikesAndCommentsOnItAndOpensTheAuthorsWorks() {
        login("tech");
        // save answers the new record's id, which later ties the like to this video.
        String id = save("a/orchardVideo/save", "fileType", "video", "fileUrl", "/userfiles/v/prune.mp4", "title", "春季修剪示范");
        FruitVideoActivity feed = open(FruitVideoActivity.class, fromGrid("farmer", "好果园"));
        AdapterView<?> list = feed.findViewById(R.id.lv_listview);
        await(() -> rows(list).contains("春季修剪示范"));
        tap(list, "春季修剪示范");
        // The detail screen is built from the intent the feed started when the row was tapped.
        VideoDetailsActivity video = open(VideoDetailsActivity.class, next(feed));
        // The player's address is the media host joined with the stored fileUrl.
        assertEquals("http://video-host.example/userfiles/v/prune.mp4", ((JZVideoPlayer) video.findViewById(R.id.videoplayer)).getCurrentUrl());
        click(video, R.id.iv_heart);
        // A video like is stored as a videoPraise record whose video.id is the video's id.
        await(() -> server.records("videoPraise").stream().anyMatch(p -> id.equals(p.getAsJsonObject("video").get("id").getAsString())));
        type(video, R.id.et_content, "学到了");
        click(video, R.id.btn_send);
        await(() -> rows(video.findViewById(R.id.lv_listview)).contains("学到了"));
        // The header count reads one because this is the only comment on the freshly saved video.
        assertEquals("全部观点（1条）", ((TextView) video.findViewById(R.id.tv_listnum)).getText().toString());

        // Tapping the author name inside the row, rather than the row itself, opens that author's
        // works.
        clickInRow(list, "春季修剪示范", R.id.tv_name);
        PeopleOpusActivity works = open(PeopleOpusActivity.class, next(feed));
        // The expected size is the number of server videos whose creator has this id, so the grid
        // must show exactly the author's videos.
        long own = server.records("orchardVideo").stream().filter(v -> "u07".equals(v.getAsJsonObject("createBy").get("id").getAsString())).count();
        await(() -> ((AdapterView<?>) works.findViewById(R.id.gv_gridview)).getCount() == own);
    }

    @Test
    public void userPublishesAVideoAndSeesItInWorksAndOthersCommentsAndLikesInMessages() throws IOException {
        // The fake media store has to be in place before the picker queries it.
        mediaVideo();
        ActivityController<FruitVideoActivity> c = Robolectric.buildActivity(FruitVideoActivity.class, fromGrid("agent", "好果园")).setup();
        AddVideoActivity add = open(AddVideoActivity.class, drawer(c.get(), R.id.ll_video));
        type(add, R.id.et_title, "果园套袋");
        click(add, R.id.iv_video);
        Intent pick = next(add);
        VideoPickActivity picker = open(VideoPickActivity.class, pick);
        // The confirm button is found by its label, which shows that none of one possible video is
        // selected yet.
        View confirm = find(picker.getWindow().getDecorView(), "确定(0/1)");
        // The confirm button's parent holds the video list as its second child; clicking item 0
        // selects the only video in the fake store.
        shadowOf((ListView) ((ViewGroup) confirm.getParent()).getChildAt(1)).performItemClick(0);
        confirm.performClick();
        // Robolectric does not route results between activities, so the picker's result code and
        // intent are passed to the form by hand.
        shadowOf(add).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The video hint turning invisible is the sign that the form accepted the picked video.
        await(() -> add.findViewById(R.id.tv_video).getVisibility() == View.INVISIBLE);
        click(add, R.id.tv_right);
        await(add::isFinishing);
        JsonObject saved = server.records("orchardVideo").stream().filter(v -> "果园套袋".equals(v.get("title").getAsString())).findFirst().get();
        String path = saved.get("fileUrl").getAsString();
        assertTrue(path.startsWith("/userfiles/"));
        // The lifecycle cycle makes the feed show the newly published video.
        c.pause().stop().restart().resume();
        await(() -> rows(c.get().findViewById(R.id.lv_listview)).contains("果园套袋"));

        // Logging in as a second account lets its comment and like show up as messages to the
        // video's author.
        login("farmer");
        save("a/videoComment/save", "video.id", saved.get("id").getAsString(), "reviewContent", "拍得好");
        save("a/videoPraise/savePrise", "video.id", saved.get("id").getAsString());
        FruitVideoActivity feed = open(FruitVideoActivity.class, fromGrid("agent", "好果园"));
        MyOpusActivity works = open(MyOpusActivity.class, drawer(feed, R.id.ll_opus));
        AdapterView<?> grid = works.findViewById(R.id.gv_gridview);
        await(() -> grid.getCount() == 1);
        shadowOf(grid).performItemClick(0);
        MyVideoActivity play = open(MyVideoActivity.class, next(works));
        // Playback of one's own work uses the media host joined with the path the upload stored.
        assertEquals("http://media.example" + path, ((JZVideoPlayer) play.findViewById(R.id.videoplayer)).getCurrentUrl());
        MyMessageActivity messages = open(MyMessageActivity.class, drawer(feed, R.id.ll_message));
        // Message page 0 lists comments and page 1 lists likes.
        await(() -> rows(list(page(messages, 0), R.id.lv_listview)).contains("张果农评论了你"));
        await(() -> rows(list(page(messages, 1), R.id.lv_listview)).contains("张果农赞了你"));
    }

    @Test
    public void publishingAsksForATitleAndAVideoAndSendsNothing() {
        login("agent");
        AddVideoActivity add = start(AddVideoActivity.class);
        int videos = server.records("orchardVideo").size();
        // An empty form is rejected for its title first, then for the missing video.
        click(add, R.id.tv_right);
        assertEquals("标题不能为空!", toast());
        type(add, R.id.et_title, "果园春色");
        click(add, R.id.tv_right);
        assertEquals("请先添加视频!", toast());
        // An unchanged count shows that neither rejected attempt saved a video.
        assertEquals(videos, server.records("orchardVideo").size());
    }

    /** Opens the drawer of the video feed and taps its item: the screen it starts. */
    private static Intent drawer(Activity feed, int item) {
        // The back icon opens the drawer as a dialog.
        click(feed, R.id.iv_back);
        // performClick answers true only when a click listener ran, so the assertion fails if the
        // drawer item is not wired.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(item).performClick());
        return next(feed);
    }

    /** The device's media store holds one video, as the video picker lists it. */
    private static void mediaVideo() throws IOException {
        // A small temp file with a video suffix is enough for the picker to list it.
        File file = File.createTempFile("orchard", ".mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        // Registering a provider under the media store authority makes every resolver query
        // against it reach this object.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
                // The cursor takes the caller's projection but each row holds one value, the file
                // path, so it fits only a one-column projection; MatrixCursor rejects a row of
                // another length.
                MatrixCursor rows = new MatrixCursor(projection);
                rows.addRow(new Object[]{file.getAbsolutePath()});
                return rows;
            }

            // Only query serves data; the other operations do nothing and answer null or zero.
            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }
}
