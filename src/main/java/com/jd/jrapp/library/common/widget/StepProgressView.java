/*
 * Shows a vertical three-step progress indicator built from three copies of one step layout, each
 * with a checkbox icon, a label and a connector view. The host sets labels with setStepTexts, can
 * supply an error view for step 2 and extra content for step 3, and then calls setStepState as the
 * flow advances. setStepState changes only the given step and its predecessors and never unchecks
 * anything. Moving backwards therefore needs resetSteps or an index outside 1 to 3.
 */
package com.jd.jrapp.library.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jd.jrapp.library.common.ui.R;


public class StepProgressView extends ConstraintLayout {
    private Context context;
    private ConstraintLayout step1Container;
    private TextView step1Text, step2Text, step3Text;
    private TextView step1View;
    private ConstraintLayout step2Container;
    private TextView step2View;
    private ConstraintLayout step3Container;
    private TextView step3View;
    private CheckBox step1CheckBox, step2CheckBox, step3CheckBox;
    private RelativeLayout step2Layout,step3Layout;
    private View step2ErrorView;

    public StepProgressView(Context context) {
        this(context, null);
    }

    public StepProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.progressbar_vertical, this, true);
        step1Container = findViewById(R.id.progress1);
        step2Container = findViewById(R.id.progress2);
        step3Container = findViewById(R.id.progress3);

        // The three containers inflate the same ids, so each lookup is scoped to its container; a
        // lookup on the whole view would find only one of them.
        step1CheckBox = step1Container.findViewById(R.id.step_cv);
        step1Text = step1Container.findViewById(R.id.step_tv);
        step1View = step1Container.findViewById(R.id.step_view);

        step2CheckBox = step2Container.findViewById(R.id.step_cv);
        step2Text = step2Container.findViewById(R.id.step_tv);
        step2Layout = step2Container.findViewById(R.id.step_rl);
        step2View = step2Container.findViewById(R.id.step_view);

        step3CheckBox = step3Container.findViewById(R.id.step_cv);
        step3Text = step3Container.findViewById(R.id.step_tv);
        step3Layout = step3Container.findViewById(R.id.step_rl);
        step3View = step3Container.findViewById(R.id.step_view);

        // Each checkbox gets its own selector, so the checked state alone switches a step's icon.
        step1CheckBox.setButtonDrawable(R.drawable.step1_selector);
        step2CheckBox.setButtonDrawable(R.drawable.step2_selector);
        step3CheckBox.setButtonDrawable(R.drawable.step3_selector);

        // Puts every step in the unchecked start state with black_999999 labels before the host
        // calls anything.
        resetSteps();
    }

    /**
     * 设置文案
     *
     * @param text1
     * @param text2
     * @param text3
     */
    public void setStepTexts(String text1, String text2, String text3) {
        step1Text.setText(text1);
        step2Text.setText(text2);
        step3Text.setText(text3);
    }

    /**
     * Appends to the step 3 layout on each call; earlier views stay.
     */
    public void addStep3View(View view){
        step3Layout.addView(view);
    }

    /**
     * Only stored here. It is attached to the step 2 layout on a failed step 2, and removed with
     * everything else there on a later success.
     */
    public void setStep2RlErrorView(View view){
        step2ErrorView = view;
    }

    /**
     * @param index   设置第几步
     * @param success 是否显示成功UI样式：颜色，内容
     */
    public void setStepState(int index, boolean success) {
        // Example sequence: 1 checks step 1 in blue_4D7BFE. 2 then turns step 1 black_333333,
        // enables its connector and checks step 2 in blue or red. 3 enables the step 2 connector,
        // checks step 3 and turns steps 1 and 2 black_333333.
        switch (index) {
            case 1:
                step1CheckBox.setChecked(true);
                step1Text.setTextColor(getResources().getColor(R.color.blue_4D7BFE));
                break;
            case 2:
                // Step 1's connector is enabled only when step 2 is reached, and step 2's only at
                // step 3.
                step1View.setEnabled(true);
                step2CheckBox.setChecked(true);
                step1Text.setTextColor(getResources().getColor(R.color.black_333333));
                if (success) {
                    step2Text.setTextColor(getResources().getColor(R.color.blue_4D7BFE));
                    // Clears every child of the step 2 layout, which removes an error view left by
                    // an earlier failure.
                    step2Layout.removeAllViews();
                } else {
                    step2Text.setTextColor(getResources().getColor(R.color.red_EF4034));
                    // setStep2RlErrorView must be called before a failure, since adding null
                    // throws. A second failure without a success in between keeps the view
                    // that is already shown.
                    if (step2ErrorView == null || step2ErrorView.getParent() != step2Layout) {
                        step2Layout.addView(step2ErrorView);
                    }
                }
                break;
            case 3:
                step2View.setEnabled(true);
                step3Text.setTextColor(getResources().getColor(R.color.blue_4D7BFE));
                step2Text.setTextColor(getResources().getColor(R.color.black_333333));
                step1Text.setTextColor(getResources().getColor(R.color.black_333333));
                step3CheckBox.setChecked(true);
                break;
            // Any other index, such as 0, returns the whole view to its initial state.
            default:
                resetSteps();
                break;
        }
    }

    /**
     * Leaves step2Layout and step3Layout alone, so an attached error view or added step 3 content
     * stays in place after a reset.
     */
    public void resetSteps() {
        step1CheckBox.setChecked(false);
        step2CheckBox.setChecked(false);
        step3CheckBox.setChecked(false);

        step1View.setEnabled(false);
        step2View.setEnabled(false);
        // The third connector is hidden rather than disabled like the other two.
        step3View.setVisibility(View.GONE);

        step1Text.setTextColor(getResources().getColor(R.color.black_999999));
        step2Text.setTextColor(getResources().getColor(R.color.black_999999));
        step3Text.setTextColor(getResources().getColor(R.color.black_999999));
    }
}
