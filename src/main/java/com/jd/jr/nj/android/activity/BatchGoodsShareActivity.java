/*
 * Builds a shareable poster for several goods at once. The goods parameters and an optional preset
 * text arrive in the starting intent. fetchShareDetail sends the parameters as JSON, and
 * showShareDetail fills the screen from the reply: warning dialogs, editable share text, a QR code
 * of the share URL and a grid of up to nine product images. Calls must run in the order onCreate
 * uses, because the request needs apiService and progressDialog from initData and the reply writes
 * into docEditText from initView. Save and share both capture the poster scroll view as one bitmap
 * and pass it to the image helper.
 */
package com.jd.jr.nj.android.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.api.BaseObserver;
import com.jd.jr.nj.android.api.NjApiService;
import com.jd.jr.nj.android.api.RetrofitManager;
import com.jd.jr.nj.android.api.RxSchedulers;
import com.jd.jr.nj.android.bean.BatchShareRequestParam;
import com.jd.jr.nj.android.bean.GoodsShareDetail;
import com.jd.jr.nj.android.ui.dialog.CircleProgressDialog;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;
import com.jd.jr.nj.android.utils.AnalyticsReporter;
import com.jd.jr.nj.android.utils.AppConstants;
import com.jd.jr.nj.android.utils.ImageLoaderUtils;
import com.jd.jr.nj.android.utils.ImageSaver;
import com.jd.jr.nj.android.utils.NetworkUtils2;
import com.jd.jr.nj.android.utils.ScreenshotUtils;
import com.jd.jr.nj.android.utils.ToastUtils;

import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 批量推广
 */
public class BatchGoodsShareActivity extends BaseActivity implements View.OnTouchListener {

    /**
     * Upper bound on poster images. It matches the nine grid layouts bindJigsawImages can pick,
     * and longer lists are cut to this size before the grid is built.
     */
    private static final int MAX_IMAGES = 9;

    private Context context = this;

    private NjApiService apiService;
    private CircleProgressDialog progressDialog;

    /**
     * Goods to share, read from the intent. A null value stops the request with an error toast.
     */
    private List<BatchShareRequestParam> shareParams;
    /**
     * Preset text from the intent. When non-empty it is shown instead of the server's share text.
     */
    private String shareDoc;

    /**
     * Server reply. It is null until the request succeeds, and its image list is normalised in
     * showShareDetail before any view uses it.
     */
    private GoodsShareDetail shareDetail;

    private EditText docEditText;

