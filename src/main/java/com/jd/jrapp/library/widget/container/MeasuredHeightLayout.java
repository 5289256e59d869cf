/*
 * Measures every child with the container's width spec and an unbounded height, then fixes the
 * container's own height to the tallest child's measured height. onLayout places every child at
 * the top-left corner at its measured size, so the children overlap rather than stack.
 */
package com.jd.jrapp.library.widget.container;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 类似于LinearLayout当容器的layout_height为wrap_content的时候，使用最大的孩子高度<br>
 *
 * 最大的孩子的测量高度将会作为容器的高度进行测量。
 *
 */
public class MeasuredHeightLayout extends ViewGroup {
  private final float density;
  private int cachedCount;
  private int cachedHeight;
  private ArrayList<View> cachedChildren;

  public MeasuredHeightLayout(Context context) {
    this(context, null);
  }

  public MeasuredHeightLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MeasuredHeightLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    density = dm.density;
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    final int totalCount = getChildCount();

    for (int i = 0; i < totalCount; i++) {
      View child = getChildAt(i);
      child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int maxHeight = 0;
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      // 由各个子view对自己的高宽进行测量，高度不受限制
      child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
      int measuredHeight = child.getMeasuredHeight();
      if (measuredHeight > maxHeight) {
        maxHeight = measuredHeight;
      }
    }
    // EXACTLY makes the default measurement take the tallest height whatever the parent's height
    // spec was, while the width is taken from the width spec.
    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY));
  }

}
