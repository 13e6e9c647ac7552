/*
 * Displays the name, the id and a connection label for the equipment passed in the intent as a
 * serializable extra, keyed by EquipmentModel's simple class name.
 */
package com.evvitia.android.app.equipment;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.home.model.EquipmentModel;

/**
 * 关于
 */

public class AboutEquipmentActivity extends BaseActivity {
    private EquipmentModel mItem;


    @Override
    public void setContentView() {
        setContentView(R.layout.equipment_aty_about);
    }

    @Override
    public void findViewById() {
        mItem = (EquipmentModel) getIntent().getSerializableExtra(EquipmentModel.class.getSimpleName());

        iniTextView(R.id.tv_1, mItem.getDeviceName());
        iniTextView(R.id.tv_2, mItem.getDeviceId());
        // An online flag of 1 gives 在线, or 云端在线 when the net action mentions wifi. Any other flag
        // value gives 离线.
        if (mItem.getIsOnline() == 1) {
            if (mItem.getNetAction() != null && mItem.getNetAction().contains("wifi")) {
                iniTextView(R.id.tv_3, "云端在线");
            } else {
                iniTextView(R.id.tv_3, "在线");
            }

        } else {
            iniTextView(R.id.tv_3, "离线");
        }
    }

}
