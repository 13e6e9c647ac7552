/*
 * Binds settings groups to list rows, each with an optional group title and up to four option
 * slots found by tag in the row layout. Each slot shows one entry of the group's list, either as a
 * link with trailing text and an arrow or as an on/off switch image. Unused slots and their
 * divider lines are hidden. Tapping a filled slot passes its entry to the listener.
 */
package com.evvitia.android.app.equipment.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.ui.ViewHolder;
import com.evvitia.android.app.equipment.model.YSYPlaySetModel;

import java.util.List;

public class YSYPlaySetAdapter extends CommonAdapter<YSYPlaySetModel> {
    private TapClickLitener tapClickLitener;

    public void setTapClickLitener(TapClickLitener tapClickLitener) {
        this.tapClickLitener = tapClickLitener;
    }

    public YSYPlaySetAdapter(Activity context, List<YSYPlaySetModel> datas) {
        super(context, datas, R.layout.activity_ysy_play_set_item);
    }

    @Override
    public void convert(ViewHolder holder, YSYPlaySetModel item) {
        // Resets visibility on each bind, since the row view may be reused.
        holder.getConvertView().setVisibility(View.VISIBLE);
        TextView title_text = (TextView) holder.getView(R.id.title_text);
       // A null or empty title hides the header rather than leaving a blank line.
       if (TextUtils.isEmpty(item.getTitle())){
           title_text.setVisibility(View.GONE);
       }else {
           title_text.setVisibility(View.VISIBLE);
           title_text.setText(item.getTitle());
       }
        // Tags run from item_select_bg_0 to item_select_bg_3, and the loop stops at the first
        // missing slot, so a layout with fewer slots still works. With two entries, slots 0 and 1
        // are filled and slots 2 and 3 are hidden.
        for (int i = 0; i < 4; i++) {
            View view_bg = (View) holder.getConvertView().findViewWithTag("item_select_bg_" + i);
            View view_line = (View) holder.getConvertView().findViewWithTag("item_select_line_" + i);
            if (view_bg == null) {
                break;
            }
            // getSetDicList must be non-null here.
            if (i<item.getSetDicList().size()){
                view_bg.setVisibility(View.VISIBLE);
                if (view_line != null)
                    view_line.setVisibility(View.VISIBLE);
                YSYPlaySetModel.YSYPlaySetBean bean = item.getSetDicList().get(i);
                TextView text_name = (TextView) view_bg.findViewWithTag("item_select_text");
                text_name.setText(bean.getTitle());
                ImageView image_tag = (ImageView) view_bg.findViewWithTag("item_select_tag");
                TextView tagText = (TextView) view_bg.findViewWithTag("text_next");
                ImageView image_next = (ImageView) view_bg.findViewWithTag("image_next");
                // An isNext of "1" marks a link row; any other value, including null, shows the
                // switch.
                if (bean.getIsNext()!=null&&bean.getIsNext().equals("1")){
                    image_tag.setVisibility(View.GONE);
                    tagText.setVisibility(View.VISIBLE);
                    tagText.setText(bean.getNextText());
                    image_next.setVisibility(View.VISIBLE);
                }else {
                    image_tag.setVisibility(View.VISIBLE);
                    // Null or any value other than "1" shows the closed image.
                    if (bean.getIsOpen()==null||!bean.getIsOpen().equals("1")){
                        image_tag.setBackgroundResource(R.mipmap.tongzhi_close);
                    }else {
                        image_tag.setBackgroundResource(R.mipmap.tongzhi_open);
                    }
                    tagText.setVisibility(View.GONE);
                    image_next.setVisibility(View.GONE);
                }

                view_bg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tapClickLitener != null)
                            tapClickLitener.tapClick(v, bean);
                    }
                });
            }else {
                view_bg.setVisibility(View.GONE);
                if (view_line != null)
                    view_line.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Receives the tapped slot view and its entry.
     */
    public interface TapClickLitener {
        void tapClick(View view, YSYPlaySetModel.YSYPlaySetBean item);
    }
}
