package com.melvoto.yantai.orphan;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.yantai.AppTest;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.utils.OkgoUtils;

import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** Helpers of the tests of the screens that no other screen opens. */
abstract class OrphanTest extends AppTest {

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The screen the activity started last, started in turn. */
    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent intent = next(from);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    /** Saves a record as the logged-in user through the app's own client, as another screen does; answers its id. */
    static String save(String path, String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        String[] id = new String[1];
        OkgoUtils.getInstance().getData(path, map, SaveBean.class, new OkGoListener<SaveBean>() {
            @Override
            public void onResponse(SaveBean bean) {
                id[0] = bean.message;
            }
        });
        await(() -> id[0] != null);
        return id[0];
    }

    /** The row of the list that shows a text containing this one, or -1. */
    static int row(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (shows(list.getAdapter().getView(i, null, list), text)) {
                return i;
            }
        }
        return -1;
    }

    static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    static void tapRow(Activity a, int listId, String text) {
        AdapterView<?> list = a.findViewById(listId);
        await(() -> row(list, text) >= 0);
        int i = row(list, text);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /** Waits for the list dialog that a click opened, then chooses in it. */
    static void pick(Activity a, int id, String text) {
        Dialog before = ShadowDialog.getLatestDialog();
        click(a, id);
        await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        choose(text);
    }
}
