/*
 * Switches the talent role's four bottom tabs over one fragment container. initialize finds the
 * radio group and buttons and registers for EventBus events, and destroy unregisters, so
 * initialize must run before any other call here. A tab click reports its own click id, calls
 * selectTab and sets the bar style, passing true only for tab 3. selectTab and showFragment both
 * start with hideFragments, so whichever path runs, only the fragment it adds or shows stays
 * visible. showFragment runs when a BlockCheckEvent says the page is not blocked, and it syncs the
 * user role after committing.
 */
package com.jd.jr.nj.android.activity;

import android.content.Context;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.event.BlockCheckEvent;
import com.jd.jr.nj.android.ui.fragment.BlockFragment;
import com.jd.jr.nj.android.fragment.CategoryFragment;
import com.jd.jr.nj.android.fragment.HomeFragment;
import com.jd.jr.nj.android.fragment.TalentFragment;
import com.jd.jr.nj.android.fragment.TalentTab4Fragment;
import com.jd.jr.nj.android.utils.AnalyticsReporter;
import com.jd.jr.nj.android.utils.TabBarUtils;
import com.jd.jr.nj.android.utils.UserRoleHelper;
import com.jd.jr.nj.common.textdrawable.Logger;
import com.jd.jrapp.library.log.cache.CacheManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Controller for the talent role: four radio tabs over one fragment container. Tab clicks go
 * through selectTab, which always shows the shared BlockFragment with a page type.
 * showFragment shows a separate fragment for each page instead.
 */
