/*
 * Lets the user build a timed trigger for a scene and hands it back to the caller as JSON. A
 * five-field cron array plus the launch's times flag hold all of the screen's state. launch passes
 * any existing launch in, setContentView parses it, and findViewById fills in defaults and splits
 * its cron. Each click edits the array and then calls updataView, which redraws the options and
 * also derives the launch name. Submit requires that name, joins the array back into a cron string
 * and finishes with result 102.
 */
package com.evvitia.android.app.scene;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.scene.model.SceneDetailModel;
import com.evvitia.android.app.scene.utils.PopShowPickerDelayTime;

import java.text.DecimalFormat;
import java.util.Calendar;

/**
 * 定时启动
 */
public class SceneCreatLaunchTimingActivity extends BaseActivity {

	/**
	 * Serializes any existing launch under the launchBean extra; the edited launch comes back to
	 * the caller's onActivityResult for request 100.
	 */
	public static void launch(SceneDetailModel.LaunchDTO launchDTO,Activity activity){
		Intent intent=new Intent(activity,SceneCreatLaunchTimingActivity.class);
		if(launchDTO!=null){
			intent.putExtra("launchBean", JSON.toJSONString(launchDTO));
		}

		activity.startActivityForResult(intent,100);
	}

	private SceneDetailModel.LaunchDTO mLaunchDTO;
	/**
	 * Cron fields: [0] minute, [1] hour, [2] and [3] reset to "*" by every option click, [4] day
	 * of week as "*", "1-5", "6-7" or a comma list of 1-7. The default is 08:00 with every other
	 * field wild.
	 */
	String[]mCronList ={"00","08","*","*","*"};
	/**
	 * True while the custom-weekday option is active; it shows the weekday row and lets its label
	 * win in updataView.
	 */
	boolean isCustomWeek=false;
	
	@Override
	public void setContentView() {
		setContentView(R.layout.scene_creat_launch_timeing_activity);

		// launch stores a String, which is read back as a Serializable and cast.
		Object launchSrc=getIntent().getSerializableExtra("launchBean");
		if(launchSrc!=null){
			mLaunchDTO = JSON.parseObject((String) launchSrc, SceneDetailModel.LaunchDTO.class);
		}

		
	}

	@Override
	public void findViewById() {
		// A new trigger gets src "timer" and times 1, which updataView treats as the run-once
		// option.
		if(mLaunchDTO==null) mLaunchDTO=new SceneDetailModel.LaunchDTO();
		if (TextUtils.isEmpty(mLaunchDTO.getSrc())) mLaunchDTO.setSrc("timer");
		if (mLaunchDTO.getTimes()==null) mLaunchDTO.setTimes(1);
		if (!TextUtils.isEmpty(mLaunchDTO.getCron())) {
			String[]tmp=mLaunchDTO.getCron().split(" ");
			// A cron that does not split into exactly five space-separated fields is ignored, and
			// the 08:00 default is kept.
			if(tmp.length==5){
				mCronList=tmp;
			}
			
		}
		mCronList[4]=weekStyleChange(mCronList[4]);
		// A comma list or a single digit such as "3" means custom weekdays, while "*", "1-5" and
		// "6-7" match the preset options.
		if (mCronList[4].contains(",")||mCronList[4].matches("[1-7]")) {
			isCustomWeek=true;
		}
		
		
		updataView();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		int viewId = view.getId();
		switch (viewId){
			case R.id.bottom_submit: {
				// The name is normally written by updataView only when the state matches an
				// option.
				if (TextUtils.isEmpty(mLaunchDTO.getLaunchName())) {
					AppUtils.showToast("请选择启动周期");
					return;
				}
				// For example, {"30","07","*","*","1-5"} becomes "30 07 * * 1-5".
				mLaunchDTO.setCron(String.join(" ",mCronList));
				String launchBeanJson = JSON.toJSONString(mLaunchDTO);
				Intent intent = new Intent();
				intent.putExtra("launchBeanJson", launchBeanJson);
				setResult(102, intent);
				finish();
				break;
			}

			case R.id.item_scene_name_bg://定时时间
				showDatePickDlg();
				break;

			case R.id.item_select_view_0://仅执行一次
				isCustomWeek=false;
				mLaunchDTO.setTimes(1);
				// Option clicks keep the minute and hour but rebuild the rest, so a chosen weekday
				// set is dropped. Run-once and daily have equal arrays; only times 1 versus 0
				// tells them apart.
				mCronList= new String[]{mCronList[0],mCronList[1],"*","*","*"};
				updataView();
				break;

			case R.id.item_select_view_1://每天
				isCustomWeek=false;
				mLaunchDTO.setTimes(0);
				mCronList= new String[]{mCronList[0],mCronList[1],"*","*","*"};
				updataView();
				break;

			case R.id.item_select_view_2://工作日
				isCustomWeek=false;
				mLaunchDTO.setTimes(0);
				mCronList= new String[]{mCronList[0],mCronList[1],"*","*","1-5"};
				updataView();
				break;

			case R.id.item_select_view_3://周末
				isCustomWeek=false;
				mLaunchDTO.setTimes(0);
				mCronList= new String[]{mCronList[0],mCronList[1],"*","*","6-7"};
				updataView();
				break;

			case R.id.item_select_view_4://自定义星期
				isCustomWeek=true;
				mLaunchDTO.setTimes(0);
				// Custom mode starts from Monday alone, which gives weekSelect a non-empty list to
				// toggle.
				mCronList= new String[]{mCronList[0],mCronList[1],"*","*","1"};
				updataView();
				break;

			case R.id.item_select_week_1://自定义星期-星期一
				weekSelect("1");
				break;

			case R.id.item_select_week_2://自定义星期-星期二
				weekSelect("2");
				break;

			case R.id.item_select_week_3://自定义星期-星期三
				weekSelect("3");
				break;

			case R.id.item_select_week_4://自定义星期-星期四
				weekSelect("4");
				break;

			case R.id.item_select_week_5://自定义星期-星期五
				weekSelect("5");
				break;

			case R.id.item_select_week_6://自定义星期-星期六
				weekSelect("6");
				updataView();
				break;

			case R.id.item_select_week_7://自定义星期-星期日
				weekSelect("7");
				break;
		}
		
	}
	
