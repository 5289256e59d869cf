/*
 * Drives an application form with a name, a phone number, a six-character verification code and
 * one screenshot upload per selected group. Taps on send-code and apply go to the presenter. The
 * view methods here answer it, for example getSubmitBean, which returns the checked form or null
 * after showing an error. A wheel picker sets selectSize, and onNumSelected keeps the number of
 * RobotSelectImageView rows in llUploadLayout equal to it. A row's upload tap records that row in
 * targetView and targetType, asks for storage permission and opens the gallery; onActivityResult
 * then hands the picked file path back to that row.
 */
package com.jd.jr.nj.android.robot.apply

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.contrarywind.view.WheelView
import com.jd.jr.nj.android.R
import com.jd.jr.nj.android.activity.WebActivity
import com.jd.jr.nj.android.adapter.WheelListAdapter
import com.jd.jr.nj.android.mvp.BaseMvpActivity
import com.jd.jr.nj.android.robot.apply.bean.SubmitApplyBean
import com.jd.jr.nj.android.robot.apply.bean.SubmitApplyImageBean
import com.jd.jr.nj.android.ui.dialog.BottomPopupDialog
import com.jd.jr.nj.android.ui.dialog.CircleProgressDialog
import com.jd.jr.nj.android.ui.view.RobotSelectImageView
import com.jd.jr.nj.android.ui.view.TitleBarHelper
import com.jd.jr.nj.android.utils.StringUtils
import com.jd.jr.nj.android.utils.FileUploadHelper
import com.jd.jr.nj.android.utils.MessageUtils
import com.jd.jr.nj.android.utils.ToastUtils
import com.jd.jr.nj.common.textdrawable.Logger
import com.jd.jrapp.library.framework.permission.PermissionHelper
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.jd.jr.nj.android.ui.view.VerifyCodeButton

class RobotApplyActivity : BaseMvpActivity<RobotApplyPresenter>(), RobotApplyContract.IRobotApplyView {

    private val btnVerifyCode by lazy { findViewById<VerifyCodeButton>(R.id.btnVerifyCode)!! }
    private val llUploadLayout by lazy { findViewById<LinearLayout>(R.id.llUploadLayout)!! }
    private val editName by lazy { findViewById<EditText>(R.id.editName)!! }
    private val editPhone by lazy { findViewById<EditText>(R.id.editPhone)!! }
    private val editVerifyCode by lazy { findViewById<EditText>(R.id.editVerifyCode)!! }
    private val tvNumSelect by lazy { findViewById<TextView>(R.id.tvNumSelect)!! }
    private val btnApply by lazy { findViewById<Button>(R.id.btnApply)!! }
    private val imgBanner by lazy { findViewById<ImageView>(R.id.imgBanner)!! }


    private lateinit var progressDialog: CircleProgressDialog
    /**
     * Row whose upload was last tapped; onActivityResult sends the picked image to it, and stays
     * null until a row is tapped.
     */
    private var targetView: RobotSelectImageView? = null
    private var checkPhoneNum: String? = null
    private var checkVerifyCode: String? = null
    /**
     * Wheel entries "1".."count", rebuilt by setLeftCount; the picker reads them by wheel index.
     */
    private var sizeList = ArrayList<String>()
    /**
     * Groups chosen; getSubmitBean needs exactly this many images, and onNumSelected keeps the row
     * count equal to it.
     */
    private var selectSize: Int = 1
    private var canApplyCount = 5
    /**
     * Matched in onActivityResult so only the gallery pick started in addUploadView is handled
     * there.
     */
    private val REQUEST_CODE_GALLERY = 0x111
    /**
     * Index the tapped row passed to onUploadClick, forwarded unchanged to uploadImage.
     */
    private var targetType = 1

    override fun startVerifyBtnTimer() {
        btnVerifyCode.startCountdown()
    }

