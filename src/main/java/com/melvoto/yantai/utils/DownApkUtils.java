package com.melvoto.yantai.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.melvoto.baselibrary.utils.ToastUtils;
import com.melvoto.yantai.R;

import java.io.File;

/**
 * 下载新版本：fetches the APK at url with a progress dialog, then opens the installer on it.
 */
public class DownApkUtils {

    /**
     * size is the length the update reply gives; it stands in for the total when the server
     * sends no Content-Length.
     */
    public static void getApk(final Context context, String url, final long size) {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle("正在下载新版本");
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        dialog.setCancelable(false);
        dialog.show();
        String folder = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();
        String name = url.substring(url.lastIndexOf('/') + 1);
        OkGo.get(url).execute(new FileCallback(folder, name) {
            @Override
            public void downloadProgress(Progress progress) {
                long total = progress.totalSize > 0 ? progress.totalSize : size;
                if (total > 0) {
                    dialog.setProgress((int) (progress.currentSize * 100 / total));
                }
            }

            @Override
            public void onSuccess(Response<File> response) {
                dialog.dismiss();
                // file:// is allowed here: MyApplication resets the StrictMode VM policy.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(response.body()), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            @Override
            public void onError(Response<File> response) {
                dialog.dismiss();
                ToastUtils.show(context, R.string.onError);
            }
        });
    }
}
