package com.jd.jrapp.library.log.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.google.gson.Gson;
import com.jd.jrapp.library.log.LogManager;
import com.jd.jrapp.library.log.R;
import com.jd.jrapp.library.log.model.LogFileInfo;
import com.jd.jrapp.library.log.cache.CacheManager;
import com.jd.jrapp.library.log.config.LogConfig;
import com.jd.jrapp.library.log.dialog.AuthDialog;
import com.jd.jrapp.library.log.util.ActivityHelper;
import com.jd.jrapp.library.log.util.AesUtils;
import com.jd.jrapp.library.sgm.network.okhttp.OkHttp3Hook;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Screen where a user sends recent log files for diagnosis. start passes the app name and the
 * metadata key as extras. onCreate closes the screen when either is missing, and submit is enabled
 * only while the phone field holds 11 digits. On submit, the files of the last selectedDays days
 * are gathered through LogManager, a flush is requested, and their total size is shown in a
 * confirmation dialog. On confirmation, uploadFile queues one multipart POST per file, with JSON
 * metadata in the headers.
 */
public class LogUploadActivity extends BaseLogActivity implements View.OnClickListener {
    //日志元信息加密的密钥
    private String encryptKey;
    /**
     * start and onCreate share these extra keys, so both must use the same constants.
     */
    private static final String ENCRYPT_KEY_EXTRA = "ENCRYPT_KEY";
    //app名称
    private String appName;
    private static final String APP_NAME_EXTRA = "APP_NAME";
    //上传日志的URL地址
    private String uploadUrl;
    /** Address the logs are posted to; a setting, tests point it at a local server. */
    public static String UPLOAD_URL = "https://upload.example/log/android";

