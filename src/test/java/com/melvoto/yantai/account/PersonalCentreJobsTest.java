/*
 * Exercises the main screen and its 我的 tab against the test server through Robolectric, using
 * helpers inherited from AppTest. Most tests enter through person, which returns Main's
 * controller. A test can then stop Main while a child screen runs and restart it afterwards to see
 * what Main does on its return. Tests that change a profile, a password, photos or the account
 * itself first make their own user with newUser, which posts straight to the register endpoint, so
 * seeded users such as farmer, tech and admin keep their data. Results are read both on screen and
 * in server.records, and a server setting changed for one test is set back in finally.
 */
package com.melvoto.yantai.account;

import static com.melvoto.yantai.account.AccountJobsTest.follow;
import static com.melvoto.yantai.account.AccountJobsTest.loginAs;
import static com.melvoto.yantai.account.AccountJobsTest.peek;
import static com.melvoto.yantai.account.AccountJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.melvoto.baselibrary.view.ListViewUtils;
import com.melvoto.identitycameralibrary.camera.CameraActivity;
import com.melvoto.identitycameralibrary.camera.IDCardCamera;
import com.melvoto.yantai.AppTest;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.ConsumerActivity;
import com.melvoto.yantai.activity.firstactivity.LoginActivity;
import com.melvoto.yantai.activity.firstactivity.MainActivity;
import com.melvoto.yantai.activity.firsttabactivity.MoreNewsActivity;
import com.melvoto.yantai.activity.personactivity.AdminHelpActivity;
import com.melvoto.yantai.activity.personactivity.AgreeActivity;
import com.melvoto.yantai.activity.personactivity.AuthenticatActivity;
import com.melvoto.yantai.activity.personactivity.AuthenticatsActivity;
import com.melvoto.yantai.activity.personactivity.CommonProblemActivity;
import com.melvoto.yantai.activity.personactivity.EditReflectActivity;
import com.melvoto.yantai.activity.personactivity.HelpActivity;
import com.melvoto.yantai.activity.personactivity.PassWordActivity;
import com.melvoto.yantai.activity.personactivity.PersonDataActivity;
import com.melvoto.yantai.activity.personactivity.PolicyActivity;
import com.melvoto.yantai.activity.personactivity.ReflectActivity;
import com.melvoto.yantai.activity.personactivity.SolutionActivity;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.fragment.DataFragment;
import com.melvoto.yantai.fragment.HomeFragment;
import com.melvoto.yantai.fragment.PersonFragment;
import com.melvoto.yantai.fragment.PriceFragment;
import com.melvoto.yantai.fragment.TalkFragment;
import com.melvoto.yantai.utils.IPickerActivity;
import com.melvoto.yantai.utils.SpUtils;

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

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The main shell and the personal centre (我的). */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreJobsTest extends AppTest {
    /**
     * This counts the users made by newUser; being static, it keeps growing across tests in the
     * JVM, so each new login name and mobile differs from the earlier ones.
     */
    static int users;

    /** A new user of these roles (password 123456), registered through the public register path. */
    static String newUser(String roles) throws IOException {
        // Concatenation runs left to right after % is applied, so the name is pc, then the
        // incremented counter, then roles.hashCode() % 1000. That last part is negative for a
        // negative hash and then adds a minus sign to the name.
        String name = "pc" + ++users + roles.hashCode() % 1000;
        // The mobile is 1370000 followed by 1000 + users, so the first user gets 13700001001,
        // which is eleven digits. The public f/ path is posted with an empty cookie, while the a/
        // paths elsewhere carry the app's cookie.
        post("f/register/save", new FormBody.Builder().add("loginName", name).add("name", name).add("password", "123456")
                .add("mobile", "1370000" + (1000 + users)).add("role.remarks", roles).build(), "");
        return name;
    }

    static String post(String path, FormBody form, String cookie) throws IOException {
        // Posts the form synchronously to the test server's bigdata base and returns the body as
        // text. try-with-resources closes the response, and its body with it, even when reading
        // fails.
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder().url("http://server.example:10086/bigdata/" + path)
                .header("Cookie", cookie).post(form).build()).execute()) {
            return r.body().string();
        }
    }

    static JsonObject user(String name) {
        // Returns the first user record whose loginName equals name, or null once no such record
        // is left, as after an account is deleted.
        return server.records("user").stream().filter(u -> name.equals(u.get("loginName").getAsString())).findFirst().orElse(null);
    }

    /** Logs in, opens Main and its 我的 tab once the home page has asked who the user is. */
    static ActivityController<MainActivity> person(String account) {
        // Main is built from the intent that login returns. The 我的 tab is clicked only after the
        // application's getAdmin is set, and the method returns once tv_name shows text.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, login(account)).setup();
        await(() -> ((MyApplication) RuntimeEnvironment.getApplication()).getAdmin() != null);
        c.get().findViewById(R.id.rb_person).performClick();
        await(() -> !text(c.get(), R.id.tv_name).isEmpty());
        // The controller is returned rather than the activity, so callers can stop Main while a
        // child screen runs and restart it later.
        return c;
    }

    static void dialogShowing(String text) {
        // Waits until the newest dialog is showing and holds a view with this text, so that choose
        // or clickInDialog act on the intended dialog.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
    }

    /** A picture file as the camera or the gallery leaves it. */
    static File picture(File file) throws IOException {
        // The file holds only the seven bytes written here; the tests check the name of the
        // uploaded file at the server, not its content.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        return file;
    }

    /** The gallery (IPickerActivity's system picker) answers with this picture. */
    static void pickFromGallery(Activity from, String name) throws IOException {
        // The gallery's answer comes in two steps. First the picker screen is started from the
        // caller's intent. Then the intent it started for a result receives RESULT_OK with a file
        // Uri that points to the picture in the picker's cache directory.
        IPickerActivity picker = follow(from, IPickerActivity.class);
        shadowOf(picker).receiveResult(next(picker), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture(new File(picker.getCacheDir(), name)))));
    }

    @Test
    public void mainShowsEachTabsPageAndNoUpdateWhenCurrent() {
        MainActivity main = person("farmer").get();
        // While the server's version is current, no shown dialog offers 立即更新.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> find(d.getWindow().getDecorView(), "立即更新") != null));
        // tabs and pages are paired by index: clicking tabs[i] must leave pages[i] in
        // layout_content with a view that is shown.
        int[] tabs = {R.id.rb_home, R.id.rb_price, R.id.rb_data, R.id.rb_talk, R.id.rb_person};
        Class<?>[] pages = {HomeFragment.class, PriceFragment.class, DataFragment.class, TalkFragment.class, PersonFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // This condition is already true, so the call serves only for what await does before
            // its first check.
            await(() -> true);
            androidx.fragment.app.Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.layout_content);
            assertEquals(pages[i], page.getClass());
            assertTrue(page.getView().isShown());
        }
        click(main, R.id.ll_policy);
        // The privacy and service texts open from 我的 with the same asset URLs as from Register.
        assertEquals("file:///android_asset/privacy.html", AccountJobsTest.loadedUrl(follow(main, PolicyActivity.class)));
        click(main, R.id.ll_agree);
        assertEquals("file:///android_asset/userAgreement.html", AccountJobsTest.loadedUrl(follow(main, AgreeActivity.class)));
    }

    @Test
    public void newerServerVersionIsOfferedAndItsApkDownloaded() {
        // A server version code of 2 makes Main offer 立即更新, and finally sets it back to 1 so other
        // tests see no offer.
        server.set("version", "code", "2");
        try {
            MainActivity main = start(MainActivity.class, login("farmer"));
            dialogShowing("立即更新");
            clickInDialog("立即更新");
            await(() -> peek(main) != null);
            Intent install = next(main);
            // The download ends in a view intent typed as an APK archive, and the file it points
            // to holds more than zero bytes.
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertTrue(new File(install.getData().getPath()).length() > 0);
        } finally {
            server.set("version", "code", "1");
        }
    }

    @Test
    public void profileIsEditedAndAvatarUploaded() throws IOException {
        // A new farmer account keeps these edits away from the seeded users.
        String me = newUser("role.farmer");
        MainActivity main = person(me).get();
        click(main, R.id.ll_basedata);
        PersonDataActivity data = follow(main, PersonDataActivity.class);
        // The test types only after the server's profile has filled et_account with the new name,
        // so that fill comes before the edits.
        await(() -> text(data, R.id.et_account).equals(me));
        type(data, R.id.et_account, "李新");
        click(data, R.id.et_sex);
        choose("女");
        type(data, R.id.et_address, "栖霞市庄园街道");
        click(data, R.id.tv_right);
        // tv_right saves, and waiting for the screen to finish makes sure the save is done before
        // the server record is read.
        await(data::isFinishing);
        JsonObject u = user(me);
        assertEquals("李新", u.get("name").getAsString());
        assertEquals("女", u.get("sex").getAsString());
        assertEquals("栖霞市庄园街道", u.get("address").getAsString());

        click(main, R.id.iv_head);
        choose("拍照/从相册选择");
        // The avatar goes through the same gallery path, and the server then keeps a photo path
        // that ends in the file's name.
        pickFromGallery(main, "head.png");
        await(() -> user(me).has("photo"));
        assertTrue(user(me).get("photo").getAsString().endsWith("/head.png"));
    }

    /** 修改密码 > saved > back on 我的 the app asks for a new login, which the new password passes. */
    @Test
    public void changedPasswordAsksForANewLogin() throws IOException {
        String me = newUser("role.farmer");
        ActivityController<MainActivity> c = person(me);
        click(c.get(), R.id.ll_password);
        // Main is paused and stopped while the password screen runs, so the restart below replays
        // Main's return to the foreground.
        c.pause().stop();
        PassWordActivity password = follow(c.get(), PassWordActivity.class);
        type(password, R.id.et_password, "123456");
        type(password, R.id.et_newpassword, "abcdef");
        type(password, R.id.et_entrypassword, "abcdef");
        click(password, R.id.tv_right);
        await(password::isFinishing);
        c.restart().start().resume();
        // On that return Main starts Login and finishes itself, and the new password abcdef then
        // logs in.
        assertEquals(LoginActivity.class.getName(), next(c.get()).getComponent().getClassName());
        assertTrue(c.get().isFinishing());
        loginAs(me, "abcdef");
    }

    @Test
    public void passwordChangeRefusesAWrongOldOrAnUnchangedPassword() {
        login("tech");
        PassWordActivity password = start(PassWordActivity.class);
        type(password, R.id.et_password, "123456");
        // The new password is the same as the old one, which the screen refuses on its own with a
        // toast.
        type(password, R.id.et_newpassword, "123456");
        type(password, R.id.et_entrypassword, "123456");
        click(password, R.id.tv_right);
        assertEquals("新设密码和原始密码不能相同!", toast());
        // The old password 1234567 is wrong, so this attempt reaches the server and draws 原密码不正确
        // while the screen stays open.
        type(password, R.id.et_password, "1234567");
        click(password, R.id.tv_right);
        await(() -> "原密码不正确".equals(toast()));
        assertFalse(password.isFinishing());
        // Neither attempt changed tech's stored password.
        assertEquals("123456", user("tech").get("password").getAsString());
    }

    /** 认证资料: the front through the ID-card camera, the back from the gallery; 我的 then shows 待认证. */
    @Test
    public void identityCardPicturesAreUploadedForVerification() throws IOException {
        String me = newUser("role.farmer");
        ActivityController<MainActivity> c = person(me);
        // A new user starts out 未认证, and the wait also lets 我的 finish loading before the click.
        await(() -> text(c.get(), R.id.tv_descripte).equals("未认证"));
        click(c.get(), R.id.ll_rzdata);
        await(() -> peek(c.get()) != null);
        // Main is stopped while the identity screens run, so it can be restarted below to reload
        // its status.
        c.pause().stop();
        AuthenticatActivity auth = follow(c.get(), AuthenticatActivity.class);

        click(auth, R.id.iv_front);
        choose("拍摄");
        Intent toCamera = next(auth);
        // CameraActivity is started from the intent Auth sent, because that intent carries
        // IMAGE_PATH, the path the JPEG below is written to.
        CameraActivity camera = start(CameraActivity.class, toCamera);
        Intent capture = next(camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // the camera writes the whole photo where EXTRA_OUTPUT points and answers no thumbnail
        assertEquals("content", ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        // A 640 by 400 RGB_565 bitmap compressed as JPEG at quality 90 leaves a real image file at
        // that path.
        try (FileOutputStream out = new FileOutputStream(toCamera.getStringExtra(IDCardCamera.IMAGE_PATH))) {
            Bitmap.createBitmap(640, 400, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The capture answers RESULT_OK with no data, because the photo sits at EXTRA_OUTPUT.
        // CameraActivity then finishes, and its result code and intent are delivered to Auth as
        // the answer to toCamera.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        assertTrue(camera.isFinishing());
        shadowOf(auth).receiveResult(toCamera, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());

        click(auth, R.id.iv_idback);
        choose("从相册选择上传");
        // The back side goes through the gallery path rather than the camera.
        pickFromGallery(auth, "back.png");
        click(auth, R.id.tv_right);
        await(auth::isFinishing);
        assertEquals("保存成功!", toast());
        // personPhoto holds both paths joined by a | that must be escaped in the regex split. The
        // front comes first, a camera file named idcard_1_ plus digits, and back.png comes second.
        String[] photos = user(me).get("personPhoto").getAsString().split("\\|");
        assertTrue(photos[0].matches(".*/idcard_1_\\d+\\.jpg") && photos[1].endsWith("/back.png"));

        c.restart().start().resume();
        // Restarting Main reloads 我的, which now reads 待认证.
        await(() -> text(c.get(), R.id.tv_descripte).equals("待认证"));
    }

    @Test
    public void identityFormFollowsTheRoleAndNeedsBothSides() {
        MainActivity admin = person("admin").get();
        click(admin, R.id.ll_rzdata);
        // The admin is refused with a toast and no screen is started.
        await(() -> "您是管理员，无需认证!".equals(toast()));
        assertNull(peek(admin));

        MainActivity store = person("store").get();
        click(store, R.id.ll_rzdata);
        await(() -> peek(store) != null);
        // The store account opens AuthenticatsActivity, a different form from the one the farmer
        // gets.
        AuthenticatsActivity auth = follow(store, AuthenticatsActivity.class);
        // Counting the users that have personPhoto before and after the save shows that a missing
        // front sends nothing.
        int photos = server.records("user").stream().filter(u -> u.has("personPhoto")).toArray().length;
        click(auth, R.id.tv_right);
        assertEquals("身份证人像面不能为空!", toast());
        assertEquals(photos, server.records("user").stream().filter(u -> u.has("personPhoto")).toArray().length);
    }

    static ReflectActivity feedback(String type, String question) {
        // Files one piece of feedback as the user currently logged in: it picks the type in the
        // dialog, types the question, saves and waits for the screen to finish, then returns the
        // finished screen.
        ReflectActivity reflect = start(ReflectActivity.class);
        click(reflect, R.id.rl_type);
        dialogShowing(type);
        choose(type);
        type(reflect, R.id.et_content, question);
        click(reflect, R.id.tv_right);
        await(reflect::isFinishing);
        return reflect;
    }

    static JsonObject helpDocument(String question) {
        // Returns the first helpdocument record with exactly this question, or null once that
        // record is deleted.
        return server.records("helpdocument").stream().filter(d -> question.equals(d.get("question").getAsString())).findFirst().orElse(null);
    }

    @Test
    public void feedbackIsSentWithItsTypeAndNeedsOne() {
        login("farmer");
        ReflectActivity empty = start(ReflectActivity.class);
        int sent = server.records("helpdocument").size();
        type(empty, R.id.et_content, "价格页打不开");
        click(empty, R.id.tv_right);
        // Without a type the save stops at a toast, and the helpdocument count stays the same.
        assertEquals("问题类型不能为空!", toast());
        assertEquals(sent, server.records("helpdocument").size());

        feedback("功能使用", "价格页打不开");
        assertEquals("保存成功!", toast());
        JsonObject doc = helpDocument("价格页打不开");
        assertEquals("功能使用", doc.getAsJsonObject("type").get("value").getAsString());
        // New feedback is stored with state 否 and with the chosen type under type.value.
        assertEquals("否", doc.get("state").getAsString());
    }

    /** 使用帮助 for a user: answers by type, a document's answer, and the operation assistant. */
    @Test
    public void helpCentreShowsAnswersByTypeAndTheAssistantReplies() {
        MainActivity main = person("farmer").get();
        click(main, R.id.ll_problem);
        HelpActivity help = follow(main, HelpActivity.class);
        ListView list = help.findViewById(R.id.lv_listview);
        // The unfiltered list has at least two entries, and choosing 账号问题 narrows it to one, the
        // document that is opened next.
        await(() -> list.getCount() >= 2);
        click(help, R.id.tv_varity);
        dialogShowing("账号问题");
        choose("账号问题");
        await(() -> list.getCount() == 1);
        shadowOf(list).performItemClick(0);
        SolutionActivity solution = follow(help, SolutionActivity.class);
        assertEquals("忘记密码怎么办？", text(solution, R.id.tv_title));
        // The solution screen shows the document's question as its title and its answer as
        // content.
        assertTrue(text(solution, R.id.tv_content).contains("通过身份证号或手机号验证身份"));

        click(help, R.id.iv_robot);
        CommonProblemActivity robot = follow(help, CommonProblemActivity.class);
        type(robot, R.id.et_content, "忘记密码了怎么找回");
        click(robot, R.id.btn_send);
        ListView chat = robot.findViewById(R.id.lv_listview);
        // The chat gets two rows, the question that was sent and the assistant's reply. The rows
        // are read by asking the adapter for new views at positions 0 and 1.
        await(() -> chat.getCount() == 2);
        assertEquals("忘记密码了怎么找回", shown(chat.getAdapter().getView(0, null, chat), R.id.tv_chatcontent));
        assertTrue(shown(chat.getAdapter().getView(1, null, chat), R.id.tv_chatcontent).contains("通过身份证号或手机号验证身份"));
    }

    static String shown(android.view.View v, int id) {
        return ((android.widget.TextView) v.findViewById(id)).getText().toString();
    }

    /** 使用帮助 for the admin: an unanswered question is answered and given another type (users then read it), a formatted answer is saved again with its markup, and it is deleted. */
    @Test
    public void adminAnswersAQuestionUsersThenReadAndDeletesIt() throws IOException {
        login("consumer");
        // The consumer files the question first, so the admin later finds it unanswered.
        feedback("其他", "套袋什么时候摘");

        ActivityController<MainActivity> c = person("admin");
        click(c.get(), R.id.ll_problem);
        AdminHelpActivity admin = Robolectric.buildActivity(AdminHelpActivity.class, next(c.get())).setup().get();
        ListView list = admin.findViewById(R.id.lv_listview);
        click(admin, R.id.ll_answerType);
        choose("未回答");
        // Waiting until 套袋什么时候摘 is listed and the answered 忘记密码怎么办？ is gone shows that the 未回答
        // filter has been applied.
        await(() -> position(list, "套袋什么时候摘") >= 0 && position(list, "忘记密码怎么办？") < 0);
        int row = position(list, "套袋什么时候摘");
        shadowOf(list).performItemClick(row);
        // Clicking the row offers actions, and 回复 opens the edit screen.
        choose("回复");
        EditReflectActivity edit = follow(admin, EditReflectActivity.class);
        type(edit, R.id.et_answer, "采收前二十天左右摘袋。");
        click(edit, R.id.rl_type);
        choose("功能使用");
        click(edit, R.id.tv_right);
        await(edit::isFinishing);
        // Saving an answer sets state to 是 and moves the document to type 功能使用.
        assertEquals("是", helpDocument("套袋什么时候摘").get("state").getAsString());
        assertEquals("功能使用", helpDocument("套袋什么时候摘").getAsJsonObject("type").get("value").getAsString());

        HelpActivity help = start(HelpActivity.class);
        ListView read = help.findViewById(R.id.lv_listview);
        type(help, R.id.et_search, "套袋");
        // In the user's help list, a search for 套袋 finds only this document, and its opened answer
        // is the reply text once trimmed.
        await(() -> read.getCount() == 1);
        shadowOf(read).performItemClick(0);
        assertEquals("采收前二十天左右摘袋。", text(follow(help, SolutionActivity.class), R.id.tv_content).trim());

        // an answer formatted on the management platform keeps its markup when saved again here
        post("a/helpdocument/save", new FormBody.Builder().add("id", helpDocument("套袋什么时候摘").get("id").getAsString())
                .add("answer", "<p>采收前<b>二十天</b>左右摘袋。</p>").build(), ((MyApplication) RuntimeEnvironment.getApplication()).getCookie());
        // The answer now holds HTML that was posted straight to the server with the admin's
        // cookie. After iv_delete the test waits for the question to be listed again, opens it and
        // saves it unchanged, and the <b> markup must still be there.
        click(admin, R.id.iv_delete);
        await(() -> position(list, "套袋什么时候摘") >= 0);
        shadowOf(list).performItemClick(position(list, "套袋什么时候摘"));
        choose("回复");
        EditReflectActivity again = follow(admin, EditReflectActivity.class);
        click(again, R.id.tv_right);
        await(again::isFinishing);
        assertTrue(helpDocument("套袋什么时候摘").get("answer").getAsString().contains("<b>"));
        shadowOf(list).performItemClick(position(list, "套袋什么时候摘"));
        // After 删除 and 确定, the record disappears from the server.
        choose("删除");
        clickInDialog("确定");
        await(() -> helpDocument("套袋什么时候摘") == null);
    }

    /**
     * Returns the index of the first row whose tv_question equals question, or -1. Each row is
     * built again through the adapter, so rows that are off screen count too.
     */
    static int position(ListView list, String question) {
        for (int i = 0; i < list.getCount(); i++) {
            if (question.equals(shown(list.getAdapter().getView(i, null, list), R.id.tv_question))) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void emergencyCardShowsTheLinkageImage() {
        MainActivity main = person("farmer").get();
        click(main, R.id.ll_yjapply);
        // The emergency card is the newest dialog right after the click.
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card.isShowing());
        ImageView image = card.findViewById(R.id.iv_apply);
        // the picture the server serves, in the size GlideUtils asks for (the placeholder is smaller)
        await(() -> image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() == 300);
    }

    @Test
    public void switchingAccountAndLoggingOutLeadToLogin() {
        MainActivity main = person("farmer").get();
        // ll_tsdata leads to Login and finishes Main.
        click(main, R.id.ll_tsdata);
        await(() -> peek(main) != null);
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        assertTrue(main.isFinishing());

        MainActivity again = person("farmer").get();
        click(again, R.id.ll_exit);
        // ll_exit, once confirmed, also leads to Login, and it clears the account saved under
        // session.
        clickInDialog("确定");
        await(() -> peek(again) != null);
        assertEquals(LoginActivity.class.getName(), next(again).getComponent().getClassName());
        assertEquals("", SpUtils.get("session", "account", ""));
    }

    @Test
    public void deletedAccountCanNoLongerLogIn() throws IOException {
        // A new agent account is the one deleted, so no seeded user is lost. ll_ewm sends it to
        // Login, and its server record is gone.
        String me = newUser("role.agent");
        MainActivity main = person(me).get();
        click(main, R.id.ll_ewm);
        await(() -> peek(main) != null);
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        assertNull(user(me));
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_count, me);
        type(login, R.id.et_password, "123456");
        click(login, R.id.bt_login);
        // Logging in with the deleted name and its old password draws 用户名或密码错误.
        await(() -> "用户名或密码错误".equals(toast()));
    }

    /** A consumer without base information scrolls a paged list to its end: the gate opens ConsumerActivity. */
    @Test
    public void consumerRecordsPreferencesThroughTheProfileGate() throws IOException {
        String me = newUser("role.consumer");
        login(me);
        // A new consumer has no base information, which is what makes the gate ask for it.
        MoreNewsActivity news = start(MoreNewsActivity.class);
        ListViewUtils list = news.findViewById(R.id.lv_listview);
        await(() -> list.getCount() > 0);
        // The last row is selected and the idle scroll state is passed straight to the handler of
        // ListViewUtils, as at the end of a scroll. The gate's dialog shows after that.
        list.setSelection(list.getCount() - 1);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        dialogShowing("基本信息尚未填写，请前往完善!");
        clickInDialog("确定");
        ConsumerActivity consumer = follow(news, ConsumerActivity.class);

        // With no buying way chosen, the save is refused and no preference record is added.
        int saved = server.records("sysUserPreferences").size();
        click(consumer, R.id.tv_right);
        assertEquals("购买途径不能为空!", toast());
        assertEquals(saved, server.records("sysUserPreferences").size());
        click(consumer, R.id.rl_way);
        dialogShowing("线上购买");
        choose("线上购买");
        click(consumer, R.id.rl_flavor);
        choose("酸甜");
        type(consumer, R.id.et_price, "5.5");
        click(consumer, R.id.tv_right);
        await(consumer::isFinishing);
        // The preference is found by the user id it refers to. It holds buyWay, taste and price as
        // chosen, and the price keeps its text form 5.5.
        JsonObject pref = server.records("sysUserPreferences").stream()
                .filter(p -> user(me).get("id").getAsString().equals(p.getAsJsonObject("user").get("id").getAsString())).findFirst().get();
        assertEquals("线上购买", pref.get("buyWay").getAsString());
        assertEquals("酸甜", pref.get("taste").getAsString());
        assertEquals("5.5", pref.get("price").getAsString());
        // what the gate asks next time: base information is now filled in
        String cookie = ((MyApplication) RuntimeEnvironment.getApplication()).getCookie();
        assertTrue(post("a/gxtapp/getUserRoleAndInfo", new FormBody.Builder().build(), cookie).contains("\"no\":\"true\""));
    }
}
