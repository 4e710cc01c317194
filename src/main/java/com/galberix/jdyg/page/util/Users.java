/*
 * Lazily creates one shared Users instance on the first getInstance call and returns it.
 */
package com.galberix.jdyg.page.util;

public class Users {
	private static Users instance = null;

	private Users() {

	}

	public static Users getInstance() {
		if (instance == null) {
			instance = new Users();
		}
		return instance;
	}

}
