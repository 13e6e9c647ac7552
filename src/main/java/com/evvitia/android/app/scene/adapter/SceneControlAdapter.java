/*
 * Binds each SceneControlModel row of a scene editor list to a title and the current value, and
 * opens a picker when the row is tapped. convert takes the first input parameter (PROP/FUNC) or
 * output parameter (EVENT), stores it as the row view's tag, and fills the value from mActionDTO
 * when mSceneChildType is "a" or from mLaunchDTO when it is "e". It then appends a unit or paints
 * a colour swatch. A tap routes by parameter code to a list picker, a slider dialog or a colour
 * dialog. Each confirmation writes name, model type, model code and value back into the matching
 * DTO, refreshes the list and notifies the tap listener, so mSceneChildType and its DTO must be
 * set before rows are bound or tapped.
 */
package com.evvitia.android.app.scene.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.ui.ViewHolder;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.LogAppUtil;
import com.evvitia.android.app.scene.model.ParamJsonObjBean;
import com.evvitia.android.app.scene.model.SceneControlModel;
import com.evvitia.android.app.scene.model.SceneDetailModel;
import com.evvitia.android.app.scene.utils.PopShowPickerData;
import com.evvitia.android.app.scene.utils.PopShowTouchColor;
import com.evvitia.android.app.scene.utils.PopShowTouchLamp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SceneControlAdapter extends CommonAdapter<SceneControlModel> {
    /**
     * "a" selects action mode backed by mActionDTO and "e" selects monitor mode backed by
     * mLaunchDTO; with any other value no value is shown and a confirmed pick changes no DTO,
     * though the list is still refreshed and the listener still notified.
     */
    public String mSceneChildType = "";
    /**
     * Read in "a" mode to show the stored value and overwritten there on confirmation; it and its
     * getDeviceTpl() must be non-null by the time a pick is confirmed in that mode.
     */
    public SceneDetailModel.ActionDTO mActionDTO;
    public SceneDetailModel.LaunchDTO mLaunchDTO;

    /**
     * Optional; called with a null view after every confirmed pick, once the DTO has been updated.
     */
    private TapClickLitener tapClickLitener;

    public SceneControlAdapter(Activity context, List<SceneControlModel> datas) {
        super(context, datas, R.layout.scene_control_item);
    }

    @Override
    public void convert(ViewHolder holder, SceneControlModel item) {

        // Rows with no type are not bound at all.
        if (TextUtils.isEmpty(item.getType())) return;

        // PROP and FUNC rows use their first input parameter and EVENT rows their first output
        // parameter; an empty list or a first entry without a data type stops binding.
        ParamJsonObjBean.IntOutParamBean bean = null;
        if (item.getType().equals("PROP") || item.getType().equals("FUNC")) {
            if (item.getParamJsonObj().getIntParam() == null || item.getParamJsonObj().getIntParam().isEmpty())
                return;
            bean = item.getParamJsonObj().getIntParam().get(0);
            // The row type is copied onto the bean because the pickers read it back from the tag
            // to decide whether the value needs the FUNC wrapper.
            bean.setType(item.getType());
            if (bean.getDataType() == null) return;
        } else if (item.getType().equals("EVENT")) {
            if (item.getParamJsonObj().getOutParam() == null || item.getParamJsonObj().getOutParam().isEmpty())
                return;
            bean = item.getParamJsonObj().getOutParam().get(0);
            bean.setType(item.getType());
            if (bean.getDataType() == null) return;
        }
        // Code and name are copied too, so the click handlers can work from the tag alone.
        bean.setCode(item.getCode());
        bean.setParamName(item.getName());
        // The tag is the only link from the row view to its parameter; each show* method casts it
        // back.
        holder.getConvertView().setTag(bean);
        holder.getConvertView().setVisibility(View.VISIBLE);

        TextView titleTextView = holder.getView(R.id.title_text);
        titleTextView.setText(item.getName());

        // The divider is hidden only on the first row.
        holder.getView(R.id.lineView).setVisibility(holder.getPosition() != 0 ? View.VISIBLE : View.GONE);

        // Value text and swatch are reset first, so a row shows nothing unless the DTO's stored
        // model code matches this parameter.
        TextView valueTextView = holder.getView(R.id.value_text);
        valueTextView.setText("");
        View valueColorView = holder.getView(R.id.value_color);
        valueColorView.setVisibility(View.GONE);

        //赋初值
        String type = bean.getDataType();
        // In action mode the raw value is looked up in the template's value map under its model
        // code.
        if (mSceneChildType.equals("a")) { // 操作
            if ((type.equals("bool") || type.equals("enum")) && bean.getValueLenList() != null) {
                if (mActionDTO != null && mActionDTO.getDeviceTpl() != null && mActionDTO.getDeviceTpl().getModelCode() != null && mActionDTO.getDeviceTpl().getValueMap() != null
                        && !mActionDTO.getDeviceTpl().getValueMap().isEmpty() && mActionDTO.getDeviceTpl().getModelCode().equals(bean.getParamCode())) {
                    // Each valueLenList entry is read as a single-key map from raw value to label,
                    // e.g. an entry {"1":"On"} turns a stored "1" into the text "On"; only the
                    // first key of each entry is compared and the first match wins.
                    String launch_value = String.valueOf(mActionDTO.getDeviceTpl().getValueMap().get(mActionDTO.getDeviceTpl().getModelCode()));
                    if (!TextUtils.isEmpty(launch_value)) {
                        for (Map m : bean.getValueLenList()) {
                            if (m.keySet().toArray()[0].toString().equals(launch_value)) {
                                valueTextView.setText(m.get(launch_value).toString());
                                break;
                            }
                        }
                    }
                }
            } else if (type.equals("int") && bean.getValueRangeList() != null) {
                if (mActionDTO != null && mActionDTO.getDeviceTpl() != null && mActionDTO.getDeviceTpl().getModelCode() != null && mActionDTO.getDeviceTpl().getValueMap() != null
                        && !mActionDTO.getDeviceTpl().getValueMap().isEmpty() && mActionDTO.getDeviceTpl().getModelCode().equals(bean.getParamCode())) {
                    valueTextView.setText(String.valueOf(mActionDTO.getDeviceTpl().getValueMap().get(mActionDTO.getDeviceTpl().getModelCode())));
                }
            }
        } else if (mSceneChildType.equals("e")) { // 监测
            if ((type.equals("bool") || type.equals("enum")) && bean.getValueLenList() != null) {
                if (mLaunchDTO != null && mLaunchDTO.getDeviceTpl() != null && mLaunchDTO.getDeviceTpl().getModelCode() != null && mLaunchDTO.getDeviceTpl().getModelCode().equals(bean.getParamCode())) {
                    String launch_value = String.valueOf(mLaunchDTO.getDeviceTpl().getLaunchValue());
                    if (!TextUtils.isEmpty(launch_value)) {
                        for (Map m : bean.getValueLenList()) {
                            if (m.keySet().toArray()[0].toString().equals(launch_value)) {
                                valueTextView.setText(m.get(launch_value).toString());
                                break;
                            }
                        }
                    }
                }
            } else if (type.equals("int") && bean.getValueRangeList() != null) {
                if (mLaunchDTO != null && mLaunchDTO.getDeviceTpl() != null && mLaunchDTO.getDeviceTpl().getModelCode() != null && mLaunchDTO.getDeviceTpl().getModelCode().equals(bean.getParamCode())) {
                    valueTextView.setText(mLaunchDTO.getDeviceTpl().getLaunchValue());
                }
            }
        }

        // The handler is chosen by parameter code and set on every bind, replacing any earlier
        // listener: brightness and lightTemperature open the slider, colorRGB_int the colour
        // dialog, any other code the list picker.
        if (bean.getParamCode().equals("brightness") || bean.getParamCode().equals("lightTemperature")) {
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSectionSelect(view);
                }
            });
        } else if (bean.getParamCode().equals("colorRGB_int")) {
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showColorSelect(view);
                }
            });
        } else {
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showItemSelect(view);
                }
            });
        }

        // The unit is chosen by item code and appended only when the text is non-empty and lacks
        // it, e.g. a brightness of 50 shows "50%".
        if (item.getCode().equals("brightness") || item.getCode().equals("humidity")) {//亮度、湿度
            if (!TextUtils.isEmpty(valueTextView.getText()) && !valueTextView.getText().toString().endsWith("%"))
                valueTextView.setText(valueTextView.getText().toString() + "%");
        } else if (item.getCode().equals("lightTemperature")) {//色温
            if (!TextUtils.isEmpty(valueTextView.getText()) && !valueTextView.getText().toString().endsWith("k"))
                valueTextView.setText(valueTextView.getText().toString() + "k");
        } else if (item.getCode().equals("temperature")) {//温度
            if (!TextUtils.isEmpty(valueTextView.getText()) && !valueTextView.getText().toString().endsWith("°C"))
                valueTextView.setText(valueTextView.getText().toString() + "°C");
        } else if (item.getCode().equals("colorRGB_int")) {//色彩
            // For colour the stored decimal integer is turned into a colour string by
            // AppUtils.toHexEncoding and painted on the swatch; the number text is then cleared so
            // only the swatch shows.
            if (!TextUtils.isEmpty(valueTextView.getText())) {
                valueColorView.setVisibility(View.VISIBLE);
                GradientDrawable myGrad = (GradientDrawable) valueColorView.getBackground();
                myGrad.setColor(Color.parseColor(AppUtils.toHexEncoding(Integer.parseInt(valueTextView.getText().toString()))));
                valueTextView.setText(null);
            }
        }
    }

    /**
     * Builds the list of choices, opens PopShowPickerData with the shown text as default, and on
     * OK maps the chosen label back to the raw value stored in the DTO.
     */
    private void showItemSelect(View itemView) {
        ParamJsonObjBean.IntOutParamBean bean = (ParamJsonObjBean.IntOutParamBean) itemView.getTag();

        // The title is handed to the picker as the unit label.
        String title = "";
        if (bean.getParamCode().equals("brightness") || bean.getParamCode().equals("humidity")) {//亮度、湿度
            title = "%";
        } else if (bean.getParamCode().equals("lightTemperature")) {//色温
            title = "k";
        } else if (bean.getParamCode().equals("temperature")) {//温度
            title = "°C";
        } else if (bean.getParamCode().equals("colorRGB_int")) {//色彩
            title = "";
        }

        List<String> datalist = new ArrayList<>();
        String type = bean.getDataType();
        // bool/enum choices are the labels, taken from the first value of each non-empty entry.
        if ((type.equals("bool") || type.equals("enum")) && bean.getValueLenList() != null) {
            for (Map m : bean.getValueLenList()) {
                if (m == null || m.isEmpty()) continue;
                datalist.add(String.valueOf(m.values().toArray()[0]));
            }

        } else if (type.equals("int") && bean.getValueRangeList() != null) {
            // An int range must hold exactly three non-null entries read as start, end and step;
            // step "1" lists each integer, e.g. [0, 3, 1] gives 0, 1, 2, 3, and step "0.1" lists
            // one-decimal strings. Any other step leaves the list empty and ends at the "data
            // fetch failed" toast below.
            List<String> list = new ArrayList<>();
            for (Object obj : bean.getValueRangeList()) {
                if (obj == null) continue;
                list.add(String.valueOf(obj));
            }
            if (list.size() == 3) {
                if (list.get(2).equals("1")) {
                    int start = Integer.valueOf(list.get(0));
                    int end = Integer.valueOf(list.get(1));
                    for (int i = start; i <= end; i++) {
                        datalist.add(String.valueOf(i));
                    }
                } else if (list.get(2).equals("0.1")) {
                    float start = Float.valueOf(list.get(0));
                    float end = Float.valueOf(list.get(1));
                    for (float i = start; i <= end; i += 0.1) {
                        // Locale.US keeps "." as the decimal separator whatever the device locale.
                        datalist.add(String.format(Locale.US, "%.1f", i));
                    }
                }
            } else {
                AppUtils.showToast("数据异常");
                return;
            }
        }
        // Also reached for data types other than bool, enum and int, which add no choices.
        if (datalist.size() < 1) {
            AppUtils.showToast("数据获取失败");
            return;
        }

        TextView valueTextView = itemView.findViewById(R.id.value_text);
        // The default is the displayed text, unit suffix included.
        String defaultValue = valueTextView.getText().toString();
        PopShowPickerData pickerData = PopShowPickerData.getInstance(mContext, itemView, title, datalist, defaultValue, bean.getParamName());
        pickerData.setOnOkClickLitener(new PopShowPickerData.OnOkClickLitener() {
            @Override
            public void onOkClick(View view, Object value, String unit) {
                // In action mode the value becomes a JSON object keyed by parameter code, e.g.
                // {"paramCode":"1"}; a FUNC row with a code is nested once more, giving
                // {"code":{"paramCode":"1"}}.
                if (mSceneChildType.equals("a")) {
                    Map map = new HashMap();
                    if ((type.equals("bool") || type.equals("enum")) && bean.getValueLenList() != null) {
                        label:
                        for (Map m : bean.getValueLenList()) {
                            if (m == null || m.isEmpty()) continue;
                            // The chosen label is matched against each entry's first value and
                            // replaced by its key; if nothing matches, the map stays empty and
                            // "{}" is stored.
                            if (m.values().toArray()[0].equals(String.valueOf(value))) {
                                map.put(bean.getParamCode(), m.keySet().toArray()[0].toString());
                                break label;
                            }
                        }
                    } else if (type.equals("int") && bean.getValueRangeList() != null) {
                        map.put(bean.getParamCode(), String.valueOf(value));
                    }
                    if (bean.getType().equals("FUNC") && !TextUtils.isEmpty(bean.getCode())) {
                        Map fmap = new HashMap();
                        fmap.put(bean.getCode(), map);
                        map = fmap;
                    }

                    // The display name joins parameter name, chosen label and unit with a
                    // full-width colon.
                    mActionDTO.setActionName(bean.getParamName() + "：" + value + unit);
                    mActionDTO.getDeviceTpl().setModelType(bean.getType());
                    mActionDTO.getDeviceTpl().setModelCode(bean.getParamCode());
                    mActionDTO.getDeviceTpl().setValue(JSON.toJSONString(map));
                } else if (mSceneChildType.equals("e")) {
                    // In monitor mode the raw value is stored as a plain string rather than JSON,
                    // and stays empty when no label matches.
                    String launchValue = "";
                    if ((type.equals("bool") || type.equals("enum")) && bean.getValueLenList() != null) {
                        label:
                        for (Map m : bean.getValueLenList()) {
                            if (m == null || m.isEmpty()) continue;
                            if (m.values().toArray()[0].equals(String.valueOf(value))) {
                                launchValue = m.keySet().toArray()[0].toString();
                                break label;
                            }
                        }
                    } else if (type.equals("int") && bean.getValueRangeList() != null) {
                        launchValue = String.valueOf(value);
                    }
                    mLaunchDTO.setLaunchName(bean.getParamName() + "：" + value + unit);
                    mLaunchDTO.getDeviceTpl().setModelType(bean.getType());
                    mLaunchDTO.getDeviceTpl().setModelCode(bean.getParamCode());
                    mLaunchDTO.getDeviceTpl().setLaunchValue(launchValue);
                }
                // Refreshing makes convert re-read the updated DTO for every row.
                notifyDataSetChanged();
                if (tapClickLitener != null) {
                    tapClickLitener.tapClick(null);
                }
            }
        });
        pickerData.show(((FragmentActivity) mContext).getSupportFragmentManager(), "TAG");
    }

    /**
     * Opens the slider dialog for a range parameter, seeded with the currently shown value, and
     * writes the confirmed value back like the list picker does.
     */
    private void showSectionSelect(View itemView) {
        ParamJsonObjBean.IntOutParamBean bean = (ParamJsonObjBean.IntOutParamBean) itemView.getTag();

        int type = 0;
        String minValueTitle = "";

        if (bean.getParamCode().equals("brightness") || bean.getParamCode().equals("humidity")) {//亮度、湿度
            minValueTitle = "%";
            type = 0;
        } else if (bean.getParamCode().equals("lightTemperature")) {//色温
            minValueTitle = "k";
            type = 1;
        } else if (bean.getParamCode().equals("temperature")) {//温度
            minValueTitle = "°C";
            type = 0;
        }

        TextView valueTextView = itemView.findViewById(R.id.value_text);
        String defaultValue = valueTextView.getText().toString();
        // The "%" and "k" suffixes are stripped before parsing and empty text starts at "0".
        defaultValue = TextUtils.isEmpty(defaultValue) ? "0" : defaultValue.replace("%", "").replace("k", "");

        // The range must have exactly three non-null entries: min, max and a step passed on as
        // text.
        List<String> list = new ArrayList<>();
        for (Object obj : bean.getValueRangeList()) {
            if (obj == null) continue;
            list.add(String.valueOf(obj));
        }
        if (list.size() != 3) {
            AppUtils.showToast("数据异常");
            return;
        }

        Integer min = 0;
        Integer max = 100;
        Integer stepValue = 0;
        // Parsing runs in order and a failure keeps the defaults for the remaining fields, e.g. a
        // shown value of "12.5" keeps the parsed min and max but leaves the starting value at 0.
        try {
            min = Integer.valueOf(list.get(0));
            max = Integer.valueOf(list.get(1));
            stepValue = Integer.valueOf(defaultValue);
        } catch (Exception e) {
            LogAppUtil.Show("数据异常！");
        }

        PopShowTouchLamp popShowTouchLamp = PopShowTouchLamp.getInstance(mContext, type, String.valueOf(list.get(2)), minValueTitle, min, max, stepValue, bean.getParamName());
        popShowTouchLamp.setOnOkClickLitener(new PopShowTouchLamp.OnOkClickLitener() {
            @Override
            public void onOkClick(String value, String unit) {
                // Same JSON shape and FUNC nesting as the list picker, with the dialog's value
                // used as is.
                if (mSceneChildType.equals("a")) {
                    Map map = new HashMap();
                    map.put(bean.getParamCode(), value);
                    if (bean.getType().equals("FUNC") && !TextUtils.isEmpty(bean.getCode())) {
                        Map fmap = new HashMap();
                        fmap.put(bean.getCode(), map);
                        map = fmap;
                    }

                    mActionDTO.setActionName(bean.getParamName() + "：" + value + unit);
                    mActionDTO.getDeviceTpl().setModelType(bean.getType());
                    mActionDTO.getDeviceTpl().setModelCode(bean.getParamCode());
                    mActionDTO.getDeviceTpl().setValue(JSON.toJSONString(map));
                } else if (mSceneChildType.equals("e")) {

                    mLaunchDTO.setLaunchName(bean.getParamName() + "：" + value + unit);
                    mLaunchDTO.getDeviceTpl().setModelType(bean.getType());
                    mLaunchDTO.getDeviceTpl().setModelCode(bean.getParamCode());
                    // Monitor mode stores the raw value string.
                    mLaunchDTO.getDeviceTpl().setLaunchValue(value);
                }
                notifyDataSetChanged();
                if (tapClickLitener != null) {
                    tapClickLitener.tapClick(null);
                }
            }
        });
        popShowTouchLamp.show(((FragmentActivity) mContext).getSupportFragmentManager(), "TAG");
    }

    /**
     * Opens the colour dialog; the confirmed colour arrives as an Integer and is stored as its
     * decimal string, the same form convert parses to paint the swatch.
     */
    private void showColorSelect(View itemView) {
        ParamJsonObjBean.IntOutParamBean bean = (ParamJsonObjBean.IntOutParamBean) itemView.getTag();

        PopShowTouchColor popShowTouchColor = PopShowTouchColor.getInstance(mContext,0,bean.getParamName());
        popShowTouchColor.setOnOkClickLitener(new PopShowTouchColor.OnOkClickLitener() {
            @Override
            public void onOkClick(Integer value) {
                if (mSceneChildType.equals("a")) {
                    Map map = new HashMap();
                    map.put(bean.getParamCode(), String.valueOf(value));
                    if (bean.getType().equals("FUNC") && !TextUtils.isEmpty(bean.getCode())) {
                        Map fmap = new HashMap();
                        fmap.put(bean.getCode(), map);
                        map = fmap;
                    }

                    // The display name carries the number with no unit.
                    mActionDTO.setActionName(bean.getParamName() + "：" + value);
                    mActionDTO.getDeviceTpl().setModelType(bean.getType());
                    mActionDTO.getDeviceTpl().setModelCode(bean.getParamCode());
                    mActionDTO.getDeviceTpl().setValue(JSON.toJSONString(map));
                } else if (mSceneChildType.equals("e")) {

                    mLaunchDTO.setLaunchName(bean.getParamName() + "：" + value);
                    mLaunchDTO.getDeviceTpl().setModelType(bean.getType());
                    mLaunchDTO.getDeviceTpl().setModelCode(bean.getParamCode());
                    mLaunchDTO.getDeviceTpl().setLaunchValue(String.valueOf(value));
                }
                notifyDataSetChanged();
                if (tapClickLitener != null) {
                    tapClickLitener.tapClick(null);
                }
            }
        });
        popShowTouchColor.show(((FragmentActivity) mContext).getSupportFragmentManager(), "TAG");
    }

    /**
     * Callback fired after any confirmed pick, always with a null view.
     */
    public interface TapClickLitener {
        void tapClick(View view);
    }

    /**
     * Passing null stops the notifications.
     */
    public void setTapClickLitener(TapClickLitener tapClickLitener) {
        this.tapClickLitener = tapClickLitener;
    }

}
