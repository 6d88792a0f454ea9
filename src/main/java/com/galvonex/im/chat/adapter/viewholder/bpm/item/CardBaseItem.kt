/*
 * Builds the on-screen row for one card field, with an optional label and a content view that each
 * subclass supplies, and laid out either side by side or stacked depending on cardField.note.
 * buildView reads the card's status through cardView: view mode produces a read-only row, while
 * edit mode adds a hidden error row and registers the input and error views with cardView under
 * the field name. The view fields are filled during buildView and cleared by reset, and the focus,
 * enable, required-state and validation methods all act on them afterwards. cardView should be
 * assigned before buildView runs, because without it the mode falls back to "edit" and nothing is
 * registered. validate checks the required flag and then an optional text rule, and it reports
 * failures through cardView.showError.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm.item

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.Base64
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.caverock.androidsvg.SVG
import com.caverock.androidsvg.SVGImageView
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardField
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardUtils
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardView
import com.galvonex.logsdk.YZJLog
import com.galvonex.utils.PatternUtils

/**
 * 卡片字段基础视图基类，抽象出 label+value 结构与标签构建的公共逻辑。
 */
abstract class CardBaseItem(
    val context: Context,
    val cardField: BpmCardField
) {
    /**
     * Regexes are compiled once and shared by every item, together with the skin-aware background
     * and size helpers.
     */
    companion object {
        /**
         * 默认间距（dp）。
         */
        protected const val DEFAULT_SPACING = 8
        /** 邮箱正则 */
        private val emailRegex = PatternUtils.toRegex("^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}$")
        /** URL 正则 */
        private val urlRegex = PatternUtils.toRegex("^(https?:\\/\\/)?([\\da-z.-]+)\\.([a-z.]{2,6})([\\/\\w .-]*)\\/?$")
        /** 手机号正则 */
        private val phoneRegex = PatternUtils.toRegex("^1[3-9]\\d{9}$")
        /** 邮编正则 */
        private val postalCodeRegex = PatternUtils.toRegex("^\\d{6}$")
        /** 身份证正则 */
        private val idCardRegex = PatternUtils.toRegex("^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[\\dXx]$")
        /**
         * 聚焦背景。
         */
        fun focusedBackground(context: Context): Drawable =
            SkinManager.getDrawable(R.drawable.bpm_edittext_focused)!!

        /**
         * 默认/禁用背景。
         */
        fun fieldBackground(context: Context, enabled: Boolean): Drawable =
            with(enabled) {
                // Inside with, this is the enabled flag, so true selects the default drawable and
                // false the disabled one; the !! throws if the skin returns no drawable.
                SkinManager.getDrawable(
                    if (this) R.drawable.bpm_edittext_default else R.drawable.bpm_edittext_disabled
                )!!
            }

        /**
         * 最小行高（32dp 换算后的像素值）。
         */
        fun minRowHeight(context: Context): Int = BpmCardUtils.dpToPx(context, 32f)

        /** 文本的 UTF-8 字节长度 */
        fun utf8Length(text: String): Int = text.toByteArray(Charsets.UTF_8).size
    }

    /**
     * Holds the label/value row; initContainer replaces it on every buildView, and only this class
     * can assign it.
     */
    protected var containerLayout: LinearLayout? = null
        private set
    /**
     * Exists only after an edit-mode build, where it is a hidden row holding the error view; it is
     * null in view mode, so finishLayout adds nothing below the row.
     */
    private var detailSection: LinearLayout? = null
    /**
     * Holds the content view from createContentView; the enable, focus, tag and registration steps
     * all act on it.
     */
    protected var inputView: View? = null
        private set
    var rootView: View? = null
    var cardView: BpmCardView? = null

    /**
     * 所在卡片的消息 ID。
     */
    val msgId: String?
        get() = cardView?.getMsgId()

    /**
     * Set each time createLabelView runs; setRequiredState does nothing while it is null, which is
     * the case when the label was skipped because cardField.checked is true.
     */
    private var labelView: TextView? = null
    private val borderColor = themeColor(R.color.bpm_border)

    /**
     * 渲染字段视图，需由子类实现输入控件。
     */
    open fun buildView(): View? {
        // The new container must exist before any addView below, and detailSection is nulled so
        // that a view-mode finishLayout cannot reattach an error row from an earlier edit-mode
        // build.
        initContainer()
        detailSection = null
        // The comparison ignores case, so "Vertical" stacks the label above the value; any other
        // note, including null, puts them side by side.
        val isVertical = "vertical".equals(cardField.note, ignoreCase = true)
        containerLayout?.setOrientation(if (isVertical) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL)

        if (isViewMode()) {
            // A checked field with a null or empty value returns null before finishLayout, so no
            // rootView is built and no focus listener is bound; subclasses can opt out through
            // isHiddenWhenEmpty.
            if (cardField.checked && cardField.value.isNullOrEmpty() && isHiddenWhenEmpty()) {
                return null
            }
            val rowHeight = minRowHeight(context)
            // A checked field never gets a label, in either mode.
            if (!cardField.checked) {
                if (!isVertical) {
                    // The side-by-side label has a fixed width of 86dp, is right-aligned and gets
                    // the same 32dp minimum height as the value, so the two stay level.
                    val labelView = createLabelView().apply { gravity = Gravity.END or Gravity.CENTER_VERTICAL }
                    labelView.setMinimumHeight(rowHeight)
                    val labelParams = LinearLayout.LayoutParams(
                        BpmCardUtils.dpToPx(context, 86f), ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    containerLayout?.addView(labelView, labelParams)
                } else {
                    val labelContainer = createLabelLayout(isVertical)
                    labelContainer.addView(createLabelView())
                    containerLayout?.addView(labelContainer)
                }
            }
            // Read-only content loses its background, gets the 32dp row height and has its top and
            // bottom padding zeroed unless the subclass disables padding changes.
            inputView = createContentView().apply {
                styleInputView(this)
                background = null
                minimumHeight = rowHeight
                if (!isPaddingDisabled()) {
                    setPadding(paddingLeft, 0, paddingRight, 0)
                }
                // Only content that is itself a LinearLayout gets its children centred vertically
                // here.
                if (!isVertical && this is LinearLayout) {
                    gravity = Gravity.CENTER_VERTICAL
                }
            }
            // Side by side, a width of 0 with weight 1 fills the space left after the 86dp label
            // and the 8dp gap; for example, a 360dp row leaves the value 266dp. Stacked, the value
            // spans the full width below an 8dp top margin.
            val valueParams = LinearLayout.LayoutParams(
                if (isVertical) ViewGroup.LayoutParams.MATCH_PARENT else 0,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                if (isVertical) {
                    setMargins(0, BpmCardUtils.dpToPx(context, DEFAULT_SPACING.toFloat()), 0, 0)
                } else {
                    weight = 1f
                    setMargins(BpmCardUtils.dpToPx(context, DEFAULT_SPACING.toFloat()), 0, 0, 0)
                }
            }
            inputView?.layoutParams = valueParams
            containerLayout?.addView(inputView)
        } else {
            // In edit mode the label sits inside a container; side by side, it fills that 86dp box
            // and aligns to its end.
            if (!cardField.checked) {
                val labelContainer = createLabelLayout(isVertical)
                val labelView = createLabelView()
                if (!isVertical) {
                    labelContainer.setMinimumHeight(minRowHeight(context))
                    labelView.layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    labelView.gravity = Gravity.END or Gravity.CENTER_VERTICAL
                }
                labelContainer.addView(labelView)
                containerLayout?.addView(labelContainer)
            }

            // styleInputView runs here in edit mode, so an EditText content view gets a watcher
            // that validates and notifies the card on every change.
            inputView = createContentView().also {
                styleInputView(it)
            }
            val type = cardField.type
            // Radio, checkbox and switch content views are not tagged; every other type gets the
            // "inputView" tag.
            if (type != "radio" && type != "checkbox" && type != "switch") {
                inputView?.setTag("inputView")
            }

            // The error row starts GONE and is always horizontal, whatever the field orientation.
            detailSection = createRowLayout(isVertical).apply { visibility = View.GONE }
            val fieldParams = LinearLayout.LayoutParams(
                if (isVertical) ViewGroup.LayoutParams.MATCH_PARENT else 0,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                if (isVertical) {
                    setMargins(0, BpmCardUtils.dpToPx(context, DEFAULT_SPACING.toFloat()), 0, 0)
                } else {
                    weight = 1f
                    setMargins(BpmCardUtils.dpToPx(context, DEFAULT_SPACING.toFloat()), 0, 0, 0)
                    // Side by side, this gravity centres the input vertically against the label.
                    gravity = Gravity.CENTER_VERTICAL
                }
            }
            inputView?.layoutParams = fieldParams

            val errorView = createErrorView()
            // Side by side, an empty 86dp label box is placed before the error text so that the
            // error lines up under the input column, not under the label.
            if (!isVertical) {
                val emptyLabelContainer = createLabelLayout(isVertical)
                val placeholder = TextView(context).apply { text = "" }
                emptyLabelContainer.addView(placeholder)
                detailSection?.addView(emptyLabelContainer)
            }
            detailSection?.addView(errorView)

            // The error row is not part of this container; finishLayout stacks it underneath as a
            // sibling.
            containerLayout?.addView(inputView)
            // inputView was assigned just above, so the assertion holds. An error shown under the
            // field name is cleared before the views are registered under it.
            registerViews(inputView!!, errorView)
        }

        // Both modes end here, and rootView is set before bindFocusListener, which needs inputView
        // to already exist; the returned view is the one finishLayout just built.
        finishLayout(containerLayout)
        bindFocusListener()
        return rootView
    }

    /**
     * The root stacks the label/value row over the error row, and the field's margins become
     * padding on this root, which becomes rootView.
     */
    protected fun finishLayout(container: View?) {
        val rootLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        // A null container adds nothing, and detailSection is null after a view-mode build, so
        // only the row is added.
        container?.let { rootLayout.addView(it) }
        detailSection?.let { rootLayout.addView(it) }
        applyPadding(rootLayout)
        this.rootView = rootLayout
    }

    /**
     * Items that build their whole view themselves hand the finished view over here; it becomes
     * rootView.
     */
    protected fun onViewBuilt(view: View) {
        rootView = view
    }

    /**
     * An empty hook that subclasses override.
     */
    open fun onBind() {
    }

    /**
     * 重置字段项：释放已构建的视图引用，下次渲染重新构建。
     */
    open fun reset() {
        // containerLayout and labelView are kept, but the next buildView replaces the container
        // and creates a new label.
        rootView = null
        inputView = null
        detailSection = null
    }

    /**
     * 构造内容视图（例如 EditText/TextView 等）。
     */
    protected abstract fun createContentView(): View

    /**
     * Subclasses return true to keep their own top and bottom padding in view mode.
     */
    protected open fun isPaddingDisabled(): Boolean = false

    /**
     * The checks run in order, and the SVG prefix must be tested before the generic data:image
     * one, since an SVG data URI also starts with "data:image". A data URI without "base64," falls
     * through and returns null, and any exception is logged and also gives null.
     */
    protected fun loadIcon(finalIconSize: Int, iconPath: String): View? {
        try {
            if (iconPath == "__bpm_default_icon__") {
                val defaultIcon = ImageView(context).apply {
                    setImageResource(R.drawable.bpm_default_icon)
                }
                return defaultIcon
            } else if (iconPath.startsWith("data:image/svg+xml")) {
                // SVG base64 格式
                val base64Index = iconPath.indexOf("base64,")
                if (base64Index != -1) {
                    // The offset 7 is the length of "base64,"; for "data:image/png;base64,AAAA"
                    // the substring is "AAAA".
                    val base64Data = iconPath.substring(base64Index + 7)
                    val svgBytes = Base64.decode(base64Data, Base64.DEFAULT)
                    val svgString = String(svgBytes, Charsets.UTF_8)

                    val svgImageView = SVGImageView(context)
                    // Malformed SVG text throws here and ends in the catch, so the method returns
                    // null.
                    val svg = SVG.getFromString(svgString)
                    svgImageView.setSVG(svg)

                    return svgImageView
                }
            } else if (iconPath.startsWith("data:image")) {
                // 普通 base64 图片
                val base64Index = iconPath.indexOf("base64,")
                if (base64Index != -1) {
                    val base64Data = iconPath.substring(base64Index + 7)
                    val bytes = Base64.decode(base64Data, Base64.DEFAULT)
                    val bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                    // BitmapFactory returns null for bytes it cannot decode, and those bytes are
                    // then handed to Glide at the requested square size.
                    if (bmp != null) {
                        val iv = ImageView(context)
                        iv.setImageBitmap(bmp)
                        return iv
                    } else {
                        val iv = ImageView(context)
                        Glide.with(iv)
                            .load(bytes)
                            .override(finalIconSize, finalIconSize)
                            .into(iv)
                        return iv
                    }
                }
            } else if (iconPath.startsWith("http://") || iconPath.startsWith("https://")) {
                // HTTP URL
                val iv = ImageView(context)
                // Glide loads asynchronously, so the ImageView is returned empty and fills in once
                // the download finishes.
                Glide.with(iv)
                    .load(iconPath)
                    .override(finalIconSize, finalIconSize)
                    .into(iv)
                return iv
            } else {
                // 普通文件路径
                val imageView = ImageView(context)
                // Any other string goes to Glide unchanged as its load model.
                Glide.with(imageView)
                    .load(iconPath)
                    .override(finalIconSize, finalIconSize)
                    .into(imageView)
                return imageView
            }
        } catch (e: Exception) {
            YZJLog.error(
                "CardTitleItem",
                "Error loading icon: " + e.message
            )
        }
        return null
    }

    /**
     * The size in dp is converted to pixels once and used both for Glide's override and for the
     * square layout params; a null icon passes through untouched.
     */
    protected fun createIconView(path: String, iconSizeDp: Float): View? {
        val iconSizePx = BpmCardUtils.dpToPx(context, iconSizeDp)
        val iconView = loadIcon(iconSizePx, path)
        if (iconView != null) {
            iconView.layoutParams = LinearLayout.LayoutParams(iconSizePx, iconSizePx).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
        }
        return iconView
    }

    /**
     * Subclasses return false to keep showing a checked field in view mode even when its value is
     * empty.
     */
    protected open fun isHiddenWhenEmpty(): Boolean = true

    /**
     * 通知卡片该字段的值已变化。
     */
    protected fun notifyValueChanged() {
        // Does nothing until cardView is set.
        cardView?.notifyFieldChanged(cardField.name)
    }

    /**
     * 绑定焦点监听，默认切换背景。
     */
    open fun bindFocusListener() {
        // No listener is bound in view mode, and in edit mode only clickable fields of types other
        // than radio, checkbox, switch and cardEditor get the background toggling.
        if (isViewMode()) return
        val type = cardField.type
        inputView?.let { target ->
            if (cardField.clickable &&
                type != "radio" &&
                type != "checkbox" &&
                type != "switch" &&
                type != "cardEditor"
            ) {
                setFocusHandler(target)
            }
        }
    }

    open fun setFieldEnabled(enabled: Boolean) {
        // The flag is stored first so that the focus handler, which reads cardField.clickable on
        // every focus change, and any later rebuild both see it, even when no view has been built
        // yet.
        cardField.clickable = enabled
        val target = inputView ?: return
        target.isEnabled = enabled
        target.isClickable = enabled
        target.isFocusable = enabled
        target.isFocusableInTouchMode = enabled
        // View mode never shows a field background, whether enabled or not.
        if (isViewMode()) {
            target.background = null
        } else {
            val type = cardField.type
            if (!(type == "radio" ||
                        type == "checkbox" ||
                        type == "switch" ||
                        type == "cardEditor")
            ) {
                target.background = fieldBackground(context, enabled)
            }
        }
    }

    open fun setRequiredState(required: Boolean) {
        // The flag is stored so that validate and later label builds use it. A label "Name"
        // becomes "*Name", with only the first character coloured red.
        cardField.showCard = required
        val targetLabel = labelView ?: return
        val baseLabel = cardField.label
        if (required) {
            val colored = SpannableStringBuilder("*$baseLabel")
            colored.setSpan(ForegroundColorSpan(Color.RED), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            targetLabel.text = colored
        } else {
            targetLabel.text = baseLabel
        }
    }

    /**
     * The required check runs first: null, empty or whitespace-only values such as "  " fail, and
     * the error is shown under the field name.
     */
    open fun validate(): Boolean {
        if (cardField.showCard) {
            val current = cardField.value
            if (current.isNullOrEmpty() || current.trim().isEmpty()) {
                val msg = formatString(R.string.bpm_field_required_error, cardField.label)
                cardView?.showError(cardField.name, msg)
                return false
            }
        }

        val fieldType = cardField.type
        val value = cardField.value
        // Rules apply only to text and textarea fields, and only when both the rule and the value
        // are non-empty, so an empty value always passes the rule check.
        if (fieldType == "text" || fieldType == "textarea") {
            val rule = cardField.imageUrl
            if (!rule.isNullOrEmpty() && !value.isNullOrEmpty()) {
                var isValid = true
                var message = cardField.caption
                val param = cardField.defaultValue
                // The rule name comes from cardField.imageUrl and its parameter from
                // cardField.defaultValue, and unknown rule names leave the value valid. Lengths
                // count UTF-8 bytes: "你好" is 6 bytes, so it passes textMinLength "5" but fails
                // textMaxLength "5". A non-numeric parameter becomes 0 or Int.MAX_VALUE, so the
                // value passes.
                when (rule) {
                    "email" -> isValid = emailRegex.matches(value)
                    "url" -> isValid = urlRegex.matches(value)
                    "phone" -> isValid = phoneRegex.matches(value)
                    "postalCode" -> isValid = postalCodeRegex.matches(value)
                    "idCard" -> isValid = idCardRegex.matches(value)
                    "regex" -> {
                        // An empty or uncompilable pattern counts as valid, and matches requires
                        // the whole value to match.
                        val pattern = param ?: ""
                        isValid = if (pattern.isNotEmpty()) {
                            try {
                                Regex(pattern).matches(value)
                            } catch (e: Exception) {
                                true
                            }
                        } else true
                    }

                    "textMinLength" -> isValid = utf8Length(value) >= (param?.toIntOrNull() ?: 0)
                    "textMaxLength" -> isValid = utf8Length(value) <= (param?.toIntOrNull() ?: Int.MAX_VALUE)
                }
                if (!isValid) {
                    // The custom message in cardField.caption wins, and the formatted default
                    // naming the label is used only when the caption is null or empty.
                    if (message.isNullOrEmpty()) {
                        message = formatString(R.string.bpm_field_invalid_error, cardField.label)
                    }
                    cardView?.showError(cardField.name, message)
                    return false
                }
            }
        }

        return true
    }

    /**
     * Without margins the view keeps its padding; each side is converted from dp to pixels.
     */
    protected fun applyPadding(view: View) {
        val style = cardField.margins ?: return
        view.setPadding(
            BpmCardUtils.dpToPx(context, style.paddingLeft),
            BpmCardUtils.dpToPx(context, style.paddingTop),
            BpmCardUtils.dpToPx(context, style.paddingRight),
            BpmCardUtils.dpToPx(context, style.paddingBottom)
        )
    }

    /**
     * Any TextView gets 14sp theme-black text. Edit mode also sets a grey hint colour and gives an
     * EditText a watcher that runs validate and then notifies the card by field name.
     */
    protected open fun styleInputView(inputView: View) {
        if (inputView is TextView) {
            inputView.includeFontPadding = false
            if (isViewMode()) {
                inputView.textSize = 14f
                inputView.setTextColor(themeColor(R.color.bpm_black))
            } else {
                inputView.textSize = 14f
                inputView.setTextColor(themeColor(R.color.bpm_black))
                inputView.setHintTextColor(themeColor(R.color.bpm_gray))

                val fieldName = cardField.name
                if (inputView is EditText) {
                    inputView.addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                        override fun afterTextChanged(s: Editable?) {
                            validate()
                            cardView?.notifyFieldChanged(fieldName)
                        }
                    })
                }
            }
        }
        if (isViewMode()) {
            inputView.background = null
        }
        // Checkbox, radio, switch and cardEditor lose their background in either mode; other types
        // return early and keep theirs.
        val type = cardField.type
        if (type != "checkbox" &&
            type != "radio" &&
            type != "switch" &&
            type != "cardEditor"
        ) {
            return
        }
        inputView.background = null
    }

    /**
     * A null style leaves the view unchanged; fontSize is applied through the textSize setter, so
     * it is read as sp.
     */
    protected fun applyTextStyle(
        textView: TextView,
        textStyle: BpmCardField.TextStyle?,
        isLabel: Boolean = false
    ) {
        if (textStyle == null) return
        textView.textSize = textStyle.fontSize

        // 文字颜色
        applyTextColor(textView, textStyle, isLabel)

        // 字体样式（粗体、斜体）
        applyTypeface(textView, textStyle)

        // 下划线
        applyUnderline(textView, textStyle)
    }

    /**
     * Gaining focus while clickable shows the focused background and notifies the card. Losing
     * focus, or gaining it while not clickable, restores the default or disabled background and
     * runs validate, so errors appear when the user leaves a field.
     */
    protected fun setFocusHandler(target: View) {
        target.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus && cardField.clickable) {
                v.background = focusedBackground(context)
                cardView?.onFocusChanged(v)
            } else {
                v.background = fieldBackground(context, cardField.clickable)
                validate()
            }
        }
    }

    /**
     * 应用文字颜色
     */
    private fun applyTextColor(
        textView: TextView,
        textStyle: BpmCardField.TextStyle,
        isLabel: Boolean
    ) {
        // This exact colour string always maps to theme black and is never parsed.
        if (textStyle.fontColor == "#D9000D1F") {
            textView.setTextColor(themeColor(R.color.bpm_black))
        } else{
            // 非浅色主题下的深色文字改用主题黑色
            val isDarkTheme =
                !isLabel && !SkinManager.isLightTheme() && isDarkColor(textStyle.fontColor)
            if (isDarkTheme) {
                textView.setTextColor(themeColor(R.color.bpm_black))
            } else {
                try {
                    textView.setTextColor(Color.parseColor(textStyle.fontColor))
                } catch (e: IllegalArgumentException) {
                    // 如果颜色格式无效，使用默认值
                    textView.setTextColor(themeColor(R.color.bpm_black))
                }
            }
        }

        // 应用占位符颜色
        try {
            // The hint always uses the theme grey, whatever the style says.
            textView.setHintTextColor(themeColor(R.color.bpm_gray))
        } catch (e: IllegalArgumentException) {
            YZJLog.error(
                "CardBaseItem",
                "Invalid placeholder color: " + themeColor(R.color.bpm_light_gray)
            )
        }
    }

    /**
     * 判断颜色是否为深色
     */
    private fun isDarkColor(colorString: String): Boolean {
        // Alpha is ignored. "#808080" gives 128/255 ≈ 0.50, which is not dark, while "#333333"
        // gives 51/255 = 0.20, which is dark; an unparseable string gives false.
        return try {
            val color = Color.parseColor(colorString)
            val red = Color.red(color)
            val green = Color.green(color)
            val blue = Color.blue(color)

            // 使用相对亮度公式
            val luminance = (0.299 * red + 0.587 * green + 0.114 * blue) / 255
            luminance < 0.4 // 亮度低于40%认为是深色
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 应用字体样式（粗体、斜体）
     */
    private fun applyTypeface(textView: TextView, textStyle: BpmCardField.TextStyle) {
        // Both flags together give BOLD_ITALIC, and the typeface is always the default family in
        // that style.
        val style = when {
            textStyle.isBold && textStyle.isItalic -> Typeface.BOLD_ITALIC
            textStyle.isBold -> Typeface.BOLD
            textStyle.isItalic -> Typeface.ITALIC
            else -> Typeface.NORMAL
        }
        textView.setTypeface(Typeface.defaultFromStyle(style))
    }

    /**
     * 应用下划线
     */
    private fun applyUnderline(textView: TextView, textStyle: BpmCardField.TextStyle) {
        // Only the underline bit is set or cleared, and the other paint flags are preserved.
        if (textStyle.isUnderline) {
            textView.paintFlags =
                textView.paintFlags or android.graphics.Paint.UNDERLINE_TEXT_FLAG
        } else {
            textView.paintFlags =
                textView.paintFlags and android.graphics.Paint.UNDERLINE_TEXT_FLAG.inv()
        }
    }

    /**
     * A trailing "px" is stripped and the number is still treated as dp, so "24px" becomes
     * dpToPx(24). Null or empty input uses the fallback, and so does anything that is not an
     * integer, such as "24.5" or "auto", through the catch.
     */
    protected fun resolveSize(dimension: String?, fallbackDp: Float): Int = try {
        if (!dimension.isNullOrEmpty()) {
            val pureValue = dimension.replace("px", "")
            BpmCardUtils.dpToPx(context, pureValue.toInt().toFloat())
        } else {
            BpmCardUtils.dpToPx(context, fallbackDp)
        }
    } catch (e: Exception) {
        BpmCardUtils.dpToPx(context, fallbackDp)
    }

    /**
     * Uses cardField.key as the dimension string.
     */
    protected fun resolveFieldSize(fallbackDp: Float): Int = resolveSize(cardField.key, fallbackDp)

    /**
     * A default read-only value view for subclasses: theme-black 14sp text, a 32dp minimum height,
     * vertical centring and an 8dp horizontal inset.
     */
    protected open fun createValueView(): TextView = TextView(context).apply {
        text = cardField.value
        textSize = 14f
        setTextColor(themeColor(R.color.bpm_black))
        minHeight = minRowHeight(context)
        gravity = Gravity.CENTER_VERTICAL
        background = null
        val inset = BpmCardUtils.dpToPx(context, 8f)
        setPadding(inset, 0, inset, 0)
    }

    /**
     * Starts GONE with empty text, sits 2dp below the row and is handed to cardView by
     * registerViews.
     */
    private fun createErrorView(): TextView = TextView(context).apply {
        textSize = 12f
        setTextColor(themeColor(R.color.bpm_red))
        text = ""
        visibility = View.GONE
        gravity = Gravity.START
        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            setMargins(0, BpmCardUtils.dpToPx(context, 2f), 0, 0)
        }
    }

    /**
     * Returns "edit" when there is no cardView or it reports no status.
     */
    protected fun currentMode(): String =
        cardView?.getCardStatus() ?: "edit"

    /**
     * Only the exact, case-sensitive status "view" counts as view mode.
     */
    protected fun isViewMode(): Boolean = "view" == currentMode()

    /**
     * Always horizontal and full width; the isVertical argument does not change the result.
     */
    private fun createRowLayout(isVertical: Boolean): LinearLayout = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Stacked labels get a full-width, left-aligned box; side-by-side labels get an 86dp box whose
     * gravity ends as CENTER_VERTICAL.
     */
    private fun createLabelLayout(isVertical: Boolean): LinearLayout = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = if (isVertical) Gravity.LEFT else Gravity.RIGHT
        layoutParams = if (isVertical) LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ) else LinearLayout.LayoutParams(
            BpmCardUtils.dpToPx(context, 86f), ViewGroup.LayoutParams.WRAP_CONTENT
        )
        if (!isVertical) {
            gravity = Gravity.CENTER_VERTICAL
        }
    }

    /**
     * A required field (showCard) gets a red asterisk. View mode forces 14sp dark grey, while edit
     * mode applies labelStyle. Clickable fields show one line and others up to two, with overflow
     * ellipsised at the end, and the view is recorded in labelView for setRequiredState.
     */
    private fun createLabelView(): TextView = TextView(context).apply {
        val labelText = cardField.label
        if (cardField.showCard) {
            val colored = SpannableStringBuilder("*$labelText")
            colored.setSpan(ForegroundColorSpan(Color.RED), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            text = colored
        } else {
            text = labelText
        }

        // 应用label样式
        if (isViewMode()) {
            textSize = 14f
            setTextColor(themeColor(R.color.bpm_dark_gray))
        } else {
            applyTextStyle(this, cardField.labelStyle)
        }
        if (cardField.clickable) {
            isSingleLine = true
            maxLines = 1
        } else {
            isSingleLine = false
            maxLines = 2
        }
        ellipsize = TextUtils.TruncateAt.END
        includeFontPadding = false
        labelView = this
    }

    /**
     * The arguments are passed to the resource's format placeholders.
     */
    protected fun formatString(resId: Int, vararg args: Any?): String =
        context.resources.getString(resId, *args)

    /**
     * Colours are looked up through the skin so that they follow the active theme.
     */
    protected fun themeColor(resId: Int): Int = SkinManager.getColor(resId)

    /**
     * Each call creates a new container. Baseline alignment is turned off so that children of
     * different heights centre vertically instead of lining up on text baselines.
     */
    protected fun initContainer() {
        containerLayout = LinearLayout(context)
        containerLayout?.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        containerLayout?.gravity = Gravity.CENTER_VERTICAL
        containerLayout?.isBaselineAligned = false
    }

    /**
     * Nothing is registered when cardView is null.
     */
    private fun registerViews(target: View, errorView: TextView) {
        cardView?.run {
            clearError(cardField.name)
            registerInputView(cardField.name, target)
            registerErrorView(cardField.name, errorView)
        }
    }
}
