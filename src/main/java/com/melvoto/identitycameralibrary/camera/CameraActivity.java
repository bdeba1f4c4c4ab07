/*
 * Hands the capture to the system camera with a FileProvider URI for the path in the IMAGE_PATH
 * extra. On return it reports success only when a non-empty file sits at that path or the
 * thumbnail Bitmap could be written there. It always finishes, so the caller sees either
 * RESULT_CODE or the default RESULT_CANCELED.
 */
package com.melvoto.identitycameralibrary.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 身份证拍照页：调用系统相机拍照，相机把原图写到 IMAGE_PATH（不写原图的相机只给缩略图，存到同一处），存好后以 RESULT_CODE
 * 返回，路径仍在 IMAGE_PATH 里。
 */
public class CameraActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Launches the camera only on first creation; after a recreation the earlier request is
        // still pending and its result arrives in onActivityResult.
        if (savedInstanceState == null) {
            File photo = new File(getIntent().getStringExtra(IDCardCamera.IMAGE_PATH));
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                    .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photo)), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // File.length() is 0 for a missing file, so a camera that ignored EXTRA_OUTPUT falls
        // through to the thumbnail branch.
        if (resultCode == RESULT_OK && new File(getIntent().getStringExtra(IDCardCamera.IMAGE_PATH)).length() > 0) {
            setResult(IDCardCamera.RESULT_CODE, getIntent());
        } else if (resultCode == RESULT_OK && data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
            try (OutputStream out = new FileOutputStream(getIntent().getStringExtra(IDCardCamera.IMAGE_PATH))) {
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                setResult(IDCardCamera.RESULT_CODE, getIntent());
            } catch (IOException e) {
                // On a write failure no result is set, so the caller gets RESULT_CANCELED.
                e.printStackTrace();
            }
        }
        finish();
    }
}
