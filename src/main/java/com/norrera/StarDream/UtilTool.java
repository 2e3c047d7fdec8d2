/*
 * Builds an 18-character string of the local time as yyyyMMddHHmmss plus four random digits, each
 * a value 0–9 plus 48, so 7 becomes '7'.
 */
package com.norrera.StarDream;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class UtilTool {
	public static String getRandomUUID() {
		Date dateNow = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String dateNowStr = dateFormat.format(dateNow);

		StringBuffer sb = new StringBuffer(dateNowStr);
		Random rd = new Random();
		String n = "";
		do {
			int rdGet = Math.abs(rd.nextInt()) % 10 + 48;
			n += (char) rdGet;
		} while (n.length() < 4);
		sb.append(n);
		return sb.toString();

	}
}
