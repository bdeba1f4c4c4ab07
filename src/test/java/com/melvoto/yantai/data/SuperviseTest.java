/*
 * Drives the supervision-task flow in Robolectric against the test server. The farmer account
 * reaches the unit's task list and the admin account reaches the supervisor's management screen,
 * both through the data tab's supervisor icon. The add helper fills the unit's add form and
 * returns the list's controller, which stays open so callers can resume it to see the new row.
 * Server records are looked up by task name to check their status, area and suggestion. The tests
 * cover approval from start to finish, an unchanged edit followed by deletion, and the toasts that
 * stop a submission missing a required choice.
 */
package com.melvoto.yantai.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.MainActivity;
import com.melvoto.yantai.activity.yantaiactivity.AddSuperviseActivity;
import com.melvoto.yantai.activity.yantaiactivity.ApprovalActivity;
import com.melvoto.yantai.activity.yantaiactivity.ManagesActivity;
import com.melvoto.yantai.activity.yantaiactivity.SuperActivity;
import com.melvoto.yantai.activity.yantaiactivity.SuperviseActivity;
import com.melvoto.yantai.activity.yantaiactivity.SuperviseDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Supervision tasks; the server's customer type opens the unit's or the supervisor's view. */
@RunWith(RobolectricTestRunner.class)
public class SuperviseTest extends DataTabTest {

    /**
     * Finds the highquality record whose name is the given name; the tests compare the result with
     * null to check that no such record exists.
     */
    static JsonObject task(String name) {
        return record("highquality", "name", name);
    }

    static Intent supervision(String account) {
        MainActivity main = dataTab(account);
        click(main, R.id.iv_supervisor);
        // Polls until the icon tap has queued an activity start, so next is not read before the
        // screen has picked the unit or supervisor view.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        return next(main);
    }

    /** The unit adds a task in its own list; returns that list. */
    static ActivityController<SuperviseActivity> add(String name) {
        Intent unit = supervision("farmer");
        assertEquals("SuperviseActivity", screen(unit));
        // Kept as a controller so the caller can bring the list back to the front once the add
        // screen has finished.
        ActivityController<SuperviseActivity> list = open(SuperviseActivity.class, unit);
        click(list.get(), R.id.btn_add);
        AddSuperviseActivity add = start(AddSuperviseActivity.class, next(list.get()));
        click(add, R.id.rl_type);
        // choose acts on the dialog, so it is only called after the type picker is showing.
        await(() -> dialog() != null && dialog().isShowing());
        choose("老龄、郁闭果园改造");
        type(add, R.id.et_name, name);
        type(add, R.id.et_task, "改造老龄果园");
        type(add, R.id.et_unit, "市果业中心");
        type(add, R.id.et_suitable, "栖霞市");
        // Only the first of three area parts is filled, so the saved area is 2 joined with two
        // empty parts: 2,,.
        type(add, R.id.et_zero, "2");
        click(add, R.id.tv_right);
        // The add screen finishing is the only sign the caller gets that the save was accepted.
        await(add::isFinishing);
        return list;
    }

    @Test
    public void unitAddsTaskSupervisorApprovesItAndUnitSeesTheApprovedTask() {
        ActivityController<SuperviseActivity> unit = add("东院头果园改造");
        JsonObject saved = task("东院头果园改造");
        assertEquals("待督导", saved.get("status").getAsString());
        assertEquals("2,,", saved.get("area").getAsString());
        back(unit);
        // The list row shows unit, type and status; here the status is 待督导, and after approval it
        // becomes 通过.
        await(() -> rows(unit.get()).contains("市果业中心 老龄、郁闭果园改造 待督导"));

        // The admin account's customer type routes the same icon to ManagesActivity instead of the
        // unit's list.
        Intent supervisor = supervision("admin");
        assertEquals("ManagesActivity", screen(supervisor));
        ManagesActivity manages = start(ManagesActivity.class, supervisor);
        click(manages, R.id.ll_two);
        SuperActivity list = start(SuperActivity.class, next(manages));
        await(() -> rows(list).size() > 0);
        tap(list, "待督导");
        ApprovalActivity approval = start(ApprovalActivity.class, next(list));
        assertEquals("东院头果园改造", text(approval, R.id.tv_name));
        // The area appears with its unit appended, so the stored 2 reads 2（万亩）. The test waits
        // because the field fills in after the screen opens.
        await(() -> text(approval, R.id.tv_zeros).equals("2（万亩）"));
        click(approval, R.id.rl_suggest);
        choose("通过");
        type(approval, R.id.et_suggest, "按期完成");
        click(approval, R.id.tv_right);
        await(approval::isFinishing);
        // Approval writes both the chosen verdict, as the new status, and the typed suggestion
        // onto the same record.
        assertEquals("通过", task("东院头果园改造").get("status").getAsString());
        assertEquals("按期完成", task("东院头果园改造").get("suggestion").getAsString());

        SuperviseActivity again = start(SuperviseActivity.class, supervision("farmer"));
        await(() -> rows(again).contains("市果业中心 老龄、郁闭果园改造 通过"));
        // An approved row opens the detail screen straight away, without the 修改/删除 choice that a
        // pending row shows.
        tap(again, "通过");
        SuperviseDetailActivity detail = start(SuperviseDetailActivity.class, next(again));
        assertEquals("东院头果园改造", text(detail, R.id.et_name));
    }

    @Test
    public void unitEditsAPendingTaskUnchangedAndDeletesIt() {
        ActivityController<SuperviseActivity> unit = add("西院头果园改造");
        SuperviseActivity list = back(unit);
        await(() -> rows(list).size() > 0);
        tap(list, "待督导");
        // A pending row offers 修改 or 删除; 修改 reopens the add screen on the existing task.
        choose("修改");
        AddSuperviseActivity edit = start(AddSuperviseActivity.class, next(list));
        // Saving only after the stored area has loaded back means the unchanged save resubmits it,
        // and the area must still read 2,, afterwards.
        await(() -> text(edit, R.id.et_zero).equals("2"));
        click(edit, R.id.tv_right);
        await(edit::isFinishing);
        assertEquals("2,,", task("西院头果园改造").get("area").getAsString());
        tap(list, "待督导");
        choose("删除");
        // The deletion is confirmed only by the record disappearing from highquality.
        await(() -> task("西院头果园改造") == null);
    }

    @Test
    public void requiredChoicesAreAskedForBeforeAnythingIsSent() {
        SuperviseActivity list = start(SuperviseActivity.class, supervision("farmer"));
        click(list, R.id.btn_add);
        AddSuperviseActivity add = start(AddSuperviseActivity.class, next(list));
        // A name is typed but the type picker is never opened, so the type check is the one that
        // fails.
        type(add, R.id.et_name, "无类型的任务");
        click(add, R.id.tv_right);
        assertEquals("请选择任务类型!", toast());
        assertNull(task("无类型的任务"));

        // A hand-built intent opens the approval screen directly. With no verdict chosen,
        // submitting must stop at the toast.
        Intent pending = new Intent().putExtra("itemId", "x").putExtra("value", "苹果产业高质量发展")
                .putExtra("status", "待督导");
        ApprovalActivity approval = start(ApprovalActivity.class, pending);
        click(approval, R.id.tv_right);
        assertEquals("请选择审批意见!", toast());
    }
}
