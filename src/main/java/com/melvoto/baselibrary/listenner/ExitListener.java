package com.melvoto.baselibrary.listenner;

/**
 * Callback for a finished sign-out request.
 */
public abstract class ExitListener {
    public abstract void Success();
}
