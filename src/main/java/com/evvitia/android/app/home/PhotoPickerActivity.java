/*
 * Full-screen image picker that lists device photos from the MediaStore in a grid, lets the user
 * pick up to a limit and returns the choice to the caller as an activity result. A static launch
 * call first asks for permissions and only then starts the screen for result. onCreate wires the
 * views, reads the intent extras and starts the all-images loader. The loader callback fills the
 * grid adapter and, on its first load with rows, groups the images by parent directory into the
 * folder list shown in a drop-down from the title. Picking a folder swaps the grid data, and the
 * finish button or a camera result builds the photoPickSelectedList extra and closes the activity.
 */
package com.evvitia.android.app.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.utils.AppPermissionUtil;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.CompressImage;
import com.evvitia.android.app.common.utils.LogAppUtil;
import com.evvitia.android.app.home.adapter.FolderAdapter;
import com.evvitia.android.app.home.adapter.PhotoPickerAdapter;
import com.evvitia.android.app.home.model.FolderInfo;
import com.evvitia.android.app.home.model.ImageInfo;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择
 *
 */
public class PhotoPickerActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Loader ids: LOADER_ALL queries every external image, and LOADER_CATEGORY filters by a folder
     * path passed in the loader args.
     */
    private static final int LOADER_ALL = 0;
    private static final int LOADER_CATEGORY = 1;
    /**
     * Folder drop-down, created on the first title tap and reused afterwards, so null means it has
     * never been shown.
     */
    PopupWindow mpopupWindow;

    public static ArrayList<String> EMPTY_FILES = new ArrayList<>();

    private PhotoPickerAdapter photoPickerAdapter;
    private FolderAdapter mFolderAdapter;

    private int maxCount = 9; // 可以选择图片的最大数目
    private boolean isShowCamera = true; // 是否显示相机
    /**
     * Filled only during the first load that has rows, then reused by the popup for every later
     * folder switch.
     */
    private ArrayList<FolderInfo> mResultFolder = new ArrayList<>(); // 所有的图片文件夹
    private TextView titleTv;
    private TextView finishTv;
    /**
     * Counts entries whose path starts with http; they use up part of maxCount, so the grid
     * adapter is given maxCount minus this number.
     */
    int netPictureCount = 0;//网络图片数量
    protected GridView photoPickerGv;

    /**
     * Set after the first load with rows, so later reloads, such as going back to the all-images
     * folder, do not append the same images to mResultFolder again.
     */
    private boolean hasFolderGened = false;

    /**
     * Starts as the caller's list from the intent and is reused as the result list in
     * selectComplate, which clears and refills it.
     */
    private List<ImageInfo> selectedList;

    /**
     * Popup position of the folder now shown; 0 stands for all images, which is how the folder
     * click handler treats it.
     */
    private  int selectFolderIndex = 0;

    /**
     * Passed unchanged to PhotoPickerAdapter; nothing in this class changes it from 0.
     */
    private int type_photo = 0;//图片比例类型




    /**
     * 启动图片选择界面
     *
     * @param context \
     *                maxCount 可以选择图片的最大数目
     *                isShowCamera 是否显示相机
     *
     * @param selectedList 已经选择好的图片
     */
    public static void launch(final Context context, final int maxCount, final boolean isShowCamera, final List<ImageInfo> selectedList) {
        // Requests storage and camera permission with request code 0, and starts the picker for
        // result with code 103 only on grant. context must be an Activity because of the cast, and
        // selectedList must be Serializable at run time, or the casts throw ClassCastException.
        AppPermissionUtil.requestPermission(context, 0, new AppPermissionUtil.OnPermissionResult() {
            @Override
            public void onGranted(int requestCode, int resultCode, List<String>  result) {
                Intent intent = new Intent(context, PhotoPickerActivity.class);
                intent.putExtra("maxCount", maxCount);
                intent.putExtra("isShowCamera", isShowCamera);
                intent.putExtra("selectedList", (Serializable) selectedList);
                ((Activity)context).startActivityForResult(intent, 103);
            }

            @Override
            public boolean onDenied(int requestCode, List<String>  result) {
                AppUtils.showNewToast("请您授权应用相册权限");
                return true;
            }

            @Override
            public boolean onAlwaysDenied(int requestCode, List<String>  result) {
                AppUtils.showNewToast("请您授权应用相册权限");
                return true;
            }
        },"android.permission.WRITE_EXTERNAL_STORAGE","android.permission.CAMERA");
    }

    public static void launch(final Context context, final int maxCount, final boolean isShowCamera) {
        // Variant that asks for the CAMERA_PHOTO permission type; both denial paths return false
        // to the helper and show nothing here.
        AppPermissionUtil.requestPermissionForType(context, AppPermissionUtil.PermissionTypeEnum.CAMERA_PHOTO,new AppPermissionUtil.OnPermissionResult() {
            @Override
            public void onGranted(int requestCode, int resultCode, List<String>  result) {
                Intent intent = new Intent(context, PhotoPickerActivity.class);

                intent.putExtra("maxCount", maxCount);
                intent.putExtra("isShowCamera", isShowCamera);

                // With the camera on, a single placeholder entry with a null path is sent;
                // initData drops entries with an empty path, so the picker still opens with
                // nothing preselected.
                if(isShowCamera) {
                    ArrayList<ImageInfo> listCamera = new ArrayList<>();
                    ImageInfo addInfo = new ImageInfo(null, "拍照", 1,false);
                    listCamera.add(addInfo);
                    intent.putExtra("selectedList", listCamera );
                }

                ((Activity)context).startActivityForResult(intent, 103);
            }

            @Override
            public boolean onDenied(int requestCode, List<String>  result) {
                return false;
            }

            @Override
            public boolean onAlwaysDenied(int requestCode, List<String>  result) {
                return false;
            }
        },null,null);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_photo_picker);
        // This no-argument overload is the activity's own setup method, not the framework's
        // findViewById(int).
        findViewById();
    }


    public void findViewById() {
        // The grid has to be found before initData, which sets its adapter.
        photoPickerGv = (GridView) findViewById(R.id.photo_picker_gv);

        initData();
        // Order matters: initListener uses finishTv, which is assigned inside initData.
        initListener();

        // restartLoader drops any loader already held under this id and runs the query afresh;
        // results arrive in mLoaderCallback.onLoadFinished.
        getSupportLoaderManager().restartLoader(LOADER_ALL, null, mLoaderCallback);
    }

    private void initListener() {
        finishTv.setEnabled(false);
        finishTv.setAlpha(0.5f);

        titleTv = (TextView) findViewById(R.id.tv_title);
        titleTv.setOnClickListener(this);

        findViewById(R.id.photo_picker_cancel_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_picker_cancel_tv:
                finish();
                break;

            // Finish with no camera file, so the result is only the grid selection.
            case R.id.photo_picker_finish_tv:
                selectComplate(null);
                break;

            // Toggles the popup: one that is showing is dismissed, otherwise it is shown, and it
            // is built on first use.
            case R.id.tv_title:
                // 更多相册
                if( mpopupWindow != null && mpopupWindow.isShowing()){
                    mpopupWindow.dismiss();
                }else{
                    showPopupFolder(v);
                }
                break;
        }
    }

    /**
     * Rebuilds selectedList from the adapter's current selection, skipping entries already present
     * as judged by ImageInfo's equals. It can append a camera file, then returns the list with
     * RESULT_OK and closes the screen.
     */
    private  void selectComplate(File file) {
        selectedList.clear();
        LogAppUtil.Show(getClass().getSimpleName()+"本地选好的图片1-："+selectedList.size());
        for (ImageInfo imageInfo : photoPickerAdapter.getSelectedList()){
            if (!selectedList.contains(imageInfo)){
                selectedList.add(imageInfo);
            }
        }
        LogAppUtil.Show(getClass().getSimpleName()+"本地选好的图片2-："+selectedList.size());
        Intent intent = new Intent();
        if(file!=null){
            // The camera photo goes last, and its third argument is size + 1; for example, after
            // two grid picks it gets 3.
            ImageInfo imageInfo = new ImageInfo(file.getPath(), "", selectedList.size() + 1, false);
            selectedList.add(imageInfo);
        }
        intent.putExtra("photoPickSelectedList", (Serializable) selectedList);
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * Updates the finish label from the count the adapter reports. Above zero the label is
     * enabled, opaque and reads 确定(n); zero or below disables it and sets half alpha.
     */
    public void setChoosedImageViewCount(int count) {
        if (count > 0) {
            finishTv.setAlpha(1.0f);
            finishTv.setEnabled(true);
            finishTv.setText("确定(" + count + ")");
        } else {
            finishTv.setEnabled(false);
            finishTv.setText("确定");
            finishTv.setAlpha(0.5f);
        }
    }

    /**
     * Reads the intent extras, trims the passed selection and sets the adapter's limit. Example:
     * maxCount 9 and five passed entries, two of them http paths, give netPictureCount 2, a finish
     * label of 确定(3) and an adapter limit of 7.
     */
    private void initData() {
        finishTv = (TextView) findViewById(R.id.photo_picker_finish_tv);
        finishTv.setOnClickListener(this);

        // The defaults match the field initialisers: 9 images, camera shown.
        maxCount = getIntent().getIntExtra("maxCount", 9);
        isShowCamera = getIntent().getBooleanExtra("isShowCamera", true);
        if (getIntent().hasExtra("selectedList")) {
            selectedList = (List<ImageInfo>) getIntent().getSerializableExtra("selectedList");
        } else {
            selectedList = new ArrayList();
        }

        // Drops entries with a null or empty path, such as the camera placeholder from the second
        // launch overload.
        for (int i = 0; i < selectedList.size(); i++) {
            ImageInfo imageInfo = selectedList.get(i);
            if(TextUtils.isEmpty(imageInfo.getPath())){
                selectedList.remove(imageInfo);
            }
        }

        netPictureCount = 0;
        int selectedSize = selectedList.size();
        for (int i = 0; i < selectedList.size(); i++) {
            ImageInfo imageInfo = selectedList.get(i);
            // Only local entries count toward the finish label; paths beginning with http are
            // counted as network images instead.
            if(!TextUtils.isEmpty(imageInfo.getPath())&&imageInfo.getPath().startsWith("http")){
                netPictureCount += 1;
            }
        }


        setChoosedImageViewCount(selectedSize - netPictureCount);
        LogAppUtil.Show(getClass().getSimpleName()+"传进来的图片-："+selectedList.size());

        // The adapter's limit leaves room for the network images already chosen.
        photoPickerAdapter = new PhotoPickerAdapter(this, isShowCamera, maxCount - netPictureCount,type_photo);
        photoPickerGv.setAdapter(photoPickerAdapter);
        // Selection counts reported by the adapter drive the finish label.
        photoPickerAdapter.setListener(new PhotoPickerAdapter.ISetSelectedImageCountListener() {
            @Override
            public void setSelectedImageCount(int selectedCount) {
                setChoosedImageViewCount(selectedCount);
            }
        });

        // Gets its data in onLoadFinished; the popup ListView binds this adapter when the popup is
        // first built.
        mFolderAdapter = new FolderAdapter(this);
    }

    /**
     * Loader callbacks shared by both loader ids; LoaderManager delivers results to onLoadFinished
     * on the main thread.
     */
    private LoaderManager.LoaderCallbacks<Cursor> mLoaderCallback = new LoaderManager.LoaderCallbacks<Cursor>() {

        // Column order matters, because the code below reads index 0 (DATA, the file path), 1
        // (display name) and 2 (date added) by position.
        private final String[] IMAGE_PROJECTION = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.SIZE
        };

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            if (id == LOADER_ALL) {
                // All external images, newest first by date added.
                CursorLoader cursorLoader = new CursorLoader(PhotoPickerActivity.this,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        IMAGE_PROJECTION, null, null,
                        IMAGE_PROJECTION[2] + " DESC");
                return cursorLoader;
            } else if (id == LOADER_CATEGORY) {
                // Same query, limited to rows whose path contains the path in args. args must be
                // non-null here, or getString throws a NullPointerException.
                CursorLoader cursorLoader = new CursorLoader(PhotoPickerActivity.this,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        IMAGE_PROJECTION, IMAGE_PROJECTION[0] + " like '%" + args.getString("path") + "%'",
                        null, IMAGE_PROJECTION[2] + " DESC");
                return cursorLoader;
            }

            // Any other id gets no loader.
            return null;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // A null cursor or zero rows leaves the grid and folder list unchanged.
            if (data != null) {
                List<ImageInfo> images = new ArrayList<>();
                int count = data.getCount();
                if (count > 0) {
                    data.moveToFirst();
                    do {
                        String path = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[0]));
                        String name = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[1]));

                        // 如果是图片文件
                        if(CompressImage.isPictureFile(path)){
                            ImageInfo image = new ImageInfo(path, name, 0,false);
                            images.add(image);
                            // Folders are grouped only on the first load with rows. The first
                            // image met in a folder, which is the newest given the sort, becomes
                            // its cover.
                            if (!hasFolderGened) {
                                // 获取文件夹名称
                                File imageFile = new File(path);
                                File folderFile = imageFile.getParentFile();
                                FolderInfo folder = new FolderInfo ();
                                folder.name = folderFile.getName();
                                folder.path = folderFile.getAbsolutePath();
                                folder.cover = image;
                                // Matching relies on FolderInfo's equals: a new folder starts its
                                // own image list, and an existing one gets the image appended.
                                if (!mResultFolder.contains(folder)) {
                                    List<ImageInfo> imageList = new ArrayList<>();
                                    imageList.add(image);
                                    folder.imageInfos = imageList;
                                    mResultFolder.add(folder);
                                } else {
                                    // 更新
                                    FolderInfo f = mResultFolder.get(mResultFolder.indexOf(folder));
                                    f.imageInfos.add(image);
                                }
                            }
                        }
                    } while (data.moveToNext());

                    // Grid data is replaced as a whole, then the caller's selection is handed back
                    // to the adapter.
                    photoPickerAdapter.setData(images);
                    photoPickerAdapter.notifyDataSetChanged();
                    if(selectedList != null && selectedList.size() > 0){
                        photoPickerAdapter.setSelectedList(selectedList);
                    }

                    mFolderAdapter.setData(mResultFolder);
                    mFolderAdapter.notifyDataSetChanged();

                    // Set only after a load with rows, so an empty first load still lets a later
                    // one build the folders.
                    hasFolderGened = true;

                }
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    };


    /**
     * A RESULT_OK for request 102 is treated as a camera capture stored in AppUtils.cameraFile.
     * The file is broadcast to the media scanner, appended to the result and the picker closes.
     * Other request codes and other result codes do nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 102) {
                if (AppUtils.cameraFile != null && AppUtils.cameraFile.exists()) {
                    Intent intents = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intents.setData(Uri.fromFile(AppUtils.cameraFile));
                    sendBroadcast(intents);

                    selectComplate(AppUtils.cameraFile);
                }else{
                    // A null or missing file shows a retry toast and keeps the picker open.
                    AppUtils.showToast(PhotoPickerActivity.this,"获取照片失败，请重试");
                }
            }
        }
    }


    /**
     * Shows the folder drop-down under the title and builds it lazily: the first call inflates the
     * list and creates the window and its listeners, and later calls just show it again. Either
     * way the title's left icon switches to the open state, and dismissal switches it back.
     */
    private void showPopupFolder(View view){
        if( mpopupWindow != null ){
            mpopupWindow.showAsDropDown(view);
            AppUtils.updateLeftView(titleTv,R.drawable.unmoment_add_seclect_top);
        }else{
            View contentView = getLayoutInflater().inflate(R.layout.camerasdk_popup_folder, null);
            ListView listView = (ListView) contentView.findViewById(R.id.lsv_folder);
            listView.setAdapter(mFolderAdapter);

            // Overrides both showAsDropDown forms so that on API 24 and above the height becomes
            // the space below the anchor. For example, a 1920-pixel screen and an anchor bottom at
            // 200 give 1720. Below 24 the WRAP_CONTENT height stays.
            mpopupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT){
                @Override
                public void showAsDropDown(View anchor) {
                    if (Build.VERSION.SDK_INT >= 24) {
                        Rect visibleFrame = new Rect();
                        anchor.getGlobalVisibleRect(visibleFrame);
                        int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
                        setHeight(height);
                    }
                    super.showAsDropDown(anchor);
                }
                @Override
                public void showAsDropDown(View anchor, int xoff, int yoff) {
                    if (Build.VERSION.SDK_INT >= 24) {
                        Rect visibleFrame = new Rect();
                        anchor.getGlobalVisibleRect(visibleFrame);
                        int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
                        setHeight(height);
                    }
                    super.showAsDropDown(anchor, xoff, yoff);
                }


            };

            // Focusable and outside-touchable, together with the background drawable set below, so
            // a tap outside closes it and fires the dismiss listener.
            mpopupWindow.setFocusable(true);
            mpopupWindow.setOutsideTouchable(true);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping the folder already shown only closes the popup.
                    if(selectFolderIndex == position){
                        mpopupWindow.dismiss();
                        return;
                    }

                    mFolderAdapter.setSelectIndex(position);
                    selectFolderIndex = position;

                    // The switch is applied after 100 ms through a Handler on the current thread's
                    // looper.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            mpopupWindow.dismiss();

                            // Position 0 means all images: the grid data is cleared and refilled
                            // by a fresh LOADER_ALL query, which no longer rebuilds the folders
                            // because hasFolderGened is already set.
                            if (selectFolderIndex == 0) {
                                setChoosedImageViewCount(0);
                                getSupportLoaderManager().restartLoader(LOADER_ALL, null, mLoaderCallback);
                                titleTv.setText(R.string.camerasdk_album_all);
                                photoPickerAdapter.setShowCamera(true);
                                photoPickerAdapter.setData(null);
                            } else {
                                // Other folders reuse the image lists gathered on the first load,
                                // with no new query.
                                FolderInfo folder = mFolderAdapter.getItem(selectFolderIndex);
                                if (null != folder) {
                                    // The finish label is reset to zero on every switch to a
                                    // specific folder.
                                    setChoosedImageViewCount(0);
                                    photoPickerAdapter.setData(folder.imageInfos);
                                    titleTv.setText(folder.name);
                                    if(selectedList != null && selectedList.size() > 0){
                                        photoPickerAdapter.setSelectedList(selectedList);
                                    }
                                }
                            }
                            // 滑动到最初始位置
                            photoPickerGv.smoothScrollToPosition(0);
                        }
                    }, 100);
                }
            });
           mpopupWindow.setContentView(contentView);
           mpopupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
           mpopupWindow.showAsDropDown(view);
           AppUtils.updateLeftView(titleTv,R.drawable.unmoment_add_seclect_top);
           // Restores the closed-state icon on the title after any dismissal.
           mpopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
               @Override
               public void onDismiss() {
                   AppUtils.updateLeftView(titleTv,R.drawable.unmoment_add_seclect);
               }
           });
        }
    }


}
