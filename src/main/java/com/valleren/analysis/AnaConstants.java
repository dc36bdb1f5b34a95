/*
 * Holds the analysis module's settings as static fields: preference and folder names, upload
 * endpoints, local file names, HTTP parameter names and numeric codes for the four data kinds.
 * Most fields are public and non-final, so any class can change them at run time. The endpoint
 * URLs are final and built from preUrl once, when the class loads.
 */
package com.valleren.analysis;

public class AnaConstants {
	/**
	 * Public and mutable, so any caller can switch debug behaviour at run time.
	 */
	public static boolean DebugMode 							= true;
	public static String LX_ANALYSIS_SETTING 					= "lx_analysis_setting";
	public static String FOLDER_NAME 							= "lxanalysis";
	public static String DEFAULT_UPLOAD_INTERVAL				= "lx_defaltuploadinterval";
	public static String SETTING_SEND_STRATEGY					= "settting_send_strategy";
	public static String SETTING_USERINFO_SENDED				= "setting_userinfo_sended";
	/**
	 * 30 * 1000 gives 30000 milliseconds.
	 */
	public static long kContinueSessionMillis					= 30 * 1000;// 连续间隔大于30s认为是两次不同的session
	/**
	 * The final URLs below are built from this value at class load, so changing preUrl later does
	 * not change them.
	 */
	public static String preUrl 								= "http://www.statshost.example/api/";
	
	public static final String onlineConfigUrl 					= "";
	public static final String updataUrl 						= "";
	/**
	 * A plain Object with no state, usable only as a monitor for synchronized blocks.
	 */
	public static final Object saveOnlineConfigMutex 			= new Object();
	public static String LX_APPKEY								= "api_key";
	public static final String LX_CHENNAL 						= "chennal";
	public static final String LX_CLIENT_NAME 					= "client_name";
	public static final String eventUrl 						= preUrl+"mobilestatistics/uploadEvent.jsp";
	public static final String errorUrl 						= preUrl+"mobilestatistics/uploadErrorLog.jsp";
	public static final String clientDataUrl 					= preUrl+"mobilestatistics/uploadUserInfo.jsp";
	/**
	 * Same path as eventUrl, so activity and event data go to one endpoint.
	 */
	public static final String activityUrl 						= preUrl+"mobilestatistics/uploadEvent.jsp";
	public static final String positionUrl 						= preUrl+"mobilestatistics/uploadPosition.jsp";
	public static String FILE_NAME_ERROR						= "error.tx";
	public static String FILE_NAME_EVENT						= "event.tx";
	public static String FILE_NAME_USERINFO						= "userinfo.tx";
	public static String FILE_NAME_POSITION						= "position.tx";
	public static String ACTION_SEND_TIME_REPORT				= "com.valleren.action.send.time.report";
	public static String HTTP_PARAM_DATA						= "data";
	public static String HTTP_PARAM_APPKEY						= "appKey";
	public static String HTTP_PARAM_MOBILEID					= "mobileId";
	/**
	 * The four codes 1 to 4 are distinct, so one int can tell the data kinds apart.
	 */
	public static int DATA_ERROR								= 1;
	public static int DATA_EVENT								= 2;
	public static int DATA_POSITION								= 3;
	public static int DATA_USERINFO								= 4;
}
