/*
 * Abstract binding for the translate content layout. It holds the input field, translate button
 * and result text that a subclass constructor passes in, plus two bindable module variables whose
 * setters the subclass implements.
 */
package com.melvenix.client.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.melvenix.android.ui.viewmodel.listener.ChatTranslateSelectLanguageModule;
import com.galvonex.im.chat.model.ChatContentTranslateModule;

public abstract class FagXtchatNewContentTranslateBinding
  extends ViewDataBinding
{
  @NonNull
  public final EditText inputEditText;
  @Bindable
  protected ChatContentTranslateModule mContentTranslateModule;
  @Bindable
  protected ChatTranslateSelectLanguageModule mSelectLanguageModule;
  @NonNull
  public final ImageButton translateButton;
  @NonNull
  public final TextView translateResultText;
  
  /**
   * The int is passed to the base class as the observed local field count. The views arrive in the
   * order button, input, result.
   */
  protected FagXtchatNewContentTranslateBinding(Object paramObject, View paramView, int paramInt, ImageButton paramImageButton, EditText paramEditText, TextView paramTextView)
  {
    super(paramObject, paramView, paramInt);
    this.translateButton = paramImageButton;
    this.inputEditText = paramEditText;
    this.translateResultText = paramTextView;
  }
  
  /**
   * Declared as nullable, so implementations must accept null.
   */
  public abstract void setContentTranslateModule(@Nullable ChatContentTranslateModule contentTranslateModule);
  
  public abstract void setSelectLanguageModule(@Nullable ChatTranslateSelectLanguageModule selectLanguageModule);
}
