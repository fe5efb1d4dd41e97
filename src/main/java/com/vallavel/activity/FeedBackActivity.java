/*
 * Feedback screen that shows its layout, sets the title text and closes when the back view is
 * tapped; it does nothing else.
 */
package com.vallavel.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vallavel.wulian.R;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		((TextView) findViewById(R.id.tv_back)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.about_feedback);
	}

	/**
	 * 返回
	 */
	@Override
	public void onClick(View v) {
		// The listener is attached only to tv_back, so any click that reaches here closes the
		// screen.
		finish();
	}

}
