package com.evvitia.android.app.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvitia.android.app.AppRun;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.utils.SharedPreferencesUtil;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.stub.host.AndroidHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RoomJobsTest extends AppRun {

    /** 另一台手机上的同一账号：直接调云端接口 */
    static Object call(String url, Object body) throws Exception {
        return call(SharedPreferencesUtil.getToken(), url, body);
    }

    static Object call(String token, String url, Object body) throws Exception {
        Request r = new Request.Builder().url(url).header("Authorization", token)
                .post(RequestBody.create(MediaType.parse("application/json"), JSON.toJSONString(body))).build();
        return JSON.parseObject(new OkHttpClient().newCall(r).execute().body().string()).get("data");
    }

    /** 点显示该文字的条目中 id 为 rowId 的上级控件 */
    static void clickRow(AndroidHost host, String text, int rowId) {
        View v = AndroidHost.findText(host.current().getWindow().getDecorView(), text);
        while (v.getId() != rowId) v = (View) v.getParent();
        v.performClick();
        host.settle();
    }

    private String screen() {
        return host.describe();
    }

    /** 在空间详情里改名并保存，回到详情 */
    private void rename(String name) {
        host.click(R.id.iv_room__modify);
        RoomModifyActivity modify = await(RoomModifyActivity.class);
        host.click(R.id.tv_room_name);
        ((EditText) modify.findViewById(R.id.et_modify)).setText(name);
        host.click(R.id.tv_sure);
        long t = System.currentTimeMillis();
        host.waitFor(() -> System.currentTimeMillis() - t > 800, 1000); // 防连点：距新建时的保存可能不到 800ms
        host.click(R.id.tv_save);
        await(RoomDetailActivity.class);
    }

    @Test
    public void addOpenRunEditAndDeleteARoom() throws Exception {
        startLoggedIn("13800138101");
        call(HomeUrl.EQUIPMENT_ADD_BLUETOOTH, JSON.parseObject("{productId:'p_lamp',deviceName:'台灯',mac:'AA:01'}"));
        host.click(R.id.area_bottom_2);
        host.click(R.id.iv_add_room);
        RoomAddActivity add = await(RoomAddActivity.class);
        // 全屋里的台灯移到新空间
        AdapterView<?> other = add.findViewById(R.id.lv_equipment_other);
        assertTrue(host.waitFor(() -> other.getAdapter() != null && other.getAdapter().getCount() == 1, 10000));
        AdapterView<?> devs = other.getAdapter().getView(0, null, other).findViewById(R.id.sg_room);
        devs.getAdapter().getView(0, null, devs).findViewById(R.id.iv_control).performClick();
        host.click(R.id.tv_room_name);
        ((EditText) add.findViewById(R.id.et_modify)).setText("客厅");
        host.click(R.id.tv_sure);
        host.click(R.id.tv_save);
        MainActivity main = await(MainActivity.class);
        assertTrue(screen(), host.waitFor(() -> screen().contains("客厅 | 1个设备"), 10000));

        // 空间详情：设备与快捷场景，执行场景
        String roomId = ((com.alibaba.fastjson.JSONArray) call(HomeUrl.ROOM_LIST, new JSONObject())).getJSONObject(0).getString("roomId");
        call(HomeUrl.SCENE_CREAT_EDIT, JSON.parseObject("{stId:15,sceneName:'回家',roomId:'" + roomId + "',action:[]}"));
        clickRow(host, "客厅", R.id.area_content);
        RoomDetailActivity detail = await(RoomDetailActivity.class);
        RecyclerView scenes = detail.findViewById(R.id.recycleCj);
        assertTrue(screen(), host.waitFor(() -> scenes.getChildCount() == 1, 10000));
        assertTrue(screen(), screen().contains("台灯") && screen().contains("回家 | 手动场景"));
        scenes.getChildAt(0).findViewById(R.id.iv_1).performClick();
        assertTrue(host.waitFor(() -> "场景操作成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // 快捷场景设置：关掉后详情不再显示
        host.click(R.id.iv_set);
        RoomSceneSetActivity set = await(RoomSceneSetActivity.class);
        AdapterView<?> sets = set.findViewById(R.id.listView);
        assertTrue(host.waitFor(() -> sets.getAdapter() != null && sets.getChildCount() == 1, 10000));
        sets.getChildAt(0).findViewById(R.id.iv_1).performClick();
        assertTrue(host.waitFor(() -> sets.getChildAt(0).findViewById(R.id.iv_1).isEnabled(), 10000));
        host.back();
        await(RoomDetailActivity.class);
        assertTrue(screen(), host.waitFor(() -> detail.findViewById(R.id.area_scene).getVisibility() == View.GONE, 10000));
        // 修改空间名
        rename("主卧");
        assertEquals("主卧", ((com.alibaba.fastjson.JSONObject) call(HomeUrl.ROOM_INFO, JSON.parseObject("{roomId:'" + roomId + "'}"))).getString("roomName"));
        // 删除空间
        host.click(R.id.iv_room_del);
        host.clickText("确定");
        await(MainActivity.class);
        assertTrue(screen(), host.waitFor(() -> !screen().contains("主卧"), 10000));
    }

    @Test
    public void wallpaperFromTheCameraCroppedAndUploaded() throws Exception {
        startLoggedIn("13800138102");
        host.click(R.id.area_bottom_2);
        host.click(R.id.iv_add_room);
        await(RoomAddActivity.class);
        host.click(R.id.area_theme_select);
        await(WallpaperActivity.class);
        // 手机的相机拍下照片
        host.click(R.id.tv_take_photo);
        await(PictureControlActivity.class);
        host.click(R.id.aty_head_tv_right);
        await(WallpaperActivity.class);
        assertTrue(new java.io.File(PictureControlActivity.CLIPPING_PATH).length() > 0);
        // 上传到 OSS，保存新空间：云端的壁纸地址末尾是存下的对象，内容是剪裁后的图
        host.click(R.id.tv_save);
        RoomAddActivity add = await(RoomAddActivity.class);
        ((EditText) add.findViewById(R.id.et_modify)).setText("书房");
        host.click(R.id.tv_save);
        await(MainActivity.class);
        assertTrue(screen(), host.waitFor(() -> screen().contains("书房"), 10000));
        JSONObject room = ((com.alibaba.fastjson.JSONArray) call(HomeUrl.ROOM_LIST, new JSONObject())).getJSONObject(0);
        String wallpaper = room.getString("roomWallpaper");
        assertArrayEquals(java.nio.file.Files.readAllBytes(new java.io.File(PictureControlActivity.CLIPPING_PATH).toPath()),
                cloud.object(wallpaper.replace("https://storage.example/", "")));
        // 点了添加空间又退出(壁纸选择清空)，再给这个空间改名：壁纸不变
        host.click(R.id.iv_add_room);
        await(RoomAddActivity.class);
        host.back();
        await(MainActivity.class);
        clickRow(host, "书房", R.id.area_content);
        await(RoomDetailActivity.class);
        rename("主卧");
        JSONObject renamed = (JSONObject) call(HomeUrl.ROOM_INFO, JSON.parseObject("{roomId:'" + room.getString("roomId") + "'}"));
        assertEquals("主卧", renamed.getString("roomName"));
        assertEquals(wallpaper, renamed.getString("roomWallpaper"));
    }
}
