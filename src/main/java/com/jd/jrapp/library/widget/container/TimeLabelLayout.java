/*
 * Shows a '#'-separated string as a row of TextViews inside a white, centered horizontal
 * LinearLayout that is created once and reused. setTimeText rebuilds the row on each call. A token
 * equal to "alarm" becomes an empty, tagged TextView, which getTimeTextView later returns so its
 * text can be filled in. removeContainer and attachContainer detach and re-add the same container.
 */
package com.jd.jrapp.library.widget.container;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.jrapp.library.widget.R;

@SuppressLint("NewApi")
public class TimeLabelLayout extends RelativeLayout {
    /**
     * Tag value, stored under R.id.textview_key, that marks the TextView created for an "alarm"
     * token.
     */
    private final String timeTag = "time";	
	private Context context;
	
	LinearLayout container;
	
	LinearLayout.LayoutParams matchParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	
	private void setContext(Context context){
		this.context = context;
	}
	public TimeLabelLayout(Context context) {
		super(context);
		setContext(context);
	}
	public TimeLabelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setContext(context);
	}
	public TimeLabelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setContext(context);
	}
	
	private void clearContainer(){
		if(container != null){
			container.removeAllViews();
				
		}
	}
	public void removeContainer(){
		// The container reference is kept, so setTimeText still fills it while detached and
		// attachContainer can bring it back.
		if(container != null){
			removeView(container);
		}
	}
	public TextView getTimeTextView(){
		 if(container != null){
			for(int i=0 ; i<container.getChildCount() ; i++){
				View child = container.getChildAt(i); 
				Object obj = child.getTag(R.id.textview_key);
				if(timeTag.equals(obj)){
					if(child instanceof TextView){
						return (TextView)child;
					}
				}
			}
		}
		// When no child is tagged, this returns a new TextView that is not in any layout, instead
		// of null.
		return new TextView(context);
	}
	/**
	 * 
	 * @param timeString ##september###2#alarm#november#19 e.g.
	 */
	public void setTimeText(String timeString){
		clearContainer();
		
		// split drops trailing empty strings but keeps leading and inner ones; the sample above
		// yields nine tokens, four of them empty, and each empty one becomes an empty grey
		// TextView.
		String [] times = timeString.split("#");
		if(container == null){
			container = new LinearLayout(context);
			container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			container.setOrientation(LinearLayout.HORIZONTAL);
			container.setBackgroundColor(Color.WHITE);
			container.setGravity(Gravity.CENTER);
			super.addView(container);
		}
		
        // contains matches a substring, so text such as "alarms" skips this branch, yet no token
        // equals "alarm" and every token is shown in grey.
        if (!(timeString.contains("alarm"))) {
            TextView textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            textView.setTextColor(Color.parseColor("#359df5"));
            textView.setText(timeString);
            container.addView(textView);
            return;
        }
		
		if(times.length > 0){
			for(String timeStr : times){
				if("alarm".equals(timeStr)){
					TextView textView = new TextView(context);
					textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);	
	                textView.setTextColor(Color.parseColor("#359df5"));
					// This view gets no text here; callers fill it through getTimeTextView.
					textView.setTag(R.id.textview_key, timeTag);
					container.addView(textView);
				}else{
					TextView textView = new TextView(context);
					textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);	
	                textView.setTextColor(Color.parseColor("#999999"));
					textView.setText(timeStr);
					container.addView(textView);
				}
			}
		}
	}
	public void attachContainer(){
		if(container != null){
			// The container is re-added only when it is not already attached to a parent.
			if(container.getParent() == null){
				addView(container);
			}
		}
	}
}
