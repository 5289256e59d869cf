/*
 * Groups the share contracts. ShareRequester sends share and poster requests with string parameter
 * maps and a Void callback. ShareView supplies those maps and drives the share, error, dismiss and
 * loading UI. ShareStatusListener reports success or failure.
 */
package com.jd.jr.nj.android.share;

import com.jd.jr.nj.android.mvp.BaseModel;
import com.jd.jr.nj.android.mvp.BaseView;
import com.jd.jr.nj.android.mvp.RequestCallback;

import java.util.Map;

public interface ShareContract {

    interface ShareRequester extends BaseModel {
        void sendShare(Map<String, String> params, RequestCallback<Void> callback);
        void sendPoster(Map<String, String> params, RequestCallback<Void> callback);
    }

    interface ShareView extends BaseView {
        void refresh();
        Map<String, String> getPosterParams();
        Map<String, String> getShareParams();
        void share();
        void showError(String msg);
        void dismiss();
        void showLoading();
        void hideLoading2();
    }

    interface ShareStatusListener {
        void onSuccess();
        void onFailure();
    }
}
