/*
 * Shows a floating window near the top of the screen, also over the lock screen, with either a
 * plain tip beside the app icon or a person's avatar, name, department or company, and job title.
 * Callers fill a Builder and call its show(). That call passes through showFromWindow to the
 * lazily created singleton's show(), which hides any window already showing before it builds a new
 * one, so only one window is tracked at a time. The singleton holds the window helper, the drag
 * helper and the isShown flag as shared state. hideView, reached from dismiss() or the close
 * button, hides the window, detaches the drag helper and clears the flag.
 */
package com.galvonex.telephone_rec;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.ImageUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.ocrm.im.R;
import com.galvonex.common.helper.window.WindowManagerHelper;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.utils.ImageRequest;
import com.galvonex.utils.ShakeViewUtils;

public class TelephoneRecognitionWindow {
    /**
     * Replaced on every show, so hideView always acts on the window built by the latest show.
     */
    private WindowManagerHelper windowHelper;
    private TelephoneRecognitionDragHelper dragHelper;
    /**
     * Set only after the view is filled and the close button is wired; hideView checks it so the
     * helpers are hidden and detached once per show.
     */
    private boolean isShown;

    private static TelephoneRecognitionWindow instance;

    /**
     * Creates the instance on the first call and returns that same object afterwards, so every
     * Builder.show() shares one window state.
     */
    public static TelephoneRecognitionWindow getInstance() {
        if (instance == null) {
            instance = new TelephoneRecognitionWindow();
        }
        return instance;
    }

    private void show(final Builder builder) {
        // Hiding first matters because windowHelper and dragHelper are about to be overwritten;
        // without it the old window would stay on screen with nothing left here to hide it.
        if (isShown) {
            hideView();
        }
        // Anchored at the top with a 120dp vertical offset, converted to pixels for the screen
        // density, and allowed to show while the device is locked.
        WindowManagerHelper.Builder builder1 = new WindowManagerHelper.Builder(MelvenixApplication.getContext(), R.layout.window_phone_recognition)
                .setGravity(Gravity.TOP)
                .setY(DensityUtil.dip2px(MelvenixApplication.getContext(), 120.0F))
                .setShowWhenLocked(true);
        windowHelper = builder1.build();

        dragHelper = new TelephoneRecognitionDragHelper(windowHelper);
        dragHelper.attachTouchListener();
        windowHelper.show();
        ((TextView) windowHelper.getRootView().findViewById(R.id.window_phone_recognition_title)).setText(new StringBuffer(FlutterMultiLangModel.getFormattedText("app_name_all", null)).append(FlutterMultiLangModel.getFormattedText("oncall_tip", null)));
        TextView tipTxtView = windowHelper.getRootView().findViewById(R.id.window_phone_recognition_tip);
        LinearLayout userLayout = windowHelper.getRootView().findViewById(R.id.window_phone_recognition_user);
        ImageView avatarView = windowHelper.getRootView().findViewById(R.id.window_phone_recognition_avatar);
        // A non-empty tip takes precedence: the person block is hidden and the avatar shows the
        // app icon, so no person is needed. With a null or empty tip the person is read field by
        // field, so a non-null person must have been set.
        if (!TextUtils.isEmpty(Builder.getTip(builder))) {
            tipTxtView.setVisibility(View.VISIBLE);
            userLayout.setVisibility(View.GONE);
            tipTxtView.setText(Builder.getTip(builder));

            ImageRequest.Companion.fromContext(YzjFoundationEnv.getApplication()).circleCrop(R.drawable.common_img_people, false).loadResource(R.drawable.app_icon).into(avatarView);
        } else {
            tipTxtView.setVisibility(View.GONE);
            userLayout.setVisibility(View.VISIBLE);
            // Avatar sources are tried in order: an in-memory bitmap, then the photo URL with the
            // default people image as placeholder, and otherwise the default image set directly.
            if (Builder.getPerson(builder).logoBitmap != null) {
                avatarView.setImageBitmap(Builder.getPerson(builder).logoBitmap);
            } else {

                if (TextUtils.isEmpty(Builder.getPerson(builder).photoUrl)) {
                    avatarView.setImageResource(R.drawable.common_img_people);
                } else {
                    ImageLoaderUtils.loadAvatarWithPlaceholder(windowHelper.getRootView().getContext(), ImageUtils.getAvatarUrl(Builder.getPerson(builder).photoUrl), avatarView, R.drawable.common_img_people);
                }
            }

            ((TextView) windowHelper.getRootView().findViewById(R.id.window_phone_recognition_name)).setText(Builder.getPerson(builder).name);

            TextView departmentView = windowHelper.getRootView().findViewById(R.id.window_phone_recognition_department);
            String showDepartment;
            // useCompanyName chooses between company name and department for the same line; for
            // example, with the flag true and an empty company name the line is hidden, even if a
            // department exists.
            if (Builder.getUseCompanyName(builder)) {
                showDepartment = Builder.getPerson(builder).company_name;
            } else {
                showDepartment = Builder.getPerson(builder).department;
            }
            if (TextUtils.isEmpty(showDepartment)) {
                departmentView.setVisibility(View.GONE);
            } else {
                departmentView.setVisibility(View.VISIBLE);
                departmentView.setText(showDepartment);
            }

            TextView jobTitleView = windowHelper.getRootView().findViewById(R.id.window_phone_recognition_job);
            // Like the department line, an empty job title hides its view instead of showing a
            // blank row.
            if (TextUtils.isEmpty(Builder.getPerson(builder).jobTitle)) {
                jobTitleView.setVisibility(View.GONE);
            } else {
                jobTitleView.setVisibility(View.VISIBLE);
                jobTitleView.setText(Builder.getPerson(builder).jobTitle);
            }
        }


        // The close button goes through the anti-shake click helper, and it hides this singleton's
        // window rather than any window built later.
        ShakeViewUtils.setAntiShakeClick(windowHelper.getRootView().findViewById(R.id.window_phone_recognition_close), new ShakeViewUtils.OnAntiShakeClickListener() {
            @Override
            public void onClick() {
                hideFromWindow(TelephoneRecognitionWindow.this);
            }
        });
        isShown = true;
    }

