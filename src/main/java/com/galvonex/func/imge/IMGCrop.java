package com.galvonex.func.imge;

import android.graphics.Bitmap;

/**
 * Settings of the crop screen (IMGCropActivity).
 */
public final class IMGCrop {

	/** Format of the cropped picture written to the output URI. */
	public static final Bitmap.CompressFormat COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;

	private IMGCrop() {
	}
}
