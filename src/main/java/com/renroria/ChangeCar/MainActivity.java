/*
 * Hosts the five bottom tabs as fragments in layout_content, indexed 0 to 4 in both tabs and
 * fragments. showTab creates a tab's fragment on first use, hides the one shown before, and
 * recolors the labels; hidden fragments stay added, so their state survives tab switches. The
 * new-car fragment at index 1 is created up front and never removed, so the public click methods
 * can always call into it after switching tabs. A new intent recreates every other created tab and
 * jumps to the estimate tab when its tag is "1".
 */
package com.renroria.ChangeCar;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.renroria.ChangeCar.Choose.ChooseFragment;
import com.renroria.ChangeCar.Estimate.EstimateFragment;
import com.renroria.ChangeCar.Home.HomeFragment;
import com.renroria.ChangeCar.Mine.MineFragment;
import com.renroria.ChangeCar.OldCar.OldCarFragment;

import java.util.Arrays;

/***
 * DES:主页面，底部五个标签：首页、新车、二手车、估价、我的
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * These are tab indexes, the same positions used in tabs and fragments. Home (0) and mine (4)
     * are used as literals or through the default branch.
     */
    private static final int TAB_CHOOSE = 1;
    private static final int TAB_OLD_CAR = 2;
    private static final int TAB_ESTIMATE = 3;

    // 首页品牌入口选中的品牌，交给新车页
    public String brandId;
    /**
     * clickChooseBrand copies this and brandId into chooseFragment; nothing in this class assigns
     * them.
     */
    public String brandName;

    /**
     * Slot i holds tab i's fragment, or null if it has not been created yet. Slot 1 is filled in
     * onCreate and never cleared.
     */
    private final Fragment[] fragments = new Fragment[5];
    private ChooseFragment chooseFragment;
    /**
     * The fragment on screen. It is null only before the first showTab, or after onNewIntent
     * removed it.
     */
    private Fragment current;
    private TextView[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The order here defines the tab indexes: position i must be label i.
        tabs = new TextView[]{findViewById(R.id.tv_tab_0), findViewById(R.id.tv_tab_1),
                findViewById(R.id.tv_tab_2), findViewById(R.id.tv_tab_3), findViewById(R.id.tv_tab_4)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }

        // 新车页一开始就创建（隐藏），首页的入口可以直接调用它的筛选方法
        chooseFragment = new ChooseFragment();
        fragments[TAB_CHOOSE] = chooseFragment;
        // commitNow adds the fragment at once, already hidden, so it is in place before showTab(0)
        // displays the home tab.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.layout_content, chooseFragment).hide(chooseFragment).commitNow();
        showTab(0);
        // Handles the tag extra of the launching intent; without that extra, the home tab stays
        // shown.
        openEstimate(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updates getIntent so later reads see this intent, not the one that launched the
        // activity.
        setIntent(intent);
        // 登录后回到这里：各页面只在创建时读取用户信息，所以重新创建已创建的页面；新车页保留筛选，重新加载列表
        int shown = Arrays.asList(fragments).indexOf(current);
        // shown, computed just above before anything is removed, is the visible tab's index and
        // decides what is shown again.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] != null && i != TAB_CHOOSE) {
                // Each removed fragment's slot is nulled so showTab builds a fresh instance next
                // time.
                transaction.remove(fragments[i]);
                fragments[i] = null;
            }
        }
        transaction.commitNow();
        // If the visible tab was removed, current becomes null and showTab will not try to hide
        // it. If it was the new-car tab, current stays that fragment.
        current = fragments[shown];
        chooseFragment.loadCarListDatas();
        // Example: shown is 4 and tag is "1". Mine is removed, and estimate is created fresh and
        // shown. Without the tag, mine is recreated and shown again.
        showTab("1".equals(intent.getStringExtra("tag")) ? TAB_ESTIMATE : shown);
    }

    // 车辆详情页带 tag=1 回来：打开估价页上传旧车
    private void openEstimate(Intent intent) {
        if ("1".equals(intent.getStringExtra("tag"))) {
            showTab(TAB_ESTIMATE);
        }
    }

    @Override
    public void onClick(View v) {
        // Compares by identity; the index of the matching label is the tab index.
        for (int i = 0; i < tabs.length; i++) {
            if (v == tabs[i]) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        // Lazy creation: the first visit to a tab builds its fragment through newTab.
        Fragment fragment = fragments[index];
        if (fragment == null) {
            fragment = newTab(index);
            fragments[index] = fragment;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Skips the hide when the tab already shown is selected again.
        if (current != null && current != fragment) {
            transaction.hide(current);
        }
        // A fragment is added only once; later visits just show it.
        if (!fragment.isAdded()) {
            transaction.add(R.id.layout_content, fragment);
        }
        // commitNow applies the switch before current is updated and before a caller, such as the
        // click methods below, calls into the fragment.
        transaction.show(fragment).commitNow();
        current = fragment;

        for (int i = 0; i < tabs.length; i++) {
            // Only the selected label gets mainColor; every other label gets titleColor.
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.mainColor : R.color.titleColor));
        }
    }

    private Fragment newTab(int index) {
        switch (index) {
            case 0:
                return new HomeFragment();
            case TAB_OLD_CAR:
                return new OldCarFragment();
            case TAB_ESTIMATE:
                return new EstimateFragment();
            // Index 1 never reaches here because slot 1 is never null, so this default serves
            // index 4.
            default:
                return new MineFragment();
        }
    }

    // 权限申请由各页面通过本 Activity 发起，结果交给当前显示的页面
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 上一个申请未答复时，系统以空结果立即取消新的申请：这不是用户的回答，不交给页面
        if (current != null && grantResults.length > 0) {
            current.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Each home-page shortcut below first switches to the new-car tab, then applies its filter
     * through chooseFragment.
     */
    public void clickChoosePrice_0() {
        showTab(TAB_CHOOSE);
        chooseFragment.clickPrice_0();
    }

    public void clickChoosePrice_1() {
        showTab(TAB_CHOOSE);
        chooseFragment.clickPrice_1();
    }

    public void clickChoosePrice_2() {
        showTab(TAB_CHOOSE);
        chooseFragment.clickPrice_2();
    }

    public void clickChoosePrice_3() {
        showTab(TAB_CHOOSE);
        chooseFragment.clickPrice_3();
    }

    public void clickChoosePic_0() {
        showTab(TAB_CHOOSE);
        chooseFragment.clickPic_0();
    }

    public void clickChoosePic_1() {
        showTab(TAB_CHOOSE);
        chooseFragment.clickPic_1();
    }

    public void clickChoosePic_2() {
        showTab(TAB_CHOOSE);
        chooseFragment.clickPic_2();
    }

    public void clickChooseBrand() {
        // The brand is copied before the tab is shown and clickBrand runs, so the fragment already
        // holds the selection when it applies it.
        chooseFragment.brandId = brandId;
        chooseFragment.brandName = brandName;
        showTab(TAB_CHOOSE);
        chooseFragment.clickBrand();
    }

    public void clickChooseFragment() {
        showTab(TAB_CHOOSE);
    }

    public void clickOldCarFragment() {
        showTab(TAB_OLD_CAR);
    }

    public void clickEstimateFragment() {
        showTab(TAB_ESTIMATE);
    }

    /**
     * Shows the new-car tab, then hands over to chooseFragment.clickEstimateData.
     */
    public void clickChooseEstimate() {
        showTab(TAB_CHOOSE);
        chooseFragment.clickEstimateData();
    }
}
