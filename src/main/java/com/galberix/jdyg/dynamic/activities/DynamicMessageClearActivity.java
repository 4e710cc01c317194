/*
 * Asks the user to confirm a clear. doClear finishes with RESULT_OK, while doCancel and the back
 * key finish without setting a result, so the caller gets RESULT_CANCELED and clears nothing.
 */
package com.galberix.jdyg.dynamic.activities;

import android.view.View;

import com.galberix.jdyg.R;
import com.galberix.jdyg.common.activities.BaseActivity;

public class DynamicMessageClearActivity extends BaseActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_dynamic_message_clear);
    }

    @Override
    protected void findViewByIds() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void init() {

    }

    public void doClear(View view) {
        setResult(RESULT_OK);
        finish();
    }

    public void doCancel(View view) {
        finish();
    }

}
