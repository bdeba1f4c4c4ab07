/*
 * Shows a dialog with a text field and cancel and save buttons taken from the alert_edite layout.
 * Save closes the dialog and passes the trimmed text to the caller's MyClickListener; cancel only
 * closes it. The dialog is shown first and its content is replaced afterwards, which is why the
 * window settings come after show().
 */
package com.melvoto.baselibrary.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.melvoto.baselibrary.R;
import com.melvoto.baselibrary.listenner.MyClickListener;

/**
 * 带输入框的dialog
 */

public class EditDialogUtils {
	public static EditDialogUtils getInstance() {
		return new EditDialogUtils();
	}

	public void getMessage(final Context context, final MyClickListener clickListener) {
		// Created with no content of its own, so setContentView below supplies the whole layout.
		final Dialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCancelable(true);
		dialog.show();
		// 注意此处要放在show之后 否则会报异常
		View view = View.inflate(context, R.layout.alert_edite, null);
		dialog.setContentView(view);
		// 必须在dialog设置了contentview之后才可以得到当前dialog的window对象
		Window window = dialog.getWindow();
		// 设置背景颜色透明
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// 清除dialog的flag 可以输入
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		final EditText et_content = (EditText) view.findViewById(R.id.et_content);
		Button cancle = (Button) view.findViewById(R.id.bt_cancle);
		Button save = (Button) view.findViewById(R.id.bt_save);
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The text is trimmed, so "  abc " is delivered as "abc" and input of only spaces
				// arrives as an empty string.
				clickListener.onClick(et_content.getText().toString().trim());
			}
		});
	}
}