    private TextView logDayText;
    private View chooseLayout;
    private EditText phoneInput, descInput;
    private Button submitButton;
    private TextWatcher phoneWatcher;
    private ImageButton backButton;
    /**
     * Number of days passed to LogManager.getLogFiles; 7 covers folders dated today through six
     * days ago.
     */
    private int selectedDays = 7;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.log_image_back_button) {
            finish();
        } else if (id == R.id.choose_layout) {
            showDayChooser();
        } else if (id == R.id.btn_log_submit) {
            final String userPhone = phoneInput.getText().toString();
            final String desc = descInput.getText().toString();

            // 0 would ask for no days, since getLogFiles only keeps folders aged 0 to dayCount
            // minus 1.
            if (selectedDays == 0) {
                showToast("请输选择上传时间");
                return;
            }
            if (TextUtils.isEmpty(userPhone)) {
                showToast("请输手机号");
                return;
            }
            final List<File> logFiles = LogManager.getLogFiles(selectedDays);
            if (logFiles == null || logFiles.size() == 0) {
                showToast("暂无可以上传的日志");
                return;
            }
            //请求flush缓存的日志
            CacheManager.getInstance().requestFlush();

            // One timestamp is shared by every file of this submission, so all of its requests
            // carry the same value in the metadata content field.
            final String requestUUID = String.valueOf(System.currentTimeMillis());
            long totalSize = 0;

            for (File logFile : logFiles) {
                if (logFile == null) {
                    continue;
                }
                // File.length returns 0 for a missing file, so files removed since the scan add
                // nothing.
                totalSize += logFile.length();
            }

            // If all the files are empty, the total is 0 and the user sees the same message as
            // when there are no files.
            if (totalSize == 0) {
                showToast("暂无可以上传的日志");
                return;
            }

            final String logsSize = formatSize(totalSize);
            AuthDialog dialog = new AuthDialog(this);
            dialog.setTitleText("系统提示")
                    .setContent("应用诊断日志大约" + logsSize + "，是否立即上传")
                    .setSingleButton(false)
                    .setNegativeText("取消")
                    .setPositiveText("确定")
                    .setListener(new AuthDialog.Listener() {
                        @Override
                        public void onPositiveClick() {
                            try {
                                showLoadingAndGetResult("诊断日志上传中,请稍等", true);
                                // uploadFile only enqueues its request, so this loop and the
                                // completion toast finish once every file is queued, before any
                                // response arrives.
                                for (File logFile : logFiles) {
                                    if (logFile == null) {
                                        continue;
                                    }
                                    uploadFile(logFile, appName, uploadUrl, encryptKey, requestUUID,
                                            userPhone, desc, true);
                                }
                                dismissLoading();
                                showToast("日志上传完成，感谢您的反馈！");
                            } catch (Throwable ignored) {
                            }
                            dismissLoading();
                        }

                        @Override
                        public void onNegativeClick() {
                        }
                    });
            dialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_log_upload);

        backButton = (ImageButton) findViewById(R.id.log_image_back_button);
        backButton.setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            encryptKey = intent.getStringExtra(ENCRYPT_KEY_EXTRA);
            appName = intent.getStringExtra(APP_NAME_EXTRA);
        }
        // TextUtils.isEmpty treats null and empty alike, so a launch without start(), or with an
        // empty name or key, closes at once.
        if (TextUtils.isEmpty(encryptKey) || TextUtils.isEmpty(appName)) {
            showToast("参数不正确");
            finish();
            return;
        }
        // The static UPLOAD_URL is read once here, so a change to it affects only screens created
        // afterwards.
        uploadUrl = UPLOAD_URL;

        phoneInput = (EditText) findViewById(R.id.et_phone);
        descInput = (EditText) findViewById(R.id.et_desc);
        logDayText = (TextView) findViewById(R.id.tv_log_day);
        submitButton = (Button) findViewById(R.id.btn_log_submit);
        chooseLayout = findViewById(R.id.choose_layout);
        chooseLayout.setOnClickListener(this);

        submitButton.setOnClickListener(this);
        // Starts disabled; only the phone watcher below can enable it.
        submitButton.setEnabled(false);

        if (phoneWatcher == null) {
            phoneWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String input = s.toString();
                    if (TextUtils.isEmpty(input)) {
                        return;
                    }
                    //11位数字的手机号才可提交
                    if (input.matches("^\\d{11}$")) {
                        submitButton.setEnabled(true);
                    } else {
                        submitButton.setEnabled(false);
                    }
                }
            };
            phoneInput.addTextChangedListener(phoneWatcher);
        }
        ActivityHelper.setupWindow(this, 0, true, -1);
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 启动本页面的主入口
     * @param activity   发起页面
     * @param appName    应用名称
     * @param encryptKey 日志元信息加密的密钥
     */
    public static void start(Activity activity, String appName, String encryptKey) {
        Intent intent = new Intent(activity, LogUploadActivity.class);
        intent.putExtra(APP_NAME_EXTRA, appName);
        intent.putExtra(ENCRYPT_KEY_EXTRA, encryptKey);
        activity.startActivity(intent);
    }

    @RequiresApi(api = Build.VERSION_CODES.FROYO)
    private static String encryptMeta(String src, String key) {
        try {
            // The AES output is binary, so it is Base64-encoded. Base64.DEFAULT inserts line
            // breaks in longer output, and the URL encoding in uploadFile escapes them before the
            // value goes into a header.
            byte[] bytes = AesUtils.encrypt(src.getBytes(), key);
            return Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Any failure returns null instead of throwing.
        return null;
    }

    /**
     * 上传文件
     * @param logFile     日志文件
     * @param appName     应用名称
     * @param uploadUrl   上传服务的接口地址
     * @param encryptKey  日志元信息加密的密钥
     * @param requestUUID 本次上传的请求标识
     * @param userPhone   上传的人的手机号
     * @param desc        上传的问题描述，用以上传接口参数中的summary
     * @param encrypt     是否加密传输,true则加密并Base64编码元信息
     */
    public void uploadFile(File logFile, String appName, String uploadUrl, String encryptKey, String requestUUID,
                            String userPhone, String desc, boolean encrypt) {
        if (logFile == null) {
            return;
        }
        if (!logFile.exists()) {
            return;
        }
        // Without a LogConfig the account id and uuid stay null, and Gson leaves null fields out
        // of the JSON by default.
        String key = null;
        String uuid = null;
        LogConfig config = LogManager.getConfig();
        if (config != null) {
            key = LogManager.getConfig().getAccountId();
            uuid = LogManager.getConfig().getUuid();
        }
        // The file part streams from disk with a generic binary type, alongside a summary field
        // holding the user's description.
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), logFile);
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("summary", desc)
                .addFormDataPart("file", logFile.getName(), fileBody)
                .build();

        LogFileInfo logFileInfo = new LogFileInfo();
        logFileInfo.content = requestUUID;//请求标识（时间戳）
        logFileInfo.tag = uuid;
        logFileInfo.time = String.valueOf(System.currentTimeMillis());
        logFileInfo.path = userPhone; //联系电话
        logFileInfo.name = key; //用户账号ID
        String meta = new Gson().toJson(logFileInfo);
        // Sgm-Plaintext is the inverse of encrypt: false when the metadata is encrypted, true when
        // it is sent as plain JSON.
        String plainTextStr = "false";

        //是否加密传输
        if (encrypt) {
            meta = encryptMeta(meta, encryptKey);
        } else {
            plainTextStr = "true";
        }
        //URL编码，避免请求头中出现中文等非ASCII字符
        try {
            // If encoding fails, the metadata is sent unencoded.
            meta = java.net.URLEncoder.encode(meta, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        final Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.addHeader("Sgm-App-Name", appName);
        requestBuilder.addHeader("Sgm-Log-Meta", meta);
        requestBuilder.addHeader("Sgm-Plaintext", plainTextStr);
        requestBuilder.addHeader("Sgm-SDK-Version", "1.0.1");
        requestBuilder.url(uploadUrl);
        requestBuilder.post(requestBody);
        final Request mRequest = requestBuilder.build();
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder = OkHttp3Hook.newBuilder(clientBuilder);
        // Only the connect (10 s) and write (15 s) timeouts are set; the read timeout keeps
        // OkHttp's default.
        OkHttpClient client = clientBuilder.connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS).build();
        Call call = client.newCall(mRequest);
        // The call runs on OkHttp's dispatcher threads. Failures are ignored, and the response is
        // closed at once so its connection is released.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
            }
        });
    }

    private void showDayChooser() {

    }

    /**
     * Picks the largest unit the size reaches, in steps of 1024 with one decimal. For example,
     * 1536 gives 1.5KB, 2621440 gives 2.5MB, 500 gives 500字节, and 0 or a negative size gives 0字节.
     */
    public static String formatSize(long size) {
        try {
            StringBuffer formatSizeBuffer = new StringBuffer();
            // The ###.0 pattern shows exactly one decimal. Each branch divides by a unit the size
            // has already reached, so the formatted value is at least 1.0.
            DecimalFormat df = new DecimalFormat("###.0");

            if (size >= 1 * 1024 * 1024 * 1024) {
                formatSizeBuffer.append(df.format((double) size
                        / (1 * 1024 * 1024 * 1024)));
                formatSizeBuffer.append("GB");
            } else if (size >= 1 * 1024 * 1024) {
                formatSizeBuffer.append(df.format((double) size / (1 * 1024 * 1024)));
                formatSizeBuffer.append("MB");
            } else if (size >= 1 * 1024) {
                formatSizeBuffer.append(df.format((double) size / (1 * 1024)));
                formatSizeBuffer.append("KB");
            } else if (size < 1 * 1024) {
                if (size <= 0) {
                    formatSizeBuffer.append("0字节");
                } else {
                    formatSizeBuffer.append((int) size);
                    formatSizeBuffer.append("字节");
                }
            }
            return formatSizeBuffer.toString();
        } catch (Throwable ignored) {
        }
        // Returned only if formatting throws.
        return "";
    }
}
