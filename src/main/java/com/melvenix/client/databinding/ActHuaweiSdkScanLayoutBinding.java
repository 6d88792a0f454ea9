/*
 * Base class for a data binding that holds final references to the views of a camera scan layout.
 * The layout includes a TextureView, an AutoScannerView, a BlurTarget with six BlurView panels, a
 * nested ToolbarBinding, and icon, frame, label and result views. The protected constructor passes
 * the binding component, root and local field count to ViewDataBinding and stores each view
 * argument in its field. The argument order differs from the order in which the fields are
 * declared, so a subclass must follow the constructor's parameter list.
 */
package com.melvenix.client.databinding;

import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.galvonex.core.foundation.databinding.ToolbarBinding;
import com.galvonex.scan.AutoScannerView;
import com.galvonex.scan.draw.GlassFillView;
import com.galvonex.scan.draw.RemoteScanResultView;
import com.galvonex.scan.draw.ScanResultDropView;

import eightbitlab.com.blurview.BlurTarget;
import eightbitlab.com.blurview.BlurView;

/**
 * Abstract, so only a subclass that looks up the views and passes them in can create it.
 */
public abstract class ActHuaweiSdkScanLayoutBinding extends ViewDataBinding {
  /**
   * The blur panels below take their blurred content from this target view.
   */
  @NonNull
  public final BlurTarget blurTarget;

  @NonNull
  public final BlurView blurViewBottom;

  @NonNull
  public final BlurView blurViewCenter;

  @NonNull
  public final BlurView blurViewHeader;

  @NonNull
  public final BlurView blurViewLeft;

  @NonNull
  public final BlurView blurViewRight;

  @NonNull
  public final BlurView blurViewTop;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final LinearLayout codeLayout;

  @NonNull
  public final TextView labelText1;

  @NonNull
  public final TextView labelText2;

  @NonNull
  public final TextView labelText3;

  @NonNull
  public final TextView labelText4;

  @NonNull
  public final TextView labelText5;

  @NonNull
  public final TextView labelText6;

  @NonNull
  public final TextView labelText7;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final AutoScannerView scannerView;

  @NonNull
  public final ScanResultDropView resultDropView;

  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final FrameLayout flashFrame;

  @NonNull
  public final FrameLayout galleryFrame;

  @NonNull
  public final FrameLayout helpFrame;

  @NonNull
  public final ImageView flashIcon;

  @NonNull
  public final ImageView galleryIcon;

  @NonNull
  public final LinearLayout bottomMenuLayout;

  @NonNull
  public final ImageView helpIcon;

  @NonNull
  public final LinearLayout flashLayout;

  @NonNull
  public final LinearLayout galleryLayout;

  @NonNull
  public final LinearLayout helpLayout;

  @NonNull
  public final LinearLayout tipLayout;

  @NonNull
  public final LinearLayout resultLayout;

  @NonNull
  public final FrameLayout resultFrame;

  @NonNull
  public final RemoteScanResultView remoteResultView;

  @NonNull
  public final RelativeLayout previewLayout;

  @NonNull
  public final FrameLayout cameraFrame;

  @NonNull
  public final TextureView textureView;

  /**
   * A nested binding rather than a View, so the toolbar's own views are reached through its
   * fields.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final TextView tipText;

  @NonNull
  public final FrameLayout glassFrame;

  @NonNull
  public final ImageView glassIcon;

  @NonNull
  public final GlassFillView glassFillView;

  @NonNull
  public final ImageView albumIcon;

  @NonNull
  public final ImageView scanIcon;

  @NonNull
  public final ImageView lightIcon;

  /**
   * The parameters follow their own order, not the order of the field declarations. Many of them
   * share a type, so swapped arguments still compile: for example, passing labelText2 where
   * labelText1 is expected puts each TextView in the other's field without any error.
   */
  protected ActHuaweiSdkScanLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout rootLayout, AutoScannerView scannerView, BlurTarget blurTarget,
      BlurView blurViewTop, BlurView blurViewBottom, BlurView blurViewLeft,
      BlurView blurViewRight, BlurView blurViewCenter, BlurView blurViewHeader,
      ImageView backIcon, TextView titleText, FrameLayout flashFrame, FrameLayout galleryFrame,
      FrameLayout helpFrame, ImageView flashIcon, ImageView galleryIcon,
      LinearLayout bottomMenuLayout, ImageView helpIcon, ImageView closeIcon,
      ImageView albumIcon, ImageView scanIcon, ImageView lightIcon, LinearLayout flashLayout,
      LinearLayout galleryLayout, LinearLayout helpLayout, LinearLayout codeLayout,
      LinearLayout tipLayout, LinearLayout resultLayout, FrameLayout resultFrame,
      RemoteScanResultView remoteResultView, RelativeLayout previewLayout,
      FrameLayout cameraFrame, TextureView textureView, ToolbarBinding toolbar, TextView tipText,
      FrameLayout glassFrame, ImageView glassIcon, TextView labelText1, TextView labelText2,
      TextView labelText3, TextView labelText4, TextView labelText5, TextView labelText6,
      TextView labelText7, GlassFillView glassFillView, View divider1, View divider2,
      ScanResultDropView resultDropView) {
    // _localFieldCount is the number of observed fields the subclass tracks, and ViewDataBinding
    // sizes its listener storage from it.
    super(_bindingComponent, _root, _localFieldCount);
    // Each field is final and assigned exactly once here. @NonNull is only an annotation, so a
    // null argument is stored without any runtime check.
    this.rootLayout = rootLayout;
    this.scannerView = scannerView;
    this.blurTarget = blurTarget;
    this.blurViewTop = blurViewTop;
    this.blurViewBottom = blurViewBottom;
    this.blurViewLeft = blurViewLeft;
    this.blurViewRight = blurViewRight;
    this.blurViewCenter = blurViewCenter;
    this.blurViewHeader = blurViewHeader;
    this.backIcon = backIcon;
    this.titleText = titleText;
    this.flashFrame = flashFrame;
    this.galleryFrame = galleryFrame;
    this.helpFrame = helpFrame;
    this.flashIcon = flashIcon;
    this.galleryIcon = galleryIcon;
    this.bottomMenuLayout = bottomMenuLayout;
    this.helpIcon = helpIcon;
    this.closeIcon = closeIcon;
    this.albumIcon = albumIcon;
    this.scanIcon = scanIcon;
    this.lightIcon = lightIcon;
    this.flashLayout = flashLayout;
    this.galleryLayout = galleryLayout;
    this.helpLayout = helpLayout;
    this.codeLayout = codeLayout;
    this.tipLayout = tipLayout;
    this.resultLayout = resultLayout;
    this.resultFrame = resultFrame;
    this.remoteResultView = remoteResultView;
    this.previewLayout = previewLayout;
    this.cameraFrame = cameraFrame;
    this.textureView = textureView;
    this.toolbar = toolbar;
    this.tipText = tipText;
    this.glassFrame = glassFrame;
    this.glassIcon = glassIcon;
    this.labelText1 = labelText1;
    this.labelText2 = labelText2;
    this.labelText3 = labelText3;
    this.labelText4 = labelText4;
    this.labelText5 = labelText5;
    this.labelText6 = labelText6;
    this.labelText7 = labelText7;
    this.glassFillView = glassFillView;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.resultDropView = resultDropView;
  }
}
