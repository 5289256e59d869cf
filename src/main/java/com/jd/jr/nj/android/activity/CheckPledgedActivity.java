/*
 * Decides which store screen to show by asking the server on every resume whether the user is
 * pledged. The request posts its outcome to a Handler, whose what code selects a toast, a redirect
 * or a dialog. A failure reply carrying code 2101 and one of two known URLs swaps the matching
 * fragment into the container. A success reply with code 7000 shows a blocking dialog that closes
 * the activity. Anything else, including bodies that cannot be parsed, ends in an error toast.
 */
package com.jd.jr.nj.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.ExceptionData;
import com.jd.jr.nj.android.fragment.KdbHomeFragment;
import com.jd.jr.nj.android.fragment.KdbPositionFragment;
import com.jd.jr.nj.android.ui.view.StateLayout;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;
import com.jd.jr.nj.android.utils.NativeLinkRouter;
import com.jd.jr.nj.android.utils.NetworkUtils2;
import com.jd.jr.nj.android.utils.ToastUtils;
import com.jd.jr.nj.android.utils.ApiConstants;
import com.jd.jr.nj.android.utils.ApiRequest;

import org.json.JSONObject;

public class CheckPledgedActivity extends BaseActivity {

    private Context context = this;

    private StateLayout stateLayout;

    /**
     * Each fragment is created on first use and then reused, so later redirects put the same
     * instance back into the container.
     */
    private Fragment kdbHomeFragment;
    private Fragment positionFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kdb_check_is_pledge);
        initView();
    }

    private void initView() {
        TitleBarHelper.setTitle(this, "开店宝");
        stateLayout = findViewById(R.id.layout_kdb_check_is_pledge_state_layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkPledged();
    }

    private void checkPledged() {
        // With no network the request is never sent, and the state layout shows its network error
        // view instead.
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            stateLayout.showNetworkError();
            return;
        }
        stateLayout.showLoading();
        // A Handler built without a Looper argument binds to the calling thread's looper. onResume
        // runs on the main thread, so replies are handled there and may update views.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Loading is hidden for every reply. A what code other than RESULT_NETWORK_ERROR,
                // RESULT_PARSE_ERROR, RESULT_FAILURE or RESULT_SUCCESS shows nothing else.
                stateLayout.hideAll();
                switch (msg.what) {
                    case ApiRequest.RESULT_NETWORK_ERROR:
                        ToastUtils.showToast(context, getString(R.string.toast_timeout));
                        break;
                    case ApiRequest.RESULT_PARSE_ERROR:
                        ToastUtils.showToast(context, getString(R.string.toast_error));
                        break;
                    case ApiRequest.RESULT_FAILURE:
                        handleRedirectError(msg.obj);
                        break;
                    case ApiRequest.RESULT_SUCCESS:
                        showPledgeDialog(msg.obj);
                        break;
                }
            }
        };

        // Each resume sends a new check, so returning to this screen repeats it.
        new ApiRequest.Builder().setHandler(handler).setUrl(ApiConstants.KDB_IS_PLEDGED)
                .setParams(null).send();
    }

    private void showKdbHomeFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (kdbHomeFragment == null) {
            kdbHomeFragment = new KdbHomeFragment();
        }
        // replace removes whatever fragment the container held before adding this one.
        transaction.replace(R.id.layout_kdb_check_is_pledge_container, kdbHomeFragment);
        transaction.commit();
    }

    private void showPositionFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (positionFragment == null) {
            positionFragment = new KdbPositionFragment();
        }
        transaction.replace(R.id.layout_kdb_check_is_pledge_container, positionFragment);
        transaction.commit();
    }

    /**
     * Parses the failure body into ExceptionData. Only code 2101 with a URL equal to KDB_HOME_URL
     * or POSITION_URL leads to a screen. Other codes, other URLs, a non-JSON object or a parse
     * exception all reach the error toast.
     */
    private void handleRedirectError(Object obj) {
        try {
            if (obj instanceof JSONObject) {
                JSONObject json = (JSONObject) obj;
                ExceptionData data = new Gson()
                        .fromJson(json.toString(), ExceptionData.class);
                if (data != null && data.getRes_code() == 2101) {
                    if (NativeLinkRouter.KDB_HOME_URL.equals(data.getUrl())) {
                        showKdbHomeFragment();
                        return;
                    }
                    if (NativeLinkRouter.POSITION_URL.equals(data.getUrl())) {
                        showPositionFragment();
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ToastUtils.showToast(context, getString(R.string.toast_error));
    }

    private void showPledgeDialog(Object obj) {
        // Skips all handling when the activity is already closing, because the reply can arrive
        // after the user has left.
        if (isFinishing()) {
            return;
        }

        try {
            if (obj instanceof JSONObject) {
                JSONObject json = (JSONObject) obj;
                ExceptionData data = new Gson()
                        .fromJson(json.toString(), ExceptionData.class);
                // Code 2000 needs nothing more. Code 7000 shows server-supplied text and button.
                // Tapping the button closes the dialog and this activity.
                if (data != null && data.getRes_code() == ApiRequest.RES_CODE_OK) {
                    return;
                }
                if (data != null && data.getRes_code() == 7000) {
                    new AlertDialog.Builder(context).setCancelable(false)
                            .setMessage(data.getInfo())
                            .setPositiveButton(data.getBtn(), new DialogInterface
                                    .OnClickListener() {
                                @Override
                                public void onClick(DialogInterface di, int i) {
                                    di.dismiss();
                                    finish();
                                }
                            }).show();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached by a non-JSON body, a parse exception, or any code other than the two handled
        // above.
        ToastUtils.showToast(context, getString(R.string.toast_error));
    }
}
