/*
 * Hosts MidTabFragment under the "赚钱" title.
 */
package com.jd.jr.nj.android.activity;

import android.os.Bundle;
import androidx.annotation.Nullable;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.midtab.MidTabFragment;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;

/**
 * 赚钱页，由页面跳转打开：承载拉新活动（MidTabFragment）
 */
public class MakeMoneyActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_money);
        TitleBarHelper.setTitle(this, "赚钱");
        // Adds the fragment only on a fresh start. After recreation the fragment manager restores
        // the earlier fragment, and adding again would place a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_make_money_container, new MidTabFragment()).commit();
        }
    }
}
