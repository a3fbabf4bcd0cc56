package org.test.flashtest.viewer.text.util;

import java.lang.Thread.UncaughtExceptionHandler;

/**
 * uncaught exception 발생시 현재 exception 정보를 <br>
 * 출력한 후 기존 handler에 넘긴다.<br>
 */
public final class CrashHandler implements  UncaughtExceptionHandler {

	private static TagLogger LOG = new TagLogger("ExceptionHandler");
	private static UncaughtExceptionHandler defaultHandler;
	
	/**
	 * Installing twice does nothing. The handler found here is kept, so crashes still reach it
	 * after the stack trace is printed.
	 */
	public static void installHandler() {
		//기존 설정된 handler를 얻는다
		UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		//CrashHandler가 설정되어 있는지 여부를 확인한 후
		//핸들러를 등록한다
		if(!(previous instanceof CrashHandler)){
			defaultHandler = previous;
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
			LOG.log("setDefaultUncaughtExceptionHandler");
		}
	}
	
	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		ex.printStackTrace();
		// Hands the crash on to the handler that was the default before install.
		defaultHandler.uncaughtException(thread, ex);
	}
	
}
