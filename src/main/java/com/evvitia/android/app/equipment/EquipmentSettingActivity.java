/*
 * Settings screen for one device passed in the "item" extra: it shows the device name and lets the
 * user rename it, delete it, or open the brand, device, manual and network-setup pages. Requests
 * go through the base class's getURL and postURL with request codes, and onSuccess dispatches on
 * the same codes: 0x1003 reports whether a product manual exists, 0x1002 confirms a rename and
 * 0x1001 a delete. The confirm button is disabled before the rename post, and onFinish enables it
 * again after each request.
 */
package com.evvitia.android.app.equipment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.ButtionFastUtils;
import com.evvitia.android.app.common.utils.LogAppUtil;
import com.evvitia.android.app.config.BaseUrl;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.home.MainActivity;
import com.evvitia.android.app.home.WebviewActivity;
import com.evvitia.android.app.home.model.EquipmentModel;

import org.json.JSONObject;

public class EquipmentSettingActivity extends BaseActivity {

    /**
     * 编辑
     */
    private View area_modify;
    private EditText editText;
    private EquipmentModel mItem;
    /**
     * Delete confirmation dialog, built anew on each call to exit.
     */
    private Dialog dialog;

    public static void launch(Context context, EquipmentModel item) {
        Intent intent = new Intent(context, EquipmentSettingActivity.class);
        intent.putExtra("item", item);
        context.startActivity(intent);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.equipment_aty_setting);
    }

    @Override
    public void findViewById() {

        mItem = (EquipmentModel) getIntent().getSerializableExtra("item");
        // The name is shown both as the label and as the edit field's starting text, and the
        // cursor is moved to the end of that text further down.
        iniTextView(R.id.tv_name, mItem.getDeviceName());

        area_modify = getView(R.id.area_modify);
        area_modify.setVisibility(View.GONE);
        editText = getView(R.id.et_modify);
        //一进入来的时候 先预显示数据
        editText.setText(mItem.getDeviceName());

        // Delete is offered only when relation equals 1.
        if (mItem != null && mItem.getRelation() == 1) {
            getView(R.id.tv_del).setVisibility(View.VISIBLE);
        }

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Each edit toggles the clear button, strips special characters, and drops the last
            // character when getZijieSize reports more than 20. Because setText fires this watcher
            // again, the trim repeats one character per pass until the size is 20 or less, so a
            // pasted name that measures 23 is cut over several passes.
            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();

                if (str.length() > 0) {
                    getView(R.id.iv_close).setVisibility(View.VISIBLE);
                } else {
                    getView(R.id.iv_close).setVisibility(View.GONE);
                }

                if (AppUtils.checkTeShuZiFu(str)) {
                    LogAppUtil.Show("包含特殊字符");
                    str = AppUtils.removeTeshuzifu(str);
                    editText.setText(str);
                    editText.setSelection(editText.getText().toString().length());
                }
                if (AppUtils.getZijieSize(str) > 20) {
                    str = str.substring(0, str.length() - 1);
                    editText.setText(str);
                    editText.setSelection(editText.getText().toString().length());
                }
            }
        });
        editText.setSelection(editText.getText().toString().length());
        // Asks whether the product has a manual; the 0x1003 reply shows or hides the manual row.
        getURL(0x1003, HomeUrl.PRODUCT_DES, "productId", mItem.getProductId());
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.area_about_brand:
                Intent intent = new Intent(this, AboutBrandActivity.class);
                // Both about screens receive the model under its simple class name as the extra
                // key.
                intent.putExtra(mItem.getClass().getSimpleName(), mItem);
                startActivity(intent);
                break;
            case R.id.area_about_equipment:
                Intent intent1 = new Intent(this, AboutEquipmentActivity.class);
                intent1.putExtra(mItem.getClass().getSimpleName(), mItem);
                startActivity(intent1);
                break;
            case R.id.area_product_des://说明书
                WebviewActivity.launch(this, "产品说明书", BaseUrl.PRODUCT_URL + "?productId=" + mItem.getProductId());
                break;
            case R.id.area_name://修改名字
                area_modify.setVisibility(View.VISIBLE);
                break;
            case R.id.area_net://配置网络
                startActivity(new Intent(this, EquipmentNetActivity.class));
                break;
            case R.id.tv_cancel://取消修改
                area_modify.setVisibility(View.GONE);
                break;
            case R.id.tv_sure://确认修改
                // Rejects empty and one-character names. Otherwise the button is disabled, which
                // blocks a second post until onFinish enables it again.
                String name = editText.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    AppUtils.showToast("名字不能只为空格");
                    return;
                }
                if (name.length() < 2) {
                    AppUtils.showToast("请输入正确的昵称");
                    return;
                }
                view.setEnabled(false);
                showLoadingDialog();
                postURL(0x1002, HomeUrl.EQUIPMENT_MODIFY, "deviceId", mItem.getDeviceId(), "deviceName", name);
                break;
            case R.id.tv_del://删除设备
                // The confirmation dialog opens only when ButtionFastUtils.canNext returns true.
                if (ButtionFastUtils.canNext()) {
                    exit();
                }
                break;
            case R.id.iv_close:
                editText.setText(null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(int what, JSONObject resultData) {
        super.onSuccess(what, resultData);
        switch (what) {
            // On rename success the panel is hidden and the edited text becomes the name label.
            case 0x1002:
                area_modify.setVisibility(View.GONE);
                iniTextView(R.id.tv_name, editText.getText().toString());
                AppUtils.showToast("修改成功");
                break;
            // On delete success MainActivity is started.
            case 0x1001:
                startActivity(new Intent(this, MainActivity.class));
                break;
            case 0x1003:
                // A missing "data" value counts as false and hides the manual row.
                if (resultData.optBoolean("data")) {
                    getView(R.id.area_product_des).setVisibility(View.VISIBLE);
                } else {
                    getView(R.id.area_product_des).setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs after every request code, not only rename, and enables the confirm button again.
     */
    @Override
    public void onFinish(int requestCode) {
        super.onFinish(requestCode);
        getView(R.id.tv_sure).setEnabled(true);
    }

    /**
     * The view with the cancel id carries the confirm wording and posts the delete with the device
     * id; the view with the confirm id only dismisses the dialog.
     */
    private void exit() {
        dialog = AppUtils.getDialog(this);
        Window window = dialog.getWindow();
        TextView tv_dialogHint = (TextView) window.findViewById(R.id.tv_expose_hint_dialog);
        String content = "您确定要删除设备？";
        tv_dialogHint.setText(content);
        TextView but_cancel = (TextView) window.findViewById(R.id.but_expose_hint_cancel);
        but_cancel.setText("确定");

        TextView but_confim = (TextView) window.findViewById(R.id.but_expose_hint_confirm);
        but_confim.setText("取消");
        but_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showLoadingDialog();
                postURL(0x1001, HomeUrl.EQUIPMENT_DEL, "deviceId", mItem.getDeviceId());
            }
        });
        but_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
