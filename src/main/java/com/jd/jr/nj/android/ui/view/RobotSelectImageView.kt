/*
 * A compound view that collects two uploaded images, a chat image and a list image, each shown in
 * its own ImageView beside an add button. A click on either view of a pair sends that pair's type
 * code to uploadListener; the caller then passes a file path with that type to uploadImage. A
 * successful upload stores the returned URL in chatImage or listImage, and each property's
 * observer loads the URL into the matching view. getImageBean builds a bean only once both URLs
 * are non-empty.
 */
package com.jd.jr.nj.android.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.jd.jr.nj.android.R
import com.jd.jr.nj.android.robot.apply.bean.SubmitApplyImageBean
import com.jd.jr.nj.android.utils.ImageLoaderUtils
import com.jd.jr.nj.android.utils.FileUploadHelper
import com.jd.jr.nj.common.textdrawable.Logger
import java.io.File
import kotlin.properties.Delegates

class RobotSelectImageView : RelativeLayout {

    interface UploadImageClickListener {
        fun onUploadClick(type: Int)
    }

    companion object {
        /**
         * Type codes used by the click handlers and by uploadImage: 1 selects the chat image and 2
         * selects the list image.
         */
        private var chatType = 1
        private var listType = 2
        fun getChatType() = chatType
        fun getListType() = listType
    }

    private lateinit var imageListView: ImageView
    private lateinit var addList: ImageView
    private lateinit var imageChatView : ImageView
    private lateinit var addChat: ImageView
    private lateinit var tvTitle: TextView

    /**
     * Every assignment, including one from a successful upload, logs the value and loads it into
     * imageChatView.
     */
    var chatImage by Delegates.observable<String?>(null) { _, _, newValue ->
        Logger.debug("Upload Chat :" + newValue)
        ImageLoaderUtils.loadImage(context, newValue, false, imageChatView)
    }

    var listImage by Delegates.observable<String?>(null) { _, _, newValue ->
        Logger.debug("Upload List :" + newValue)
        ImageLoaderUtils.loadImage(context, newValue, false, imageListView)
    }

    /**
     * The observer runs only on assignment, so this default is never written into tvTitle; the
     * layout's own text shows until title is set.
     */
    var title by Delegates.observable("微信群") { _, _, newValue ->
        Logger.debug("Upload Title :" + newValue)
        tvTitle.text = newValue
    }

    var uploadListener: UploadImageClickListener? = null
    /**
     * Receives each start, success and failure callback from uploadImage before this view logs or
     * shows a toast.
     */
    var uploadStatuesListener: FileUploadHelper.OnUploadListener? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    private fun init(context: Context) {
        // attachToRoot is true, so the inflated children are added to this RelativeLayout and the
        // lookups below search them.
        val view = LayoutInflater.from(context).inflate(R.layout.item_robot_apply_select_img, this, true)
        tvTitle = view.findViewById(R.id.tvSelectImageTitle)!!
        imageChatView = view.findViewById(R.id.imgChat)!!
        imageChatView.setOnClickListener {
            uploadListener?.onUploadClick(chatType)
        }
        addChat = view.findViewById(R.id.imageAddChat)!!
        addChat.setOnClickListener {
            uploadListener?.onUploadClick(chatType)
        }
        imageListView = view.findViewById(R.id.imageList)!!
        imageListView.setOnClickListener {
            uploadListener?.onUploadClick(listType)
        }
        addList = view.findViewById(R.id.imageAddList)!!
        addList.setOnClickListener {
            uploadListener?.onUploadClick(listType)
        }
    }

    /**
     * Both URLs must be non-null and non-empty; with only chatImage set, this returns false.
     */
    fun isImageSelected() = !TextUtils.isEmpty(chatImage) && !TextUtils.isEmpty(listImage)

    /**
     * Returns null under the same condition that makes isImageSelected false, so the !! calls
     * below cannot throw.
     */
    fun getImageBean(): SubmitApplyImageBean? {
        return if (!TextUtils.isEmpty(chatImage) && !TextUtils.isEmpty(listImage)) {
            SubmitApplyImageBean(chatImage!!, listImage!!)
        } else {
            null
        }
    }

    @SuppressLint("MissingPermission")
    fun uploadImage(file: String, type: Int) {
        Logger.debug("Upload file $file type = $type")
        FileUploadHelper.getInstance(context).uploadFile(File(file), object : FileUploadHelper.OnUploadListener {
            override fun onStart() {
                Logger.debug("Upload start")
                uploadStatuesListener?.onStart()
            }

            @SuppressLint("MissingPermission")
            override fun onSuccess(url: String) {
                uploadStatuesListener?.onSuccess(url)
                Logger.debug("Upload Success :" + url)
                Toast.makeText(context, "上传成功", Toast.LENGTH_SHORT).show()
                // With a type matching neither code, the listener and the toast still run, but no
                // URL is stored.
                if (type == listType) {
                    listImage = url
                } else if (type == chatType) {
                    chatImage = url
                }
            }

            // A failure leaves the previously stored URL and image unchanged.
            override fun onFailure(msg: String, e: Throwable?) {
                uploadStatuesListener?.onFailure(msg, e)
                Logger.error("Upload Failed : " + msg)
                Logger.error("Upload Failed", e)
                Toast.makeText(context, "上传失败$msg", Toast.LENGTH_SHORT).show()
            }
        })
    }
}
