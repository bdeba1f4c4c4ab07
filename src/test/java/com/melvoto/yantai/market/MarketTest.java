package com.melvoto.yantai.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lzy.okgo.OkGo;
import com.melvoto.baselibrary.listenner.OkGoListener;
import com.melvoto.yantai.AppTest;
import com.melvoto.yantai.R;
import com.melvoto.yantai.activity.firstactivity.MainActivity;
import com.melvoto.yantai.application.MyApplication;
import com.melvoto.yantai.bean.SaveBean;
import com.melvoto.yantai.utils.IPickerActivity;
import com.melvoto.yantai.utils.OkgosUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


/** Helpers of the market job tests: the way in from the home grid, pickers. */
public abstract class MarketTest extends AppTest {

    /** Logs in and opens Main; waits until it knows the user's roles. */
    protected static MainActivity home(String account) {
        MainActivity main = start(MainActivity.class, login(account));
        await(() -> ((MyApplication) RuntimeEnvironment.getApplication()).getAdmin() != null);
        return main;
    }

    /** Taps the home grid item with this title. */
    protected static void tapGrid(MainActivity main, String title) {
        AdapterView<?> grid = main.findViewById(R.id.gv_gridview);
        for (int i = 0; i < grid.getCount(); i++) {
            if (title.equals(grid.getItemAtPosition(i))) {
                shadowOf(grid).performItemClick(i);
                return;
            }
        }
        throw new AssertionError("no grid item " + title);
    }

    /** Logs in, opens Main and taps the home grid item with this title: the intent it starts. */
    protected static Intent fromGrid(String account, String title) {
        MainActivity main = home(account);
        tapGrid(main, title);
        return started(main);
    }

    /** Waits until the activity starts another one, and gives its intent. */
    protected static Intent started(Activity from) {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    /** Starts the screen the intent names, checking that it names this one. */
    protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
        assertNotNull(intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    /** Waits for a list dialog offering this text and chooses it. */
    protected static void pick(String text) {
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            if (!(d instanceof AlertDialog) || !d.isShowing() || ((AlertDialog) d).getListView() == null) {
                return false;
            }
            ListAdapter a = ((AlertDialog) d).getListView().getAdapter();
            for (int i = 0; a != null && i < a.getCount(); i++) {
                if (text.equals(String.valueOf(a.getItem(i)))) {
                    return true;
                }
            }
            return false;
        });
        choose(text);
    }

    /** Opens the area rows of a form one by one and picks these names (province first). */
    protected static void pickArea(Activity form, String... names) {
        int[] rows = {R.id.rl_provience, R.id.rl_city, R.id.rl_county, R.id.rl_town, R.id.rl_village};
        for (int i = 0; i < names.length; i++) {
            click(form, rows[i]);
            pick(names[i]);
        }
    }

    /** Clicks the row and picks this text from the list it shows. */
    protected static void pick(Activity form, int row, String text) {
        click(form, row);
        pick(text);
    }

    /**
     * Saves a record as the user logged in last, through the app's own client (for what a test
     * needs to find already there): the id the server answers.
     */
    protected static String save(String path, String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        String[] id = {null};
        OkgosUtils.getInstance().getData(path, map, SaveBean.class, new OkGoListener<SaveBean>() {
            @Override
            public void onResponse(SaveBean bean) {
                id[0] = bean.message;
            }
        });
        await(() -> id[0] != null);
        return id[0];
    }

    /** The view of the pager's page (the fragment) at this index. */
    protected static View page(FragmentActivity screen, int index) {
        return screen.getSupportFragmentManager().getFragments().get(index).getView();
    }

    /** The list under root with this id. */
    protected static AdapterView<?> list(View root, int id) {
        return root.findViewById(id);
    }

    /** Taps the row of the list that shows this text. */
    protected static void tap(AdapterView<?> list, String text) {
        shadowOf(list).performItemClick(row(list, text));
    }

    /** Clicks the view with this id in the row of the list that shows this text. */
    protected static void clickInRow(AdapterView<?> list, String text, int id) {
        View row = list.getAdapter().getView(row(list, text), null, list);
        assertTrue(row.findViewById(id).performClick());
    }

    protected static int row(AdapterView<?> list, String text) {
        String[] rows = rows(list).split("\n");
        for (int i = 0; i < rows.length; i++) {
            if (rows[i].contains(text)) {
                return i;
            }
        }
        throw new AssertionError("no row " + text + " in " + rows(list));
    }

    /** The texts that the list's rows show, one row a line (none while the list is hidden). */
    protected static String rows(AdapterView<?> view) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; view != null && view.isShown() && view.getAdapter() != null && i < view.getAdapter().getCount(); i++) {
            for (TextView text : all(view.getAdapter().getView(i, null, view), TextView.class)) {
                b.append(text.getText()).append(' ');
            }
            b.append('\n');
        }
        return b.toString();
    }

    /** Picks these names, one a column, in the three-list picker shown last, and confirms. */
    protected static void pickOptions(String... names) {
        List<ListView> columns = all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < names.length; i++) {
            shadowOf(columns.get(i)).performItemClick(row(columns.get(i), names[i]));
        }
        clickInDialog("确定");
    }

    /** The views of this type under root, in layout order. */
    protected static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Answers the image picker that the screen has just opened with one picture. */
    protected static void pickImage(Activity from) throws IOException {
        IPickerActivity picker = open(IPickerActivity.class, next(from));
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }
}
