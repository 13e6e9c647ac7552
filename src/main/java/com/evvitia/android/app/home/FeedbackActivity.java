/*
 * Collects feedback text, an optional contact, a type picked from four text options and up to mAx
 * pictures, then uploads the pictures and posts the form. The grid's adapter list holds the picked
 * ImageInfo entries plus a trailing add-button entry while below the limit; updateView and
 * updateAdapter rebuild it after camera (102) or album (103) results. On submit each picture goes
 * through OssUtils.sendPicture, whose callbacks update shared counters and a comma-joined URL
 * string under the activity's lock. sendData then polls until every upload succeeded, one failed
 * or the retry limit is hit, and posts with request code 4097. onFinish re-enables the submit
 * button; onSuccess shows a toast and closes the screen.
 */
package com.evvitia.android.app.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.listener.CallBackDiy;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.ui.CommonAdapter;
import com.evvitia.android.app.common.ui.ViewHolder;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.CompressImage;
import com.evvitia.android.app.common.utils.ImageUrlUtils;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.home.model.ImageInfo;
import com.evvitia.android.app.home.utils.OssUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 帮助与反馈
 */
public class FeedbackActivity extends BaseActivity {


    private EditText et_content;
    private EditText et_phone;
    private GridView gridView;
    private TextView tv_left_count;
    private CommonAdapter<ImageInfo> adapter;
    private View area_bottom;
    /**
     * Picture limit: the selection limit passed to PhotoPickerActivity, and the size below which
     * updateAdapter appends the add tile.
     */
    int mAx = 6;

    @Override
    public void setContentView() {
        setContentView(R.layout.home_aty_feed);
    }

