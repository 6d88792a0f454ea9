/*
 * Binds a translate panel layout to two models: a ChatContentTranslateModule that supplies the
 * input text and language code, and a ChatTranslateSelectLanguageModule that supplies click and
 * text-change handlers. Setters and observable field changes OR bits into mDirtyFlags and call
 * requestRebind. executeBindings later takes a snapshot of those bits, clears them and updates
 * only the views whose bits are set. Only the content module is registered for change
 * notifications, so edits inside it cause partial rebinds, while the select-language module takes
 * effect only when it is set again. Listener stub objects are cached in fields and reused across
 * rebinds, each time pointed at the current module.
 */
package com.melvenix.client.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvenix.client.R;

public class FagXtchatNewContentTranslateBindingImpl extends FagXtchatNewContentTranslateBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    // listeners
    private OnClickListenerImpl mSelectLanguageModuleLanguageDialogAndroidViewViewOnClickListener;
    /**
     * Cached stub that forwards only the input field's onTextChanged to the module; the
     * before-change and after-change callbacks are passed as null.
     */
    private OnTextChangedImpl mSelectLanguageModuleNameAndroidWidgetTextViewBeforeTextChangedAndroidWidgetTextViewOnTextChangedAndroidWidgetTextViewAfterTextChanged;
    /**
     * Cached stub that forwards the translate button's clicks to the module's onCancelClick.
     */
    private OnClickListenerImpl1 mSelectLanguageModuleOnCancelClickAndroidViewViewOnClickListener;

    /**
     * mapBindings walks root and fills a four-slot array from view tags: index 0 is the root
     * layout, 1 the result text, 2 the input field and 3 the button. No includes or id lookups are
     * declared.
     */
    public FagXtchatNewContentTranslateBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FagXtchatNewContentTranslateBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount 1 reserves a single observer slot, local id 0, which updateRegistration
        // uses for the content module.
        super(bindingComponent, root, 1
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.EditText) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the tags that mapBindings used to locate these views.
        this.translateButton.setTag(null);
        this.inputEditText.setTag(null);
        this.translateResultText.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Attaches this binding to the root view so it can be looked up from the view later.
        setRootTag(root);
        // Field initializers have already set mDirtyFlags to all ones; invalidateAll narrows it to
        // 0x10, which every mask in executeBindings includes, so the first pass still sets every
        // view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock guards mDirtyFlags against setters or change callbacks on other threads while
        // executeBindings reads and clears it.
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit means executeBindings has work outstanding.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Dispatches by variable id: 1 goes to the content module and 6 to the select-language
        // module; any other id changes nothing and returns false.
        boolean variableSet = true;
        if (1 == variableId) {
            setContentTranslateModule((com.galvonex.im.chat.model.ChatContentTranslateModule) variable);
        }
        else if (6 == variableId) {
            setSelectLanguageModule((com.melvenix.android.ui.viewmodel.listener.ChatTranslateSelectLanguageModule) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setContentTranslateModule(@Nullable com.galvonex.im.chat.model.ChatContentTranslateModule ContentTranslateModule) {
        // Moves the observer from the previous content module to this one, so later property
        // changes arrive through onFieldChange as local field 0.
        updateRegistration(0, ContentTranslateModule);
        this.mContentTranslateModule = ContentTranslateModule;
        synchronized(this) {
            // Bit 0x1 is in both text masks (0x15 and 0x19), so replacing the module rereads both
            // the language code and the input text.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setSelectLanguageModule(@Nullable com.melvenix.android.ui.viewmodel.listener.ChatTranslateSelectLanguageModule SelectLanguageModule) {
        // This module is not registered with updateRegistration, so property changes inside it
        // never cause a rebind; only calling this setter again does.
        this.mSelectLanguageModule = SelectLanguageModule;
        synchronized(this) {
            // Bit 0x2 is tested only through mask 0x12, which rebuilds and reattaches the three
            // listeners.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the only registered observable; any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeContentTranslateModule((com.galvonex.im.chat.model.ChatContentTranslateModule) object, fieldId);
        }
        return false;
    }
    private boolean onChangeContentTranslateModule(com.galvonex.im.chat.model.ChatContentTranslateModule ContentTranslateModule, int fieldId) {
        // fieldId 0 marks the same bit as replacing the module, so both texts are reread.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 5) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 2) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // Unknown field ids return false, so no rebind is requested.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking the snapshot and clearing under the lock means a change that arrives during this
        // pass sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String contentTranslateModuleLanguageCode = null;
        java.lang.String contentTranslateModuleGetInputText = null;
        com.galvonex.im.chat.model.ChatContentTranslateModule contentTranslateModule = mContentTranslateModule;
        com.melvenix.android.ui.viewmodel.listener.ChatTranslateSelectLanguageModule selectLanguageModule = mSelectLanguageModule;
        OnClickListenerImpl selectLanguageModuleLanguageDialogAndroidViewViewOnClickListener = null;
        OnClickListenerImpl1 selectLanguageModuleOnCancelClickAndroidViewViewOnClickListener = null;
        OnTextChangedImpl selectLanguageModuleNameAndroidWidgetTextViewBeforeTextChangedAndroidWidgetTextViewOnTextChangedAndroidWidgetTextViewAfterTextChanged = null;

        // 0x1d is the union of both text masks. For example, dirtyFlags 0x4 passes here and 0x15
        // but fails 0x19, so only getLanguageCode is called.
        if ((dirtyFlags & 0x1dL) != 0) {


            if ((dirtyFlags & 0x15L) != 0) {
                    // A null module leaves both strings null, and those nulls are then written
                    // into the two text views.
                    if (contentTranslateModule != null) {
                        // read contentTranslateModule.languageCode
                        contentTranslateModuleLanguageCode = contentTranslateModule.getLanguageCode();
                    }
            }
            if ((dirtyFlags & 0x19L) != 0) {
                    if (contentTranslateModule != null) {
                        // read contentTranslateModule.getInputText()
                        contentTranslateModuleGetInputText = contentTranslateModule.getInputText();
                    }
            }
        }
        // 0x12 is true after a new select-language module is set or after a full invalidate.
        if ((dirtyFlags & 0x12L) != 0) {

                // When the module is null the local listeners stay null, so the setters further
                // down remove the listeners rather than keep the old ones.
                if (selectLanguageModule != null) {
                    // read selectLanguageModule::onClick
                    selectLanguageModuleLanguageDialogAndroidViewViewOnClickListener = (((mSelectLanguageModuleLanguageDialogAndroidViewViewOnClickListener == null) ? (mSelectLanguageModuleLanguageDialogAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mSelectLanguageModuleLanguageDialogAndroidViewViewOnClickListener).setValue(selectLanguageModule));
                    // read selectLanguageModule::onTextChanged
                    selectLanguageModuleNameAndroidWidgetTextViewBeforeTextChangedAndroidWidgetTextViewOnTextChangedAndroidWidgetTextViewAfterTextChanged = (((mSelectLanguageModuleNameAndroidWidgetTextViewBeforeTextChangedAndroidWidgetTextViewOnTextChangedAndroidWidgetTextViewAfterTextChanged == null) ? (mSelectLanguageModuleNameAndroidWidgetTextViewBeforeTextChangedAndroidWidgetTextViewOnTextChangedAndroidWidgetTextViewAfterTextChanged = new OnTextChangedImpl()) : mSelectLanguageModuleNameAndroidWidgetTextViewBeforeTextChangedAndroidWidgetTextViewOnTextChangedAndroidWidgetTextViewAfterTextChanged).setValue(selectLanguageModule));
                    // read selectLanguageModule::onCancelClick
                    selectLanguageModuleOnCancelClickAndroidViewViewOnClickListener = (((mSelectLanguageModuleOnCancelClickAndroidViewViewOnClickListener == null) ? (mSelectLanguageModuleOnCancelClickAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mSelectLanguageModuleOnCancelClickAndroidViewViewOnClickListener).setValue(selectLanguageModule));
                }
        }
        // Only invalidateAll sets 0x10, so skin colours, backgrounds and the button drawable are
        // applied on the first pass and after each full invalidate, never on model changes.
        if ((dirtyFlags & 0x10L) != 0) {

            com.alnedex.im.func_skin.DatabindingAdapterUtils.setImageViewSource(this.translateButton, R.drawable.chat_translate_delete);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.inputEditText, R.color.text_common_base_2);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewHintColor(this.inputEditText, R.color.text_common_base_2);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setTextViewTextColor(this.translateResultText, R.color.text_common_base_3);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(this.translateResultText, R.drawable.chat_content_translate_language_bg);
            com.alnedex.im.func_skin.DatabindingAdapterUtils.setViewBackground(rootLayout, R.color.background_alert_component);
        }
        if ((dirtyFlags & 0x12L) != 0) {

            this.translateButton.setOnClickListener(selectLanguageModuleOnCancelClickAndroidViewViewOnClickListener);
            // Installs a watcher built from the three callbacks, of which only the on-change one
            // is supplied.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inputEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)selectLanguageModuleNameAndroidWidgetTextViewBeforeTextChangedAndroidWidgetTextViewOnTextChangedAndroidWidgetTextViewAfterTextChanged, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, null);
            this.translateResultText.setOnClickListener(selectLanguageModuleLanguageDialogAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // The adapter's setText leaves the field alone when the new text equals the current
            // text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.inputEditText, contentTranslateModuleGetInputText);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            // The result text shows the raw language code returned by the module.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.translateResultText, contentTranslateModuleLanguageCode);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.melvenix.android.ui.viewmodel.listener.ChatTranslateSelectLanguageModule value;
        /**
         * Returns null for a null module so that no listener is installed; otherwise it returns
         * this so the result can be assigned in one expression.
         */
        public OnClickListenerImpl setValue(com.melvenix.android.ui.viewmodel.listener.ChatTranslateSelectLanguageModule value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onClick(view);
        }
    }
    /**
     * Same pattern as OnClickListenerImpl, but it forwards to onCancelClick.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.melvenix.android.ui.viewmodel.listener.ChatTranslateSelectLanguageModule value;
        public OnClickListenerImpl1 setValue(com.melvenix.android.ui.viewmodel.listener.ChatTranslateSelectLanguageModule value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onCancelClick(view);
        }
    }
    /**
     * Adapts the module's onTextChanged to the binding adapter's single-method callback, passing
     * the arguments through unchanged.
     */
    public static class OnTextChangedImpl implements androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged{
        private com.melvenix.android.ui.viewmodel.listener.ChatTranslateSelectLanguageModule value;
        public OnTextChangedImpl setValue(com.melvenix.android.ui.viewmodel.listener.ChatTranslateSelectLanguageModule value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onTextChanged(java.lang.CharSequence text, int start, int before, int count) {
            this.value.onTextChanged(text, start, before, count);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): contentTranslateModule
        flag 1 (0x2L): selectLanguageModule
        flag 2 (0x4L): contentTranslateModule field 5
        flag 3 (0x8L): contentTranslateModule field 2
        flag 4 (0x10L): null
    flag mapping end*/
}
