/*
 * A dialog with a title, a divider, a message and two equal buttons, built in code in the
 * constructor. The with methods change those views and return this so they can be chained. The
 * chosen effect and duration are stored and applied in onStart, which also sizes the window, so
 * they take effect each time the dialog is shown.
 */
package com.melvoto.dialoglibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 带动画效果的对话框：标题、分隔线、内容和两个按钮，界面用代码搭建。
 */
public class NiftyDialogBuilder extends Dialog {
    private final LinearLayout root;
    private final TextView tvTitle;
    private final View divider;
    private final TextView tvMessage;
    private final Button button1;
    private final Button button2;
    private Effectstype effect;
    /**
     * In milliseconds; it is used only when an effect is set.
     */
    private int duration = 700;

    /**
     * 每次返回一个新的对话框。
     */
    public static NiftyDialogBuilder getInstance(Context context) {
        // Returns a new dialog on each call, so settings are never shared between calls.
        return new NiftyDialogBuilder(context);
    }

    public NiftyDialogBuilder(Context context) {
        super(context);
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = dp(16);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        tvTitle = new TextView(context);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setPadding(pad, pad, pad, pad / 2);
        root.addView(tvTitle);

        divider = new View(context);
        // One pixel high and has no colour until withDividerColor sets one.
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        tvMessage = new TextView(context);
        tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tvMessage.setPadding(pad, pad, pad, pad);
        root.addView(tvMessage);

        LinearLayout buttons = new LinearLayout(context);
        button1 = new Button(context);
        button2 = new Button(context);
        // A width of 0 with weight 1 gives each button half of the row.
        buttons.addView(button1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(button2, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons);

        setContentView(root);
        // The transparent window background leaves only root's colour visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private int dp(int value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density);
    }

    public NiftyDialogBuilder withTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    public NiftyDialogBuilder withTitleColor(String color) {
        // Color.parseColor accepts forms such as #RRGGBB and throws IllegalArgumentException on an
        // unknown string.
        tvTitle.setTextColor(Color.parseColor(color));
        return this;
    }

    public NiftyDialogBuilder withDividerColor(String color) {
        divider.setBackgroundColor(Color.parseColor(color));
        return this;
    }

    public NiftyDialogBuilder withMessage(String message) {
        tvMessage.setText(message);
        return this;
    }

    public NiftyDialogBuilder withMessageColor(String color) {
        tvMessage.setTextColor(Color.parseColor(color));
        return this;
    }

    public NiftyDialogBuilder withDialogColor(String color) {
        root.setBackgroundColor(Color.parseColor(color));
        return this;
    }

    public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public NiftyDialogBuilder withDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public NiftyDialogBuilder withEffect(Effectstype effect) {
        this.effect = effect;
        return this;
    }

    public NiftyDialogBuilder withButton1Text(String text) {
        button1.setText(text);
        return this;
    }

    public NiftyDialogBuilder withButton2Text(String text) {
        button2.setText(text);
        return this;
    }

    /**
     * Only the given listener runs; nothing here closes the dialog, so the listener has to call
     * dismiss.
     */
    public NiftyDialogBuilder setButton1Click(View.OnClickListener listener) {
        button1.setOnClickListener(listener);
        return this;
    }

    public NiftyDialogBuilder setButton2Click(View.OnClickListener listener) {
        button2.setOnClickListener(listener);
        return this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 宽度取屏幕的80%
        getWindow().setLayout((int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (effect != null) {
            // With no effect set, the dialog appears without animation.
            effect.start(root, duration);
        }
    }
}
