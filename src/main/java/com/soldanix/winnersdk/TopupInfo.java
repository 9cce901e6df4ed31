/*
 * Plain holder for one top-up entry: an image string, a name and a checked flag, all public and
 * mutable.
 */
package com.soldanix.winnersdk;

public class TopupInfo {
	public String strTopupImage;
	public String strTopupName;
	public boolean bCheck;

	public TopupInfo(String strTopupImage, String strTopupName, boolean bCheck){
		this.strTopupImage = strTopupImage;
		this.strTopupName = strTopupName;
		this.bCheck = bCheck;
	}
}
