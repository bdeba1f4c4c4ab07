/*
 * Exercises the older forum comment screens and the video comment reply under Robolectric, checked
 * against the fake server's records. The main test opens a question's comment list, fills the
 * reply form by speech dialog, picture picker and video picker, and then finds the reply back in
 * the list and its detail. Pickers are answered by handing results to the waiting activity
 * directly. The file and input helpers create the picked media and find the speech dialog's text
 * field.
 */
package com.melvoto.yantai.orphan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melvoto.videopickerlibrary.activity.VideoPickActivity;
import com.melvoto.videopickerlibrary.entity.VideoFile;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.personactivity.AddComentActivity;
import com.melvoto.yantai.activity.personactivity.ComentDetailActivity;
import com.melvoto.yantai.activity.personactivity.CommentListActivity;
import com.melvoto.yantai.activity.videoactivity.SecondComentActivity;
import com.melvoto.yantai.utils.IPickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import cn.jzvd.JZVideoPlayer;

/** The older comment list of a forum question, its reply form (picture, video, speech) and detail; video comment replies. */
@RunWith(RobolectricTestRunner.class)
public class CommentJobsTest extends OrphanTest {

    /**
     * Creates or overwrites the named file with a few bytes and answers it, so pickers can be
     * answered with a real path.
     */
    static File file(File dir, String name) throws IOException {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        return f;
    }

    /**
     * Depth-first search for the first EditText under a view; answers null when there is none.
     */
    static EditText input(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        // The instanceof check in the condition ends the loop at once for plain views, which have
        // no children.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = input(((ViewGroup) v).getChildAt(i));
            if (e != null) {
                return e;
            }
        }
        return null;
    }

    @Test
    public void replyWithSpokenTextPictureAndVideoIsListedAndShownInDetail() throws IOException {
        login("farmer");
        String forum = save("a/gxtapp/technicalForum/save", "question", "苹果叶片发黄怎么办");
        // The extras are what the list screen reads: forum id, author id and the question text
        // shown at the top.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class)
                .putExtra("itemId", forum).putExtra("createByid", "u07").putExtra("content", "苹果叶片发黄怎么办");
        ActivityController<CommentListActivity> c = Robolectric.buildActivity(CommentListActivity.class, open).setup();
        CommentListActivity list = c.get();
        assertEquals("苹果叶片发黄怎么办", text(list, R.id.tv_content));
        click(list, R.id.tv_right);
        // follow fails unless the screen's last intent targets the add form.
        AddComentActivity add = follow(list, AddComentActivity.class);

        // The current dialog is noted so the wait can tell when the speech dialog has opened.
        Dialog before = ShadowDialog.getLatestDialog();
        click(add, R.id.iv_voice);
        await(() -> ShadowDialog.getLatestDialog() != before);
        Dialog speech = ShadowDialog.getLatestDialog();
        // Text put into the dialog's field is what the confirm button copies into the reply.
        input(speech.getWindow().getDecorView()).setText("缺铁引起的黄化");
        clickInDialog("确定");
        assertEquals("缺铁引起的黄化", text(add, R.id.et_content));

        click(add, R.id.iv_image);
        IPickerActivity picker = follow(add, IPickerActivity.class);
        // The image is returned as a file URI under the picker's cache directory.
        shadowOf(picker).receiveResult(next(picker), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file(picker.getCacheDir(), "leaf.png"))));
        click(add, R.id.iv_video);
        Intent pickVideo = next(add);
        assertEquals(VideoPickActivity.class.getName(), pickVideo.getComponent().getClassName());
        ArrayList<VideoFile> videos = new ArrayList<>();
        videos.add(new VideoFile(file(add.getCacheDir(), "leaf.mp4").getPath()));
        // The video picker's result is a parcelable list stored under the ResultPickVideo key.
        shadowOf(add).receiveResult(pickVideo, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("ResultPickVideo", videos));
        // The video hint turning invisible shows the form accepted the video.
        await(() -> add.findViewById(R.id.tv_video).getVisibility() == View.INVISIBLE);
        settle();
        click(add, R.id.tv_right);
        await(add::isFinishing);
        // The saved reply is found by the forum id it belongs to.
        JsonObject ref = server.records("forumRef").stream().filter(x -> forum.equals(x.getAsJsonObject("forum").get("id").getAsString())).findFirst().get();
        assertTrue(ref.get("photo").getAsString().endsWith("leaf.png"));
        // The video path is stored under the field name vedio as written.
        assertTrue(ref.get("vedio").getAsString().endsWith("leaf.mp4"));

        // The lifecycle cycle brings the list screen back so it shows the new reply.
        c.pause().stop().restart().start().resume();
        tapRow(list, R.id.lv_listview, "缺铁引起的黄化");
        AdapterView<?> rows = list.findViewById(R.id.lv_listview);
        // A fresh row view is built from the adapter to read its author line.
        View mine = rows.getAdapter().getView(row(rows, "缺铁引起的黄化"), null, rows);
        assertEquals("张果农", ((TextView) mine.findViewById(R.id.tv_district)).getText().toString());
        // Tapping the row opens a menu, and its detail entry starts the detail screen.
        choose("详情");
        ComentDetailActivity detail = follow(list, ComentDetailActivity.class);
        assertEquals("缺铁引起的黄化", text(detail, R.id.tv_content));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_image).getVisibility());
        // The detail player address joins the media host with the stored video path.
        assertEquals("http://media.example" + ref.get("vedio").getAsString(), ((JZVideoPlayer) detail.findViewById(R.id.videoplayer)).getCurrentUrl());
    }

    @Test
    public void replyNeedsTextAndADetailWithoutMediaHidesThem() {
        login("farmer");
        int refs = server.records("forumRef").size();
        AddComentActivity add = start(AddComentActivity.class, new Intent().putExtra("id", "f0").putExtra("createByid", "u07"));
        // A reply with no text is rejected, and the unchanged count shows nothing was saved.
        click(add, R.id.tv_right);
        assertEquals("详细信息不能为空!", toast());
        assertEquals(refs, server.records("forumRef").size());

        // A detail given only text hides both the image and the player.
        ComentDetailActivity detail = start(ComentDetailActivity.class, new Intent().putExtra("content", "只有文字"));
        assertEquals(View.GONE, detail.findViewById(R.id.iv_image).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.videoplayer).getVisibility());
    }

    @Test
    public void videoCommentReplyIsSentUnderItsCommentAndABlankOneIsNot() {
        login("farmer");
        SecondComentActivity reply = start(SecondComentActivity.class, new Intent()
                .putExtra("itemId", "vc1").putExtra("replyId", "vc1").putExtra("videoId", "ov1"));
        // Whitespace-only content is sent first; the final count shows it was not saved.
        type(reply, R.id.et_content, "   ");
        click(reply, R.id.btn_send);
        type(reply, R.id.et_content, "同意楼上");
        click(reply, R.id.btn_send);
        // The input clearing is the sign that the reply was sent.
        await(() -> text(reply, R.id.et_content).isEmpty());
        // reduce keeps the last match, so the newest reply under this comment is checked.
        JsonObject r = server.records("videoComment").stream().filter(x -> "vc1".equals(x.get("replyId").getAsString())).reduce((a, b) -> b).get();
        assertEquals("同意楼上", r.get("reviewContent").getAsString());
        assertEquals("ov1", r.getAsJsonObject("video").get("id").getAsString());
        // Exactly one reply exists under the comment, so the blank attempt added nothing.
        assertEquals(1, server.records("videoComment").stream().filter(x -> "vc1".equals(x.get("replyId").getAsString())).count());
    }
}
