package com.galberix.jdyg.common.views.city;

import android.content.Context;

// The province/city picker for search filters: each province's cities start with "不限" (city "不限", id "").
public class LocationDialogBuilder extends LocationSelectorDialogBuilder {
	public static LocationDialogBuilder getInstance_2(Context context) {
		return new LocationDialogBuilder(context);
	}

	protected LocationDialogBuilder(Context context) {
		super(context);
	}

	@Override
	protected boolean hasAnyCity() {
		return true;
	}
}
