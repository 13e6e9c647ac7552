/*
 * Shows a brand's logo and description for the equipment passed in the launching intent.
 * findViewById reads the EquipmentModel extra and posts one request with its device, product and
 * vendor ids. onSuccess fills the image and text once the reply for that request arrives.
 */
package com.evvitia.android.app.equipment;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.utils.ImageUrlUtils;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.home.model.EquipmentModel;

import org.json.JSONObject;

/***
 * 关于品牌
 */

public class AboutBrandActivity extends BaseActivity {


    @Override
    public void setContentView() {
        setContentView(R.layout.equipment_aty_about_brand);
    }


    @Override
    public void findViewById() {
        EquipmentModel item = (EquipmentModel) getIntent().getSerializableExtra(EquipmentModel.class.getSimpleName());

        // Request code 4097 is the key onSuccess matches on. The ids come from the intent's model,
        // so this screen needs that extra to be present.
        postURL(4097, HomeUrl.ABOUT_BRAND, "deviceId", item.getDeviceId(), "productId", item.getProductId(), "vendorId", item.getVendorId());

    }

    @Override
    public void onSuccess(int reqestIndex, JSONObject object) {
        super.onSuccess(reqestIndex, object);
        if (reqestIndex == 4097) {
            JSONObject object1 = object.optJSONObject("data");
            // If the reply has no data object, the image and text keep their layout defaults.
            if (object1 != null) {
                String logo = object1.optString("logo");
                String description = object1.optString("description");

                ImageUrlUtils.setImageUrl(logo, getImageView(R.id.iv_1), R.mipmap.img_def);
                iniTextView(R.id.tv_content, description);

            }

        }
    }
}
