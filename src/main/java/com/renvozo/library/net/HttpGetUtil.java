/*
 * Runs HTTP GET requests either asynchronously or blockingly, and returns raw bytes, decoded text,
 * JSON, an XML Document, an InputStream, or a file written to disk. Two cores do the transfer:
 * asyncGetByteArrays for in-memory bodies and the private asyncDownloadFile for files. Each core
 * builds a MessageHandler on myLooper, maps its events onto an HttpHandlerCallBack, copies sleep
 * time and timeouts onto the NetHttpTransfer instance, then starts the request. The other async
 * methods wrap the caller's callback in an adapter that converts the buffer before forwarding it.
 * The sync methods wrap once more: they record the outcome in a ResultMessage that starts at -90,
 * pass it to handlerThreadJoin, then return what their adapter collected.
 */
package com.renvozo.library.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.renvozo.library.net.core.BufferData;
import com.renvozo.library.net.core.MessageHandler;
import com.renvozo.library.net.core.MessageHandler.OnBuildConnectListener;
import com.renvozo.library.net.core.MessageHandler.OnHTTPStatusListener;
import com.renvozo.library.net.core.MessageHandler.OnProcessCancelListener;
import com.renvozo.library.net.core.MessageHandler.OnProcessCompleteListener;
import com.renvozo.library.net.core.MessageHandler.OnProcessErrorListener;
import com.renvozo.library.net.core.MessageHandler.OnProcessUpdateListener;
import com.renvozo.library.net.core.MessageHandler.OnReDirectListener;
import com.renvozo.library.net.core.MessageHandler.OnSpeedListener;
import com.renvozo.library.net.core.NetHttpTransfer;
import com.renvozo.library.net.core.ResultMessage;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

import org.json.JSONObject;
import org.w3c.dom.Document;

public final class HttpGetUtil extends HttpUtil {
	/**
	 * The class is final and the constructor is protected, so only code in this package can create
	 * instances.
	 */
	protected HttpGetUtil() {
	}

	/**
	 * Downloads through the private core with overWrite false. Like the core, it throws
	 * NullPointerException for a null or empty URL.
	 */
	public void asyncDownloadFile(final Context context, final String url,
			final String filePath,
			final HttpUtil.HttpHandlerCallBack callback) {
		this.asyncDownloadFile(context, url, filePath, false, callback);
	}

	/**
	 * Same download, but with overWrite true, so the core may replace an existing file at
	 * filePath.
	 */
	public void asyncDownloadFileOverWrite(final Context context,
			final String url, final String filePath,
			final HttpUtil.HttpHandlerCallBack callback) {
		this.asyncDownloadFile(context, url, filePath, true, callback);
	}

