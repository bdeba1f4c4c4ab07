/*
 * Drives the account screens end to end with Robolectric against the server that the inherited
 * server field exposes: consent texts, remembered passwords, SMS-code and WeChat login,
 * registration through the district picker, and password recovery. Screens are chained through the
 * intents that activities start. peek polls for such an intent without taking it off the queue,
 * and follow checks the class of the intent next returns, then starts that screen with it. Results
 * are checked on screen, through toasts, in SpUtils and in the server's records, whose counts are
 * compared before and after each refused attempt.
 */
package com.melvoto.yantai.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melvoto.yantai.AppTest;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.DistrictActivity;
import com.melvoto.yantai.activity.firstactivity.GuideRegisterActivity;
import com.melvoto.yantai.activity.firstactivity.IdCardActivity;
import com.melvoto.yantai.activity.firstactivity.LoginActivity;
import com.melvoto.yantai.activity.firstactivity.MainActivity;
import com.melvoto.yantai.activity.firstactivity.MobileActivity;
import com.melvoto.yantai.activity.firstactivity.RegisterActivity;
import com.melvoto.yantai.activity.firstactivity.ResetActivity;
import com.melvoto.yantai.activity.firstactivity.SplashActivity;
import com.melvoto.yantai.activity.personactivity.AgreeActivity;
import com.melvoto.yantai.activity.personactivity.PhoneVerifyActivity;
import com.melvoto.yantai.activity.personactivity.PolicyActivity;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Consent texts, logging in (remembered, by SMS code, WeChat), registering, a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTest {

    /**
     * Reads what the TextView with this id shows at the moment it is called.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Robolectric's peek leaves the started intent queued, so an await on it does not use up the
     * intent that a later next or follow reads.
     */
    static Intent peek(Activity a) {
        return shadowOf(a).peekNextStartedActivity();
    }

    /** The screen the activity started last, started in turn. */
    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent intent = next(from);
        // The class assertion stops the test before the wrong screen is built.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Starting with the same intent carries over whatever extras the previous screen put in
        // it.
        return start(cls, intent);
    }

    /**
     * This is the URL last loaded into the screen's webView, which is how the legal-text screens
     * are told apart: privacy.html for the policy and userAgreement.html for the service terms.
     */
    static String loadedUrl(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void legalTextsOpenFromRegisterAndLaterStartsGoStraightToLogin() {
        RegisterActivity register = start(RegisterActivity.class);
        click(register, R.id.tv_policy);
        assertEquals("file:///android_asset/privacy.html", loadedUrl(follow(register, PolicyActivity.class)));
        click(register, R.id.tv_service);
        assertEquals("file:///android_asset/userAgreement.html", loadedUrl(follow(register, AgreeActivity.class)));

        // The test relies on opening Login once to make the following splash go to Login rather
        // than to the agreement screen that StartTest sees on a first run.
        start(LoginActivity.class);
        SplashActivity splash = start(SplashActivity.class);
        // As in StartTest, three seconds of main-looper time pass before the splash's started
        // screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(LoginActivity.class.getName(), next(splash).getComponent().getClassName());
    }

    @Test
    public void passwordIsRememberedOnlyWhenAsked() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_count, "agent");
        type(login, R.id.et_password, "123456");
        ((CheckBox) login.findViewById(R.id.cb_password)).setChecked(true);
        click(login, R.id.bt_login);
        // Waiting until Login starts a screen means the login round trip has ended, so whatever it
        // stored is in place before a new Login screen reads it.
        await(() -> peek(login) != null);

        // A new Login instance fills the account field, the password field and the box from what
        // the checked login left behind.
        LoginActivity again = start(LoginActivity.class);
        assertEquals("agent", text(again, R.id.et_count));
        assertEquals("123456", text(again, R.id.et_password));
        assertTrue(((CheckBox) again.findViewById(R.id.cb_password)).isChecked());
        ((CheckBox) again.findViewById(R.id.cb_password)).setChecked(false);
        // After the box is unchecked and Login is used again, the account name stays but the
        // password is dropped, as the third screen shows with an empty field.
        click(again, R.id.bt_login);
        await(() -> peek(again) != null);

        LoginActivity third = start(LoginActivity.class);
        assertEquals("agent", text(third, R.id.et_count));
        assertEquals("", text(third, R.id.et_password));
    }

    /** Login > 手机登录 > the code the server sent; a number that is no login name becomes a new user. */
    @Test
    public void smsCodeLogsInAndRegistersAnUnknownNumber() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.btnPhoneLogin);
        PhoneVerifyActivity phone = follow(login, PhoneVerifyActivity.class);
        type(phone, R.id.et_phonenumber, "13800000007");
        click(phone, R.id.login_request_code_btn);
        // The code exists only in the server's smsCode records, so the test waits for the request
        // to land there and then reads it back.
        await(() -> smsCode("13800000007") != null);
        type(phone, R.id.et_verifynum, smsCode("13800000007"));
        click(phone, R.id.btn_vefifyLogin);
        await(() -> peek(phone) != null);

        // After the code check, the phone screen opens Main directly instead of returning to
        // Login.
        assertEquals(MainActivity.class.getName(), next(phone).getComponent().getClassName());
        // A number that matches no login name logs in as a new user of type 其他, and a user record
        // with that number as loginName appears at the server.
        assertEquals("其他", ((MyApplication) RuntimeEnvironment.getApplication()).getUserType());
        // no 记住密码 on this screen, so the generated password is not kept
        assertEquals("", SpUtils.get("session", "password", ""));
        assertTrue(server.records("user").stream().anyMatch(u -> u.get("loginName").getAsString().equals("13800000007")));
        // tech, whose mobile this is, keeps its own password
        assertEquals(MainActivity.class.getName(), login("tech").getComponent().getClassName());
    }

    @Test
    public void smsLoginRefusesAWrongCodeAndAnEmptyNumber() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.btnPhoneLogin);
        PhoneVerifyActivity phone = follow(login, PhoneVerifyActivity.class);
        // Counting codes before the empty-number click lets the later check prove that this click
        // sent nothing: the single request for 13912340004 brings the count to sent + 1.
        int sent = server.records("smsCode").size();
        click(phone, R.id.login_request_code_btn);
        assertEquals("请输入个人手机号码!", toast());
        type(phone, R.id.et_phonenumber, "13912340004");
        click(phone, R.id.login_request_code_btn);
        await(() -> smsCode("13912340004") != null);
        // Putting x in front makes the typed code differ from the code that was sent, whatever its
        // digits are.
        type(phone, R.id.et_verifynum, "x" + smsCode("13912340004"));
        click(phone, R.id.btn_vefifyLogin);
        await(() -> "验证码错误".equals(toast()));
        assertEquals(sent + 1, server.records("smsCode").size());
        // A null peek shows that the wrong code started no screen.
        assertNull(peek(phone));
    }

    /**
     * The loop keeps overwriting code, so it returns the code of the last smsCode record for this
     * phone, and after two requests for one number the newer code wins. The result is null while
     * no code has been sent, which is the condition the awaits poll for.
     */
    static String smsCode(String phone) {
        String code = null;
        for (JsonObject r : server.records("smsCode")) {
            if (phone.equals(r.get("phone").getAsString())) {
                code = r.get("code").getAsString();
            }
        }
        return code;
    }

    @Test
    public void weChatLoginAsksToInstallWeChat() {
        LoginActivity login = start(LoginActivity.class);
        // Robolectric has no WeChat app installed, so the button shows only the install toast and
        // starts nothing.
        click(login, R.id.btnWxLogin);
        assertEquals("请先安装微信app", toast());
        assertNull(peek(login));
    }

    /** Login > 注册 > 注册须知 > Register > 地区 picker down to the village > 保存 > Login with the new account. */
    @Test
    public void newAccountRegistersWithPickedVillageAndLogsIn() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_register);
        GuideRegisterActivity guide = follow(login, GuideRegisterActivity.class);
        click(guide, R.id.bt_register);
        Intent toRegister = next(guide);
        // RegisterActivity is built through a controller rather than start, so the test can stop
        // it while the picker runs and later restart that same instance.
        ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup();
        RegisterActivity register = controller.get();
        // The test waits until tv_location shows its first value before the picker is opened.
        await(() -> !text(register, R.id.tv_location).isEmpty());
        click(register, R.id.rl_location);
        // Pausing and stopping puts Register in the state it would be in behind DistrictActivity,
        // the state the later restart, start and resume sequence continues from.
        controller.pause().stop();
        DistrictActivity district = follow(register, DistrictActivity.class);
        // rows and picks are paired by index: clicking rows[i] opens a dialog of choices and
        // picks[i] is chosen from it, going from province down to village.
        int[] rows = {R.id.rl_provience, R.id.rl_city, R.id.rl_county, R.id.rl_town, R.id.rl_village};
        String[] picks = {"山东省", "烟台市", "栖霞市", "庄园街道", "东院头村"};
        for (int i = 0; i < rows.length; i++) {
            click(district, rows[i]);
            // The choice dialog appears only some time after the click, so the test waits for a
            // showing AlertDialog before choosing.
            await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
            choose(picks[i]);
        }
        click(district, R.id.tv_right);
        // 保存 starts RegisterActivity, a singleTask screen: the waiting one comes back and reads the pick in onRestart.
        assertEquals(RegisterActivity.class.getName(), next(district).getComponent().getClassName());
        // The launch mode is read from the package manager because the test resumes the waiting
        // instance instead of building a new one from the intent, which matches what singleTask
        // does.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, register.getPackageManager().getActivityInfo(register.getComponentName(), 0).launchMode);
        controller.restart().start().resume();
        // The five picks are joined with no separator: 山东省 + 烟台市 + 栖霞市 + 庄园街道 + 东院头村.
        assertEquals("山东省烟台市栖霞市庄园街道东院头村", text(register, R.id.tv_location));

        type(register, R.id.et_account, "newgrower");
        type(register, R.id.et_password, "abc123");
        type(register, R.id.et_entrypassword, "abc123");
        type(register, R.id.et_phonenumber, "13912340005");
        ((CheckBox) register.findViewById(R.id.cb_zzh)).setChecked(true);
        ((CheckBox) register.findViewById(R.id.cb_agree)).setChecked(true);
        // With cb_agree and cb_zzh checked, the save goes through and Register starts Login.
        click(register, R.id.tv_right);
        await(() -> peek(register) != null);
        LoginActivity back = follow(register, LoginActivity.class);
        JsonObject user = server.records("user").stream().filter(u -> u.get("loginName").getAsString().equals("newgrower")).findFirst().get();
        // The saved area is the village's id, 3706860101, not the joined name shown on screen.
        assertEquals("3706860101", user.getAsJsonObject("area").get("id").getAsString());

        type(back, R.id.et_count, "newgrower");
        type(back, R.id.et_password, "abc123");
        click(back, R.id.bt_login);
        await(() -> peek(back) != null);
        assertEquals(MainActivity.class.getName(), next(back).getComponent().getClassName());
        // The account just registered logs in and reaches Main with user type 种植户.
        assertEquals("种植户", ((MyApplication) RuntimeEnvironment.getApplication()).getUserType());
    }

    @Test
    public void registerStopsAtEachMissingFieldWithNothingSent() {
        RegisterActivity register = start(RegisterActivity.class);
        // Counting users first lets the last line show that none of the refusals reached the
        // server.
        int users = server.records("user").size();
        // The checks run in a fixed order and each one stops the save: agreement, then user name,
        // then password match, then user type. The test fills one field at a time to reach each
        // check.
        click(register, R.id.tv_right);
        assertEquals("请勾选查看并同意《服务协议》或者《隐私政策》!", toast());
        ((CheckBox) register.findViewById(R.id.cb_agree)).setChecked(true);
        click(register, R.id.tv_right);
        assertEquals("请输入用户名!", toast());
        type(register, R.id.et_account, "someone");
        type(register, R.id.et_password, "abc123");
        // abc123 and abc124 differ in one character, which is enough for the mismatch toast.
        type(register, R.id.et_entrypassword, "abc124");
        click(register, R.id.tv_right);
        assertEquals("密码与确认密码不一致!", toast());
        type(register, R.id.et_entrypassword, "abc123");
        type(register, R.id.et_phonenumber, "13912340006");
        // The location is awaited before the last click, so the user type is the only thing still
        // missing.
        await(() -> !text(register, R.id.tv_location).isEmpty());
        click(register, R.id.tv_right);
        assertEquals("请选择用户类型!", toast());
        assertEquals(users, server.records("user").size());
    }

    /** Login > 忘记密码 > by ID card > Reset; then back to the old password by mobile. */
    @Test
    public void forgottenPasswordIsResetByIdCardOrMobile() {
        // The first reset sets leading's password to 654321 through the ID card. The second,
        // through the mobile, sets it back to 123456, the password that
        // passwordRecoveryRefusesUnknownPeopleAndUnequalPasswords reads back.
        resetThroughLogin("通过身份证号找回", IdCardActivity.class, R.id.et_idcard, "370612199108080088", "654321");
        loginAs("leading", "654321");
        resetThroughLogin("通过手机号码找回", MobileActivity.class, R.id.et_phonenumber, "13800000008", "123456");
        loginAs("leading", "123456");
    }

    /**
     * way names the entry picked from the choice that tv_forget offers. screen is the check screen
     * it opens, and field is that screen's identity input, which is filled with value alongside
     * the name 吴龙头.
     */
    void resetThroughLogin(String way, Class<? extends Activity> screen, int field, String value, String password) {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_forget);
        choose(way);
        Activity check = follow(login, screen);
        type(check, R.id.et_name, "吴龙头");
        type(check, field, value);
        click(check, R.id.bt_step);
        // The check screen starts the next screen only after the server accepts the name and
        // number, so this wait covers that round trip.
        await(() -> peek(check) != null);
        ResetActivity reset = follow(check, ResetActivity.class);
        type(reset, R.id.et_newpassword, password);
        type(reset, R.id.et_entrypassword, password);
        click(reset, R.id.bt_save);
        // Reset finishes itself once the save is done, and the success toast is read after that.
        await(reset::isFinishing);
        assertEquals("密码重置成功", toast());
    }

    /**
     * Logs in through the Login screen and asserts that Main opens. PersonalCentreJobsTest uses it
     * as well.
     */
    static void loginAs(String account, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.et_count, account);
        type(login, R.id.et_password, password);
        click(login, R.id.bt_login);
        await(() -> peek(login) != null);
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
    }

    @Test
    public void passwordRecoveryRefusesUnknownPeopleAndUnequalPasswords() {
        IdCardActivity idCard = start(IdCardActivity.class);
        type(idCard, R.id.et_name, "吴龙头");
        click(idCard, R.id.bt_step);
        assertEquals("请输入个人身份证号!", toast());
        // This number differs from leading's only in its last two digits, 99 instead of 88. It
        // draws the server's 未找到匹配的用户信息 and starts nothing.
        type(idCard, R.id.et_idcard, "370612199108080099");
        click(idCard, R.id.bt_step);
        await(() -> "未找到匹配的用户信息".equals(toast()));
        assertNull(peek(idCard));

        // Reset is started directly with the extras number, name and type. The unequal passwords
        // are refused by a toast, and leading's stored password stays 123456.
        ResetActivity reset = start(ResetActivity.class, new Intent().putExtra("number", "13800000008")
                .putExtra("name", "吴龙头").putExtra("type", "mobile"));
        type(reset, R.id.et_newpassword, "654321");
        type(reset, R.id.et_entrypassword, "654322");
        click(reset, R.id.bt_save);
        assertEquals("新设密码与确认密码不一致!", toast());
        assertEquals("123456", server.records("user").stream().filter(u -> u.get("loginName").getAsString().equals("leading"))
                .findFirst().get().get("password").getAsString());
    }
}
