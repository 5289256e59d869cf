/*
 * Backs a list whose raw items mix Client and OutOfMyClient objects. getView checks each item's
 * runtime class and builds either a client row, with account, binding-time and mobile text, or a
 * non-client row, with mobile and bind-status text. Both builders inflate a new layout on every
 * call and put a fixed label before each value. Item ids are the positions.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.Client;
import com.jd.jr.nj.android.bean.OutOfMyClient;

import java.util.List;

public class MyClientAdapter extends BaseAdapter {

    /**
     * Raw List: any element that is not a Client is cast to OutOfMyClient, so an element of a
     * third type throws ClassCastException in getView. A null element reaches the second builder
     * and fails on its first getter.
     */
    private List items;
    private Context context;

    public MyClientAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object object = this.items.get(position);
        //加载不同布局
        if (object instanceof Client) {
            convertView = buildClientView((Client) object, convertView);
        } else {
            convertView = buildOutOfMyClientView((OutOfMyClient) object, convertView);

        }
        return convertView;
    }

    private View buildClientView(Client newsItem, View convertView) {
        // The passed convertView is not reused and a new row is inflated, so a row first built
        // with the other layout is never filled as this kind.
        convertView = LayoutInflater.from(context).inflate(R.layout.layout_tab1_my_client_list_item, null);
        TextView pinView = (TextView) convertView.findViewById(R.id.tv_tab1_my_client_list_item_pin);
        //绑定绑定时间
        TextView dateView = (TextView) convertView.findViewById(R.id.tv_tab1_my_client_list_item_date);
        //绑定手机号
        TextView phoneView = (TextView) convertView.findViewById(R.id.tv_tab1_my_client_list_item_phone);

        pinView.setText("示例商城账号：" + newsItem.getJdPin());
        dateView.setText("绑定时间：" + newsItem.getCreatedDate());
        phoneView.setText("手机号：" + newsItem.getMobile());
        return convertView;
    }

    private View buildOutOfMyClientView(OutOfMyClient object, View convertView) {

        convertView = LayoutInflater.from(context).inflate(R.layout.layout_tab1_out_of_my_client_list_item, null);
        //绑定手机号
        TextView mobileView = (TextView) convertView.findViewById(R.id.tv_tab1_my_client_not_mine_list_item_mobile);
        //绑定绑定状态
        TextView bindStatusView = (TextView) convertView.findViewById(R.id.tv_tab1_my_client_not_mine_list_item_bind_status);
        //设置文字
        mobileView.setText("手机号：" + object.getMobile());
        bindStatusView.setText("绑定状态：" + object.getBindStatus());
        return convertView;
    }
}
