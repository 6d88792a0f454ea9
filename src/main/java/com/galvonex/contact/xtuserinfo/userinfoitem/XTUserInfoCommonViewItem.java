/*
 * Holds the display state for one row of a user-info list, which XTUserInfoCommonViewProvider
 * reads on every bind. Plain fields carry the text, the colours, the icons and the visibility
 * flags. The attached contact and the item type decide what a click on the row does, and the link
 * URL is passed on after a call or an email starts.
 */
package com.galvonex.contact.xtuserinfo.userinfoitem;

import android.graphics.drawable.Drawable;

import com.galvonex.account.login.LoginContact;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoCommonViewProvider;

public class XTUserInfoCommonViewItem {
    private String title;
    private String value;
    /**
     * A value of -1 means "no custom colour": the provider then uses its default text colour. Any
     * other value is passed to SkinManager as a colour resource id.
     */
    private int valueColor = -1;
    private Drawable leftIcon;
    private Drawable rightIcon;
    /**
     * A value of -1 means no extra drawable is put on the value text. Any other value is loaded as
     * a drawable resource and drawn to the right of the value.
     */
    private int rightDrawableRes = -1;
    /**
     * When true, the provider shows the row image and also reveals the right-hand container that
     * holds it.
     */
    private boolean rowImageVisible = false;
    private boolean dividerVisible = false;
    private boolean divideLineVisible = false;
    private boolean loading = false;
    private boolean clickable = true;
    private boolean editable = false;
    private boolean crmCompanyVisible = false;
    /**
     * When true, the provider gives the value text a 20dp right margin and shows the right image.
     * A tap on the phone icon then toggles the phone mask instead of dialling.
     */
    private boolean rightImageVisible = false;
    private boolean highlighted = false;
    /**
     * The provider branches on this contact's type: "P" for phone, "E" for email, and "O" with
     * inputType "schema" for a light-app link. With no type, it matches the contact's name against
     * the remarks, station and short-phone labels.
     */
    private LoginContact contact;
    /**
     * This type is forwarded to the click listener's onItemClick when no contact-specific action
     * applies. Default is used unless another type is set.
     */
    private XTUserInfoCommonViewProvider.CommonItemType type = XTUserInfoCommonViewProvider.CommonItemType.Default;

    public XTUserInfoCommonViewItem() {
    }

    public Drawable getLeftIcon() {
        return leftIcon;
    }

    public void setLeftIcon(Drawable leftIcon) {
        this.leftIcon = leftIcon;
    }

    public LoginContact getContact() {
        return contact;
    }

    public void setContact(LoginContact contact) {
        this.contact = contact;
    }

    public Drawable getRightIcon() {
        return rightIcon;
    }

    public void setRightIcon(Drawable rightIcon) {
        this.rightIcon = rightIcon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getValueColor() {
        return valueColor;
    }

    public void setValueColor(int valueColor){
        this.valueColor=valueColor;
    }

    public int getRightDrawableRes() {
        return rightDrawableRes;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isRowImageVisible() {
        return rowImageVisible;
    }

    public void setRowImageVisible(boolean rowImageVisible) {
        this.rowImageVisible = rowImageVisible;
    }

    public boolean isDividerVisible() {
        return dividerVisible;
    }

    public void setDividerVisible(boolean dividerVisible) {
        this.dividerVisible = dividerVisible;
    }

    public boolean isDivideLineVisible() {
        return divideLineVisible;
    }

    public void setDivideLineVisible(boolean divideLineVisible) {
        this.divideLineVisible = divideLineVisible;
    }

    public boolean isCrmCompanyVisible() {
        return crmCompanyVisible;
    }

    public void setLoading(boolean loading){
        this.loading = loading;
    }

    public void setClickable(boolean clickable){
        this.clickable = clickable;
    }

    public void setEditable(boolean editable){
        this.editable = editable;
    }

    public void setHighlighted(boolean highlighted){
        this.highlighted = highlighted;
    }

    public boolean isHighlighted(){
        return highlighted;
    }

    public boolean isRightImageVisible(){
        return rightImageVisible;
    }

    public void setRightImageVisible(boolean rightImageVisible){
        this.rightImageVisible = rightImageVisible;
    }

    public XTUserInfoCommonViewProvider.CommonItemType getType() {
        return type;
    }

    public void setType(XTUserInfoCommonViewProvider.CommonItemType type) {
        this.type = type;
    }

    /**
     * The provider passes this URL to XTUserInfoCommonUtils.handleLinkUrl right after it starts a
     * phone call or sends an email.
     */
    private String linkUrl;
    public String getLinkUrl(){
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl){
        this.linkUrl = linkUrl;
    }

}
