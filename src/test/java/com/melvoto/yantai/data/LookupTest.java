/*
 * Checks three lookups on the data tab against fixed server data: export records, credit search
 * and comprehensive search. Both searches go through search(), which types the key and advances
 * the main looper past the delay before the query. A key with no hit is detected by refreshLayout
 * turning GONE, and a hit is detected by its rows or by refreshLayout being VISIBLE.
 */
package com.melvoto.yantai.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.MainActivity;
import com.melvoto.yantai.activity.yantaiactivity.Company1Activity;
import com.melvoto.yantai.activity.yantaiactivity.Credit1Activity;
import com.melvoto.yantai.activity.yantaiactivity.MultipleActivity;
import com.melvoto.yantai.activity.yantaiactivity.NewsDetailsActivity;
import com.melvoto.yantai.activity.yantaiactivity.TradeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

/** Export data, credit lookup and comprehensive search on the data tab. */
@RunWith(RobolectricTestRunner.class)
public class LookupTest extends DataTabTest {

    /** Types into the search box and lets the one-second pause before the query pass. */
    static void search(Activity a, String key) {
        type(a, R.id.et_search, key);
        // 1100 ms is the one-second pause plus 100 ms, so the delayed query has been issued by the
        // time search() returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    @Test
    public void exportRecordsAreListed() {
        MainActivity main = dataTab("farmer");
        // Export data opens from iv_nation rather than from the grid.
        click(main, R.id.iv_nation);
        TradeActivity trade = start(TradeActivity.class, next(main));
        await(() -> rows(trade).size() == 2);
        // Each row joins weight, product and month with spaces, and the two rows keep the order
        // the server returned them in.
        assertEquals(List.of("800千克 浓缩苹果汁 2024年3月", "1200千克 鲜苹果 2024年3月"), rows(trade));
    }

    @Test
    public void creditSearchOpensTheCompanyRecordAndANameWithoutHitHidesTheList() {
        Credit1Activity credit = start(Credit1Activity.class, grid(dataTab("farmer"), "信用查询"));
        search(credit, "示例果业");
        await(() -> rows(credit).size() == 1);
        tap(credit, "烟台示例果业有限公司");
        Company1Activity company = start(Company1Activity.class, next(credit));
        assertEquals("企业名称：烟台示例果业有限公司", text(company, R.id.tv_name));
        assertEquals("法定代表人：钱一", text(company, R.id.tv_legal));
        assertEquals("成立日期：2010-03-15", text(company, R.id.tv_build));

        // A second search on the same screen replaces the earlier hit; a key with no hit hides the
        // list instead of showing it empty.
        search(credit, "无此企业");
        await(() -> credit.findViewById(R.id.refreshLayout).getVisibility() == View.GONE);
    }

    @Test
    public void searchFindsContentAndOpensIt() {
        MultipleActivity multiple = start(MultipleActivity.class, grid(dataTab("farmer"), "综合查询"));
        // Starting with a miss and then searching for a hit checks that the list is shown again
        // once a search finds content.
        search(multiple, "无此内容");
        await(() -> multiple.findViewById(R.id.refreshLayout).getVisibility() == View.GONE);
        search(multiple, "春季管理");
        await(() -> multiple.findViewById(R.id.refreshLayout).getVisibility() == View.VISIBLE);
        tap(multiple, "烟台苹果春季管理要点");
        NewsDetailsActivity detail = start(NewsDetailsActivity.class, next(multiple));
        assertEquals("烟台苹果春季管理要点", text(detail, R.id.tv_title));
        assertEquals("花前复剪、疏花疏果、病虫害防治。", text(detail, R.id.tv_content).trim());
    }
}
