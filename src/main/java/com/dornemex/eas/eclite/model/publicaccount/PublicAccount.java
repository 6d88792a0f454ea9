/*
 * Reads a service account's id, name, photo and member id list from JSON in parse, then exposes
 * them through getters. photoUrl and photoId are fields inherited from HeaderController.Header.
 * isInMember checks the member list, which only parse fills.
 */
package com.dornemex.eas.eclite.model.publicaccount;

import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.model.tools.JsonGetter;
import com.galvonex.common.util.EncryptUtils;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务号model
 */
public class PublicAccount extends HeaderController.Header {
    private static final long serialVersionUID = 1L;

    private String publicId;
    private String name;

    private List<String> memberIds;

    public static PublicAccount parse(JSONObject jb) throws Exception {

        PublicAccount publicAccount = new PublicAccount();
        publicAccount.publicId = JsonGetter.getString(jb, "publicId");
        publicAccount.name = JsonGetter.getString(jb, "name");
        publicAccount.photoUrl = JsonGetter.getString(jb, "photoUrl");
        publicAccount.photoId = JsonGetter.getString(jb, "photoId");
        // As for persons, photoId is derived by encrypting photoUrl, or set to "" when there is no
        // URL.
        publicAccount.photoId = StringUtils.isEmpty(publicAccount.photoUrl) ? "" : EncryptUtils
                .encrypt(publicAccount.photoUrl);

        // getJSONArray throws when "memberIds" is missing or is not an array, so parse fails
        // instead of returning an account without members.
        JSONArray jsonArray = jb.getJSONArray("memberIds");

        // Member ids keep their JSON order, and duplicates are kept.
        publicAccount.memberIds = new LinkedList<String>();

        int len = jsonArray.length();
        for (int i = 0; i < len; i++) {
            String id = jsonArray.getString(i);
            publicAccount.memberIds.add(id);
        }
        return publicAccount;
    }

    public String getPublicId() {
        return publicId;
    }

    public String getName() {
        return name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getPhotoId() {
        return photoId;
    }

    public List<String> getMemberIds() {
        return memberIds;
    }

    /**
     * This requires an instance built by parse, because only parse sets memberIds.
     */
    public boolean isInMember(String memeberId) {
        return memberIds.contains(memeberId);
    }
}
