/*
 * Clears an EditText whenever its text starts with "0", so non-empty input never begins with zero;
 * e.g. typing "0" leaves the field empty, while "10" is kept.
 */
package com.melvoto.baselibrary.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 限制输入首字母为“0”
 */

public class IntegerInputUtils {
    public static void getInteger(final EditText editText){
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().startsWith("0")) {
                    // setText re-enters this watcher with empty text, which does not start with
                    // "0", so the cycle stops.
                    editText.setText("");
                    editText.setSelection(0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
