/*
 * Offers six income bands. Each handler puts a band number (optionsType, 1 to 6 in button order)
 * and its label (options) into the launching Intent, returns it with RESULT_OK and finishes.
 * doCancel finishes without setting a result.
 */
package com.galberix.jdyg.emotion.activities;

import android.content.Intent;
import android.view.View;

import com.galberix.jdyg.R;
import com.galberix.jdyg.common.activities.BaseActivity;

public class IncomeSelectActivity extends BaseActivity {
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_income_select);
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

    public void doIncomeOne(View v){
        // Reusing getIntent() means extras from the caller are returned too. MyInfoActivity's
        // REQUEST_INCOME branch reads only options, so the band number is not used there.
        Intent data=getIntent();
        data.putExtra("optionsType",1);
        data.putExtra("options","5W以下");
        setResult(RESULT_OK,data);
        finish();
    }

    public void doIncomeTwo(View v){
        Intent data=getIntent();
        data.putExtra("optionsType",2);
        data.putExtra("options","5W-10W");
        setResult(RESULT_OK,data);
        finish();
    }

    public void doIncomeThree(View v){
        Intent data=getIntent();
        data.putExtra("optionsType",3);
        data.putExtra("options","10W-20W");
        setResult(RESULT_OK,data);
        finish();
    }

    public void doIncomeFour(View v){
        Intent data=getIntent();
        data.putExtra("optionsType",4);
        data.putExtra("options","20W-30W");
        setResult(RESULT_OK,data);
        finish();
    }

    public void doIncomeFive(View v){
        Intent data=getIntent();
        data.putExtra("optionsType",5);
        data.putExtra("options","30W-50W");
        setResult(RESULT_OK,data);
        finish();
    }

    public void doIncomeSix(View v){
        Intent data=getIntent();
        data.putExtra("optionsType",6);
        data.putExtra("options","50W以上");
        setResult(RESULT_OK,data);
        finish();
    }

    public void doCancel(View v){
        // Without setResult the caller receives RESULT_CANCELED, so MyInfoActivity's RESULT_OK
        // check skips this result and leaves the income unchanged.
        finish();
    }
}
