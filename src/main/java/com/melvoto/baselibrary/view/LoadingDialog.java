/*
 * A dialog with a progress spinner and an optional line of text. It is built through Builder,
 * which collects the message and the cancel options and creates the dialog in one step.
 */
package com.melvoto.baselibrary.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 等待加载弹窗：转圈加提示文字
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String message;
        /**
         * Defaults to false, so back-button cancel is off unless setCancelable(true) is called.
         */
        private boolean cancelable;
        /**
         * Defaults to false, so touching outside does not close the dialog.
         */
        private boolean cancelOutside;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelOutside(boolean cancelOutside) {
            this.cancelOutside = cancelOutside;
            return this;
        }

        public LoadingDialog create() {
            // 20dp of padding in pixels; at density 2 this is 40px on each side.
            int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            layout.setPadding(padding, padding, padding, padding);
            layout.addView(new ProgressBar(context));
            // With a null or empty message, only the spinner is shown.
            if (!TextUtils.isEmpty(message)) {
                TextView textView = new TextView(context);
                textView.setText(message);
                layout.addView(textView);
            }
            LoadingDialog dialog = new LoadingDialog(context);
            // Must come before setContentView, because Android rejects window features requested
            // after content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layout);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelOutside);
            return dialog;
        }
    }
}
