package com.jd.jr.nj.android.activity;

import android.os.Bundle;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.adapter.ShelfShareAdapter;
import com.jd.jr.nj.android.bean.GoodsCollection;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;

import java.util.ArrayList;

/**
 * 货架分享页：GoodsCollectionManager 传来的商品（shelf_share_list），每行可填拼团价与人数
 */
public class MyShelfShareActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_shelf_share);
        TitleBarHelper.setTitle(this, "货架分享");
        ArrayList<GoodsCollection> goods = getIntent().getParcelableArrayListExtra("shelf_share_list");
        ListView list = findViewById(R.id.lv_my_shelf_share_list);
        list.setAdapter(new ShelfShareAdapter(this, goods == null ? new ArrayList<GoodsCollection>() : goods));
    }
}
