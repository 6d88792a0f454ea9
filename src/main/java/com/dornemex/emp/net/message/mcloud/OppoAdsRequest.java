/*
 * Fetches the open-screen ad with a type-0 request to the default server. The flat JSON reply is
 * turned into a list with one "index" module holding one full-screen ad. An empty reply yields an
 * empty list, and any JSON or field error is rethrown as ParseException.
 */
package com.dornemex.emp.net.message.mcloud;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 开屏广告的请求类
 *
 */
public class OppoAdsRequest extends Request<List<CommonAdList>> {


    public OppoAdsRequest() {
        super(0, UrlUtils.getDefaultServerUrl("/portal-service/ads/open-screen"), null);
    }


    @Override
    protected List<CommonAdList> parse(String response) throws ParseException {
        try {
            List<CommonAdList> lists = new ArrayList<>();
            // A null or empty body means no ad, so callers get an empty list rather than an
            // exception.
            if (TextUtils.isEmpty(response)) {
                return lists;
            }
            JSONObject object = new JSONObject(response);
            CommonAdList commonAdList = new CommonAdList();
            List<CommonAd> ads = new ArrayList<>();
            CommonAd ad = new CommonAd();
            // optString and optLong fill missing fields with an empty string or 0 instead of
            // failing, so a partial reply still produces an ad.
            ad.pictureUrl = object.optString("imgUrl");
            ad.detailUrl = object.optString("linkUrl");
            ad.startTime = object.optLong("startTime");
            ad.endTime = object.optLong("endTime");
            if (object.has("adid")) {
                ad.key = object.optString("adid");
            }
            // Both key spellings are accepted; when the reply carries both, "adId" is read last
            // and wins.
            if (object.has("adId")) {
                ad.key = object.optString("adId");
            }
            ad.title = object.optString("title");
            // The reply has no type or placement, so every parsed ad is fixed as type 1, placed at
            // "index" and shown full screen.
            ad.type = 1;
            ad.location = "index";
            ad.bFullScreen = true;
            ads.add(ad);
            commonAdList.ads = ads;
            commonAdList.module = "index";
            lists.add(commonAdList);
            return lists;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