	/**
	 * Core in-memory GET: the body is gathered into one BufferData, which goes to
	 * NetHttpTransfer.netGetData and later reaches callback.onFinish as the same object. Every
	 * listener below is registered on a handler built from myLooper, and the callback methods are
	 * invoked from those listeners.
	 */
	public void asyncGetByteArrays(final Context context, final String url,
			final HttpUtil.HttpHandlerCallBack callback) {
		// A null or empty URL throws NullPointerException right away rather than going to an error
		// callback, so the caller sees it on its own thread.
		if (TextUtils.isEmpty(url)) {
			throw new NullPointerException("URL is null");
		}

		Log.i("", "url: " + url);
		// data and urlBuilder are captured by the listeners below and outlive this call; each
		// request gets fresh instances.
		final BufferData data = new BufferData();
		final StringBuilder urlBuilder = new StringBuilder();

		final MessageHandler handler = new MessageHandler(this.myLooper());
		handler.setOnBuildConnectListener(new OnBuildConnectListener() {

			@Override
			public void onBuildConnect(final int sessionId,
					final int connectStatus) {
				// Connect status 0 means connected. Any other value is forwarded as the error code
				// of onProcessError, with no exception.
				if (connectStatus == 0) {
					if (callback != null) {
						callback.onConnected(sessionId);
					}
				} else {
					Log.d("", "sessionId = " + sessionId + ", connectStatus = "
							+ connectStatus);
					if (callback != null) {
						callback.onProcessError(sessionId, connectStatus, null);
					}
				}
			}

		});
		handler.setOnHTTPStatusListener(new OnHTTPStatusListener() {

			@Override
			public void onHTTPStatus(final int sessionId,
					final int httpStatus) {
				// Example: 200 goes to onPrepare. 404 and 503 give 404/100 = 4 and 503/100 = 5, so
				// each reports onProcessError with code -9. 302 gives 3 and is only logged. With a
				// null callback, a 2xx status also falls through to the log branch.
				if (httpStatus >= 200 && httpStatus < 300 && callback != null) {
					callback.onPrepare(sessionId);
				} else if (httpStatus / 100 == 4 || httpStatus / 100 == 5) {
					if (callback != null) {
						callback.onProcessError(sessionId, -9, null);
					}
				} else {
					Log.d("", "sessionId = " + sessionId + ", httpStatus = "
							+ httpStatus);
				}
				// The raw status is forwarded in every case, after the onPrepare or error call
				// above.
				if (callback != null) {
					callback.onHTTPStatus(sessionId, httpStatus);
				}
			}

		});
		handler.setOnReDirectListener(new OnReDirectListener() {

			@Override
			public void onReDirectListener(final int sessionId,
					final String redirectUrl) {
				// Each reported redirect URL is appended. The text becomes the url argument of
				// onFinish and stays empty when no redirect arrives.
				urlBuilder.append(redirectUrl);
			}

		});
		handler.setOnProcessCompleteListener(new OnProcessCompleteListener() {

			@Override
			public void onProcessComplete(final int sessionId,
					final int process) {
				if (callback != null) {
					// Completion code 0 is success and delivers the buffer. Any other code is
					// reported as an error without an exception.
					if (process == 0) {
						callback.onFinish(sessionId, data,
								urlBuilder.toString());
					} else {
						callback.onProcessError(sessionId, process, null);
					}
				}
				// resetInternalTime runs whether or not a callback exists, both here and after
				// errors below.
				resetInternalTime();
			}

		});
		handler.setOnProcessErrorListener(new OnProcessErrorListener() {

			@Override
			public void onProcessError(final int sessionId, final int process,
					final Exception e) {
				// An error event with code 0 is ignored apart from the reset below.
				if (process != 0) {
					if (callback != null) {
						callback.onProcessError(sessionId, process, e);
					}
					Log.d("", "sessionId = " + sessionId + ", errorCode = "
							+ process);
					if (e != null) {
						e.printStackTrace();
					}
				}
				resetInternalTime();
			}

		});
		// Update, cancel and speed events pass to the callback unchanged when one is given.
		handler.setOnProcessUpdateListener(new OnProcessUpdateListener() {

			@Override
			public void onProcessUpdate(final int sessionId, final int process) {
				if (callback != null) {
					callback.onProcessUpdate(sessionId, process);
				}
			}

		});
		handler.setOnProcessCancelListener(new OnProcessCancelListener() {

			@Override
			public void onProcessCancel(final int sessionId) {
				if (callback != null) {
					callback.onProcessCancel(sessionId);
				}
			}

		});
		handler.setOnSpeedListener(new OnSpeedListener() {

			@Override
			public void onSpeedListener(final int sessionId, final long time,
					final long size) {
				if (callback != null) {
					callback.onSpeedListener(sessionId, time, size);
				}
			}

		});
		// The settings go onto the object from NetHttpTransfer.getInstance right before the
		// request, so this HttpUtil's current values apply to it.
		NetHttpTransfer.getInstance().setSleepTime(this.getInternalTime());
		NetHttpTransfer.getInstance().setConnectTimeout(this.getConnectTimeOut());
		NetHttpTransfer.getInstance().setReadTimeout(this.getReadTimeOut());

		NetHttpTransfer.getInstance().netGetData(url, data,
				getHttpProperties(), handler, context);
	}

