/*
 * Drives the blockchain-report screens of 其他采集 under Robolectric and then checks what the test
 * server stored. Each test logs in through other() and moves between screens with open, follow and
 * back from CollectTest. It then reads the stored rows with record() and s(). The first test
 * builds a report on the add form and hands the photo and video pick results straight to the
 * waiting screens. The second seeds a report with post(), then edits it, plays its video and
 * deletes it from the list menu.
 */
package com.melvoto.yantai.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melvoto.videopickerlibrary.entity.VideoFile;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.blockactivity.BlockVideoActivity;
import com.melvoto.yantai.activity.firsttabactivity.OtherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import cn.jzvd.JZVideoPlayer;

/** Blockchain traceability reports (区块链监管). */
@RunWith(RobolectricTestRunner.class)
public class BlockTest extends CollectTest {

    @Test
    public void adminFilesReportForCompanyWithPhotoAndVideo() throws Exception {
        OtherActivity other = other("admin", "管理员");
        String user = seed("plantBase", "鲁区块");
        // seed() answers only the person's id, so the company is found through its userInfo.id
        // link to that person.
        String company = s(record("companyInfo", c -> user.equals(s(c, "userInfo.id"))), "id");
        Activity list = open(other, R.id.ll_block);
        Activity add = open(list, R.id.btn_add);
        type(add, R.id.et_block, "红富士溯源一号");
        pick(add, R.id.rl_type, "自有基地");
        Activity companies = open(add, R.id.rl_company);
        type(companies, R.id.et_search, "鲁区块公司");
        choose(companies, "鲁区块公司");
        // back() runs the form through pause to resume, as after the chooser closes, so the form
        // can show the chosen company before the assertion reads tv_company.
        back(add);
        assertEquals("鲁区块公司", ((TextView) add.findViewById(R.id.tv_company)).getText().toString());
        date(add, R.id.rl_start);
        Activity picker = open(add, R.id.iv_sfimage);
        // The photo screen started a picker of its own, and its result comes back here with a URI
        // to a file written by file(), so no gallery ever runs.
        shadowOf(picker).receiveResult(next(picker), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("sf.jpg"))));
        click(add, R.id.iv_video);
        ArrayList<VideoFile> videos = new ArrayList<>();
        videos.add(new VideoFile(file("farm.mp4").getPath()));
        // The form itself started the video picker, so the result goes to the form with a
        // one-entry list under the key "ResultPickVideo".
        shadowOf(add).receiveResult(next(add), Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ResultPickVideo", videos));
        // Saving waits until tv_video becomes invisible, so it starts only after the form has
        // reacted to the chosen video.
        await(() -> add.findViewById(R.id.tv_video).getVisibility() == View.INVISIBLE);
        save(add);
        back(list);
        shows(list, "红富士溯源一号");

        JsonObject saved = record("blockchain", b -> "红富士溯源一号".equals(s(b, "name")));
        assertEquals(company, s(saved, "companyInfo.id"));
        assertEquals("自有基地", s(saved, "type"));
        // Only the ends of the stored paths are compared, since the test fixes just the file
        // names.
        assertTrue(s(saved, "sfphoto").endsWith("sf.jpg"));
        assertTrue(s(saved, "faOperationvideo").endsWith("farm.mp4"));
    }

    @Test
    public void adminChangesGrowerPlaysVideoAndDeletes() throws Exception {
        OtherActivity other = other("admin", "管理员");
        String user = seed("plantBase", "齐果农");
        // The grower chooser is searched by ID card, which comes from the seeded userInfo row.
        String idCard = s(record("userInfo", u -> user.equals(s(u, "id"))), "idCard");
        post("a/blockchain/save", "name", "嘎啦溯源二号", "type", "采购单位", "faOperationvideo", "/userfiles/v/orchard.mp4");
        Activity list = open(other, R.id.ll_block);
        search(list, "嘎啦溯源二号");
        row(list, 0, "修改");
        Activity edit = follow(list);
        Activity growers = open(edit, R.id.rl_grower);
        type(growers, R.id.et_search, idCard);
        choose(growers, "齐果农");
        back(edit);
        save(edit);
        assertEquals(user, s(record("blockchain", b -> "嘎啦溯源二号".equals(s(b, "name"))), "userInfo.id"));

        // The list is still filtered by the earlier search, so row 0 is again this report.
        row(list, 0, "修改");
        Activity again = follow(list);
        Activity play = open(again, R.id.rl_video);
        assertTrue(play instanceof BlockVideoActivity);
        // The player gets the stored relative path with the server address in front of it.
        assertEquals("http://203.0.113.8/userfiles/v/orchard.mp4", ((JZVideoPlayer) play.findViewById(R.id.videoplayer)).getCurrentUrl());

        delete(list);
        assertNull(record("blockchain", b -> "嘎啦溯源二号".equals(s(b, "name"))));
    }

    /** Taps the row of a chooser list that shows the text. */
    static void choose(Activity a, String text) {
        // Only row 0 is tapped, so the wanted entry must be first in the filtered list.
        shows(a, text);
        shadowOf((ListView) a.findViewById(R.id.lv_listview)).performItemClick(0);
    }

    static File file(String name) throws Exception {
        // The file holds its own name as content and is overwritten each time.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), name.getBytes());
        return f;
    }
}
