/*
 * A menu screen whose four entries each open a D2D list. gotoActivity passes a title and an
 * "Officetype" code: "-1" for MeD2DAty, and "0", "1" or "2" for DepartD2DAty.
 */
package com.galberix.jdyg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galberix.jdyg.R;

public class D2DAty extends BaseActivity implements	View.OnClickListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_d2d);
		initHeader(this, "发现", "D2D", "", this);
		setOnClick();
	}

	private void setOnClick() {
		findViewById(R.id.activity_d2d_f).setOnClickListener(this);
		findViewById(R.id.activity_d2d_n).setOnClickListener(this);
		findViewById(R.id.activity_d2d_w).setOnClickListener(this);
		findViewById(R.id.activity_d2d_me).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_bar_left:
			finish();
			break;
		case R.id.activity_d2d_me:
			gotoActivity("我的D2D","-1",MeD2DAty.class);
			break;
		case R.id.activity_d2d_w:
			gotoActivity("外科","0",DepartD2DAty.class);
			break;
		case R.id.activity_d2d_n:
			gotoActivity("内科","1",DepartD2DAty.class);
			break;
		case R.id.activity_d2d_f:
			gotoActivity("辅科","2",DepartD2DAty.class);
			break;
		default:
			break;
		}
	}

	/**
	 * The target activity reads the extras "title" and "Officetype"; the keys are case-sensitive.
	 */
	private void gotoActivity(String title, String officetype, Class toClass) {
		Intent intent = new Intent(this, toClass);
		intent.putExtra("title",title);
		intent.putExtra("Officetype",officetype);
		startActivity(intent);
	}

}
