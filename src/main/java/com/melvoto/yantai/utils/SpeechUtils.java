/*
 * Opens the speech recognizer's built-in dialog and, when recognition ends, replaces the
 * EditText's content with the parsed text.
 */
package com.melvoto.yantai.utils;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;

public class SpeechUtils {
    public static void getTxt(Context context, final EditText editText) {
        final RecognizerDialog mDialog = new RecognizerDialog(context, null);
        mDialog.setParameter("sms", null);
        mDialog.setListener(new RecognizerDialogListener() {
            @Override
            public void onResult(RecognizerResult recognizerResult, boolean isLast) {
                // Partial results are ignored; only the final result is parsed through
                // ParsertUtils and written, so the field never shows text midway.
                if (isLast) {
                    editText.setText(ParsertUtils.parseIatResult(recognizerResult.getResultString()));
                }
            }

            // The dialog's error message is replaced by finding its view tagged "errtxt" in the
            // window's view tree.
            @Override
            public void onError(SpeechError speechError) {
                ((TextView) mDialog.getWindow().getDecorView().findViewWithTag("errtxt")).setText("您好像没有说话哦……");
            }
        });
        mDialog.show();
        // The dialog's views exist only after show, so the "textlink" view can be found and
        // cleared here.
        View decorView = mDialog.getWindow().getDecorView();
        ((TextView) decorView.findViewWithTag("textlink")).setText("");
    }
}
