package com.galberix.jdyg.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Locale;

/** Date picker that writes the picked day as "yyyy-MM-dd" into a text field; it starts on the field's date, or 1990-01-01. */
public class DateTimePickerDialog {
	private final Activity activity;

	public DateTimePickerDialog(Activity activity) {
		this.activity = activity;
	}

	/** Both callers pass (1, 0); the two ints change nothing here. */
	public void dateTimePicKDialog(final TextView target, int type, int flag) {
		int y = 1990, m = 0, d = 1;
		String text = target.getText().toString().trim();
		if (text.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
			String[] parts = text.split("-");
			y = Integer.parseInt(parts[0]);
			m = Integer.parseInt(parts[1]) - 1;
			d = Integer.parseInt(parts[2]);
		}
		DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				target.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
			}
		}, y, m, d);
		dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
		dialog.show();
	}
}
