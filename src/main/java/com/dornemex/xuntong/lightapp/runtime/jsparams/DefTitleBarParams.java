package com.dornemex.xuntong.lightapp.runtime.jsparams;

/**
 * The parameters of defTitleBar (read with Gson): how the title bar's left, right and second right
 * buttons look.
 */
public class DefTitleBarParams {

    private BtnDefParam left;
    private BtnDefParam right;
    private BtnDefParam right2;

    public BtnDefParam getLeft() {
        return left;
    }

    public BtnDefParam getRight() {
        return right;
    }

    public BtnDefParam getRight2() {
        return right2;
    }

    /**
     * One button: type 0 shows icon resId, type 1 shows text (-1 on the left: the avatar); visible
     * 1 shows it; a click answers with callbackId; unReadCount is the left avatar's badge.
     */
    public static class BtnDefParam {
        public int type;
        public int resId;
        public String text;
        public int visible;
        public String callbackId;
        public int unReadCount;
    }
}
