/*
 * Feeds a ViewPager one card per CategoryModel, each with an image and a guide message. With two
 * or more items the page count is near-endless and positions wrap into the list, so swiping loops.
 * Pages are inflated on demand, and the view itself serves as the page key.
 */
package com.evvitia.android.app.equipment.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.ImageUrlUtils;
import com.evvitia.android.app.equipment.model.CategoryModel;

import java.util.List;

public class GuidePageAdapter extends PagerAdapter {
    private List<CategoryModel> datas;
    private Activity mAty;

    public GuidePageAdapter(Activity mAty, List<CategoryModel> datas) {
        this.datas = datas;
        this.mAty = mAty;
    }

    @Override
    public int getCount() {
        int count = 0;
        // Integer.MAX_VALUE lets the pager loop; zero or one item uses the real size, so an empty
        // list shows no pages.
        if (datas.size() > 1)
            count = Integer.MAX_VALUE;
        else
            count = datas.size();
        return count;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object object) {
        return arg0 == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Wraps the virtual position into the list, e.g. position 7 with 3 items gives index 1.
        position = position % datas.size();
        CategoryModel bean = datas.get(position);

        View viewTmp = View.inflate(mAty, R.layout.equipment_item_guide, null);
        ImageView iv_bg = viewTmp.findViewById(R.id.iv_bg);
        LinearLayout.LayoutParams params_iv_bg = (LinearLayout.LayoutParams) iv_bg.getLayoutParams();
        params_iv_bg.width = (AppUtils.getScreenWidth(mAty) - AppUtils.dip2px(32));
        // Height keeps a 382:215 ratio in integer math: a width of 984 px gives 984*215/382 = 553
        // px.
        params_iv_bg.height = params_iv_bg.width * 215 / 382;
        ImageUrlUtils.setImageUrl(bean.getImgPath(), iv_bg, R.mipmap.img_def_big);

        TextView tv_1 = viewTmp.findViewById(R.id.tv_1);

        tv_1.setText(bean.getGuideMsgCn());

        container.addView(viewTmp);

        return viewTmp;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);

    }

}
