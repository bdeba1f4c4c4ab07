/*
 * Shows AlertDialogs with NumberPickers for picking a full date or just a year, and writes the
 * choice into a given TextView. For the full date, the year and month pickers' change listeners
 * keep the day picker's upper bound matched to the chosen month through the static maxDay. The
 * positive button then formats the three values as yyyy-MM-dd. The year-only dialog limits its
 * picker to 1900 through the current year.
 */
package com.melvoto.baselibrary.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.melvoto.baselibrary.R;

import java.util.Calendar;

/**
 * 带设置时间的dialog
 */

public class DateDialogUtils {
	/**
	 * Scratch value that each change listener writes just before applying it to the day picker;
	 * being static, it is shared by every dialog this class opens.
	 */
	private static int maxDay;

	public static void getDateDialog(Context context, final TextView textView) {
		View view = View.inflate(context, R.layout.date_dialog, null);
		final NumberPicker np1 = (NumberPicker) view.findViewById(R.id.np1);
		final NumberPicker np2 = (NumberPicker) view.findViewById(R.id.np2);
		final NumberPicker np3 = (NumberPicker) view.findViewById(R.id.np3);
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so one is added to match the picker's 1 to 12 range.
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		np1.setMaxValue(2999);
		np1.setValue(year);
		np1.setMinValue(1900);
		np2.setMaxValue(12);
		np2.setValue(month);
		np2.setMinValue(1);
		// The initial day range comes from the current month and only changes once the year or
		// month picker fires its listener.
		np3.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		np3.setValue(day);
		np3.setMinValue(1);
		np1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// 年份只影响二月的天数
				if (np2.getValue() == 2) {
					// The Gregorian leap test, e.g. 2024 gives 29, 2023 gives 28 and 2100 gives
					// 28.
					if ((newVal % 4 == 0 && newVal % 100 != 0) || newVal % 400 == 0) {
						maxDay = 29;
					} else {
						maxDay = 28;
					}
					np3.setMaxValue(maxDay);
				}
			}
		});
		np2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// Maps each month to its length: 31 for months 1, 3, 5, 7, 8, 10 and 12, 28 or 29
				// for month 2 depending on the year picker, and 30 otherwise, e.g. month 4 gives
				// 30.
				if (newVal == 1) {
					maxDay = 31;
				} else if (newVal == 2) {
					int y = np1.getValue();
					if ((y % 4 == 0 && y % 100 != 0) || y % 400 == 0) {
						maxDay = 29;
					} else {
						maxDay = 28;
					}
				} else if (newVal == 3 || newVal == 5 || newVal == 10 || newVal == 12 || newVal == 7 || newVal == 8) {
					maxDay = 31;
				} else {
					maxDay = 30;
				}
				// Lowering the bound below the selected day makes NumberPicker pull the value down
				// to it, e.g. day 31 becomes 30 on switching to month 4.
				np3.setMaxValue(maxDay);
			}
		});
		new AlertDialog.Builder(context).setTitle(R.string.title).setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			private String days;
			private String months;

			@Override
			public void onClick(DialogInterface dialog, int which) {
				int year = np1.getValue();
				// Pads month and day to two digits, so year 2024, month 3, day 7 becomes
				// "2024-03-07".
				if (np2.getValue() < 10) {
					months = "0" + np2.getValue();
				} else {
					months = np2.getValue() + "";
				}
				if (np3.getValue() < 10) {
					days = "0" + np3.getValue();
				} else {
					days = np3.getValue() + "";
				}
				String s = year + "-" + months + "-" + days;
				textView.setText(s);
				dialog.dismiss();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	public static void getYear(Context context, final TextView textView) {
		View view = View.inflate(context, R.layout.date_year, null);
		final NumberPicker np1 = (NumberPicker) view.findViewById(R.id.np1);
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		np1.setMaxValue(year);
		np1.setValue(year);
		np1.setMinValue(1900);
		new AlertDialog.Builder(context).setTitle(R.string.title).setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String s = np1.getValue() + "";
				textView.setText(s);
				dialog.dismiss();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}
}
