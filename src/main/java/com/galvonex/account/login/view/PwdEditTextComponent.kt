/*
 * Password field widget that inflates view_pwd_edittext and wraps its EditText with an eye toggle
 * and a three-segment strength indicator. Text changes go through InputDamming to onTrigger, which
 * asks PwdStrengthParser for a level and lets showStrength set the segments, label, color and
 * icon. Input is held to 18 characters of letters, digits and listed punctuation. getText, setHint
 * and addTextChangedListener forward to the inner EditText.
 */
package com.galvonex.account.login.view

import android.content.Context
import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import android.text.InputFilter
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.ocrm.im.R
import com.galvonex.account.login.util.PwdStrengthParser
import com.galvonex.search.tools.InputDamming
import com.galvonex.utils.PatternUtils
import kotlin.jvm.JvmOverloads

class PwdEditTextComponent @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var mPwdEditText: EditText
    private lateinit var mPwdVisible: ImageView

    private lateinit var mPwdStrengthTag: TextView
    private lateinit var dashLay: View
    private lateinit var dashLine1: View
    private lateinit var dashLine2: View
    private lateinit var dashLine3: View

    /**
     * Tracks whether the text is shown in clear; it starts hidden and flips on each eye click.
     */
    private var passwordVisible = false

    init {
        // Inflation must come first and bindViews must run before bindListeners, since the
        // lateinit fields are set only from the inflated children and the listeners read them.
        LayoutInflater.from(context).inflate(R.layout.view_pwd_edittext, this)

        bindViews()
        bindListeners()
    }

    private fun bindListeners() {
        mPwdEditText.addTextChangedListener(InputDamming(200, object : InputDamming.TextTrigger {
            override fun onTrigger(s: String) {
                // Empty text hides both the tag and the dash row instead of rating an empty
                // password.
                if (s.isEmpty()) {
                    mPwdStrengthTag.visibility = View.GONE
                    dashLay.visibility = View.GONE
                } else {
                    //输入了才进行校验
                    showStrength(PwdStrengthParser.getPasswordStrength(s))
                }

            }

            override fun onChanged(s: String) {

            }
        }))
        // Assigning filters replaces any filters set by the layout. LengthFilter caps the text at
        // 18 characters, and PwdInputFilter drops disallowed input.
        mPwdEditText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(18),
            PwdInputFilter())

        mPwdVisible.setOnClickListener {
            // Each branch moves the cursor to the end after switching the transformation and swaps
            // the eye icon to match the new state.
            if (passwordVisible) {
                passwordVisible = false
                mPwdEditText.transformationMethod = PasswordTransformationMethod.getInstance()
                mPwdEditText.setSelection(mPwdEditText.length())
                mPwdVisible.setImageResource(R.drawable.login_btn_eye_bukejian)
            } else {
                passwordVisible = true
                mPwdEditText.transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
                mPwdEditText.setSelection(mPwdEditText.length())
                mPwdVisible.setImageResource(R.drawable.login_btn_eye_kejie)
            }
        }
    }

    private fun bindViews() {
        mPwdEditText = requireViewById<EditText>(R.id.pwd_edit_text)
        mPwdVisible = requireViewById<ImageView>(R.id.pwd_visible)
        mPwdStrengthTag = requireViewById<TextView>(R.id.pwd_strength_tag)
        dashLay = requireViewById<View>(R.id.pwd_strength_dash)
        dashLine1 = requireViewById<View>(R.id.pwd_strength_dash_line1)
        dashLine2 = requireViewById<View>(R.id.pwd_strength_dash_line2)
        dashLine3 = requireViewById<View>(R.id.pwd_strength_dash_line3)
    }

    private fun showStrength(pwdLevel: Int) {
        var textInex: Int
        var colorInex: Int
        var iconInex: Int
        try {
            // Level 0 shows one segment, level 1 shows two and level 2 shows all three, colored
            // weak, normal or strong; dashLine1 is never hidden here.
            when (pwdLevel) {
                0 -> {
                    dashLine2.visibility = View.INVISIBLE
                    dashLine3.visibility = View.INVISIBLE
                    textInex = R.string.account_pwd_weak
                    colorInex = R.color.pwd_weak_color
                    iconInex = R.drawable.icon_password_weak
                }
                1 -> {
                    dashLine2.visibility = View.VISIBLE
                    dashLine3.visibility = View.INVISIBLE
                    textInex = R.string.account_pwd_normal
                    colorInex = R.color.fc11
                    iconInex = R.drawable.icon_password_medium
                }
                2 -> {
                    dashLine2.visibility = View.VISIBLE
                    dashLine3.visibility = View.VISIBLE
                    textInex = R.string.account_pwd_strong
                    colorInex = R.color.fc8
                    iconInex = R.drawable.icon_password_strength
                }
                else -> {
                    // Any other level leaves the ids at 0, so the first ContextCompat.getColor
                    // throws and the empty catch ends the update with the view unchanged.
                    textInex = 0
                    colorInex = 0
                    iconInex = 0
                }
            }
            // All three segments get the same color, including invisible ones, so they are ready
            // for a higher level.
            dashLine1.setBackgroundColor(ContextCompat.getColor(context, colorInex))
            dashLine2.setBackgroundColor(ContextCompat.getColor(context, colorInex))
            dashLine3.setBackgroundColor(ContextCompat.getColor(context, colorInex))
            dashLay.visibility = View.VISIBLE
            mPwdStrengthTag.setText(textInex)
            mPwdStrengthTag.setTextColor(ContextCompat.getColor(context, colorInex))
            setStrengthIcon(mPwdStrengthTag, iconInex)
            mPwdStrengthTag.visibility = View.VISIBLE
        } catch (e: Exception) {
        }
    }

    private fun setStrengthIcon(view: TextView, drawableId: Int) {
        // Id 0 leaves the current icon in place. setCompoundDrawables needs bounds, so they are
        // set to the drawable's minimum size, and the drawable goes in the right slot.
        if (drawableId > 0) {
            val topDrawable = ContextCompat.getDrawable(context, drawableId)
            if (topDrawable != null) {
                topDrawable.setBounds(0, 0, topDrawable.minimumWidth, topDrawable.minimumHeight)
            }
            view.setCompoundDrawables(null, null, topDrawable, null)
        }
    }

    class PwdInputFilter : InputFilter {
        override fun filter(
            source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int
        ): CharSequence {
            // The character class is negated, so find() hits on any character outside letters,
            // digits and the listed punctuation, such as a space or an emoji. Returning empty then
            // drops the whole inserted chunk: pasting "ab c" inserts nothing, while "ab" is kept.
            val emoji = "[^A-Za-z0-9!?,.:;'`*+\\-=/|_\$@#%&^~{}\\[\\]()<>]"
            val pattern = PatternUtils.compileWithFlags(emoji)
            val emojiMatcher = pattern.matcher(source?.subSequence(start, end) ?: "")
            if (emojiMatcher.find()) {
                return ""
            }
            return source?.subSequence(start, end) ?: ""
        }
    }

    fun getText(): Editable? {
        return mPwdEditText.getText()
    }

    fun setHint(@StringRes res: Int) {
        mPwdEditText.setHint(res)
    }

    /**
     * Adds the watcher alongside the internal strength watcher rather than replacing it.
     */
    fun addTextChangedListener(watcher: TextWatcher) {
        mPwdEditText.addTextChangedListener(watcher)
    }
}