    /**
     * Collects one bean per row, then checks name, phone, code and images in that order; the first
     * failure shows an error and returns null.
     */
    override fun getSubmitBean(): SubmitApplyBean? {
        val imageList = ArrayList<SubmitApplyImageBean>()
        val childCount = llUploadLayout.childCount
        for (i in 0 until childCount) {
            // Safe to cast only because addUploadView is the sole code adding children to this
            // layout.
            val view = llUploadLayout.getChildAt(i) as RobotSelectImageView
            val bean = view.getImageBean()
            Logger.log("Upload get imagebean : $bean")
            bean?.let {
                Logger.log("Upload get imagebean  added")
                imageList.add(bean)
            }
        }
        Logger.log("Upload select size = $selectSize imageList size = ${imageList.size}")
        val name = editName.text.toString()
        // Accepts 2 to 9 characters; "Li" passes, while a ten-character name fails.
        if (TextUtils.isEmpty(name) || name.length < 2 || name.length >= 10) {
            showError("提交失败", "姓名录入错误，请重新录入")
            return null
        }
        if (!StringUtils.isValidPhone(getPhoneInput())) {
            showError("提交失败", "手机号录入错误，请重新录入")
            return null
        }
        if (TextUtils.isEmpty(editVerifyCode.text.toString()) || editVerifyCode.text.toString().length != 6) {
            showError("提交失败", "验证码录入错误，请重新录入")
            return null
        }
        // A row with no finished upload returns a null bean, so with selectSize 3 and two uploads
        // this check fails.
        if (imageList.size != selectSize) {
            showError("提交失败", "请上传微信截图")
            return null
        }
        return SubmitApplyBean(
            editName.text.toString(),
            getPhoneInput()!!,
            imageList,
            selectSize,
            editVerifyCode.text.toString()
        )
    }

    override fun addImageSelectItemView() {
        // Numbers the new row after the existing ones, so with two rows the title ends in 3.
        addUploadView("群" + (llUploadLayout.childCount + 1))
    }

    override fun showNumSelectWheel() {
        showPickerDialog(tvNumSelect)
    }

    override fun onDataLoaded() {
        showToast("当前网络不可用")
    }

    override fun getPhoneInput(): String? {
        return editPhone.text.toString()
    }

    override fun cleanPhoneInput() {
        editPhone.setText("")
    }

    override fun initView() {

        TitleBarHelper.setTitle(this, "群发消息助手申请", true)

        // Fills the wheel entries before any picker can open; the adapter is built from sizeList
        // each time showPickerDialog runs.
        setLeftCount(canApplyCount)

        // Must run before any upload starts, because the upload listeners call show and dismiss on
        // this lateinit field.
        progressDialog = CircleProgressDialog(this)

        tvNumSelect.text = selectSize.toString()
        // Builds the starting rows to match selectSize, which is 1 at first, so one row titled
        // with 1.
        for (index in 1..selectSize) {
            addUploadView("群$index")
        }

        tvNumSelect.setOnClickListener {
            showNumSelectWheel()
        }

        btnVerifyCode.setOnClickListener {
            presenter.sendVerify()
        }

        btnApply.setOnClickListener {
            presenter.submitApply()
        }

        imgBanner.setOnClickListener {
            val intent = Intent(this, WebActivity::class.java)
            intent.putExtra("url", "https://shop.example/mall/active/index.html")
            startActivity(intent)
        }
    }

