/*
 * Plays friend and group requests end to end between accounts on the 对话 tab, using TalkTest's
 * open-and-track helpers. plus() reaches a screen through the tab's '+' popup, and ask() searches
 * there and sends one request. answer() waits for the receiving tab's new-request badge and
 * answers the request, and settings() walks into a group's 群聊设置 screen. Each of these relies on
 * main being the MainActivity set by the latest talk(). Results are checked against what the
 * screens show and against the server's friendInfo, groupInfo, gmember and invatation records.
 */
package com.melvoto.yantai.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.talkactivity.*;
import com.melvoto.yantai.talktabfragment.ContactTabFragment;
import com.melvoto.yantai.talktabfragment.GroupTabFragment;
import com.melvoto.yantai.talktabfragment.MessageTabFragment;
import com.melvoto.yantai.utils.IPickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Friends and groups. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest extends TalkTest {

    /** Taps '+' on the 对话 tab, then the popup's item with this id; opens the screen it starts. */
    <T extends Activity> T plus(int item, Class<T> cls) {
        // Uses the TalkFragment of the current main, so a talk() call must come first.
        talk().getView().findViewById(R.id.iv_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        // open() also checks that the started screen is of cls.
        return open(cls);
    }

    /** On the screen of this '+' item, searches, and asks the one user or group found (button shows this word). */
    <T extends Activity> T ask(String account, int item, Class<T> cls, String search, String word) {
        talk(account, MessageTabFragment.class);
        T add = plus(item, cls);
        settle(); // the screen's first, unfiltered list is in before the search, as for a person typing
        type(add, R.id.et_search, search);
        // Waits for exactly one result row, whose button reads word.
        await(() -> rows(list(add), R.id.bt_friend).equals(List.of(word)));
        row(list(add), 0).findViewById(R.id.bt_friend).performClick();
        // After the click the same row's button must read 已请求.
        await(() -> rows(list(add), R.id.bt_friend).equals(List.of("已请求")));
        return add;
    }

    /** Opens the new-requests row of a tab page once its badge shows; answers the one request, shown as name. */
    <T extends Activity> T answer(String account, Class<? extends Fragment> page, int newRow, Class<T> cls, String name, int button) {
        Fragment tab = talk(account, page);
        // iv_new is the badge, and the tab row is tapped only once it shows.
        await(() -> tab.getView().findViewById(R.id.iv_new).getVisibility() == View.VISIBLE);
        tab.getView().findViewById(newRow).performClick();
        T requests = open(cls);
        // Exactly one request must be listed, under name.
        await(() -> rows(list(requests), R.id.tv_name).equals(List.of(name)));
        row(list(requests), 0).findViewById(button).performClick();
        return requests;
    }

    /** 群列表 → the group → 群聊设置, with its member list loaded. */
    GroupSettingActivity settings(String account, String group, String... members) {
        click(enter(talk(account, GroupTabFragment.class), group, GroupChatActivity.class), R.id.tv_right);
        GroupSettingActivity settings = open(GroupSettingActivity.class);
        // Members must match in the given order, and a short settle then lets the remaining
        // replies land.
        await(() -> rows(list(settings), R.id.tv_name).equals(List.of(members)));
        settle(300);
        return settings;
    }

    @Test
    public void friendAcceptsThenJoinsTheGroupHeIsInvitedToAndLeavesIt() throws Exception {
        // farmer asks agent (李经纪), who agrees, so farmer can later be invited into agent's group.
        ask("farmer", R.id.ll_friend, AddFriendActivity.class, "李经纪", "添加好友");
        answer("agent", ContactTabFragment.class, R.id.ll_newFriend, NewFriendActivity.class, "张果农", R.id.bt_agree);
        await(() -> "已同意请求!".equals(toast()));

        // plus() uses agent's Main from answer(), so agent creates the group.
        CreatGroupActivity create = plus(R.id.ll_creatgroup, CreatGroupActivity.class);
        click(create, R.id.iv_head);
        IPickerActivity picker = open(IPickerActivity.class);
        File photo = File.createTempFile("group", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // The picker's own request is answered with a three-byte temporary file, standing as the
        // chosen photo.
        shadowOf(picker).receiveResult(next(picker), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        await(() -> ((ImageView) create.findViewById(R.id.iv_head)).getDrawable() != null);
        type(create, R.id.et_name, "栖霞果友群");
        click(create, R.id.tv_right);
        await(create::isFinishing);
        JsonObject saved = server.records("groupInfo").stream().filter(g -> g.get("name").getAsString().equals("栖霞果友群")).findFirst().get();
        // The record's photo holds a path under /userfiles/, not the local file path.
        assertTrue(saved.get("photo").getAsString().startsWith("/userfiles/"));

        click(settings("agent", "栖霞果友群", "李经纪"), R.id.ll_invite);
        InviteActivity invite = open(InviteActivity.class);
        // Only farmer, agent's one friend, is offered for invitation.
        await(() -> rows(list(invite), R.id.tv_name).equals(List.of("张果农")));
        shadowOf(list(invite)).performItemClick(0);
        await(() -> "请求已发送".equals(toast()));

        answer("farmer", GroupTabFragment.class, R.id.ll_newGroup, NewGroupActivity.class, "栖霞果友群", R.id.bt_agree);
        await(() -> "已同意请求!".equals(toast()));
        // Once joined, farmer sees both members, himself first.
        GroupSettingActivity mine = settings("farmer", "栖霞果友群", "张果农", "李经纪");
        click(mine, R.id.ll_exit);
        clickInDialog("确定");
        await(mine::isFinishing);
        // After leaving, no gmember record mentions u02.
        assertFalse(server.records("gmember").toString().contains("u02"));
        // The second-to-last opened controller is the group chat that settings() entered, and
        // restarting it shows that it finishes itself now that farmer has left.
        ActivityController<?> chat = open.get(open.size() - 2);
        chat.pause().stop().restart();
        assertTrue(chat.get().isFinishing());
    }

    @Test
    public void joinRequestIsLetInByTheCreatorWhoAloneMayRemoveMembers() {
        login("coop");
        post("a/groupInfo/save", "name", "合作社群");
        // store searches for the group and asks to join with 入群.
        ask("store", R.id.ll_addgroup, AddGroupActivity.class, "合作社群", "入群");
        answer("coop", GroupTabFragment.class, R.id.ll_newGroup, NewGroupActivity.class, "合作社群", R.id.bt_agree);
        await(() -> "已同意请求!".equals(toast()));

        GroupSettingActivity member = settings("store", "合作社群", "赵果库", "王合作");
        // A plain member tapping another member opens no dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        tap(list(member), R.id.tv_name, "王合作");
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        GroupSettingActivity owner = settings("coop", "合作社群", "赵果库", "王合作");
        // The owner tapping himself opens no dialog either, while tapping the other member asks
        // for confirmation and removes that member.
        dialogs = ShadowDialog.getShownDialogs().size();
        tap(list(owner), R.id.tv_name, "王合作");
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        tap(list(owner), R.id.tv_name, "赵果库");
        clickInDialog("确定");
        await(() -> rows(list(owner), R.id.tv_name).equals(List.of("王合作")));
    }

    @Test
    public void refusedRequestMakesNoFriendAndAnAskedUserIsNotAskedTwice() {
        AddFriendActivity add = ask("store", R.id.ll_friend, AddFriendActivity.class, "周技术", "添加好友");
        // A second click on the same button must not create another invitation, as the count of
        // u07 records below shows.
        row(list(add), 0).findViewById(R.id.bt_friend).performClick();
        NewFriendActivity requests = answer("tech", ContactTabFragment.class, R.id.ll_newFriend, NewFriendActivity.class, "赵果库", R.id.bt_refuse);
        await(() -> "已拒绝请求!".equals(toast()));
        await(() -> !list(requests).isShown());
        // After the refusal the request list is hidden and no friendInfo mentions u05.
        assertFalse(server.records("friendInfo").toString().contains("u05"));
        assertEquals(1, server.records("invatation").stream().filter(x -> x.toString().contains("u07")).count());
    }

    @Test
    public void groupWithoutANameIsNotSaved() {
        talk("shop", MessageTabFragment.class);
        int groups = server.records("groupInfo").size();
        CreatGroupActivity create = plus(R.id.ll_creatgroup, CreatGroupActivity.class);
        click(create, R.id.tv_right);
        assertEquals("群名称不能为空!", toast());
        // Settles before recounting so that a late save would still be seen; the screen also stays
        // open.
        settle(300);
        assertEquals(groups, server.records("groupInfo").size());
        assertFalse(create.isFinishing());
    }
}
