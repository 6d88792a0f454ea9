/*
 * Builds a file-list query whose path is given at construction. That path is passed to
 * setTypeAndPath with type 6 and is also returned unchanged as the full path. Each setter stores
 * its value in a field and in the params JSON object at the same time. getJsonBody returns that
 * same object, so only keys set before sending appear in the body. setQryType and setType write to
 * params only, and setting a key twice overwrites the earlier value.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFileRequest extends Request {
	private String networkId;
	private int pageIndex;
	private int pageSize;
	private int sort;
	private boolean desc;
	private String filter;
	private String docBoxId;
	private String dedicatorId;
	private String threadId;
	private String fileExt;//文档后缀
	protected String path;
	/**
	 * Created in the constructor and shared by every setter; the body is this live object, not a
	 * copy.
	 */
	private JSONObject params;

	public MyFileRequest(String path) {
		this.path = path;
		params = new JSONObject();
	}

	@Override
	public void initialize() {
		setMode(2);
		setTypeAndPath(6, path);
	}

	@Override
	public String getFullPath() {
		return path;
	}

	@Override
	public Pair[] getParams() {
		// Returns an empty array rather than null, as the other requests here do, because every
		// query value travels in params.
		return new Pair[0];
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		return params;
	}

	public void setDedicatorId(String dedicatorId) throws JSONException {
		this.dedicatorId = dedicatorId;
		params.put("dedicatorId", dedicatorId);
	}

	public void setDesc(boolean desc) throws JSONException {
		this.desc = desc;
		params.put("desc", desc);
	}

	public void setDocBoxId(String docBoxId) throws JSONException {
		this.docBoxId = docBoxId;
		params.put("docBoxId", docBoxId);
	}
	
	public void setFileExt(String fileExt) throws JSONException {
		this.fileExt = fileExt;
		params.put("fileExt", fileExt);
	}

	public void setFilter(String filter) throws JSONException {
		this.filter = filter;
		params.put("filter", filter);
	}

	public void setNetworkId(String networkId) throws JSONException {
		this.networkId = networkId;
		params.put("networkId", networkId);
	}

	public void setPageIndex(int pageIndex) throws JSONException {
		this.pageIndex = pageIndex;
		params.put("pageIndex", pageIndex);
	}

	public void setPageSize(int pageSize) throws JSONException {
		this.pageSize = pageSize;
		params.put("pageSize", pageSize);
	}

	public void setQryType(int qryType) throws JSONException {
		params.put("qryType", qryType);
	}

	public void setSort(int sort) throws JSONException {
		this.sort = sort;
		params.put("sort", sort);
	}

	public void setThreadId(String threadId) throws JSONException {
		this.threadId = threadId;
		params.put("threadId", threadId);
	}

	public void setType(String type) throws JSONException {
		params.put("type", type);
	}
}
