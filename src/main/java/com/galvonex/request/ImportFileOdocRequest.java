package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Imports a chat file into the online documents. Posts the file's name, id, document type, size and
 * the user's job number; the data text of the response is the address of the imported document.
 */
public class ImportFileOdocRequest extends PureJSONRequest<String> {

	private String name;
	private String fileId;
	private String type;
	private String userId;
	private int fileSize;

	public ImportFileOdocRequest(Response.Listener<String> listener) {
		super(UrlUtils.getDefaultServerUrl("thirdparty/odoc/importFile"), listener);
	}

	@Override
	public String getPureJSON() throws JSONException {
		JSONObject object = new JSONObject();
		object.put("name", name);
		object.put("fileId", fileId);
		object.put("type", type);
		object.put("userId", userId);
		object.put("fileSize", fileSize);
		return object.toString();
	}

	@Override
	protected String parse(String json) throws ParseException {
		return json;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}
}
