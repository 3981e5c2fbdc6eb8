/*
 * Upgrade-check reply; MoreActivity parses version as a float and size as an int, then downloads
 * url.
 */
package com.dl.rice.bean;

public class UpgradeBean extends RootBean{
	private String message;
	private String size;
	private String url;
	private String version;
	public String getMessage() {
		return message;
	}
	public String getSize() {
		return size;
	}
	public String getUrl() {
		return url;
	}
	public String getVersion() {
		return version;
	}
}
