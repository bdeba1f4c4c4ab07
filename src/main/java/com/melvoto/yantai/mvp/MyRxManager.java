/*
 * Process-wide singleton that holds two independent flags, one for general syncing and one for
 * folder syncing, which any caller sets and reads through plain accessors.
 */
package com.melvoto.yantai.mvp;

public class MyRxManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static MyRxManager sInstance = new MyRxManager();
    public static MyRxManager getInstance() {
        return sInstance;
    }

    private static String TAG = "Rx";

    private MyRxManager() {

    }

    private boolean isSyncing;
    private boolean isFolderSyncing;

    public boolean isSyncing() {
        return isSyncing;
    }

    public void setSyncing(boolean syncing) {
        isSyncing = syncing;
    }

    public boolean isFolderSyncing() {
        return isFolderSyncing;
    }

    public void setFolderSyncing(boolean folderSyncing) {
        isFolderSyncing = folderSyncing;
    }
}
