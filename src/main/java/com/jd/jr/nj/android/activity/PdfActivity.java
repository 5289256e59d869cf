/*
 * Lesson screen. onCreate reads the learn id and asks for the lesson detail. show puts up the
 * title, then either downloads the PDF on a worker thread and renders each page as an image, or
 * plays the file in a VideoView. shownAt, videoView and finished are shared across these calls:
 * onPause reports progress only after show has run, and finishLesson sends the finish report at
 * most once, whether the video ends or the last PDF page comes into view.
 */
package com.jd.jr.nj.android.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.LessonDetail;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;
import com.jd.jr.nj.android.utils.ApiConstants;
import com.jd.jr.nj.android.utils.ApiRequest;
import com.jd.jr.nj.android.utils.RatingDialogHelper;
import com.jd.jr.nj.android.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 课程页，由页面跳转打开（PlayerActivity 同此页）：按 learnId 取课程详情（/gw/learn/phase2/detail），
 * 显示标题和课程文件（pdf 逐页显示，其他类型按视频播放）；离开时上报进度（秒），pdf 翻到最后一页、视频播完时上报学完
 */
public class PdfActivity extends BaseActivity {

    /**
     * The trimmed learn id, or "" when the extra is missing; it goes into every request and into
     * the cache file name.
     */
    private String learnId;
    /**
     * Set only for video lessons; request uses it to decide how progress is measured.
     */
    private VideoView videoView;
    /**
     * The time show ran, in milliseconds. It stays 0 until then, which keeps onPause from
     * reporting progress for a lesson that was never shown.
     */
    private long shownAt;
    /**
     * Makes the finish report go out once per screen instance, even though scroll events fire
     * repeatedly.
     */
    private boolean finished;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        TitleBarHelper.setTitle(this, "课程");
        String id = getIntent().getStringExtra("lesson_learn_id");
        learnId = id == null ? "" : id.trim();
        // 课程评分（/gw/learn/phase2/score）
        TextView rate = TitleBarHelper.getRightTextView(this);
        rate.setText("评分");
        // The dialog gets the learn id; the other arguments are passed as they stand.
        rate.setOnClickListener(v -> new RatingDialogHelper(this, false, 5, learnId).showDialog());
        request(ApiConstants.LEARN_DETAIL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause after show sends a progress report, so leaving and returning several times
        // sends several reports.
        if (shownAt > 0) {
            request(ApiConstants.LEARN_PROGRESS);
        }
    }

