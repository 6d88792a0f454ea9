/*
 * Serializable ad record with display, timing and close-behaviour fields. filePath is transient
 * because Path is not a Serializable type, so the private writeObject and readObject hooks carry
 * it as a trailing String after the default fields.
 */
package com.dornemex.eas.eclite.model;

import com.galvonex.request.IProguardKeeper;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * 公共广告页
 */
public class CommonAd implements Serializable, IProguardKeeper {

	//永不关闭
	public static final int CLOSE_TYPE_NEVER = 1;
	//临时关闭
	public static final int CLOSE_TYPE_TEMP = 2;

	/**
	 * Kept fixed so streams already written stay readable; changing it makes them fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	public long startTime = 0;
	public long endTime = 0;
	
	public String key;
	public String description;
	public String title;
	public String imageUrl;
	public String pictureUrl;//图片URL
	public String location;
	public String detailUrl;
	public String adsItemJson;
	public int type;
	public int personZone;
	public int resouceType;//资源类型
	public int transtime;//转场时间
	public int adminRead;
	public boolean bFullScreen = false;
	
	public boolean canClose;//可以关闭吗
	public int closeType; 
	
	public transient Path filePath;

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeObject(filePath == null ? null : filePath.toString());
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		try {
			String path = (String) in.readObject();
			filePath = path == null ? null : Paths.get(path);
		} catch (OptionalDataException e) {
			filePath = null;
		}
	}
}
