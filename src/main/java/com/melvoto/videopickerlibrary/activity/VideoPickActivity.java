/*
 * Loads every video path from the media store newest first, shows their file names in a
 * multiple-choice list, and returns the checked ones as VideoFile objects. List positions and the
 * paths list share one order, which is how a checked position is turned back into a path. A check
 * past the limit is undone on the spot, and the confirm button label tracks the count. Confirming
 * with nothing checked still returns RESULT_OK with an empty list.
 */
package com.melvoto.videopickerlibrary.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.melvoto.videopickerlibrary.entity.VideoFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频选择：列出设备上的视频，勾选最多 MaxNumber 个后点“确定”，
 * 以 ResultPickVideo（ArrayList<VideoFile>）返回 RESULT_OK。
 */
public class VideoPickActivity extends Activity {
    public static final String MAX_NUMBER = "MaxNumber";
    public static final String RESULT_PICK_VIDEO = "ResultPickVideo";

    private final List<String> paths = new ArrayList<>();
    private ListView listView;
    private Button bt_confirm;
    private int maxNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra, only one video may be picked.
        maxNumber = getIntent().getIntExtra(MAX_NUMBER, 1);
        // Paths must be loaded before the adapter is built, since the names list is derived from
        // them.
        loadVideos();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        bt_confirm = new Button(this);
        root.addView(bt_confirm);
        listView = new ListView(this);
        // Height 0 with weight 1 lets the list fill the space below the button.
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        List<String> names = new ArrayList<>();
        for (String path : paths) {
            names.add(new File(path).getName());
        }
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click has already toggled the item, so the count includes it; with maxNumber
                // 3 a fourth check makes 4 and is reverted at once.
                if (listView.getCheckedItemCount() > maxNumber) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(VideoPickActivity.this, "最多只能选择" + maxNumber + "个视频", Toast.LENGTH_SHORT).show();
                }
                updateConfirm();
            }
        });
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<VideoFile> selected = new ArrayList<>();
                SparseBooleanArray checked = listView.getCheckedItemPositions();
                // Index i is both the list position and the paths index; positions never touched
                // read false from the sparse array.
                for (int i = 0; i < paths.size(); i++) {
                    if (checked.get(i)) {
                        selected.add(new VideoFile(paths.get(i)));
                    }
                }
                Intent data = new Intent();
                data.putParcelableArrayListExtra(RESULT_PICK_VIDEO, selected);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        updateConfirm();
    }

    private void updateConfirm() {
        // With 2 checked of 3 allowed the label reads 确定(2/3).
        bt_confirm.setText("确定(" + listView.getCheckedItemCount() + "/" + maxNumber + ")");
    }

    /**
     * 按添加时间倒序读取媒体库中的视频路径
     */
    private void loadVideos() {
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA}, null, null,
                MediaStore.Video.Media.DATE_ADDED + " DESC");
        // A null cursor leaves paths empty and the list blank.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            // Column 0 is DATA, the only column in the projection.
            paths.add(cursor.getString(0));
        }
        cursor.close();
    }
}