public class TalentTabController implements MainRadioActivity.SubRoleController,
        RadioGroup.OnCheckedChangeListener {

    private Context context;
    private FragmentActivity activity;

    /**
     * Looked up in initialize and null until then, so refreshContent, selectTab and showFragment
     * need initialize to have run first.
     */
    private RadioButton talentTab1;
    private RadioButton talentTab2;
    private RadioButton talentTab3;
    private RadioButton talentTab4;
    /**
     * Page fragments for showFragment, each created on first use and then kept; hideFragments
     * hides whichever of them exist.
     */
    private HomeFragment homeFragment;
    private CategoryFragment categoryFragment;
    private TalentFragment talentFragment;
    private TalentTab4Fragment talentTab4Fragment;
    /**
     * Single fragment reused by selectTab for every tab, created on its first call.
     */
    private BlockFragment blockFragment;

    /**
     * context is used for click reporting and role sync. activity is the host whose views and
     * fragment manager are used.
     */
    TalentTabController(Context context, FragmentActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void initialize() {
        // Registration makes onCheckBlockEvent receive events on the main thread until destroy
        // unregisters.
        EventBus.getDefault().register(this);
        RadioGroup talentRadioGroup = (RadioGroup) activity.findViewById(R.id.rg_main_talent);
        talentTab1 = (RadioButton) activity.findViewById(R.id.rb_main_talent_1);
        talentTab2 = (RadioButton) activity.findViewById(R.id.rb_main_talent_2);
        talentTab3 = (RadioButton) activity.findViewById(R.id.rb_main_talent_3);
        talentTab4 = (RadioButton) activity.findViewById(R.id.rb_main_talent_4);

        // Set after the buttons are looked up, so from here on checking any button calls
        // onCheckedChanged.
        talentRadioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void refreshContent() {
        // Checking tab 1 clears the other buttons of the same RadioGroup and, when tab 1 was not
        // already checked, fires onCheckedChanged, which leads to selectTab(1).
        talentTab1.setChecked(true);
        talentTab2.setChecked(false);
        talentTab3.setChecked(false);
        talentTab4.setChecked(false);
    }

    @Override
    public void destroy() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckBlockEvent(BlockCheckEvent event) {
        Logger.debug("onCheckBlockEvent", "onCheckBlockEvent " + event.toString());

        // Only a check result that is not blocked switches pages, to the page type carried by the
        // event.
        if (event == null || !event.isBlock) {

            showFragment(event.pageType);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each branch reports its own click id before switching, and the bar style is set after
        // the switch.
        if (checkedId == R.id.rb_main_talent_1) {
                AnalyticsReporter.reportClick(context, "S826|26173");
                selectTab(1);
                TabBarUtils.setBarStyle(activity, false);
        } else if (checkedId == R.id.rb_main_talent_2) {
                AnalyticsReporter.reportClick(context, "S826|26174");
                selectTab(2);
                TabBarUtils.setBarStyle(activity, false);
        } else if (checkedId == R.id.rb_main_talent_3) {
                AnalyticsReporter.reportClick(context, "S826|26175");
                selectTab(3);
                TabBarUtils.setBarStyle(activity, true);
        } else if (checkedId == R.id.rb_main_talent_4) {
                AnalyticsReporter.reportClick(context, "S826|26176");
                selectTab(4);
                TabBarUtils.setBarStyle(activity, false);
        }
    }

    public void showFragment(int pageType) {
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        hideFragments(fragmentTransaction);
        // Any page type other than 2, 3 or 4 falls to page 1, e.g. 0 or 5 shows the home page.
        switch (pageType) {
            case 1:
            default:
                talentTab1.setChecked(true);
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    // Index changes inside the home page go to selectTab, so they switch tabs
                    // through the shared BlockFragment rather than through showFragment.
                    homeFragment.setIndexChangedListener(new HomeFragment.OnIndexChangedListener() {
                        @Override
                        public void onIndexChanged(int newIndex) {

                            selectTab(newIndex);
                        }
                    });
                    fragmentTransaction.add(R.id.layout_main_fragment_container, homeFragment);
                } else {
                    fragmentTransaction.show(homeFragment);
                }
                break;

            case 2:
                talentTab2.setChecked(true);
                if (categoryFragment == null) {
                    categoryFragment = new CategoryFragment();
                    fragmentTransaction.add(R.id.layout_main_fragment_container, categoryFragment);
                } else {
                    // An existing CategoryFragment is removed and a new one added, so page 2 is
                    // rebuilt each time rather than shown again.
                    fragmentTransaction.remove(categoryFragment);
                    categoryFragment = new CategoryFragment();
                    fragmentTransaction.add(R.id.layout_main_fragment_container, categoryFragment);
                }
                break;
            case 3:
                talentTab3.setChecked(true);
                if (talentFragment == null) {
                    talentFragment = new TalentFragment();
                    fragmentTransaction.add(R.id.layout_main_fragment_container, talentFragment);
                } else {
                    fragmentTransaction.show(talentFragment);
                }
                break;
            case 4:
                talentTab4.setChecked(true);
                if (talentTab4Fragment == null) {
                    talentTab4Fragment = new TalentTab4Fragment();
                    fragmentTransaction.add(R.id.layout_main_fragment_container, talentTab4Fragment);
                } else {
                    fragmentTransaction.show(talentTab4Fragment);
                }
                break;
        }
        // commitAllowingStateLoss does not throw when the activity state is already saved; the
        // change may then be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();

        // The role sync runs after every page switch made here, whatever the page type.
        UserRoleHelper.syncUserRole(context);
    }

    @Override
    public void selectTab(int index) {

        // Logs the index and asks the cache manager to flush before the switch.
        com.jd.jrapp.library.log.Logger.info("TalentChangeTab", "index = " + index);
        CacheManager.getInstance().requestFlush();

        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        hideFragments(transaction);
        // One BlockFragment serves all four tabs; only its page type changes. The index is
        // passed on as is, even outside 1 to 4.
        if (blockFragment == null) {
            blockFragment = new BlockFragment();
            blockFragment.setPageType(index);
            transaction.add(R.id.layout_main_fragment_container, blockFragment);
        } else {
            blockFragment.setPageType(index);
            transaction.show(blockFragment);
        }
        // Outside 1 to 4 the page type keeps the raw index while the default branch checks tab 1,
        // e.g. index 7 sets page type 7 with tab 1 checked.
        switch (index) {
            case 2:
                talentTab2.setChecked(true);
                break;
            case 3:
                talentTab3.setChecked(true);
                break;
            case 4:
                talentTab4.setChecked(true);
                break;

            case 1:
            default:
                talentTab1.setChecked(true);
                break;
        }


        transaction.commitAllowingStateLoss();
    }

    /**
     * Hides every fragment created so far, whichever method created it, so the one added or shown
     * later in the same transaction is the only visible one; nulls are skipped because fragments
     * are created lazily.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (categoryFragment != null) {
            transaction.hide(categoryFragment);
        }
        if (talentFragment != null) {
            transaction.hide(talentFragment);
        }
        if (talentTab4Fragment != null) {
            transaction.hide(talentTab4Fragment);
        }
        if (blockFragment != null) {
            transaction.hide(blockFragment);
        }
    }
}
