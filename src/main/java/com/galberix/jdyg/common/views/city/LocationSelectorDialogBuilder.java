/*
 * A Dialog that parses the province and city string arrays, each entry split on "|", and shows
 * them on two WheelViews. Turning the province wheel rebuilds the city wheel from the cities whose
 * first field equals the province id. The confirm button reads both wheels, passes names and ids
 * to the listener and closes the dialog. Subclasses override hasAnyCity to prepend an any-city
 * row.
 */
package com.galberix.jdyg.common.views.city;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galberix.jdyg.R;
import com.galberix.jdyg.common.views.city.anim.Fall;
import com.galberix.jdyg.common.views.wheelview.OnWheelChangedListener;
import com.galberix.jdyg.common.views.wheelview.WheelAdapter;
import com.galberix.jdyg.common.views.wheelview.WheelView;

import java.util.ArrayList;
import java.util.List;

// Province/city picker dialog: two wheels over res/values/location.xml; "确定" reports (province, city, provinceId, cityId).
public class LocationSelectorDialogBuilder extends Dialog {
	public interface OnSaveLocationLister {
		void onSaveLocation(String province, String city, String provinceId, String cityId);
	}

	private OnSaveLocationLister mListener;
	/**
	 * Province rows as {id, name}, in resource order.
	 */
	private List<String[]> mProvinces = new ArrayList<String[]>();
	/**
	 * Every city as {provinceId, cityId, name}; showCities filters this list for one province.
	 */
	private List<String[]> mAllCities = new ArrayList<String[]>();
	private WheelView wvProvince, wvCity;
	/**
	 * The adapter currently on wvCity; save reads the chosen city name and id from it.
	 */
	private Items mCities;

	public static LocationSelectorDialogBuilder getInstance_2(Context context) {
		return new LocationSelectorDialogBuilder(context);
	}

	/**
	 * Both arrays are parsed once when the dialog is built, not on each show.
	 */
	protected LocationSelectorDialogBuilder(Context context) {
		super(context);
		for (String s : context.getResources().getStringArray(R.array.location_provinces)) {
			mProvinces.add(s.split("\\|"));
		}
		for (String s : context.getResources().getStringArray(R.array.location_cities)) {
			mAllCities.add(s.split("\\|"));
		}
	}

	public void setOnSaveLocationLister(OnSaveLocationLister l) {
		mListener = l;
	}

	/** Whether each province's city list starts with "不限" (any city, empty id). */
	protected boolean hasAnyCity() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before content is set, so this precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		Context ctx = getContext();
		final LinearLayout root = new LinearLayout(ctx);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		TextView title = new TextView(ctx);
		title.setText("选择城市");
		title.setTextSize(18);
		title.setTextColor(0xFF333333);
		title.setGravity(Gravity.CENTER);
		title.setPadding(0, 24, 0, 24);
		root.addView(title);
		LinearLayout wheels = new LinearLayout(ctx);
		wvProvince = new WheelView(ctx);
		wvCity = new WheelView(ctx);
		wheels.addView(wvProvince, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		wheels.addView(wvCity, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(wheels);
		wvProvince.setAdapter(new Items(mProvinces));
		// Fills the city wheel for the first province before the province listener is attached.
		showCities(0);
		wvProvince.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Each province change rebuilds the city list and jumps to its first row.
				showCities(newValue);
			}
		});
		LinearLayout buttons = new LinearLayout(ctx);
		buttons.addView(button("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		}), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(button("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		}), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		setContentView(root);
		setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// The Fall entrance runs for 300 ms each time the dialog is shown.
				new Fall().setDuration(300).start(root);
			}
		});
	}

	private Button button(String text, View.OnClickListener l) {
		Button b = new Button(getContext());
		b.setText(text);
		b.setOnClickListener(l);
		return b;
	}

	private void showCities(int province) {
		String pid = mProvinces.get(province)[0];
		List<String[]> cities = new ArrayList<String[]>();
		if (hasAnyCity()) {
			// The "不限" row carries id "", so a province without cities still shows one row.
			cities.add(new String[] { "", "不限" });
		}
		for (String[] c : mAllCities) {
			// A city belongs to the province when its first field equals the province id.
			if (c[0].equals(pid)) {
				cities.add(new String[] { c[1], c[2] });
			}
		}
		mCities = new Items(cities);
		wvCity.setAdapter(mCities);
		// Returns the city wheel to its top row; setAdapter alone only clamps the old index into
		// the new list.
		wvCity.setCurrentItem(0);
	}

	private void save() {
		String[] p = mProvinces.get(wvProvince.getCurrentItem());
		int ci = wvCity.getCurrentItem();
		// With no city rows, no listener call is made, but the dialog still closes.
		if (mListener != null && mCities.getItemsCount() > 0) {
			mListener.onSaveLocation(p[1], mCities.getItem(ci), p[0], mCities.getCurrentId(ci));
		}
		dismiss();
	}

	/** Wheel rows of {id, name} pairs. */
	private static class Items implements WheelAdapter {
		private List<String[]> rows;

		Items(List<String[]> rows) {
			this.rows = rows;
		}

		@Override
		public int getItemsCount() {
			return rows.size();
		}

		@Override
		public String getItem(int index) {
			return rows.get(index)[1];
		}

		@Override
		public String getCurrentId(int currentItem) {
			return rows.get(currentItem)[0];
		}

		@Override
		public int getMaximumLength() {
			int max = 0;
			for (String[] r : rows) {
				// Longest name in characters; WheelView multiplies it by the text size for its
				// width.
				max = Math.max(max, r[1].length());
			}
			return max;
		}
	}
}