	/**
	 * Toggles one weekday digit in field [4], but refuses to remove the only day left. For
	 * example, "1,3" with 3 becomes "1", "1,3" with 1 becomes ",3" and then "3" after
	 * weekStyleChange, and "1" with 5 becomes "1,5".
	 */
	private void weekSelect(String weekNum) {
		String weekStr=weekStyleChange(weekNum);
		if (mCronList[4].contains(weekStr)) {
			if (mCronList[4].equals(","+weekStr)||mCronList[4].equals(weekStr)) {
				//ignore打底，保证最后一个不被删除
			}else {
				mCronList[4]=mCronList[4].replace(","+weekStr, "");
				mCronList[4]=mCronList[4].replace(weekStr, "");
				mCronList[4]=weekStyleChange(mCronList[4]);
			}
		}else {
			if (mCronList[4].isEmpty()) {
				mCronList[4]+=weekStr;
			}else {
				mCronList[4]+=","+weekStr;
			}
		}
		updataView();
	}

	/**
	 * Tidies a comma list after a removal: it collapses ",," to "," and strips one leading and one
	 * trailing comma. Empty or null input is returned as is.
	 */
	private String weekStyleChange(String weekStyle) {
		
		if (TextUtils.isEmpty(weekStyle)) {
			return weekStyle;
		}
		if (weekStyle.contains(",,")) {
			weekStyle=weekStyle.replace(",,",",");
		}
		
		if (weekStyle.startsWith(",")) {
			weekStyle=weekStyle.substring(1);
		}
		
		if (weekStyle.endsWith(",")) {
			weekStyle=weekStyle.substring(0, weekStyle.length()-1);
		}
		
		return weekStyle;
	}

