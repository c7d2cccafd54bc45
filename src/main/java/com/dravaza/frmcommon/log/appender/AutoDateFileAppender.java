/*
 * Appends the current date and .log to the configured file name at the first logged event, then
 * reopens the log4j file appender on that path.
 */
package com.dravaza.frmcommon.log.appender;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.log4j.FileAppender;
import org.apache.log4j.spi.LocationInfo;
import org.apache.log4j.spi.LoggingEvent;

/**
 * 指定filename，按系统日期生成日志文件
 */
public class AutoDateFileAppender extends FileAppender {
	private boolean hasCreateFile = false;// 避免每次log都去判断是否已经存在此日志文件
	
	public void generateLogFile(LocationInfo info) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'.log'");
		String date = sdf.format(Calendar.getInstance().getTime());
		String fileName = getFile() + date;
		// activateOptions reopens the output on the new name, so a base of logs/app becomes
		// logs/app followed by year-month-day.log.
		setFile(fileName);
		activateOptions();
		hasCreateFile = true;
	}
	
	@Override
	protected void subAppend(LoggingEvent event) {
		if (!hasCreateFile) {
			generateLogFile(event.getLocationInformation());
		}
		super.subAppend(event);
	}
	
}
