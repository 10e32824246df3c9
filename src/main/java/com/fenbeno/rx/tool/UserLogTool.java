/*
 * Builds the text entries that the app passes to Tools.saveUserLog. Most builders put "Pwx_V" and
 * Constant.version first, then parts joined by underscores with single-letter prefixes (T, C, S,
 * R, A), and choose the A part from a boolean. Each save method calls its builder, logs the text
 * through WhtLog and hands it to Tools.saveUserLog with a null second argument. buildUserLog is a
 * general form that leaves out empty optional parts.
 */
package com.fenbeno.rx.tool;

import com.fenbeno.rx.Constant;

public class UserLogTool 
{
	private static final String TAG = "UserLogTool";
	
	/**
	 * T:Ttime
	 * C:Cdl
	 */
	public static String buildLoginTime(boolean isSuccess, long time)
	{
		// For example, buildLoginTime(true, 350) gives "Pwx_V<version>_Ttime_Cdl_Asuccess$350",
		// with the time after "$".
		String log = "Pwx_V" + Constant.version
				+ "_Ttime"
				+ "_Cdl";
		if(isSuccess == true)
		{
			log += "_Asuccess" + "$" + time;
		}else
		{
			log += "_Afail" + "$" + time;
		}
		
		return log;
	}
	
	/**
	 * T:Ttime
	 * C:Csdkcsh
	 */
	public static String buildSDKInitialTime(boolean isSuccess, long time)
	{
		// Same shape as buildLoginTime, with "_Csdkcsh" in place of "_Cdl".
		String log = "Pwx_V" + Constant.version
				+ "_Ttime"
				+ "_Csdkcsh";
		if(isSuccess == true)
		{
			log += "_Asuccess" + "$" + time;
		}else
		{
			log += "_Afail" + "$" + time;
		}
		
		return log;
	}
	
	/**
	 * s and r are appended as given, so a null argument becomes the text "null"; only the tail,
	 * _Aok or _Acancel, depends on the flag.
	 */
	public static String buildQZUP(boolean isQZ, String s, String r)
	{
		if(isQZ == true)
		{
			return "Pwx_V" + Constant.version
					+ "_Tqzsj"
					+ "_Cdl"
					+ "_S" + s
					+ "_R" + r
					+ "_Aok";
		}
		else
		{
			return "Pwx_V" + Constant.version
					+ "_Tqzsj"
					+ "_Cdl"
					+ "_S" + s
					+ "_R" + r
					+ "_Acancel";
		}
	}
	
	/**
	 * 在登陆页面保存强制升级的数据
	 */
	public static void saveLogQZCancelinLog(boolean isQZ, String s, String r)
	{
		// Uses buildQZUP, so the entry ends in _Aok or _Acancel.
		String saveQZData = buildQZUP(isQZ, s ,r);
		WhtLog.e("zxc", "保存取消强制升级数据：" + saveQZData);
		Tools.saveUserLog(saveQZData, null);
	}
	
	/**
	 * 在登陆时候保存提示升级的数据。
	 * isOK:版本过低点击左右按钮时的判断
	 * s：SubChannelID
	 * r：Ret
	 */
	public static String buildTSUP(boolean isOK, String s, String r)
	{
		// Same layout as buildQZUP, but with the type "_Ttssj".
		if(isOK == true)
		{
			return "Pwx_V" + Constant.version
					+ "_Ttssj"
					+ "_Cdl"
					+ "_S" + s
					+ "_R" + r
					+ "_Aok";
		}
		else
		{
			return "Pwx_V" + Constant.version
					+ "_Ttssj"
					+ "_Cdl"
					+ "_S" + s
					+ "_R" + r
					+ "_Acancel";
		}
	}
	
	/**
	 * 在登陆的时候保存提示升级的数据
	 */
	public static void saveTSUPonDl(boolean isOK, String s, String r)
	{
		String saveTSData = buildTSUP(isOK, s, r);
		WhtLog.e("zxc", "在登陆的时候保存提示升级的数据：" + saveTSData);
		Tools.saveUserLog(saveTSData, null);
	}
	
	public static void saveLogQZUPinLog(boolean isQZ, String s, String r)
	{
		// Unlike saveLogQZCancelinLog, this uses buildQZUpSorF, whose entries always end in
		// _Adone.
		String saveQZData = buildQZUpSorF(isQZ, s ,r);
		WhtLog.e("zxc", "保存强制升级成功还是提示升级数据：" + saveQZData);
		Tools.saveUserLog(saveQZData, null);
	}
	
	public static String buildQZUpSorF(boolean isQZ, String s, String r)
	{
		// The flag picks the T and C parts: true gives "_Tqzsj_Cdl" and false gives "_Ttssj_Cjs";
		// the action is "_Adone" either way.
		if(isQZ == true)
		{
			return "Pwx_V" + Constant.version
					+ "_Tqzsj"
					+ "_Cdl"
					+ "_S" + s
					+ "_R" + r
					+ "_Adone";
		}
		else
		{
			return "Pwx_V" + Constant.version
					+ "_Ttssj"
					+ "_Cjs"
					+ "_S" + s
					+ "_R" + r
					+ "_Adone";
		}
	}
	
	public static void saveLogJSUpSorFinLog(boolean isJS, String s, String r)
	{
		String saveJSData = buildJSUpSorF(isJS, s ,r);
		WhtLog.e("zxc", "保存检索升级数据：" + saveJSData);
		Tools.saveUserLog(saveJSData, null);
	}
	
