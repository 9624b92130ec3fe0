/*
 * Provides debug-log entry points whose bodies are empty, so every call does nothing.
 */
package jp.calnenor.pm2.spapp.util;

// ログ出力の無効化
public class LogUtil {
	public static void d(String tag, String message){
	}
	public static void logd(String message){
	}
	public static void d(String tag, String message, Throwable throwable){
	}
	public static void d(String message){
	}
}
