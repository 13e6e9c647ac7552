/*
 * Tests the message center: the unread dots on the home and mine tabs, per-type message lists with
 * paging, opening a scene-log detail, and a family join message with the member's avatar. Messages
 * are created over HTTP before the UI is checked. tip finds a tab fragment's dot view, and list
 * finds the list in SystemMessageActivity's fragment for a type tag; tags "1", "2" and "3" hold
 * system, family and scene messages.
 */
package com.evvitia.android.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.evvitia.android.app.AppRun;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.widget.LoadMoreListView;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.home.fragment.HomeFragment;
import com.evvitia.android.app.home.fragment.MineFragment;
import com.evvitia.android.app.home.utils.HomeLogicUtil;
import com.evvitia.android.app.scene.SceneLogDetailActivity;

import org.junit.Test;

public class MessageJobsTest extends AppRun {

    View tip(Class<? extends Fragment> cls) {
        // Searches the fragments attached to MainActivity and throws AssertionError when none is
        // of the class; a fragment with no view yet makes getView return null.
        for (Fragment f : ((MainActivity) host.current()).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return f.getView().findViewById(R.id.iv_notify_tip);
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    LoadMoreListView list(SystemMessageActivity aty, String type) {
        // findFragmentByTag returns null for a tag with no fragment; the cast fails if the view is
        // not a LoadMoreListView.
        return (LoadMoreListView) aty.getSupportFragmentManager().findFragmentByTag(type).getView().findViewById(R.id.listMoreView);
    }

    @Test
    public void messagesPagedByTypeReadMarksAndSceneLogDetail() throws Exception {
        startLoggedIn("13900000011");
        // 场景执行 21 次：21 条场景消息(每页 20 条)
        String scene = MineJobsTest.post(HomeUrl.SCENE_CREAT_EDIT, "{\"spaceId\":\"" + HomeLogicUtil.HOME_ID + "\",\"sceneName\":\"回家\",\"stId\":15,"
                + "\"action\":[{\"type\":1,\"second\":0,\"actionName\":\"等待\"}]}").getJSONObject("data").getString("sceneId");
        // 21 runs are one more than a 20-row page, so a second page exists.
        for (int i = 0; i < 21; i++) MineJobsTest.post(HomeUrl.SCENE_RUN, "{\"sceneId\":\"" + scene + "\"}");
        // Leaves and re-enters the home tab before its dot is checked.
        host.click(R.id.area_bottom_4);
        host.click(R.id.area_bottom_1);
        assertTrue(host.waitFor(() -> tip(HomeFragment.class).getVisibility() == View.VISIBLE, 10000));
        host.click(R.id.area_bottom_5);
        assertTrue(host.waitFor(() -> tip(MineFragment.class).getVisibility() == View.VISIBLE, 10000));
        host.click(R.id.iv_notify);
        SystemMessageActivity msg = await(SystemMessageActivity.class);
        // 家庭成员消息：没有
        assertTrue(host.waitFor(() -> msg.getSupportFragmentManager().findFragmentByTag("2").getView().findViewById(R.id.area_no_data).getVisibility() == View.VISIBLE, 10000));
        // 场景消息：翻页
        host.click(R.id.area_2);
        LoadMoreListView cj = list(msg, "3");
        // Footer rows are subtracted so that only message rows count; 20 is one full page.
        assertTrue(host.waitFor(() -> cj.getAdapter() != null && cj.getAdapter().getCount() - cj.getFooterViewsCount() == 20, 10000));
        // Reports first visible 0 with 21 visible out of 21, which reaches the end of the list;
        // the idle state is then expected to load the 21st message.
        cj.onScroll(cj, 0, 21, 21);
        cj.onScrollStateChanged(cj, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertTrue(host.waitFor(() -> cj.getAdapter().getCount() - cj.getFooterViewsCount() == 21, 10000));
        // Taps position 0 with a null view and id 0, which is expected to open that scene's log.
        cj.performItemClick(null, 0, 0);
        host.settle();
        SceneLogDetailActivity log = await(SceneLogDetailActivity.class);
        assertTrue(host.waitFor(() -> "回家".equals(((TextView) log.findViewById(R.id.nativity_title)).getText().toString()), 10000));
        host.back();
        // 系统消息
        host.click(R.id.area_3);
        LoadMoreListView xt = list(msg, "1");
        assertTrue(host.waitFor(() -> xt.getAdapter() != null && xt.getAdapter().getCount() - xt.getFooterViewsCount() == 1, 10000));
        // The system list holds exactly one message, whose tv_1 text is 欢迎.
        assertEquals("欢迎", ((TextView) xt.getAdapter().getView(0, null, xt).findViewById(R.id.tv_1)).getText().toString());
        // 打开消息中心即已读：回到主界面红点消失
        host.back();
        await(MainActivity.class);
        // Only leaving the message center, with no single message opened, is expected to clear the
        // mine tab's dot.
        assertTrue(host.waitFor(() -> tip(MineFragment.class).getVisibility() != View.VISIBLE, 10000));
    }

    /** 家人扫码加入：家庭消息里有这条消息，配其头像 */
    @Test
    public void memberJoinShownInFamilyMessages() throws Exception {
        startLoggedIn("13900000012");
        MineJobsTest.post(HomeUrl.LOGIN_GET_CODE, "{\"userPhone\":\"13900000013\"}");
        // Logs the second account in by posting directly; post also attaches the stored token of
        // the logged-in user, when there is one.
        String b = MineJobsTest.post(HomeUrl.LOGIN_SMS, "{\"userPhone\":\"13900000013\",\"smsCode\":\"" + cloud.lastCode("13900000013") + "\"}").getString("accessToken");
        String avatar = cloud.baseUrl() + "/img/avatar_0013.png";
        RoomJobsTest.call(b, HomeUrl.UPDATE_USER_INFO, com.alibaba.fastjson.JSON.parseObject("{userAvatarPath:'" + avatar + "'}"));
        // The second account joins by homeId alone, which is expected to produce one family
        // message.
        RoomJobsTest.call(b, HomeUrl.FAMILY_SCAN_ADD, com.alibaba.fastjson.JSON.parseObject("{homeId:'" + HomeLogicUtil.HOME_ID + "'}"));
        host.click(R.id.area_bottom_5);
        host.click(R.id.iv_notify);
        LoadMoreListView jt = list(await(SystemMessageActivity.class), "2");
        assertTrue(host.waitFor(() -> jt.getAdapter() != null && jt.getAdapter().getCount() - jt.getFooterViewsCount() == 1, 10000));
        // getChildAt checks the row actually laid out on screen, not a newly built view, so the
        // image loaded into it can be checked next.
        assertEquals("用户0013加入了家庭「我的家」", ((TextView) jt.getChildAt(0).findViewById(R.id.tv_1)).getText().toString());
        android.widget.ImageView pic = jt.getChildAt(0).findViewById(R.id.iv_1);
        // The avatar counts as loaded once the drawable was no longer created from
        // R.mipmap.img_def.
        assertTrue(host.waitFor(() -> org.robolectric.Shadows.shadowOf(pic.getDrawable()).getCreatedFromResId() != R.mipmap.img_def, 10000));
    }
}