	/**
	 * Adapter over asyncGetByteArrays that wraps the buffer's bytes in an in-memory
	 * BufferedInputStream for callback.onFinish. A null result, or a null or zero-length array,
	 * produces no onFinish at all. Only onConnected, onFinish and onProcessError are overridden,
	 * so other events never reach callback, and onConnected goes only to the base implementation.
	 */
	public void asyncGetInputStream(final Context context, final String url,
			final HttpHandlerCallBack callback) {
		this.asyncGetByteArrays(context, url, new HttpHandlerCallBack<BufferData>() {
			@Override
			public void onConnected(final int sessionId) {
				super.onConnected(sessionId);
			}

			@Override
			public void onFinish(final int sessionId, final BufferData result,
					final String url) {
				if (callback == null || result == null) {
					return;
				}
				final byte[] data = result.getByteBuffer();
				if (data != null && data.length > 0) {
					callback.onFinish(sessionId, new BufferedInputStream(
							new ByteArrayInputStream(data)), url);
				}
			}

			@Override
			public void onProcessError(final int sessionId, final int status,
					final Exception e) {
				if (callback != null) {
					callback.onProcessError(sessionId, status, e);
				}
			}
		});
	}

	/**
	 * 异步从服务器获取JSONObject，内部实现先获取String后转为JSONObject
	 * @param context 调用者的context
	 * @param url 调用者欲请求的url
	 * @param callback 对于异步编程时回调，获取数据
	 */
	public void asyncGetJSONObject(final Context context, final String url,
			final HttpHandlerCallBack callback) {
		// Fetches UTF-8 text through asyncGetString, then hands getJSONObject's output for that
		// text to callback.onFinish. Errors pass through unchanged.
		this.asyncGetString(context, url, new HttpHandlerCallBack<String>() {
			@Override
			public void onConnected(final int sessionId) {
				super.onConnected(sessionId);
			}

			@Override
			public void onFinish(final int sessionId, final String result,
					final String url) {
				if (callback != null) {
					callback.onFinish(sessionId, getJSONObject(result), url);
				}
			}

			@Override
			public void onProcessError(final int sessionId, final int status,
					final Exception e) {
				if (callback != null) {
					callback.onProcessError(sessionId, status, e);
				}
			}
		});
	}

	/**
	 * 异步从服务器获取String，内部实现先获取byte[]后转为String
	 * @param context 调用者的context
	 * @param url 调用者欲请求的url
	 * @param callback 对于异步编程时回调，获取数据
	 */
	public void asyncGetString(final Context context, final String url,
			final HttpHandlerCallBack callback) {
		// Delegates with UTF-8 as the fixed charset.
		this.asyncGetString(context, url, "UTF-8", callback);
	}

	/**
	 * 异步从服务器获取String，内部实现先获取byte[]后转为String，String的编码形式由调用者指定
	 * @param context 调用者的context
	 * @param url 调用者欲请求的url
	 * @param encode 调用者指定的解码形式
	 * @param callback 对于异步编程时回调，获取数据
	 */
	public void asyncGetString(final Context context, final String url,
			final String encode, final HttpHandlerCallBack callback) {
		// Adapter that decodes the finished buffer. Only onFinish and onProcessError are
		// overridden, so connect, status, progress and cancel events are not forwarded to
		// callback.
		this.asyncGetByteArrays(context, url, new HttpHandlerCallBack<BufferData>() {
			@Override
			public void onFinish(final int sessionId, final BufferData result,
					final String url) {
				String data = null;
				final byte[] tmpData = result.getByteBuffer();
				if (tmpData != null) {
					try {
						// An empty encode falls back to UTF-8. If the charset name is rejected,
						// the exception is printed and data stays null, and null is still
						// delivered to onFinish. A null byte array also yields null.
						data = new String(tmpData,
								TextUtils.isEmpty(encode) ? "UTF-8"
										: encode);
					} catch (final Exception e) {
						e.printStackTrace();
					}
				}
				if (callback != null) {
					callback.onFinish(sessionId, data, url);
				}
			}

			@Override
			public void onProcessError(final int sessionId, final int status,
					final Exception e) {
				if (callback != null) {
					callback.onProcessError(sessionId, status, e);
				}
			}
		});
	}

