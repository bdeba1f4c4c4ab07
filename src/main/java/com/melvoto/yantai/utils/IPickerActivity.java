/*
 * Opens the system content picker for images, optionally in a chooser that also offers camera
 * capture. It copies each result into the cache directory, posts the saved paths as one
 * IPickerEvent, and closes. Extras MAX and CAMERA set the limit and the camera option. Cancelled
 * or fully failed picks post nothing.
 */
package com.melvoto.yantai.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.melvoto.ipickerlibrary.events.IPickerEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * IPickerUtils 的透明中转页：打开系统选图/拍照，把结果存成本地文件，发出 IPickerEvent 后关闭
 */
public class IPickerActivity extends Activity {
    public static final String MAX = "max";
    public static final String CAMERA = "camera";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the picker is already open, and its result comes to this new instance, so
        // launching again would open a second picker.
        if (savedInstanceState != null) {
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        // Multiple selection is allowed only when the limit is above 1.
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(MAX, 1) > 1);
        Intent intent = pick;
        if (getIntent().getBooleanExtra(CAMERA, false)) {
            intent = Intent.createChooser(pick, "拍摄/从相册选择");
            intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        }
        // Request code 1 is not checked in onActivityResult; this screen starts only this one
        // request.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<String> paths = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            int max = getIntent().getIntExtra(MAX, 1);
            ClipData clip = data.getClipData();
            if (clip != null) {
                // The limit counts saved paths, not items tried. With max 3 and 5 picks where the
                // second copy fails, items 1, 3 and 4 are kept.
                for (int i = 0; i < clip.getItemCount() && paths.size() < max; i++) {
                    addPath(paths, save(clip.getItemAt(i).getUri()));
                }
            } else if (data.getData() != null) {
                // A single pick arrives as getData instead of ClipData.
                addPath(paths, save(data.getData()));
            } else if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                //拍照只返回缩略图
                addPath(paths, save((Bitmap) data.getExtras().get("data")));
            }
        }
        // An empty list means cancel, no data, or every save failed; then no event is sent.
        if (!paths.isEmpty()) {
            EventBus.getDefault().post(new IPickerEvent(paths));
        }
        finish();
    }

    private void addPath(List<String> paths, String path) {
        if (path != null) {
            paths.add(path);
        }
    }

    /**
     * 选中的图片复制到缓存目录，返回文件路径
     */
    private String save(Uri uri) {
        // file: URIs are already local paths, so they are used without copying.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = newFile();
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            // null tells addPath to skip this item.
            return null;
        }
    }

    private String save(Bitmap bitmap) {
        File file = newFile();
        try (OutputStream out = new FileOutputStream(file)) {
            // Saved as JPEG at quality 90.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    private File newFile() {
        // The nanoTime suffix gives each saved image its own file name in the cache directory.
        return new File(getCacheDir(), "ipicker_" + System.nanoTime() + ".jpg");
    }
}
