/*
 * Runs one POST on a worker thread and saves the server's response body to a file. It opens the
 * connection through ConnectionUtil and sends the optional byte body. It then registers the
 * connection under its session id, caches the headers and reports the status code through the
 * message handler. Last, it resolves the target path and hands the body to
 * ConnectionUtil.writeFile. Failures are reported as error codes through the same handler, and the
 * finally block passes the connection and session id to ConnectionUtil.cancelTransfer on every
 * exit, early returns included.
 */
package com.renvozo.library.net.core;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.util.HashMap;

/**
 * 上传数据到服务器，并将服务器返回的数据存储到文件中
 */
final class PostGetFileRunnable implements Runnable
{
	private Context context;

	private String url;

	private HashMap httpPostProperty;

	private int sessionId = 0;

	private byte[] uploadBytesBuffer = null;

	private String filePath;
	
	private boolean overWrite;

	private MessageHandler messagehandler;

	/**
	 * Stored for the caller; run itself only calls static ConnectionUtil methods.
	 */
	final ConnectionUtil connectionUtil;
	
	PostGetFileRunnable(ConnectionUtil util, Context context, String url, HashMap httpPostProperty,
			int sessionId, MessageHandler messagehandler, byte[] uploadBytesBuffer, String filePath, boolean overWrite)
	{
		this.connectionUtil = util;
		this.context = context;
		this.url = url;
		this.httpPostProperty = httpPostProperty;
		this.sessionId = sessionId;
		this.messagehandler = messagehandler;
		this.uploadBytesBuffer = uploadBytesBuffer;
		this.filePath = filePath;
		this.overWrite = overWrite;
	}

	public final void run()
	{
		HttpURLConnection httpURLConnection = null;
		try
		{
			try
			{
				// Opening failures map to codes: ProtocolException gives -2, IOException -1,
				// OutOfMemoryError -3 (sent as a message of kind -1 carrying the error object),
				// and anything else -100; each one ends the run after it is reported.
				httpURLConnection = ConnectionUtil.getConnectionU(context, url, httpPostProperty, sessionId,
						messagehandler);
			}
			catch (ProtocolException protocolexception)
			{
				ConnectionUtil.sendErrorMessage(sessionId, protocolexception, -2,
						messagehandler);
				return;
			}
			catch (IOException ioexception)
			{
				ConnectionUtil.sendErrorMessage(sessionId, ioexception, -1,
						messagehandler);
				return;
			}
			catch (OutOfMemoryError outofmemoryerror)
			{
				ConnectionUtil.sendObjectMessage(-1, sessionId,
						-3, outofmemoryerror, messagehandler);
				return;
			}
			catch (Exception exception)
			{
				ConnectionUtil.sendErrorMessage(sessionId, exception,
						-100, messagehandler);
				return;
			}
			// A null connection ends the run with no message from this method, though the finally
			// block still runs.
			if (httpURLConnection == null)
				return;
			try
			{
				httpURLConnection.setRequestMethod("POST");
				httpURLConnection.setUseCaches(false);

				// The body is written only when the buffer is non-empty; with a null or
				// zero-length buffer no output stream is opened.
				if (uploadBytesBuffer != null && uploadBytesBuffer.length > 0)
				{
					ByteArrayInputStream baistream = new ByteArrayInputStream(uploadBytesBuffer);
					long totalLength = uploadBytesBuffer.length;
					httpURLConnection.setRequestProperty("CONTENT-LENGTH", String.valueOf(totalLength));
					httpURLConnection.setDoOutput(true);
					ConnectionUtil.postTransferWithOverWrite(httpURLConnection.getOutputStream(), baistream,
							sessionId, totalLength, false, messagehandler);
				}
				// Registered before getResponseCode so the connection can be found by session id
				// while that call blocks.
				ConnectionUtil.getConnMap().put(sessionId, httpURLConnection);
				int serverResponseCode = httpURLConnection.getResponseCode();
				ConnectionUtil.cacheHeaderFields(sessionId, httpURLConnection.getHeaderFields());
				// The status code goes out as a message of kind 1 before any file is opened.
				ConnectionUtil.sendObjectMessage(1, sessionId,
						serverResponseCode, null, messagehandler);
				String writeFilePath = ConnectionUtil.processFilePath(url, this.filePath);
				// 获取文件的输出流及确定读取的位置
				long dowmloadComplete = ConnectionUtil.getReadCount(writeFilePath, overWrite, sessionId, messagehandler);
				// A result of -1 from getReadCount ends the run before the file is created.
				if (dowmloadComplete == -1)
				{
					return;
				}
				RandomAccessFile dwnloadFile = ConnectionUtil.createRandomAccessFile(writeFilePath, sessionId, messagehandler);
				if (dwnloadFile == null)
					return;
				ConnectionUtil.writeFile(writeFilePath, dwnloadFile, httpURLConnection, 0, sessionId, messagehandler);
				return;
			}
			catch (ProtocolException protocolexception)
			{
				ConnectionUtil.sendErrorMessage(sessionId, protocolexception, -2,
						messagehandler);
				return;
			}
			catch (IOException ioexception)
			{
				ConnectionUtil.sendErrorMessage(sessionId, ioexception, -1,
						messagehandler);
				return;
			}
			catch (OutOfMemoryError outofmemoryerror)
			{
				ConnectionUtil.sendObjectMessage(-1, sessionId,
						-3, outofmemoryerror, messagehandler);
				return;
			}
			catch (InterruptedException interruptedexception)
			{
				Log.d("netlibrary","Stop by InterruptedException");
				return;
			}
			catch (Exception exception)
			{
				ConnectionUtil.sendErrorMessage(sessionId, exception,
						-100, messagehandler);
				return;
			}
		}
		finally
		{
			ConnectionUtil.cancelTransfer(httpURLConnection, sessionId);
		}
	}
}
