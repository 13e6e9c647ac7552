/*
 * Pager adapter for the first-run guide: each page is inflated from one layout, and its images are
 * chosen by position. The page at position 2 swaps iv4 for a tappable iv3. Tapping it saves the
 * current version code under SplashActivity.agree_show_guide, opens MainActivity and finishes the
 * host activity.
 */
package com.evvitia.android.app.home.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.ImageUrlUtils;
import com.evvitia.android.app.common.utils.SharedPreferencesUtil;
import com.evvitia.android.app.home.MainActivity;
import com.evvitia.android.app.home.SplashActivity;

public class GuideAppAdapter extends PagerAdapter {


    /**
     * Page count given by the caller; only positions 0 to 2 get images, so any further page shows
     * the layout without them.
     */
    private int datas;
    private Activity mAty;

    public GuideAppAdapter(Activity aty, int num) {
        datas = num;
        mAty = aty;
    }

    @Override
    public int getCount() {
        return datas;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page object is the inflated view itself, so identity comparison is enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View v = View.inflate(mAty, R.layout.home_aty_guide_app_child, null);
        ImageView iv1 = (ImageView) v.findViewById(R.id.iv_1);
        ImageView iv2 = (ImageView) v.findViewById(R.id.iv_2);
        ImageView iv3 = (ImageView) v.findViewById(R.id.iv_3);
        ImageView iv4 = (ImageView) v.findViewById(R.id.iv_4);
        // Hidden by default so that only the last page exposes the button image.
        iv3.setVisibility(View.INVISIBLE);
        // The params are changed before the view is attached, so the new size applies at first
        // layout: full screen width with a 414:600 ratio, e.g. width 1080 gives 1080 * 600 / 414 =
        // 1565 after integer division.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv1.getLayoutParams();
        params.width = AppUtils.getScreenWidth(mAty);
        params.height = params.width * 600 / 414;
        switch (position) {
            case 0:
                ImageUrlUtils.setImageResource(iv1, R.mipmap.guide_1_1);
                ImageUrlUtils.setImageResource(iv2, R.mipmap.guide_1_2);
                ImageUrlUtils.setImageResource(iv4, R.mipmap.guide_1_3);
                break;
            case 1:
                ImageUrlUtils.setImageResource(iv1, R.mipmap.guide_2_1);
                ImageUrlUtils.setImageResource(iv2, R.mipmap.guide_2_2);
                ImageUrlUtils.setImageResource(iv4, R.mipmap.guide_2_3);
                break;
            case 2:
                ImageUrlUtils.setImageResource(iv1, R.mipmap.guide_3_1);
                ImageUrlUtils.setImageResource(iv2, R.mipmap.guide_3_2);
                iv3.setImageResource(R.mipmap.guide_3_3);
                iv3.setVisibility(View.VISIBLE);
                iv4.setVisibility(View.GONE);
                ImageUrlUtils.setImageResource(iv4, R.mipmap.guide_3_4);
                iv3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The version code is saved as a string under the splash key once the
                        // guide has been completed.
                        SharedPreferencesUtil.saveStringData(mAty, SplashActivity.agree_show_guide, String.valueOf(AppUtils.getVersionCode()));
                        mAty.startActivity(new Intent(mAty, MainActivity.class));
                        // Finishing removes the guide from the back stack, so pressing back in
                        // MainActivity does not return to it.
                        mAty.finish();
                    }
                });
                break;
        }
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view when the pager discards that position; it is inflated again if the
        // page comes back.
        container.removeView(((View) object));
    }

}
