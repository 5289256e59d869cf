/*
 * A three-step progress indicator that inflates a fixed layout and caches the title, subtitle and
 * detail text views of each step. setStepTexts fills one caption per step. setStep marks steps as
 * reached by enabling their views, so any enabled-state styling in the layout decides how a
 * reached step looks. The context is stored before initView because inflation reads it.
 */
package com.jd.jrapp.library.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jd.jrapp.library.common.ui.R;

public class HorizontalProgressBar extends ConstraintLayout {
    private Context context;
    private TextView stepOneTitle,stepOneSubtitle;
    private TextView stepTwoTitle,stepTwoSubtitle,stepTwoDetail;
    private TextView stepThreeTitle,stepThreeSubtitle,stepThreeDetail;

    public HorizontalProgressBar(Context context) {
        this(context, null);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.horizontal_progressbar, this, true);

        stepOneTitle = findViewById(R.id.textView1);
        stepOneSubtitle = findViewById(R.id.textView4);
        stepTwoTitle = findViewById(R.id.view2);
        stepTwoSubtitle = findViewById(R.id.textView2);
        stepTwoDetail = findViewById(R.id.textView5);
        stepThreeTitle = findViewById(R.id.view1);
        stepThreeSubtitle = findViewById(R.id.textView3);
        stepThreeDetail = findViewById(R.id.textView6);
    }

    /**
     * Writes one caption per step: the first step's subtitle and the detail views of the second
     * and third steps. Titles and the other subtitles keep what the layout defines.
     */
    public void setStepTexts(String txt1, String txt2, String txt3) {
        stepOneSubtitle.setText(txt1);
        stepTwoDetail.setText(txt2);
        stepThreeDetail.setText(txt3);
    }

    /**
     * Each numbered case only enables views and never disables any, so steps reached earlier stay
     * enabled: setStep(1) then setStep(2) leaves steps one and two lit. Any other value, for
     * example 0, disables all eight views, which is the way to reset.
     */
    public void setStep(int stepNo) {
        switch (stepNo) {
            case 1:
                stepOneTitle.setEnabled(true);
                stepOneSubtitle.setEnabled(true);
                break;
            case 2:
                stepTwoTitle.setEnabled(true);
                stepTwoSubtitle.setEnabled(true);
                stepTwoDetail.setEnabled(true);
                break;
            case 3:
                stepThreeTitle.setEnabled(true);
                stepThreeSubtitle.setEnabled(true);
                stepThreeDetail.setEnabled(true);
                break;
            default:
                stepOneTitle.setEnabled(false);
                stepOneSubtitle.setEnabled(false);
                stepTwoTitle.setEnabled(false);
                stepTwoSubtitle.setEnabled(false);
                stepTwoDetail.setEnabled(false);
                stepThreeTitle.setEnabled(false);
                stepThreeSubtitle.setEnabled(false);
                stepThreeDetail.setEnabled(false);
                break;
        }
    }
}
