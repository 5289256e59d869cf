/*
 * Builds a share page for one product. The product key and business type come from the launching
 * intent, the detail is fetched from the server, and once it arrives showShareDetail fills the
 * page and wires its buttons. The user picks up to nine of the product's images. Each check change
 * updates the ordered selectedImages list, the selected counter and the poster, whose image grid
 * is re-inflated from a layout chosen by the selection count. bindPosterContent fills the rest of
 * the poster, and the save and share buttons capture the poster ScrollView as a bitmap written as
 * a timestamped JPEG.
 */
package com.jd.jr.nj.android.activity;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.api.BaseObserver;
import com.jd.jr.nj.android.api.NjApiService;
import com.jd.jr.nj.android.api.RetrofitManager;
import com.jd.jr.nj.android.api.RxSchedulers;
import com.jd.jr.nj.android.bean.GoodsShareDetail;
import com.jd.jr.nj.android.ui.dialog.CircleProgressDialog;
import com.jd.jr.nj.android.ui.view.CheckableImageView;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;
import com.jd.jr.nj.android.ui.view.WarpLinearLayout;
import com.jd.jr.nj.android.utils.AnalyticsReporter;
import com.jd.jr.nj.android.utils.AppConstants;
import com.jd.jr.nj.android.utils.DensityUtils;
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

public class SingleGoodsShareActivity extends BaseActivity {

    /**
     * Activity reference kept as a Context so that views, dialogs, toasts and API callbacks inside
     * anonymous classes can reach it.
     */
    private Context context = this;

    /**
     * Upper bound on offered images; it also matches the largest grid layout refreshJigsaw can
     * inflate, so the grids run from one to nine cells.
     */
    private static final int MAX_IMAGE_COUNT = 9;

    private String skuId;

    private String bizType;

    /**
     * Share text passed in by the caller; when non-empty it replaces the server-supplied share
     * text in the editor.
     */
    private String extraShareDoc;

    /**
     * Server response; null until the request succeeds, and everything bound by showShareDetail
     * reads from it.
     */
    private GoodsShareDetail shareDetail;

    private TextView selectedCountView;

    /**
     * Number of images offered for selection after the nine-image cap, used as the denominator of
     * the selected counter.
     */
    private int imageCount;

    /**
     * Selected image URLs in the order they were checked; this order, not the server list order,
     * decides which grid cell each image lands in.
     */
    private List<String> selectedImages = new ArrayList<>();

    private CircleProgressDialog progressDialog;

    private NjApiService shareApi;


