/*
 * TextWatcher that ignores the before-change and on-change events and forwards each
 * afterTextChanged to onAfterTextChanged without the Editable, so subclasses implement just one
 * method.
 */
package com.melvoto.baselibrary.listenner;

import android.text.Editable;
import android.text.TextWatcher;

public abstract class MyTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        onAfterTextChanged();
    }
    protected abstract void onAfterTextChanged();



}
