/*
 * Searches products by the name typed in the search box. The editor action sends request 4097 with
 * "productName". onSuccess builds a fresh CategoryModel adapter from each non-empty response.
 * Tapping a row opens GuideAddActivity with that category's id and name.
 */
package com.evvitia.android.app.equipment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.ui.ViewHolder;
import com.evvitia.android.app.common.utils.ButtionFastUtils;
import com.evvitia.android.app.common.utils.ImageUrlUtils;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.equipment.model.CategoryModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SerachEquipmentActivity extends BaseActivity {
    private EditText etSearch;
    private ListView listView;


    @Override
    public void setContentView() {
        setContentView(R.layout.equipment_aty_search);
    }

    @Override
    public void findViewById() {
        listView = getView(R.id.listView);

        etSearch = getView(R.id.et_search);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String keyWord = etSearch.getText().toString();
                // A blank keyword sends nothing. A request also requires
                // ButtionFastUtils.canNext() to return true.
                if (!TextUtils.isEmpty(keyWord) && ButtionFastUtils.canNext()) {
                    getDataByName(keyWord);
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after the search is sent.
                return false;
            }
        });
    }

    private void getDataByName(String name) {
        // The loading dialog is shown before posting, so it is up for the whole request.
        showLoadingDialog();
        postURL(4097, HomeUrl.EQUIPMENT_SEARCH,"productName",name);
    }

    @Override
    public void onSuccess(int requestCode, JSONObject jsonObject) {
        super.onSuccess(requestCode, jsonObject);
        switch (requestCode) {
            case 4097:
                JSONArray data = jsonObject.optJSONArray("data");
                if(data!=null&&data.length()>0){
                    // The parsed list is captured by both the adapter and the click listener, so
                    // positions always map to the rows of the latest response.
                    List<CategoryModel> list = JSON.parseArray(data.toString(), CategoryModel.class);
                    CommonAdapter adapter = new CommonAdapter<CategoryModel>(this, list, R.layout.equipment_item_search) {
                        @Override
                        public void convert(ViewHolder holder, CategoryModel item) {
                            ImageUrlUtils.setImageUrl( item.getImgPath(),(ImageView) holder.getView(R.id.iv_1),R.mipmap.img_def);
                            holder.initText(R.id.tv_1, item.getName());
                        }
                    };
                    // A new adapter is set on every successful search instead of updating the old
                    // one, so each result set fully replaces the previous one.
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Passes the tapped category's id and name, read from the same list
                            // the adapter displays.
                            GuideAddActivity.launch(SerachEquipmentActivity.this, list.get(position).getId(), list.get(position).getName());
                        }
                    });
                } else {
                    // Removing the adapter empties the list when the search returns no data. The
                    // old click listener stays attached, but there are no rows to tap.
                    listView.setAdapter(null);
                }
                break;
        }
    }


}
