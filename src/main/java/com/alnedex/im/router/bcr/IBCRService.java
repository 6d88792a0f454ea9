/*
 * ARouter provider interface that starts recognition from an image path with a result callback, or
 * from a file with a country code, phone number and token.
 */
package com.alnedex.im.router.bcr;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.io.File;

public interface IBCRService extends IProvider {

	int recognizeFromPath(String imagePath, IBCRResultCallBack callBack);

	int recognizeCard(File imageFile, String countryCode, String phoneNumber, String token);
}
