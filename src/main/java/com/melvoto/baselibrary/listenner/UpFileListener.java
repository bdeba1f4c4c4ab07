package com.melvoto.baselibrary.listenner;

/**
 * Callback with the server's answer to a finished upload.
 */
public abstract class UpFileListener {
    public abstract void Success(String result);
}
