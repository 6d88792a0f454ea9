/*
 * Shows the user's bound phone number and lets them replace it or unbind it. onCreate builds the
 * views, then initLayout decrypts the inherited phoneNumber into the label, and
 * loadPhoneFromIntent may overwrite it from the launching intent; this order matters because both
 * write the same label. The replace button first asks the server whether a change is allowed. Only
 * on success does it open a verification or replacement screen, whose result (request code 108)
 * updates phoneNumber and the label. Back hands the current number to the caller, and the
 * title-bar menu offers unbinding.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.melvenix.android.dailog.StatusPopUpWindow;
import com.melvenix.android.ui.baseview.impl.StatusPopWindowItem;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.PhoneUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.UrlUtils;
import com.ocrm.im.R;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.melvenix.android.util.Utils;
import com.galvonex.config.EnvConfig;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.oppobiz.secret.SecretDataManager;
import com.galvonex.upm.UPMPermUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 换绑手机号码
 */
public class MobileBindReplacePhoneActivity extends MobileBindFrameActivity {

  /**
   * Filled in initLayout; loadPhoneFromIntent and onActivityResult write to it, so it must be set
   * before they run.
   */
  private TextView phoneNumberText;
  private Button   replaceButton;


  /**
   * Set true just before each menu show and by the dismiss listener; it ends false after every
   * show.
   */
  private boolean popupShowing = false;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    DataBindingUtil.setContentView(this, R.layout.fag_mobile_unbind);
    initActionBar(this);
    fullMyStatusBar();
    initLayout();
    initListener();
    loadPhoneFromIntent();
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (data != null && resultCode == Activity.RESULT_OK) {
      // 108 is the request code passed when the replacement screen is started from
      // remoteCanChange.
      if (requestCode == 108) {
        String newPhoneNumer = data.getStringExtra("MobileBindPhoneNumber");
        // The text keeps showing the previous number unless the new one is exactly 11
        // characters and passes the check. In that case the formatted new number is shown. The
        // text changes only for a non-empty new number.
        String boundNumber = phoneNumber;
        phoneNumber = newPhoneNumer;
        if (phoneNumber != null && phoneNumber.length() == 11 && Utils.isPhoneNumber(phoneNumber)) {
          boundNumber = PhoneUtils.formatPhone(phoneNumber);
        }
        if (!StringUtils.isEmpty(newPhoneNumer))
          phoneNumberText.setText(getString(R.string.account_mobile_bind_and_replace, boundNumber));
      }
      YZJLog.error("MobileBindReplacePhoneActivity","onActivityResult excute");
    }
  }

  @Override
  protected void returnMobileUnBindFailed(String errorMessage) {
    super.returnMobileUnBindFailed(errorMessage);
  }





  @Override protected void onResume() {
    super.onResume();
  }

  @Override protected void initLayout() {
    super.initLayout();
    phoneNumberText = (TextView) findViewById(R.id.mobile_unbind_phoneNumber);
    replaceButton = (Button) findViewById(R.id.replace_mobile_phone_btn);
    TextView tipsTV=(TextView)findViewById(R.id.rebind_tip_tv);
    // Decrypts the number held before loadPhoneFromIntent runs. The label changes only when the
    // decrypted value is exactly 11 characters and passes Utils.isPhoneNumber; otherwise the
    // layout's default text stays.
    SecretDataManager.getInstance().decrypt(phoneNumber, new SecretDataManager.ICallBack() {
      @Override
      public void onResult(String phone) {
        if(phone!=null&&phone.length()==11&&Utils.isPhoneNumber(phone)){
          String replacePhone = PhoneUtils.formatPhone(phone);
          phoneNumberText.setText(AndroidUtils.getFormattedString(R.string.mobile_bind_has_bind,replacePhone));
        }
      }
    });


    // Without phone permission (per UPMPermUtil) and with a non-empty package name, the tip and
    // the replace button are both hidden. The replace flow then cannot be started from this
    // screen.
    if (!UPMPermUtil.hasPhone()&&!getPackageName().equals("")) {
      tipsTV.setVisibility(View.GONE);
      replaceButton.setVisibility(View.GONE);
      tipsTV.setText(R.string.replace_phone_no_permission);
    }else {
      tipsTV.setVisibility(View.VISIBLE);
      replaceButton.setVisibility(View.VISIBLE);
    }
  }

  @Override protected void initListener() {
    super.initListener();
    replaceButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
          remoteCanChange();
      }
    });
  }


  /**
   * Sends an empty-body check to the server before any replacement screen opens; a failure only
   * shows the server's error message.
   */
  public void remoteCanChange() {
    CanChangePhoneRequest request = new CanChangePhoneRequest(new Response.Listener<Void>() {
      @Override
      protected void onSuccess(Void result) {
        SensorsManager.track2("changeNumber", null);
        // An empty package name sends the user to identity verification, which also finishes this
        // screen. Otherwise the replacement screen opens for a result.
        if (getPackageName().equals("")) {
          openIdentityVerify();
        }else {
          Bundle bundle = new Bundle();
          // The value 2 tells the replacement screen which entry point it came from.
          bundle.putInt("MobileBindFromWhere", 2);
          ActivityIntentTools.startActivityForResultWithBundle(activity, OppoReplacePhoneActivity.class, bundle,
                  108);
          TrackUtil.reportSimpleEvent("settings_personals_mobile_open");
        }
      }

      @Override
      protected void onFail(NetworkException error) {
        Toast.makeText(activity, error.getErrorMessage(), Toast.LENGTH_SHORT).show();
      }
    });

    // Queued on the shared NetManager; the listener decides what happens next.
    NetManager.getInstance().enqueue(request);
  }

  private void openIdentityVerify() {
    ActivityIntentTools.startActivityAndFinish(activity, IdentityVerifyActivity.class);
  }

  /**
   * Configures the title bar: back returns a result, the popup button toggles its icon while the
   * menu is open, and the menu holds a single unbind item.
   */
  @Override protected void initTitleBar() {
    super.initTitleBar();
    mTitleBar.setTopTitle(R.string.mobile_bind_phone_number);
    mTitleBar.setRightBtnStatus(View.INVISIBLE);

    mTitleBar.setPopUpBtnStatus(View.GONE);
    mTitleBar.getPopUpWindow().setListBackground(R.drawable.message_bg_list);
    mTitleBar.getPopUpWindow().setListMargins(
        getResources().getDimensionPixelOffset(R.dimen.popmenu_margin_top),
        getResources().getDimensionPixelOffset(R.dimen.popmenu_margin_right), 0);
    mTitleBar.setPopUpBtnIcon(R.drawable.selector_nav_btn_more);

    // Back returns the current phoneNumber as an OK result, so the caller sees a number
    // replaced here.
    mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("MobileBindPhoneNumber", phoneNumber);
        setResult(Activity.RESULT_OK, intent);
        finish();
      }
    });

    //改变图片
    mTitleBar.setTopPopClickListener(new View.OnClickListener() {

                                       // The flag is set just before it is tested, so every tap
                                       // swaps in the pressed icon and shows the menu below the
                                       // button.
                                       @Override public void onClick(View v) {
                                         popupShowing = true;
                                         if (popupShowing) {
                                           mTitleBar.setPopUpBtnIcon(R.drawable.nav_btn_more_press);
                                           mTitleBar.getPopUpWindow()
                                               .showBelow(mTitleBar.getPopUpBtn());
                                           popupShowing = false;
                                         }
                                       }
                                     }

    );

    // Restores the normal icon once the menu closes, whether it closed by an item click or by
    // tapping outside.
    mTitleBar.setPopUpDismissListener(new PopupWindow.OnDismissListener() {

      @Override public void onDismiss() {
        popupShowing = true;
        mTitleBar.setPopUpBtnIcon(R.drawable.selector_nav_btn_more);

      }
    });

    // The insertion order of the LinkedHashMap sets the menu order. Here there is one entry: the
    // unbind title with a null value.
    LinkedHashMap<Integer, Integer> items = new LinkedHashMap<Integer, Integer>();
    items.put(R.string.titlebar_popupwinodw_item_unbind, null);
    mTitleBar.getPopUpWindow()
        .updateItems(this, items, new StatusPopUpWindow.StatusPopUpWindowItemClickListener() {

          // The menu is dismissed before the item is checked, so the icon resets even when an item
          // is chosen.
          @Override public void onItemClick3(StatusPopWindowItem selectedItem, int position) {
            mTitleBar.getPopUpWindow().dismiss();
            if (selectedItem.titleResId == R.string.titlebar_popupwinodw_item_unbind) {
              mobileUnBind();
            }
          }
        });
  }

  /**
   * Applies a number passed in by the launching intent. It acts only when the package name is
   * empty and the intent carries identityVerify=true.
   */
  private void loadPhoneFromIntent ()
  {
    if (!getPackageName().equals(""))
    {
      return;
    }
    Intent intent =  getIntent();
    boolean identityVerify =  intent.getBooleanExtra("identityVerify",false);
    if (!identityVerify)
    {
      return;
    }
    String newPhoneNumber = intent.getStringExtra("MobileBindPhoneNumber");
    // Mirrors onActivityResult. If the intent carries "12345", that value is non-empty but not 11
    // characters, so the label shows the previous number while phoneNumber becomes "12345". A
    // missing extra leaves the label untouched.
    String oldPhone = this.phoneNumber;
    this.phoneNumber = newPhoneNumber;
    if (phoneNumber != null && phoneNumber.length() == 11 && Utils.isPhoneNumber(phoneNumber)) {
      oldPhone = PhoneUtils.formatPhone(this.phoneNumber);
    }
    if (!StringUtils.isEmpty(newPhoneNumber))
      phoneNumberText.setText(getString(R.string.account_mobile_bind_and_replace, oldPhone));
  }

  /**
   * Asks the gateway whether the bound phone may be changed; only success or failure matters,
   * because no response data is kept.
   */
  public class CanChangePhoneRequest extends PureJSONRequest<Void> {
    CanChangePhoneRequest(Response.Listener<Void> listener) {
      super(UrlUtils.getDefaultServerUrl("/gateway/openorg/v2/user/canChangeBindPhone"), listener);
    }

    /**
     * Adds an app key and a signature from EnvConfig to the base headers on every call.
     */
    @Override public Map<String, String> getHeaders() {
      Map<String, String> headers = super.getHeaders();
      headers.put("appkey", "YOUR_APP_KEY");
      headers.put("signature", EnvConfig.getHeaderSignature2());
      return headers;
    }

    /**
     * The body is always an empty JSON object, "{}".
     */
    @Override public String getPureJSON() throws JSONException {
      return new JSONObject().toString();
    }

    /**
     * Returns null for any body, so onSuccess receives no data.
     */
    @Override protected Void parse(String json) throws ParseException {
      return null;
    }
  }
}
