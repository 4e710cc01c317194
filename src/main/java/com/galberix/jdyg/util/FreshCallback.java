/*
 * Single no-argument callback that implementers run when notified.
 */
package com.galberix.jdyg.util;

public interface FreshCallback {
	public void callBack();
}
