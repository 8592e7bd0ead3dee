package com.renvozo.util.log;

/**
 * 日志级别，从低到高。Logger 只输出不低于当前级别的日志。
 */
public enum LogLevel {
	VERBOSE, DEBUG, INFO, WARNING, ERROR
}
