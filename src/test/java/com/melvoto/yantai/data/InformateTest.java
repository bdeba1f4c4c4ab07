/*
 * Opens each government-information category from the data tab's grid and checks that each lists
 * exactly one item of its own. It then opens 行政许可 from the home page and follows its single item
 * to the detail screen. list() starts InformateActivity from the grid's intent and waits until
 * rows appear before returning them.
 */
package com.melvoto.yantai.data;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.MainActivity;
import com.melvoto.yantai.activity.yantaiactivity.InformateActivity;
import com.melvoto.yantai.activity.yantaiactivity.NewsDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Government information by category from the data tab's grid, and 行政许可 on the home page. */
@RunWith(RobolectricTestRunner.class)
public class InformateTest extends DataTabTest {

    static List<String> list(Intent intent) {
        InformateActivity a = start(InformateActivity.class, intent);
        // Waiting for a non-empty list keeps the returned rows from being the empty list shown
        // before the data arrives.
        await(() -> rows(a).size() > 0);
        return rows(a);
    }

    @Test
    public void eachCategoryListsItsOwnItemsAndOpensTheDetail() {
        MainActivity main = dataTab("farmer");
        // Each pair is a grid title and a text its only row must contain; 服务热线 is matched by its
        // phone number.
        String[][] want = {{"政策发布", "扶持政策"}, {"品牌推介", "品牌推介会"}, {"职业教育", "技能培训"},
                {"服务热线", "0535-12316"}, {"公示公告", "改造项目公示"}};
        for (String[] w : want) {
            List<String> rows = list(grid(main, w[0]));
            assertEquals(1, rows.size());
            assertEquals(true, rows.get(0).contains(w[1]));
        }
        main.findViewById(R.id.rb_home).performClick();
        // The home tab's license entry is awaited before it is clicked, because it only exists
        // once the home tab is shown.
        await(() -> main.findViewById(R.id.ll_license) != null);
        click(main, R.id.ll_license);
        InformateActivity permits = start(InformateActivity.class, next(main));
        assertEquals("行政许可", text(permits, R.id.tv_centertitle));
        await(() -> rows(permits).size() == 1);
        tap(permits, "农药经营许可证办理指南");
        NewsDetailsActivity detail = start(NewsDetailsActivity.class, next(permits));
        assertEquals("农药经营许可证办理指南", text(detail, R.id.tv_title));
        // trim() drops the whitespace the detail view keeps around its content.
        assertEquals("向县级农业农村部门提出申请。", text(detail, R.id.tv_content).trim());
    }
}
