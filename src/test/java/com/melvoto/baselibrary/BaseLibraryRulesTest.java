/*
 * Robolectric tests that pin the behaviour of baselibrary helpers: page counting, the EditText
 * input watchers, date parsing and day counting, and the list popup. Each test that needs views
 * builds its own Activity and checks results right after setText, idling the main looper only
 * where the popup callback needs it.
 */
package com.melvoto.baselibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import com.melvoto.baselibrary.listenner.PopItemListener;
import com.melvoto.baselibrary.utils.DateUtils;
import com.melvoto.baselibrary.utils.IdCardInputUtils;
import com.melvoto.baselibrary.utils.IntegerInputUtils;
import com.melvoto.baselibrary.utils.PageCountUtils;
import com.melvoto.baselibrary.utils.PopupUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The library rules that the app's lists, forms and popups rest on. */
@RunWith(RobolectricTestRunner.class)
public class BaseLibraryRulesTest {

    @Test
    public void pagingCountsWholePagesOfTen() {
        // Pins rounding up by tens: 0 items give 0 pages, exactly 10 give 1, and one more gives 2.
        assertEquals(0, PageCountUtils.getCount(0));
        assertEquals(1, PageCountUtils.getCount(10));
        assertEquals(2, PageCountUtils.getCount(11));
    }

    @Test
    public void idCardInputClearsLeadingZeroAndWarnsOnMalformedNumber() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText idCard = new EditText(activity);
        // The watcher is attached before any text is set, so every setText below passes through
        // it.
        IdCardInputUtils.getIdCard(activity, idCard);
        idCard.setText("0370");
        // A leading zero empties the whole field rather than dropping just the zero.
        assertEquals("", idCard.getText().toString());
        idCard.setText("37060219900101123X");
        // An 18-character number ending in X shows no toast, checked before any malformed input
        // has toasted.
        assertNull(ShadowToast.getLatestToast());
        idCard.setText("3706021990010112AB");
        // Letters in the last two places trigger the format warning.
        assertEquals("身份证号格式不正确！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void integerInputClearsLeadingZeroOnly() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText number = new EditText(activity);
        IntegerInputUtils.getInteger(number);
        number.setText("05");
        // "05" is cleared whole, while "50" below keeps its trailing zero, so only a leading zero
        // counts.
        assertEquals("", number.getText().toString());
        number.setText("50");
        assertEquals("50", number.getText().toString());
    }

    @Test
    public void dateConversionsKeepDigitsAndCountBothEnds() throws Exception {
        Calendar day = Calendar.getInstance();
        // clear() zeroes the time fields, so the expected value is local midnight, which a
        // date-only parse must match.
        day.clear();
        day.set(2024, Calendar.MARCH, 5);
        assertEquals(Long.valueOf(day.getTimeInMillis()), DateUtils.getMillisecond("2024-03-05"));
        day.set(2024, Calendar.JANUARY, 1);
        // A year-only string maps to January 1 of that year.
        assertEquals(Long.valueOf(day.getTimeInMillis()), DateUtils.getYearMillisecond("2024年"));
        // Text that can't be parsed gives null rather than an exception.
        assertNull(DateUtils.getMillisecond("无日期"));
        // Both ends count: the same day gives 1, and March 1 to March 5 gives 5.
        assertEquals(1, DateUtils.getCalculatDays("2024-03-01", "2024-03-01"));
        assertEquals(5, DateUtils.getCalculatDays("2024-03-01", "2024-03-05"));
    }

    @Test
    public void popupSelectionReachesItsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] chosen = new String[2];
        PopupUtils.getInstance().getData(activity, "性别", new String[]{"男", "女"}, new PopItemListener() {
            @Override
            public void onSelected(int position, String text) {
                chosen[0] = String.valueOf(position);
                chosen[1] = text;
            }
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks the second item; the listener must receive both index 1 and its text.
        shadowOf(dialog.getListView()).performItemClick(1);
        // Idles so a callback posted to the main looper has run before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", chosen[0]);
        assertEquals("女", chosen[1]);
    }
}
