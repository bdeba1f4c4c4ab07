/*
 * Wires a checkbox to switch an EditText between masked and plain display.
 */
package com.melvoto.yantai.utils;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

/**
 * 密码显示/隐藏：checking the box shows the password in editText, unchecking hides it again.
 */
public class PasswordUtils {

    /**
     * Replaces any earlier OnCheckedChangeListener on checkBox. The box's current state is not
     * applied until it changes, so editText keeps its starting display until the first toggle.
     */
    public static void getPassword(CheckBox checkBox, final EditText editText) {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // HideReturnsTransformationMethod shows the text as typed;
                // PasswordTransformationMethod masks it.
                editText.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance()
                        : PasswordTransformationMethod.getInstance());
                // 光标移到末尾
                editText.setSelection(editText.getText().length());
            }
        });
    }
}