	public static String buildJSUpSorF(boolean isJS, String s, String r)
	{
		// Always "_Ttssj_Cjs"; the flag only picks _Aok or _Acancel.
		if(isJS == true)
		{
			return "Pwx_V" + Constant.version
					+ "_Ttssj"
					+ "_Cjs"
					+ "_S" + s
					+ "_R" + r
					+ "_Aok";
		}
		else
		{
			return "Pwx_V" + Constant.version
					+ "_Ttssj"
					+ "_Cjs"
					+ "_S" + s
					+ "_R" + r
					+ "_Acancel";
		}
	}
	
	public static String buildVipOutShow(boolean isVipIn, String c, String s, String r)
	{
		// The flag only picks the "$in" or "$out" suffix after "_Ashow".
		if(isVipIn == true)
		{
			return "Pwx_V" + Constant.version
					+ "_Tdxsdk" 
					+ "_C" + c
					+ "_S" + s
					+ "_R" + r
					+ "_Ashow" +"$in";
		}
		else
		{
			return "Pwx_V" + Constant.version
					+ "_Tdxsdk" 
					+ "_C" + c
					+ "_S" + s
					+ "_R" + r
					+ "_Ashow" +"$out";
		}
	}
	
	public static void saveVipOutShowInLog(boolean isVipIn, String c, String s, String r)
	{
		String saveCostVipShowData = buildVipOutShow(isVipIn, c, s ,r);
		WhtLog.e("zxc", "保存show计费框是在房间内还是外数据：" + saveCostVipShowData);
		Tools.saveUserLog(saveCostVipShowData, null);
	}
	
	public static String buildVipOut(boolean isOK, String c, String s, String r)
	{
		// Always ends in "$out"; the flag picks ok or cancel.
		if(isOK == true)
		{
			return "Pwx_V" + Constant.version
					+ "_Tdxsdk" 
					+ "_C" + c
					+ "_S" + s
					+ "_R" + r
					+ "_Aok" + "$out";
		}
		else
		{
			return "Pwx_V" + Constant.version
					+ "_Tdxsdk" 
					+ "_C" + c
					+ "_S" + s
					+ "_R" + r
					+ "_Acancel" + "$out";
		}
	}
	
	public static void saveVipOutInLog(boolean isOK, String c, String s, String r)
	{
		String saveCostVipData = buildVipOut(isOK, c, s ,r);
		WhtLog.e("zxc", "保存点击VIP房间弹出计费框数据：" + saveCostVipData);
		Tools.saveUserLog(saveCostVipData, null);
	}
	
	public static String buildVipIn(boolean isOK, String c, String s, String r)
	{
		// Mirror of buildVipOut, always ending in "$in".
		if(isOK == true)
		{
			return "Pwx_V" + Constant.version
					+ "_Tdxsdk" 
					+ "_C" + c
					+ "_S" + s
					+ "_R" + r
					+ "_Aok" + "$in";
		}
		else
		{
			return "Pwx_V" + Constant.version
					+ "_Tdxsdk" 
					+ "_C" + c
					+ "_S" + s
					+ "_R" + r
					+ "_Acancel" + "$in";
		}
	}
	
	public static void saveVipInInLog(boolean isOK, String c, String s, String r)
	{
		String saveCostVipData = buildVipIn(isOK, c, s ,r);
		WhtLog.e("zxc", "保存点击房间内成为VIP弹出计费框数据：" + saveCostVipData);
		Tools.saveUserLog(saveCostVipData, null);
	}
	
	public static String buildPlayerLoadingTime(boolean isSuccess, long time, int streamType)
	{
		// Unlike the other builders it has no "Pwx_V" version prefix; stream type 2 with success
		// and 800 gives "Ttime_Cloadss_S2_Asuccess$800".
		String log = "Ttime_Cloadss_S" + streamType;
		if(isSuccess == true)
		{
			log += "_Asuccess" + "$" + time;
		}else
		{
			log += "_Afail" + "$" + time;
		}
		
		return log;
	}

	private static String buildPlayerFeeTipConfirm(int feeType, String channelID, String subChannelID, String progID, String progSetID, boolean ok, int time)
	{
		String type;
		// Fee type 1 maps to "xby", 2 to "ac", and any other value to "by".
		switch(feeType)
		{
		case 1:
			type = "xby";
			break;
		case 2:
			type = "ac";
			break;
		default:
			type = "by";
			break;
		}
		
		String act;
		if(ok == true)
		{
			act = "ok" + time;
		}else
		{
			act = "cancel" + time;
		}
		
		// The channel is prefixed with "bfq@", and the action is "ok" or "cancel" followed
		// directly by the time, such as "ok15".
		return buildUserLog(type, "bfq@" + channelID, subChannelID, progID, progSetID, act);
	}

	public static String buildUserLog(String uType, String uChannel, String uSubChannel, String uProg, String uProgSetId, String uAct)
	{
		// The T and A parts are always written; C, S, P and Z are left out when null or empty.
		StringBuffer sb = new StringBuffer();
		
		sb.append("T" + uType);
		if(uChannel != null && uChannel.length() > 0)
		{
			sb.append("_C" + uChannel);
		}
		if(uSubChannel != null && uSubChannel.length() > 0)
		{
			sb.append("_S" + uSubChannel);
		}
		if(uProg != null && uProg.length() > 0)
		{
			sb.append("_P" + uProg);
		}
		if(uProgSetId != null && uProgSetId.length() > 0)
		{
			sb.append("_Z" + uProgSetId);
		}
		
		// For example, ("by", "c1", null, "", "z9", "ok") gives "Tby_Cc1_Zz9_Aok".
		sb.append("_A" + uAct);

		String ret = sb.toString();
		WhtLog.d(TAG, "buildUserLog:userLog = " + ret);
		return ret;
	}
}
