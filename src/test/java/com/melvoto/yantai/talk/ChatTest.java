/*
 * Checks one-to-one and group chat under Robolectric, built on TalkTest's helpers. Each screen is
 * opened with open() and tracked for closing, and the messages it shows are read through rows() on
 * its list. Every read waits with await(), because new messages arrive by polling. Switching
 * accounts with login() changes the session that later requests use while earlier screens stay
 * alive, which lets one test play both sides of a conversation. press() and input() drive the
 * long-press menus and the edit dialog used to remark a friend and rename a group.
 */
package com.melvoto.yantai.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.talkactivity.GroupChatActivity;
import com.melvoto.yantai.activity.talkactivity.SingleChatActivity;
import com.melvoto.yantai.talktabfragment.ContactTabFragment;
import com.melvoto.yantai.talktabfragment.GroupTabFragment;
import com.melvoto.yantai.talktabfragment.MessageTabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Chat one-to-one and in a group, messages fetched by polling. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends TalkTest {

    @Test
    public void spokenMessageReachesTheOpenChatOfTheOtherUserByPolling() {
        login("leading");
        // leading's screen is opened on the other user's id and name; the session then switches to
        // tech, who opens the reverse chat.
        SingleChatActivity leading = open(SingleChatActivity.class, new Intent().putExtra("userId", "u07").putExtra("name", "周技术"));
        login("tech");
        SingleChatActivity tech = open(SingleChatActivity.class, new Intent().putExtra("userId", "u08").putExtra("name", "吴龙头"));
        click(tech, R.id.iv_voice);
        View speech = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) ((ViewGroup) speech.findViewWithTag("errtxt").getParent()).getChildAt(1)).setText("明天来收苹果🍎");
        clickInDialog("确定");
        click(tech, R.id.btn_send);
        await(() -> rows(list(tech), R.id.tv_chatcontent).contains("明天来收苹果🍎"));
        // The stored record holds the emoji in the escaped form asserted, while the chat shows it
        // as typed.
        assertTrue(server.records("messageInfo").toString().contains("明天来收苹果{d83c}{df4e}"));

        // Logging in as leading again makes that session the current one before waiting on the
        // screen opened at the start.
        login("leading");
        await(() -> rows(list(leading), R.id.tv_chatcontent).contains("明天来收苹果🍎"));
        // The message also appears on leading's message tab, and the chat entered from there shows
        // it.
        MessageTabFragment page = talk("leading", MessageTabFragment.class);
        await(() -> rows(list(page), R.id.tv_message).contains("明天来收苹果🍎"));
        SingleChatActivity chat = enter(page, "周技术", SingleChatActivity.class);
        await(() -> rows(list(chat), R.id.tv_chatcontent).contains("明天来收苹果🍎"));
    }

    @Test
    public void groupMessageShowsInTheOtherMembersConversationList() {
        // group() has shop create 专卖店群 and consumer join it through an accepted type 1 invitation.
        group("shop", "专卖店群", "consumer");
        GroupChatActivity chat = enter(talk("consumer", GroupTabFragment.class), "专卖店群", GroupChatActivity.class);
        type(chat, R.id.et_content, "红富士还有吗");
        click(chat, R.id.btn_send);
        await(() -> rows(list(chat), R.id.tv_chatcontent).contains("红富士还有吗"));

        GroupChatActivity shop = enter(talk("shop", MessageTabFragment.class), "专卖店群", GroupChatActivity.class);
        await(() -> rows(list(shop), R.id.tv_name).contains("郑消费"));
        // The first row holds the message consumer sent.
        assertEquals("红富士还有吗", rows(list(shop), R.id.tv_chatcontent).get(0));
    }

    /** Long-presses the row whose view with this id shows this text. */
    static void press(ListView list, int id, String text) {
        int i = rows(list, id).indexOf(text);
        // Calls the long-click listener directly with a freshly built row view, passing the index
        // as both position and id.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, i), i, i);
    }

    /** Types this text into the input dialog (EditDialogUtils) and saves it. */
    static void input(String text) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_content)).setText(text);
        clickInDialog("保存");
    }

    @Test
    public void longPressRemarksAndDeletesAFriendAndRenamesAGroup() {
        // admin's type 0 request to u09 is accepted as consumer, which gives consumer the friend
        // shown as 系统管理员.
        accepted("admin", "0", "u09", "consumer");
        login("consumer");
        // The group is created through post() under consumer's session.
        post("a/groupInfo/save", "name", "消费者群");
        ContactTabFragment contacts = talk("consumer", ContactTabFragment.class);
        await(() -> rows(list(contacts), R.id.tv_name).contains("系统管理员"));
        press(list(contacts), R.id.tv_name, "系统管理员");
        choose("添加备注");
        input("老管");
        await(() -> rows(list(contacts), R.id.tv_name).contains("老管"));
        press(list(contacts), R.id.tv_name, "老管");
        choose("删除好友");
        clickInDialog("确定");
        // With its only friend deleted the contact list is hidden, and no friendInfo record
        // mentions u01 afterwards.
        await(() -> !list(contacts).isShown());
        assertFalse(server.records("friendInfo").toString().contains("u01"));

        GroupTabFragment groups = talk("consumer", GroupTabFragment.class);
        await(() -> rows(list(groups), R.id.tv_name).contains("消费者群"));
        press(list(groups), R.id.tv_name, "消费者群");
        // A long-press on a group goes straight to the edit dialog, with no menu choice.
        input("苹果爱好者");
        await(() -> rows(list(groups), R.id.tv_name).contains("苹果爱好者"));
        assertFalse(rows(list(groups), R.id.tv_name).contains("消费者群"));
    }

    @Test
    public void emptyMessageIsNotSent() {
        login("coop");
        SingleChatActivity chat = open(SingleChatActivity.class, new Intent().putExtra("userId", "u05").putExtra("name", "赵果库"));
        // A blank message is sent first, so only the second message may reach the list, leaving
        // exactly one row.
        type(chat, R.id.et_content, "  ");
        click(chat, R.id.btn_send);
        type(chat, R.id.et_content, "到了");
        click(chat, R.id.btn_send);
        await(() -> rows(list(chat), R.id.tv_chatcontent).contains("到了"));
        assertEquals(1, rows(list(chat), R.id.tv_chatcontent).size());
    }
}
