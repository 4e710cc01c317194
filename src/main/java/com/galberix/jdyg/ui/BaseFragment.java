package com.galberix.jdyg.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;

// Base of the ui.* fragments: the "config" prefs in sp once attached.
public class BaseFragment extends Fragment {
	protected SharedPreferences sp;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}
}
