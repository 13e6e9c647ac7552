package com.evvitia.android.app.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.CompressImage;
import com.evvitia.android.app.common.utils.ImageUrlUtils;
import com.evvitia.android.app.home.model.ImageInfo;

import java.util.ArrayList;
import java.util.List;

public class PhotoPickerAdapter extends BaseAdapter {

    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_IMAGE = 1;
    private Context context;
    private LayoutInflater mInflater;
    private List<ImageInfo> imageInfoList;
    /** 已选的图片 */
    private List<ImageInfo> selectImageInfoList;

    /** ISetSelectedImageCountListener :回调选中图片的数量 */
    private ISetSelectedImageCountListener listener;
    private boolean isShowCamera;
    /** maxCount:选择图片数量*/
    private int maxCount;
    /** netPicture:网络图片张数*/
    private int netPicture;
    /** 是否可以单选 */
    private boolean isSingle;

    private int width;
    private int type_photo = 0;
    private int from_type;
    public interface ISetSelectedImageCountListener {
        void setSelectedImageCount(int count);
    }

    public PhotoPickerAdapter(Context context, boolean isShowCamera, int maxCount ,int type_photo) {
        this.context = context;
        this.isShowCamera = isShowCamera;
        this.maxCount = maxCount;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        int screenWidth = AppUtils.getScreenWidth(context);
        width = (screenWidth - AppUtils.dip2px(context, 54)) / 4;

        imageInfoList = new ArrayList<>();
        selectImageInfoList = new ArrayList<>();
        this.type_photo = type_photo;
    }

    /** 是否显示照相机  */
    public void setShowCamera(boolean isShowCamera) {
        this.isShowCamera = isShowCamera;
    }

    public int getFrom_type() {
        return from_type;
    }

    /** 设置数据 */
    public void setData(List<ImageInfo> list) {
        selectImageInfoList.clear();

        if (list != null && list.size() > 0){
            imageInfoList = list;
        }else{
            imageInfoList.clear();
        }
        notifyDataSetChanged();
    }

    /**设置选中列表 */
    public void setSelectedList(List<ImageInfo> images) {
        if (selectImageInfoList.size() > 0){
            selectImageInfoList.clear();
        }
        if(images != null && images.size()>0){
            for (int i = 0; i < images.size(); i++) {
                for(int j = 0; j< imageInfoList.size(); j++){
                    ImageInfo imageInfo = imageInfoList.get(j);

                    if(imageInfo.getPath().equals(images.get(i).getPath())){
                        selectImageInfoList.add(imageInfo);
                        imageInfo.setSelectedIndex(images.get(i).getSelectedIndex());
                    }
                }
            }
        }

        resetSelectedIndex();

        notifyDataSetChanged();
    }

    /** 选择某张图片 */
    private void select(ImageInfo imageInfo) {
        if (selectImageInfoList.contains(imageInfo)) {
            selectImageInfoList.remove(imageInfo);
            resetSelectedIndex();
        } else {
            if (selectImageInfoList.size() >= maxCount) {
                return;
            }
            selectImageInfoList.add(imageInfo);
            imageInfo.setSelectedIndex(selectImageInfoList.size());
        }
        notifyDataSetChanged();
    }

    public List<ImageInfo> getSelectedList(){
        return selectImageInfoList;
    }

    /** 重置下标记index */
    private void resetSelectedIndex() {
        for (int i = 0; i < selectImageInfoList.size(); i++) {
            selectImageInfoList.get(i).setSelectedIndex(i + 1);
        }
    }

    @Override
    public int getCount() {
        return isShowCamera ? imageInfoList.size() + 1 : imageInfoList.size();
    }

