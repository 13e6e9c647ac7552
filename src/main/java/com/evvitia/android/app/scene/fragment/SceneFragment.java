/*
 * Hosts two child fragments in fl_content, a template list (SceneTJFragment, index 0) and the
 * user's scenes (SceneMyFragment, index 1), and switches between them with two header tabs.
 * selectIndex restyles the tabs, adds the target fragment the first time it is shown and
 * afterwards only hides and shows. frgNames and currentFragment carry that state between calls.
 * Two header icons open the scene log and the add-scene screen. setHorScreen gives the content and
 * top bar an 80dp left margin; if it is called before the views exist, it sets a flag that
 * initView applies once they are built.
 */
package com.evvitia.android.app.scene.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.ui.BaseFragment;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.scene.SceneAddSelectActivity;
import com.evvitia.android.app.scene.SceneLogActivity;

import java.util.ArrayList;
import java.util.List;

public class SceneFragment extends BaseFragment {

    private TextView tvTj;
    private TextView tvWd;
    private FragmentManager fragmentManager;
    private Fragment currentFragment;
    private SceneTJFragment fragmentTj;
    /**
     * Class simple names of the child fragments already added to the manager; selectIndex uses
     * this list to choose between add and show.
     */
    private List<String> frgNames = new ArrayList<>();
    private FrameLayout fl_content;
    private LinearLayout area_top;
    private SceneMyFragment fragmentWd;
    /**
     * Set when setHorScreen runs before initView, so the landscape margins are applied once the
     * views exist.
     */
    private boolean horScreen;

    @Override
    public void initView(View rootView) {
        // The child manager ties the two tab fragments to this fragment's lifecycle.
        fragmentManager = getChildFragmentManager();
        tvTj = iniClickView(R.id.tv_tj);
        tvTj.getPaint().setFakeBoldText(true);
        tvWd = iniClickView(R.id.tv_cj);
        iniClickView(R.id.iv_cj_log);
        iniClickView(R.id.iv_add_room);
        fl_content = getView(R.id.fl_content);
        area_top = getView(R.id.area_top);
        // The template fragment is created here, while the scene fragment is created only when tab
        // 1 is first selected.
        fragmentTj = new SceneTJFragment();
        // The starting tab is 1, which also switches the bold style set above from tvTj to tvWd.
        selectIndex(1);
        // Applies a landscape layout requested before the views existed, then clears the flag so
        // it is not applied again.
        if (horScreen) {
            setHorScreen();
            horScreen = false;
        }
    }

    /**
     * Clears the left margins set by setHorScreen; before initView it does nothing.
     */
    public void setVerticalScreen(){
        int todp = AppUtils.dip2px(16);
        if (fl_content != null) {
            ((LinearLayout.LayoutParams) fl_content.getLayoutParams()).setMargins(0, 0, 0, 0);
            ((LinearLayout.LayoutParams) area_top.getLayoutParams()).setMargins(0, 0, 0, 0);
        }
    }

    public void setHorScreen() {
        int todp = AppUtils.dip2px(16);
        // The margins change only when the views exist; otherwise the request is kept in horScreen
        // for initView.
        if (fl_content != null) {
            ((LinearLayout.LayoutParams) fl_content.getLayoutParams()).setMargins(AppUtils.dip2px(80), 0, 0, 0);
            ((LinearLayout.LayoutParams) area_top.getLayoutParams()).setMargins(AppUtils.dip2px(80), 0, 0, 0);
        } else {
            horScreen = true;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_tj:
                selectIndex(0);
                break;
            case R.id.tv_cj:
                selectIndex(1);
                break;
            case R.id.iv_cj_log:
                startActivity(new Intent(getContext(), SceneLogActivity.class));
                break;
            case R.id.iv_add_room:
                startActivity(new Intent(getContext(), SceneAddSelectActivity.class));
                break;
        }
    }

    /**
     * The type is 0 for the template tab and 1 for the scene tab; any type other than 0 is treated
     * as the scene tab when picking the fragment.
     */
    public void selectIndex(int type) {
        // Returns when called before initView; tvWd is the last tab view assigned there.
        if (tvWd == null) return;//界面未建好时由 initView 选中
        if (type == 0) {
            tvTj.getPaint().setFakeBoldText(true);
            tvTj.setTextColor(getResources().getColor(R.color.color_333333));
            tvTj.setTextSize(22);
            getView(R.id.tv_tj_line).setVisibility(View.VISIBLE);
            tvWd.getPaint().setFakeBoldText(false);
            tvWd.setTextColor(getResources().getColor(R.color.color_999999));
            tvWd.setTextSize(16);
            getView(R.id.tv_wd_line).setVisibility(View.GONE);
        } else if (type == 1) {
            tvWd.getPaint().setFakeBoldText(true);
            tvWd.setTextColor(getResources().getColor(R.color.color_333333));
            tvWd.setTextSize(22);
            getView(R.id.tv_wd_line).setVisibility(View.VISIBLE);
            tvTj.getPaint().setFakeBoldText(false);
            tvTj.setTextColor(getResources().getColor(R.color.color_999999));
            tvTj.setTextSize(16);
            getView(R.id.tv_tj_line).setVisibility(View.GONE);
            if (fragmentWd == null) {
                fragmentWd = new SceneMyFragment();
            }
        }
        BaseFragment targetFrg = null;
        if (type == 0) {
            targetFrg = fragmentTj;
        } else {
            targetFrg = fragmentWd;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // On the first call nothing is shown yet, so the target is added without hiding anything.
        if (frgNames.size() == 0) {
            // commitAllowingStateLoss lets the commit run even after the host's state is saved, at
            // the cost of the change being lost if that state is restored.
            transaction.add(R.id.fl_content, targetFrg, targetFrg.getClass().getSimpleName()).commitAllowingStateLoss();
            frgNames.add(targetFrg.getClass().getSimpleName());
            currentFragment = targetFrg;
        } else {
            // Selecting the tab already shown does nothing to the fragments.
            if (targetFrg == currentFragment) {
                return;
            }

            // Fragments are keyed by class simple name; the two tab fragments have different
            // classes, so each gets its own entry.
            if (!frgNames.contains(targetFrg.getClass().getSimpleName())) {
                transaction.hide(currentFragment).add(R.id.fl_content, targetFrg, targetFrg.getClass().getSimpleName()).commitAllowingStateLoss();
                frgNames.add(targetFrg.getClass().getSimpleName());
                currentFragment = targetFrg;
            } else {
                // A fragment already added is only hidden and shown, so its views and loaded data
                // are kept.
                transaction.hide(currentFragment).show(targetFrg).commitAllowingStateLoss();
                currentFragment = targetFrg;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.scent_fragment;
    }
}
