/*
 * Hosts a three-tab message center, where each tab is a MessageFragment set to a type code: "2",
 * "3" or "1". findViewById fakes a click on the first or third tab, depending on a boolean extra,
 * and then posts a read request. Each tab click runs through onClick, which calls updateView to
 * restyle the tab header and showFragment to swap the visible fragment. showFragment keeps
 * frgNames and currentFragment in step, so each fragment is added once and afterwards is only
 * hidden or shown. launchNotify builds the intent that carries the boolean.
 */
package com.evvitia.android.app.home;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.home.fragment.MessageFragment;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageActivity extends BaseActivity {

	/**
	 * Each fragment is created on the first click of its tab and reused on later clicks, so its
	 * added instance and tag stay paired.
	 */
	private MessageFragment frgSheBei, frgCj, frgXt;

	private FragmentManager fragmentManager;
	private Fragment currentFragment;
	private TextView tvCur;
	private View tvLineCur;
	private List<String> frgNames = new ArrayList<String>();

	public static void launchNotify(Context context, boolean isfromNotify) {

		Intent intent = new Intent(context, SystemMessageActivity.class);
		// The key is this class's simple name, the same key findViewById reads back with
		// getClass().getSimpleName().
		intent.putExtra(SystemMessageActivity.class.getSimpleName(), isfromNotify);
		// NEW_TASK lets a non-activity context start the screen, and CLEAR_TOP brings an existing
		// instance forward instead of stacking a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.home_aty_msg);
	}

	@Override
	public void findViewById() {
		setTitle("消息中心", R.color.color_333333);
		fragmentManager = getSupportFragmentManager();

		// A missing extra reads as false, so a plain launch opens the first tab.
		boolean isNotify = getIntent().getBooleanExtra(getClass().getSimpleName(), false);
		if (isNotify) {
			// performClick goes through onClick, which needs fragmentManager to be assigned first.
			getView(R.id.area_3).performClick();
		} else
			getView(R.id.area_1).performClick();

		// 4 * 1024 + 1 is request code 4097; failures reach the empty onFailed below and are
		// ignored.
		postURL(4 * 1024 + 1, HomeUrl.MESSAGE_READ);
	}

	public void showFragment(Fragment fragment, String name) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// An empty list means nothing is added yet, and currentFragment is still null, so there is
		// nothing to hide.
		if (frgNames.size() == 0) {
			transaction.add(R.id.fl_content, fragment, name).commitAllowingStateLoss();
			frgNames.add(name);
			currentFragment = fragment;
		} else {
			/**
			 * 判断当前fragment是否是之前显示的那个，如果是直接返回
			 */
			if (fragment == currentFragment)
				return;
			/**
			 * 判断是否之前已经加载过该页面，如果加载过直接显示，否则添加
			 */
			if (frgNames.contains(name)) {
				// Hiding instead of replacing keeps each tab fragment's view and state alive
				// between switches.
				transaction.hide(currentFragment).show(fragment).commitAllowingStateLoss();
				currentFragment = fragment;
			} else {
				transaction.hide(currentFragment).add(R.id.fl_content, fragment, name).commitAllowingStateLoss();
				frgNames.add(name);
				currentFragment = fragment;
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.area_1:
			updateView(getTextView(R.id.tv_1), getView(R.id.tv_1_line));

			if (frgSheBei == null)
				frgSheBei = new MessageFragment();
			// The type is set again on every click, including for a reused fragment.
			frgSheBei.setType("2");
			showFragment(frgSheBei, "2");
			break;
		case R.id.area_2:
			updateView(getTextView(R.id.tv_2), getView(R.id.tv_2_line));
			if (frgCj == null)
				frgCj = new MessageFragment();
			frgCj.setType("3");
			showFragment(frgCj, "3");
			break;
		case R.id.area_3:
			updateView(getTextView(R.id.tv_3), getView(R.id.tv_3_line));
			if (frgXt == null)
				frgXt = new MessageFragment();
			frgXt.setType("1");
			showFragment(frgXt, "1");
			break;
		}
	}

	/**
	 * Bolds the chosen tab at 18sp and shows its underline, then returns the previous tab to 16sp,
	 * plain text and no underline; returning early on the same tab stops it from un-styling
	 * itself.
	 */
	void updateView(TextView tv, View line) {
		if (tvCur == tv)
			return;
		tv.getPaint().setFakeBoldText(true);
		line.setVisibility(View.VISIBLE);
		tv.setTextSize(18);
		if (tvCur != null) {
			tvCur.setTextSize(16);
			tvCur.getPaint().setFakeBoldText(false);
			tvLineCur.setVisibility(View.GONE);
		}
		tvCur = tv;
		tvLineCur = line;
	}

	@Override
	public void onFailed(int requestCode, String url, String json) {

	}

}
