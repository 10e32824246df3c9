/*
 * Appends one line per call to userlog.txt under the files directory, and a null Context falls
 * back to App.
 */
package com.fenbeno.rx.tool;

import android.content.Context;

import com.fenbeno.rx.App;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Tools 
{
	private static final String TAG = "Tools";
	
	//将一条用户日志追加到files目录下的userlog.txt，context为null时使用App
	public static void saveUserLog(String log, Context context) {
		if(context == null)
			context = App.getInstance();
		
		try(FileWriter fw = new FileWriter(new File(context.getFilesDir(), "userlog.txt"), true)) {
			fw.write(log + "\n");
		} catch(IOException e) {
			// The IOException is logged and swallowed, so callers never see a failed write.
			WhtLog.e(TAG, "saveUserLog error" + e.getMessage());
		}
	}
}
