/*
 * Main tab screen that picks its layout and its tab controller from the user's role, then reports
 * the role, registers for EventBus push events, checks for an app update and routes any push
 * carried by the launching Intent. Each time the activity resumes, copied clipboard text is sent
 * to the server, and any goods it contains are offered in a dialog that opens the single or batch
 * share screen. The `resumed` flag, set in onResume and cleared in onPause, stops that dialog from
 * opening while the activity is in the background. A controller behind SubRoleController does the
 * tab work: it is initialized and refreshed in onCreate, switched in onNewIntent and destroyed in
 * onDestroy.
 */
package com.jd.jr.nj.android.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jd.jr.nj.android.NjApplication;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.BatchShareRequestParam;
import com.jd.jr.nj.android.bean.FindSKUResponseBean;
import com.jd.jr.nj.android.bean.PushMsg;
import com.jd.jr.nj.android.bean.SKUBean;
import com.jd.jr.nj.android.bean.Version;
import com.jd.jr.nj.android.mvp.RequestCallback;
import com.jd.jr.nj.android.push.PushIntentHelper;
import com.jd.jr.nj.android.transform.TransformModel;
import com.jd.jr.nj.android.utils.AnalyticsReporter;
import com.jd.jr.nj.android.utils.AppPrefs;
import com.jd.jr.nj.android.utils.DeviceInfoReporter;
import com.jd.jr.nj.android.utils.ScreenUtils;
import com.jd.jr.nj.android.utils.NativeLinkRouter;
import com.jd.jr.nj.android.utils.ShareUtils;
import com.jd.jr.nj.android.utils.ToastUtils;
import com.jd.jr.nj.android.utils.UpdateChecker;
import com.jd.jr.nj.android.utils.UserRoleHelper;
import com.jd.jr.nj.common.dialog.CommonDialog;
import com.jd.jr.nj.common.dialog.DialogFactory;
import com.jd.jr.nj.common.textdrawable.Logger;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainRadioActivity extends BaseRadioActivity {

    /**
     * Maximum gap in milliseconds between two Back presses for the second one to close the
     * activity.
     */
    private static final long BACK_EXIT_INTERVAL = 2000L;

    private Context context = MainRadioActivity.this;
    private long lastBackTime = 0;

    /**
     * Read and cleared in onNewIntent, where a stored push is routed in place of a tab switch.
     */
    private PushMsg pendingPush;
    private CommonDialog shareDialog;

    /**
     * The latest goods lookup result; showSkuDialog and its button listener read it when the
     * dialog is built and again when the share button is pressed.
     */
    private FindSKUResponseBean skuResponse;
    /**
     * The last clipboard text sent for lookup, kept so the same copied text is not looked up again
     * on each resume.
     */
    private String lastClipText;

    private SubRoleController roleController;

    /**
     * True only between onResume and onPause; a lookup that finishes while the activity is paused
     * shows no dialog.
     */
    private boolean resumed;

    /**
     * 上报子角色
     * */
    private void trackSubRole() {
        String subRole = UserRoleHelper.getSubRole(context);
        String trackId = "";
        // Role codes outside these six cases leave trackId as an empty string, and that string is
        // still passed to reportEvent.
        switch (subRole) {
            case "01":
                trackId = "A1TGO_8420007_XQ6B_other_5123";
                break;
            case "02":
                trackId = "A1TGO_8420007_XQ6B_other_5134";
                break;
            case "10":
                trackId = "A1TGO_8420007_XQ6B_other_5124";
                break;
            case "20":
                trackId = "A1TGO_8420007_XQ6B_other_5125";
                break;
            case "30":
                trackId = "A1TGO_8420007_XQ6B_other_5126";
                break;
            case "40":
                trackId = "A1TGO_8420007_XQ6B_other_5127";
                break;
        }
        AnalyticsReporter.reportEvent(context, trackId);
    }

    /**
     * Handle push notification
     * */
    private void handlePush() {
        // Routes a push only when the launching Intent carries one; pushes posted through EventBus
        // come in through jumpFromPushSticky instead.
        PushMsg pushMsg = PushIntentHelper.getPushMsg(MainRadioActivity.this, getIntent());
        if (pushMsg != null) {
            Logger.info("MainRadioActivity PushMsg: " + pushMsg.toString());
            NativeLinkRouter.routePush(context, pushMsg);
        }
    }

    @SuppressLint("HandlerLeak")
    private void checkVersion() {
        // The version request is sent only once the update-skip period has passed.
        AppPrefs prefs = new AppPrefs(this);
        // The Handler and the request are created only when shouldSkipUpdate returns true, and the
        // update screen opens only when the reply carries a Version object.
        if (prefs.shouldSkipUpdate()) {
            Handler versionHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 0 && msg.obj instanceof Version) {
                        Version version = (Version) msg.obj;
                        // 检查版本更新
                        UpdateChecker.openUpdateActivity(context, version);
                    }
                }
            };

            UpdateChecker.requestVersion(context, versionHandler);
        }
    }

    protected void setupStatusBar() {
        // From Lollipop on, the translucent flags are cleared and the status bar is painted
        // transparent while the layout extends under it; KitKat can only use the
        // translucent-status flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setSystemUiVisibility replaces the earlier flags, so on Marshmallow and later only
            // LAYOUT_FULLSCREEN is kept and LAYOUT_STABLE is dropped.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    public void showSkuDialog(final String speechText) {
        if (TextUtils.isEmpty(speechText)) return;
        // Any dialog already open is closed before the resumed check, so a new clipboard result
        // never stacks a second dialog, even when none is shown.
        if (shareDialog != null) {
            shareDialog.dismiss();
            shareDialog = null;
        }
        if (!resumed) return;

        if (skuResponse != null && skuResponse.getSkuList() != null
                && skuResponse.getSkuList().size() > 0) {
            shareDialog = DialogFactory.getINSTANCE()
                    .createTitleTwoBtn(this, "识别到以下商品", speechText, "取消", "立即转链");
            shareDialog.setMessageColor(Color.parseColor("#666666"));
            // The positive-button listener only closes the dialog; all share routing is in the
            // negative-button listener below.
            shareDialog.setOnPosButtonClickListener(v -> {
                shareDialog.dismiss();
            });

            shareDialog.setOnNegButtonClickListener(v -> {
                shareDialog.dismiss();
                if (skuResponse != null && skuResponse.getSkuList() != null
                        && skuResponse.getSkuList().size() > 0) {
                    ArrayList<SKUBean> skuList = skuResponse.getSkuList();
                    ArrayList<BatchShareRequestParam> shareParamList = ShareUtils.buildBatchShareParams(skuList);
                    // Exactly one non-null SKU opens the single-goods share screen and returns;
                    // any other non-empty list goes to the batch share screen with parameters
                    // built from every SKU.
                    if (skuList.size() == 1 && skuList.get(0) != null) {
                        // 单个商品
                        Intent intent = new Intent(context, SingleGoodsShareActivity.class);
                        intent.putExtra("goods_sku", skuList.get(0).getSkuId());
                        intent.putExtra("goods_biz_type", skuList.get(0).getBizType());
                        intent.putExtra("EXTRA_SHARE_GOODS_DOC", skuResponse.getContent());
                        context.startActivity(intent);
                        return;
                    }
                    if (shareParamList != null && skuList.size() > 0) {
                        Intent intent = new Intent(context, BatchGoodsShareActivity.class);
                        intent.putParcelableArrayListExtra("EXTRA_BATCH_GOODS_LIST", ShareUtils.buildBatchShareParams(skuList));
                        intent.putExtra("EXTRA_SHARE_GOODS_DOC", skuResponse.getContent());
                        context.startActivity(intent);
                    }
                }
            });

            // The dialog height is a fixed fraction of the screen width: a 1080-pixel width gives
            // 1080 * 288 / 780 = 398 pixels after integer division.
            shareDialog.setHeight(ScreenUtils.getScreenWidth(this) * 288 / 780);
            shareDialog.show();
        }
    }

    /**
     * Because the subscription is sticky, a PushMsg posted before registration in onCreate is
     * still delivered. Removing it stops later registrations from receiving it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void jumpFromPushSticky(PushMsg pushMsg){
        if (pushMsg == null) return;
        Logger.debug("MainActivity.jumpFromPushSticky");
        Logger.debug(pushMsg.toString());
        EventBus.getDefault().removeStickyEvent(pushMsg);

        NativeLinkRouter.routePush(context, pushMsg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NjApplication.addActivity(this);
        // 设置不同的控制器
        if (UserRoleHelper.isPartnerRole(context)) {
            setContentView(R.layout.activity_main_talent);
            roleController = new TalentTabController(context, this);
        } else {
            setContentView(R.layout.activity_main_partner);
            roleController = new MainTabController(context, this);
        }
        Logger.info("MainRadioActivity.onCreate.subRole: " + UserRoleHelper.getSubRole(context));
        // 上报角色
        trackSubRole();
        // 设置状态栏
        setupStatusBar();
        // 订阅事件
        EventBus.getDefault().register(MainRadioActivity.this);
        // 上报设备信息
        DeviceInfoReporter.reportDeviceInfo(MainRadioActivity.this);
        // 初始化控制器
        roleController.initialize();
        // 刷新内容
        roleController.refreshContent();
        // 检查版本更新
        checkVersion();
        // 处理跳转
        handlePush();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消订阅事件
        EventBus.getDefault().unregister(MainRadioActivity.this);
        if (roleController != null) {
            roleController.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: with lastBackTime at 0, a press at 10000 ms shows the toast and records 10000;
        // a press at 11500 ms is within 2000 ms and finishes; a press at 12500 ms instead would
        // show the toast again.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // 判断双击
            if(System.currentTimeMillis() - lastBackTime > BACK_EXIT_INTERVAL) {
                ToastUtils.showLongToast(MainRadioActivity.this, "再按一次退出程序");
                lastBackTime = System.currentTimeMillis();
            } else {
                finish();
            }
            // Back is always consumed here, so the default Back handling never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (pendingPush != null) {
            NativeLinkRouter.routePush(context, pendingPush);
            pendingPush = null;
        } else if (intent != null) {
            // When the new Intent has no "switch_tab" extra, tab 1 is selected.
            int tabId = intent.getIntExtra("switch_tab", 1);
            roleController.selectTab(tabId);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // The clipboard is checked on every resume unless the user has both the partner and the
        // talent role.
        if (UserRoleHelper.isPartnerRole(MainRadioActivity.this)
                && UserRoleHelper.isTalentRole(this)) {
            Logger.debug("clipboard ->have no right to do ");
        } else {
            findClipboardSku();
        }
    }

    /** Asks the server for the goods in newly copied text; found goods are offered in the SKU dialog. */
    private void findClipboardSku() {
        ClipData clip = ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).getPrimaryClip();
        // No clip, or a clip with no items, gives null text; the first item is converted to text
        // however its content is stored.
        final String text = clip == null || clip.getItemCount() == 0 ? null : String.valueOf(clip.getItemAt(0).coerceToText(this));
        if (TextUtils.isEmpty(text) || text.equals(lastClipText)) return;
        // The text is recorded before the request is sent, so a failed lookup is not retried for
        // the same copied text.
        lastClipText = text;
        new TransformModel().requestTransformLink(text, new RequestCallback<FindSKUResponseBean>() {
            @Override
            public void onStart() {
            }

            // Errors are ignored, so a failed lookup shows nothing and leaves the earlier
            // skuResponse in place.
            @Override
            public void onError(String errorMsg, Throwable e) {
            }

            @Override
            public void onSuccess(FindSKUResponseBean data) {
                // The result is stored first because the dialog and its share button read it from
                // the field.
                skuResponse = data;
                showSkuDialog(text);
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * 禁止状态保留
     * */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {

    }

    /**
     * Sub role controller
     * */
    interface SubRoleController {
        void initialize();
        void selectTab(int tabId);
        void refreshContent();
        void destroy();
    }
}
