package com.dornemex.eas.eclite.model;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 公共广告列表
 */
public class CommonAdList implements Serializable, IProguardKeeper {
	private static final long serialVersionUID = 1L;

	public String module;
	public String id;
	/**
	 * Starts empty, so ads is non-null unless null is assigned.
	 */
	public List<CommonAd> ads = new ArrayList<>();

	/**
	 * The ads of every list whose module equals the given one, in list order; empty when none.
	 */
	public static List<CommonAd> getCommonAdsByModule(List<CommonAdList> adLists, String module) {
		List<CommonAd> ads = new ArrayList<>();
		if (adLists == null) {
			return ads;
		}
		for (CommonAdList adList : adLists) {
			if (adList != null && adList.ads != null && module != null && module.equals(adList.module)) {
				ads.addAll(adList.ads);
			}
		}
		return ads;
	}
}
