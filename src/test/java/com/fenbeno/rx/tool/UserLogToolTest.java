/*
 * Checks that UserLogTool appends records to App's userlog.txt and formats timing and generic
 * records.
 */
package com.fenbeno.rx.tool;

import static org.junit.Assert.assertEquals;

import com.fenbeno.rx.App;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserLogToolTest 
{
	@Test
	public void saveCallsAppendRecordsToUserLog() throws Exception {
		UserLogTool.saveTSUPonDl(true, "12", "0");
		UserLogTool.saveVipInInLog(false, "3", "12", "1");
		
		File log = new File(App.getInstance().getFilesDir(), "userlog.txt");
		// Both calls append in order, and the expected lines carry V1.0, matching
		// Constant.version.
		assertEquals(Arrays.asList("Pwx_V1.0_Ttssj_Cdl_S12_R0_Aok", "Pwx_V1.0_Tdxsdk_C3_S12_R1_Acancel$in"),
				Files.readAllLines(log.toPath()));
	}
	
	@Test
	public void timingRecordsTellSuccessFromFail() {
		assertEquals("Pwx_V1.0_Ttime_Cdl_Asuccess$120", UserLogTool.buildLoginTime(true, 120));
		assertEquals("Pwx_V1.0_Ttime_Csdkcsh_Afail$80", UserLogTool.buildSDKInitialTime(false, 80));
		// Unlike the other two, the player-loading record is expected without the leading
		// Pwx_V1.0_ prefix.
		assertEquals("Ttime_Cloadss_S2_Afail$300", UserLogTool.buildPlayerLoadingTime(false, 300, 2));
	}
	
	@Test
	public void buildUserLogLeavesOutEmptyParts() {
		// The empty third and null fifth arguments are dropped, leaving no doubled separators.
		assertEquals("Tby_Cbfq@5_P77_Aok", UserLogTool.buildUserLog("by", "bfq@5", "", "77", null, "ok"));
	}
}
