/*
 * Lists the customers of a group-buy and lets each row switch into an edit mode. In that mode the
 * pay amount, the invalid reason, the pay type, the pay status and the order status can be changed
 * and saved. Row state lives on each GroupCustomer: its edit flag sets the button label, which
 * fields are enabled and whether dropdown arrows show. The three dropdowns take their choices from
 * a static GroupDetailSelectTypes, set through setSelectTypes and shared by every instance;
 * tapping a field opens them in a PopupWindow and writes the chosen key and name to the customer.
 * Pressing done sends the customer through updateCustomer, and only a successful response leaves
 * edit mode and rebinds the list.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.Category;
import com.jd.jr.nj.android.bean.GoodsGroupDetail;
import com.jd.jr.nj.android.bean.GroupCustomer;
import com.jd.jr.nj.android.bean.GroupDetailSelectTypes;
import com.jd.jr.nj.android.ui.dialog.CircleProgressDialog;
import com.jd.jr.nj.android.utils.ApiConstants;
import com.jd.jr.nj.android.utils.ApiRequest;
import com.jd.jr.nj.android.utils.AmountTextWatcher;
import com.jd.jr.nj.android.utils.DensityUtils;
import com.jd.jr.nj.android.utils.NetworkUtils2;
import com.jd.jr.nj.android.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupCustomerAdapter extends BaseListAdapter<GroupCustomer> {

    private Context context;

    /**
     * Static, so one set of options serves every instance of this adapter; while it is null, or
     * the matching list is empty, taps on that field do nothing.
     */
    private static GroupDetailSelectTypes selectTypes;

    /**
     * Supplies the customer list to the base class, and the collage id and goods SKU sent with
     * every update.
     */
    private GoodsGroupDetail goodsGroupDetail;

    public GroupCustomerAdapter(Context context, GoodsGroupDetail goodsGroupDetail) {
        super(goodsGroupDetail.getCustomerList());
        this.context = context;
        this.goodsGroupDetail = goodsGroupDetail;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A fresh row is inflated on every call and the passed view is never reused, so the text
        // watchers and listeners attached below never pile up on a recycled EditText.
        view = LayoutInflater.from(context).inflate(R.layout.layout_group_customer_list_item, null);
        TextView name = (TextView) view.findViewById(R.id.tv_group_customer_list_item_name);
        final TextView edit = (TextView) view.findViewById(R.id.tv_group_customer_list_item_edit);
        TextView mobile = (TextView) view.findViewById(R.id.tv_group_customer_list_item_mobile);
        final TextView payType = (TextView) view.findViewById(R.id.tv_group_customer_list_item_pay_type);
        final TextView payStatus = (TextView) view.findViewById(R.id.tv_group_customer_list_item_pay_status);
        final EditText payAmount = (EditText) view.findViewById(R.id.et_group_customer_list_item_pay_amount);
        final TextView orderStatus = (TextView) view.findViewById(R.id.tv_group_customer_list_item_order_status);
        TextView orderGoodsCount = (TextView) view.findViewById(R.id.tv_group_customer_list_item_goods_count);
        final EditText invalidReason = (EditText) view.findViewById(R.id.et_group_customer_list_item_appeal);
        TextView remark = (TextView) view.findViewById(R.id.tv_group_customer_list_item_remark);

        final GroupCustomer customer = items.get(position);
        // Captured once per bind and kept by the listeners below; the row only reflects a new
        // state after notifyDataSetChanged rebinds it.
        final boolean editing = customer.isEditState();
        if (editing) {
            edit.setText("完成");
        } else {
            edit.setText("编辑");
        }
        payAmount.setEnabled(editing);
        // The AmountTextWatcher is attached before the model's amount is written into the field,
        // so it also sees that initial text.
        payAmount.addTextChangedListener(new AmountTextWatcher(payAmount));
        invalidReason.setEnabled(editing);
        showDropdownArrow(payType, editing);
        showDropdownArrow(payStatus, editing);
        showDropdownArrow(orderStatus, editing);


        name.setText(customer.getCustomerName());
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving edit mode first copies both text fields to the model and then waits for
                // the server. On success the flag flips and the list rebinds; a failed or skipped
                // request leaves the row in edit mode with the typed values kept.
                if (editing) {
                    customer.setPayAmount(payAmount.getText().toString());
                    customer.setInvalidReason(invalidReason.getText().toString());
                    updateCustomer(customer, new OnUpdateSuccessListener() {
                        @Override
                        public void onSuccess() {
                            customer.setEditState(!customer.isEditState());
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    // Entering edit mode needs no request: flipping the flag and rebinding
                    // re-creates the row with enabled fields and arrows.
                    customer.setEditState(!customer.isEditState());
                    notifyDataSetChanged();
                }
            }
        });
        mobile.setText(customer.getCustomerMobile());
        payType.setText(customer.getPayTypeName());
        payStatus.setText(customer.getPayStatusName());
        orderStatus.setText(customer.getOrderStatusName());
        payAmount.setText(customer.getPayAmount());
        orderGoodsCount.setText(String.valueOf(customer.getGoodsCount()));
        invalidReason.setText(customer.getInvalidReason());
        // These watchers are added after the setText calls above, so binding the stored values
        // does not write them back; rows that are not being edited get no watchers.
        if (editing) {
            // Keep typed values on the model so a rebind of this row does not drop them.
            payAmount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    customer.setPayAmount(s.toString());
                }
            });
            invalidReason.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    customer.setInvalidReason(s.toString());
                }
            });
        }
        remark.setText(customer.getCustomerRemark());

        payType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup opens only in edit mode and only when options exist; picking one
                // stores both the key sent to the server and the name shown in the row.
                if (editing && selectTypes != null && selectTypes.getPayType() != null && !selectTypes.getPayType().isEmpty()) {
                    showOptionPopup(payType, selectTypes.getPayType(), new OnCategorySelectedListener() {
                        @Override
                        public void onCategorySelected(Category category) {
                            customer.setPayType(category.getKey());
                            customer.setPayTypeName(category.getValue());
                        }
                    });
                }
            }
        });

        payStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editing && selectTypes != null && selectTypes.getPayStatus() != null && !selectTypes.getPayStatus().isEmpty()) {
                    showOptionPopup(payStatus, selectTypes.getPayStatus(), new OnCategorySelectedListener() {
                        @Override
                        public void onCategorySelected(Category category) {
                            customer.setPayStatus(category.getKey());
                            customer.setPayStatusName(category.getValue());
                        }
                    });
                }
            }
        });

        orderStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editing && selectTypes != null && selectTypes.getOrderStatus() != null && !selectTypes.getOrderStatus().isEmpty()) {
                    showOptionPopup(orderStatus, selectTypes.getOrderStatus(), new OnCategorySelectedListener() {
                        @Override
                        public void onCategorySelected(Category category) {
                            customer.setOrderStatus(category.getKey());
                            customer.setOrderStatusName(category.getValue());
                        }
                    });
                }
            }
        });


        return view;
    }

    /**
     * Replaces the shared options for every instance; rows read them at tap time, so no rebind is
     * needed.
     */
    public static void setSelectTypes(GroupDetailSelectTypes selectTypes) {
        GroupCustomerAdapter.selectTypes = selectTypes;
    }

    /**
     * Shows the down arrow as the right compound drawable when visible is true, and clears all
     * compound drawables otherwise.
     */
    private void showDropdownArrow(TextView textView, boolean visible) {
        Drawable arrow = context.getResources().getDrawable(R.drawable.classify_down);
        // 这一步必须要做,否则不会显示.
        arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
        if (visible) {
            textView.setCompoundDrawables(null, null, arrow, null);
        } else {
            textView.setCompoundDrawables(null, null, null, null);
        }
    }

    private void showOptionPopup(final TextView textView, final List<Category> optionList,
                                 final OnCategorySelectedListener listener) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_group_customer_detail_pop_window, null);
        // The popup is 100 dp wide, wraps its content's height, and is created focusable.
        final PopupWindow popupWindow = new PopupWindow(contentView, DensityUtils.dpToPx(context, 100.0F), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        // The interceptor returns false, so every touch passes on to the popup's normal handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        ListView list = (ListView) contentView.findViewById(R.id.lv_group_customer_detail_pop_window_option);
        OptionListAdapter adapter = new OptionListAdapter(context, optionList);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen option goes to the listener first, which updates the model; then the
                // field shows the option's value and the popup closes.
                Category category = optionList.get(position);
                if (listener != null) {
                    listener.onCategorySelected(category);
                }
                textView.setText(category.getValue());
                popupWindow.dismiss();
            }
        });
        list.setAdapter(adapter);

        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.abc_switch_track_mtrl_alpha));
        // Measuring with 0 for both specs means an unspecified size, which gives the content's
        // natural width before it is shown.
        popupWindow.getContentView().measure(0, 0);
        int measuredWidth = popupWindow.getContentView().getMeasuredWidth();
        // The x offset lines up the right edges: for a 300 px field and 200 px of measured
        // content, the popup shifts 100 px right of the field's left edge.
        popupWindow.showAsDropDown(textView, textView.getMeasuredWidth() - measuredWidth, 0);
    }



    /**
     * 更新
     * @param customer
     */
    private void updateCustomer(final GroupCustomer customer, final OnUpdateSuccessListener listener) {
        // With no network a toast shows and the method returns without calling the listener, so
        // the row stays in edit mode.
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            ToastUtils.showLongToast(context, context.getString(R.string.toast_network_not_available));
            return;
        }

        final CircleProgressDialog progressDialog = new CircleProgressDialog(context);
        progressDialog.show();
        // The Handler is created on the calling thread, the UI thread for click handlers, so
        // results arrive there; the dialog is dismissed before the code branches on any result
        // code.
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                progressDialog.dismiss();
                switch (msg.what) {
                    case ApiRequest.RESULT_PARSE_ERROR:
                        ToastUtils.showLongToast(context, context.getString(R.string.toast_error));
                        break;
                    case ApiRequest.RESULT_NETWORK_ERROR:
                        ToastUtils.showLongToast(context, context.getString(R.string.toast_timeout));
                        break;
                    case ApiRequest.RESULT_FAILURE:
                        // Failure responses are passed with their payload to
                        // ApiRequest.handleResponseData; only RESULT_SUCCESS reaches the listener.
                        ApiRequest.handleResponseData(context, msg.obj);
                        break;
                    case ApiRequest.RESULT_SUCCESS:
                        ToastUtils.showLongToast(context, "修改成功");
                        if (listener != null) {
                            listener.onSuccess();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // The request carries the collage id and SKU from the detail, plus the customer's pin and
        // the five editable values, all as string parameters.
        Map<String, String> params = new HashMap<>();
        params.put("collageId", goodsGroupDetail.getCollageId());
        params.put("goodsSku", goodsGroupDetail.getGoodsSku());
        params.put("customerPin", customer.getCustomerPin());
        params.put("payAmount", customer.getPayAmount());
        params.put("payType", customer.getPayType());
        params.put("payStatus", customer.getPayStatus());
        params.put("orderStatus", customer.getOrderStatus());
        params.put("invalidReason", customer.getInvalidReason());
        new ApiRequest.Builder().setHandler(handler).setUrl(ApiConstants.COLLAGE_CUSTOMER_UPDATE)
                .setParams(params).send();
    }

    /**
     * Called with the option picked from a popup.
     */
    private interface OnCategorySelectedListener {
        void onCategorySelected(Category category);
    }

    /**
     * Called only after the server reports success.
     */
    private interface OnUpdateSuccessListener {
        void onSuccess();
    }
}
