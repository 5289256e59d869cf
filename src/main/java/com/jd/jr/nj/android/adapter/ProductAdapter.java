/*
 * Shows products in a RecyclerView with image, title, introduction, an optional keynote and a
 * share button. onCreateViewHolder builds each holder and installs its row click handler once.
 * onBindViewHolder fills the fields and sets a share handler bound to the product at that
 * position. Two optional callbacks, set through setItemClickListener and setShareListener, receive
 * the clicked position and the product to share.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.Product;
import com.jd.jr.nj.android.listener.Callback2;
import com.jd.jr.nj.android.listener.IntCallback;
import com.jd.jr.nj.android.utils.ImageLoaderUtils;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {
    private Context context;
    private List<Product> products;
    private IntCallback itemClickListener;
    private Callback2<Product> shareListener;
    
    public ProductAdapter(Context context, List<Product> products) {
        this.context = context;
        this.products = products;
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {

        final Product product = products.get(position);

        ImageLoaderUtils.loadImageWithPlaceholder(context, product.getPic_url(), R.drawable.list_item_img_default, true, holder.image);
        holder.title.setText(product.getShow_title());
        holder.content.setText(product.getShow_introduction());
        String showKeynote = product.getShow_keynote();
        // An empty or null keynote hides the fee view with INVISIBLE, which keeps its space. The
        // else branch restores visibility, because the holder may be a recycled one.
        if (TextUtils.isEmpty(showKeynote)) {
            holder.fee.setVisibility(View.INVISIBLE);
        } else {
            holder.fee.setVisibility(View.VISIBLE);
            holder.fee.setText(showKeynote);
        }
        // A new handler is set on every bind so that it captures the product now shown in this
        // holder. The listener field is read at click time.
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareListener != null) {
                    shareListener.onResult(product);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View root = LayoutInflater.from(context).inflate(R.layout.layout_make_money_product_lib_list_item, parent, false);
        final ProductViewHolder holder = new ProductViewHolder(root);
        holder.image = (ImageView) root.findViewById(R.id.iv_product_lib_item_img);
        holder.title = (TextView) root.findViewById(R.id.tv_product_lib_item_title);
        holder.content = (TextView) root.findViewById(R.id.tv_product_lib_item_content);
        holder.fee = (TextView) root.findViewById(R.id.tv_product_lib_item_fee);
        holder.share = (ImageView) root.findViewById(R.id.iv_product_lib_item_share);
        // Lollipop (API 21) and later get one background drawable, and earlier versions get
        // another.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            root.setBackgroundResource(R.drawable.xml_recycle_view_item_bg);
        } else {
            root.setBackgroundResource(R.drawable.xml_selector_tab1_func_item);
        }
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because items may have moved since the holder
                // was built. It is -1 (NO_POSITION) while the holder has no position, and such
                // clicks are ignored.
                int adapterPosition = holder.getAdapterPosition();
                if (itemClickListener != null && adapterPosition >= 0) {
                    itemClickListener.onResult(adapterPosition);
                }
            }
        });
        return holder;
    }

    public void setItemClickListener(IntCallback listener) {
        itemClickListener = listener;
    }

    public void setShareListener(Callback2<Product> listener) {
        shareListener = listener;
    }

    /**
     * A plain holder whose view fields are filled in by onCreateViewHolder after construction.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;
        TextView content;
        TextView fee;
        ImageView share;

        public ProductViewHolder(View view) {
            super(view);
        }
    }
}
