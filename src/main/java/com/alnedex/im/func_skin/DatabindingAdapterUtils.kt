/*
 * Data-binding adapters that take common XML attributes as resource IDs and pass each ID through
 * SkinManager before applying it, so the view gets the variant for the current skin. Most adapters
 * call resolveResourceId and then load the result through the view or ContextCompat; the card and
 * rounded-view colour adapters use SkinManager.getColor, and the drawable adapters use
 * SkinManager.getDrawable. Each method is JvmStatic because the binding library calls adapters as
 * static methods. Values are resolved when the binding runs, so a view keeps the old resource
 * after a theme change until it is bound again.
 */
package com.alnedex.im.func_skin

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.databinding.BindingAdapter
import com.flyco.roundview.RoundLinearLayout
import com.flyco.roundview.RoundTextView
import com.galvonex.android.service.base.YzjServices

/**
 * @ Description: xml中属性绑定
 */
object DatabindingAdapterUtils {

    @JvmStatic
    @BindingAdapter("android:background")
    fun setViewBackground(view: View, resId: Int) {
        view.setBackgroundResource(SkinManager.resolveResourceId(resId))
    }

    @JvmStatic
    @BindingAdapter("android:button")
    fun setCheckBoxButton(btn: CheckBox, resId: Int) {
        btn.setButtonDrawable(SkinManager.resolveResourceId(resId))
    }

    /**
     * Shares android:textColor with setTextViewTextColor; CheckBox is a TextView, and this
     * overload takes the narrower type.
     */
    @JvmStatic
    @BindingAdapter("android:textColor")
    fun setCheckBoxTextColor(btn: CheckBox, resId: Int) {
        val cl4TextColor = SkinManager.resolveResourceId(
            resId
        )
        // resId must name a colour resource; a literal ARGB value given to the attribute would
        // fail this resource lookup.
        val color = ContextCompat.getColor(btn.context, cl4TextColor)
        btn.setTextColor(color)
    }


    @JvmStatic
    @BindingAdapter("android:textColor")
    fun setTextViewTextColor(view: TextView, resId: Int) {
        val cl4TextColor = SkinManager.resolveResourceId(
            resId
        )
        val color = ContextCompat.getColor(view.context, cl4TextColor)
        view.setTextColor(color)
    }

    @JvmStatic
    @BindingAdapter("android:textColorHint")
    fun setTextViewHintColor(view: TextView, resId: Int) {
        val cl4TextColor = SkinManager.resolveResourceId(
            resId
        )
        val color = ContextCompat.getColor(view.context, cl4TextColor)
        view.setHintTextColor(color)
    }

    @JvmStatic
    @BindingAdapter("android:drawableEnd")
    fun setTextViewEndDrawable(view: TextView, resId: Int) {
        // setCompoundDrawablesRelative draws with the drawable's existing bounds, so they are set
        // to its minimum size first; otherwise the icon would have empty bounds.
        val drawable = SkinManager.getDrawable(
            resId
        )
        drawable?.let {
            it.setBounds(
                0, 0,
                it.minimumWidth,
                it.minimumHeight
            )
        }
        // The null slots clear any start, top or bottom drawable already on the view, and a null
        // from getDrawable clears the end slot too.
        view.setCompoundDrawablesRelative(null, null, drawable, null)
    }

    @JvmStatic
    @BindingAdapter("android:drawableLeft")
    fun setTextViewStartDrawable(textView: TextView, resId: Int) {
        val drawable = SkinManager.getDrawable(
            resId
        )
        drawable?.let {
            it.setBounds(
                0, 0,
                it.minimumWidth,
                it.minimumHeight
            )
        }
        // Fills the absolute left slot, not the relative start slot, and clears right, top and
        // bottom.
        textView.setCompoundDrawables(drawable, null, null, null)
    }

    @JvmStatic
    @BindingAdapter("android:src")
    fun setImageViewSource(imageView: ImageView, resId: Int) {
        imageView.setImageResource(SkinManager.resolveResourceId(resId))
    }

    @JvmStatic
    @BindingAdapter("android:divider")
    fun setListViewDivider(view: ListView, resId: Int) {
        // The divider is loaded with the application context from YzjServices, not the ListView's
        // own context.
        view.divider = ContextCompat.getDrawable(
            YzjServices.getBaseService().getContext(),
            SkinManager.resolveResourceId(resId)
        )
    }

    @JvmStatic
    @BindingAdapter("cardBackgroundColor")
    fun setCardViewBackgroundColor(view: CardView, resId: Int) {
        view.setCardBackgroundColor(SkinManager.getColor(resId))
    }

    @JvmStatic
    @BindingAdapter("android:indeterminateTint")
    fun setProgressIndeterminateTint(view: ProgressBar, resId: Int) {
        // getColorStateList accepts either a plain colour or a colour selector resource.
        view.indeterminateTintList =
            ContextCompat.getColorStateList(
                YzjServices.getBaseService().getContext(),
                SkinManager.resolveResourceId(resId)
            )
    }

    @BindingAdapter("android:progressDrawable")
    @JvmStatic
    fun setProgressBarDrawable(progressBar: ProgressBar, resource: Int) {
        progressBar.progressDrawable = SkinManager.getDrawable(resource)
    }

    @BindingAdapter("rv_backgroundColor")
    @JvmStatic
    fun setRoundLinearLayoutBackgroundColor(layout: RoundLinearLayout, color: Int) {
        // The parameter holds a colour resource ID, not a colour value, because it goes through
        // SkinManager.getColor before reaching the round view's delegate.
        layout.delegate.setBackgroundColor(SkinManager.getColor(color))
    }

    @BindingAdapter("rv_backgroundColor")
    @JvmStatic
    fun setRoundTextViewBackgroundColor(textView: RoundTextView, color: Int) {
        textView.delegate.setBackgroundColor(SkinManager.getColor(color))
    }
}
