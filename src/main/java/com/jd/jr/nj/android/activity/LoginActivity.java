/*
 * Drives sign-in for the screen: a typed name and password, or a token handed over from an
 * external app, are sent through WJLoginHelper, and success then triggers a server check that
 * decides where to go next. The password path runs attemptLogin, then requestSessionId; a failed
 * session-id request with a session id starts the Verify challenge, and verifyCallback retries the
 * login with that id and the challenge's vt. Each login outcome lands in loginCallback, and
 * success goes through handleLoginSuccess, handleInterceptResult and, for some accounts,
 * handleApplyStatus. setLoading is called along the way to lock the button and show the progress
 * dialog, and loginCache keeps the last user name and avatar between runs.
 */
package com.jd.jr.nj.android.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.jd.jr.nj.android.NjApplication;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.api.BaseObserver;
import com.jd.jr.nj.android.api.RetrofitManager;
import com.jd.jr.nj.android.api.RxSchedulers;
import com.jd.jr.nj.android.bean.InterceptResult;
import com.jd.jr.nj.android.bean.QueryPersonApplyStatus;
import com.jd.jr.nj.android.bean.QueryRegisterInfo;
import com.jd.jr.nj.android.ui.dialog.CircleProgressDialog;
import com.jd.jr.nj.android.ui.view.LoginNameEditText;
import com.jd.jr.nj.android.ui.view.LoginPasswordEditText;
import com.jd.jr.nj.android.utils.ApiRequest;
import com.jd.jr.nj.android.utils.AppPrefs;
import com.jd.jr.nj.android.utils.ImageLoaderUtils;
import com.jd.jr.nj.android.utils.LoginWebUtils;
import com.jd.jr.nj.android.utils.NativeLinkRouter;
import com.jd.jr.nj.android.utils.NetworkUtils2;
import com.jd.jr.nj.android.utils.ToastUtils;
import com.jd.jr.nj.android.utils.UserRoleHelper;
import com.jd.jr.nj.common.textdrawable.Logger;
import com.jd.verify.SSLDialogCallback;
import com.jd.verify.ShowCapCallback;
import com.jd.verify.Verify;
import com.jd.verify.model.IninVerifyInfo;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Collections;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.LoginFailProcessor;
import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.JumpResult;
import jd.wjlogin_sdk.util.MD5;

import org.json.JSONObject;

