/*
 * Deprecated network-setup screen that only inflates its layout and binds nothing; the settings
 * screen's network row still opens it.
 */
package com.evvitia.android.app.equipment;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;

@Deprecated
public class EquipmentNetActivity extends BaseActivity {
    @Override
    public void setContentView() {
        setContentView(R.layout.equipment_aty_net);
    }
    @Override
    public void findViewById() {
    }
}
