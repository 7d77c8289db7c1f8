/*
 * Reports whether the current clock time is after a fixed expiry date kept in a static field.
 */
package com.garrino.trial;

import java.util.Date;

/**
 * 控制授权到期日期
 */
public class ExpiryCheck {

	private static Date expiryDate = new Date(115, 4, 16);

	public static boolean isExpired() {
		Date now = new Date();
		return now.after(expiryDate);
	}	
}