    @Override
    public void findViewById() {
        setTitle("帮助与反馈", R.color.color_333333);
        et_content = (EditText) getView(R.id.et_content);
        et_phone = (EditText) getView(R.id.et_phone);
        // For example, 42 typed characters show "已输入42/300". tv_left_count is looked up a few
        // lines below, which works because the watcher only fires on later edits.
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tv_left_count.setText("已输入" + s.toString().length() + "/300");
            }
        });
        area_bottom = getView(R.id.area_bottom);
        tv_left_count = (TextView) getView(R.id.tv_left_count);
        gridView = (GridView) getView(R.id.gridView);
        gridView.setHorizontalSpacing(0);
        initGridview();
    }

    /**
     * Starts the adapter with an empty list plus one add-button entry, so the grid first shows
     * only the add tile.
     */
    private void initGridview() {
        adapter = new CommonAdapter<ImageInfo>(this, new ArrayList<>(),
                R.layout.home_item_picture) {
            @Override
            public void convert(ViewHolder holder, final ImageInfo item) {
                // The add tile hides the picture and delete views; tapping it hides the content
                // cursor and opens area_bottom with the camera, album and cancel choices.
                if (item.isAddButton()) {
                    holder.getView(R.id.area_add).setVisibility(View.VISIBLE);
                    holder.getView(R.id.iv_pic).setVisibility(View.GONE);
                    holder.getView(R.id.iv_del).setVisibility(View.GONE);
                    holder.getView(R.id.area_add).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            et_content.setCursorVisible(false);
                            area_bottom.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    holder.getView(R.id.area_add).setVisibility(View.GONE);
                    holder.getView(R.id.iv_pic).setVisibility(View.VISIBLE);
                    holder.getView(R.id.iv_del).setVisibility(View.VISIBLE);
                    ImageUrlUtils.displayFromSDCard(item.getPath(), (ImageView) holder.getView(R.id.iv_pic));
                    holder.getView(R.id.iv_del).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Removes this entry, then updateAdapter appends an add tile if the
                            // count drops below mAx; for example, deleting one of 6 pictures
                            // leaves 5 plus an add tile.
                            adapter.getmDatas().remove(item);
                            updateAdapter();
                        }
                    });
                }
                // Bound on every tile: for the add tile it only hides the cursor, for a picture it
                // opens a preview of that file.
                holder.getView(R.id.iv_pic).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (item.isAddButton()) {
                            et_content.setCursorVisible(false);
                        } else {
                            PhotoPreviewActivity.launch(FeedbackActivity.this, 0, item.getPath(), null);
                        }
                    }
                });
            }


        };
        ImageInfo info = new ImageInfo();
        info.setAddButton(true);
        adapter.getmDatas().add(info);
        gridView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_camera:
                area_bottom.setVisibility(View.GONE);
                AppUtils.openCarmea(this);
                break;
            case R.id.tv_album:
                area_bottom.setVisibility(View.GONE);
                // Hands the current adapter list to the picker along with the limit; the picker's
                // result comes back through onActivityResult with request code 103.
                PhotoPickerActivity.launch(this, mAx, true, adapter.getmDatas());
                break;
            case R.id.tv_cancle:
                area_bottom.setVisibility(View.GONE);
                break;
             case R.id.tv_selectType:
                 getView(R.id.area_type).setVisibility(View.VISIBLE);
                 break;
            // The four type options close the chooser and copy their label into tv_selectType,
            // whose text is later sent as the "type" field.
            case R.id.tv_1:
            case R.id.tv_2:
            case R.id.tv_3:
            case R.id.tv_4:
                getView(R.id.area_type).setVisibility(View.GONE);
                TextView tv = (TextView) view;
                iniTextView(R.id.tv_selectType, tv.getText().toString());
                break;
            case R.id.area_type:
                getView(R.id.area_type).setVisibility(View.GONE);
                break;
            case R.id.tv_submit:
                // Only the content is required; contact and pictures may be empty.
                if (TextUtils.isEmpty(et_content.getText().toString())) {
                    AppUtils.showToast("请填写反馈内容");
                } else {
                    showLoadingDialog();
                    // Resets the shared upload state so counts and URLs from an earlier attempt
                    // don't carry into this one.
                    pictureFileParams = null;
                    List<ImageInfo> pictureFileList = adapter.getmDatas();
                    selectPicSize = 0;
                    succPicServerSize = 0;
                    haveFail = false;
                    times = 0;
                    Iterator<ImageInfo> iterator = pictureFileList.iterator();
                    while (iterator.hasNext()) {
                        ImageInfo info = iterator.next();
                        // Only entries with a path are counted and uploaded, so selectPicSize is
                        // the number of callbacks sendData waits for.
                        if (info.getPath() != null) {
                            selectPicSize++;
                            OssUtils.sendPicture(info.getPath(), new CallBackDiy() {
                                @Override
                                public void onSuccess(boolean isSuccess, Object data) {
                                    // The lock is the same monitor sendData holds as a
                                    // synchronized instance method, so a check never sees a
                                    // counter and the URL string half-updated.
                                    synchronized (FeedbackActivity.this) {//上传回调在子线程，几张图同时返回
                                    if (isSuccess) {
                                        succPicServerSize += 1;
                                        if (pictureFileParams == null) {
                                            // The bucket prefix is joined to the returned key; two
                                            // uploads returning a and b give "prefix/a,prefix/b",
                                            // ordered by callback completion, not by grid order.
                                            pictureFileParams = "https://oss-bucket.example/"+ data.toString();
                                        } else {
                                            pictureFileParams += ("," + "https://oss-bucket.example/"+ data.toString());
                                        }
                                    } else {
                                        haveFail = true;
                                    }
                                    }
                                }
                            });
                        }
                    }
                    // Kept so onFinish can enable the button again after a failure or a finished
                    // request.
                    tv_submit = view;
                    tv_submit.setEnabled(false);
                    showLoadingDialog();
                    // The first check runs right away; with no pictures both counts are 0 and the
                    // form posts at once with a null picture value.
                    sendData();
                }
                break;
        }
    }
    private View tv_submit;
    private int times;

    // Waits for all picture uploads to finish (polling every 3s, up to 20 times) before posting
    synchronized void sendData() {
        // Stops silently when AppUtils.canNextAty reports the activity can't go on, which also
        // ends the polling chain.
        if (!AppUtils.canNextAty(this)) {
            return;
        }
        if (haveFail) {
            AppUtils.showToast("发送失败");
            // Calling onFinish directly re-enables the submit button on this path, because no
            // request was sent.
            onFinish(4097);
        } else if (selectPicSize == succPicServerSize) {
            postURL(4097, HomeUrl.FEED_BACK, "type", getTextView(R.id.tv_selectType).getText().toString(),
                    "content", et_content.getText().toString(), "contact", et_phone.getText().toString().trim(),
                    "picture", pictureFileParams);
        } else if (times >= 20) {
            AppUtils.showToast("发送失败~");
            onFinish(4097);
            return;
        } else {
            // Posting through the grid view runs the retry on the main thread, where times is
            // incremented before the next check.
            gridView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    times++;
                    sendData();
                }
            }, 3000);
        }
    }

    /**
     * Upload bookkeeping shared between the upload callbacks and sendData: pictures sent, uploads
     * confirmed, whether any failed, and the joined URL list.
     */
    private int selectPicSize;
    private int succPicServerSize;
    private boolean haveFail;
    private String pictureFileParams;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the list unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Camera result: the shared cameraFile is compressed through CompressImage, announced with
        // the standard media-scanner broadcast, then appended as one picture.
        if (requestCode == 102) {
            if (AppUtils.cameraFile != null && AppUtils.cameraFile.exists()) {
                CompressImage.compress(AppUtils.cameraFile.getPath(), 720, 1280, 90);
                Intent intent2 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent2.setData(Uri.fromFile(AppUtils.cameraFile));
                this.sendBroadcast(intent2);
                updateView(null, AppUtils.cameraFile.getAbsolutePath());
            } else {
                Toast.makeText(this, "获取照片失败，请重试", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 103) {
            // Album result: a non-empty list replaces the grid contents, since updateView gives
            // the list priority and ignores the path; a null or empty list leaves the entries as
            // they are and only rebuilds the add tile.
            ArrayList<ImageInfo> result = (ArrayList<ImageInfo>) data.getSerializableExtra("photoPickSelectedList");
            if (result == null || result.size() <= 0) {
                updateView(result, null);
                updateAdapter();
            } else {
                updateView(result, result.get(0).getPath());
            }
        }
    }

    /**
     * A non-empty list replaces all entries; otherwise a non-empty path appends one entry; if both
     * are empty only the add tile is rebuilt.
     */
    private void updateView(ArrayList<ImageInfo> list, String imagePath) {
        List<ImageInfo> imageList = adapter.getmDatas();
        if (list != null && list.size() > 0) {
            imageList.clear();
            imageList.addAll(list);
        } else if (!TextUtils.isEmpty(imagePath)) {
            ImageInfo imgInfo = new ImageInfo();
            imgInfo.setPath(imagePath);
            imageList.add(imgInfo);
        }
        updateAdapter();
    }

    /**
     * Drops add-button and path-less entries as it walks the list, then appends one add tile if
     * fewer than mAx remain; for example, 3 pictures plus an add tile become 3 pictures and a new
     * add tile.
     */
    private void updateAdapter() {
        List<ImageInfo> imageList = adapter.getmDatas();
        for (int index = 0; index < imageList.size(); index++) {
            ImageInfo info = imageList.get(index);
            if (info.isAddButton() || TextUtils.isEmpty(info.getPath())) {
                imageList.remove(info);
            }
        }
        if (imageList.size() < mAx) {
            ImageInfo info = new ImageInfo();
            info.setAddButton(true);
            imageList.add(info);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(int what, JSONObject body) {
        super.onSuccess(what, body);
        // Request 4097 is the feedback post; success closes the screen.
        if (what == 4097) {
            AppUtils.showToast("反馈成功");
            finish();
        }
    }

    @Override
    public void onFinish(int what) {
        super.onFinish(what);
        // tv_submit stays null until the first submit, so onFinish calls for other requests before
        // that skip it.
        if (tv_submit != null) {
            tv_submit.setEnabled(true);
        }
    }
}
