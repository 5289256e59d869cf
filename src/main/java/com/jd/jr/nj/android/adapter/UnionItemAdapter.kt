/*
 * Shows each UnionItemBean in a list cell by loading the bean's image into the icon view and
 * rebuilding the content container with one inflated title/value row for each non-null entry in
 * the bean's rows. A holder's views can be reused for another position, so the container is
 * emptied before it is filled again.
 */
package com.jd.jr.nj.android.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.jd.jr.nj.android.R
import com.jd.jr.nj.android.union.response.UnionItemBean
import com.jd.jr.nj.android.utils.ImageLoaderUtils
import com.zhy.adapter.abslistview.CommonAdapter
import com.zhy.adapter.abslistview.ViewHolder

class UnionItemAdapter(context: Context, layoutId: Int, datas: MutableList<UnionItemBean>?) : CommonAdapter<UnionItemBean>(context, layoutId, datas) {
    override fun convert(holder: ViewHolder?, bean: UnionItemBean?, position: Int) {
        if (holder == null || bean == null) {
            return
        }
        val icon = holder.getView<ImageView>(R.id.imgItemIcon)
        val contentLayout = holder.getView<ViewGroup>(R.id.llListItemContentLayout)
        // Without this, rows from the bean previously bound to a reused cell would stay, and the
        // new rows would pile up below them.
        contentLayout.removeAllViews()
        ImageLoaderUtils.loadImage(mContext, bean.imgUrl, true, icon)
        val rows = bean.rows
        // A null or empty rows list leaves the cell with the icon only.
        if (rows != null && rows.size > 0) {
            for (row in rows) {
                if (row == null) {
                    continue
                }
                // The row is inflated with a null parent, so the layout_* attributes on its root
                // are ignored and addView gives it the container's default layout params.
                val rowView = LayoutInflater.from(mContext).inflate(R.layout.layout_row, null)
                val titleTV = rowView.findViewById<TextView>(R.id.tvRowTitle)!!
                val valueTV = rowView.findViewById<TextView>(R.id.tvRowValue)!!
                titleTV.text = "${row.title}"
                valueTV.text = "${row.value}"
                contentLayout.addView(rowView)
            }
        }
    }
}
