/*
 * Builds a new room: the user names it, picks a wallpaper and moves devices between the other
 * rooms' lists and this room's grid, then saves. setContentView clears the static
 * HomeLogicUtil.ADD_HOME_WALLP, WallpaperActivity is expected to fill it, and onResume shows it as
 * the background. The other rooms come from a request with code 4098, and saving posts the name,
 * the wallpaper and the ids of the devices in nowRoomDatas with code 4097. Moving a device edits
 * the shared lists nowRoomDatas and otherRoomDatas in place, then refreshes the adapters built on
 * them and the matching empty-state views.
 */
package com.evvitia.android.app.home;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.net.HttpUtils;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.ui.ViewHolder;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.ButtionFastUtils;
import com.evvitia.android.app.common.utils.ImageUrlUtils;
import com.evvitia.android.app.common.utils.InsideUpdate;
import com.evvitia.android.app.common.utils.LogAppUtil;
import com.evvitia.android.app.common.widget.NoScrollListView;
import com.evvitia.android.app.common.widget.NoSlidingGridView;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.home.model.EquipmentModel;
import com.evvitia.android.app.home.model.RoomModel;
import com.evvitia.android.app.home.utils.HomeLogicUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加空间
 * 
 */
public class RoomAddActivity extends BaseActivity {
	private EditText et_modify;
	private ImageView ivBg;
	/**
	 * 当前列表
	 */
	private NoSlidingGridView gv_equipment_current;
	private NoScrollListView otherRoomListView;
	/**
	 * Starts empty and backs roomAdapter directly, so each change must be followed by
	 * roomAdapter.notifyDataSetChanged().
	 */
	private List<EquipmentModel> nowRoomDatas = new ArrayList<EquipmentModel>();
	/**
	 * Null until the room-list response is handled; that response replaces the whole list, and
	 * each RoomModel's device list is edited in place when devices move.
	 */
	private List<RoomModel> otherRoomDatas;
	CommonAdapter<EquipmentModel> roomAdapter;
	/**
	 * Null until showOtherRoomList runs, which is why the removal handler checks it before
	 * notifying.
	 */
	CommonAdapter<RoomModel> adapterOtherRoom;
	/**
	 * Shown instead of the current-device grid while nowRoomDatas is empty.
	 */
	private View nowRoomNoData;

	@Override
	public void setContentView() {
		setContentView(R.layout.home_aty_room_add);
		// 开始添加空间的时候就认为没有选择壁纸
		HomeLogicUtil.ADD_HOME_WALLP = null;
	}

