/*
 * Extends the base holder with three right-side tabs, a receiving-animation view and three badges.
 * The constructor finds the extra views. applyAttributes runs the base attribute handling, then
 * sets the visibility of the first two buttons and hides the third tab. Each badge is created
 * lazily on its first set call and reused afterwards, so the second badge's offset and gravity
 * setters do nothing until setSecondRightBadge or setSecondRightBadgeWithOffset has run. Icons,
 * bitmaps, click listeners and visibility are set per tab through small setters.
 */
package com.galvonex.ui.titlebar.holder;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import badgeview.Badge;
import badgeview.QBadgeView;

import com.galvonex.common.ui.v10.R;

public class HomeMainTitleHolder extends BaseTitleHolder {
    private TextView firstRightBtn;
    protected LinearLayout firstRightTab;
    protected LinearLayout secondRightTab;
    private TextView secondRightBtn;
    private ImageView thirdRightBtn;
    protected LinearLayout thirdRightTab;
    private View receivingAnimation;

    private boolean showFirstRightBtn;
    private boolean showSecondRightBtn;

    private Badge titleBadge;
    private Badge firstRightBadge;
    private Badge secondRightBadge;

    public HomeMainTitleHolder(Context context, int type, View rootView) {
        super(context, type, rootView);
        this.type = type;
        this.context = context;
        firstRightBtn = rootView.findViewById(R.id.titlebar_btn_first_right);
        secondRightBtn = rootView.findViewById(R.id.titlebar_btn_second_right);
        firstRightTab = rootView.findViewById(R.id.titlebar_first_right_click_tab);
        secondRightTab = rootView.findViewById(R.id.titlebar_second_right_click_tab);
        thirdRightBtn =  rootView.findViewById(R.id.titlebar_btn_third_right);
        thirdRightTab =  rootView.findViewById(R.id.titlebar_third_right_click_tab);
        receivingAnimation =  rootView.findViewById(R.id.titlebar_receiving_animation);
    }
    /**
     * All badges share the same look: the red common background, text size 7, top-end gravity and
     * no shadow. Callers set padding and offsets afterwards.
     */
    private Badge createBadge(int badgeNum, View view){
        return new QBadgeView(context)
                .bindTarget(view)
                .setBadgeBackgroundColor((context.getResources().getColor(R.color.red_common_2)))
                .setBadgeTextSize(7,true)
                .setBadgeNumber(badgeNum)
                .setBadgeGravity(Gravity.TOP|Gravity.END)
                .setShowShadow(false)
                .setOnDragStateChangedListener(null);
    }

    public void setSecondRightTabVisibility(int visibility) {
        secondRightTab.setVisibility(visibility);
    }

    public void setThirdRightClickListener(View.OnClickListener listener) {
        thirdRightTab.setOnClickListener(listener);
    }

    public void setThirdRightIcon(@DrawableRes int iconRes) {
        thirdRightBtn.setImageResource(iconRes);
    }

    public void setThirdRightTabVisibility(int visibility) {
        thirdRightTab.setVisibility(visibility);
    }

    public void setTitleBadge(int badgeNum){
        // The target is chosen only at creation: the frame view when it exists, otherwise the icon
        // view. Later calls change only the number.
        if(titleBadge == null){
            titleBadge = createBadge(badgeNum, getTitleFrameView()!=null?getTitleFrameView():getTitleIconView());
        }else{
            titleBadge.setBadgeNumber(badgeNum);
        }
        titleBadge.setBadgePadding(4,true);
        // A badge on the frame view is shifted by 6 on both axes; a badge on the icon view gets no
        // offset.
        if(getTitleFrameView() != null){
            titleBadge.setGravityOffset(6,6,true);
        }else{
            titleBadge.setGravityOffset(0,0,true);
        }
    }

    public void setFirstRightBadge(int badgeNum){
        if(firstRightBadge == null){
            firstRightBadge = createBadge(badgeNum, firstRightTab);
        }else{
            firstRightBadge.setBadgeNumber(badgeNum);
        }
        // Negative numbers get an offset of 6 across and 4 down, and any other number gets none.
        // For example, -1 gives (6, 4) and 3 gives (0, 0).
        int offsetX = badgeNum < 0 ? 6:0;
        int offsetY = badgeNum <0 ? 4:0;
        firstRightBadge.setGravityOffset(offsetX,offsetY,true);
    }

    public void setSecondRightBadge(int badgeNum){
        // Uses a padding of 4, which setSecondRightBadgeWithOffset applies only to negative
        // numbers.
        setSecondRightBadgeWithOffset(badgeNum,4);
    }

