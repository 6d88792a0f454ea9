package com.galvonex.im.chat.entity;

import com.dornemex.eas.eclite.model.ModelButton;
import com.dornemex.eas.eclite.model.TTH5DetailEntity;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;

import java.io.Serializable;
import java.util.List;

/**
 * One article of an image-text message (an item of its "list"): title, text, date, link, picture
 * and the light app that opens it, with its buttons and its TT extension.
 */
public class ImageTextMsgAttach implements TTH5Entity, Serializable {
    private static final long serialVersionUID = 1L;

    public String title;
    public String date;
    public String text;
    public String url;
    /** The picture address ("name" of the item). */
    public String picUrl;
    public String appid;
    public List<ModelButton> buttons;
    /** Set from picUrl when it is not empty: the picture's file id and the address to load. */
    public String imageID;
    public String imageUrl;
    public ImageUitls.ImageStatus imageStatus;

    private TTH5DetailEntity.TtExt ttExt;

    @Override
    public TTH5DetailEntity.TtExt getTTExt() {
        return ttExt;
    }

    @Override
    public void setTTExt(TTH5DetailEntity.TtExt ext) {
        ttExt = ext;
    }
}
