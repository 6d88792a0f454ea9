package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;

public class QuitCompanyOperation extends BaseJsMiddleOperation {


	protected QuitCompanyOperation() {
		super(null, null);
	}

	@Override
	public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
		super.dispose(req, resp);
	}

}
