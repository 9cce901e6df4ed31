/*
 * Holds nine strings describing one banner in public fields, stored as given by the constructor
 * with no checks, so any of them may be null.
 */
package com.soldanix.winnersdk;

public class BannerInfo {
	public String strBannerId, strGameId, strActionType, strCheckPackage, strPackageName, strPackageUrl, strImageUrl, strPosition, strAnim;

	public BannerInfo(String strBannerId, String strGameId, String strActionType, String strCheckPackage, String strPackageName,
			String strPackageUrl, String strImageUrl, String strPosition, String strAnim){
		this.strBannerId = strBannerId;
		this.strGameId = strGameId;
		this.strActionType = strActionType;
		this.strCheckPackage = strCheckPackage;
		this.strPackageName = strPackageName;
		this.strPackageUrl = strPackageUrl;
		this.strImageUrl = strImageUrl;
		this.strPosition = strPosition;
		this.strAnim = strAnim;
	}
}
