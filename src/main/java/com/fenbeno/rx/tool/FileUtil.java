/*
 * Returns the absolute path of the primary external storage directory.
 */
package com.fenbeno.rx.tool;

import android.os.Environment;

public class FileUtil 
{
	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
