/*
 * Wraps a Thrift ApiUpload. Code inside the SDK package reads the whole object back through
 * getApiUpload, while applications see only the upload URL.
 */
package com.melvinor.sdk;

import com.melvinor.api.remoting.thrift.model.ApiUpload;

/**
 * Handle of an upload: the URL to POST the file to, and the upload id that confirmUpload sends.
 * 
 */
public class O2UploadHandle {

	private ApiUpload apiUpload;

	O2UploadHandle(ApiUpload apiUpload) {
		this.apiUpload = apiUpload;
	}

	ApiUpload getApiUpload() {
		return apiUpload;
	}

	/**
	 * To get the URL that takes the file's multipart POST.
	 * 
	 * @return Upload URL.
	 */
	public String getUploadURL() {
		return apiUpload.getUploadURL();
	}
}
