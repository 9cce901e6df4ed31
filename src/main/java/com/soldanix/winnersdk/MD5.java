/*
 * Hashes a string with the platform's MessageDigest MD5 and returns the digest as hex text.
 */
package com.soldanix.winnersdk;

import java.security.MessageDigest;

public class MD5 {
	/**
	 * lower-case hex MD5 of the string's UTF-8 bytes
	 */
	public static String CMD5(String strInput){
		// Each of the 16 digest bytes becomes two hex digits, 32 characters in all: byte -1 masks
		// to 255 and prints "ff", byte 5 prints "05". A null input throws inside the try and gives
		// "".
		try{
			byte[] digest = MessageDigest.getInstance("MD5").digest(strInput.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for(byte b : digest){
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		}catch(Exception e){
			e.printStackTrace();
			return "";
		}
	}
}
