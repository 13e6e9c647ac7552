/*
 * Row holder for CommonAdapter. It inflates a row layout once, stores itself in the row view's tag
 * under a fixed key, and caches lookups of the row's child views by id. get either builds a new
 * holder or recovers the one tagged on a recycled view. The setters write text, colors, images,
 * backgrounds and visibility through the cache.
 */
package com.evvitia.android.app.common.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitia.android.app.common.utils.ImageUrlUtils;

/**
 * item 填充
 */
public class ViewHolder {
    /**
     * Key for the keyed tag. The constructor and get must use the same value, or recycled rows
     * cannot be matched to their holders.
     */
    private static int tem = 305420168;
    private SparseArray<View> mViews;
    private int mPosition;
    private View mConvertView;
    private Context mContext;

    private ViewHolder(Context context, ViewGroup parent, int layoutId,
                       int position) {
        this.mContext = context;
        this.mPosition = position;
        this.mViews = new SparseArray<View>();
        // Passes the parent so layout parameters apply, but does not attach the row, because
        // ListView adds the row itself.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent,
                false);
        // setTag
        mConvertView.setTag(tem, this);
    }

    public static ViewHolder get(Context context, View convertView,
                                 ViewGroup parent, int layoutId, int position) {
        // For a recycled view the position argument is ignored, and the holder keeps its old
        // position until setPostion is called.
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        return (ViewHolder) convertView.getTag(tem);
    }

    public View getConvertView() {
        return mConvertView;
    }

    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public <T extends View> T getView(int viewId, CommonAdapter.InitChangeView initview) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The callback runs on every call, for cached and newly found views alike.
        initview.initChangeView(view);
        return (T) view;
    }

    public TextView setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return view;
    }

    public EditText setEditText(int viewId, String text) {
        EditText view = getView(viewId);
        view.setText(text);
        return view;
    }

    public ViewHolder setText(int viewId, SpannableStringBuilder spannableStringBuilder) {
        TextView view = getView(viewId);
        view.setText(spannableStringBuilder);
        return this;
    }

    public TextView initText(int id, String text) {
        TextView tv = (TextView) getView(id);
        tv.setText(text);
        return tv;
    }

    public TextView initText(int id, String text, int colorid) {
        TextView tv = (TextView) getView(id);
        tv.setText(text);
        // colorid goes straight to setTextColor as a color value, whereas BaseActivity.iniTextView
        // resolves a resource id.
        tv.setTextColor(colorid);
        return tv;
    }

    /**
     * Sets the view's background rather than an ImageView's source, so it works on any view. resId
     * is a drawable resource.
     */
    public ViewHolder setImageResource(int viewId, int resId) {
        View view = getView(viewId);
        //当前的版本号不低于JELLY_BEAN
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(null);//加这句话的目的是为了把原来背景图片置为空值
            view.setBackgroundResource(resId);
        } else {
            view.setBackgroundDrawable(null);
            view.setBackgroundDrawable(mContext.getResources().getDrawable(resId));
        }

        return this;
    }


    /**
     * This overload sets the image source from a resource; the String overload below hands a URL
     * to ImageUrlUtils.
     */
    public ImageView setImageView(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return view;
    }

    public ImageView setImageView(int viewId, String url) {
        ImageView view = getView(viewId);
        ImageUrlUtils.setImageUrl(url, view);
        return view;
    }

    public ViewHolder setVisibility(int viewId, int bVisible) {
        View view = getView(viewId);
        view.setVisibility(bVisible);
        return this;
    }

    public ViewHolder setImageBitmap(int viewid, Bitmap btmap) {
        ImageView img = getView(viewid);
        img.setImageBitmap(btmap);
        return this;
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * CommonAdapter.getView calls this on each bind, so getPosition matches the row being shown.
     */
    public void setPostion(int postion) {
        this.mPosition = postion;
    }
}
