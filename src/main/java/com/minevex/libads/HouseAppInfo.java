/*
 * A plain holder of one promoted app; fields parsed from a config may be null.
 */
package com.minevex.libads;

/** One of the maker's apps that the house ads promote. */
public class HouseAppInfo {
	public String pkgName;
	public String name;
	public String iconUrl;

	public HouseAppInfo(String pkgName, String name, String iconUrl) {
		this.pkgName = pkgName;
		this.name = name;
		this.iconUrl = iconUrl;
	}
}
