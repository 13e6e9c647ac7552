/*
 * Full-screen viewer that pages through one or two images, or one drawable resource, in a
 * ViewPager of zoomable PhotoViews. The static launch overloads pack the images into a
 * selectedList extra together with a start position. The setContentView and findViewById overrides
 * set the layout, bind views through ButterKnife and then run init and setListener. Up to two
 * thumbnail views sit above the pager: tapping one jumps to its page, and each page change moves
 * the highlight and the n/total counter through updateView.
 */
package com.evvitia.android.app.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.ImageUrlUtils;
import com.evvitia.android.app.common.utils.LogAppUtil;
import com.evvitia.android.app.common.widget.HackyViewPager;
import com.evvitia.android.app.common.widget.LineImageValue;
import com.evvitia.android.app.home.model.ImageInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * 图片预览
 *
 */
public class PhotoPreviewActivity extends BaseActivity {

    @BindView(R.id.v_head_aty_top_back)
    LinearLayout vHeadAtyTopBack;
    @BindView(R.id.iv_aty_head_back)
    ImageView ivAtyHeadBack;
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.li_1)
    LineImageValue li1;
    @BindView(R.id.li_2)
    LineImageValue li2;
    /**
     * Looked up through getView in init instead of being bound by ButterKnife.
     */
    private TextView tvIndex;

    /**
     * 选项图片列表
     */
    private List<ImageInfo> selectedList;

    private PhotoPreviewAdapter photoPreviewAdapter;

    @BindView(R.id.preview_vp)
    protected HackyViewPager previewVp;

    /**
     * Two-image form: the second path is added only when it is non-empty, so the thumbnail row
     * shows one image or two.
     */
    public static void launch(Activity context, int postion, String uriPath, String uriPath1) {
        ArrayList<ImageInfo> selectedList = new ArrayList<>();
        ImageInfo imageInfo = new ImageInfo();
        imageInfo.setPath(uriPath);
        selectedList.add(imageInfo);
        if (!TextUtils.isEmpty(uriPath1)) {
            ImageInfo imageInfo1 = new ImageInfo();
            imageInfo1.setPath(uriPath1);
            selectedList.add(imageInfo1);
        }
        Intent intent = new Intent(context, PhotoPreviewActivity.class);
        intent.putExtra("position", postion);
        intent.putExtra("selectedList", selectedList);
        context.startActivity(intent);
    }

    /**
     * Drawable-resource form: marks the entry as native so the pager loads it by resource id and
     * not by path.
     */
    public static void launch(Context context, int postion, int uriPath) {
        ArrayList<ImageInfo> selectedList = new ArrayList<>();
        ImageInfo imageInfo = new ImageInfo();
        imageInfo.setMipmapIdImg(uriPath);
        imageInfo.setNativiePicture(true);
        selectedList.add(imageInfo);
        Intent intent = new Intent(context, PhotoPreviewActivity.class);
        intent.putExtra("position", postion);
        intent.putExtra("selectedList", selectedList);
        context.startActivity(intent);
    }

    /**
     * Single-path form that also forwards a hideDel flag as an extra.
     */
    public static void launch(Context context, int postion, String uriPath, boolean hideDel) {
        ArrayList<ImageInfo> selectedList = new ArrayList<>();
        ImageInfo imageInfo = new ImageInfo();
        imageInfo.setPath(uriPath);
        selectedList.add(imageInfo);
        Intent intent = new Intent(context, PhotoPreviewActivity.class);
        intent.putExtra("position", postion);
        intent.putExtra("selectedList", selectedList);
        intent.putExtra("hideDel", hideDel);
        context.startActivity(intent);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.ssp_aty_photo_preview);
        // Binding must follow setContentView so the annotated views exist in the inflated layout.
        ButterKnife.bind(this);
    }

    @Override
    public void findViewById() {
        init();
        setListener();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // Both the header container and the back label close the screen.
            case R.id.v_head_aty_top_back:
            case R.id.tv_back:
                finish();
                break;
            // Thumbnail taps move the pager, and onPageSelected then updates the highlight and
            // counter.
            case R.id.li_1:
                previewVp.setCurrentItem(0);
                break;
            case R.id.li_2:
                previewVp.setCurrentItem(1);
                break;
        }
    }

    private void setListener() {
        // Only onPageSelected is used; it refreshes the highlight and the counter.
        previewVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                updateView(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * Highlights the first thumbnail for page 0 and the second one for any other page, then shows
     * a one-based counter. For example, page 1 of two images shows 2/2.
     */
    private void updateView(int index) {

        if(index == 0){
            li1.setLineSqureVisibility(View.VISIBLE);
            li2.setLineSqureVisibility(View.GONE);
        }else{
            li2.setLineSqureVisibility(View.VISIBLE);
            li1.setLineSqureVisibility(View.GONE);
        }

        index = index+1;

        tvIndex.setText(AppUtils.textValueUpdate("#ffffff", "", index+"", "/"+selectedList.size()));
    }

    private void init() {
        selectedList = new ArrayList<>();
        // The list from the intent must hold at least one entry, since get(0) is read below
        // without a check.
        selectedList = (List<ImageInfo>) getIntent().getSerializableExtra("selectedList");
        tvIndex = (TextView) getView(R.id.tv_index);
        // Exactly two entries fill both thumbnails; any other count shows only the first and hides
        // the second.
        if(selectedList.size() == 2){
            li1.setSqureImageView(selectedList.get(0).getPath(),R.drawable.iv_default);
            li2.setSqureImageView(selectedList.get(1).getPath(),R.drawable.iv_default);
        }else{
            li1.setSqureImageView(selectedList.get(0).getPath(),R.drawable.iv_default);
            li2.setVisibility(View.GONE);
        }
        LogAppUtil.Show(getClass().getSimpleName()+"传进来的图片-："+selectedList.size());

        // Entries flagged as the add button are removed so the pager shows only real images.
        // Removing through the iterator avoids a ConcurrentModificationException.
        for (Iterator<ImageInfo> iterator = selectedList.iterator(); iterator.hasNext(); ){
            if (iterator.next().isAddButton()){
                //没有增加按钮这项
                iterator.remove();
            }
        }
        int position = getIntent().getIntExtra("position", 0);
        photoPreviewAdapter = new PhotoPreviewAdapter();
        previewVp.setAdapter(photoPreviewAdapter);
        previewVp.setCurrentItem(position);
        // Called directly because the page listener is not attached yet when setCurrentItem runs.
        updateView(position);
    }


    /**
     * Builds pages from selectedList on demand, and each page object is the PhotoView itself.
     */
    class PhotoPreviewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return selectedList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            //放大缩小
            PhotoView photoView = new PhotoView(container.getContext());
            ImageInfo imageInfo = selectedList.get(position);
            // Native entries load by resource id; all others load by path through ImageUrlUtils.
            if (imageInfo.isNativiePicture()) {
                photoView.setImageResource(imageInfo.getMipmapIdImg());
            } else {
                ImageUrlUtils.setPreviewPath(imageInfo.getPath(),photoView);
            }
            container.addView(photoView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity check is enough because instantiateItem returns the view it added.
            return view == object;
        }

        /**
         * Returning POSITION_NONE makes the pager recreate every page on notifyDataSetChanged.
         */
        @Override
        public int getItemPosition(Object object) {
            // item 的更新问题
            return POSITION_NONE;
        }


    }

}
