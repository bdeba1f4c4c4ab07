/*
 * Watches an EditText used for an ID card number. Text starting with "0" is cleared. Once the text
 * reaches exactly 18 characters, it is checked with RegexUtils.MatchIdCard, and a toast reports a
 * bad format.
 */
package com.melvoto.baselibrary.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 限制输入首字母为“0”
 */

public class IdCardInputUtils {
    public static void getIdCard(final Context context, final EditText editText){
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().startsWith("0")) {
                    // Clearing from inside onTextChanged fires this watcher again with empty text,
                    // which passes both checks and ends there.
                    editText.setText("");
                    editText.setSelection(0);
                }
                if (s.toString().length() == 18) {
                    if (!RegexUtils.MatchIdCard(s.toString())) {
                        ToastUtils.show(context, "身份证号格式不正确！");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
