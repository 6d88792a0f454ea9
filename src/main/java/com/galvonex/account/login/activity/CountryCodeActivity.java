/*
 * Country/area code picker. CountryCodePresenter supplies the rows through setDatas and
 * queriedDatas, and each call replaces the whole adapter list. Typing in the search box is
 * debounced: every edit cancels the pending searchRunnable and reposts it 350 ms later, so the
 * presenter filters only after the user pauses. A touch strip of "#" plus A–Z scrolls the list to
 * the first row for the touched letter. Tapping a row passes that row's CountryCodeBean to
 * presenter.selectCountry.
 */
package com.galvonex.account.login.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.databinding.DataBindingUtil;

import com.melvenix.android.base.BasePresenter;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.CountryCodesAdapter;
import com.melvenix.android.util.ActivityUtils;
import com.dornemex.eas.eclite.model.CountryCodeBean;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.account.login.iinterface.CountryCodeCapacity;
import com.galvonex.account.login.impl.CountryCodePresenter;

import java.util.List;

public class CountryCodeActivity extends SwipeBackActivity implements CountryCodeCapacity.ICountryCodeView {

    public final static String EXTRA_COUNTRY_CODE = "extra_coutry_codes";
    private ListView countryList;
    private CountryCodesAdapter adapter;
    private ImageView alphabetView;
    private EditText searchInput;
    private ImageView clearSearchIcon;
    private View searchButton;
    private CountryCodePresenter presenter;
    /**
     * 27 index characters, position 0 being "#" and 1–26 being A–Z. The touch handler's 1/27 step
     * must match this length.
     */
    private final String indexLetters = "#" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * Bound to the main looper, so the debounced search always runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable searchRunnable = new Runnable() {
        public void run() {
            // Guards against a post arriving before onCreate has created the presenter or after
            // the views are gone. The query is trimmed, so "  fr " filters as "fr".
            if (presenter != null && searchInput != null) {
                presenter.filterCountries(searchInput.getText().toString().trim());
            }
        }
    };

    protected void initLayout() {
        countryList = (ListView) findViewById(R.id.invite_local_contact_listview);
        countryList.setDividerHeight(0);
        countryList.setDivider(null);
        alphabetView = (ImageView) findViewById(R.id.invite_local_contact_alphabet);
        searchInput = (EditText) findViewById(R.id.txtSearchedit);
        searchInput.setHint(FlutterMultiLangModel.getFormattedText("invite_colleague_hint_searchbox", null));
        clearSearchIcon = (ImageView) findViewById(R.id.search_header_clear);
        searchButton = findViewById(R.id.searchBtn);
        searchButton.setVisibility(View.GONE);
        searchInput.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String what = CountryCodeActivity.this.searchInput.getText().toString();
                // The clear icon shows only while the box has text; clearing it through the icon
                // fires this watcher again and hides it.
                if (what != null && what.length() > 0) {
                    CountryCodeActivity.this.clearSearchIcon.setVisibility(View.VISIBLE);
                } else {
                    CountryCodeActivity.this.clearSearchIcon.setVisibility(View.GONE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                // 取消之前的
                CountryCodeActivity.this.handler.removeCallbacks(CountryCodeActivity.this.searchRunnable);
                // 发送新的
                CountryCodeActivity.this.handler.postDelayed(CountryCodeActivity.this.searchRunnable, 350);
            }
        });
        clearSearchIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchInput.setText("");

            }
        });
        adapter = new CountryCodesAdapter(this);
        countryList.setAdapter(adapter);
    }

    protected void initListener() {
        alphabetView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float height = CountryCodeActivity.this.alphabetView.getHeight();
                float widthPerLetter = (float) (1 / 27.0);
                // Maps the touch's vertical position to a slot out of 27 equal bands. With a
                // height of 540 and y of 110, 110/540*27 = 5.5, which truncates to 5, giving "E".
                // Touches above or below the strip are clamped to "#" or "Z".
                int index = (int) (event.getY() / height / widthPerLetter);
                if (index < 0) {
                    index = 0;
                } else if (index > indexLetters.length() - 1) {
                    index = indexLetters.length() - 1;
                }
                String letter = String.valueOf(indexLetters.charAt(index));
                int position = presenter.findPositionByLetter(letter);

                // DOWN swaps in the pressed image, hides the keyboard and then scrolls. MOVE only
                // scrolls. Any other action, such as UP or CANCEL, restores the normal image and
                // returns without scrolling.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        alphabetView.setImageResource(R.drawable.a_z_click);
                        ActivityUtils.hideSoftInput(CountryCodeActivity.this);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    default:
                        alphabetView.setImageResource(R.drawable.a_z);
                        return true;
                }
                CountryCodeActivity.this.countryList.setSelection(position);
                return true;
            }
        });
        countryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken from the adapter at the clicked position, so it matches the
                // currently filtered list and not the full one.
                presenter.selectCountry(CountryCodeActivity.this, adapter.getItem(position));
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(FlutterMultiLangModel.getFormattedText("account_select_country_area", null));
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBindingUtil.setContentView(this, R.layout.act_login_country_code);
        initActionBar(this);
        fullMyStatusBar();
        initLayout();
        initListener();
        // The presenter is created after the listeners are attached; the listeners only use it
        // once touch, text or click events arrive, which come after onCreate returns.
        presenter = new CountryCodePresenter();
        presenter.setView(this);
        presenter.init(this);
    }

    @Override
    protected void onDestroy() {
        // The pending search is removed first, so a debounced filter cannot run after the activity
        // is torn down.
        handler.removeCallbacks(searchRunnable);
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void setPresenter(BasePresenter presenter) {

    }

    public void queriedDatas(List<CountryCodeBean> queriedDatas) {
        adapter.replaceItems(queriedDatas);
    }

    public void setDatas(List<CountryCodeBean> datas) {
        adapter.replaceItems(datas);
    }
}
