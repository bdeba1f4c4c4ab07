package com.melvoto.baselibrary.listenner;

/**
 * Callback with a server reply already parsed into the bean class the caller asked for.
 */
public abstract class OkGoListener<T> {
    public abstract void onResponse(T object);
}
