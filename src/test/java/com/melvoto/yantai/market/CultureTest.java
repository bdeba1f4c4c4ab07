/*
 * Robolectric test of the fruit culture screen, reached from the consumer account's home grid: it
 * waits for each pager page to list its article, then opens one article and checks the detail
 * screen's title and body.
 */
package com.melvoto.yantai.market;

import static org.junit.Assert.assertEquals;

import android.widget.AdapterView;
import android.widget.TextView;

import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firsttabactivity.FruitCultureActivity;
import com.melvoto.yantai.activity.yantaiactivity.NewsDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Fruit culture and entertainment, its five tabs and their articles. */
@RunWith(RobolectricTestRunner.class)
public class CultureTest extends MarketTest {

    @Test
    public void eachTabListsItsArticlesAndOneOpensInTheDetail() {
        FruitCultureActivity culture = open(FruitCultureActivity.class, fromGrid("consumer", "果业文娱"));
        // Indexed by page: titles[i] must appear on the pager fragment at index i.
        String[] titles = {"每天一个苹果的健康知识", "漫画：果园里的四季", "老果农的苹果故事", "花开满园摄影作品选", "果农交流：我的套袋经验"};
        for (int i = 0; i < titles.length; i++) {
            AdapterView<?> list = list(page(culture, i), R.id.lv_listview);
            String title = titles[i];
            // rows gives an empty string while the list is hidden, so this waits until the page is
            // both shown and loaded.
            await(() -> rows(list).contains(title));
        }
        // Index 2 is the page whose article is titles[2].
        tap(list(page(culture, 2), R.id.lv_listview), "老果农的苹果故事");
        NewsDetailsActivity detail = open(NewsDetailsActivity.class, next(culture));
        assertEquals("老果农的苹果故事", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("种了四十年苹果的故事。", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString().trim());
    }
}
