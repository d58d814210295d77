/*
 * Callback with a single method that receives upload progress as a double.
 */
package com.brivivan.miao.net;

public interface OnUploadListener {
	
	public void onUpload(double progress);

}
