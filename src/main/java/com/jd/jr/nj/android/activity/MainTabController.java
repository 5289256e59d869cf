/*
 * Switches the main screen between five tab fragments in one container when a RadioGroup button is
 * checked, logging an analytics click and setting the bar style on each switch. initialize must
 * run first, because it looks up the five buttons and registers this object as the group's
 * listener. Each selectTab call builds one fragment transaction that hides every fragment created
 * so far and then shows or creates the chosen one. Tabs 1 and 4 keep their fragment across
 * switches, while tabs 0, 2 and 3 get a new one each time.
 */
package com.jd.jr.nj.android.activity;

import android.content.Context;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.midtab.MidTabFragment;
import com.jd.jr.nj.android.mine.MineFragment;
import com.jd.jr.nj.android.fragment.CategoryFragment;
import com.jd.jr.nj.android.fragment.HomeFragment;
import com.jd.jr.nj.android.fragment.JingCardFragment;
import com.jd.jr.nj.android.utils.AnalyticsReporter;
import com.jd.jr.nj.android.utils.TabBarUtils;
import com.jd.jrapp.library.log.Logger;

public class MainTabController implements MainRadioActivity.SubRoleController, RadioGroup.OnCheckedChangeListener {
    /**
     * Used only for the analytics click reports.
     */
    private Context context;
    /**
     * Source of the tab views and of the fragment manager whose transactions switch tabs.
     */
    private FragmentActivity activity;

    /**
     * Each tab fragment stays null until its tab is first selected, and hideFragments skips the
     * null ones.
     */
    private HomeFragment firstTabFragment;
    private JingCardFragment secondTabFragment;
    private MidTabFragment middleTabFragment;
    private CategoryFragment thirdTabFragment;
    private MineFragment fourthTabFragment;

    /**
     * Set by initialize, so refreshContent and selectTab need initialize to have run before they
     * touch these buttons.
     */
    private RadioButton firstTabButton;
    private RadioButton secondTabButton;
    private RadioButton middleTabButton;
    private RadioButton thirdTabButton;
    private RadioButton fourthTabButton;

    MainTabController(Context context, FragmentActivity activity) {
        this.context = context;
        this.activity = activity;
    }


