/*
 * Runs a complaint round trip across two roles through the data tab's 投诉反馈 entry. As the screen
 * assertions check, that entry opens ResultActivity for a farmer and DealActivity for admin. The
 * farmer files a complaint with a photo and sees it pending, admin replies, and the farmer reopens
 * the list and reads the reply. Saved complaints are read back from the server's problemComplaint
 * collection by title. The second test checks that each required field stops the save with its own
 * toast and that the collection size does not change.
 */
package com.melvoto.yantai.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.gson.JsonObject;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.yantaiactivity.AddComplainActivity;
import com.melvoto.yantai.activity.yantaiactivity.DealActivity;
import com.melvoto.yantai.activity.yantaiactivity.DealDetailActivity;
import com.melvoto.yantai.activity.yantaiactivity.ReplyActivity;
import com.melvoto.yantai.activity.yantaiactivity.ResultActivity;
import com.melvoto.yantai.utils.IPickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** A user files a complaint with a photo, 管理员 replies to it, the user reads the result. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintTest extends DataTabTest {

    /**
     * Goes through DataTabTest.record, so when several complaints share a title the newest one is
     * returned, and null when none matches.
     */
    static JsonObject complaint(String title) {
        return record("problemComplaint", "title", title);
    }

    /** Picks a picture from the gallery through the image picker the screen opened. */
    static void pickPhoto(Activity from) throws IOException {
        // A three-byte temp file is enough, because only its Uri goes back to the picker and the
        // test checks only that the server stores a path under /userfiles/.
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // The picker is built from the intent the complaint screen started, so pickPhoto must be
        // called right after the click on iv_image.
        IPickerActivity picker = Robolectric.buildActivity(IPickerActivity.class, next(from)).setup().get();
        // Answers the intent the picker itself started with RESULT_OK and the file's Uri, and
        // settle() then lets the result reach the complaint screen.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        settle();
    }

    @Test
    public void userFilesComplaintAdminRepliesAndUserReadsTheResult() throws IOException {
        Intent result = grid(dataTab("farmer"), "投诉反馈");
        // screen() strips the component name up to its last dot, so this checks that a farmer
        // lands on ResultActivity.
        assertEquals("ResultActivity", screen(result));
        ActivityController<ResultActivity> mine = open(ResultActivity.class, result);
        click(mine.get(), R.id.btn_add);
        AddComplainActivity add = start(AddComplainActivity.class, next(mine.get()));
        click(add, R.id.iv_image);
        pickPhoto(add);
        type(add, R.id.et_title, "农资店售卖假化肥");
        type(add, R.id.et_phonenumber, "13800000002");
        type(add, R.id.et_content, "购买的复合肥无效果");
        click(add, R.id.tv_right);
        await(add::isFinishing);
        JsonObject saved = complaint("农资店售卖假化肥");
        // A newly filed complaint starts as 待处理.
        assertEquals("待处理", saved.get("status").getAsString());
        assertTrue(saved.get("picture").getAsString().startsWith("/userfiles/"));
        back(mine);
        // rows() joins each row's texts with spaces, so the row reads the status and then the
        // title.
        await(() -> rows(mine.get()).contains("待处理 农资店售卖假化肥"));

        Intent deal = grid(dataTab("admin"), "投诉反馈");
        assertEquals("DealActivity", screen(deal));
        DealActivity list = start(DealActivity.class, deal);
        await(() -> rows(list).size() > 0);
        tap(list, "农资店售卖假化肥");
        ReplyActivity reply = start(ReplyActivity.class, next(list));
        assertEquals("13800000002", text(reply, R.id.tv_phone));
        // The attached photo makes the reply screen show its image view.
        assertEquals(View.VISIBLE, reply.findViewById(R.id.iv_image).getVisibility());
        type(reply, R.id.et_content, "已移交市场监管部门查处");
        click(reply, R.id.tv_right);
        await(reply::isFinishing);
        // Admin's reply moves the status from 待处理 to 处理完成.
        assertEquals("处理完成", complaint("农资店售卖假化肥").get("status").getAsString());

        ResultActivity again = start(ResultActivity.class, grid(dataTab("farmer"), "投诉反馈"));
        await(() -> rows(again).contains("处理完成 农资店售卖假化肥"));
        tap(again, "农资店售卖假化肥");
        DealDetailActivity detail = start(DealDetailActivity.class, next(again));
        assertEquals("已移交市场监管部门查处", text(detail, R.id.tv_content));
    }

    @Test
    public void missingTitlePhoneOrReplyIsAskedForAndNothingIsSent() {
        login("admin");
        AddComplainActivity add = start(AddComplainActivity.class, new Intent());
        int before = server.records("problemComplaint").size();
        click(add, R.id.tv_right);
        assertEquals("请输入问题标题!", toast());
        type(add, R.id.et_title, "无电话的投诉");
        click(add, R.id.tv_right);
        assertEquals("请输入个人联系电话!", toast());

        // The id extra x matches no complaint; only the empty-reply check is under test here.
        ReplyActivity reply = start(ReplyActivity.class, new Intent().putExtra("id", "x"));
        click(reply, R.id.tv_right);
        assertEquals("请输入回复处理内容!", toast());
        // settle() lets any queued request finish before the count is compared, so a save sent
        // despite the toasts would still be caught.
        settle();
        assertEquals(before, server.records("problemComplaint").size());
    }
}