    /**
     * One path serves the detail, progress and finish calls. All three send learnId, only progress
     * adds a value, and only the detail answer is acted on.
     */
    private void request(final String path) {
        Map<String, String> params = new HashMap<>();
        params.put("learnId", learnId);
        if (path.equals(ApiConstants.LEARN_PROGRESS)) {
            // For video, progress is the player position; otherwise it is the time since show. A
            // pause 95,400 ms after show sends progress "95", because the division by 1000 is
            // integer division.
            long played = videoView != null ? videoView.getCurrentPosition() : System.currentTimeMillis() - shownAt;
            params.put("progress", String.valueOf(played / 1000));
        }
        new ApiRequest.Builder().setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Answers to progress and finish are dropped, failures included, so a failed
                // report shows nothing.
                if (!path.equals(ApiConstants.LEARN_DETAIL)) {
                    return;
                }
                // A success whose payload is not a JSONObject falls to the last branch and shows
                // the generic error toast.
                if (msg.what == ApiRequest.RESULT_SUCCESS && msg.obj instanceof JSONObject) {
                    show(new Gson().fromJson(msg.obj.toString(), LessonDetail.class));
                } else if (msg.what == ApiRequest.RESULT_FAILURE) {
                    ApiRequest.handleResponseData(PdfActivity.this, msg.obj);
                } else {
                    ToastUtils.showLongToast(PdfActivity.this, getString(msg.what == ApiRequest.RESULT_NETWORK_ERROR ? R.string.toast_timeout : R.string.toast_error));
                }
            }
        }).setUrl(path).setParams(params).send();
    }

    private void show(LessonDetail lesson) {
        ((TextView) findViewById(R.id.tv_pdf_content)).setText(lesson.getTitle());
        // Set even when there is no file, so progress is then reported as elapsed time.
        shownAt = System.currentTimeMillis();
        if (lesson.getFileUrl() == null) {
            return;
        }
        if ("pdf".equals(lesson.getFileType())) {
            // The download must stay off the main thread; loadPdf hands its result back through
            // runOnUiThread.
            new Thread(() -> loadPdf(lesson.getFileUrl())).start();
            return;
        }
        // Any file type other than "pdf", including null, is treated as a video URL.
        videoView = findViewById(R.id.vv_pdf_video);
        videoView.setVisibility(View.VISIBLE);
        videoView.setMediaController(new MediaController(this));
        // Playing to the end counts as finishing the lesson; the listener is set before start.
        videoView.setOnCompletionListener(mp -> finishLesson());
        videoView.setVideoURI(Uri.parse(lesson.getFileUrl()));
        videoView.start();
    }

    /** Downloads the file, then shows each page as a picture the screen's width. */
    private void loadPdf(String url) {
        // There is one cache file per learn id, so opening the same lesson again overwrites it.
        File file = new File(getCacheDir(), "lesson_" + learnId + ".pdf");
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
             InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
            // The check sits inside the try, so an error status also reaches the catch and shows
            // the error text, and try-with-resources closes the response, stream and file.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, and the > 0 test stops the loop there.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            // This code runs on the worker thread, so the view work is posted to the main thread
            // in both outcomes.
            runOnUiThread(() -> showPdf(null));
            return;
        }
        runOnUiThread(() -> showPdf(file));
    }

    /** A file that can't be had or read says so where its pages would be. */
    private void showPdf(File file) {
        LinearLayout pages = findViewById(R.id.layout_pdf_pages);
        // The error view is built up front and added only when the download or rendering fails.
        TextView error = new TextView(this);
        error.setPadding(30, 30, 30, 30);
        error.setText(R.string.toast_error);
        if (file == null) {
            pages.addView(error);
            return;
        }
        int width = getResources().getDisplayMetrics().widthPixels;
        try (PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY))) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    // Height follows the page's aspect ratio: a 595×842 page on a 1080-pixel-wide
                    // screen gives 1080*842/595 = 1528 pixels. Both Math.max calls keep a zero
                    // page width from dividing by zero and keep the bitmap at least one pixel
                    // tall.
                    Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth())), Bitmap.Config.ARGB_8888);
                    // The bitmap is filled white before rendering, so page areas the PDF leaves
                    // unpainted show as white rather than transparent.
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    ImageView image = new ImageView(this);
                    image.setAdjustViewBounds(true);
                    image.setImageBitmap(bitmap);
                    pages.addView(image);
                }
            }
        } catch (Exception e) {
            // A failure partway through removes the pages already added, so only the error text
            // remains.
            pages.removeAllViews();
            pages.addView(error);
            return;
        }
        // 最后一页露出即学完
        ScrollView scroll = findViewById(R.id.sv_pdf_pages);
        Runnable atEnd = () -> {
            // canScrollVertically(1) is false once the bottom is reached, and also at once when
            // all pages fit on the screen.
            if (!scroll.canScrollVertically(1)) {
                finishLesson();
            }
        };
        // The check runs on every scroll change and once more after layout via post, so a document
        // that never needs scrolling still counts as finished.
        scroll.getViewTreeObserver().addOnScrollChangedListener(atEnd::run);
        scroll.post(atEnd);
    }

    /**
     * Can be triggered many times by scroll or completion events; only the first call sends the
     * finish report.
     */
    private void finishLesson() {
        if (!finished) {
            finished = true;
            request(ApiConstants.LEARN_FINISH);
        }
    }
}
