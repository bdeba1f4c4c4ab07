/*
 * Stand-in for OptionsPickerView of Android-PickerView (com.bigkoo.pickerview.view), which no registry
 * here serves. show() opens a plain AlertDialog with three single-choice ListViews side by side; picking
 * in the first column refills the second and third, picking in the second refills the third. "确定"
 * hands the three checked indexes to the listener (0 where a column is empty or nothing is checked).
 */
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final String title;
    private final int dividerColor;
    private final int textColorCenter;
    private final int contentTextSize;
    private final ListView[] columns = new ListView[3];
    private List<T> options1Items;
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;
    private AlertDialog dialog;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String title,
                             int dividerColor, int textColorCenter, int contentTextSize) {
        this.context = context;
        this.listener = listener;
        this.title = title;
        this.dividerColor = dividerColor;
        this.textColorCenter = textColorCenter;
        this.contentTextSize = contentTextSize;
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
    }

    public void show() {
        final LinearLayout content = new LinearLayout(context);
        int height = (int) (240 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < 3; i++) {
            final int column = i;
            ListView lv = new ListView(context);
            lv.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            lv.setDivider(new ColorDrawable(dividerColor));
            lv.setDividerHeight(1);
            lv.setOnItemClickListener((parent, view, position, id) -> picked(column));
            columns[i] = lv;
            content.addView(lv, new LinearLayout.LayoutParams(0, height, 1f));
        }
        fill(0, options1Items);
        refill(1);
        // The library shows wheel views, not an AlertDialog with single-choice lists. Tests
        // therefore find this picker through ShadowDialog, and a click on a list row is what
        // refills the next columns.
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(content)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) ->
                        listener.onOptionsSelect(checked(0), checked(1), checked(2), content))
                .create();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void picked(int column) {
        ((ArrayAdapter<?>) columns[column].getAdapter()).notifyDataSetChanged();
        if (column < 2) {
            refill(column + 1);
        }
    }

    /** Fills the given column, and the ones after it, from the choices checked before it. */
    private void refill(int column) {
        List<?> items = null;
        if (column == 1 && options2Items != null && checked(0) < options2Items.size()) {
            items = options2Items.get(checked(0));
        } else if (column == 2 && options3Items != null && checked(0) < options3Items.size()
                && checked(1) < options3Items.get(checked(0)).size()) {
            items = options3Items.get(checked(0)).get(checked(1));
        }
        fill(column, items);
        if (column < 2) {
            refill(column + 1);
        }
    }

    private void fill(int column, List<?> items) {
        final ListView lv = columns[column];
        List<Object> list = new ArrayList<>();
        if (items != null) {
            list.addAll(items);
        }
        lv.setAdapter(new ArrayAdapter<Object>(context, android.R.layout.simple_list_item_single_choice, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                Object item = getItem(position);
                tv.setText(item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentTextSize);
                tv.setTextColor(lv.isItemChecked(position) ? textColorCenter : Color.GRAY);
                return tv;
            }
        });
        if (!list.isEmpty()) {
            lv.setItemChecked(0, true);
        }
    }

    /**
     * With nothing checked, this gives 0, so 确定 reports index 0 even for an empty column.
     */
    private int checked(int column) {
        int position = columns[column].getCheckedItemPosition();
        return position < 0 ? 0 : position;
    }
}