    /**
     * Does nothing when no window is showing, so dismiss() before any show, or a repeated close,
     * has no effect.
     */
    private void hideView() {
        if (isShown) {
            windowHelper.hide();
            dragHelper.detach();
            isShown = false;
        }
    }

    public void dismiss() {
        hideView();
    }

    /**
     * These static bridges let the close listener and the Builder reach the private hide and show
     * methods.
     */
    private static void hideFromWindow(TelephoneRecognitionWindow shadowView) {
        shadowView.hideView();
    }

    private static void showFromWindow(TelephoneRecognitionWindow shadowView, Builder builder) {
        shadowView.show(builder);
    }

    /**
     * Collects the person, tip and company-name flag with chained setters and checks nothing
     * itself; show() needs either a non-empty tip or a non-null person.
     */
    public static class Builder {
        private PersonDetail person;
        private String tip;
        private boolean useCompanyName;

        public Builder() {
        }

        /**
         * These package-level accessors let the window read a builder's fields without public
         * getters.
         */
        static boolean getUseCompanyName(Builder builder) {
            return builder.useCompanyName;
        }

        static PersonDetail getPerson(Builder builder) {
            return builder.person;
        }

        static String getTip(Builder builder) {
            return builder.tip;
        }

        public Builder setUseCompanyName(boolean useCompanyName) {
            this.useCompanyName = useCompanyName;
            return this;
        }

        public Builder setPerson(PersonDetail person) {
            this.person = person;
            return this;
        }

        public Builder setTip(String tip) {
            this.tip = tip;
            return this;
        }

        public void show() {
            showFromWindow(TelephoneRecognitionWindow.getInstance(), this);
        }
    }

}
