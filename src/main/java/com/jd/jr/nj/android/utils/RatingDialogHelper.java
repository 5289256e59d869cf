/*
 * Shows a bottom popup holding a StarRatingBar preset to the given star count. Unless the helper
 * is read-only, the user can confirm a score, which is posted with the learnId to the learn-score
 * endpoint. Confirming dismisses the dialog first, then checks connectivity, then sends the
 * request. The Handler turns the result code into a toast and, on success, notifies the optional
 * OnRatingSubmittedListener with the submitted score. The listener is read only when the response
 * arrives, so it may be set before or after showDialog.
 */
package com.jd.jr.nj.android.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.ui.dialog.BottomPopupDialog;
import com.jd.jr.nj.android.ui.view.StarRatingBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 业务助手——展示评分dialog、提交评分
 */
public class RatingDialogHelper {
    private Context context;
    /**
     * 仅仅是展示星级，不能进行编辑
     */
    private boolean readOnly;
    private int starCount;
    private String learnId;
    private OnRatingSubmittedListener listener;

    /**
     * The star count only seeds the rating bar; the score that is submitted is read back from the
     * bar when the user confirms.
     */
    public RatingDialogHelper(Context context, boolean readOnly, int starCount, String learnId) {
        this.context = context;
        this.readOnly = readOnly;
        this.starCount = starCount;
        this.learnId = learnId;
    }

    public void showDialog() {
        final BottomPopupDialog dialog = new BottomPopupDialog(context, "评分");
        View rootView = View.inflate(context, R.layout.dialog_training_center_rating, null);
        TextView tvConfirm = (TextView) rootView.findViewById(R.id.tv_dialog_training_center_rating_confirm);
        final StarRatingBar ratingBar = (StarRatingBar) rootView.findViewById(R.id.srb_dialog_training_center_rating);
        ratingBar.setStarCount(starCount);
        // In read-only mode the bar is disabled and the confirm button is hidden, so submitScore
        // cannot be reached from this dialog.
        if (readOnly) {
            ratingBar.setEnabled(false);
            tvConfirm.setVisibility(View.GONE);
        }
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Reading the bar here picks up the user's edits, e.g. a preset of 3 changed to 5
                // submits 5.
                final int score = ratingBar.getStarCount();
                submitScore(score);
            }
        });

        dialog.setContentView(rootView);
        dialog.show();
    }

    private void submitScore(final int score) {
        // 获取网络状态
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            ToastUtils.showLongToast(context, context.getString(R.string.toast_network_not_available));
            return;
        }

        // A Handler built without a Looper binds to the calling thread's looper, which here is the
        // UI thread that runs onClick.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // The three failure codes share one path: ApiRequest.handleResponseData
                    // processes msg.obj, then a generic rating-failure toast follows.
                    case ApiRequest.RESULT_NETWORK_ERROR:
                    case ApiRequest.RESULT_PARSE_ERROR:
                    case ApiRequest.RESULT_FAILURE:
                        ApiRequest.handleResponseData(context, msg.obj);
                        ToastUtils.showLongToast(context, context.getString(R.string.rating_failure));
                        break;
                    case ApiRequest.RESULT_SUCCESS:
                        // 成功
                        ToastUtils.showLongToast(context, context.getString(R.string.rating_success));
                        if (listener != null) {
                            listener.onSubmitted(score);
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        Map<String, String> body = new HashMap<>();
        body.put("learnId", learnId);
        // The score is sent as a decimal string, e.g. 4 becomes "4".
        body.put("score", score + "");
        new ApiRequest.Builder().setHandler(handler).setUrl(ApiConstants.LEARN_SCORE)
                .setParams(body).send();
    }

    public void setOnRatingSubmittedListener(OnRatingSubmittedListener listener) {
        this.listener = listener;
    }

    public interface OnRatingSubmittedListener {
        /**
         * 评分提交成功
         *
         * @param score 评分
         */
        void onSubmitted(int score);
    }
}
