/*
 * Turns a list of contracts into list rows, one per Contract, each showing six labelled text
 * fields. getCount and getItem read straight from the list reference kept by the constructor, and
 * getView fills a row from the contract at the same position.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.Contract;

import java.util.List;

public class ContractListAdapter extends BaseAdapter {
    private Context context;
    private List<Contract> contracts;

    public ContractListAdapter(Context context, List<Contract> contracts) {
        this.context = context;
        this.contracts = contracts;
    }

    @Override
    public int getCount() {
        return contracts.size();
    }

    @Override
    public Object getItem(int position) {
        return contracts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids are stable only while the list order does not
        // change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused; the null root means
        // the layout's own root parameters are not matched to the list.
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_tab4_contract_list_item, null);

        TextView name = itemView.findViewById(R.id.tv_contract_name);
        TextView applyDate = itemView.findViewById(R.id.tv_contract_apply_date);

        TextView status = itemView.findViewById(R.id.tv_contract_status);
        TextView code = itemView.findViewById(R.id.tv_contract_no);
        TextView beginDate = itemView.findViewById(R.id.tv_contract_begin_date);
        TextView endDate = itemView.findViewById(R.id.tv_contract_end_date);


        Contract contract = contracts.get(position);
        // Each label is a fixed prefix joined to a getter's value; by Java string concatenation a
        // null value shows as the text "null".
        name.setText("签约主体：" + contract.getSubject_name());
        applyDate.setText("申请时间：" + contract.getApply_date());

        status.setText("合同状态：" + contract.getContract_status());
        code.setText("合同编号：" + contract.getContract_no());
        beginDate.setText("合同生效日期：" + contract.getBegin_date());
        endDate.setText("合同过期日期：" + contract.getEnd_date());

        return itemView;
    }
}