	@Override
	public void findViewById() {
		setWhiteStatusBar();
		iniTextView(R.id.tv_title, "添加空间", R.color.white);
		setBackWhite();
		et_modify = (EditText) getView(R.id.et_modify);
		// Limits the room name as it is typed; each setText inside afterTextChanged fires this
		// watcher again, so the checks run again on the trimmed text.
		et_modify.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
				String content = s.toString();
				int len = content.length();
				// The clear button appears only while there is text.
				if (len > 0) {
					getView(R.id.iv_close).setVisibility(View.VISIBLE);
				} else {
					getView(R.id.iv_close).setVisibility(View.GONE);
				}
				// Strips the characters that AppUtils.checkTeShuZiFu flags and moves the cursor to
				// the end of the cleaned text.
				if (AppUtils.checkTeShuZiFu(content)) {
					LogAppUtil.Show("包含特殊字符");
					content = AppUtils.removeTeshuzifu(content);
					et_modify.setText(content);
					et_modify.setSelection(et_modify.getText().toString()
							.length());
				}
				// Drops one trailing character per pass. A pasted name three characters over the
				// limit is trimmed three times through re-entry, until AppUtils.getZijieSize
				// reports 12 or less.
				if (AppUtils.getZijieSize(content) > 12) {
					// 超出长度时去掉最后输入的字符
					content = content.substring(0, content.length() - 1);
					et_modify.setText(content);
					et_modify.setSelection(et_modify.getText().toString()
							.length());
					return;
				}
			}
		});

		otherRoomListView = (NoScrollListView) getView(R.id.lv_equipment_other);
		ivBg = getImageView(R.id.iv_room_bg);

		nowRoomNoData = getView(R.id.area_current_noData);
		gv_equipment_current = (NoSlidingGridView) getView(R.id.gv_equipment_current);
		// Binds the devices already chosen for the new room; each cell shows a delete icon that
		// sends the device back to the other rooms.
		roomAdapter = new CommonAdapter<EquipmentModel>(this, nowRoomDatas,
				R.layout.home_item_equipment) {

			@Override
			public void convert(ViewHolder holder, final EquipmentModel item) {
				holder.getView(R.id.area_content).setVisibility(View.VISIBLE);
				holder.getView(R.id.area_add).setVisibility(View.GONE);

				holder.initText(R.id.tv_name, item.getDeviceName());
				holder.initText(R.id.tv_room, item.getRoomName());
				holder.getView(R.id.iv_control).setVisibility(View.VISIBLE);

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder
						.getView(R.id.area_content).getLayoutParams();
				params.topMargin = AppUtils.dip2px(5);
				params.rightMargin = AppUtils.dip2px(5);

				holder.setImageResource(R.id.iv_control, R.mipmap.equip_del);
				holder.getView(R.id.iv_control).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Removes by object identity from nowRoomDatas, then switches
								// between the grid and its empty view based on the new size.
								nowRoomDatas.remove(item);
								roomAdapter.notifyDataSetChanged();
								if (nowRoomDatas.size() == 0) {
									gv_equipment_current
											.setVisibility(View.GONE);
									nowRoomNoData.setVisibility(View.VISIBLE);
								} else {
									gv_equipment_current
											.setVisibility(View.VISIBLE);
									nowRoomNoData.setVisibility(View.GONE);
								}

								// 刷新其他空间的数据
								addOtherRoomDatas(item);
								// 刷新其他空间的界面
								if (adapterOtherRoom != null) {
									adapterOtherRoom.notifyDataSetChanged();
								}
								// Called after the data change so an other-rooms list that was
								// empty before now shows the returned device.
								updateOtherRoomView();
							}
						});
			}
		};
		gv_equipment_current.setAdapter(roomAdapter);
		// Started once the views exist; the response fills otherRoomDatas in onSuccess.
		getOtherRoomInfo();

	}

	/**
	 * 从当前空间中删除设备加入到另一个空间列表中
	 * 
	 * @param item
	 */
	private void addOtherRoomDatas(EquipmentModel item) {
		if (otherRoomDatas == null) {
			otherRoomDatas = new ArrayList<RoomModel>();
			RoomModel model = new RoomModel();
			model.setRoomName("全屋");
			model.setRoomId(item.getRoomId());

			List<EquipmentModel> roomDevList = new ArrayList<EquipmentModel>();
			roomDevList.add(item);
			model.setEquipmentModels(roomDevList);
		} else {
			// Adds the device to the first room whose name equals the device's room name and whose
			// device list is not null, then stops.
			for (RoomModel model : otherRoomDatas) {
				if (TextUtils.equals(model.getRoomName(), item.getRoomName())
						&& model.getEquipmentModels() != null) { // 空间名称一样
					model.getEquipmentModels().add(item);
					return;
				}
			}

			// With no match, a new entry is appended, using the device's room id and holding only
			// this device.
			RoomModel model = new RoomModel();
			model.setRoomName("全屋");
			model.setRoomId(item.getRoomId());

			List<EquipmentModel> roomDevList = new ArrayList<EquipmentModel>();
			roomDevList.add(item);
			model.setEquipmentModels(roomDevList);
			otherRoomDatas.add(model);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		/**
		 * 获取上传后的图片
		 */
		LogAppUtil.Show("获取上传后的图片RoomAddActivity：" + HomeLogicUtil.ADD_HOME_WALLP);
		// Runs again after returning from WallpaperActivity, so the background follows the latest
		// value of ADD_HOME_WALLP, with room_detail_bg passed as the fallback image.
		ImageUrlUtils.setImageUrl(HomeLogicUtil.ADD_HOME_WALLP, ivBg,
				R.mipmap.room_detail_bg);
	};

	/**
	 * 空间列表
	 */
	private void getOtherRoomInfo() {
		// homeId and userId come from HomeLogicUtil's static fields; the 4098 code routes the
		// reply to the room-list case in onSuccess.
		postURL(
				4098,
				HomeUrl.ROOM_OTHER,
				"homeId",
				HomeLogicUtil.FAMILY_MODIFY_ID,
				"userId",
				HomeLogicUtil.infoModel.getId());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_cancel:
			getView(R.id.area_modify).setVisibility(View.GONE);
			break;
		case R.id.tv_room_name:
			getView(R.id.area_modify).setVisibility(View.VISIBLE);
			break;
		case R.id.iv_close:
			et_modify.setText(null);
			break;
		// Only updates the displayed title; tv_save reads et_modify itself, so it saves whatever
		// text is in the field.
		case R.id.tv_sure:
			String strName = et_modify.getText().toString();
			if (TextUtils.isEmpty(strName)) {
				AppUtils.showToast("空间名称不能为空哦！");
			} else {
				iniTextView(R.id.tv_room_name, strName);
				getView(R.id.area_modify).setVisibility(View.GONE);
			}
			break;
		case R.id.tv_save: // 保存
			String roomName = et_modify.getText().toString();
			if (TextUtils.isEmpty(roomName)) {
				AppUtils.showToast("空间名称不能为空哦！");
				break;
			}
			// Goes on only when ButtionFastUtils.canNext() returns true; otherwise the tap is
			// ignored without a message.
			if (ButtionFastUtils.canNext()) {
				showLoadingDialog();
				// Device ids keep the grid's order; with no devices the request still sends an
				// empty array.
				JSONArray devArray = new JSONArray();
				if (nowRoomDatas != null && nowRoomDatas.size() > 0) {
					for (EquipmentModel model : nowRoomDatas) {
						devArray.put(model.getDeviceId());
					}
				}

				Map<String, String> params = HttpUtils.getParams(
						"userId",
						HomeLogicUtil.infoModel.getId(),
						"homeId",
						HomeLogicUtil.FAMILY_MODIFY_ID,
						"roomName",
						roomName, "roomWallpaper",
						HomeLogicUtil.ADD_HOME_WALLP);
				// The string parameters become top-level JSON fields, and the id array is added as
				// deviceIdList.
				JSONObject json = new JSONObject(params);
				try {
					json.put("deviceIdList", devArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				postURL(4097, HomeUrl.ROOM_ADD, json);
			}

			break;
		case R.id.area_theme_select: // 壁纸
			// The wallpaper picked there is read back in onResume.
			Intent intent = new Intent(this, WallpaperActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onSuccess(int requestCode, JSONObject response) {
		super.onSuccess(requestCode, response);
		switch (requestCode) {
		case 4098:// 空间列表
			// If "data" is missing, the previous otherRoomDatas stays, and showOtherRoomList swaps
			// a null for an empty list.
			JSONArray jsonArray = response.optJSONArray("data");
			if (jsonArray != null) {
				otherRoomDatas = JSON.parseArray(jsonArray.toString(),
						RoomModel.class);
			}
			showOtherRoomList();
			// 更新其他空间是否显示缺省页面
			updateOtherRoomView();
			break;
		case 4097:
			// 发通知给首页，刷新首页空间列表
			InsideUpdate.sendNotify(8);

			AppUtils.showToast("添加成功");

			finish();
			break;
		}
	}

	/**
	 * 显示其他空间列表
	 */
	private void showOtherRoomList() {
		if (otherRoomDatas == null) {
			otherRoomDatas = new ArrayList<RoomModel>();
		}

		// Each response builds a new adapter; each room row binds its own nested device grid
		// through initOtherRoomInfo.
		adapterOtherRoom = new CommonAdapter<RoomModel>(RoomAddActivity.this,
				otherRoomDatas, R.layout.home_item_roome_list) {

			@Override
			public void convert(ViewHolder holder, RoomModel item) {
				holder.initText(R.id.tv_title, item.getRoomName());
				NoSlidingGridView sv = (NoSlidingGridView) holder.getView(R.id.sg_room);
				initOtherRoomInfo(sv, item.getEquipmentModels(), item);
			}
		};
		otherRoomListView.setAdapter(adapterOtherRoom);
	}

	/**
	 * 更新其他空间是否显示缺省页面
	 */
	private void updateOtherRoomView() {
		// A null list and an empty list both show the empty view.
		if (otherRoomDatas == null || otherRoomDatas.size() == 0) {
			getView(R.id.area_other_noData).setVisibility(View.VISIBLE);
			otherRoomListView.setVisibility(View.GONE);
		} else {
			getView(R.id.area_other_noData).setVisibility(View.GONE);
			otherRoomListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 从其他空间中删除设备加入到当前列表中
	 * 
	 * @param sv
	 * @param datas
	 * @param itemParent
	 */
	private void initOtherRoomInfo(final NoSlidingGridView sv,
			final List<EquipmentModel> datas, final RoomModel itemParent) {

		// The nested adapter works on the room's own device list, so its removals change the
		// matching entry in otherRoomDatas.
		CommonAdapter<EquipmentModel> adapter = new CommonAdapter<EquipmentModel>(
				RoomAddActivity.this, datas, R.layout.home_item_equipment) {

			@Override
			public void convert(ViewHolder holder, final EquipmentModel item) {
				holder.getView(R.id.area_content).setVisibility(View.VISIBLE);
				holder.getView(R.id.area_add).setVisibility(View.GONE);

				holder.initText(R.id.tv_name, item.getDeviceName());
				holder.initText(R.id.tv_room, item.getRoomName());
				holder.getView(R.id.iv_control).setVisibility(View.VISIBLE);

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder
						.getView(R.id.area_content).getLayoutParams();
				params.topMargin = AppUtils.dip2px(5);
				params.rightMargin = AppUtils.dip2px(5);

				holder.setImageResource(R.id.iv_control, R.mipmap.equip_add);
				holder.getView(R.id.iv_control).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								// 从其他空间列表删除
								datas.remove(item);
								// Refreshes only this room's nested grid; the outer list is
								// refreshed only when the room empties.
								notifyDataSetChanged();

								// Example: a room with one device loses it here, so its row is
								// dropped, and if it was the last room, the empty view is shown.
								if (datas.size() == 0) { // 这个空间的数据为空了，直接将空间删除
									otherRoomDatas.remove(itemParent);
									adapterOtherRoom.notifyDataSetChanged();
									updateOtherRoomView();
								}

								// 从当前添加的空间列表中添加
								nowRoomDatas.add(item);

								// The grid is always shown afterwards, because nowRoomDatas now
								// holds at least this device.
								gv_equipment_current.setVisibility(View.VISIBLE);
								nowRoomNoData.setVisibility(View.GONE);
								roomAdapter.notifyDataSetChanged();

							}
						});
			}
		};
		sv.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
