/*
 * Wraps one list of RecommendPartnerInfo; getPartnerInfos returns the stored list itself, or null
 * while it is unset.
 */
package com.galvonex.response;

import com.galvonex.domain.RecommendPartnerInfo;

import java.util.List;

/**
 * One page of recommended partners.
 */
public class GetRecommendPartnerInfo {
    private List<RecommendPartnerInfo> partnerInfos;

    public List<RecommendPartnerInfo> getPartnerInfos() {
        return partnerInfos;
    }
}
