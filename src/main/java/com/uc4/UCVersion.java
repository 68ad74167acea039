/*
 * Compile-time constants describing the product build: separate major, minor and patch numbers,
 * build and change numbers, and the full VERSION string that CDialogAbout splits for display.
 */
package com.uc4;

public class UCVersion {

	public static final String COMPANY_NAME = "Example Vendor Corp";
	public static final String PRODUCT_NAME = "Automation Engine";
	public static final int MAJOR = 24;
	public static final int MINOR = 4;
	public static final int PATCH = 1;
	public static final long BUILD_NR = 1750080835938L;
	public static final long CHANGE = 1750080835L;
	public static final String RELEASE_ID = "+build.1750080835938";
	public static final String VERSION = "24.4.1+build.1750080835938";
	public static final String BUILD_DATE = "2025-06-16";
	public static final String BUILD_TIME = "13:33:55";
}