    /**
     * Adds one square checkable tile per offered image to the wrapping layout and keeps the
     * selection list in step with each tile's checked state.
     */
    private void createImageChecks() {
        WarpLinearLayout imgListLayout = findViewById(R.id.layout_goods_share_img_list);

        // Two tiles per row: half of the layout width left after a 5dp gap, minus one pixel of
        // slack so both tiles fit. For a 1000px layout where 5dp is 15px, this gives 985 / 2 - 1 =
        // 491px. The width is read at call time, so it depends on the layout having been measured.
        int imgSize = (imgListLayout.getWidth() - DensityUtils.dpToPx(context, 5.0F)) / 2 - 1;

        for (int i = 0; i < imageCount; i++) {

            // Captured as final so the listener below adds or removes exactly this tile's URL.
            final String imagePath = shareDetail.getImageList().get(i);
            CheckableImageView imageCheckView = new CheckableImageView(context);
            imageCheckView.setLayoutParams(new ViewGroup.LayoutParams(imgSize, imgSize));
            imageCheckView.setImage(imagePath);

            imageCheckView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Each change goes straight to the counter and the poster, so both reflect the
                    // current selection after every tap.
                    if (isChecked) {
                        selectedImages.add(imagePath);
                    } else {
                        selectedImages.remove(imagePath);
                    }
                    updateSelectedCount();
                    refreshJigsaw();
                }
            });

            // The first image starts selected and is made unclickable, so a tap cannot remove it
            // from the poster. The listener is attached before this check, so the initial
            // selection can flow through the same add, count and refresh path.
            if (i == 0) {
                imageCheckView.setChecked(true);
                imageCheckView.setClickable(false);
            }

            imgListLayout.addView(imageCheckView);
        }
    }


    /**
     * Rebuilds the poster's image grid from scratch for the current selection: it picks a layout
     * by selection count, sizes its cells, then loads the selected URLs into them.
     */
    private void refreshJigsaw() {
        ViewGroup jigsawContentLayout = findViewById(R.id.layout_jigsaw_content);
        jigsawContentLayout.removeAllViews();

        ViewGroup jigsawImageLayout;

        List<ImageView> jigsawImages = new ArrayList<>();

        // Each inflated layout is expected to hold rows, each a ViewGroup of ImageViews, with at
        // least as many cells in total as the count that chose it.
        switch (selectedImages.size()) {
            case 1:
                jigsawImageLayout = (ViewGroup) View.inflate(context, R.layout.layout_goods_share_jigsaw_img_1, null);
                break;
            case 2:
                jigsawImageLayout = (ViewGroup) View.inflate(context, R.layout.layout_goods_share_jigsaw_img_2, null);
                break;
            case 3:
                jigsawImageLayout = (ViewGroup) View.inflate(context, R.layout.layout_goods_share_jigsaw_img_3, null);
                break;
            case 4:
                jigsawImageLayout = (ViewGroup) View.inflate(context, R.layout.layout_goods_share_jigsaw_img_4, null);
                break;
            case 5:
                jigsawImageLayout = (ViewGroup) View.inflate(context, R.layout.layout_goods_share_jigsaw_img_5, null);
                break;
            case 6:
                jigsawImageLayout = (ViewGroup) View.inflate(context, R.layout.layout_goods_share_jigsaw_img_6, null);
                break;
            case 7:
                jigsawImageLayout = (ViewGroup) View.inflate(context, R.layout.layout_goods_share_jigsaw_img_7, null);
                break;
            case 8:
                jigsawImageLayout = (ViewGroup) View.inflate(context, R.layout.layout_goods_share_jigsaw_img_8, null);
                break;
            case 9:
                jigsawImageLayout = (ViewGroup) View.inflate(context, R.layout.layout_goods_share_jigsaw_img_9, null);
                break;
            // For an empty selection this empty LinearLayout has no rows, so both loops below do
            // nothing and the grid area stays blank.
            default:
                jigsawImageLayout = new LinearLayout(context);

                break;
        }

        // Cells are collected row by row, left to right, so jigsawImages ends up in reading order.
        for (int rowIndex = 0; rowIndex < jigsawImageLayout.getChildCount(); rowIndex++) {
            ViewGroup rowView = (ViewGroup) jigsawImageLayout.getChildAt(rowIndex);
            for (int colIndex = 0; colIndex < rowView.getChildCount(); colIndex++) {
                ImageView img = (ImageView) rowView.getChildAt(colIndex);
                // Cells are square and split the content width equally within their row; with a
                // 900px-wide content area, a row of 3 gives 300 x 300 cells and a row of 2 gives
                // 450 x 450.
                int imgWidth = jigsawContentLayout.getWidth() / rowView.getChildCount();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgWidth, imgWidth);
                img.setLayoutParams(params);
                jigsawImages.add(img);
            }

        }

        // The i-th selected URL goes into the i-th cell in reading order.
        for (int i = 0; i < selectedImages.size(); i++) {
            ImageView img = jigsawImages.get(i);
            String imgUrl = selectedImages.get(i);
            ImageLoaderUtils.loadImage(context, imgUrl, true, img);
        }

        jigsawContentLayout.addView(jigsawImageLayout);
    }

    /**
     * 绑定 商品信息 成海报
     */
    private void bindPosterContent() {
        ImageView iv_jigsaw_header_logo = findViewById(R.id.iv_jigsaw_header_logo);

        TextView tv_jigsaw_name;
        ImageView iv_jigsaw_coupon_logo;
        TextView tv_jigsaw_original_price;
        TextView tv_jigsaw_final_price_type;
        TextView tv_jigsaw_final_price;

        Switch addQrSwitch;
        Switch showLogoSwitch;

        final ViewGroup qrLayout;

        tv_jigsaw_name = findViewById(R.id.tv_jigsaw_name);
        iv_jigsaw_coupon_logo = findViewById(R.id.iv_jigsaw_coupon_logo);
        tv_jigsaw_original_price = findViewById(R.id.tv_jigsaw_original_price);
        tv_jigsaw_final_price_type = findViewById(R.id.tv_jigsaw_final_price_type);
        tv_jigsaw_final_price = findViewById(R.id.tv_jigsaw_final_price);

        // The switch listeners react only to changes; the starting visibility of the QR block and
        // the header logo comes from the layout.
        addQrSwitch = findViewById(R.id.switch_goods_share_add_qr);
        showLogoSwitch = findViewById(R.id.switch_goods_share_show_logo);


        qrLayout = findViewById(R.id.layout_jigsaw_qr);
        final ImageView qrImage = findViewById(R.id.iv_jigsaw_qr);


        // 名称
        tv_jigsaw_name.setText(shareDetail.getSkuName());
        // 优惠券
        if (!TextUtils.isEmpty(shareDetail.getMax_coupon_discount())) {
            // The coupon mark only signals that a discount exists; the discount value itself is
            // not printed on the poster.
            iv_jigsaw_coupon_logo.setVisibility(View.VISIBLE);
        } else {
            iv_jigsaw_coupon_logo.setVisibility(View.GONE);
        }
        // 原价
        tv_jigsaw_original_price.setText(shareDetail.getCrossOutPrice());

        // 中划线
        tv_jigsaw_original_price.getPaint().setFlags(tv_jigsaw_original_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // 到手价类型
        tv_jigsaw_final_price_type.setText(shareDetail.getFinalPriceType());
        // 到手价
        tv_jigsaw_final_price.setText(shareDetail.getFinalPrice());
        // 是否带二维码
        addQrSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    qrLayout.setVisibility(View.VISIBLE);
                } else {
                    // GONE removes the QR block from the poster layout, so the poster collapses
                    // around it instead of leaving a gap.
                    qrLayout.setVisibility(View.GONE);
                }
            }
        });
        // 是否使用logo
        showLogoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    iv_jigsaw_header_logo.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the logo's space, so the rest of the header
                    // does not shift when the logo is hidden.
                    iv_jigsaw_header_logo.setVisibility(View.INVISIBLE);
                }

            }
        });

        // 生成二维码
        qrImage.setImageBitmap(CodeUtils.createImage(shareDetail.getShareUrl(), 250, 250, null));

        // On the first pass createImageChecks has not run yet, so the selection is still empty and
        // the grid starts blank until the first tile is checked.
        refreshJigsaw();
    }


    // 展示商品推广信息
    private void showShareDetail() {
        // The response arrives asynchronously, so the activity may already be closing; a null body
        // is also ignored.
        if (shareDetail == null || isFinishing()) {
            return;
        }
        // 判断推广权限
        if (!TextUtils.isEmpty(shareDetail.getShareExceptionMsg())) {
            // A non-empty exception message means sharing is not allowed: a non-cancelable dialog
            // shows it, OK closes the activity, and the return skips binding the rest of the page.
            androidx.appcompat.app.AlertDialog.Builder shareErrorDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(context);
            shareErrorDialogBuilder.setMessage(shareDetail.getShareExceptionMsg()).setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            }).setCancelable(false).show();

            return;
        }
        // 显示推广提示
        if (!TextUtils.isEmpty(shareDetail.getTips())) {
            // Tips are informational only; unlike the exception message, setup continues behind
            // this dialog.
            androidx.appcompat.app.AlertDialog.Builder shareTipDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(context);
            shareTipDialogBuilder.setMessage(shareDetail.getTips()).setPositiveButton("我知道了", null).setCancelable(false).show();
        }

        // Normalised to an empty list so the size checks and createImageChecks never meet null;
        // with no images the counter reads 0/0 and no tiles are made.
        if (shareDetail.getImageList() == null) {
            shareDetail.setImageList(Collections.<String>emptyList());
        }

        // 限制9张
        imageCount = shareDetail.getImageList().size();
        // Keeps only the first nine images; a list of 12 becomes its first 9 and imageCount
        // becomes 9.
        if (imageCount > MAX_IMAGE_COUNT) {
            List<String> imglist = shareDetail.getImageList().subList(0, MAX_IMAGE_COUNT);
            shareDetail.setImageList(imglist);
            imageCount = MAX_IMAGE_COUNT;
        }

        TextView tvTopDescription = findViewById(R.id.tv_goods_share_top_description);

        // 显示顶部提示：佣金
        if (!TextUtils.isEmpty(shareDetail.getExpectCommissionShareShow())) {
            // The commission line appears only when the server sends its suffix text; the
            // commission amount is printed as received.
            tvTopDescription.setText("您的预计佣金为¥" + shareDetail.getWlCommission() + shareDetail.getExpectCommissionShareShow());
            tvTopDescription.setVisibility(View.VISIBLE);
            tvTopDescription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    new AlertDialog.Builder(context).setMessage("最终可得佣金以实际计算结果为准")
                            .setPositiveButton("我知道了", null)
                            .show();

                }
            });
        }

        final EditText shareTextView = findViewById(R.id.et_goods_share_text);
        // 显示分享文案
        if (TextUtils.isEmpty(extraShareDoc)) {
            shareTextView.setText(shareDetail.getShareDoc());
        } else {
            shareTextView.setText(extraShareDoc);
        }

        Button copyUrlButton = findViewById(R.id.btn_goods_share_copy_url);
        Button copyAllButton = findViewById(R.id.btn_goods_share_copy_all);

        // The copy-link button is made visible only here, so it appears only after a detail
        // without an exception message has loaded.
        copyUrlButton.setVisibility(View.VISIBLE);

        // 复制推广链接
        copyUrlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboardManager
                        = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
                clipboardManager.setText(shareDetail.getShareUrl());

                ToastUtils.showLongToast(context, "复制成功，可以发给朋友们了");
            }
        });

        // 复制文案
        copyAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboardManager
                        = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
                // Copies the editor's current text, so any edits the user made are included.
                clipboardManager.setText(shareTextView.getText().toString());

                ToastUtils.showLongToast(context, "复制成功，可以发给朋友们了");
            }
        });

        /** 图片选择的布局 */
        selectedCountView = findViewById(R.id.tv_goods_share_selected_img);
        // selectedCountView must be found before bindPosterContent and createImageChecks, because
        // checking the first tile calls updateSelectedCount, which writes to it.
        updateSelectedCount();

        /** 绑定商品内容 */
        bindPosterContent();

        // 创建图片选择项
        createImageChecks();

        Button saveButton = findViewById(R.id.btn_goods_share_bottom_left);
        Button shareButton = findViewById(R.id.btn_goods_share_bottom_right);

        // 保存图片
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveScreenshot();
            }
        });
        // 分享图片
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only sharing is reported to analytics; saving is not.
                AnalyticsReporter.reportClick(context, "MYG2|26166");
                shareScreenshot();
            }
        });
    }


    /**
     * Fetches the share detail for skuId and bizType. Without network, or with either value
     * missing, it only shows a toast and the page stays unfilled.
     */
    private void loadShareDetail() {
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            ToastUtils.showLongToastRes(context, R.string.toast_network_not_available);
            return;
        }

        if (TextUtils.isEmpty(skuId) || TextUtils.isEmpty(bizType)) {
            ToastUtils.showLongToastRes(context, R.string.toast_error);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("skuId", skuId);
        params.put("bizType", bizType);

        // The progress dialog is shown when the subscription starts and dismissed through
        // hideLoading; a successful body is stored in shareDetail before showShareDetail reads it.
        shareApi.getGoodsDetail(params)
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<GoodsShareDetail>(context) {

                    @Override
                    protected void hideLoading() {
                        progressDialog.dismiss();
                    }

                    @Override
                    protected void onStart() {
                        progressDialog.show();
                    }

                    @Override
                    public void onSuccess(GoodsShareDetail detail) {
                        shareDetail = detail;
                        showShareDetail();
                    }
                });

    }


    // 保存截屏：海报
    private void saveScreenshot() {
        // Captures the poster ScrollView as one bitmap and names the file by the current time in
        // milliseconds plus .jpg, then saves it to the album.
        ScrollView scrollView = findViewById(R.id.layout_goods_share_poster);

        Bitmap shareBitmap = ScreenshotUtils.captureScrollView(scrollView);

        String filename = System.currentTimeMillis() + ".jpg";

        ImageSaver.saveToAlbum(context, shareBitmap, AppConstants.IMAGE_CACHE_DIR, filename);
    }

    // 分享截屏：海报
    private void shareScreenshot() {
        // Same capture and naming as saveScreenshot; only the ImageSaver method used to write the
        // file differs.
        ScrollView scrollView = findViewById(R.id.layout_goods_share_poster);

        Bitmap shareBitmap = ScreenshotUtils.captureScrollView(scrollView);

        String filename = System.currentTimeMillis() + ".jpg";

        ImageSaver.saveImage(context, shareBitmap, AppConstants.IMAGE_CACHE_DIR, filename);
    }


    // 更新已选中图片数
    private void updateSelectedCount() {
        // Counter text is selected count over offered count, so 2 chosen out of 5 offered reads 已选
        // 2/5.
        String selectedStr = "已选 " + selectedImages.size() + "/" + imageCount;
        selectedCountView.setText(selectedStr);
    }



    /**
     * Reads the launch extras and creates the API service and progress dialog; it must run before
     * loadShareDetail, which uses all of them.
     */
    private void initData() {
        skuId = getIntent().getStringExtra("goods_sku");

        bizType = getIntent().getStringExtra("goods_biz_type");

        extraShareDoc = getIntent().getStringExtra("EXTRA_SHARE_GOODS_DOC");

        shareApi = RetrofitManager.getInstance().createApiService();

        progressDialog = new CircleProgressDialog(context);
    }

    private void initView() {
        TitleBarHelper.setTitle(this, "推广商品", true);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_goods_share);

        initData();
        initView();

        // Only the request starts here; the page content is bound later, in showShareDetail, after
        // a successful response.
        loadShareDetail();

    }
}
