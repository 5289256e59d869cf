/*
 * Feeds a grid with Function icons and titles from a list owned by the caller, and reorders that
 * list in place when offset changes arrive through OnOffsetChangedListener. getFunctions returns
 * the same list object, so the caller sees the moved order. enterEditMode and exitEditMode flip an
 * editing flag and refresh the grid; isEditing exposes the flag.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.Function;
import com.jd.jr.nj.android.search.callback.OnOffsetChangedListener;
import com.jd.jr.nj.android.utils.ImageLoaderUtils;

import java.util.List;

public class FunctionGridAdapter extends BaseAdapter implements OnOffsetChangedListener{
    private Context context;
    /**
     * Shared with the caller rather than copied, so reorders made here and changes made outside
     * affect both.
     */
    private List<Function> functions;
    private boolean editing = false;

    public FunctionGridAdapter(Context context, List<Function> functions){
        this.context = context;
        this.functions = functions;
    }

    /**
     * Moves one item by removing it at oldPosition and inserting it at newPosition. Example:
     * [A,B,C,D] with old 0 and new 2 becomes [B,C,D] after removal, then [B,C,A,D]. Checking
     * newPosition against the size before removal keeps the insert index within the shortened
     * list; oldPosition must already be a valid index.
     */
    @Override
    public void onOffsetChanged(int oldPosition, int newPosition) {
        if (newPosition < functions.size()){
            Function function = functions.remove(oldPosition);
            functions.add(newPosition, function);
            notifyDataSetChanged();
        }
    }

    public List<Function> getFunctions(){
        return functions;
    }

    public boolean isEditing(){
        return editing;
    }

    public void enterEditMode(){
        editing = true;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return functions.size();
    }

    @Override
    public Object getItem(int i) {
        return functions.get(i);
    }

    /**
     * The id is the position itself, so an item's id changes whenever it is moved.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        FunctionViewHolder holder;
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_all_function_grid_item,null);
            holder = new FunctionViewHolder();
            holder.iconView = (ImageView)convertView.findViewById(R.id.iv_all_function_item_icon);
            holder.titleView = (TextView)convertView.findViewById(R.id.tv_all_function_item_title);
            convertView.setTag(holder);
        } else {
            holder = (FunctionViewHolder)convertView.getTag();
        }
        Function function = functions.get(i);
        ImageLoaderUtils.loadImageWithPlaceholder(context,function.getPic_url(),R.drawable.function_img_default_,true,holder.iconView);
        holder.titleView.setText(function.getShow_title());
        return convertView;
    }

    public void exitEditMode(){
        editing = false;
        notifyDataSetChanged();
    }

    /**
     * Holds one cell's icon and title views so they are looked up only once per inflated cell.
     */
    private static class FunctionViewHolder{
        ImageView iconView;
        TextView titleView;
    }
}
