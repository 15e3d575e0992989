/*
 * Shows the common-problems menu with three entries, account settings, other problems and room
 * problems. Each tap only shows a toast naming the entry.
 */
package com.talvovan.voice.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.talvovan.voice.R;

public class CommonProblemActivity extends BaseActivity implements View.OnClickListener{

	private View accountSettingsView,otherProblemsView,roomProblemView;
	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		super.onCreateContent(savedInstanceState);
	}

	@Override
	protected void addViewAction() {
		super.addViewAction();
		setTitle(R.string.settings_common_problem);
		setLeftPic(R.drawable.icon_title_back,new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The views are looked up here instead of in onCreateContent, so this must run after the
		// layout is in place.
		accountSettingsView = findViewById(R.id.ll_common_problem_account_settings);
		otherProblemsView = findViewById(R.id.ll_common_problem_other_problems);
		roomProblemView = findViewById(R.id.ll_common_problem_room_problem);
		roomProblemView.setOnClickListener(this);
		otherProblemsView.setOnClickListener(this);
		accountSettingsView.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		if (view.getId()==R.id.ll_common_problem_account_settings){
			showToast("你点击了账号设置");
		}else if (view.getId()==R.id.ll_common_problem_other_problems){
			showToast("你点击了其他问题");
		}else if (view.getId()==R.id.ll_common_problem_room_problem){
			showToast("你点击了房间问题");
		}
	}

}
