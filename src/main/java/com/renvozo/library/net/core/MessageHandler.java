package com.renvozo.library.net.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 把 ConnectionUtil 发出的消息分发给各个监听器。arg1 为 session id，arg2 为状态码或进度。
 * what: 0 建立连接, 1 HTTP 状态, 2 进度, 3 完成, 4 速度(obj 为 Long[2]), 5 重定向(obj 为地址),
 * -1 出错(obj 为异常，可能为 null 或 OutOfMemoryError), -2 取消
 */
public class MessageHandler extends Handler
{
	public interface OnBuildConnectListener
	{
		void onBuildConnect(int sessionId, int connectStatus);
	}

	public interface OnHTTPStatusListener
	{
		void onHTTPStatus(int sessionId, int httpStatus);
	}

	public interface OnReDirectListener
	{
		void onReDirectListener(int sessionId, String redirectUrl);
	}

	public interface OnProcessCompleteListener
	{
		void onProcessComplete(int sessionId, int process);
	}

	public interface OnProcessErrorListener
	{
		void onProcessError(int sessionId, int errorCode, Exception e);
	}

	public interface OnProcessUpdateListener
	{
		void onProcessUpdate(int sessionId, int progress);
	}

	public interface OnProcessCancelListener
	{
		void onProcessCancel(int sessionId);
	}

	public interface OnSpeedListener
	{
		void onSpeedListener(int sessionId, long first, long second);
	}

	OnBuildConnectListener onBuildConnectListener;
	OnHTTPStatusListener onHTTPStatusListener;
	OnReDirectListener onReDirectListener;
	OnProcessCompleteListener onProcessCompleteListener;
	OnProcessErrorListener onProcessErrorListener;
	OnProcessUpdateListener onProcessUpdateListener;
	OnProcessCancelListener onProcessCancelListener;
	OnSpeedListener onSpeedListener;

	public MessageHandler(Looper looper)
	{
		super(looper);
	}

	public void setOnBuildConnectListener(OnBuildConnectListener l)
	{
		onBuildConnectListener = l;
	}

	public void setOnHTTPStatusListener(OnHTTPStatusListener l)
	{
		onHTTPStatusListener = l;
	}

	public void setOnReDirectListener(OnReDirectListener l)
	{
		onReDirectListener = l;
	}

	public void setOnProcessCompleteListener(OnProcessCompleteListener l)
	{
		onProcessCompleteListener = l;
	}

	public void setOnProcessErrorListener(OnProcessErrorListener l)
	{
		onProcessErrorListener = l;
	}

	public void setOnProcessUpdateListener(OnProcessUpdateListener l)
	{
		onProcessUpdateListener = l;
	}

	public void setOnProcessCancelListener(OnProcessCancelListener l)
	{
		onProcessCancelListener = l;
	}

	public void setOnSpeedListener(OnSpeedListener l)
	{
		onSpeedListener = l;
	}

	@Override
	public void handleMessage(Message msg)
	{
		int id = msg.arg1;
		int code = msg.arg2;
		switch (msg.what)
		{
		case 0:
			if (onBuildConnectListener != null)
				onBuildConnectListener.onBuildConnect(id, code);
			break;
		case 1:
			if (onHTTPStatusListener != null)
				onHTTPStatusListener.onHTTPStatus(id, code);
			break;
		case 2:
			if (onProcessUpdateListener != null)
				onProcessUpdateListener.onProcessUpdate(id, code);
			break;
		case 3:
			if (onProcessCompleteListener != null)
				onProcessCompleteListener.onProcessComplete(id, code);
			break;
		case 4:
			if (onSpeedListener != null)
			{
				Long[] values = (Long[]) msg.obj;
				onSpeedListener.onSpeedListener(id, values[0], values[1]);
			}
			break;
		case 5:
			if (onReDirectListener != null)
				onReDirectListener.onReDirectListener(id, (String) msg.obj);
			break;
		case -1:
			if (onProcessErrorListener != null)
				onProcessErrorListener.onProcessError(id, code,
						msg.obj instanceof Exception ? (Exception) msg.obj : null);
			break;
		case -2:
			if (onProcessCancelListener != null)
				onProcessCancelListener.onProcessCancel(id);
			break;
		}
	}
}
