/*
 * Callback for a wheel view whose value changed, given both the old and the new value.
 */
package com.galberix.jdyg.common.views.wheelview;

public interface OnWheelChangedListener {
    public void onChanged(WheelView wheel, int oldValue, int newValue);
}
