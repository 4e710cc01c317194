/*
 * Offers four height ranges. Each button handler writes minHeight, maxHeight and a display label
 * into the Intent that launched the screen, returns it with RESULT_OK and closes. doCancel closes
 * without setting a result.
 */
package com.galberix.jdyg.emotion.activities;

import android.content.Intent;
import android.view.View;

import com.galberix.jdyg.R;
import com.galberix.jdyg.common.activities.BaseActivity;

public class HeightSelectActivity extends BaseActivity {
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_height_select);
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

    public void doHeightOne(View v){
        // The launching Intent itself is reused as the result, so any extras the caller sent come
        // back alongside the three added here.
        Intent data=getIntent();
        data.putExtra("minHeight",0);
        data.putExtra("maxHeight",159);
        data.putExtra("options","160cm以下");
        setResult(RESULT_OK,data);
        finish();
    }

    public void doHeightTwo(View v){
        Intent data=getIntent();
        data.putExtra("minHeight",160);
        data.putExtra("maxHeight",170);
        data.putExtra("options","160-170cm");
        setResult(RESULT_OK,data);
        finish();
    }

    public void doHeightThree(View v){
        Intent data=getIntent();
        data.putExtra("minHeight",171);
        data.putExtra("maxHeight",180);
        data.putExtra("options","171-180cm");
        setResult(RESULT_OK,data);
        finish();
    }

    public void doHeightFour(View v){
        Intent data=getIntent();
        // The top range is the only one whose maxHeight (0) is smaller than its minHeight (181),
        // so a reader cannot treat maxHeight as an upper bound without handling this case.
        data.putExtra("minHeight",181);
        data.putExtra("maxHeight",0);
        data.putExtra("options","180cm以上");
        setResult(RESULT_OK,data);
        finish();
    }

    public void doCancel(View v){
        finish();
    }
}
