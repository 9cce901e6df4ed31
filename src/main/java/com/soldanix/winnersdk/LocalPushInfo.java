/*
 * Holds the title and message of one local notification.
 */
package com.soldanix.winnersdk;

public class LocalPushInfo {
	public String strTitle;
	public String strMessage;

	public LocalPushInfo(String strTitle, String strMessage){
		this.strTitle = strTitle;
		this.strMessage = strMessage;
	}
}
