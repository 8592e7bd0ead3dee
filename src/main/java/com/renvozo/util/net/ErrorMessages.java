/*
 * User-facing Chinese error texts for request, network, file and storage failures, kept as public
 * static non-final strings that callers may reassign at runtime.
 */
package com.renvozo.util.net;

public class ErrorMessages {
    public static String errorRequestFailed = "请求失败";
    public static String errorProtocol = "请求失败,协议异常";
    public static String errorCheckNetwork = "请检测网络";
    public static String errorNoResponse = "服务器无响应";
    public static String errorInterrupted = "网络中断";
    public static String errorNotFound = "找不到文件";
    public static String errorStorageUnavailable = "无法下载文件，请确认存储卡可用";
    public static String errorInvalidIndex = "传入的索引非法";
    public static String errorUnknown = "未知错误";

}
