/*
 * Provides a test screen of developer tools. A URL field with prefix shortcuts and a sample link
 * is routed through NativeLinkRouter. An upload button asks for storage permission, and a picked
 * file returned under REQUEST_CODE_PICK_FILE is uploaded while a progress dialog shows. Other
 * buttons shorten a URL into a text view and open an image-select dialog whose two choices only
 * show toasts. onCreate inflates the layout and then runs initView, which creates the progress
 * dialog that showProgress and dismissProgress rely on.
 */
package com.jd.jr.nj.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.listener.StringCallback;
import com.jd.jr.nj.android.ui.dialog.CircleProgressDialog;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;
import com.jd.jr.nj.android.utils.FileUploadHelper;
import com.jd.jr.nj.android.utils.NativeLinkRouter;
import com.jd.jr.nj.android.utils.ShareUtils;
import com.jd.jr.nj.android.utils.ToastUtils;
import com.jd.jr.nj.common.dialog.CommonDialog;
import com.jd.jr.nj.common.dialog.DialogFactory;
import com.jd.jr.nj.common.textdrawable.Logger;
import com.jd.jrapp.library.framework.permission.PermissionHelper;

import org.jetbrains.annotations.NotNull;

import java.io.File;

public class TestActivity extends BaseActivity{

    /**
     * Kept as a field so the anonymous listeners can pass the activity as a Context.
     */
    private final Context context = this;

    /**
     * onActivityResult only acts on results that carry this request code together with RESULT_OK.
     */
    static final int REQUEST_CODE_PICK_FILE = 0x0111;

    /**
     * Created in initView and null before it runs, which is why showProgress and dismissProgress
     * check for null.
     */
    private  CircleProgressDialog progressDialog;

    @SuppressLint("CheckResult")
    private void initView(){
        TitleBarHelper.setTitle(this, "Test");
        progressDialog = new CircleProgressDialog(this);

        final EditText editUrl = (EditText)findViewById(R.id.et_test_url);
        TextView httpLabel = (TextView)findViewById(R.id.tv_test_label_http);
        TextView httpsLabel = (TextView)findViewById(R.id.tv_test_label_https);
        TextView nativeLabel = (TextView)findViewById(R.id.tv_test_label_native);
        TextView dataCenterLable = (TextView) findViewById(R.id.tv_test_label_data_center_detail);
        Button btnJump = (Button)findViewById(R.id.btn_test_jump);

        httpLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each prefix label overwrites the whole field instead of inserting at the cursor.
                editUrl.setText("http://");
            }
        });
        httpsLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editUrl.setText("https://");
            }
        });
        nativeLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editUrl.setText("native://");
            }
        });
        dataCenterLable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills in a ready-made native link with a name and a key query parameter to test
                // routing to the data center detail.
                editUrl.setText("native://dataCenterDetail?name=银行卡推广&key=BANK_CARD_APPLY");
            }
        });
        btnJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes whatever trimmed text is in the field; NativeLinkRouter decides what to
                // do with it.
                NativeLinkRouter.route(context,editUrl.getText().toString().trim());

            }
        });



        findViewById(R.id.btn_test_upload).setOnClickListener(view-> {
            // The upload button only asks for storage permission; the result goes to
            // ImagePickPermissionCallback, which receives this activity.
            PermissionHelper.requestStorage(this, new ImagePickPermissionCallback(this));
        });





        final EditText editLongUrl = (EditText)findViewById(R.id.et_test_long_url);
        Button btnShort = (Button)findViewById(R.id.btn_test_short_url);
        Button btnClearShort = (Button)findViewById(R.id.btn_test_short_url_clear);
        final TextView tvShortUrl = (TextView)findViewById(R.id.tv_test_short_url);

        btnShort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String longUrl = editLongUrl.getText().toString().trim();
                // The shortened URL arrives through StringCallback and is written straight into
                // tvShortUrl.
                ShareUtils.shortenUrl(context, longUrl, new StringCallback() {
                    @Override
                    public void onResult(String result) {
                        tvShortUrl.setText(result);
                    }
                });
            }
        });
        // Clears both the input and the shown result so a new URL can be tried.
        btnClearShort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editLongUrl.setText("");
                tvShortUrl.setText("");
            }
        });


        findViewById(R.id.btn_test_dialog).setOnClickListener(view-> {
            DialogFactory dialogFactory = DialogFactory.getINSTANCE();
            // The two handlers are the camera and album choices; each only shows a toast.
            CommonDialog dialog = dialogFactory.createImageSelectDialog(this, view2-> {
                ToastUtils.showLongToast(this, "拍照");
            }, view2-> {
                ToastUtils.showLongToast(this, "相册选择");
            });
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        });

    }

    public void dismissProgress(){
        if(progressDialog!=null){
            progressDialog.dismiss();
        }
    }

    public void showProgress(){
        if(progressDialog!=null){
            progressDialog.show();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the custom exit animation replaces the default transition.
        overridePendingTransition(R.anim.anim_activity_none, R.anim.activity_bottom_to_top_exit);
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PICK_FILE) {
            // A missing Intent ends handling silently; there is no URI to read.
            if (data == null) {
                return;
            }

            Uri uri = data.getData();
            // The content URI must resolve to a real file path because the upload takes a File; an
            // empty path stops with a toast.
            String filePath = FileUploadHelper.getInstance(this).getPathFromUri(uri);
            if (TextUtils.isEmpty(filePath)) {
                Toast.makeText(this, "无法找到该文件", Toast.LENGTH_SHORT).show();
                return;
            }

            // The listener drives the progress dialog: onStart shows it, and both onSuccess and
            // onFailure dismiss it before logging and showing a toast.
            FileUploadHelper.getInstance(this).uploadFile(new File(filePath), new FileUploadHelper.OnUploadListener() {
                @Override
                public void onStart() {
                    Logger.info("Upload start");
                    showProgress();
                }

                @SuppressLint("MissingPermission")
                @Override
                public void onSuccess(@NotNull String url) {
                    dismissProgress();
                    Logger.info("Upload Success :" + url);
                    Toast.makeText(TestActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(@NotNull String err, @Nullable Throwable throwable) {
                    dismissProgress();
                    // Logs the message and the throwable separately, so a null throwable still
                    // leaves the error text in the log.
                    Logger.error("Upload Failed : " + err, new Object[0]);
                    Logger.error("Upload Failed", throwable);
                    Toast.makeText(TestActivity.this, "上传失败" + err, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // initView runs after setContentView because it looks up views in the inflated layout.
        initView();
    }
}
