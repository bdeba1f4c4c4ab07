/*
 * Walks supervision reports through the data tab's 监督管理 entry, which opens RegulatesActivity for a
 * farmer and RegulateActivity for admin, each with one tile per category. A farmer files a report
 * in one category, admin opens the same tile and replies, and the farmer then sees 处理完成 and the
 * reply text. Reports are stored in problemComplaint, with type set by the category and
 * classification set by the form. The second test checks the empty-title and empty-reply toasts,
 * and that a rejected reply leaves the status unchanged.
 */
package com.melvoto.yantai.data;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.regulatactivity.AddRegulateActivity;
import com.melvoto.yantai.activity.regulatactivity.AddRegulatesActivity;
import com.melvoto.yantai.activity.regulatactivity.RegulateActivity;
import com.melvoto.yantai.activity.regulatactivity.RegulateDealActivity;
import com.melvoto.yantai.activity.regulatactivity.RegulateDealsActivity;
import com.melvoto.yantai.activity.regulatactivity.RegulateListActivity;
import com.melvoto.yantai.activity.regulatactivity.RegulatesActivity;
import com.melvoto.yantai.activity.regulatactivity.RegulatesListActivity;
import com.melvoto.yantai.activity.yantaiactivity.ReplysActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Supervision reports in 16 categories; a user reports, 管理员 deals with them. */
@RunWith(RobolectricTestRunner.class)
public class RegulateTest extends DataTabTest {

    /**
     * Returns the newest report with this title, or null.
     */
    static JsonObject report(String title) {
        return record("problemComplaint", "title", title);
    }

    /** The user's list of one category, opened by its tile. */
    static ActivityController<RegulatesListActivity> category(int tile) {
        // Logs in as farmer on each call, so calling it after the admin part switches the session
        // back to the farmer.
        Intent menu = grid(dataTab("farmer"), "监督管理");
        assertEquals("RegulatesActivity", screen(menu));
        RegulatesActivity regulates = start(RegulatesActivity.class, menu);
        click(regulates, tile);
        // The category list is built through a controller so that back() can resume it after the
        // add screen closes.
        return open(RegulatesListActivity.class, next(regulates));
    }

    @Test
    public void userReportsInACategoryAdminRepliesAndUserReadsTheReply() {
        ActivityController<RegulatesListActivity> body = category(R.id.ll_five);
        click(body.get(), R.id.btn_add);
        AddRegulatesActivity add = start(AddRegulatesActivity.class, next(body.get()));
        click(add, R.id.rl_classify);
        choose("经营情况");
        type(add, R.id.et_title, "合作社账目不公开");
        click(add, R.id.tv_right);
        await(add::isFinishing);
        JsonObject saved = report("合作社账目不公开");
        // The ll_five tile stores reports with type body; the ll_one tile in the next test stores
        // orchard.
        assertEquals("body", saved.get("type").getAsString());
        assertEquals("经营情况", saved.get("classification").getAsString());
        back(body);
        await(() -> rows(body.get()).size() > 0);
        // The row joins title, reporter name, status and creation date; the date is read from the
        // stored record, so the check does not depend on the clock.
        assertEquals(List.of("合作社账目不公开 张果农 待处理 " + saved.get("createDate").getAsString()), rows(body.get()));

        Intent menu = grid(dataTab("admin"), "监督管理");
        assertEquals("RegulateActivity", screen(menu));
        RegulateActivity regulate = start(RegulateActivity.class, menu);
        click(regulate, R.id.ll_five);
        RegulateListActivity list = start(RegulateListActivity.class, next(regulate));
        await(() -> rows(list).size() > 0);
        tap(list, "合作社账目不公开");
        RegulateDealsActivity deal = start(RegulateDealsActivity.class, next(list));
        // Admin's deal screen shows the classification the farmer chose.
        assertEquals("经营情况", text(deal, R.id.tv_classify));
        type(deal, R.id.et_suggest, "已责令公开账目");
        click(deal, R.id.tv_right);
        await(deal::isFinishing);
        assertEquals("处理完成", report("合作社账目不公开").get("status").getAsString());

        // A fresh farmer session reopens the same category, and its first row must show 处理完成 once
        // the list has reloaded.
        RegulatesListActivity mine = category(R.id.ll_five).get();
        await(() -> rows(mine).size() > 0 && rows(mine).get(0).contains("处理完成"));
        tap(mine, "合作社账目不公开");
        ReplysActivity reply = start(ReplysActivity.class, next(mine));
        assertEquals("已责令公开账目", text(reply, R.id.tv_content));
    }

    @Test
    public void orchardReportNeedsATitleAndItsReplyNeedsContent() {
        RegulatesListActivity orchard = category(R.id.ll_one).get();
        click(orchard, R.id.btn_add);
        AddRegulateActivity add = start(AddRegulateActivity.class, next(orchard));
        click(add, R.id.tv_right);
        assertEquals("请输入标题!", toast());
        type(add, R.id.et_title, "品种混杂");
        click(add, R.id.tv_right);
        await(add::isFinishing);
        assertEquals("orchard", report("品种混杂").get("type").getAsString());

        // The deal screen is started directly with the report's stored id and status 待处理.
        Intent pending = new Intent().putExtra("itemId", report("品种混杂").get("id").getAsString())
                .putExtra("status", "待处理");
        RegulateDealActivity deal = start(RegulateDealActivity.class, pending);
        click(deal, R.id.tv_right);
        assertEquals("请填写回复处理内容!", toast());
        // settle() lets any request finish before the status is read, so a reply sent despite the
        // toast would show up as a changed status.
        settle();
        assertEquals("待处理", report("品种混杂").get("status").getAsString());
    }
}
