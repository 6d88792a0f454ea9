package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

public class EnterpriseAuthRequest extends RequsetWithAppkeyAndSignature {
	//申请人
	public String applyer;
	//法定证件类型
	public String identification;
	//法定证件照片
	public String handIdPicId;
	//公司名字
	public String companyName;
	//公司地址
	public String address;
	//行业
	public String industry;
	//营业执照图片
	public String licensePicId;
	//公司规模
	public String size;
	//组织机构代码
	public String organCode;
	//统一社会信用代码
	public String instCode;
	//统一社会信用代码图片
	public String instCredPicId;
	public String ltd;
	//法定代表人
	public String legalPersonName;
	
	private int mode;//1:getStatus 2:save

	/**
	 * A request of the given mode. The constructor ran initialize before the mode was set, so it
	 * runs again here for the mode's path.
	 */
	public static EnterpriseAuthRequest newInstance(int mode) {
		EnterpriseAuthRequest request = new EnterpriseAuthRequest();
		request.mode = mode;
		request.initialize();
		return request;
	}
	
	@Override
	public void initialize() {
		switch (mode) {
		case 1:
			setTypeAndPath(3, "openaccess/custauth/status");
			break;
		case 2:
			setTypeAndPath(3, "openaccess/custauth/save");
			break;

		default:
			break;
		}
	}

	@Override
	public Pair[] getParams() {
		return Pair.EMPTY;
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		final JSONObject o = new JSONObject();
		switch (mode) {
			case 2:
				o.put("applyer", applyer);
				o.put("identification", identification);
				o.put("handIdPicId", handIdPicId);
				o.put("companyName", companyName);
				o.put("address", address);
				o.put("industry", industry);
				o.put("licensePicId", licensePicId);
				o.put("size", size);
				o.put("organCode", organCode);
				o.put("instCode", instCode);
				o.put("instCredPicId", instCredPicId);
				o.put("ltd", ltd);
				o.put("legalPersonName", legalPersonName);
				break;
	
			default:
				break;
		}
		
		return o;
	}
}
