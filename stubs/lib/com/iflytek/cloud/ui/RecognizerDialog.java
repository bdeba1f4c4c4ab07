/*
 * Stand-in for RecognizerDialog of the iFlytek speech SDK (com.iflytek.cloud.ui), which no registry here
 * serves. Instead of listening it takes typed text: "确定" with text returns it as the last result, in
 * the dictation result JSON ({"sn":1,"ls":true,"ws":[{"cw":[{"w":...}]}]}), and closes; "确定" with no
 * text reports an error and stays open, as the real dialog does when nothing was said. Its content has
 * the TextViews tagged "textlink" and "errtxt" that the real dialog has.
 */
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class RecognizerDialog extends Dialog {
    private final Map<String, String> params = new HashMap<>();
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, InitListener initListener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        final TextView errtxt = new TextView(context);
        errtxt.setTag("errtxt");
        errtxt.setText("请输入要识别的内容");
        final EditText input = new EditText(context);
        Button confirm = new Button(context);
        confirm.setText("确定");
        TextView textlink = new TextView(context);
        textlink.setTag("textlink");
        content.addView(errtxt);
        content.addView(input);
        content.addView(confirm);
        content.addView(textlink);
        setContentView(content);
        confirm.setOnClickListener(v -> {
            String text = input.getText().toString();
            if (listener == null) {
                return;
            }
            if (text.isEmpty()) {
                listener.onError(new SpeechError("no speech"));
                return;
            }
            dismiss();
            listener.onResult(new RecognizerResult("{\"sn\":1,\"ls\":true,\"ws\":[{\"cw\":[{\"w\":"
                    + JSONObject.quote(text) + "}]}]}"), true);
        });
        if (initListener != null) {
            initListener.onInit(0);
        }
    }

    /** A null value removes the parameter. */
    public boolean setParameter(String key, String value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }
}