	/**
	 * Redraws the five options and writes the launch name of whichever one matches the state.
	 * Custom weekdays are handled last, so their label overrides. The time text shows the hour
	 * first, e.g. "08:00".
	 */
	private void updataView() {
		((TextView) findViewById(R.id.item_scene_run_time)).setText(mCronList[1]+":"+mCronList[0]);
		
		for (int i = 0; i < 5; i++) {
			if (i==0) {
				String[]tmpList=new String[]{mCronList[0],mCronList[1],"*","*","*"};
				boolean select=false;
				// An option is selected only when the cron equals its template and times matches.
				// If no option matches, nothing is highlighted and the name stays unchanged.
				if (mLaunchDTO.getTimes()==1&&String.join(" ", mCronList).equals(String.join(" ", tmpList))) {
					select=true;
				}
				
				((TextView) findViewById(R.id.item_select_text_0)).setTextColor(select?Color.parseColor("#FF5CB5AE"):Color.parseColor("#FF1D1F24"));
				findViewById(R.id.item_select_tag_0).setVisibility(select?View.VISIBLE:View.GONE);
				if (select) {
					mLaunchDTO.setLaunchName(String.format("仅一次 | %s:%s 执行", mCronList[1],mCronList[0]));
				}
			}else if(i==1){
				String[]tmpList=new String[]{mCronList[0],mCronList[1],"*","*","*"};
				boolean select=false;
				if (mLaunchDTO.getTimes()==0&&String.join(" ", mCronList).equals(String.join(" ", tmpList))) {
					select=true;
				}
				
				((TextView) findViewById(R.id.item_select_text_1)).setTextColor(select?Color.parseColor("#FF5CB5AE"):Color.parseColor("#FF1D1F24"));
				findViewById(R.id.item_select_tag_1).setVisibility(select?View.VISIBLE:View.GONE);
				if (select) {
					mLaunchDTO.setLaunchName(String.format("每天 | %s:%s 执行", mCronList[1],mCronList[0]));
				}
			}else if(i==2){
				String[]tmpList=new String[]{mCronList[0],mCronList[1],"*","*","1-5"};
				boolean select=false;
				if (mLaunchDTO.getTimes()==0&&String.join(" ", mCronList).equals(String.join(" ", tmpList))) {
					select=true;
				}
				((TextView) findViewById(R.id.item_select_text_2)).setTextColor(select?Color.parseColor("#FF5CB5AE"):Color.parseColor("#FF1D1F24"));
				findViewById(R.id.item_select_tag_2).setVisibility(select?View.VISIBLE:View.GONE);

				if (select) {
					mLaunchDTO.setLaunchName(String.format("工作日 | %s:%s 执行", mCronList[1],mCronList[0]));
				}
			}else if(i==3){
				String[]tmpList=new String[]{mCronList[0],mCronList[1],"*","*","6-7"};
				boolean select=false;
				if (mLaunchDTO.getTimes()==0&&String.join(" ", mCronList).equals(String.join(" ", tmpList))) {
					select=true;
				}
				((TextView) findViewById(R.id.item_select_text_3)).setTextColor(select?Color.parseColor("#FF5CB5AE"):Color.parseColor("#FF1D1F24"));
				findViewById(R.id.item_select_tag_3).setVisibility(select?View.VISIBLE:View.GONE);
				if (select) {
					mLaunchDTO.setLaunchName(String.format("周末 | %s:%s 执行", mCronList[1],mCronList[0]));
				}

			}else if(i==4){
				findViewById(R.id.item_select_week_bg).setVisibility(isCustomWeek?View.VISIBLE:View.GONE);
				((TextView) findViewById(R.id.item_select_text_4)).setTextColor(isCustomWeek?Color.parseColor("#FF5CB5AE"):Color.parseColor("#FF1D1F24"));
				findViewById(R.id.item_select_tag_4).setVisibility(isCustomWeek?View.VISIBLE:View.GONE);

				//自定义
				if (isCustomWeek) {
					String label ="";
					for (int j = 1; j < 8; j++) {
						// This is a substring test on the digit. For example, "1,3" lights Monday
						// and Wednesday and gives the name "一三 | 08:00 执行".
						boolean selected =mCronList[4].contains(String.valueOf(j));
						int viewId=0;
						String name="";
						if (j==1) {
							viewId=R.id.item_select_week_1;
							name="一";
						}else if (j==2) {
							viewId=R.id.item_select_week_2;
							name="二";
						}else if (j==3) {
							viewId=R.id.item_select_week_3;
							name="三";
						}else if (j==4) {
							viewId=R.id.item_select_week_4;
							name="四";
						}else if (j==5) {
							viewId=R.id.item_select_week_5;
							name="五";
						}else if (j==6) {
							viewId=R.id.item_select_week_6;
							name="六";
						}else if (j==7) {
							viewId=R.id.item_select_week_7;
							name="日";
						}
						
						getView(viewId).setBackgroundResource(selected?R.drawable.round_week_selected_16:R.drawable.round_week_unselected_16);
						if (selected) {
							label+=name;
						}
					}
					if (!TextUtils.isEmpty(label)) {
						mLaunchDTO.setLaunchName(String.format("%s | %s:%s 执行", label,mCronList[1],mCronList[0]));
					}
				}
			}
		}
		
		
	}

	private void showDatePickDlg() {
		final Calendar c = Calendar.getInstance();
		// Opens the picker at the current hour and minute, parsed from the cron strings.
		PopShowPickerDelayTime pickerView = PopShowPickerDelayTime.getInstance(this, 0,"",Integer.valueOf(mCronList[1]),Integer.valueOf(mCronList[0]),0);
		pickerView.setOnOkClickLitener(new PopShowPickerDelayTime.OnOkClickLitener() {
			@Override
			public void onOkClick(int hour, int minute, int showType) {
				// Pads both values to two digits; hour 7 and minute 5 are stored as "07" and "05".
				DecimalFormat df=new DecimalFormat("00");
				mCronList[0]=df.format(minute);
				mCronList[1]=df.format(hour);
				updataView();
			}
		});
		pickerView.show(getSupportFragmentManager(),"TAG");
	}

}