	/**
	 * 异步从服务器获取Document
	 * @param context 调用者的context
	 * @param url 调用者欲请求的url
	 * @param callback 对于异步编程时回调，获取数据
	 */
	public void asyncGetXmlDocument(final Context context, final String url,
			final HttpHandlerCallBack callback) {
		// Parses the bytes with getDocument. Any Throwable from parsing is printed, and onFinish
		// then receives a null Document. When the byte array is null, onFinish is not called.
		this.asyncGetByteArrays(context, url, new HttpHandlerCallBack<BufferData>() {
			@Override
			public void onConnected(final int sessionId) {
				super.onConnected(sessionId);
			}

			@Override
			public void onFinish(final int sessionId, final BufferData result,
					final String url) {
				final byte[] data = result.getByteBuffer();
				if (data != null) {
					final BufferedInputStream bis = new BufferedInputStream(
							new ByteArrayInputStream(data));
					if (bis != null) {
						Document document = null;
						try {
							document = getDocument(bis);
						} catch (final Throwable e) {
							e.printStackTrace();
						}
						if (callback != null) {
							callback.onFinish(sessionId, document, url);
						}
					}
				}
			}

			@Override
			public void onProcessError(final int sessionId, final int status,
					final Exception e) {
				if (callback != null) {
					callback.onProcessError(sessionId, status, e);
				}
			}
		});
	}

	/**
	 * 同步请求，文件将会根据传进来的文件路径及文件名保存文件
	 * @param context 调用者的context
	 * @param url 调用者欲请求的url
	 * @param filePath 文件保存路径
	 * @param callback 对于异步编程时回调，获取数据
	 * @return ResultMessage 返回请求结果
	 */
	public ResultMessage syncDownloadFile(final Context context,
			final String url, final String filePath,
			final HttpHandlerCallBack callback) {
		// The result starts at -90. onFinish stores the status (0 from the core) and the redirect
		// URL, while cancel and error store -9, so the caller can tell which outcome occurred.
		final ResultMessage message = new ResultMessage(-90);
		// The internal time is zeroed before the request so the core passes 0 to setSleepTime, and
		// it is zeroed again after handlerThreadJoin returns.
		this.setInternalTime(0);
		this.asyncDownloadFile(context, url, filePath, false,
				new HttpHandlerCallBack<Integer>() {
					@Override
					public void onConnected(final int sessionId) {
						if (callback != null) {
							callback.onConnected(sessionId);
						}
					}

					@Override
					public void onFinish(final int sessionId,
							final Integer status, final String url) {
						message.setResult(status);
						message.setUrl(url);
					}

					@Override
					public void onHTTPStatus(final int sessionId,
							final int status) {
						if (callback != null) {
							callback.onHTTPStatus(sessionId, status);
						}
					}

					@Override
					public void onPrepare(final int sessionId) {
						if (callback != null) {
							callback.onPrepare(sessionId);
						}
					}

					@Override
					public void onProcessCancel(final int sessionId) {
						message.setResult(-9);
						if (callback != null) {
							callback.onProcessCancel(sessionId);
						}
					}

					@Override
					public void onProcessError(final int sessionId,
							final int status, final Exception e) {
						message.setResult(-9);
						if (callback != null) {
							callback.onProcessError(sessionId, status, e);
						}
					}

					@Override
					public void onProcessUpdate(final int sessionId,
							final int progress) {
						if (callback != null) {
							callback.onProcessUpdate(sessionId, progress);
						}
					}

					@Override
					public void onReDirectListener(final int sessionId,
							final String url) {
						if (callback != null) {
							callback.onReDirectListener(sessionId, url);
						}
					}

					@Override
					public void onSpeedListener(final int sessionId,
							final long counts, final long speed) {
						if (callback != null) {
							callback.onSpeedListener(sessionId, counts, speed);
						}
					}
				});
		// handlerThreadJoin receives the message along with its initial -90. The message is
		// returned as the callbacks left it.
		this.handlerThreadJoin(message, -90);
		this.setInternalTime(0);
		return message;
	}