    @Override
    public void initialize() {
        RadioGroup radioGroup = activity.findViewById(R.id.radio_group);

        firstTabButton = activity.findViewById(R.id.rb1);
        secondTabButton = activity.findViewById(R.id.rb2);
        middleTabButton = activity.findViewById(R.id.rb_mid);
        thirdTabButton = activity.findViewById(R.id.rb3);
        fourthTabButton = activity.findViewById(R.id.rb4);

        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void refreshContent() {
        // Inside a RadioGroup, checking rb1 while another button is checked fires onCheckedChanged
        // and so selects tab 1. If rb1 is already checked, no callback fires and the shown
        // fragment stays as it is. The setChecked(false) calls then find buttons the group has
        // already cleared.
        firstTabButton.setChecked(true);
        secondTabButton.setChecked(false);
        middleTabButton.setChecked(false);
        thirdTabButton.setChecked(false);
        fourthTabButton.setChecked(false);
    }

    @Override
    public void destroy() {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps each button to a tab index (rb1→1, rb2→2, rb_mid→0, rb3→3, rb4→4), reports its
        // click and sets the bar style, passing true only for the middle tab; any other id does
        // nothing.
        if (checkedId == R.id.rb1) {
                AnalyticsReporter.reportClick(context, "V7A7|26168");
                selectTab(1);
                TabBarUtils.setBarStyle(activity, false);
        } else if (checkedId == R.id.rb2) {
                AnalyticsReporter.reportClick(context, "V7A7|26169");
                selectTab(2);
                TabBarUtils.setBarStyle(activity, false);
        } else if (checkedId == R.id.rb_mid) {
                AnalyticsReporter.reportClick(context, "V7A7|26170");
                selectTab(0);
                TabBarUtils.setBarStyle(activity, true);
        } else if (checkedId == R.id.rb3) {
                AnalyticsReporter.reportClick(context, "V7A7|26171");
                selectTab(3);
                TabBarUtils.setBarStyle(activity, false);
        } else if (checkedId == R.id.rb4) {
                AnalyticsReporter.reportClick(context, "V7A7|26172");
                selectTab(4);
                TabBarUtils.setBarStyle(activity, false);
        }
    }

    /**
     * 切换Fragment的状态
     *
     * @param index 0为中间的tab，1到4为其余tab
     */
    @Override
    public void selectTab(int index) {
        Logger.debug("TalentChangeTab", "index = " + index);

        // One transaction per call, so the hides done here and the show or add chosen below take
        // effect together at the commit.
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        hideFragments(fragmentTransaction);

        // An index outside 0–4 matches no case, so the commit only hides the existing fragments.
        switch (index) {
            case 1:
                // When the call does not come from onCheckedChanged and this button is not yet
                // checked, this and the other setChecked calls below fire onCheckedChanged, which
                // runs selectTab for the same index before this call goes on.
                firstTabButton.setChecked(true);
                if (firstTabFragment == null) {
                    firstTabFragment = new HomeFragment();
                    // The home fragment can switch tabs itself by reporting a new index, which
                    // reruns selectTab.
                    firstTabFragment.setIndexChangedListener(new HomeFragment.OnIndexChangedListener() {
                        @Override
                        public void onIndexChanged(int newIndex) {
                            selectTab(newIndex);
                        }
                    });
                    fragmentTransaction.add(R.id.layout_main_fragment_container, firstTabFragment);
                } else {
                    // Tabs 1 and 4 keep their instance and its state, so later visits only show it
                    // again.
                    fragmentTransaction.show(firstTabFragment);
                }
                break;

            case 2:
                secondTabButton.setChecked(true);
                if (secondTabFragment == null) {
                    secondTabFragment = new JingCardFragment();
                    fragmentTransaction.add(R.id.layout_main_fragment_container, secondTabFragment);
                } else {
                    // Tabs 2, 0 and 3 remove the old instance and add a new one on every visit, so
                    // they always start from a fresh fragment.
                    fragmentTransaction.remove(secondTabFragment);
                    secondTabFragment = new JingCardFragment();
                    fragmentTransaction.add(R.id.layout_main_fragment_container, secondTabFragment);
                }
                break;

            case 0:
                middleTabButton.setChecked(true);
                if (middleTabFragment == null) {
                    // 第一次切换时,都未添加过任何fragment,所以此时fragment为null
                    middleTabFragment = new MidTabFragment();
                    fragmentTransaction.add(R.id.layout_main_fragment_container, middleTabFragment);
                } else {
                    // 此前已经添加过fragment
                    fragmentTransaction.remove(middleTabFragment);
                    middleTabFragment = new MidTabFragment();
                    fragmentTransaction.add(R.id.layout_main_fragment_container, middleTabFragment);
                }
                break;

            case 3:
                thirdTabButton.setChecked(true);
                if (thirdTabFragment == null) {
                    thirdTabFragment = new CategoryFragment();
                    fragmentTransaction.add(R.id.layout_main_fragment_container, thirdTabFragment);
                } else {
                    fragmentTransaction.remove(thirdTabFragment);
                    thirdTabFragment = new CategoryFragment();
                    fragmentTransaction.add(R.id.layout_main_fragment_container, thirdTabFragment);
                }

                break;

            case 4:
                fourthTabButton.setChecked(true);
                if (fourthTabFragment == null) {
                    fourthTabFragment = new MineFragment();
                    fragmentTransaction.add(R.id.layout_main_fragment_container, fourthTabFragment);
                } else {
                    fragmentTransaction.show(fourthTabFragment);
                }
                break;

        }
        // Commits even after the activity's state has been saved, without throwing; such a change
        // can be lost if the activity is later restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 隐藏已有的fragment
     */
    private void hideFragments(FragmentTransaction fragmentTransaction) {

        // Hides every created fragment, including the one about to be shown; the later show or
        // remove for that one in the same transaction decides its final state.
        if (middleTabFragment != null) {
            fragmentTransaction.hide(middleTabFragment);
        }
        if (secondTabFragment != null) {
            fragmentTransaction.hide(secondTabFragment);
        }
        if (firstTabFragment != null) {
            fragmentTransaction.hide(firstTabFragment);
        }
        if (thirdTabFragment != null) {
            fragmentTransaction.hide(thirdTabFragment);
        }
        if (fourthTabFragment != null) {
            fragmentTransaction.hide(fourthTabFragment);
        }
    }

}
