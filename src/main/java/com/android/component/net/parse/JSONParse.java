package com.android.component.net.parse;

public class JSONParse extends BaseJSonParse {

	@Override
	public Object parse(String str) {
		return parseJSON(str);
	}
}
