/*
 * Shows and edits one home's details, starting from the FamilyModel handed in by launch. The
 * screen sizes a theme banner to the screen width and, on every resume, reloads the home's name,
 * room count and members from the server. The user can rename the home, pick a theme or location,
 * open the room, log and member screens, or leave the home. postURL sends every request with a
 * numeric id (4097 rename, 4098 details, 4099 leave), and onSuccess branches on that id.
 * mModifyName links a rename tap to its 4097 result, and updateUi applies theme and location
 * choices read from HomeLogicUtil static fields.
 */
package com.evvitia.android.app.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.ui.ViewHolder;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.ButtionFastUtils;
import com.evvitia.android.app.common.utils.ImageUrlUtils;
import com.evvitia.android.app.common.utils.InsideUpdate;
import com.evvitia.android.app.common.utils.LogAppUtil;
import com.evvitia.android.app.common.utils.SharedPreferencesUtil;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.home.model.EquipmentModel;
import com.evvitia.android.app.home.model.FamilyModel;
import com.evvitia.android.app.home.utils.HomeLogicUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FamilyDetailsActivity extends BaseActivity {

    private EditText et_modify;
    private GridView gridView;
    private ImageView ivTheme;
    /**
     * Set to true just before a rename request so the 4097 success updates the shown name and
     * hides the edit area. onFinish resets it to false for every request id.
     */
    private boolean mModifyName;
    /**
     * Read from the intent in findViewById, and every later method dereferences it, so the
     * activity has to be started with the extra that launch puts in.
     */
    private FamilyModel mItem;

    /**
     * Stores the model under the class's simple name, the same key findViewById reads back through
     * getClass().getSimpleName(). Changing either side alone leaves mItem null.
     */
    public static void launch(FamilyModel mItem, Activity mContext) {
        Intent intent = new Intent(mContext, FamilyDetailsActivity.class);
        intent.putExtra(FamilyDetailsActivity.class.getSimpleName(), mItem);
        mContext.startActivity(intent);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.home_aty_family_details);
    }

    @Override
    public void findViewById() {
        gridView = (GridView) getView(R.id.gridView);
        et_modify = (EditText) getView(R.id.et_modify);
        // Keeps the name box within its input rules on every edit. setText inside afterTextChanged
        // fires this watcher again, so each cleanup pass runs on the already cleaned text.
        et_modify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String content = s.toString();

                // The clear icon is shown only while there is text. Tapping it calls
                // setText(null), which comes back here and hides the icon.
                if (content.length() > 0) {
                    getView(R.id.iv_close).setVisibility(View.VISIBLE);
                } else {
                    getView(R.id.iv_close).setVisibility(View.GONE);
                }
                // Special characters are removed and the cleaned text written back. setSelection
                // then moves the caret to the end, because setText would otherwise reset its
                // position.
                if (AppUtils.checkTeShuZiFu(content)) {
                    //有特殊字区进行删除
                    LogAppUtil.Show("包含特殊字符");
                    content = AppUtils.removeTeshuzifu(content);
                    et_modify.setText(content);
                    et_modify.setSelection(et_modify.getText().toString().length());
                }
                // Only one character is cut per pass, but the setText re-enters the watcher, so
                // trimming repeats until getZijieSize is at most 12. Text measuring 14 is cut
                // once, re-checked, and cut again as needed.
                if (AppUtils.getZijieSize(content) > 12) {
                    content = content.substring(0, content.length() - 1);//去掉最后一位
                    et_modify.setText(content);
                    et_modify.setSelection(et_modify.getText().toString().length());
                }
            }
        });
        ivTheme = (ImageView) getView(R.id.iv_theme);
        // The banner width is the screen width minus 64dp, and its height keeps a 764:260 ratio.
        // For example, a 1080px screen at density 3 gives 1080 - 192 = 888 wide and 888 * 260 /
        // 764 = 302 high, using integer division.
        int sw = AppUtils.getScreenWidth(this);
        int twDiff = sw - AppUtils.dip2px(64);
        int imageTwDifff = 764;
        int imageThDiff = 260;
        int toTwDiff = twDiff;
        int toThDiff = (toTwDiff * imageThDiff) / imageTwDifff;//对应的banner高度
        // The cast assumes the banner's parent is a LinearLayout. The height is written into this
        // params object below.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivTheme.getLayoutParams();
        mItem = (FamilyModel) getIntent().getSerializableExtra(getClass().getSimpleName());
        iniTextView(R.id.tv_room_local, mItem.getLocalArea());
        layoutParams.height = toThDiff;
        updateBanner();

        {
            // Relation 1 hides the leave-home entry, and any other value shows it. initDatas uses
            // the same relation value to decide whether an invite cell is added.
            if (mItem.getRelation() == 1) {
                getView(R.id.tv_tcjt).setVisibility(View.GONE);
            } else {
                getView(R.id.tv_tcjt).setVisibility(View.VISIBLE);
            }
        }
        iniTextView(R.id.tv_room_name, mItem.getHomeName());
        // Prefills the rename box with the current name, so the watcher above runs once on it.
        et_modify.setText(mItem.getHomeName());
    }

    void getHomeInfo() {
        // No request is sent while HomeLogicUtil.infoModel is null, and the screen then keeps the
        // values from the passed-in model.
        if (HomeLogicUtil.infoModel != null)
            postURL(4098, HomeUrl.FAMILY_DETAILS, "userId", HomeLogicUtil.infoModel.getId(), "homeId", mItem.getHomeId());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The details are refetched on each resume, so changes made in child screens show up on
        // return.
        getHomeInfo();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_selectTheme:
                // The home id is copied into a shared static field before the theme screen opens.
                // State 5 in updateUi later reads HomeLogicUtil.THEME_INDEX.
                HomeLogicUtil.HOME_ID = mItem.getHomeId();
                Intent intent = new Intent(FamilyDetailsActivity.this, ThemeSelectActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_room_name:
                //名字修改
                getView(R.id.area_modify).setVisibility(View.VISIBLE);
                break;
            case R.id.tv_cancel:
                //关闭
                getView(R.id.area_modify).setVisibility(View.GONE);
                break;
            case R.id.tv_sure:
                String nicName = et_modify.getText().toString();
                // An empty name only shows a toast. The edit area stays open and no request is
                // made.
                if (TextUtils.isEmpty(nicName)) {
                    AppUtils.showToast("家庭名称不能为空");
                    break;
                }
                if (ButtionFastUtils.canNext()) {

                    // The flag goes up before the request so that the 4097 success knows it came
                    // from a rename.
                    mModifyName = true;
                    showLoadingDialog();
                    updateHomeInfo("homeName", nicName);

                }
                break;
            case R.id.iv_close:
                et_modify.setText(null);
                break;
            case R.id.area_room_num:
            case R.id.tv_room_num:
                startActivity(new Intent(FamilyDetailsActivity.this, RoomManagerActivity.class));
                break;
            case R.id.tv_family_log:
                //日志
                Intent intent2 = new Intent(FamilyDetailsActivity.this, FamilyLogActivity.class);
                intent2.putExtra("homeId", mItem.getHomeId());
                LogAppUtil.Show("HomeI1D:" + mItem.getHomeId());
                startActivity(intent2);
                break;
            case R.id.tv_list:
                FamilialMemberListActivity.launch(mItem, this);
                break;
            case R.id.tv_room_local:
                // Passes 0, the home id and the current location text. A chosen location comes
                // back through updateUi state 3.
                FamilyLocalActivity.launch(this, 0, mItem.getHomeId(), mItem.getLocalArea());
                break;
            case R.id.tv_tcjt:
                //退出家庭
                if (ButtionFastUtils.canNext()) {

                    showExit();

                }
                break;
        }
    }

    /**
     * Themes 2 to 5 each have their own image. Any other value, including 1, 0 or an unknown
     * number, falls back to the theme 1 image.
     */
    void updateBanner() {
        int theme = mItem.getTheme();
        switch (theme) {
            case 2:
                ImageUrlUtils.setImageResource(ivTheme, R.mipmap.theme_2_select);
                break;
            case 3:
                ImageUrlUtils.setImageResource(ivTheme, R.mipmap.theme_3_select);
                break;
            case 4:
                ImageUrlUtils.setImageResource(ivTheme, R.mipmap.theme_4_select);
                break;
            case 5:
                ImageUrlUtils.setImageResource(ivTheme, R.mipmap.theme_5_select);
                break;
            default:
                ImageUrlUtils.setImageResource(ivTheme, R.mipmap.theme_1_select);
                break;
        }
    }

    @Override
    public void updateUi(int state, Object... arg) {
        super.updateUi(state, arg);
        switch (state) {
            case 3:
                // 位置已选择
                iniTextView(R.id.tv_room_local, HomeLogicUtil.SELECT_LOCAL);
                break;
            case 5:
                // 主题已选择
                mItem.setTheme(HomeLogicUtil.THEME_INDEX);
                updateBanner();
                break;
        }
    }

    private void updateHomeInfo(String type, String info) {
        // The field name is sent as the key. For example, ("homeName", "Home") posts homeId plus
        // homeName=Home under request id 4097.
        postURL(4097, HomeUrl.HOME_UPDATE, "homeId", mItem.getHomeId(), type, info);
    }

    @Override
    public void onSuccess(int id, JSONObject response) {
        super.onSuccess(id, response);
        switch (id) {
            case 4097:
                AppUtils.showToast("修改成功");
                // A 4097 success without the flag set only shows the toast. With the flag set, the
                // label takes the edited text and the edit area closes.
                if (mModifyName) {
                    iniTextView(R.id.tv_room_name, et_modify.getText().toString());
                    getView(R.id.area_modify).setVisibility(View.GONE);
                }
                break;
            case 4098:
                JSONObject jsonObject = response.optJSONObject("data");
                // A response without a data object leaves every field unchanged.
                if (jsonObject != null) {
                    iniTextView(R.id.tv_room_name, jsonObject.optString("homeName"));
                    // optInt gives 0 when roomQuantity is missing, so the label then reads "0".
                    iniTextView(R.id.tv_room_num, jsonObject.optInt("roomQuantity") + "");
                    initDatas(jsonObject.optString("homeMember"));
                }
                break;

            case 4099:
                AppUtils.showToast("退出成功");
                // When the home being left is the current home, its id is cleared both in memory
                // and in SharedPreferences before notify 6 is sent. The screen closes in either
                // case.
                if (TextUtils.equals(mItem.getHomeId(), HomeLogicUtil.HOME_ID)) {
                    HomeLogicUtil.HOME_ID = null;
                    SharedPreferencesUtil.saveHomeId(null);
                    InsideUpdate.sendNotify(6);
                }
                finish();
                break;
        }
    }

    /**
     * Builds the member grid from the homeMember JSON array, with unparseable or absent data
     * treated as an empty list. For relation 1 it keeps the first three members and appends an
     * invite cell, EquipmentModel(1). For any other relation it keeps the first four members and
     * adds no invite cell. Five members at relation 1 give members 0, 1 and 2 plus the invite
     * cell.
     */
    private void initDatas(String listData) {
        List<EquipmentModel> datas = JSON.parseArray(listData, EquipmentModel.class);
        if (datas == null) {
            datas = new ArrayList<>();
        }
        int i = 0;
        final List<EquipmentModel> newDatas = new ArrayList<>();
        if (mItem.getRelation() == 1) {
            // Both branches keep at most the first three members; the size check only chooses
            // between looping and copying everything.
            if (datas.size() >= 3) {
                for (EquipmentModel data : datas) {
                    if (i <= 2) {
                        newDatas.add(data);
                    }
                    i++;
                }
            } else {
                newDatas.addAll(datas);
            }
            newDatas.add(new EquipmentModel(1));
        } else {
            for (EquipmentModel data : datas) {
                if (i < 4) {
                    newDatas.add(data);
                }
                i++;
            }
        }

        CommonAdapter adapter = new CommonAdapter<EquipmentModel>(this, newDatas, R.layout.home_item_jiating_cy) {
            @Override
            public void convert(ViewHolder holder, EquipmentModel familyMember) {
                // Button type 1 marks the invite cell, which hides the member area and shows the
                // add icon with its label. Every other cell shows the member name and rounded
                // avatar, with user_default as fallback, plus the tv_create tag when that member's
                // relation is 1.
                if (familyMember.getButtonType() == 1) {
                    holder.getView(R.id.area_cy).setVisibility(View.GONE);
                    holder.getView(R.id.iv_add).setVisibility(View.VISIBLE);
                    holder.initText(R.id.tv_name, "邀请家人");
                } else {
                    holder.getView(R.id.area_cy).setVisibility(View.VISIBLE);
                    holder.getView(R.id.iv_add).setVisibility(View.GONE);
                    holder.initText(R.id.tv_name, familyMember.getUserName());
                    ImageUrlUtils.setImageRoundCorners(familyMember.getUserAvatarPath(), 30, R.mipmap.user_default, (ImageView) holder.getView(R.id.iv_userImg));

                    if (familyMember.getRelation() == 1) {
                        holder.getView(R.id.tv_create).setVisibility(View.VISIBLE);
                    } else {
                        holder.getView(R.id.tv_create).setVisibility(View.GONE);
                    }
                }

            }
        };
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position indexes newDatas, the same list given to the adapter, so the two
                // stay aligned. Only the invite cell reacts, by opening FamilyShareActivity for
                // this home.
                EquipmentModel data = newDatas.get(i);
                if (data.getButtonType() == 1) {
                    FamilyShareActivity.launch(mItem, FamilyDetailsActivity.this);
                }
            }
        });
    }


    /**
     * Reuses the app's generic dialog and fills in its title and buttons. The content text is
     * hidden, so only the question and the two buttons show.
     */
    private void showExit() {
        final Dialog dialog = AppUtils.getDialog(this);
        final Window window = dialog.getWindow();
        TextView tv_expose_hint_dialog = (TextView) window.findViewById(R.id.tv_expose_hint_dialog);
        final TextView tv_content = (TextView) window.findViewById(R.id.tv_content);
        final TextView but_expose_hint_cancel = (TextView) window.findViewById(R.id.but_expose_hint_cancel);
        final TextView but_expose_hint_confirm = (TextView) window.findViewById(R.id.but_expose_hint_confirm);
        tv_content.setGravity(Gravity.LEFT);
        but_expose_hint_cancel.setText("取消");
        tv_content.setVisibility(View.GONE);
        tv_expose_hint_dialog.setText("确定要退出家庭吗");
        but_expose_hint_confirm.setText("确定");
        but_expose_hint_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        but_expose_hint_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the loading dialog appears. The leave request's
                // 4099 success then clears the stored home if needed and closes this screen.
                dialog.dismiss();

                showLoadingDialog();
                postURL(4099, HomeUrl.FAMILY_EXIT,
                        "homeId", mItem.getHomeId(),
                        "userId", HomeLogicUtil.infoModel.getId());
            }
        });

        dialog.show();
    }

    @Override
    public void onFinish(int id) {
        super.onFinish(id);
        // Every finished request resets the rename flag, so a later 4097 that did not come from a
        // rename shows only the toast.
        mModifyName = false;
    }
}
