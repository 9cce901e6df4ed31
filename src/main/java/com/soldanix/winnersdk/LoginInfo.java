/*
 * Pairs a login name with a flag marking it as the default login.
 */
package com.soldanix.winnersdk;

public class LoginInfo {
	public String strLogin;
	public boolean bDefaultLogin;

	public LoginInfo(String strLogin, boolean bDefaultLogin){
		this.strLogin = strLogin;
		this.bDefaultLogin = bDefaultLogin;
	}
}