	/**
	 * 同步请求，文件将会根据传进来的文件路径及文件名保存文件，如果原文件存在，该请求将会覆盖原文件
	 * @param context 调用者的context
	 * @param url 调用者欲请求的url
	 * @param filePath 文件保存路径
	 * @param callback 对于异步编程时回调，获取数据
	 * @return ResultMessage 返回请求结果
	 */
	public ResultMessage syncDownloadFileOverWrite(final Context context,
			final String url, final String filePath,
			final HttpHandlerCallBack callback) {
		// Same flow as syncDownloadFile but with overWrite true. Here onFinish is also forwarded
		// to callback, with a null result and the redirect URL.
		final ResultMessage message = new ResultMessage(-90);
		this.setInternalTime(0);
		this.asyncDownloadFile(context, url, filePath, true,
				new HttpHandlerCallBack<Integer>() {
					@Override
					public void onConnected(final int sessionId) {
						if (callback != null) {
							callback.onConnected(sessionId);
						}
					}

					@Override
					public void onFinish(final int sessionId,
							final Integer status, final String url) {
						message.setResult(status);
						message.setUrl(url);
						if (callback != null) {
							callback.onFinish(sessionId, null, url);
						}
					}

					@Override
					public void onHTTPStatus(final int sessionId,
							final int status) {
						if (callback != null) {
							callback.onHTTPStatus(sessionId, status);
						}
					}

					@Override
					public void onPrepare(final int sessionId) {
						if (callback != null) {
							callback.onPrepare(sessionId);
						}
					}

					@Override
					public void onProcessCancel(final int sessionId) {
						message.setResult(-9);
						if (callback != null) {
							callback.onProcessCancel(sessionId);
						}
					}

					@Override
					public void onProcessError(final int sessionId,
							final int status, final Exception e) {
						message.setResult(-9);
						if (callback != null) {
							callback.onProcessError(sessionId, status, e);
						}
					}

					@Override
					public void onProcessUpdate(final int sessionId,
							final int progress) {
						if (callback != null) {
							callback.onProcessUpdate(sessionId, progress);
						}
					}

					@Override
					public void onReDirectListener(final int sessionId,
							final String url) {
						if (callback != null) {
							callback.onReDirectListener(sessionId, url);
						}
					}

					@Override
					public void onSpeedListener(final int sessionId,
							final long counts, final long speed) {
						if (callback != null) {
							callback.onSpeedListener(sessionId, counts, speed);
						}
					}
				});
		this.handlerThreadJoin(message, -90);
		this.setInternalTime(0);
		return message;
	}

