/*
 * Inflates AppCompat widgets as usual, then replaces their text and hint with strings from
 * FlutterMultiLangModel. This happens when the layout's android:text or android:hint refers to a
 * resource whose entry name is a key in multiLangMap. Each AppCompat text widget factory delegates
 * to the superclass and passes the result through applyLocalizedTextAndHint. createView also
 * builds fully qualified custom TextView classes by reflection when the superclass returns null.
 * Views without a matching key keep the text the inflater already set.
 */
package com.melvenix.android.base

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatViewInflater
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.AppCompatToggleButton
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel

class DynamicAppCompatViewInflater : AppCompatViewInflater() {

    /**
     * Maps a resource id to its entry name, so R.string.ok becomes "ok", and looks that name up.
     * The value -1 marks an attribute that held a literal string or nothing, so no lookup is done.
     */
    private fun resolveLocalizedString(context: Context, resourceId: Int): String? {
        if (resourceId == -1) return null
        val resourceName = context.resources.getResourceEntryName(resourceId)
        return if (FlutterMultiLangModel.multiLangMap.containsKey(resourceName)) {
            FlutterMultiLangModel.getTextByKey(resourceName)
        } else {
            null
        }
    }

    private fun applyLocalizedTextAndHint(
        view: TextView?,
        context: Context?,
        attrs: AttributeSet?
    ) {
        if (view == null || context == null || attrs == null) return

        // Replace android:text and android:hint with localized strings when a translation exists.
        val typedArray = context.obtainStyledAttributes(
            attrs,
            intArrayOf(android.R.attr.text, android.R.attr.hint),
            0,
            0
        )
        // Index 0 is text and index 1 is hint, following the order of the attribute array.
        // getResourceId returns -1 when the attribute is a plain string or absent.
        resolveLocalizedString(context, typedArray.getResourceId(0, -1))?.let {
            view.text = it
        }
        resolveLocalizedString(context, typedArray.getResourceId(1, -1))?.let {
            view.hint = it
        }
        // The TypedArray is recycled only after both reads and must not be read afterwards.
        typedArray.recycle()
    }

    private fun createCustomView(
        context: Context,
        name: String,
        attrs: AttributeSet
    ): TextView? {
        // Skips unqualified names such as TextView, and platform or androidx classes such as
        // android.widget.Button, leaving them to the default inflation path.
        if (!name.contains('.') || name.startsWith("android.") || name.startsWith("androidx.")) {
            return null
        }
        // Any failure to load or construct the class, including a missing (Context, AttributeSet)
        // constructor, yields null instead of an exception. The class is loaded without being
        // initialized, and non-TextView classes return null before construction.
        return runCatching {
            val viewClass = Class.forName(name, false, context.classLoader)
            if (!TextView::class.java.isAssignableFrom(viewClass)) return null
            viewClass.getConstructor(Context::class.java, AttributeSet::class.java)
                .newInstance(context, attrs) as TextView
        }.getOrNull()
    }

    override fun createAutoCompleteTextView(
        context: Context?,
        attrs: AttributeSet?
    ): AppCompatAutoCompleteTextView {
        return super.createAutoCompleteTextView(context, attrs).also {
            applyLocalizedTextAndHint(it, context, attrs)
        }
    }

    override fun createButton(context: Context?, attrs: AttributeSet?): AppCompatButton {
        return super.createButton(context, attrs).also {
            applyLocalizedTextAndHint(it, context, attrs)
        }
    }

    override fun createCheckBox(context: Context?, attrs: AttributeSet?): AppCompatCheckBox {
        return super.createCheckBox(context, attrs).also {
            applyLocalizedTextAndHint(it, context, attrs)
        }
    }

    override fun createCheckedTextView(
        context: Context?,
        attrs: AttributeSet?
    ): AppCompatCheckedTextView {
        return super.createCheckedTextView(context, attrs).also {
            applyLocalizedTextAndHint(it, context, attrs)
        }
    }

    override fun createEditText(context: Context?, attrs: AttributeSet?): AppCompatEditText {
        return super.createEditText(context, attrs).also {
            applyLocalizedTextAndHint(it, context, attrs)
        }
    }

    override fun createMultiAutoCompleteTextView(
        context: Context?,
        attrs: AttributeSet?
    ): AppCompatMultiAutoCompleteTextView {
        return super.createMultiAutoCompleteTextView(context, attrs).also {
            applyLocalizedTextAndHint(it, context, attrs)
        }
    }

    override fun createRadioButton(context: Context?, attrs: AttributeSet?): AppCompatRadioButton {
        return super.createRadioButton(context, attrs).also {
            applyLocalizedTextAndHint(it, context, attrs)
        }
    }

    override fun createTextView(context: Context?, attrs: AttributeSet?): AppCompatTextView {
        return super.createTextView(context, attrs).also {
            applyLocalizedTextAndHint(it, context, attrs)
        }
    }

    override fun createToggleButton(context: Context?, attrs: AttributeSet?): AppCompatToggleButton {
        return super.createToggleButton(context, attrs).also {
            applyLocalizedTextAndHint(it, context, attrs)
        }
    }

    override fun createView(context: Context, name: String, attrs: AttributeSet): View? {
        // The superclass result is tried first, and a custom TextView is built only when that is
        // null. The result is then localized, and a null view passes through unchanged.
        return (super.createView(context, name, attrs) ?: createCustomView(context, name, attrs))
            .also { applyLocalizedTextAndHint(it as TextView?, context, attrs) }
    }
}
