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
}
