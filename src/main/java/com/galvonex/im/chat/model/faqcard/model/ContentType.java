package com.galvonex.im.chat.model.faqcard.model;

/**
 * One tag item that ContentParser cuts out of a FAQ card's content, between the plain text
 * fragments. The type says what the tag is and how FaqViewBuilder draws it:
 * "0" noLineLink, "1" link (kind "2"/"3" drawn as a button), "3" download link, "4" pluralLink,
 * "5" image, "6" agent (service desk), "7" lightapp, "8" markdown/HTML link, "11" line break,
 * "12" heading.
 * value is what the tag acts on (submit value, url, image src, agent code, lightapp jump), text is
 * what is shown (and what FaqUtils sends or logs as the item's title).
 */
public class ContentType {

    private final String type;
    private String value;
    private String text;
    /**
     * The tag's own type attribute: link style ("1" plain, "2"/"3" button), agent type, lightapp
     * btnType.
     */
    private String kind;
    /**
     * A link's size attribute, the button style number.
     */
    private String fontType;
    private String clickType;
    /**
     * A lightapp tag's url attribute.
     */
    private String url;
    private String pcUrl;
    private String mobileUrl;
    /**
     * A line break that stands alone ("first") or that ends a run of breaks ("last"); see
     * ContentParser.markBreakPairs.
     */
    private boolean firstFlag;
    private boolean lastFlag;

    public ContentType(String type) {
        this.type = type;
    }

    public ContentType(String type, String value, String text) {
        this.type = type;
        this.value = value;
        this.text = text;
    }

    /**
     * For a pluralLink ("4") the three values are urlPc, urlMobile and the text; the mobile url is
     * the one opened here. For the other types: value, text and kind.
     */
    public ContentType(String type, String value, String text, String kind) {
        this.type = type;
        if ("4".equals(type)) {
            this.pcUrl = value;
            this.mobileUrl = text;
            this.value = text;
            this.text = kind;
        } else {
            this.value = value;
            this.text = text;
            this.kind = kind;
        }
    }

    public ContentType(String type, String value, String text, String kind, String fontType, String clickType) {
        this.type = type;
        this.value = value;
        this.text = text;
        this.kind = kind;
        this.fontType = fontType;
        this.clickType = clickType;
    }

    /**
     * Sets the lightapp tag's url and returns this item.
     */
    public ContentType withExtra(String url) {
        this.url = url;
        return this;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getText() {
        return text;
    }

    public String getKind() {
        return kind;
    }

    public String getFontType() {
        return fontType;
    }

    public String getClickType() {
        return clickType;
    }

    public String getUrl() {
        return url;
    }

    public String getPcUrl() {
        return pcUrl;
    }

    public String getMobileUrl() {
        return mobileUrl;
    }

    public void setFirstFlag(boolean firstFlag) {
        this.firstFlag = firstFlag;
    }

    public void setLastFlag(boolean lastFlag) {
        this.lastFlag = lastFlag;
    }

    /**
     * A break that ends a run of two or more breaks adds its own newline (a blank line); a lone
     * break adds none, its neighbours already put one line break around it.
     */
    public boolean isNewLine() {
        return lastFlag;
    }
}
