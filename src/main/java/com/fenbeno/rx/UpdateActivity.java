/*
 * On launch, passes the intent's data URI as a string (null when absent) and the activity itself
 * to UpdateDownload.
 */
package com.fenbeno.rx;

import android.app.Activity;
import android.os.Bundle;

import com.fenbeno.rx.tool.UpdateDownload;

//启动页：下载intent数据中的更新地址
public class UpdateActivity extends Activity 
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new UpdateDownload().doDownload(getIntent().getDataString(), this);
	}
}
