/*
 * Shows the key and value rows of an insurance order, each with a copy icon that appears only when
 * the field allows copying. Tapping the icon puts that field's value on the system clipboard and
 * shows a long toast through ToastUtils. Rows recycle through a holder stored as each view's tag.
 */
package com.jd.jr.nj.android.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.InsuranceOrderField;
import com.jd.jr.nj.android.utils.ToastUtils;

import java.util.List;

public class InsuranceOrderFieldAdapter extends BaseListAdapter<InsuranceOrderField> {

    private Context context;

    public InsuranceOrderFieldAdapter(Context context, List<InsuranceOrderField> fields) {
        super(fields);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FieldViewHolder holder;
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_insurance_order_field_list_item,null);
            holder = new FieldViewHolder();
            holder.keyView = (TextView)convertView.findViewById(R.id.tv_insurance_order_field_key);
            holder.valueView = (TextView)convertView.findViewById(R.id.tv_insurance_order_field_value);
            holder.copyView = (ImageView)convertView.findViewById(R.id.iv_insurance_order_field_copy);
            convertView.setTag(holder);
        } else {
            holder = (FieldViewHolder)convertView.getTag();
        }
        final InsuranceOrderField field = items.get(position);
        holder.keyView.setText(field.getKey());
        holder.valueView.setText(field.getValue());
        // Visibility is set in both branches because a recycled row may still show the copy icon
        // of the field it held before.
        if (field.isCanCopy()){
            holder.copyView.setVisibility(View.VISIBLE);
        }else {
            holder.copyView.setVisibility(View.GONE);
        }
        // A new listener is attached on every bind so the captured field is the current one; while
        // the icon is GONE it receives no taps.
        holder.copyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The value is read from the captured field when the icon is tapped and copied as
                // plain text.
                ClipboardManager manager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                manager.setText(field.getValue());
                ToastUtils.showLongToast(context,"复制成功");
            }
        });
        return convertView;
    }

    private static class FieldViewHolder{
        TextView keyView;
        TextView valueView;
        ImageView copyView;
    }
}
