/*
 * Renders insurance products as RecyclerView cards. Each card has an image, a title, a row of
 * policy-range labels, a row of core-feature tags, the company, the commission and the premium.
 * onCreateViewHolder inflates a card and caches its child views in an InsuranceHolder, and
 * onBindViewHolder fills them from the insurance at a position. A tap on the whole card reports
 * its position to an IntCallback, while the share label reports the Insurance itself to a
 * Callback2. Both listeners are read when the click happens and may be null.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.Insurance;
import com.jd.jr.nj.android.listener.Callback2;
import com.jd.jr.nj.android.listener.IntCallback;
import com.jd.jr.nj.android.ui.view.PolicyRangeTextView;
import com.jd.jr.nj.android.utils.ImageLoaderUtils;

import java.util.List;

public class InsuranceAdapter extends RecyclerView.Adapter<InsuranceAdapter.InsuranceHolder> {

    private List<Insurance> insurances;
    private Context context;
    /**
     * Receives the adapter position of a tapped card.
     */
    private IntCallback itemClickListener;
    /**
     * Receives the Insurance whose share label was tapped.
     */
    private Callback2<Insurance> insuranceClickListener;

    public InsuranceAdapter(Context context, List<Insurance> insurances) {
        this.context = context;
        this.insurances = insurances;
    }

    @Override
    public void onBindViewHolder(final InsuranceHolder holder, int position) {
        final Insurance insurance = insurances.get(position);
        ImageLoaderUtils.loadImageWithPlaceholder(this.context, insurance.getImageUrl(),
                R.drawable.list_item_img_default, true, holder.image);
        holder.title.setText(insurance.getProductName());

        // Holders are reused across positions, so labels added for an earlier insurance must be
        // removed before new ones are added.
        holder.policyRangeLayout.removeAllViews();
        List<String> policyRanges = insurance.getPolicyRangeList();
        // A null range list leaves the row empty. For a list of three ranges, only the view at
        // index 2 is marked as last.
        if (policyRanges != null) {
            for (int i = 0; i < policyRanges.size(); i++) {
                String range = policyRanges.get(i);
                PolicyRangeTextView rangeTextView = new PolicyRangeTextView(this.context);
                rangeTextView.setText(range);
                if (i == policyRanges.size() - 1) {
                    rangeTextView.markAsLast();
                }
                holder.policyRangeLayout.addView(rangeTextView);
            }
        }

        holder.coreFeatureLayout.removeAllViews();
        // Unlike the range list, this list has no null check, so getCoreFuturesList must return a
        // list, even an empty one.
        List<String> coreFeatures = insurance.getCoreFuturesList();
        for (String feature : coreFeatures) {
            // Each feature tag is a plain TextView with 11sp text, a fixed teal color and the
            // feature background drawable.
            TextView textView = new TextView(this.context);
            textView.setText(feature);
            textView.setTextSize(11f);
            textView.setTextColor(Color.parseColor("#1FA79B"));
            textView.setBackground(this.context.getResources().getDrawable(R.drawable.xml_bg_insurance_feature));
            holder.coreFeatureLayout.addView(textView);
        }

        holder.company.setText(insurance.getBelongInsuranceCompany());
        holder.commissionTitle.setText(insurance.getCommissionTitle());
        holder.commissionValue.setText(insurance.getCommissionValue());
        holder.premiumTitle.setText(insurance.getPremiumTitle());
        holder.premiumValue.setText(insurance.getPremiumValue());
        // Set on every bind, not in onCreateViewHolder, because it must capture this position's
        // Insurance object.
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (insuranceClickListener != null) {
                    insuranceClickListener.onResult(insurance);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return insurances.size();
    }

    @Override
    public InsuranceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(this.context).inflate(R.layout.layout_insurance_list_item, parent, false);
        final InsuranceHolder holder = new InsuranceHolder(itemView);
        holder.image = (ImageView) itemView.findViewById(R.id.iv_insurance_list_item_img);
        holder.title = (TextView) itemView.findViewById(R.id.tv_insurance_list_item_title);
        holder.policyRangeLayout = (ViewGroup) itemView.findViewById(R.id.layout_insurance_list_item_policy_range);
        holder.coreFeatureLayout = (ViewGroup) itemView.findViewById(R.id.layout_insurance_list_item_core_feature);
        holder.company = (TextView) itemView.findViewById(R.id.tv_insurance_list_item_company);
        holder.commissionTitle = (TextView) itemView.findViewById(R.id.tv_insurance_list_item_commission_title);
        holder.commissionValue = (TextView) itemView.findViewById(R.id.tv_insurance_list_item_commission_value);
        holder.premiumTitle = (TextView) itemView.findViewById(R.id.tv_insurance_list_item_premium_title);
        holder.premiumValue = (TextView) itemView.findViewById(R.id.tv_insurance_list_item_premium_value);
        holder.shareButton = (TextView) itemView.findViewById(R.id.tv_insurance_list_item_share);
        // Set once per holder. The position is looked up when the click happens, because by then
        // the holder may show another item.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                // getAdapterPosition returns NO_POSITION (-1) while the item is being removed or a
                // layout is pending, so negative positions are ignored.
                if (itemClickListener != null && position >= 0) {
                    itemClickListener.onResult(position);
                }
            }
        });

        return holder;
    }

    public void setItemClickListener(IntCallback itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setInsuranceClickListener(Callback2<Insurance> insuranceClickListener) {
        this.insuranceClickListener = insuranceClickListener;
    }

    public class InsuranceHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView title;
        ViewGroup policyRangeLayout;
        ViewGroup coreFeatureLayout;
        TextView company;
        TextView commissionTitle;
        TextView commissionValue;
        TextView premiumTitle;
        TextView premiumValue;
        TextView shareButton;

        public InsuranceHolder(View itemView) {
            super(itemView);
        }
    }
}
