/*
 * Robolectric tests of the technical Q&A forum and its robot screen. The first follows one
 * question from asking, with a chosen technician and a picture, to another account's reply,
 * checking the stored forum record and the lists on pager pages 0, 1 and 2. The second checks that
 * an empty title is refused and nothing is sent. The third enters a question through the voice
 * dialog's text field and checks the two chat rows the robot screen shows.
 */
package com.melvoto.yantai.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.personactivity.AddAskActivity;
import com.melvoto.yantai.activity.personactivity.CommentActivity;
import com.melvoto.yantai.activity.personactivity.QuestionsAndAnswersActivity;
import com.melvoto.yantai.activity.personactivity.RobotAnswerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The technical Q&A forum and the AI robot. */
@RunWith(RobolectricTestRunner.class)
public class QuestionTest extends MarketTest {

    @Test
    public void userAsksWithAPictureForATechnicianAndAnotherAnswersInTheThread() throws Exception {
        login("leading");
        // As leading, a technology record for user u08 of type 病虫害 is saved, so the ask form's
        // technician grid has 吴技术 to offer once 病虫害 is chosen.
        save("a/technology/save", "user.id", "u08", "name", "吴技术", "questionType", "病虫害", "field", "腐烂病防治", "area.id", "37061201");
        ActivityController<QuestionsAndAnswersActivity> c = Robolectric.buildActivity(QuestionsAndAnswersActivity.class, fromGrid("farmer", "技术问答")).setup();
        page(c.get(), 0).findViewById(R.id.btn_add).performClick();
        AddAskActivity ask = open(AddAskActivity.class, started(c.get()));
        type(ask, R.id.et_title, "苹果叶片发黄");
        pick(ask, R.id.rl_type, "病虫害");
        AdapterView<?> technicians = ask.findViewById(R.id.gv_gridview);
        await(() -> rows(technicians).contains("吴技术"));
        // The chosen technician's user id ends up in the saved question's remarks, u08, as
        // asserted below.
        tap(technicians, "吴技术");
        type(ask, R.id.et_content, "叶片发黄并有褐色斑点");
        click(ask, R.id.iv_image);
        // pickImage opens the picker the click started, writes a 4x4 PNG to a temp file and
        // returns its file URI as the result.
        pickImage(ask);
        settle();
        click(ask, R.id.tv_right);
        await(ask::isFinishing);
        JsonObject saved = server.records("technicalForum").stream().filter(f -> "苹果叶片发黄".equals(f.get("title").getAsString())).findFirst().get();
        assertEquals("u08", saved.get("remarks").getAsString());
        // The stored photo is a server path under /userfiles/, not the local temp file.
        assertTrue(saved.get("photo").getAsString().startsWith("/userfiles/"));
        c.pause().stop().restart().resume();
        // After the restart page 1 shows the new question.
        await(() -> rows(list(page(c.get(), 1), R.id.lv_listview)).contains("苹果叶片发黄"));

        QuestionsAndAnswersActivity qa = open(QuestionsAndAnswersActivity.class, fromGrid("agent", "技术问答"));
        AdapterView<?> latest = list(page(qa, 0), R.id.lv_listview);
        await(() -> rows(latest).contains("苹果叶片发黄"));
        // rows joins a row's TextViews with single spaces, so this checks the village and the
        // asker's name sit in adjacent text views.
        assertTrue(rows(latest).contains("东院头村 张果农"));
        tap(latest, "苹果叶片发黄");
        CommentActivity thread = open(CommentActivity.class, next(qa));
        assertEquals("叶片发黄并有褐色斑点", ((TextView) thread.findViewById(R.id.tv_content)).getText().toString());
        click(thread, R.id.iv_pl);
        // The reply goes into the first EditText found in the comment dialog's view tree.
        all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).get(0).setText("刮除病斑后涂药");
        clickInDialog("确定");
        // Sending the reply closes the thread screen.
        await(thread::isFinishing);
        qa = open(QuestionsAndAnswersActivity.class, fromGrid("agent", "技术问答"));
        View mine = page(qa, 2);
        // For the replying account page 2 lists its own reply.
        await(() -> rows(list(mine, R.id.lv_listview)).contains("刮除病斑后涂药"));
        tap(list(page(qa, 0), R.id.lv_listview), "苹果叶片发黄");
        CommentActivity again = open(CommentActivity.class, next(qa));
        // A reopened thread lists the reply under the question.
        await(() -> rows(again.findViewById(R.id.lv_listview)).contains("刮除病斑后涂药"));
    }

    @Test
    public void askingNeedsATitleAndSendsNothingWithout() {
        login("farmer");
        AddAskActivity ask = start(AddAskActivity.class);
        // Counted before the empty send, so an equal count afterwards shows nothing was saved.
        int questions = server.records("technicalForum").size();
        click(ask, R.id.tv_right);
        assertEquals("标题不能为空!", toast());
        assertEquals(questions, server.records("technicalForum").size());
    }

    @Test
    public void robotAnswersASpokenQuestionFromTheHelpDocuments() {
        QuestionsAndAnswersActivity qa = open(QuestionsAndAnswersActivity.class, fromGrid("farmer", "技术问答"));
        page(qa, 0).findViewById(R.id.iv_robot).performClick();
        RobotAnswerActivity robot = open(RobotAnswerActivity.class, started(qa));
        click(robot, R.id.iv_voice);
        // Text set in the voice dialog's EditText lands in et_content once 确定 is pressed, as the
        // next assertion checks.
        all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).get(0).setText("苹果树腐烂病怎么防治？");
        clickInDialog("确定");
        assertEquals("苹果树腐烂病怎么防治？", ((EditText) robot.findViewById(R.id.et_content)).getText().toString());
        click(robot, R.id.btn_send);
        AdapterView<?> chat = robot.findViewById(R.id.lv_listview);
        await(() -> rows(chat).contains("春季刮除病斑"));
        // rows gives one line per chat row, each TextView's text followed by a space: first the
        // question, then the answer.
        assertEquals("苹果树腐烂病怎么防治？ \n春季刮除病斑并涂抹甲硫萘乙酸，冬季做好树干涂白。 \n", rows(chat));
    }
}
