/*
 * Shows a paged list of messages of one type, fetched from HomeUrl.MESSAGE, where pull-to-refresh
 * reloads page 1 and scrolling to the end loads the next page. setType has to be called before
 * initView, because initView picks the adapter and the item-click behaviour from mType at that
 * point, and every request also sends mType. Each postURL passes a request code, and onSuccess
 * branches on it: 4097 replaces the list, 4098 appends to it, and 4099 and 4100 mark the
 * invitation held in mSelectModel as refused or agreed. onFinish then ends the refresh indicator
 * and shows either the list or the empty view, depending on what the adapter holds.
 */
package com.evvitia.android.app.home.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseFragment;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.ui.ViewHolder;
import com.evvitia.android.app.common.utils.ButtionFastUtils;
import com.evvitia.android.app.common.widget.LoadMoreListView;
import com.evvitia.android.app.common.widget.RefreshLayout;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.home.adapter.MesageAdapter;
import com.evvitia.android.app.home.model.SystemMessageModel;
import com.evvitia.android.app.scene.SceneLogDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageFragment extends BaseFragment {
    private RefreshLayout refreshLayout;
    /**
     * 1-based page number sent as pageCurrent; getFirstData resets it and getNextData increments
     * it.
     */
    private int pageIndex = 1;
    private LoadMoreListView listView;
    private CommonAdapter<SystemMessageModel> adapter;
    private View area_no_data;
    /**
     * Compared as a string with TextUtils.equals in getAdaper and in the item click handler, so
     * any value other than "2" or "3" gets the default adapter.
     */
    private String mType = "1";//    1系统消息2家庭成员3场景联动执行日志

    /**
     * The adapter choice only picks this up if it is called before initView; later calls still
     * change the messageType sent by subsequent requests.
     */
    public void setType(String messageType) {
        this.mType = messageType;
    }

    @Override
    public void initView(View view) {
        refreshLayout = (RefreshLayout) getView(R.id.refresh_view);
        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getFirstData();
            }
        });
        listView = (LoadMoreListView) getView(R.id.listMoreView);
        area_no_data = getView(R.id.area_no_data);
        // The adapter is set on the list before the first request goes out, so onSuccess always
        // has a list to fill.
        adapter = getAdaper(mType);
        listView.setAdapter(adapter);
        getFirstData();
        listView.setLoadListener(new LoadMoreListView.ILoadListener() {
            @Override
            public void onLoad() {
                getNextData();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only type "3" rows open a detail screen, passing the tapped item's business tag;
                // taps in other types do nothing.
                if (TextUtils.equals(mType, "3")) {
                    SystemMessageModel model = (SystemMessageModel) adapter.getItem(i);
                    SceneLogDetailActivity.launch(model.getBusinessTag(), MessageFragment.this.getActivity());
                }
            }
        });

    }

    public void getFirstData() {
        // Resetting here makes a refresh after paging start over; for example, after two
        // load-mores pageIndex is 3, and a refresh sends pageCurrent 1 again.
        pageIndex = 1;
        postURL(4097, HomeUrl.MESSAGE, "pageCurrent", pageIndex + "", "pageSize", "20", "messageType", mType);
    }

    public void getNextData() {
        // Incremented before sending, so starting from 1 the first load-more asks for page 2 with
        // pageSize 20.
        pageIndex++;
        postURL(4098, HomeUrl.MESSAGE, "pageCurrent", pageIndex + "", "pageSize", "20", "messageType", mType);
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_fragment_msg;
    }


    @Override
    public void onSuccess(int requestCode, JSONObject response) {
        super.onSuccess(requestCode, response);
        switch (requestCode) {
            case 4097:
                // Records come from data.records, and a missing or empty array is shown as the
                // no-data state.
                JSONArray jsonArray = response.optJSONObject("data").optJSONArray("records");
                if (jsonArray != null && jsonArray.length() > 0) {
                    area_no_data.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    List<SystemMessageModel> datas = JSON.parseArray(jsonArray.toString(), SystemMessageModel.class);
                    // Clearing and refilling keeps the adapter's own list instance instead of
                    // replacing it, so notifyDataSetChanged sees the new items.
                    adapter.getmDatas().clear();
                    adapter.getmDatas().addAll(datas);
                    adapter.notifyDataSetChanged();
                    // Re-enables loading more, because an earlier empty next page may have called
                    // closeLoad.
                    listView.openLoadMore();
                } else {
                    area_no_data.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                break;
            case 4098:
                jsonArray = response.optJSONObject("data").optJSONArray("records");
                // A non-empty page is appended after the rows already shown, so the order follows
                // page order.
                if (jsonArray != null && jsonArray.length() > 0) {
                    List<SystemMessageModel> datas = JSON.parseArray(jsonArray.toString(), SystemMessageModel.class);
                    adapter.getmDatas().addAll(datas);
                    adapter.notifyDataSetChanged();
                    listView.loadCompleted();
                } else {
                    // An empty next page is treated as the end: loadCompleted stops the spinner,
                    // and closeLoad stops further onLoad calls until the next first-page load
                    // reopens it.
                    listView.loadCompleted();
                    listView.closeLoad();
                }
                break;
            case 4099:
                // Updates the tapped item in place; after the redraw, convert's status 3 case
                // hides the buttons and shows the refused label.
                mSelectModel.setMessageStatus(3);
                adapter.notifyDataSetChanged();
                break;
            case 4100:
                // Status 2 matches convert's agreed case, so the row switches from buttons to the
                // agreed label.
                mSelectModel.setMessageStatus(2);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onFinish(int requestCode) {
        super.onFinish(requestCode);
        // Runs for every request code here, so the visible state is recomputed from the adapter's
        // list; after an agree, a refuse or a next-page response, the empty view matches what is
        // actually held.
        refreshLayout.refreshComplete();
        if (adapter == null || adapter.getmDatas().size() == 0) {
            area_no_data.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            area_no_data.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Type "2" uses MesageAdapter, type "3" a plain row with time, title and content, and anything
     * else the same row plus invitation controls. Each adapter starts on a new empty list that
     * onSuccess fills.
     */
    private CommonAdapter<SystemMessageModel> getAdaper(String type) {
        if (TextUtils.equals(type, "2")) {
            return new MesageAdapter(getActivity(), new ArrayList<SystemMessageModel>());
        } else if (TextUtils.equals(type, "3")) {
            return new CommonAdapter<SystemMessageModel>(getActivity(), new ArrayList<SystemMessageModel>(), R.layout.home_item_msg_cj) {
                @Override
                public void convert(ViewHolder holder, SystemMessageModel model) {
                    holder.setText(R.id.tv_time, model.getCreateTime());
                    holder.initText(R.id.tv_1, model.getMessageTitle());
                    holder.initText(R.id.tv_2, model.getMessageContent());
                }
            };
        } else {
            return new CommonAdapter<SystemMessageModel>(getActivity(), new ArrayList<SystemMessageModel>(), R.layout.home_item_msg_cj) {
                @Override
                public void convert(ViewHolder holder, SystemMessageModel model) {
                    holder.setText(R.id.tv_time, model.getCreateTime());
                    holder.initText(R.id.tv_1, model.getMessageTitle());
                    holder.initText(R.id.tv_2, model.getMessageContent());
                    if (model.getMessageStatus() != 1) {
                        holder.getView(R.id.area_select).setVisibility(View.GONE);
                    }
                    // Every optional part is hidden first because a recycled row may still show
                    // buttons or a label from the item it displayed before; the switch below
                    // re-shows only what this item needs.
                    holder.getView(R.id.area_select).setVisibility(View.GONE);
                    holder.getView(R.id.tv_detail).setVisibility(View.GONE);
                    TextView tv = (TextView) holder.getView(R.id.tv_3);
                    tv.setVisibility(View.GONE);
                    // Only businessType 2 rows handle invitations: status 1 shows agree/refuse
                    // buttons, 2 the agreed label, 3 the refused label; other statuses keep
                    // everything hidden.
                    if (model.getBusinessType() == 2) {
                        switch (model.getMessageStatus()) {
                            case 1:
                                holder.getView(R.id.area_select).setVisibility(View.VISIBLE);
                                View v = holder.getView(R.id.tv_refuse);
                                // The model is stored as the button's tag so onClick can tell
                                // which item was tapped; the fragment itself is the listener.
                                v.setTag(model);
                                v.setOnClickListener(MessageFragment.this);
                                v = holder.getView(R.id.tv_agree);
                                v.setTag(model);
                                v.setOnClickListener(MessageFragment.this);
                                break;
                            case 2:
                                holder.getView(R.id.area_select).setVisibility(View.GONE);
                                tv.setText("您已同意邀请");
                                tv.setTextColor(getResources().getColor(R.color.app_color));
                                tv.setVisibility(View.VISIBLE);
                                break;
                            case 3:
                                holder.getView(R.id.area_select).setVisibility(View.GONE);
                                tv.setText("您已拒绝要求");
                                tv.setVisibility(View.VISIBLE);
                                tv.setTextColor(getResources().getColor(R.color.color_333333));
                                break;
                        }
                    } else {
                        holder.getView(R.id.area_select).setVisibility(View.GONE);
                    }

                }
            };
        }


    }

    /**
     * The item whose agree/refuse request was last sent; the 4099 or 4100 response updates it. A
     * second tap before that response arrives replaces it.
     */
    private SystemMessageModel mSelectModel;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_agree:
                // The request is only sent when ButtionFastUtils.canNext() returns true.
                if (ButtionFastUtils.canNext()) {
                    showLoadingDialog();
                    mSelectModel = (SystemMessageModel) v.getTag();
                    // operationValue "2" for agree matches the status 2 set when 4100 succeeds;
                    // homeId is the item's business tag.
                    postURL(4100, HomeUrl.FAMILY_ADD_CONTROL,
                            "homeId", mSelectModel.getBusinessTag(),
                            "operationValue", "2");
                }
                break;
            case R.id.tv_refuse:
                if (ButtionFastUtils.canNext()) {
                    showLoadingDialog();
                    mSelectModel = (SystemMessageModel) v.getTag();
                    // operationValue "3" for refuse matches the status 3 set when 4099 succeeds.
                    postURL(4099, HomeUrl.FAMILY_ADD_CONTROL,
                            "homeId", mSelectModel.getBusinessTag(),
                            "operationValue", "3");
                }

                break;
        }
    }
}
