/*
 * Declares one callback, itemClick, which receives an int index.
 */
package com.galberix.jdyg.util.http;

public interface YebanDialogInterface {

	public void itemClick(int index);
}
