/*
 * Lays out an alert dialog that can show a header image with a close button, or a rounded image
 * with a separate close icon placed below it. The init block reads the layout resource from the
 * dialog style. The image mode, image resource and rounding flag are stored first, through
 * AppendParams.apply or setCornersRounded, and are read only when bindViews runs, so they must be
 * set before that call. bindViews finds the template views in the window, shows or hides them, and
 * wires each close control to dismiss the owning dialog.
 */
package com.heytap.nearx.uikit.widget.dialog

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatDialog

import com.heytap.nearx.uikit.R
import com.heytap.nearx.uikit.internal.widget.dialog.AutoImageView
import com.heytap.nearx.uikit.internal.widget.rebound.ui.Util
import com.heytap.nearx.uikit.utils.NearDrawableUtil

class ImageAlertController(context: Context, private val di: AppCompatDialog, window: Window) :
    AlertController(context, di, window) {

    /**
     * Image template view; in rounded mode its measured height sets where the added close icon
     * goes.
     */
    private lateinit var container: RelativeLayout
    private lateinit var titleContainer: FrameLayout
    private lateinit var titleImage: ImageView
    /**
     * Close control shown together with the header image; noHeaderClose is the one used when there
     * is no image.
     */
    private lateinit var closeButton: View
    private lateinit var noHeaderClose: ImageView
    private lateinit var parentPanel: LinearLayout

    /**
     * These three values are read only inside bindViews, so changing them after it has run does
     * not update the views.
     */
    private var imageMode: Boolean = false
    private var imageResId: Int = 0
    private var cornersRounded = false

    /**
     * Reads the layout from the AlertDialog styleable, with NearImageDialogStyle as the default
     * style attribute; a missing value gives 0. The TypedArray is recycled right away because only
     * this one value is needed.
     */
    init {
        context.obtainStyledAttributes(null, R.styleable.AlertDialog, R.attr.NearImageDialogStyle, 0).let {
            layoutId = it.getResourceId(R.styleable.AlertDialog_android_layout, 0)
            it.recycle()
        }
    }

    /**
     * Private; it is set only through AppendParams.apply, which runs before bindViews.
     */
    private fun updateImageMode(mode: Boolean) {
        imageMode = mode
    }

    private fun updateImageResId(imageRes: Int) {
        imageResId = imageRes
    }

    fun setCornersRounded(rounded: Boolean) {
        cornersRounded = rounded
    }

    /**
     * Needs the dialog content to exist already: each findViewById result is asserted with !!, so
     * a missing id throws NullPointerException. NearImageDialog.onCreate calls this after
     * super.onCreate.
     */
    fun bindViews() {
        parentPanel = window.findViewById<LinearLayout>(R.id.parentPanel)!!
        container = window.findViewById<RelativeLayout>(R.id.image_template)!!
        titleImage = window.findViewById<ImageView>(R.id.top_img)!!
        closeButton = window.findViewById<View>(R.id.iv_close)!!
        noHeaderClose = window.findViewById<ImageView>(R.id.no_heard_close)!!
        titleContainer = window.findViewById<FrameLayout>(R.id.fl_container_title)!!

        // Image mode shows the template, the image and its close button, and hides the headerless
        // close icon. When corners are not rounded, the image is stretched with FIT_XY and its
        // maxHeight is capped.
        if (imageMode) {
            if (!cornersRounded) {
                titleImage.run {
                    scaleType = ImageView.ScaleType.FIT_XY
                    maxHeight = Util.a(82f, this@ImageAlertController.context.resources)
                }
            }
            container.visibility = View.VISIBLE
            titleImage.visibility = View.VISIBLE
            closeButton.visibility = View.VISIBLE
            noHeaderClose.visibility = View.GONE

            titleImage.setImageResource(imageResId)
            closeButton.setOnClickListener { di.dismiss() }
        } else {
            // With no image, the template is hidden and the title container gets a top margin of
            // the NXM5 dimension instead.
            container.visibility = View.GONE
            titleImage.visibility = View.GONE
            closeButton.visibility = View.GONE

            val defaultPadding = context.resources.getDimensionPixelSize(R.dimen.NXM5)

            titleContainer.layoutParams.let {
                // The cast requires a LinearLayout parent and throws ClassCastException otherwise.
                // The params are assigned back so the new margin is applied to the view.
                it as LinearLayout.LayoutParams
                it.setMargins(0, defaultPadding, 0, 0)
                titleContainer.layoutParams = it
            }
            noHeaderClose.setOnClickListener { di.dismiss() }
        }

        // This runs after the branch above, so in rounded mode it overrides that branch: the
        // in-template close button is always hidden and the image is shown, even when imageMode is
        // false.
        if (cornersRounded) {
            closeButton.visibility = View.GONE
            titleImage.visibility = View.VISIBLE
            (titleImage as AutoImageView).let {
                it.setBottomLeftRadius(true)
                it.setBottomRightRadius(true)
                it.setTopLeftRadius(true)
                it.setTopRightRadius(true)
            }
            titleImage.setImageResource(imageResId)

            // This extra close icon is added to the window content and takes the place of the
            // hidden closeButton.
            val imageView = ImageView(context)
            // Top and bottom padding are cleared, while start and end padding are kept.
            parentPanel.clipChildren = true
            parentPanel.clipToPadding = true
            parentPanel.run {
                setPaddingRelative(paddingStart, 0, paddingEnd, 0)
            }
            val mCloseDrawable =
                NearDrawableUtil.a(context, R.drawable.nx_close_only_image_icon)
            imageView.setImageDrawable(mCloseDrawable)
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).let {
                imageView.setOnClickListener { di.dismiss() }
                it.gravity = Gravity.CENTER_HORIZONTAL
                // Place the close icon below the image once the container has been measured
                handler?.post {
                    // The top margin is the value of Util.a(50f, ...) plus the container's
                    // measured height; for a 300px container, that is the same value plus 300. If
                    // handler is null, the block is skipped and no icon is added.
                    it.topMargin = Util.a(50f, context.resources) + container.measuredHeight
                    window.addContentView(imageView, it)
                }
            }
        }
    }

    /**
     * titleView comes from AlertController and must already be bound when this is called.
     */
    fun setTitleTextWhite() {
        titleView.setTextColor(Color.WHITE)
    }

    /**
     * Both panels get the same drawable.
     */
    fun setBackgroundImages() {
        val backgroundRes = R.drawable.nx_dialog_img_cancel
        topPanel.setBackgroundResource(backgroundRes)
        bottomPanel.setBackgroundResource(backgroundRes)
    }


    /**
     * Carries image settings from the builder to the controller. apply copies all three values in
     * one step and must run before bindViews.
     */
    class AppendParams {
        private var imageResId: Int = 0
        private var imageMode: Boolean = false
        private var cornersRounded = false

        fun apply(dialogController: ImageAlertController) {
            dialogController.updateImageResId(imageResId)
            dialogController.updateImageMode(imageMode)
            dialogController.setCornersRounded(cornersRounded)
        }
    }

}
