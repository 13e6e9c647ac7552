/*
 * Binds a list of devices, each row showing icon, name and room and holding a nested, collapsible
 * list of that device's model entries; tapping a row flips its expanded flag and redraws. Tapping
 * a nested entry first builds a fresh mActionDTO or mLaunchDTO from the device, chosen by
 * mSceneChildType. It then takes the entry's first parameter, stores it as the tapped view's tag,
 * and opens a slider, colour wheel or value picker for it. Each picker's OK callback fills the
 * value fields of that same DTO, redraws and calls the outer TapClickLitener with a null view, so
 * the host reads the public DTO fields after that call.
 */
package com.evvitia.android.app.scene.adapter;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.ui.ViewHolder;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.ImageUrlUtils;
import com.evvitia.android.app.common.utils.LogAppUtil;
import com.evvitia.android.app.common.widget.NoScrollListView;
import com.evvitia.android.app.scene.model.ParamJsonObjBean;
import com.evvitia.android.app.scene.model.SceneDetailModel;
import com.evvitia.android.app.scene.model.SceneEquipmentModel;
import com.evvitia.android.app.scene.utils.PopShowPickerData;
import com.evvitia.android.app.scene.utils.PopShowTouchColor;
import com.evvitia.android.app.scene.utils.PopShowTouchLamp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SceneSelectDeviceAdapter extends CommonAdapter<SceneEquipmentModel> {

    /**
     * Rebuilt on each nested tap when mSceneChildType is "a" and completed by a picker's OK
     * callback; it is public so the host can read it once tapClick fires.
     */
    public SceneDetailModel.ActionDTO mActionDTO;
    /**
     * Plays the same role as mActionDTO, but for mSceneChildType "e".
     */
    public SceneDetailModel.LaunchDTO mLaunchDTO;
    /**
     * Selects which DTO is built and filled; with any value other than "a" or "e" neither DTO is
     * touched, though pickers still open and the listener still fires.
     */
    public String mSceneChildType = "";

    /**
     * Called with a null view once a picker's value has been written into the current DTO.
     */
    public interface TapClickLitener {
        void tapClick(View view);
    }

    private TapClickLitener tapClickLitener;


    public SceneSelectDeviceAdapter(Activity context, List<SceneEquipmentModel> mDatas) {
        super(context, mDatas, R.layout.scene_select_device_item);

    }

    @Override
    public void convert(ViewHolder viewHolder, SceneEquipmentModel item) {
        ImageUrlUtils.setImageUrl(item.getDeviceIcon(),(ImageView) viewHolder.getView(R.id.iv_logo),R.mipmap.img_def);
        ((TextView) viewHolder.getView(R.id.tv_1)).setText(item.getDeviceName());
        ((TextView) viewHolder.getView(R.id.tv_2)).setText(item.getRoomName());
        NoScrollListView gv_equipment = ((NoScrollListView) viewHolder.getView(R.id.gv_equipment));
        // A new child adapter is made on every bind, so each row's listener closes over that row's
        // own item; it starts with no data and is filled by resetDatas below.
        SceneSelectDeviceChildAdapter sceneSelectDeviceChildAdapter= new SceneSelectDeviceChildAdapter(mContext,null);
        sceneSelectDeviceChildAdapter.setChildTapClickLitener((view, item1) -> {
            // The DTO is recreated before any of the checks below, so a tap that returns early
            // still replaces the previous DTO with one whose value fields are unset.
            if (mSceneChildType.equals("a")){
                mActionDTO = new SceneDetailModel.ActionDTO();
                mActionDTO.setType(2);
                mActionDTO.setSecond(0);
                mActionDTO.setDeviceTpl(new SceneDetailModel.ActionDTO.ActionDeviceTplDTO());
                mActionDTO.getDeviceTpl().setProductId(item.getProductId());
                mActionDTO.getDeviceTpl().setDeviceId(item.getDeviceId());
                mActionDTO.getDeviceTpl().setRoomName(item.getRoomName());
                mActionDTO.getDeviceTpl().setDeviceName(item.getDeviceName());
                mActionDTO.getDeviceTpl().setDeviceImg(item.getDeviceIcon());
            }else if (mSceneChildType.equals("e")){
                mLaunchDTO = new SceneDetailModel.LaunchDTO();
                mLaunchDTO.setSrc("device");
                mLaunchDTO.setDeviceTpl(new SceneDetailModel.LaunchDTO.LaunchDeviceTplDTO());
                mLaunchDTO.getDeviceTpl().setCondition("eq");
                mLaunchDTO.getDeviceTpl().setProductId(item.getProductId());
                mLaunchDTO.getDeviceTpl().setDeviceId(item.getDeviceId());
                mLaunchDTO.getDeviceTpl().setRoomName(item.getRoomName());
                mLaunchDTO.getDeviceTpl().setDeviceName(item.getDeviceName());
                mLaunchDTO.getDeviceTpl().setDeviceImg(item.getDeviceIcon());
            }
            ParamJsonObjBean.IntOutParamBean intOutParamBean = null;
            // PROP and FUNC entries use the first intParam and EVENT entries the first outParam; a
            // missing or empty list, or a null data type, ends the tap without opening a picker.
            if (item1.getType().equals("PROP") || item1.getType().equals("FUNC")) {
                if (item1.getParamJsonObj().getIntParam() == null || item1.getParamJsonObj().getIntParam().isEmpty()){
                    return;
                }
                intOutParamBean = item1.getParamJsonObj().getIntParam().get(0);
                // The entry's type is copied onto the parameter bean, as are its code and name
                // further down, so the pickers can read everything from the view's tag alone.
                intOutParamBean.setType(item1.getType());
                if (intOutParamBean.getDataType() == null){
                    return;
                }
            }else if(item1.getType().equals("EVENT")) {
                 if (item1.getParamJsonObj().getOutParam() == null || item1.getParamJsonObj().getOutParam().isEmpty()){
                     return;
                 }
                intOutParamBean = item1.getParamJsonObj().getOutParam().get(0);
                intOutParamBean.setType(item1.getType());
                if (intOutParamBean.getDataType() == null){
                    return;
                }
            }
            intOutParamBean.setCode(item1.getCode());
            intOutParamBean.setParamName(item1.getName());
            // Each show method reads the bean back from this tag, so the tag must be set before
            // any of them is called.
            view.setTag(intOutParamBean);
            // Routing goes by parameter code: brightness and lightTemperature get the slider,
            // colorRGB_int gets the colour wheel, and any other code gets the list picker.
            if (intOutParamBean.getParamCode().equals("brightness") || intOutParamBean.getParamCode().equals("lightTemperature")){
                showSectionSelect(view);//弹框滚动条
            }else if (intOutParamBean.getParamCode().equals("colorRGB_int")){
                showColorSelect(view);//弹框色盘
            }else{
                showItemSelect(view);//弹框选择
            }
        });
        gv_equipment.setAdapter(sceneSelectDeviceChildAdapter);
        // Data is set after the adapter is attached; the nested list's visibility follows the
        // item's tapShow flag.
        sceneSelectDeviceChildAdapter.resetDatas(item.getModelList());
        gv_equipment.setVisibility(item.getTapShow() ? View.VISIBLE : View.GONE);

        // Tapping the whole row flips tapShow and redraws every row, which runs convert again and
        // shows or hides the nested list.
        viewHolder.getConvertView().setOnClickListener(view -> {
            item.setTapShow(!item.getTapShow());
            notifyDataSetChanged();

        });

    }

    /**
     * @Note //全部状态多从选择弹框
     */
    private void showItemSelect(View view) {
        //选择
        ParamJsonObjBean.IntOutParamBean intOutParamBean = (ParamJsonObjBean.IntOutParamBean) view.getTag();
        // This unit suffix is shown in the picker and appended to the DTO's readable name; it
        // stays empty for any code not listed.
        String unit = "";
        //设置单位
        if (intOutParamBean.getParamCode().equals("brightness") || intOutParamBean.getParamCode().equals("humidity") ){
            unit = "%";
        }else if (intOutParamBean.getParamCode().equals("lightTemperature")){
            unit = "k";
        }else if (intOutParamBean.getParamCode().equals("temperature")){
            unit = "°C";
        }

        //数据集合
        List<String> valList = new ArrayList<>();


        String dataType = intOutParamBean.getDataType();
        // bool and enum labels come from valueLenList, where each map's first value is the label
        // listed; null or empty maps are skipped.
        if (dataType.equals("bool") || dataType.equals("enum")){
            //bool enum
            if (intOutParamBean.getValueLenList() != null){
                for (Map item : intOutParamBean.getValueLenList()) {
                    if (item == null || item.isEmpty()){
                        continue;
                    }
                    valList.add(String.valueOf(item.values().toArray()[0]));
                }
            }
        }else if (dataType.equals("int") ){
            // 其他
            if (intOutParamBean.getValueRangeList() != null){
                List<String> list = new ArrayList<>();
                // int values need exactly three non-null entries in valueRangeList, read as min,
                // max and step; any other count shows a toast and opens nothing.
                for (Object item : intOutParamBean.getValueRangeList()) {
                    if (item == null){
                        continue;
                    }
                    list.add(String.valueOf(item));
                }
                if (list.size() != 3){
                    AppUtils.showToast("数据异常");
                    return;
                }
                // Step "1" lists every integer, e.g. a range of 0, 5, 1 gives "0" through "5";
                // step "0.1" lists one-decimal strings from min such as "0.0", "0.1"; any other
                // step leaves the list empty.
                if (list.get(2).equals("1")){
                    for (int i = Integer.valueOf(list.get(0)); i <= Integer.valueOf(list.get(1)); i++) {
                        valList.add(String.valueOf(i));
                    }
                }else if (list.get(2).equals("0.1")){
                    for (float i = Float.valueOf(list.get(0)); i <= Float.valueOf(list.get(1)); i+=0.1) {
                        // Locale.US keeps the decimal separator a dot whatever the device locale
                        // is.
                        valList.add(String.format(Locale.US, "%.1f",i));
                    }
                }
            }
        }

        // The list is empty here for an unknown data type, a missing list or an unmatched step.
        if (valList.size() < 1){
            AppUtils.showToast("数据获取失败");
            return;
        }
        // The picker gets the values, the unit and the parameter name as its title; the OK
        // callback below writes into whichever DTO the preceding nested tap built.
        PopShowPickerData isPop = PopShowPickerData.getInstance(mContext, view, unit,
                valList,null,intOutParamBean.getParamName());

        isPop.setOnOkClickLitener(new PopShowPickerData.OnOkClickLitener() {
            @Override
            public void onOkClick(View view, Object val, String unit) {
                if (mSceneChildType.equals("a")){
                    //选择结果
                    Map<String, Object> valMap = new HashMap<>();

                    // The picked label is mapped back to its key: the first map whose first value
                    // equals the label supplies the stored value, e.g. a map {"1": "On"} with "On"
                    // picked stores "1" under the parameter code. If no map matches, valMap stays
                    // empty.
                    if ((dataType.equals("bool") || dataType.equals("enum")) && intOutParamBean.getValueLenList() != null) {
                        for (Map map : intOutParamBean.getValueLenList()) {
                            if (map == null || map.isEmpty()){
                                continue;
                            }
                            if (map.values().toArray()[0].equals(String.valueOf(val))){
                                valMap.put(intOutParamBean.getParamCode(),map.keySet().toArray()[0].toString());
                                break;
                            }
                        }
                    }else if(dataType.equals("int") && intOutParamBean.getValueRangeList() != null){
                        // For int values the picked value itself is stored as a string.
                        valMap.put(intOutParamBean.getParamCode(),String.valueOf(val));
                    }
                    // FUNC values with a non-empty code are nested one level, e.g. {p: "1"}
                    // becomes {f: {p: "1"}}, where f is the entry code and p the parameter code.
                    if (intOutParamBean.getType().equals("FUNC")){
                        if (!TextUtils.isEmpty(intOutParamBean.getCode())){
                            Map<String, Object> valMap1 = new HashMap<>();
                            valMap1.put(intOutParamBean.getCode(),valMap);
                    valMap = valMap1;
                }
                    }
                    // The readable name joins the parameter name, a full-width colon, the picked
                    // value and the unit, e.g. Level：50%.
                    mActionDTO.setActionName(intOutParamBean.getParamName()+"："+val+unit);
                    mActionDTO.getDeviceTpl().setModelType(intOutParamBean.getType());
                    mActionDTO.getDeviceTpl().setModelCode(intOutParamBean.getParamCode());
                    // The map is serialised with fastjson into the template's value string.
                    mActionDTO.getDeviceTpl().setValue(JSON.toJSONString(valMap));
                }else if (mSceneChildType.equals("e")) {
                    // Launch values are stored as a bare string, with no code map and no FUNC
                    // nesting; the value stays empty if no label matched.
                    String value= "";
                    if ((dataType.equals("bool") || dataType.equals("enum")) && intOutParamBean.getValueLenList() != null) {
                        for (Map map : intOutParamBean.getValueLenList()) {
                            if (map == null || map.isEmpty()) {
                                continue;
                            }
                            if (map.values().toArray()[0].equals(String.valueOf(val))) {
                                value = map.keySet().toArray()[0].toString();
                                break;
                            }
                        }
                    } else if (dataType.equals("int") && intOutParamBean.getValueRangeList() != null) {
                        value = String.valueOf(val);
                    }
                    mLaunchDTO.setLaunchName(intOutParamBean.getParamName()+"："+val+unit);
                    mLaunchDTO.getDeviceTpl().setModelType(intOutParamBean.getType());
                    mLaunchDTO.getDeviceTpl().setModelCode(intOutParamBean.getParamCode());
                    mLaunchDTO.getDeviceTpl().setLaunchValue(value);
                }
                // Redraw first, then tell the host that the DTO is ready.
                notifyDataSetChanged();
                if (tapClickLitener != null){
                    tapClickLitener.tapClick(null);
                }
            }
        });

        // mContext must be a FragmentActivity, or this cast throws.
        isPop.show(((FragmentActivity) mContext).getSupportFragmentManager(), "TAG");
    }

    /**
     * @Note //亮度滚动弹框
     */
    private void showSectionSelect(View view) {

        ParamJsonObjBean.IntOutParamBean intOutParamBean = (ParamJsonObjBean.IntOutParamBean) view.getTag();
        String unit = "";
        // The slider receives 1 for lightTemperature and 0 for every other code; the unit is
        // chosen from the same code list as in showItemSelect.
        Integer type = 0;
        if (intOutParamBean.getParamCode().equals("brightness") || intOutParamBean.getParamCode().equals("humidity") ){
            unit = "%";
        }else if (intOutParamBean.getParamCode().equals("lightTemperature")){
            type = 1;
            unit = "k";
        }else if (intOutParamBean.getParamCode().equals("temperature")){
            unit = "°C";
        }

        List<String> list = new ArrayList<>();
        // valueRangeList must be non-null here; as in showItemSelect, it needs exactly three
        // non-null entries (min, max, step).
        for (Object item : intOutParamBean.getValueRangeList()) {
            if (item == null){
                continue;
            }
            list.add(String.valueOf(item));
        }
        if (list.size() != 3){
            AppUtils.showToast("数据异常");
            return;
        }

        // If parsing fails, the catch only logs and keeps what was set before the failure, e.g.
        // min parsed and max left at 100; the step goes to the slider as its raw string.
        Integer min = 0 , max = 100 ;
        try {
            min = Integer.valueOf(list.get(0));
            max = Integer.valueOf(list.get(1));
        }catch (Exception e){
            LogAppUtil.Show("数据异常！");
        }


        PopShowTouchLamp isPop = PopShowTouchLamp.getInstance(mContext,type,String.valueOf(list.get(2)),unit,
                min,max,
                null,intOutParamBean.getParamName());
        isPop.setOnOkClickLitener(new PopShowTouchLamp.OnOkClickLitener() {
            @Override
            public void onOkClick(String val, String unit) {
                if (mSceneChildType.equals("a")){
                    //选择结果
                    Map<String, Object> valMap = new HashMap<>();
                    // The slider returns a string, which is stored directly under the parameter
                    // code and then nested for FUNC as in showItemSelect.
                    valMap.put(intOutParamBean.getParamCode(),val);
                    if (intOutParamBean.getType().equals("FUNC")){
                        if (!TextUtils.isEmpty(intOutParamBean.getCode())){
                            Map<String, Object> valMap1 = new HashMap<>();
                            valMap1.put(intOutParamBean.getCode(),valMap);
                    valMap = valMap1;
                }
                    }
                    mActionDTO.setActionName(intOutParamBean.getParamName()+"："+val+unit);
                    mActionDTO.getDeviceTpl().setModelType(intOutParamBean.getType());
                    mActionDTO.getDeviceTpl().setModelCode(intOutParamBean.getParamCode());
                    mActionDTO.getDeviceTpl().setValue(JSON.toJSONString(valMap));
                }else if (mSceneChildType.equals("e")) {
                    mLaunchDTO.setLaunchName(intOutParamBean.getParamName()+"："+val+unit);
                    mLaunchDTO.getDeviceTpl().setModelType(intOutParamBean.getType());
                    mLaunchDTO.getDeviceTpl().setModelCode(intOutParamBean.getParamCode());
                    mLaunchDTO.getDeviceTpl().setLaunchValue(val);
                }
                notifyDataSetChanged();
                if (tapClickLitener != null){
                    tapClickLitener.tapClick(null);
                }
            }
        });

        isPop.show(((FragmentActivity) mContext).getSupportFragmentManager(), "TAG");
    }

    /**
     * @Note //色盘
     */
    private void showColorSelect(View view) {
        ParamJsonObjBean.IntOutParamBean intOutParamBean = (ParamJsonObjBean.IntOutParamBean) view.getTag();
        // The colour wheel is opened with 0 as its second argument and the parameter name as its
        // title; it needs no range and no unit.
        PopShowTouchColor isPop = PopShowTouchColor.getInstance(mContext,0,
                intOutParamBean.getParamName());
        isPop.setOnOkClickLitener(new PopShowTouchColor.OnOkClickLitener() {
            @Override
            public void onOkClick(Integer val) {
                if (mSceneChildType.equals("a")){
                    //选择结果
                    Map<String, Object> valMap = new HashMap<>();
                    // The picked colour arrives as an Integer and is stored as its decimal string;
                    // the readable names built below carry no unit.
                    valMap.put(intOutParamBean.getParamCode(),String.valueOf(val));
                    if (intOutParamBean.getType().equals("FUNC")){
                        if (!TextUtils.isEmpty(intOutParamBean.getCode())){
                            Map<String, Object> valMap1 = new HashMap<>();
                            valMap1.put(intOutParamBean.getCode(),valMap);
                    valMap = valMap1;
                }
                    }
                    mActionDTO.setActionName(intOutParamBean.getParamName()+"："+val);
                    mActionDTO.getDeviceTpl().setModelType(intOutParamBean.getType());
                    mActionDTO.getDeviceTpl().setModelCode(intOutParamBean.getParamCode());
                    mActionDTO.getDeviceTpl().setValue(JSON.toJSONString(valMap));
                }else if (mSceneChildType.equals("e")) {
                    mLaunchDTO.setLaunchName(intOutParamBean.getParamName()+"："+val);
                    mLaunchDTO.getDeviceTpl().setModelType(intOutParamBean.getType());
                    mLaunchDTO.getDeviceTpl().setModelCode(intOutParamBean.getParamCode());
                    mLaunchDTO.getDeviceTpl().setLaunchValue(String.valueOf(val));
                }
                notifyDataSetChanged();
                if (tapClickLitener != null){
                    tapClickLitener.tapClick(null);
                }
            }
        });
        isPop.show(((FragmentActivity) mContext).getSupportFragmentManager(), "TAG");
    }


    /**
     * Only one listener is kept: setting it again replaces the previous one, and null turns the
     * callback off.
     */
    public void setTapClickLitener(TapClickLitener tapClickLitener) {
        this.tapClickLitener = tapClickLitener;
    }
}
