/*
 * Displays one help entry whose title and content come from the "title" and "content" extras of
 * the starting intent. initViews binds the two text views and initialize fills them, so it relies
 * on initViews having run first.
 */
package com.velbenia.android.ui.activity.tab4;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velbenia.android.R;
import com.velbenia.android.base.BaseActivity;

/**
 * 帮助详情
 * 
 */
public class HelpDetailsActivity extends BaseActivity {
	private TextView title, content;

	@Override
	public int getLayoutId() {
		return R.layout.self_help_details;
	}

	@Override
	public void initViews() {
		title = (TextView) findViewById(R.id.self_help_details_title);
		content = (TextView) findViewById(R.id.self_help_details_content);
	}

	@Override
	public void initialize(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// The starting intent is expected to carry extras; getString gives null for a key that is
		// absent.
		Bundle bd = intent.getExtras();
		String strTitle = bd.getString("title");
		String strContent = bd.getString("content");
		title.setText(strTitle);
		content.setText(strContent);
	}

	@Override
	public void responseOnclick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
		// Back closes the screen, and every click is then forwarded to the base class.
		super.responseOnclick(v);
	}

	@Override
	public void initWindows() {

	}
}
