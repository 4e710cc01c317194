/*
 * Four-choice bottom sheet started through launch, which returns the chosen option's index to the
 * caller.
 */
package com.galberix.jdyg.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.galberix.jdyg.R;

// 底部选择栏，把所选项的位置作为结果返回
public class BottomBarActivity extends BaseActivity implements View.OnClickListener {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.bottom_bar);
    initView();
  }

  private void initView() {
    findViewById(R.id.tv_invite).setOnClickListener(this);
    findViewById(R.id.tv_weixin).setOnClickListener(this);
    findViewById(R.id.tv_weixincircle).setOnClickListener(this);
    findViewById(R.id.tv_qq).setOnClickListener(this);
  }

  public static void launch(Activity context){
    Intent intent=new Intent(context,BottomBarActivity.class);
    // Request code 7 identifies this sheet's result in the caller's onActivityResult.
    context.startActivityForResult(intent,7);
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent();
    switch (v.getId()) {
      case R.id.tv_invite:
        // Positions run from 0 for tv_invite to 3 for tv_qq, in the order the listeners are set.
        intent.putExtra("position", 0);
        break;
      case R.id.tv_weixin:
        intent.putExtra("position", 1);
        break;
      case R.id.tv_weixincircle:
        intent.putExtra("position", 2);
        break;

      case R.id.tv_qq:
        intent.putExtra("position", 3);
        break;
    }
    setResult(RESULT_OK,intent);
    finish();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // A touch that no option consumes closes the sheet without calling setResult, so the caller
    // gets RESULT_CANCELED and no position.
    finish();
    return super.onTouchEvent(event);
  }
}