	/**
	 * 同步请求，结果会以个byte[]的形式返回
	 * @param context 调用者的context
	 * @param url 调用者欲请求的url
	 * @param callback 对于异步编程时回调，获取数据
	 * @return  byte[] 服务器返回的byte[]数据
	 */
	public byte[] syncGetByteArrays(final Context context, final String url,
			final HttpHandlerCallBack callback) {
		// The adapter copies the finished buffer into data and sets the result to 0. Cancel or
		// error set -9, and every other event is forwarded to callback when present.
		final BufferData data = new BufferData();
		final ResultMessage message = new ResultMessage(-90);
		this.asyncGetByteArrays(context, url, new HttpHandlerCallBack<BufferData>() {
			@Override
			public void onConnected(final int sessionId) {
				super.onConnected(sessionId);
				if (callback != null) {
					callback.onConnected(sessionId);
				}
			}

			@Override
			public void onFinish(final int sessionId, final BufferData result,
					final String url) {
				data.setByteBuffer(result.getByteBuffer());
				message.setResult(0);
			}

			@Override
			public void onHTTPStatus(final int sessionId, final int status) {
				if (callback != null) {
					callback.onHTTPStatus(sessionId, status);
				}
			}

			@Override
			public void onPrepare(final int sessionId) {
				if (callback != null) {
					callback.onPrepare(sessionId);
				}
			}

			@Override
			public void onProcessCancel(final int sessionId) {
				message.setResult(-9);
				if (callback != null) {
					callback.onProcessCancel(sessionId);
				}
			}

			@Override
			public void onProcessError(final int sessionId, final int status,
					final Exception e) {
				message.setResult(-9);
				if (callback != null) {
					callback.onProcessError(sessionId, status, e);
				}
			}

			@Override
			public void onProcessUpdate(final int sessionId, final int progress) {
				if (callback != null) {
					callback.onProcessUpdate(sessionId, progress);
				}
			}

			@Override
			public void onReDirectListener(final int sessionId,
					final String url) {
				if (callback != null) {
					callback.onReDirectListener(sessionId, url);
				}
			}

			@Override
			public void onSpeedListener(final int sessionId,
					final long counts, final long speed) {
				if (callback != null) {
					callback.onSpeedListener(sessionId, counts, speed);
				}
			}
		});
		// After handlerThreadJoin, the array is read from data. It holds whatever onFinish stored,
		// or the fresh BufferData's contents if onFinish never ran.
		this.handlerThreadJoin(message, -90);
		return data.getByteBuffer();
	}

	/**
	 * 同步请求，结果会以个InputStream的形式返回，内部会先请求byte[]数据
	 * @param context 调用者的context
	 * @param url 调用者欲请求的url
	 * @param callback 对于异步编程时回调，获取数据
	 * @return InputStream 服务器返回的InputStream数据
	 */
	public InputStream syncGetInputStream(final Context context,
			final String url, final HttpHandlerCallBack callback) {
		// A null array gives a null stream rather than an empty one.
		final byte[] data = this.syncGetByteArrays(context, url, callback);
		return data != null ? new BufferedInputStream(new ByteArrayInputStream(
				data)) : null;
	}

	/**
	 * 同步请求，结果会以个JSonObject的形式返回，内部会先请求String数据
	 * @param context 调用者的context
	 * @param url 调用者欲请求的url
	 * @param callback 对于异步编程时回调，获取数据
	 * @return JSonObject 服务器返回的JSonObject数据
	 */
	public JSONObject syncGetJSONObject(final Context context,
			final String url, final HttpHandlerCallBack callback) {
		// Decodes the body as UTF-8 through syncGetString and converts it with getJSONObject.
		final String sTemp = this.syncGetString(context, url, callback);
		return getJSONObject(sTemp);
	}

	/**
	 * 同步请求，结果会以个String的形式返回，内部会先请求byte[]数据
	 * @param context 调用者的context
	 * @param url 调用者欲请求的url
	 * @param callback 对于异步编程时回调，获取数据
	 * @return String 服务器返回的String数据
	 */
	public String syncGetString(final Context context, final String url,
			final HttpHandlerCallBack callback) {
		return this.syncGetString(context, url, "UTF-8", callback);
	}