    @Override
    public ImageInfo getItem(int position) {
        if (isShowCamera) {
            return position == 0 ? null : imageInfoList.get(position - 1);
        } else {
            return imageInfoList.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return (isShowCamera && position == 0) ? TYPE_CAMERA : TYPE_IMAGE;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
         int type = getItemViewType(i);
        if (TYPE_CAMERA == type) {
            view = mInflater.inflate(R.layout.item_photo_picker_camera, viewGroup, false);
            view.setTag(null);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (maxCount == selectImageInfoList.size()) {
                        AppUtils.showToast(context, "已经到达最大选择数量");
                    } else {
                        AppUtils.openCarmea((Activity) context);
                    }
                }
            });
        } else if (TYPE_IMAGE == type) {
            PhotoPickerViewHolder holder;
            if (view == null) {
                holder = new PhotoPickerViewHolder();
                view = mInflater.inflate(R.layout.item_photo_picker, viewGroup, false);
                holder.photoPickerIv = (ImageView) view.findViewById(R.id.photo_picker_iv);
                holder.maskView = view.findViewById(R.id.photo_picker_mask_view);
                holder.checkTv = (ImageView) view.findViewById(R.id.photo_picker_index_tv);
                view.setTag(holder);
                view.setLayoutParams(new AbsListView.LayoutParams(width, width));
            } else {
                holder = (PhotoPickerViewHolder) view.getTag();
            }
            showData(holder, getItem(i));
            final int finalI = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (maxCount == 1) {
                        ImageInfo photo = getItem(finalI);
                        if (photo != null && !TextUtils.isEmpty(photo.getPath())) {
                            boolean BGF = CompressImage.isPictureFile(photo.getPath());
                            if(!BGF) return;
                                select(photo);
                            listener.setSelectedImageCount(
                                    selectImageInfoList.size());
                        }
                    } else {

                        ImageInfo photo = getItem(i);
                        if (photo != null && !TextUtils.isEmpty(photo.getPath())) {
                            boolean BGF = CompressImage.isPictureFile(photo.getPath());
                            if(!BGF) return;
                            select(photo);
                            listener.setSelectedImageCount(
                                    selectImageInfoList.size());
                        }
                    }
                }
            });
        }
        return view;
    }

    /** 绑定数据 */
    private void showData(PhotoPickerViewHolder holder, ImageInfo imageInfo) {
        if (imageInfo == null) {
            return;
        }

        ImageUrlUtils.displayFromSDCard(imageInfo.getPath(), holder.photoPickerIv);
        holder.photoPickerIv.setContentDescription(imageInfo.getName());

        if (selectImageInfoList.contains(imageInfo)) {

            //主要是为了适配12张图片
            if (1 == imageInfo.getSelectedIndex()){
                holder.checkTv.setBackgroundResource(R.drawable.bbs_tribune_photo_one);
            }else if (2 == imageInfo.getSelectedIndex()){
                holder.checkTv.setBackgroundResource(R.drawable.bbs_tribune_photo_two);
            }else if (3 == imageInfo.getSelectedIndex()){
                holder.checkTv.setBackgroundResource(R.drawable.bbs_tribune_photo_three);
            }else if (4 == imageInfo.getSelectedIndex()){
                holder.checkTv.setBackgroundResource(R.drawable.bbs_tribune_photo_four);
            }else if (5 == imageInfo.getSelectedIndex()){
                holder.checkTv.setBackgroundResource(R.drawable.bbs_tribune_photo_five);
            }else if (6 == imageInfo.getSelectedIndex()){
                holder.checkTv.setBackgroundResource(R.drawable.bbs_tribune_photo_six);
            }else if (7 == imageInfo.getSelectedIndex()){
                holder.checkTv.setBackgroundResource(R.drawable.bbs_tribune_photo_seven);
            }else if (8 == imageInfo.getSelectedIndex()){
                holder.checkTv.setBackgroundResource(R.drawable.bbs_tribune_photo_eight);
            }else if (9 == imageInfo.getSelectedIndex()){
                holder.checkTv.setBackgroundResource(R.drawable.bbs_tribune_photo_nine);
            }else if (10 == imageInfo.getSelectedIndex()){
                holder.checkTv.setBackgroundResource(R.drawable.bbs_tribune_photo_10);
            }else if (11 == imageInfo.getSelectedIndex()){
                holder.checkTv.setBackgroundResource(R.drawable.bbs_tribune_photo_11);
            }else if (12 == imageInfo.getSelectedIndex()){
                holder.checkTv.setBackgroundResource(R.drawable.bbs_tribune_photo_12);
            }
            holder.maskView.setVisibility(View.GONE);

        } else {
            holder.checkTv.setBackgroundResource(R.drawable.bbs_tribune_photo_sec);
            if (selectImageInfoList.size() >= maxCount) {
                holder.maskView.setVisibility(View.VISIBLE);
            } else {
                holder.maskView.setVisibility(View.GONE);
            }
        }
    }


    public void setListener(ISetSelectedImageCountListener listener) {
        this.listener = listener;
    }


    public void setNetPicture(int netPicture) {
        this.netPicture = netPicture;
        maxCount = maxCount - netPicture;
    }

    class PhotoPickerViewHolder {
        private ImageView photoPickerIv;
        private View maskView;
        private ImageView checkTv;
    }

}
