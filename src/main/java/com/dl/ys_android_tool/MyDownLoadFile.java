package com.dl.ys_android_tool;

/**
 * Receives the downloaded file's whole content as one byte array.
 */
public interface MyDownLoadFile {
	/**
	 * 文件下载后回调
	 * @param b
	 */
	public void fileHavdDown(byte[] b);
}