	/**
	 * 同步请求，结果会以个String的形式返回，内部会先请求byte[]数据，可指定编码格式
	 * @param context 调用者的context
	 * @param url 调用者欲请求的url
	 * @param encode 解码的编码形式
	 * @param callback 对于异步编程时回调，获取数据
	 * @return String 服务器返回的String数据
	 */
	public String syncGetString(final Context context, final String url,
			final String encode, final HttpHandlerCallBack callback) {
		// builder collects the decoded text from onFinish. If onFinish never runs, the method
		// returns an empty string.
		final StringBuilder builder = new StringBuilder();
		final ResultMessage message = new ResultMessage(-90);
		this.asyncGetString(context, url, encode, new HttpHandlerCallBack<String>() {
			@Override
			public void onConnected(final int sessionId) {
				super.onConnected(sessionId);
				if (callback != null) {
					callback.onConnected(sessionId);
				}
			}

			@Override
			public void onFinish(final int sessionId, final String result,
					final String url) {
				builder.append(result);
				message.setResult(0);
			}

			@Override
			public void onHTTPStatus(final int sessionId, final int status) {
				if (callback != null) {
					callback.onHTTPStatus(sessionId, status);
				}
			}

			@Override
			public void onPrepare(final int sessionId) {
				if (callback != null) {
					callback.onPrepare(sessionId);
				}
			}

			@Override
			public void onProcessCancel(final int sessionId) {
				message.setResult(-9);
				if (callback != null) {
					callback.onProcessCancel(sessionId);
				}
			}

			@Override
			public void onProcessError(final int sessionId, final int status,
					final Exception e) {
				message.setResult(-9);
				if (callback != null) {
					callback.onProcessError(sessionId, status, e);
				}
			}

			@Override
			public void onProcessUpdate(final int sessionId, final int progress) {
				if (callback != null) {
					callback.onProcessUpdate(sessionId, progress);
				}
			}

			@Override
			public void onReDirectListener(final int sessionId,
					final String url) {
				if (callback != null) {
					callback.onReDirectListener(sessionId, url);
				}
			}

			@Override
			public void onSpeedListener(final int sessionId,
					final long counts, final long speed) {
				if (callback != null) {
					callback.onSpeedListener(sessionId, counts, speed);
				}
			}
		});
		this.handlerThreadJoin(message, -90);
		return builder.toString();
	}

	/**
	 * 同步请求，结果会以个Document的形式返回，内部会先请求InputStream数据
	 * @param context 调用者的context
	 * @param url 调用者欲请求的url
	 * @param callback 对于异步编程时回调，获取数据
	 * @return Document 服务器返回的Document数据
	 */
	public Document syncGetXmlDocument(final Context context, final String url,
			final HttpHandlerCallBack callback) {
		// Chains syncGetInputStream into getDocument. The stream passed on is null when no bytes
		// came back.
		return getDocument(this.syncGetInputStream(context, url, callback));
	}