import app.net.facade.AppClientApi;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private Context context = this;
    private CircleImageView avatarView;
    private LoginNameEditText nameInput;
    private LoginPasswordEditText passwordInput;
    private Button loginButton;
    private CircleProgressDialog progressDialog;
    private AppPrefs loginCache;
    private WJLoginHelper wjLoginHelper;
    private Verify verifyManager;

    /**
     * Receives every password-login result. beforeHandleResult hides the progress dialog before a
     * failure handler runs, so the handlers below only log and report. Most of them show the
     * failure message as a toast; the SMS cases, the password-recovery case and the 0x77–0x7a
     * range open a web page instead.
     */
    private OnLoginCallback loginCallback = new OnLoginCallback(new LoginFailProcessor() {
        @Override
        public void onSendMsg(FailResult failResult) {
            Logger.warn("onSendMsg: " + failResult.getMessage());
            showJumpDialog(failResult);
        }

        @Override
        public void onSendMsgWithoutDialog(FailResult failResult) {
            Logger.warn("onSendMsgWithoutDialog " + failResult.getMessage());
            showJumpDialog(failResult);
        }

        @Override
        public void accountNotExist(FailResult failResult) {
            Logger.warn("accountNotExist: " + failResult.getMessage());
            showToast(failResult.getMessage());
        }

        @Override
        public void handle0x6a(FailResult failResult) {
            Logger.warn("handle0x6a: " + failResult.getMessage());
            showToast(failResult.getMessage());
        }

        @Override
        public void handle0x8(FailResult failResult) {
            Logger.warn("handle0x8: " + failResult.getMessage());
            showToast(failResult.getMessage());
        }

        @Override
        public void handle0x64(FailResult failResult) {
            Logger.warn("handle0x64: " + failResult.getMessage());
            showToast(failResult.getMessage());
        }

        // Builds the password-recovery page address from nine positional arguments and opens it in
        // WebActivity with isRegist set. If the version lookup throws, app_client_ver stays null,
        // and String.format writes the text "null" into the sixth slot.
        @Override
        public void getBackPassword(FailResult failResult) {
            Logger.warn("getBackPassword: " + failResult.getMessage());
            String loginName = getLoginName();
            String app_client_ver = null;//APP 版本号
            try {
                app_client_ver = getPackageManager().getPackageInfo(LoginActivity.this
                        .getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            String URL_GET_BACK_PSD = String.format("%1$s?appid=%2$s&show_title=%3$s&client_type=%4$s&os_version=%5$s&app_client_ver=%6$s&uuid=%7$s&account=%8$s&returnurl=%9$s",
                    "https://plogin.m.jd.com/cgi-bin/m/mfindpwd",//1
                    409,//2
                    "0",//3
                    "android",//4
                    android.os.Build.VERSION.RELEASE,//5
                    app_client_ver,//6
                    "",//7
                    loginName,//8
                    "https%3a%2f%2fplogin.m.jd.com%2fuser%2flogin.action%3fappid%3d100%26returnurl%3dregist.openApp.jdMobile%3a%2f%2fcommunication");//跳转回调URL

            Intent getBackPwdIntent = new Intent(context.getApplicationContext(), WebActivity.class);
            getBackPwdIntent.putExtra("url", URL_GET_BACK_PSD);
            getBackPwdIntent.putExtra("isRegist", true);
            context.startActivity(getBackPwdIntent);//跳转到h5交互
        }

        @Override
        public void onCommonHandler(FailResult failResult) {
            Logger.warn("onCommonHandler: " + failResult.getMessage());
            showToast(failResult.getMessage());
        }

        @Override
        public void handleBetween0x7bAnd0x7e(FailResult failResult) {
            Logger.warn("handleBetween0x7bAnd0x7e: " + failResult.getMessage());
            showToast(failResult.getMessage());
        }

        // Besides the toast, opens the jump URL carried in the failure, so this case needs a
        // non-null JumpResult.
        @Override
        public void handleBetween0x77And0x7a(FailResult failResult) {
            Logger.warn("handleBetween0x77And0x7a: " + failResult.getMessage());
            showToast(failResult.getMessage());
            Intent intent = new Intent(LoginActivity.this, WebActivity.class);
            intent.putExtra("url", failResult.getJumpResult().getUrl());
            startActivity(intent);
        }
    }) {
        // Runs ahead of any failure handler, so every failure branch starts with the button
        // enabled again.
        @Override
        protected void beforeHandleResult() {
            setLoading(false);
        }

        // Only path from a password login into handleLoginSuccess.
        @Override
        public void onSuccess() {
            Logger.info("登录成功");
            handleLoginSuccess();
        }

        @Override
        public void onError(ErrorResult errorResult) {
            Logger.error("onError " + errorResult.getErrorMsg());
            setLoading(false);
            showToast(errorResult.getErrorMsg());
        }
    };

    /**
     * Handles the challenge started in requestSessionId. A passed challenge repeats the login with
     * the stored sessionId and the challenge's vt. An invalid session id requests a new one, and
     * this can loop until an id is accepted.
     */
    ShowCapCallback verifyCallback = new ShowCapCallback() {

        @Override
        public void onSuccess(IninVerifyInfo verifyResult) {
            Logger.debug("verifyCallback", "onSuccess");
            setLoading(true);
            wjLoginHelper.JDLoginWithPasswordNew(getLoginName(),
                    getEncryptedPassword(), sessionId, verifyResult.getVt(), loginCallback);
        }

        @Override
        public void onFail(String message) {
            Logger.debug("verifyCallback", "onFail");
        }

        @Override
        public void onSSLError() {
            Logger.debug("verifyCallback", "onSSLError");
        }

        @Override
        public void showCap() {
        }

        @Override
        public void loadFail() {
        }

        @Override
        public void showButton(int mode) {
            Logger.debug("verifyCallback", "showButton");
        }

        @Override
        public void invalidSessiongId() {
            Logger.debug("verifyCallback", "invalidSessiongId");
            setLoading(true);
            requestSessionId();
        }
    };

    SSLDialogCallback sslCallback = new SSLDialogCallback() {
        @Override
        public void onSuccess(IninVerifyInfo verifyResult) {
            Logger.info("SSLDialogCallback.onSuccess " + verifyResult.toString());
            setLoading(true);
            wjLoginHelper.JDLoginWithPasswordNew(getLoginName(),
                    getEncryptedPassword(), sessionId, verifyResult.getVt(), loginCallback);
        }

        @Override
        public void onFail(String message) {
            Logger.error("SSLDialogCallback.onFail " + message);
        }

        @Override
        public void onSSLError() {
            Logger.error("SSLDialogCallback.onSSLError");
        }

        @Override
        public void showButton(int mode) {
            Logger.info("SSLDialogCallback.showButton " + mode);
        }

        @Override
        public void invalidSessiongId() {
            Logger.info("SSLDialogCallback.invalidSessiongId");
            setLoading(true);
            requestSessionId();
        }
    };

    /**
     * Only written in requestSessionId's onFail branch, and read when the challenge callback
     * retries the login.
     */
    private String sessionId;

    /**
     * Used by both SMS failure cases. The dialog can't be dismissed by back or an outside tap, so
     * the user must choose OK, which opens the tokenised page tagged "sms", or Cancel, which only
     * closes it.
     */
    private void showJumpDialog(FailResult failResult) {
        JumpResult jumpResult = failResult.getJumpResult();
        String token = jumpResult.getToken();
        final String appUrl = buildAppUrl(jumpResult.getUrl(), token);
        new AlertDialog.Builder(context).setCancelable(false)
                .setMessage(failResult.getMessage())
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openWebPage(appUrl, "sms");
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * initData must run before initView, because initView reads wjLoginHelper and updateAvatar
     * reads the loginCache field. The logout afterwards clears any session left from an earlier
     * sign-in whenever this screen is created.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initData();
        initView();
        LoginWebUtils.logout(context);
        NjApplication.addActivity(this);
    }

    private void initView() {
        avatarView = (CircleImageView) findViewById(R.id.iv_login_avatar);
        nameInput = (LoginNameEditText) findViewById(R.id.et_login_name);
        passwordInput = (LoginPasswordEditText) findViewById(R.id.et_login_pwd);
        loginButton = (Button) findViewById(R.id.btn_login_login);
        LinearLayout jdLoginButtonArea = (LinearLayout) findViewById(R.id.layout_login_jd_login_area);
        LinearLayout jdAppLoginButton = (LinearLayout) findViewById(R.id.layout_login_jd_app_login);

        loginButton.setOnClickListener(this);
        jdAppLoginButton.setOnClickListener(this);
        // Fills the name box with the saved user name so the avatar check below can match it at
        // once.
        AppPrefs loginCache = new AppPrefs(context);
        String userName = loginCache.getUserName();
        if (!TextUtils.isEmpty(userName)) {
            nameInput.setText(userName);
        }
        progressDialog = new CircleProgressDialog(this);
        progressDialog.setMessage("登录中...");

        // Re-checks the avatar on every keystroke, so the saved picture only shows while the box
        // holds exactly the saved name.
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateAvatar(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        updateAvatar(getLoginName());

        // The external-app login area keeps its layout space when hidden, because INVISIBLE is
        // used rather than GONE.
        if (wjLoginHelper.isJDAppInstalled()) {
            jdLoginButtonArea.setVisibility(View.VISIBLE);
        } else {
            jdLoginButtonArea.setVisibility(View.INVISIBLE);
        }
    }

    private void initData() {
        loginCache = new AppPrefs(this);
        wjLoginHelper = LoginWebUtils.getLoginHelper();
        verifyManager = Verify.getInstance();
        verifyManager.setLog(true);
    }

    /**
     * Dispatches on the clicked view's id; the two ids match the only views given this listener in
     * initView.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_login_jd_app_login) {
                openJdAppLogin();
        } else if (v.getId() == R.id.btn_login_login) {
                //登录
                attemptLogin();
        }
    }

    /**
     * @Description: JD APP授权登录
     */
    private void openJdAppLogin() {
        // Stops with a toast when the installed external app can't serve the login API. Otherwise
        // it hands off to that app, and a success needs no action here. The sign-in itself is
        // completed in onResume once NjApplication.jdLoginToken holds a value.
        if (!wjLoginHelper.isJDAppSupportAPI()) {
            ToastUtils.showLongToast(context, "抱歉，您安装的京东版本过低，请更新京东APP");
            return;
        }
        wjLoginHelper.openJDApp(getApplicationContext(), InterfaceActivity.THIRD_PARTY_LOGIN_URL, new OnCommonCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(ErrorResult e) {
                Logger.error("一键登录 onError " + e.toString());
                ToastUtils.showLongToast(context, e.toString());
            }

            @Override
            public void onFail(FailResult f) {
                Logger.error("一键登录 onFail " + f.getMessage());
                ToastUtils.showLongToast(context, f.getMessage());
            }
        });
    }

    /**
     * Checks run in order: empty name, then empty password, then no network, and the first that
     * fails shows its message and stops. The inputs are trimmed, so a name of only spaces counts
     * as empty. The catch turns the loading state off again, since it was set just before the
     * request.
     */
    private void attemptLogin() {
        try {
            String name = getLoginName();
            String password = getPassword();
            if (TextUtils.isEmpty(name)) {
                showToast("用户名不能为空");
                return;
            }
            if (TextUtils.isEmpty(password)) {
                showToast("密码不能为空");
                return;
            }
            if (!NetworkUtils2.isNetworkAvailable(this)) {
                ToastUtils.showLongToast(this, "网络不可用，请检查网络设置");
                return;
            }
            setLoading(true);
            requestSessionId();
        } catch (Exception e) {
            setLoading(false);
            Logger.error("onClickLogin " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 获取sessionId
     */
    private void requestSessionId() {
        // If adding the name fails, the error is only printed and the request goes on with an
        // empty JSON object.
        JSONObject jsonOb = new JSONObject();
        try {
            jsonOb.put("loginName", getLoginName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // onSuccess logs in at once with empty session id and vt. onFail carries a session id that
        // sends the user through the Verify challenge. onError reports the message, or a fixed
        // fallback text when the message is null.
        wjLoginHelper.getCaptchaSid(4, jsonOb, new OnCommonCallback() {
            @Override
            public void onSuccess() {
                Logger.info("getSessionId.onSuccess");
                wjLoginHelper.JDLoginWithPasswordNew(getLoginName(),
                        getEncryptedPassword(), "", "", loginCallback);
            }

            @Override
            public void onError(ErrorResult e) {
                Logger.error("getSessionId.onError " + e.getErrorMsg());
                setLoading(false);
                String failMsg = e.getErrorMsg() != null ? e.getErrorMsg() : "矮油，程序出错了！";
                Toast.makeText(LoginActivity.this, failMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(FailResult f) {
                Logger.error("getSessionId.onFail " + f.getMessage());
                setLoading(false);
                // Stored for the challenge callbacks. When it is empty no challenge starts, and
                // loading has already been turned off, so the user can try again.
                sessionId = f.getStrVal();
                if (!TextUtils.isEmpty(sessionId)) {
                    verifyManager.init(sessionId, LoginActivity.this, "", getLoginName(), verifyCallback);
                }
            }
        });
    }

    /**
     * Passes MD5.encrypt32 of the trimmed password to the login calls instead of the typed text.
     */
    private String getEncryptedPassword() {
        return MD5.encrypt32(getPassword());
    }

    private String getPassword() {
        return passwordInput.getText().toString().trim();
    }

    /**
     * Trimmed, so "  bob " and "bob" give the same login name and avatar match.
     */
    private String getLoginName() {
        return nameInput.getText().toString().trim();
    }

    /**
     * Runs on every resume, but only acts when NjApplication.jdLoginToken is non-empty. On success
     * it clears both inputs before handleLoginSuccess, so the empty name makes the pin the cached
     * user name. Clearing the token stops the next resume from logging in again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (TextUtils.isEmpty(NjApplication.jdLoginToken)) {
            Logger.info("token is empty");
            return;
        }
        wjLoginHelper.loginWithToken(NjApplication.jdLoginToken, new OnCommonCallback() {
            @Override
            public void onSuccess() {
                Logger.info("JD one key login onSuccess");
                setLoading(true);
                nameInput.setText("");
                passwordInput.setText("");
                NjApplication.jdLoginToken = null;   //重置token，防止重复登录
                handleLoginSuccess();
            }

            @Override
            public void onError(ErrorResult error) {
                Logger.error("JD one key  login onError:" + error.getErrorMsg());
                showToast("授权登录错误 " + error.getErrorMsg());
            }

            @Override
            public void onFail(FailResult error) {
                Logger.error("JD one key  login onFail:" + error.getMessage());
                showToast("授权登录失败 " + error.getMessage());
            }
        });
    }

    /**
     * @Description: 登录成功业务逻辑处理
     */
    private void handleLoginSuccess() {
        // Sets NjApplication.parentRole from the role stored before this call, then passes the
        // login helper's pin and A2 to the gateway session before the intercept request. A failed
        // request or a null result logs out again, which undoes that session. A result whose code
        // is not RES_CODE_OK leaves the session in place and does nothing more here.
        NjApplication.parentRole = UserRoleHelper.getParentRole(context);
        // The gateway library's session (ClientHub); LoginWebUtils.logout clears it.
        new AppClientApi(context).setSession(wjLoginHelper.getPin(), "", wjLoginHelper.getA2());
        // onStart and hideLoading are the observer hooks that drive this screen's loading state
        // during the request.
        RetrofitManager.getInstance().createApiService()
                .intercept(Collections.emptyMap()).compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<InterceptResult>(context) {
                    @Override
                    protected void onStart() {
                        setLoading(true);
                    }

                    @Override
                    protected void hideLoading() {
                        setLoading(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoginWebUtils.logout(context);
                        super.onError(e);
                    }

                    @Override
                    protected void onSuccess(InterceptResult result) {
                        if (null == result) {
                            LoginWebUtils.logout(context);
                            ToastUtils.showLongToastRes(context, R.string.toast_error);
                            return;
                        }
                        if (result.getRes_code() == ApiRequest.RES_CODE_OK) {
                            String loginName = getLoginName();
                            // Saves the typed name, or the helper's pin when the box is empty,
                            // such as after a token login, so the next visit can prefill the name
                            // and match the avatar.
                            if (!TextUtils.isEmpty(loginName)) {
                                loginCache.setUserName(loginName);
                            } else {
                                loginCache.setUserName(wjLoginHelper.getPin());
                            }
                            String imageUrl = result.getImage_url();
                            ImageLoaderUtils.loadImageWithPlaceholder(context, imageUrl, R.drawable.avatar_default, true, avatarView);
                            loginCache.setAvatarUrl(imageUrl);
                            // The parent role must be saved before handleInterceptResult, because
                            // that method reads it back from UserRoleHelper to choose its branch.
                            UserRoleHelper.saveParentRole(context, result.getRole());
                            UserRoleHelper.saveSubRole(context, result.getSubRole());

                            handleInterceptResult(result);
                        }
                    }
                });
    }

    private void showToast(final String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Disables the button while busy so a second tap can't start a parallel login. It relies on
     * loginButton and progressDialog, which initView creates.
     */
    private void setLoading(boolean isLoading) {
        if (isLoading) {
            loginButton.setEnabled(false);
            progressDialog.show();
        } else {
            loginButton.setEnabled(true);
            progressDialog.dismiss();
        }
    }

    /**
     * Compares the given text with the saved user name. An exact match loads the saved avatar URL,
     * and any other text shows the default image.
     */
    private void updateAvatar(String curPin) {
        String cachedPin = loginCache.getUserName();
        String imageUrl = loginCache.getAvatarUrl();
        if (cachedPin.equals(curPin)) {
            ImageLoaderUtils.loadImageWithPlaceholder(this, imageUrl, R.drawable.avatar_default, true, avatarView);
        } else {
            avatarView.setImageResource(R.drawable.avatar_default);
        }
    }

    private void openWebPage(String url, String tag) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("extraTag", tag);
        startActivity(intent);
    }

    /**
     * For a URL U and token T the result is U?appid=409&token=T followed by the fixed returnurl
     * parameter.
     */
    private String buildAppUrl(String url, String token) {
        return String.format("%1$s?appid=%2$s&token=%3$s&returnurl=openmyapp.care://myhost",
                url,
                409,
                token);
    }

    /**
     * @Description: 判断处理申请合伙人是否成功
     */
    private void handleApplyStatus(QueryPersonApplyStatus response) {
        // Acts on the four known statuses. Any other string maps to STATE_ERROR, which has no case
        // here, so nothing happens. Both dialogs are shown only while the activity is not
        // finishing.
        int applyStatus = parseApplyStatus(response.getStatus());
        switch (applyStatus) {
            case STATE_NONE://尚未申请,默认转送到申请页面
                String loginName = getLoginName();
                if (!TextUtils.isEmpty(loginName)) {
                    loginCache.setUserName(loginName);
                } else {
                    loginCache.setUserName(wjLoginHelper.getPin());
                }
                AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                builder1.setCancelable(false);
                builder1.setMessage(R.string.status_none_text);
                builder1.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startActivity(new Intent(LoginActivity.this, InviteMessageActivity.class));
                    }
                });
                if (!isFinishing()) {
                    builder1.show();
                }
                break;
            case STATE_APPLY://正在申请
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(false);
                builder.setMessage(R.string.status_apply_text);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                if (!isFinishing()) {
                    builder.show();
                }
                break;
            // Shows a toast, then asks for a registration URL, which NativeLinkRouter opens when
            // it is non-empty. A null reply shows the generic error toast.
            case STATE_REJECT://申请已被拒绝
                Toast.makeText(context, "审核拒绝", Toast.LENGTH_SHORT).show();
                RetrofitManager.getInstance().createApiService()
                        .queryRegisterUrl(Collections.emptyMap())
                        .compose(RxSchedulers.ioToMain())
                        .subscribe(new BaseObserver<QueryRegisterInfo>(context) {
                            @Override
                            protected void onSuccess(QueryRegisterInfo info) {
                                if (null == info) {
                                    ToastUtils.showLongToastRes(context, R.string.toast_error);
                                    return;
                                }
                                String registerUrl = info.getRegisterUrl();
                                if (!TextUtils.isEmpty(registerUrl)) {
                                    NativeLinkRouter.route(context, registerUrl);
                                }
                            }
                        });
                break;
            // Finishing removes this screen from the back stack, so Back from the home screen
            // won't return to login.
            case STATE_ADOPT://申请成功，已经是合伙人
                startActivity(new Intent(this, MainRadioActivity.class));
                finish();
                break;
        }
    }

    private static final int STATE_ERROR = -1, STATE_NONE = 0, STATE_APPLY = 1, STATE_REJECT = 2,
            STATE_ADOPT = 3;

    /**
     * Matches exact upper-case strings, for example "REJECT" gives STATE_REJECT (2), while
     * "reject" or any other value gives STATE_ERROR (-1).
     */
    private int parseApplyStatus(String statusStr) {
        int applyStatus = STATE_ERROR;
        switch (statusStr) {
            case "NONE":
                applyStatus = STATE_NONE;
                break;
            case "APPLY":
                applyStatus = STATE_APPLY;
                break;
            case "REJECT":
                applyStatus = STATE_REJECT;
                break;
            case "ADOPT":
                applyStatus = STATE_ADOPT;
                break;
        }
        return applyStatus;
    }

    /**
     * Goes straight to the home screen unless the stored parent role is "1" or the reply's info is
     * the not-registered message; either one sends the account through the partner-status query.
     */
    private void handleInterceptResult(final InterceptResult response) {
        if (!TextUtils.equals(UserRoleHelper.getParentRole(context), "1") &&
                !TextUtils.equals(response.getInfo(), "当前账户未注册，请先注册")) {
            // 无需校验合伙人申请状态，直接进入首页
            startActivity(new Intent(this, MainRadioActivity.class));
            finish();
            return;
        }
        // After the status is handled, a non-empty pin in the reply is saved to the application. A
        // null reply only shows the generic error toast and saves nothing.
        RetrofitManager.getInstance().createApiService()
                .queryPersonApplyStatus(Collections.emptyMap())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<QueryPersonApplyStatus>(context) {
                    @Override
                    protected void onStart() {
                        setLoading(true);
                    }

                    @Override
                    protected void hideLoading() {
                        setLoading(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("合伙人校验", e.toString());
                        super.onError(e);
                    }

                    @Override
                    protected void showError() {
                        Log.i("系统异常", "出错了，稍后");
                        super.showError();
                    }

                    @Override
                    protected void onSuccess(QueryPersonApplyStatus response) {
                        if (null == response) {
                            ToastUtils.showLongToastRes(context, R.string.toast_error);
                            return;
                        }
                        handleApplyStatus(response);
                        if (!TextUtils.isEmpty(response.getPin())) {
                            NjApplication.getInstance().savePin(response.getPin());
                        }
                    }
                });
    }
}