    public void setSecondRightBadgeWithOffset(int badgeNum,int offset){
        // While the tab is GONE the call is dropped. No badge is created or updated, and the
        // number is not kept for when the tab is shown again.
        if (secondRightTab.getVisibility() == View.GONE) {
            return;
        }
        if(secondRightBadge == null){
            secondRightBadge = createBadge(badgeNum,secondRightTab);
        }else{
            secondRightBadge.setBadgeNumber(badgeNum);
        }

        int offsetX = badgeNum < 0 ? 6:0;
        int offsetY = badgeNum <0 ? 4:0;
        // The offset argument is used as badge padding and only for negative numbers; other
        // numbers keep whatever padding the badge already had.
        if(badgeNum < 0){
            secondRightBadge.setBadgePadding(offset,true);
        }
        secondRightBadge.setGravityOffset(offsetX,offsetY,true);
    }


    @Override
    public int getType() {
        return type;
    }

    @Override
    public void applyAttributes(AttributeSet attrs) {
        // With null attrs the base attributes are not applied and both flags stay false, so the
        // first and second buttons are hidden.
        if (attrs != null) {
            super.applyAttributes(attrs);
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CommonTitleBar);
            if (ta != null) {
                showFirstRightBtn = ta.getBoolean(R.styleable.CommonTitleBar_showFirstRightBtn, true);
                showSecondRightBtn = ta.getBoolean(R.styleable.CommonTitleBar_showSecondRightBtn, true);
                ta.recycle();
            }
        }

        int firstRightBtnVisibility = showFirstRightBtn ? View.VISIBLE : View.GONE;
        int secondRightBtnVisibility = showSecondRightBtn ? View.VISIBLE : View.GONE;
        if(firstRightBtn != null)
            firstRightBtn.setVisibility(firstRightBtnVisibility);
        if(secondRightBtn != null)
            secondRightBtn.setVisibility(secondRightBtnVisibility);
        // The third tab is hidden each time attributes are applied; setThirdRightTabVisibility
        // shows it again.
        if(thirdRightTab != null)
            thirdRightTab.setVisibility(View.GONE);
    }

    public TextView getFirstRightBtn() {
        return firstRightBtn;
    }

    public LinearLayout getFirstRightTab() {
        return firstRightTab;
    }

    public LinearLayout getSecondRightTab() {
        return secondRightTab;
    }

    public void setArrowVisibility(int visibility) {
        arrowView.setVisibility(visibility);
    }


    public void setFirstRightClickListener(View.OnClickListener listener) {
        firstRightTab.setOnClickListener(listener);
    }


    public void setFirstRightIcon(@DrawableRes int iconRes) {
        setTextViewDrawable(firstRightBtn, iconRes);
    }
    public void setFirstRightBitmap(Bitmap bitmap) {
        setTextViewBitmap(firstRightBtn, bitmap);
    }

    public void setFirstRightGravity(int gravity) {
        ViewGroup.LayoutParams lp = firstRightTab.getLayoutParams();
        // Only LinearLayout params carry a gravity. The value is written into the existing params
        // object, and other param types are left untouched.
        if (lp instanceof  LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams)lp).gravity = gravity;
        }
    }

    public void setFirstRightTabVisibility(int visibility) {
        firstRightTab.setVisibility(visibility);
    }


    public void setReceivingAnimationVisibility(int visibility) {
        if (receivingAnimation != null) {
            receivingAnimation.setVisibility(visibility);
        }
    }

    public void setSecondRightBadgeOffset(float x, float y){
        // Does nothing until the second badge exists, so call it after setSecondRightBadge.
        if(secondRightBadge != null){
            secondRightBadge.setGravityOffset(x,y,true);
        }
    }

    public void setSecondRightBadgeGravity(int gravity) {
        if (secondRightBadge != null) {
            secondRightBadge.setBadgeGravity(gravity);
        }
    }

    public void setSecondRightClickListener(View.OnClickListener listener) {
        secondRightTab.setOnClickListener(listener);
    }

    public void setSecondRightIcon(@DrawableRes int iconRes) {
        setTextViewDrawable(secondRightBtn, iconRes);
        // Setting a click listener makes the tab clickable, so the icon reveals the tab only if
        // setSecondRightClickListener was called first.
        if (secondRightTab.isClickable()) {
            secondRightTab.setVisibility(View.VISIBLE);
        }
    }

    public void setSecondRightBitmap(Bitmap bitmap) {
        setTextViewBitmap(secondRightBtn, bitmap);
        // Follows the same rule as setSecondRightIcon: the tab is made visible only when it is
        // already clickable.
        if (secondRightTab.isClickable()) {
            secondRightTab.setVisibility(View.VISIBLE);
        }
    }

}
