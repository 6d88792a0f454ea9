/*
 * Helpers for message files: local paths built from a message id, a stream that undoes a byte-wise
 * XOR, and a voice download. downloadVoice runs a GetVoiceFileRequest through HttpRemoter with a
 * GetFileResponse that writes the body to filePath(msgId). It then returns that file or throws
 * with the response error.
 */
package com.dornemex.eas.eclite.message;

import com.melvenix.android.util.StringUtils;
import com.dornemex.eas.eclite.commons.ECContextParameter;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.eas.eclite.support.net.Response;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public final class MessageUtils {



	/**
	 * Flips the high bit of every byte read, so applying it twice restores the input; for example,
	 * 0x41 becomes 0xC1. Only read() is overridden, so bulk reads use InputStream's default loop
	 * over read(), and every byte still passes through here.
	 */
	public static class XOR80InputStream extends InputStream {
		
		private InputStream source;
		
		public XOR80InputStream(InputStream source) {
			this.source = source;
		}

		@Override
		public int read() throws IOException {
			int i = source.read();
			// End of stream must pass through unchanged, because -1 ^ 0x80 is no longer -1 and the
			// end would be missed.
			if(i == -1) return -1;
			return i ^ 0x80;
		}
		
	}

	
	public static void copyDecoded(InputStream src, OutputStream dos) throws Exception {
		IOUtils.copy(new XOR80InputStream(src), dos);
	}

	/**
	 * For msgId abc and root R from getRootPathTrimmed, this gives R/abc_encrypt.xt; the next two
	 * helpers give R/abc.xtp and R/abc.xt.
	 */
	public static String encryptedPath(String msgId) {
		return ECContextParameter.getRootPathTrimmed() + "/" + msgId + "_" + "encrypt.xt";
	}

	public static String xtpPath(String msgId) {
		return ECContextParameter.getRootPathTrimmed() + "/" + msgId + ".xtp";
	}

	public static String filePath(String msgId) {
		return ECContextParameter.getRootPathTrimmed() + "/" + msgId + ".xt";
	}

	
	interface ReTryFromException {
		
	}
	
	public static class GetFileResponse extends Response {
		
		public String fileName;
		
		public GetFileResponse(String msgId) {
			this.fileName = msgId;
		}

		/**
		 * Writes the raw body to filePath(fileName) instead of parsing JSON. A failed write marks
		 * the response failed with the exception message and deletes the partial file.
		 */
		@Override
		public void decode(byte[] respBody) throws Exception {
			File toFile = new File(filePath(fileName));
			try {
				FileUtils.writeByteArrayToFile(toFile, respBody);	
			} catch (Exception e) {
				this.success = false;
				exception = true;
				exceptionMsg = e.getMessage();
				toFile.delete();
				return;
			}
			this.success = true;
			errorCode = 0;
		}

		@Override
		protected void decodeBody(JSONObject json) throws Exception {
			
		}
		
		
	}
	
	public static class GetFileRequest extends Request {
		private String msgId;
		private String publicId;
		@Override
		public void initialize() {
			setTypeAndPath(1, "ecLite/convers/getFile.action");
		}

		@Override
		public Pair[] getParams() {
			if(!StringUtils.isEmpty(publicId)){
				return Pair.of("publicId", publicId).add("msgId", msgId).toArray();
			}
			return Pair.of("msgId", msgId).toArray();
		}
	}
	

	public static class GetVoiceFileRequest extends Request {
		private String msgId;
		private String publicId;
		private String groupId;

		@Override
		public void initialize() {
			setTypeAndPath(1, "ecLite/convers/httpGetVoice.action");
		}

		/**
		 * publicId comes first when non-empty, then msgId, and groupId is added only when
		 * non-empty. For example, an empty publicId, msgId m and groupId g give msgId=m and
		 * groupId=g.
		 */
		@Override
		public Pair[] getParams() {
			Pair.PairGen  p;
			if(!StringUtils.isEmpty(publicId)){
				 p = Pair.of("publicId", publicId).add("msgId", msgId);
			}else{
				p = Pair.of("msgId", msgId);
			}
			if(!StringUtils.isEmpty(groupId)){
				p.add("groupId", groupId);
			}
			return p.toArray();
		}
		
		public void setGroupId(String groupId){
			this.groupId = groupId;
		}

		public void setMsgId(String id) {
			msgId = id;
		}
		
		/**
		 * A non-empty publicId also switches the action path to the public voice endpoint.
		 */
		public void setPublicId(String id) {
			publicId = id;
			if(!StringUtils.isEmpty(publicId)){
				setActionPath("ecLite/convers/public/httpGetVoice.action");
			}
		}
		
	}
	
	static Map<Object, Integer> counts = new HashMap<Object, Integer>();
	
	
	public static void deleteFile(String msgId) {
		File f = new File(filePath(msgId));
		if(f.exists()) 
			f.delete();
	}


	/**
	 * On success, the returned file is the one GetFileResponse wrote for msgId.
	 */
	public static File downloadVoice(String publicId,String msgId, String groupId) throws Exception {
		GetVoiceFileRequest g = new GetVoiceFileRequest();
		g.setHttpMethod("GET");
		g.setMsgId(msgId);
		g.setPublicId(publicId);
		g.setGroupId(groupId);
		final Response resp = new GetFileResponse(msgId);
		HttpRemoter.request(g, resp);
		if(resp.isOk()) {
			File f = new File(MessageUtils.filePath(msgId));
			return f;
		} else {
			throw new Exception(resp.getError());
		}
	}
	
}
