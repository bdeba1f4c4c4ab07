/*
 * Stand-in for OkGo's FileCallback: writes the body to a file in the given folder, reporting the
 * progress on the main thread as the bytes arrive.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Posts a progress callback after every chunk of up to 8192 bytes that is read; OkGo's own
 * FileCallback limits these updates to about one per refresh interval.
 */
public abstract class FileCallback extends AbsCallback<File> {
    private final String folder;
    private final String fileName;

    public FileCallback(String folder, String fileName) {
        this.folder = folder;
        this.fileName = fileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        File dir = new File(folder);
        dir.mkdirs();
        File file = new File(dir, fileName);
        final Progress progress = new Progress();
        progress.totalSize = response.body().contentLength();
        byte[] buffer = new byte[8192];
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                progress.currentSize += n;
                progress.fraction = progress.totalSize > 0 ? (float) progress.currentSize / progress.totalSize : 0;
                final Progress snapshot = new Progress();
                snapshot.currentSize = progress.currentSize;
                snapshot.totalSize = progress.totalSize;
                snapshot.fraction = progress.fraction;
                OkGo.getInstance().getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        downloadProgress(snapshot);
                    }
                });
            }
        }
        return file;
    }
}
