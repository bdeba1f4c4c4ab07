package com.melvoto.baselibrary.utils;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 金额输入：只能输入数字和小数点，最多两位小数
 */
public class MoneyInputUtils {
    /**
     * Keeps the text parseable as a double: more than two decimals are cut off, a leading "." gets
     * a "0" before it, and a leading "0" may only be followed by ".". setText re-enters the
     * watcher once with the corrected text.
     */
    public static void getMoney(final EditText editText) {
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                int dot = text.indexOf(".");
                if (dot >= 0 && text.length() - 1 - dot > 2) {
                    setText(editText, text.substring(0, dot + 3));
                } else if (text.startsWith(".")) {
                    setText(editText, "0" + text);
                } else if (text.startsWith("0") && text.length() > 1 && text.charAt(1) != '.') {
                    setText(editText, text.substring(1));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private static void setText(EditText editText, String text) {
        editText.setText(text);
        editText.setSelection(text.length());
    }
}
