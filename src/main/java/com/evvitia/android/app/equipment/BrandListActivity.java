/*
 * Lets the user browse devices to add in two modes: by category or by brand. showIndex restyles
 * the two header tabs, swaps the visible area, and loads that mode's top-level list only the first
 * time. onSuccess dispatches on request codes 4097–4100. For each top-level list it builds the
 * left-hand list, requests the first entry's detail straight away, and wires clicks that reload
 * the right-hand detail. Detail items open GuideAddActivity with the chosen id and name; brands
 * show them directly, categories inside nested grids. currentPP and currentLX are shared between
 * click listeners and adapters to mark the selected row.
 */
package com.evvitia.android.app.equipment;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.ui.ViewHolder;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.ImageUrlUtils;
import com.evvitia.android.app.common.utils.LogAppUtil;
import com.evvitia.android.app.common.widget.NoSlidingGridView;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.equipment.model.CategoryModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrandListActivity extends BaseActivity {


    /**
     * Mode passed by launch: 0 shows categories, 1 shows brands.
     */
    private int mIndex;

    private ListView listPinpai, listLx, listLxDetail;
    private GridView listPinpaiDetail;

    /**
     * These adapters also act as loaded flags. They stay null until a non-empty top-level list
     * arrives, so a failed or empty load is retried on the next tab switch.
     */
    private CommonAdapter<CategoryModel> adapterPP, adapterLX;
    // 当前选中的品牌 / 品类位置
    private int currentPP, currentLX;


    /**
     * The position is stored under this class's simple name, which is the same key findViewById
     * reads back.
     */
    public static void launch(int position, Activity context) {
        Intent intent = new Intent(context, BrandListActivity.class);
        intent.putExtra(BrandListActivity.class.getSimpleName(), position);
        context.startActivity(intent);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.equipment_aty_brand_list);

        // Views are looked up here, after the layout is inflated, because findViewById runs later
        // and relies on them.
        listPinpaiDetail = (GridView) getView(R.id.listBrandDetail);
        listLx = (ListView) getView(R.id.listLX);
        listLxDetail = (ListView) getView(R.id.listLXDetail);
        listPinpai = (ListView) getView(R.id.listBrand);
    }


    @Override
    public void findViewById() {


        // The default -1 matches neither case in showIndex, so no area is toggled and no request
        // is made.
        mIndex = getIntent().getIntExtra(getClass().getSimpleName(), -1);

        showIndex(mIndex);

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_search:
                startActivity(new Intent(this, SerachEquipmentActivity.class));

                break;
            // Tapping a header tab switches the mode. Re-tapping the current tab only reapplies
            // its styling, because the loaded adapter stops a refetch.
            case R.id.tv_tjsb:
                showIndex(0);
                break;
            case R.id.tv_pptj:
                showIndex(1);
                break;
        }

    }


    //选择是智能家居还是品牌家居
    private void showIndex(int type) {
        // Both cases mirror each other. The active tab gets bold 18sp dark text and the other gets
        // plain 14sp lighter text, before the matching area is loaded.
        switch (type) {
            case 0://智能家居
                getTextView(R.id.tv_tjsb).getPaint().setFakeBoldText(true);
                getTextView(R.id.tv_tjsb).setTextColor(getResources().getColor(R.color.color_333333));
                getTextView(R.id.tv_tjsb).setTextSize(18);
                getTextView(R.id.tv_pptj).getPaint().setFakeBoldText(false);
                getTextView(R.id.tv_pptj).setTextColor(getResources().getColor(R.color.color_666666));
                getTextView(R.id.tv_pptj).setTextSize(14);
                getLeixing();
                break;
            case 1://按品牌
                getTextView(R.id.tv_pptj).getPaint().setFakeBoldText(true);
                getTextView(R.id.tv_pptj).setTextColor(getResources().getColor(R.color.color_333333));
                getTextView(R.id.tv_pptj).setTextSize(18);
                getTextView(R.id.tv_tjsb).getPaint().setFakeBoldText(false);
                getTextView(R.id.tv_tjsb).setTextColor(getResources().getColor(R.color.color_666666));
                getTextView(R.id.tv_tjsb).setTextSize(14);
                getPinpai();
                break;
        }
    }


    private void getPinpai() {
        getView(R.id.area_pinpai).setVisibility(View.VISIBLE);
        getView(R.id.area_leixing).setVisibility(View.GONE);
        // The fetch happens only while no brand adapter exists. Later switches just toggle which
        // area is visible.
        if (adapterPP == null) {
            showLoadingDialog();
            postURL(4097, HomeUrl.PINLPAI_PARENT);
        }


    }


    private void getPinpaiList(CategoryModel item) {
        // Code 4098 returns the products under one brand, which are shown in the brand grid.
        postURL(4098, HomeUrl.PINLPAI_LIST, "brandId", item.getId());
    }

    private void getLeixing() {
        getView(R.id.area_pinpai).setVisibility(View.GONE);
        getView(R.id.area_leixing).setVisibility(View.VISIBLE);
        if (adapterLX == null) {
            showLoadingDialog();
            postURL(4099, HomeUrl.PINLEI_PARENT);
        }


    }

    private void getLeixingList(CategoryModel item) {
        // This uses the same URL as the top-level category request. The pid parameter asks for the
        // children of one category, and the reply is routed to code 4100.
        postURL(4100, HomeUrl.PINLEI_PARENT, "pid", item.getId());
    }

    @Override
    public void onSuccess(int reqestIndex, JSONObject object) {
        super.onSuccess(reqestIndex, object);
        switch (reqestIndex) {
            case 4097://品牌大类
                JSONArray dataList = object.optJSONArray("data");
                // A missing or empty array leaves adapterPP null and builds no list.
                if (dataList != null && dataList.length() > 0) {
                    final List<CategoryModel> datas = JSON.parseArray(dataList.toString(), CategoryModel.class);

                    adapterPP = new CommonAdapter<CategoryModel>(this, datas,
                            R.layout.item_text_img) {

                        @Override
                        public void convert(ViewHolder holder, CategoryModel item) {


                            TextView tv1 = holder.initText(R.id.tv_item, item.getName());
                            tv1.setGravity(Gravity.CENTER_VERTICAL);
                            tv1.setTextSize(14);
                            tv1.setPadding(0, 20, 0, 20);
                            // currentPP starts at 0, so the first brand is highlighted, matching
                            // the automatic request for datas.get(0) just below.
                            if (currentPP == holder.getPosition()) {
                                tv1.setTextColor(getResources().getColor(R.color.color_333333));

                                holder.getView(R.id.iv_left).setVisibility(View.VISIBLE);
                                tv1.getPaint().setFakeBoldText(true);
                            } else {
                                tv1.setTextColor(getResources().getColor(R.color.color_666666));
                                holder.getView(R.id.iv_left).setVisibility(View.INVISIBLE);
                                tv1.getPaint().setFakeBoldText(false);
                            }
                        }
                    };
                    listPinpai.setAdapter(adapterPP);
                    // The first brand's products are loaded without waiting for a click.
                    getPinpaiList(datas.get(0));
                    listPinpai.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Clicking the row that is already selected does nothing. Otherwise
                            // the grid is hidden until the 4098 reply for the new brand makes it
                            // visible again, so an empty reply leaves it hidden.
                            if (currentPP != position) {
                                currentPP = position;
                                listPinpaiDetail.setVisibility(View.GONE);
                                getPinpaiList(datas.get(currentPP));
                                // Redrawing the list moves the highlight and side marker to the
                                // new currentPP.
                                adapterPP.notifyDataSetChanged();
                            }
                        }
                    });
                }

                break;
            case 4098://获取品牌下的详情
                JSONArray dataList1 = object.optJSONArray("data");
                if (dataList1 != null && dataList1.length() > 0) {
                    final List<CategoryModel> datas = JSON.parseArray(dataList1.toString(), CategoryModel.class);

                    CommonAdapter adapter = new CommonAdapter<CategoryModel>(this, datas,
                            R.layout.home_item_equipment_scan) {

                        @Override
                        public void convert(ViewHolder holder, CategoryModel item) {
                            // The item background is cleared so the grid cells show no frame.
                            holder.getView(R.id.area_add).setBackground(null);
                            ImageUrlUtils.setImageUrl(item.getImgPath(), (ImageView) holder.getView(R.id.iv_1), R.mipmap.img_def);
                            TextView tv1 = (TextView) holder.initText(R.id.tv_1, item.getName());
                            tv1.setTextSize(10);
                            tv1.setSingleLine(false);
                            // Names may wrap to two lines at 10sp instead of being cut to one.
                            tv1.setMaxLines(2);
                        }
                    };
                    listPinpaiDetail.setVisibility(View.VISIBLE);
                    listPinpaiDetail.setAdapter(adapter);


                    listPinpaiDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // The clicked position indexes the same list the adapter was built
                            // from.
                            CategoryModel item = datas.get(i);
                            LogAppUtil.ShowE("品牌界面：：" + item.toString());
                            GuideAddActivity.launch(BrandListActivity.this, item.getId(), item.getName());
                        }
                    });


                }
                break;
            case 4099://获取品类
                JSONArray dataList3 = object.optJSONArray("data");
                // Works like the brand case, but for categories: the adapter is kept in adapterLX
                // and the first category's children are requested at once.
                if (dataList3 != null && dataList3.length() > 0) {
                    final List<CategoryModel> datas = JSON.parseArray(dataList3.toString(), CategoryModel.class);
                    adapterLX = new CommonAdapter<CategoryModel>(this, datas,
                            R.layout.item_text_img) {

                        @Override
                        public void convert(ViewHolder holder, CategoryModel item) {


                            TextView tv1 = (TextView) holder.initText(R.id.tv_item, item.getName());
                            tv1.setGravity(Gravity.CENTER_VERTICAL);
                            tv1.setTextSize(14);
                            // This colour is overwritten by either branch below. The selected row
                            // is dark, and the others use the lighter grey.
                            tv1.setTextColor(getResources().getColor(R.color.color_333333));
                            tv1.setPadding(0, 20, 0, 20);
                            if (currentLX == holder.getPosition()) {
                                tv1.getPaint().setFakeBoldText(true);
                                tv1.setTextColor(getResources().getColor(R.color.color_333333));
                                holder.getView(R.id.iv_left).setVisibility(View.VISIBLE);
                            } else {
                                tv1.getPaint().setFakeBoldText(false);
                                tv1.setTextColor(getResources().getColor(R.color.color_666666));
                                holder.getView(R.id.iv_left).setVisibility(View.INVISIBLE);
                            }
                        }
                    };
                    listLx.setAdapter(adapterLX);
                    getLeixingList(datas.get(0));
                    listLx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // As with brands, a click on the current row is ignored. A new
                            // selection redraws the highlight and hides the detail list until its
                            // reply arrives.
                            if (currentLX != position) {
                                currentLX = position;
                                adapterLX.notifyDataSetChanged();
                                listLxDetail.setVisibility(View.GONE);
                                getLeixingList(datas.get(currentLX));
                            }
                        }
                    });
                }
                break;
            case 4100://品类详情
                JSONArray dataList4 = object.optJSONArray("data");
                // Unlike the brand grid, an empty reply here explicitly hides the detail list.
                if (dataList4 != null && dataList4.length() > 0) {
                    listLxDetail.setVisibility(View.VISIBLE);
                    final List<CategoryModel> datas = JSON.parseArray(dataList4.toString(), CategoryModel.class);
                    // Each row is one sub-category group: a bold title indented by 16dp, and a
                    // three-column grid of its own children.
                    CommonAdapter adapter = new CommonAdapter<CategoryModel>(this, datas, R.layout.home_item_roome_list) {
                        @Override
                        public void convert(ViewHolder holder, CategoryModel item) {

                            TextView tv = holder.initText(R.id.tv_title, item.getName());
                            tv.setTextColor(getResources().getColor(R.color.color_333333));
                            tv.setTextSize(14);
                            tv.getPaint().setFakeBoldText(true);
                            tv.setPadding(AppUtils.dip2px(16), 0, 0, 0);


                            NoSlidingGridView sgridView = (NoSlidingGridView) holder.getView(R.id.sg_room);
                            sgridView.setNumColumns(3);

                            // Groups without children show only their title, with the grid hidden.
                            if (item.getChildData() != null && item.getChildData().size() > 0) {

                                setPinLeiItem(sgridView, item.getChildData());
                                sgridView.setVisibility(View.VISIBLE);
                            } else {
                                sgridView.setVisibility(View.GONE);
                            }
                        }
                    };
                    listLxDetail.setAdapter(adapter);
                } else {
                    listLxDetail.setVisibility(View.GONE);

                }
                break;
        }

    }

    /**
     * Fills a nested category grid with child items and opens GuideAddActivity with the tapped
     * child's id and name.
     */
    private void setPinLeiItem(NoSlidingGridView sgridView, final List<CategoryModel> datas) {

        CommonAdapter adapter = new CommonAdapter<CategoryModel>(this, datas, R.layout.home_item_equipment_scan) {
            @Override
            public void convert(ViewHolder holder, CategoryModel item) {
                // A null entry keeps its cell in the grid but hides its view, so the positions of
                // the later items are unchanged.
                if (item != null) {

                    View view = holder.getView(R.id.area_add);
                    view.setPadding(0, 0, 0, 0);
                    AppUtils.setRelayoutParams(view, 0, 100);
                    // Cells are reused, so a cell hidden for a null entry must be made visible
                    // again here.
                    holder.getConvertView().setVisibility(View.VISIBLE);
                    holder.getView(R.id.area_add).setBackground(null);
                    ImageUrlUtils.setImageUrl(item.getImgPath(), (ImageView) holder.getView(R.id.iv_1), R.mipmap.img_def);
                    TextView tv1 = (TextView) holder.initText(R.id.tv_1, item.getName());
                    tv1.setTextSize(10);
                    tv1.setSingleLine(false);
                    tv1.setMaxLines(2);
                } else {
                    holder.getConvertView().setVisibility(View.GONE);
                }

            }
        };
        sgridView.setAdapter(adapter);

        sgridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                CategoryModel item = datas.get(i);
                GuideAddActivity.launch(BrandListActivity.this, item.getId(), item.getName());
            }
        });
    }
}
