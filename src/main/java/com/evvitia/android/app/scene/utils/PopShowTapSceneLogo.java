/*
 * Shows a full-screen dialog pinned to the bottom that lays scene icons out in a grid, marks one
 * as chosen, and returns the chosen icon's model to a listener on OK. getInstance fills the fields
 * directly, onActivityCreated builds the views once a list is present, and onStart sizes the
 * window. A tap on a cell stores its position in mSelectIndex and redraws, so the check mark and
 * the OK result both follow that field.
 */
package com.evvitia.android.app.scene.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.ui.ViewHolder;
import com.evvitia.android.app.common.utils.ImageUrlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景图标
 */
public class PopShowTapSceneLogo extends DialogFragment {

    //确认与取消
    private Context mContext;
    private TextView mCancleBtn;
    private TextView mOkBtn;
    private String mTitle;
    /**
     * Gets the chosen icon model on OK; when it is null, OK just closes the dialog.
     */
    private OnOkClickLitener onokClickLitener;
    public void setOnOkClickLitener(OnOkClickLitener onokClickLitener) {
        this.onokClickLitener = onokClickLitener;
    }

    //传输来的参数
    private Integer mSelectIndex = 0;
    /**
     * Stays null unless getInstance sets it, which is why onActivityCreated tests this field.
     */
    private List<PopShowSceneLogoModel> mList;
    /**
     * Arguments go into plain fields and the list is kept by reference, so a system re-creation
     * loses them all.
     */
    public static PopShowTapSceneLogo getInstance(Context mContext, Integer mSelectIndex, String title, List<PopShowSceneLogoModel> mList) {
        PopShowTapSceneLogo instance = new PopShowTapSceneLogo();
        instance.mContext = mContext;
        instance.mSelectIndex = mSelectIndex;
        instance.mTitle = title;
        instance.mList = mList;
        return instance;
    }

    //UI显示
    private GridView gvInfo;
    private CommonAdapter<PopShowSceneLogoModel> adapter;
    private View myView;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.fragment_dialog);
    }

    /**
     * Makes the dialog window full screen and inflates the icon layout that initView reads ids
     * from.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //设置全屏
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        myView = inflater.inflate(R.layout.pop_show_tap_scene_logo, container,false);
        return myView;
    }

    /**
     * Without a list there is nothing to show or return, so the dialog closes before any views are
     * bound.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mList == null) {
            dismiss();
            return;
        }
        initView();
    }

    /**
     * Runs each time the dialog starts: it stretches the window to the display size and anchors it
     * at the bottom.
     */
    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        Window window = getDialog().getWindow();
        window.setLayout(dm.widthPixels, dm.heightPixels);
        //设置dialog出现的位置
        window.setGravity(Gravity.BOTTOM);
    }

    private void initView(){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        TextView tvTitle = myView.findViewById(R.id.select_title);
        tvTitle.setText(mTitle);

        //取消
        mCancleBtn = myView.findViewById(R.id.select_cancel);
        //确定
        mOkBtn = myView.findViewById(R.id.select_submit);

        //取消
        mCancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //确定
        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes first, then passes the model at mSelectIndex; the index must lie inside
                // mList.
                dismiss();
                if(onokClickLitener != null){
                    onokClickLitener.onOkClick(mList.get(mSelectIndex));
                }
            }
        });

        gvInfo = myView.findViewById(R.id.gv_info);
        adapter = new CommonAdapter<PopShowSceneLogoModel>((Activity) mContext,new ArrayList<>(), R.layout.pop_show_scene_logo_item) {
            @Override
            public void convert(ViewHolder holder, PopShowSceneLogoModel item) {
                // Loads each icon from its imageUrl into iv_logo, passing a local logo resource
                // alongside the URL.
                ImageUrlUtils.setImageUrl(item.getImageUrl(),(ImageView) holder.getView(R.id.iv_logo),R.mipmap.scene_logo_1);

                // Only the cell at mSelectIndex shows the selection mark; the rest hide it with
                // GONE so it takes no space.
                holder.getView(R.id.iv_logo_select).setVisibility(holder.getPosition()==mSelectIndex?View.VISIBLE:View.GONE);

                // The cell's current position is kept as its tag, because recycled cells change
                // position and the click reads the tag.
                holder.getConvertView().setTag(holder.getPosition());
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSelectIndex = (Integer) v.getTag();
                        // Redrawing every cell moves the mark: with mSelectIndex going from 0 to
                        // 3, cell 0 hides its mark and cell 3 shows it.
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        };
        gvInfo.setAdapter(adapter);
        // The grid's rows come from this call; the adapter starts with an empty list.
        adapter.resetDatas(mList);
    }

    //类型
    public static class PopShowSceneLogoModel {
        //图片地址
        private String imageUrl;
        //索引
        private Integer index;
        //数据
        private Object data;

        /**
         * This model's index, data and select fields are not read by the dialog, which uses
         * imageUrl only.
         */
        private Boolean select = false;

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public Integer getIndex() {
            return index;
        }

        public void setIndex(Integer index) {
            this.index = index;
        }

        public Object getData() {
            return data;
        }

        public void setData(Object data) {
            this.data = data;
        }

        public Boolean getSelect() {
            return select;
        }

        public void setSelect(Boolean select) {
            this.select = select;
        }
    }

    //回调函数确认事件
    public interface OnOkClickLitener{
        void onOkClick(PopShowSceneLogoModel data);
    }

}
