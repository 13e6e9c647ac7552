/*
 * Shows a full-screen dialog pinned to the bottom of the screen that lists rooms in a grid, lets
 * the user highlight one, and hands that room to a listener when OK is pressed. getInstance stores
 * the context, starting index, title and list straight into fields. onActivityCreated then builds
 * the views through initView, and onStart stretches the window to the display size. Tapping a cell
 * writes its position into mSelectIndex and redraws the grid, so the highlight and the OK result
 * both read that same field.
 */
package com.evvitia.android.app.scene.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.widget.TextView;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.ui.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景房间选择
 */
public class PopShowTapSceneAddress extends DialogFragment {

    //确认与取消
    private Context mContext;
    private TextView mCancleBtn;
    private TextView mOkBtn;
    private String mTitle;
    /**
     * Receives the highlighted room on OK; it may stay null, and then OK only closes the dialog.
     */
    private OnOkClickLitener onokClickLitener;
    public void setOnOkClickLitener(OnOkClickLitener onokClickLitener) {
        this.onokClickLitener = onokClickLitener;
    }

    //传输来的参数
    private Integer mSelectIndex = 0;
    /**
     * Rows shown in the grid; mSelectIndex is a position in this list, so the list needs an entry
     * at that position when OK is pressed.
     */
    private List<PopShowSceneAddressModel> mList = new ArrayList<>();
    /**
     * Values are kept only in fields, not in fragment arguments, so a fragment the system
     * re-creates comes back with these fields at their defaults. The list is stored by reference,
     * not copied.
     */
    public static PopShowTapSceneAddress getInstance(Context mContext, Integer mSelectIndex, String title, List<PopShowSceneAddressModel> mList) {
        PopShowTapSceneAddress instance = new PopShowTapSceneAddress();
        instance.mContext = mContext;
        instance.mSelectIndex = mSelectIndex;
        instance.mTitle = title;
        instance.mList = mList;
        return instance;
    }

    //UI显示
    private GridView gvInfo;
    private CommonAdapter<PopShowSceneAddressModel> adapter;
    private View myView;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.fragment_dialog);
    }

    /**
     * Sets the dialog window to full screen and inflates the layout that initView later searches
     * by id.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //设置全屏
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        myView = inflater.inflate(R.layout.pop_show_tap_scene_address, container,false);
        return myView;
    }

    /**
     * A null context means this instance did not come from getInstance, for example after
     * re-creation, so the dialog closes instead of building views.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mContext == null) {
            dismiss();
            return;
        }
        initView();
    }

    /**
     * Sizes the window to the full display width and height and pins it to the bottom; this runs
     * after the views exist.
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
                // The dialog closes before the listener runs, and the listener gets the item at
                // the last highlighted position: after taps on cells 0 then 2, it receives
                // mList.get(2).
                dismiss();
                if(onokClickLitener != null){
                    onokClickLitener.onOkClick(mList.get(mSelectIndex));
                }
            }
        });

        adapter = new CommonAdapter<PopShowSceneAddressModel>((Activity) mContext,new ArrayList<>(), R.layout.pop_show_scene_address_item) {
            @Override
            public void convert(ViewHolder holder, PopShowSceneAddressModel item) {
                TextView tx = holder.getView(R.id.title_btn);
                tx.setText(item.getRoomName());
                // The cell whose position equals mSelectIndex gets the highlighted background and
                // white text, and every other cell gets the plain background and dark text; this
                // is checked again on each redraw.
                tx.setBackgroundResource(holder.getPosition()==mSelectIndex?R.drawable.round_38_38bcc1:R.drawable.round_38_e7ecf0);
                tx.setTextColor(Color.parseColor(holder.getPosition()==mSelectIndex?"#FFFFFF":"#1D1F24"));

                // The position is stored on the recycled cell view, so the click handler reads the
                // position the cell shows now.
                holder.getConvertView().setTag(holder.getPosition());
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSelectIndex = (Integer) v.getTag();
                        // Redrawing every cell moves the highlight from the old cell to the new
                        // one.
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        };
        gvInfo = myView.findViewById(R.id.gv_info);
        gvInfo.setAdapter(adapter);
        // Rows enter only here, after the adapter is attached to the grid, so the grid shows mList
        // in order.
        adapter.resetDatas(mList);
    }

    //类型
    public static class PopShowSceneAddressModel {
        //房间ID
        private String roomId;
        //名称
        private String roomName;
        //索引
        private Integer index;
        //数据
        private Object data;

        /**
         * The dialog reads only roomName from this model for display and returns the whole object
         * on OK; index, data and select are not read here.
         */
        private Boolean select = false;

        public String getRoomId() {
            return roomId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public String getRoomName() {
            return roomName;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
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
        void onOkClick(PopShowSceneAddressModel data);
    }

}