    @SuppressLint("MissingPermission")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Other request codes and cancelled picks are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_GALLERY) {
            data?.let {
                // 图片路径
                val uri = it.data
                // The non-null assertion throws if the returned intent carries no URI.
                val path = FileUploadHelper.getInstance(RobotApplyActivity@ this).getPathFromUri(uri!!)
                if (TextUtils.isEmpty(path)) {
                    Toast.makeText(this, "无法找到该文件", Toast.LENGTH_SHORT).show()
                    return
                }
                // Sends the file to the row recorded in onUploadClick, with the index it reported.
                targetView?.uploadImage(path!!, targetType)
            }
        }
    }

    private fun addUploadView(title: String) {
        val imageView = RobotSelectImageView(this)
        imageView.title = title
        // Shows the progress dialog while a row uploads and hides it on success or failure.
        imageView.uploadStatuesListener = object : FileUploadHelper.OnUploadListener {
            override fun onFailure(msg: String, e: Throwable?) {
                dismissProgressDialog()
            }

            override fun onStart() {
                showProgressDialog()
            }

            override fun onSuccess(url: String) {
                dismissProgressDialog()
            }
        }
        imageView.uploadListener = object : RobotSelectImageView.UploadImageClickListener {
            override fun onUploadClick(index: Int) {
                // Recorded before the gallery opens, because onActivityResult only receives the
                // URI and needs to know which row and index to serve.
                targetView = imageView
                targetType = index
                PermissionHelper.requestStorage(this@RobotApplyActivity, object :
                    PermissionHelper.PermissionCallback() {
                    override fun onDenied() {
                        MessageUtils.showPermissionDenied(this@RobotApplyActivity, "存储空间")
                    }

                    override fun onGranted() {
                        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                        startActivityForResult(intent, REQUEST_CODE_GALLERY)
                    }
                })
            }
        }
        llUploadLayout.addView(imageView)
    }

    fun dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss()
        }
    }

    fun showProgressDialog() {
        if (progressDialog != null) {
            // Dismisses any showing instance first, so a second start does not leave an earlier
            // show pending.
            dismissProgressDialog()
            progressDialog.show()
        }
    }


    override fun getLayoutId(): Int = R.layout.activity_robot_apply


    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so it is already set if view setup runs from there. It
        // defaults to 5 when the extra is absent. The home entry passes the server's count as text,
        // the robot list as a number.
        canApplyCount = intent.extras?.get("extra_robot_left_count")?.toString()?.toIntOrNull() ?: 5
        super.onCreate(savedInstanceState)

    }

    override fun onDestroy() {
        // Stops the countdown before teardown so it does not keep running for a destroyed screen.
        btnVerifyCode.stopCountdown()
        super.onDestroy()
    }


    override fun cleanVerifyInput() {
        editVerifyCode.setText("")
    }

    override fun createPresenter(): RobotApplyPresenter {
        return RobotApplyPresenter()
    }

    override fun setApplyBtnStatus(enable: Boolean) {
        btnApply.isEnabled = enable
    }

    override fun setLeftCount(count: Int) {
        // Fills the wheel with "1".."count"; a count below 1 leaves the list empty.
        sizeList.clear()
        for (index in 1..count) {
            sizeList.add("$index")
        }
    }

    override fun enableVerifyBtn(enable: Boolean) {
        // Changes only clickability, leaving the button's enabled state untouched.
        btnVerifyCode.isClickable = enable
    }

    private fun showPickerDialog(view: TextView) {
        val dialog = BottomPopupDialog(this)
        val dialogView = View.inflate(
            this,
            R.layout.dialog_data_center_time_picker, null
        )
        val tvCancel = dialogView.findViewById<TextView>(R.id.tv_dialog_data_center_cancel)!!
        val tvConfirm = dialogView.findViewById<TextView>(R.id.tv_dialog_data_center_confirm)!!
        val wvPicker = dialogView.findViewById<WheelView>(R.id.wv_dialog_data_center_picker)!!
        tvCancel.setOnClickListener(DismissListener(dialog))
        // Dismisses first, then applies the choice; getOrNull returns early when sizeList is
        // empty, for example after setLeftCount(0).
        tvConfirm.setOnClickListener {
            dialog.dismiss()
            val currentItem = sizeList.getOrNull(wvPicker.getCurrentItem()) ?: return@setOnClickListener
            onNumSelected(view, currentItem)
        }
        // Non-cyclic, so the wheel stops at "1" and the last count rather than wrapping.
        wvPicker.setCyclic(false)
        wvPicker.setAdapter(WheelListAdapter(sizeList))
        dialog.setContentView(dialogView)
        dialog.show()
    }

    /**
     * Adds or removes rows at the end until the count matches, then stores it in selectSize.
     */
    private fun onNumSelected(view: TextView, count: String) {
        view.text = count

        Logger.log("Upload Select count = $count child count = ${llUploadLayout.childCount}")

        if (Integer.parseInt(count) > llUploadLayout.childCount) {
            val size = Integer.parseInt(count) - llUploadLayout.childCount
            for (i in 0 until size) {
                Logger.log("Upload i = $i")
                // Titles continue from the old selectSize, which equals the row count here: going
                // from 2 to 4 adds rows titled 3 and 4.
                addUploadView("群" + (selectSize + 1 + i))
            }
        } else if (Integer.parseInt(count) < llUploadLayout.childCount) {
            val size = llUploadLayout.childCount - Integer.parseInt(count)
            for (i in 0 until size) {
                Logger.log("Upload i = $i")
                // Removes the newest rows first, so going from 4 to 2 drops rows 4 and 3 along
                // with any images they uploaded.
                llUploadLayout.removeViewAt(llUploadLayout.childCount - 1)
            }
        }

        // Updated last because the title numbering above still reads the old value.
        selectSize = Integer.parseInt(count)
    }

    override fun getSelectCount(): Int {
        return selectSize
    }

    override fun showToast(msg: String, isShort: Boolean) {
        if (isShort) {
            ToastUtils.showToast(this, msg)
        } else {
            ToastUtils.showLongToast(this, msg)
        }
    }

    /**
     * The tag becomes the dialog title and, when msg is empty, also its message; the button
     * dismisses the inherited messageDialog.
     */
    override fun showError(tag: Any?, msg: String?) {
        showDialog(
            java.lang.String.valueOf(tag),
            if (TextUtils.isEmpty(msg)) java.lang.String.valueOf(tag) else msg,
            View.OnClickListener { messageDialog.dismiss() })
    }
}
