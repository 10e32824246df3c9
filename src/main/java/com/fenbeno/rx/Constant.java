/*
 * Holds a single app-wide version string constant.
 */
package com.fenbeno.rx;

public class Constant 
{
	//应用版本号，与AndroidManifest.xml的versionName一致
	public static final String version = "1.0";
}
