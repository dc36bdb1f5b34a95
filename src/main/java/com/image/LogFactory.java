/*
 * Keeps one shared CommonLog and hands it out from both overloads, so a tag set by any call
 * applies to every holder.
 */
package com.image;

/**
 * @see 日志工厂，实现简单的日志管理.<br>
 */
public class LogFactory {
	private static final String TAG = "CommonLog";
	private static CommonLog log;
	
	/**
	 * 可以获取到CommonLog,CommonLog实现一些常用方法子
	 */
	public static CommonLog createLog(){
		if(log==null)
			log = new CommonLog();
			// Not guarded by the if, so every call resets the tag to TAG.
			log.setTag(TAG);
		return log;
	}
	
	/**
	 * 可以获取到CommonLog,CommonLog实现一些常用子方法
	 */
	public static CommonLog createLog(String tag){
		if(log==null)
			log = new CommonLog();
		// A null or empty tag falls back to TAG.
		if(tag!=null&&tag.length()>=1)
			log.setTag(tag);
		else
			log.setTag(TAG);
		return log;
	}
}