    /**
     * Picks a grid layout by image count, sizes each cell as a square, then loads image i into the
     * i-th cell in row order. showShareDetail has already limited the list to between 0 and 9
     * entries, which are the cases handled below.
     */
    private void bindJigsawImages() {
        ViewGroup layoutJigsawContent = findViewById(R.id.layout_jigsaw_content);
        // The grid is rebuilt from scratch on each call, so earlier grids do not stack up in the
        // container.
        layoutJigsawContent.removeAllViews();
        List<ImageView> imageViews = new ArrayList<>();
        ViewGroup jigsawChild = null;
        switch (shareDetail.getImageList().size()) {
            case 1:
                jigsawChild = (ViewGroup) View.inflate(context, R.layout
                        .layout_goods_share_jigsaw_img_1, null);
                break;
            case 2:
                jigsawChild = (ViewGroup) View.inflate(context, R.layout
                        .layout_goods_share_jigsaw_img_2, null);
                break;
            case 3:
                jigsawChild = (ViewGroup) View.inflate(context, R.layout
                        .layout_goods_share_jigsaw_img_3, null);
                break;
            case 4:
                jigsawChild = (ViewGroup) View.inflate(context, R.layout
                        .layout_goods_share_jigsaw_img_4, null);
                break;
            case 5:
                jigsawChild = (ViewGroup) View.inflate(context, R.layout
                        .layout_goods_share_jigsaw_img_5, null);
                break;
            case 6:
                jigsawChild = (ViewGroup) View.inflate(context, R.layout
                        .layout_goods_share_jigsaw_img_6, null);
                break;
            case 7:
                jigsawChild = (ViewGroup) View.inflate(context, R.layout
                        .layout_goods_share_jigsaw_img_7, null);
                break;
            case 8:
                jigsawChild = (ViewGroup) View.inflate(context, R.layout
                        .layout_goods_share_jigsaw_img_8, null);
                break;
            case 9:
                jigsawChild = (ViewGroup) View.inflate(context, R.layout
                        .layout_goods_share_jigsaw_img_9, null);
                break;
            case 0:
                // With no images, an empty layout has no rows, so both loops below do nothing and
                // an empty container is added.
                jigsawChild = new LinearLayout(context);
                break;
            default:
                break;
        }
        // Each layout is expected to hold rows, and each row to hold only ImageViews. The casts
        // depend on that structure.
        for (int i = 0; i < jigsawChild.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) jigsawChild.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                ImageView iv = (ImageView) row.getChildAt(j);
                // Cell side is the container width divided by the number of cells in the row. A
                // 900 pixel container with three images in a row gives 300 by 300 cells.
                int size = layoutJigsawContent.getWidth() / row.getChildCount();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                iv.setLayoutParams(params);
                imageViews.add(iv);
            }
        }

        // URLs are matched to cells by position, so the first URL goes to the first cell of the
        // first row.
        for (int i = 0; i < shareDetail.getImageList().size(); i++) {
            ImageView iv = imageViews.get(i);
            String url = shareDetail.getImageList().get(i);
            ImageLoaderUtils.loadImage(context, url, true, iv);
        }
        layoutJigsawContent.addView(jigsawChild);
    }

    /**
     * Wires the two switches, draws the QR code and then builds the image grid. It runs only after
     * the reply arrives, because both the QR code and the grid read shareDetail.
     */
    private void initQrAndLogo() {
        final ImageView ivJigsawHeaderLogo = findViewById(R.id.iv_jigsaw_header_logo);
        final Switch switchGoodsShareAddQr = findViewById(R.id.switch_goods_share_add_qr);
        final Switch switchGoodsShareShowLogo = findViewById(R.id.switch_goods_share_show_logo);
        final ViewGroup layoutQr = findViewById(R.id.layout_jigsaw_qr);
        final ImageView ivJigsawQr = findViewById(R.id.iv_jigsaw_qr);

        switchGoodsShareAddQr.setOnCheckedChangeListener(new CompoundButton
                .OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    layoutQr.setVisibility(View.VISIBLE);
                } else {
                    // GONE collapses the QR block, so the poster gets shorter when the QR code is
                    // switched off.
                    layoutQr.setVisibility(View.GONE);
                }
            }
        });

        switchGoodsShareShowLogo.setOnCheckedChangeListener(new CompoundButton
                .OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    ivJigsawHeaderLogo.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the logo's space, so the header layout does not shift when
                    // the logo is hidden.
                    ivJigsawHeaderLogo.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Encodes the share URL as a 250 by 250 pixel QR bitmap for the poster's QR block.
        Bitmap qrCode = CodeUtils.createImage(shareDetail.getShareUrl(), 250, 250, null);
        ivJigsawQr.setImageBitmap(qrCode);
        bindJigsawImages();
    }

    /**
     * Fills the screen from shareDetail. When the reply was null it returns at once and the screen
     * stays unfilled.
     */
    private void showShareDetail() {
        if (shareDetail == null) {
            return;
        }

        // The exception message and the tips are checked separately, so when both are present two
        // non-cancelable dialogs are shown.
        if (!TextUtils.isEmpty(shareDetail.getShareExceptionMsg())) {
            new AlertDialog.Builder(context).setMessage(shareDetail.getShareExceptionMsg())
                    .setPositiveButton("继续", new DialogInterface
                            .OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).setCancelable(false).show();
        }

        if (!TextUtils.isEmpty(shareDetail.getTips())) {
            new AlertDialog.Builder(context).setMessage(shareDetail.getTips())
                    .setPositiveButton("我知道了", null).setCancelable(false).show();
        }

        // A missing list becomes an empty one, so the size checks here and in bindJigsawImages
        // never see null.
        if (shareDetail.getImageList() == null) {
            shareDetail.setImageList(Collections.<String>emptyList());
        }
        // Keeps only the first nine URLs: a list of 12 becomes its first 9. The sublist is stored
        // back in place of the full list.
        if (shareDetail.getImageList().size() > MAX_IMAGES) {
            List<String> subImageList = shareDetail.getImageList().subList(0, MAX_IMAGES);
            shareDetail.setImageList(subImageList);
        }

        // Intent text takes priority over the server's default text.
        if (TextUtils.isEmpty(shareDoc)) {
            docEditText.setText(shareDetail.getShareDoc());
        } else {
            docEditText.setText(shareDoc);
        }

        Button btnGoodsShareCopyAll = findViewById(R.id.btn_goods_share_copy_all);
        btnGoodsShareCopyAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager manager = (ClipboardManager) context.getSystemService
                        (Context.CLIPBOARD_SERVICE);
                // Copies the text as it currently stands, including any edits the user made.
                manager.setText(docEditText.getText().toString());
                ToastUtils.showToast(context, "复制成功，可以发给朋友们了");
            }
        });

        // Runs after the image list is capped, because the grid layouts only cover up to nine
        // images.
        initQrAndLogo();

        Button btnGoodsShareBottomLeft = findViewById(R.id.btn_goods_share_bottom_left);
        Button btnGoodsShareBottomRight = findViewById(R.id.btn_goods_share_bottom_right);

        btnGoodsShareBottomLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                savePoster();
            }
        });
        btnGoodsShareBottomRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsReporter.reportClick(context, "57C2|26165");
                sharePoster();
            }
        });
    }

    private void fetchShareDetail() {
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            ToastUtils.showToastRes(context, R.string.toast_network_not_available);
            return;
        }
        if (shareParams == null) {
            ToastUtils.showToastRes(context, R.string.toast_error);
            return;
        }
        // The server takes the whole list as a single JSON string under the sop key.
        String jsonString = new Gson().toJson(shareParams);
        Map<String, String> params = new HashMap<>();
        params.put("sop", jsonString);
        // The progress dialog created in initData is shown by onStart and dismissed by hideLoading
        // for this request.
        apiService.getBatchGoodsDetail(params).compose(RxSchedulers.ioToMain()).subscribe(new BaseObserver<GoodsShareDetail>(context) {
            @Override
            protected void hideLoading() {
                progressDialog.dismiss();
            }

            @Override
            protected void onStart() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(GoodsShareDetail data) {
                // The reply replaces any earlier detail before the screen is refilled.
                shareDetail = data;
                showShareDetail();
            }
        });
    }

    private void savePoster() {
        Bitmap bmp = ScreenshotUtils.captureScrollView((ScrollView) findViewById(R.id
                .layout_goods_share_poster));
        // The file name is the current time in milliseconds, so successive saves get different
        // names.
        String fileName = System.currentTimeMillis() + ".jpg";
        ImageSaver.saveToAlbum(context, bmp, AppConstants.IMAGE_CACHE_DIR, fileName);
    }

    private void sharePoster() {
        Bitmap bmp = ScreenshotUtils.captureScrollView((ScrollView) findViewById(R.id
                .layout_goods_share_poster));
        String fileName = System.currentTimeMillis() + ".jpg";
        // Same capture as savePoster, but the bitmap goes to ImageSaver.saveImage instead of
        // saveToAlbum.
        ImageSaver.saveImage(context, bmp, AppConstants.IMAGE_CACHE_DIR, fileName);
    }

    private void initData() {
        // Either extra may be absent. A missing list is caught in fetchShareDetail, and missing
        // text falls back to the server's text.
        shareParams = getIntent().getParcelableArrayListExtra("EXTRA_BATCH_GOODS_LIST");
        shareDoc = getIntent().getStringExtra("EXTRA_SHARE_GOODS_DOC");
        apiService = RetrofitManager.getInstance().createApiService();
        progressDialog = new CircleProgressDialog(context);
    }

    private void initView() {

        TitleBarHelper.setTitle(this, "批量推广", true);
        docEditText = findViewById(R.id.et_goods_share_text);
        // The touch listener lets long share text scroll inside its own box, separately from the
        // page's scrolling.
        docEditText.setOnTouchListener(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_goods_share);
        initData();
        initView();
        fetchShareDetail();
    }

    /**
     * While the text box can scroll, the parent is asked not to intercept the gesture, so drags
     * scroll the text rather than the page. On finger up the parent may intercept again. Returning
     * false lets the EditText still handle the touch itself.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view.getId() == R.id.et_goods_share_text) {
            if (isTextScrollable(docEditText)) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        return false;
    }

    /**
     * Measures how far the text overflows its padded box. Example: a 300 px text layout in a 120
     * px box with 10 px top and bottom padding gives a range of 300 - 100 = 200, and at scrollY 0
     * the text can still move, so the result is true. Text that fits gives a zero or negative
     * range, and the result is false.
     */
    private boolean isTextScrollable(EditText editText) {
        int scrollY = editText.getScrollY();
        int scrollRange = editText.getLayout().getHeight() - (editText.getHeight() -
                editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        if (scrollRange == 0) {
            return false;
        } else {
            return scrollY > 0 || scrollY < scrollRange - 1;
        }
    }

}
