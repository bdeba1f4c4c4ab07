/*
 * Callback type with one abstract hook, onComplete, that subclasses implement.
 */
package com.melvoto.baselibrary.listenner;

public abstract class CompleteListener {
    public abstract void onComplete();
}