	/**
	 * 真正文件请求方法，转到NetHttpTransfer中的netGetFile方法
	 * @param context 调用者的context
	 * @param url 调用者欲请求的url
	 * @param filePath 文件保存路径
	 * @param overWrite 是否覆盖已存在的文件
	 * @param callback 对于异步编程时回调，获取数据
	 */
	private void asyncDownloadFile(final Context context, final String url,
			final String filePath, final boolean overWrite,
			final HttpUtil.HttpHandlerCallBack callback) {

		// Core file download: mirrors asyncGetByteArrays, but NetHttpTransfer.netGetFile writes to
		// filePath, and onFinish reports the Integer 0 instead of a buffer.
		final StringBuilder urlBuilder = new StringBuilder();
		if (TextUtils.isEmpty(url)) {
			throw new NullPointerException("URL is null");
		}

		// When the target does not exist yet, its parent directories are created first. new File
		// throws NullPointerException for a null filePath.
		final File file = new File(filePath);
		if (file != null && !file.exists() && file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		Log.i("", "url: " + url);
		Log.i("", "FilePath: " + filePath);

		final MessageHandler handler = new MessageHandler(this.myLooper());
		handler.setOnBuildConnectListener(new OnBuildConnectListener() {

			@Override
			public void onBuildConnect(final int sessionId,
					final int connectStatus) {
				if (connectStatus == 0) {
					if (callback != null) {
						callback.onConnected(sessionId);
					}
				} else {
					Log.d("", "sessionId = " + sessionId + ", connectStatus = "
							+ connectStatus);
					if (callback != null) {
						callback.onProcessError(sessionId, connectStatus, null);
					}
				}
			}

		});
		handler.setOnHTTPStatusListener(new OnHTTPStatusListener() {

			@Override
			public void onHTTPStatus(final int sessionId,
					final int httpStatus) {
				Log.d("", "sessionId=" + sessionId + ",httpStatus="
						+ httpStatus);
				// Same status mapping as the in-memory GET: 2xx goes to onPrepare, 4xx and 5xx go
				// to onProcessError with -9, and anything else is only logged; the raw status is
				// forwarded afterwards.
				if (httpStatus >= 200 && httpStatus < 300 && callback != null) {
					callback.onPrepare(sessionId);
				} else if (httpStatus / 100 == 4 || httpStatus / 100 == 5) {
					if (callback != null) {
						callback.onProcessError(sessionId, -9, null);
					}
				} else {
					Log.d("", "sessionId = " + sessionId + ", httpStatus = "
							+ httpStatus);
				}
				if (callback != null) {
					callback.onHTTPStatus(sessionId, httpStatus);
				}
			}

		});
		handler.setOnReDirectListener(new OnReDirectListener() {

			@Override
			public void onReDirectListener(final int sessionId,
					final String redirectUrl) {
				urlBuilder.append(redirectUrl);
			}

		});
		handler.setOnProcessUpdateListener(new OnProcessUpdateListener() {

			@Override
			public void onProcessUpdate(final int sessionId, final int process) {
				if (callback != null) {
					callback.onProcessUpdate(sessionId, process);
				}
			}

		});
		handler.setOnProcessCompleteListener(new OnProcessCompleteListener() {

			@Override
			public void onProcessComplete(final int sessionId,
					final int process) {
				if (callback != null) {
					if (process == 0) {
						// Success delivers the Integer 0, which the sync download wrappers store
						// as their result.
						callback.onFinish(sessionId, 0, urlBuilder.toString());
					} else {
						callback.onProcessError(sessionId, process, null);
					}
					// In this listener, resetInternalTime runs only when a callback is present,
					// while the error listener below resets in every case.
					resetInternalTime();
				}
			}
		});
		handler.setOnProcessErrorListener(new OnProcessErrorListener() {

			@Override
			public void onProcessError(final int sessionId, final int process,
					final Exception e) {
				if (process != 0) {
					if (callback != null) {
						callback.onProcessError(sessionId, process, e);
					}
					Log.d("", "sessionId = " + sessionId + ", errorCode = "
							+ process);
					if (e != null) {
						e.printStackTrace();
					}
				}
				resetInternalTime();
			}

		});
		handler.setOnProcessCancelListener(new OnProcessCancelListener() {

			@Override
			public void onProcessCancel(final int sessionId) {
				if (callback != null) {
					callback.onProcessCancel(sessionId);
				}
			}

		});
		handler.setOnSpeedListener(new OnSpeedListener() {

			@Override
			public void onSpeedListener(final int sessionId, final long time,
					final long size) {
				if (callback != null) {
					callback.onSpeedListener(sessionId, time, size);
				}
			}

		});
		NetHttpTransfer.getInstance().setSleepTime(this.getInternalTime());
		NetHttpTransfer.getInstance().setConnectTimeout(this.getConnectTimeOut());
		NetHttpTransfer.getInstance().setReadTimeout(this.getReadTimeOut());

		// overWrite and the request properties from getHttpProperties go to netGetFile, together
		// with the handler that receives every event above.
		NetHttpTransfer.getInstance().netGetFile(url, filePath, overWrite,
				this.getHttpProperties(), handler, context);
	}
}
