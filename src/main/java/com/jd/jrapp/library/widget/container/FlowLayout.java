/*
 * Lays children out left to right and starts a new row when the next child, with its horizontal
 * margins, would pass the width, with an optional cap on the number of rows. onMeasure measures
 * each child and sums the row widths and heights to size the layout. onLayout splits the rows
 * again against the final width, keeps each row's views and tallest height in two parallel lists,
 * and then places the children row by row. Both passes cast child params to MarginLayoutParams,
 * which the generateLayoutParams overrides supply.
 */
package com.jd.jrapp.library.widget.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:流式布局.
 */
public class FlowLayout extends ViewGroup {
	private static final String TAG = "FlowLayout";
	
	/**
	 * Rebuilt from scratch on every onLayout; entry i of rows pairs with entry i of rowHeights.
	 */
	private List<List<View>> rows = new ArrayList<List<View>>();
	private List<Integer> rowHeights = new ArrayList<Integer>();
	
	/**
	 * -1 means no cap; any other value is the row count after which both passes stop taking
	 * further children.
	 */
	private int maxLine = -1; //最大行数，默认不限制
	
	public FlowLayout(Context context) {
		super(context);
	}
	
	
	
	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}



	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		// Children added without params get margin-aware params here, so the MarginLayoutParams
		// casts in measure and layout hold.
		return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams params) {
		return new MarginLayoutParams(params);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
		rows.clear();
		rowHeights.clear();

		int width = getWidth();

		int lineHeight = 0;

		List<View> lineViews = new ArrayList<View>();
		int cCount = getChildCount();
		int lineCount = 0;//行数
		int viewLeftRight = 0;//左至右的总和

		// 遍历所有的childView，获取每行的最大高度，存储下所有行高，及各行中的View
		for (int i = 0; i < cCount; i++) {
			View child = getChildAt(i);

			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();

			// 如果view需要换行
			if (childWidth + lp.leftMargin + lp.rightMargin + viewLeftRight > width) {
				rowHeights.add(lineHeight);
				rows.add(lineViews);
				lineViews = new ArrayList<View>();
				
				lineCount++;
				// With maxLine 2 the second wrap brings lineCount to 2 and ends the loop, so later
				// children get no layout call in this pass.
				if(maxLine != -1 && lineCount >= maxLine){
					break;
				}
				
				viewLeftRight = 0;
				lineHeight = 0;
			}
			lineViews.add(child);

			//重置view所在行的宽度
			viewLeftRight += childWidth + lp.leftMargin + lp.rightMargin;
			//重置view所在行的高度
			lineHeight = Math.max(lineHeight, childHeight + lp.topMargin + lp.bottomMargin);
		}
		
		//添加最后一行
		rowHeights.add(lineHeight);
		rows.add(lineViews);

		// Second pass: left restarts at 0 on each row, and top moves down by the stored row
		// height, which already includes vertical margins.
		int left = 0;
		int top = 0;
		// 得到总行数
		int rowCount = rows.size();
		
		// 遍历每一行
		for (int i = 0; i < rowCount; i++) {
			lineViews = rows.get(i);
			lineHeight = rowHeights.get(i);
			// 遍历当前行所有的View
			for (int j = 0; j < lineViews.size(); j++) {
				View child = lineViews.get(j);
				if (child.getVisibility() == View.GONE) {
					continue;
				}
				MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
				
				int lc = left + lp.leftMargin;
				int tc = top + lp.topMargin;
				int rc = lc + child.getMeasuredWidth();
				int bc = tc + child.getMeasuredHeight();
				
				child.layout(lc, tc, rc, bc);
				left += child.getMeasuredWidth() + lp.rightMargin + lp.leftMargin;					
			}
			left = 0;
			top += lineHeight;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
		int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
		int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

		int width = 0;//自己的宽
		int height = 0;//自己的高

		int lineWidth = 0;//当前行的总宽度
		int lineHeight = 0;//当前行的高度

		int cCount = getChildCount();//子元素的个数

		int lineCount = 1;
		for (int i = 0; i < cCount; i++) {
			View child = getChildAt(i);
			//测量子元素
			measureChild(child, widthMeasureSpec, heightMeasureSpec);

			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

			// Wrapping is tested against the spec size in every mode; the finished row's width
			// joins the running maximum and its height joins the total.
			if (lineWidth + childWidth > sizeWidth) {
				width = Math.max(width, Math.max(lineWidth, childWidth));// 取最大的
				// 重新初始化
				lineWidth = childWidth;
				height += lineHeight;
				lineHeight = childHeight;
				
				lineCount++;
				// lineCount counts the row just opened, so with maxLine 2 the opening of a third
				// row stops here after the first two row heights were added.
				if(maxLine != -1 && lineCount > maxLine){
					break;
				}
			} else {// 否则累加值lineWidth,lineHeight取最大高度
				lineWidth += childWidth;
				lineHeight = Math.max(lineHeight, childHeight);
			}
			// The last row joins the totals only when the loop reaches the final child.
			if (i == cCount - 1) {
				width = Math.max(width, lineWidth);
				height += lineHeight;
			}
		}

		// EXACTLY keeps the parent's size; other modes use the summed content size as is.
		setMeasuredDimension(
				modeWidth == MeasureSpec.EXACTLY ? sizeWidth : width,
				modeHeight == MeasureSpec.EXACTLY ? sizeHeight : height);

	}

	/**
	 * 设置最大行数
	 * @param maxLine
	 */
	public void setMaxLine(int maxLine){
		this.maxLine = maxLine;
	}	

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		// Used for children inflated from XML, so their margin attributes are read.
		return new MarginLayoutParams(getContext(), attrs);
	}
}
