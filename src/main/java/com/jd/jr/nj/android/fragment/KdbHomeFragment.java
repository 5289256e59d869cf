/*
 * Shows a single screen whose button opens PledgeActivity. The base fragment supplies the layout
 * from getLayoutResId and calls initViews to wire the button.
 */
package com.jd.jr.nj.android.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.activity.PledgeActivity;

public class KdbHomeFragment extends BaseSearchFragment {
    @Override
    protected void initViews() {
        Button activeButton = (Button) findViewById(R.id.btn_kdb_home_active);
        activeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PledgeActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_kdb_home;
    }
}
