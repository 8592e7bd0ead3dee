/*
 * Sends HTTP POST requests through NetHttpTransfer and reports each outcome to an
 * HttpHandlerCallBack, in asynchronous and blocking forms. Three methods do the real work: each
 * builds a MessageHandler on myLooper(), attaches listeners that turn connect, HTTP-status,
 * redirect, completion and error events into callback calls, copies the sleep time and timeouts
 * from HttpUtil onto the transfer object, and starts the request. Every other method builds on one
 * of those three, stacking callbacks that turn the received bytes into a stream, String,
 * JSONObject or Document. The blocking variants record success or failure in a ResultMessage and
 * call handlerThreadJoin before they return.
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
import com.renvozo.library.net.core.NetHttpTransfer;
import com.renvozo.library.net.core.ResultMessage;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * The class is final and its only constructor is protected, so it can be created only by code in
 * the com.renvozo.library.net package.
 */
public final class HttpPostUtil extends HttpUtil {

    protected HttpPostUtil() {
    }


    /**
     * Core of the file-download variants. The server response goes to filePath, and overWrite is
     * passed straight to netPostGetFile. On success, onFinish receives the completion value boxed
     * as an Integer, which is 0 by the check below, and not a data buffer. Progress updates are
     * ignored, and no cancel listener is set.
     */
    private void asyncPostDataGetFile(final Context context, final String url,
                                      final byte[] postData, final String filePath, final boolean overWrite,
                                      final HttpHandlerCallBack callBack) {
        // An empty or null URL fails at once, on the caller's thread, before any handler or
        // listener exists. So no callback fires for this case.
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("URL is null");
        }
        // Collects redirect targets reported by the transfer. It is handed to onFinish as the
        // final URL, and it stays empty when no redirect happened.
        final StringBuilder urlBuilder = new StringBuilder();
        // The listeners below are attached to this handler, so they run on whatever looper
        // myLooper() supplies, not necessarily the caller's thread.
        MessageHandler handler = new MessageHandler(myLooper());
        handler.setOnBuildConnectListener(new OnBuildConnectListener() {
            @Override
            public void onBuildConnect(int sessionId, int connectStatus) {
                // A connect status of 0 means the connection was built. Any other value is passed
                // to onProcessError unchanged, as the error code.
                if (connectStatus == 0) {
                    if (callBack != null)
                        callBack.onConnected(sessionId);
                } else {
                    Log.d("", "sessionId = " + sessionId + ", connectStatus = "
                            + connectStatus);
                    if (callBack != null)
                        callBack.onProcessError(sessionId, connectStatus, null);
                }
            }
        });
        handler.setOnHTTPStatusListener(new OnHTTPStatusListener() {
            @Override
            public void onHTTPStatus(int sessionId, int httpStatus) {
                // Status handling by range: 200 to 299 calls onPrepare. Dividing by 100 picks the
                // class, so 404 gives 4 and 503 gives 5, and both report error code -9. Anything
                // else, such as 302 giving 3, is only logged. With a null callback a 2xx status
                // falls through to the log branch. In every case onHTTPStatus is called afterwards
                // with the raw status.
                if ((httpStatus >= 200) && (httpStatus < 300) && (callBack != null)) {
                    callBack.onPrepare(sessionId);
                } else if (((httpStatus / 100) == 4) || ((httpStatus / 100) == 5)) {
                    if (callBack != null)
                        callBack.onProcessError(sessionId, -9, null);
                } else {
                    Log.d("", "sessionId = " + sessionId + ", httpStatus = "
                            + httpStatus);
                }

                if (callBack != null) {
                    callBack.onHTTPStatus(sessionId, httpStatus);
                }
            }
        });
        handler.setOnReDirectListener(new OnReDirectListener() {
            @Override
            public void onReDirectListener(int sessionId, String httpUrl) {
                // Each redirect appends its URL with no separator. After two redirects the string
                // holds both URLs back to back.
                urlBuilder.append(httpUrl);
            }
        });
        handler.setOnProcessCompleteListener(new OnProcessCompleteListener() {
            @Override
            public void onProcessComplete(int sessionId, int recvSize) {
                Log.d("", "sessionId = " + sessionId + ", errorCode = "
                        + recvSize);
                if (callBack != null) {
                    // The completion value is treated as a result code: zero reports success
                    // through onFinish, and any other value is forwarded as the error code.
                    if (recvSize == 0) {
                        callBack.onFinish(sessionId, recvSize, urlBuilder.toString());
                    } else {
                        callBack.onProcessError(sessionId, recvSize, null);
                    }
                    // Here the interval from getInternalTime() is reset only when a callback was
                    // supplied. The byte-array variants reset it unconditionally.
                    resetInternalTime();
                }
            }
        });
        handler.setOnProcessErrorListener(new OnProcessErrorListener() {
            @Override
            public void onProcessError(int sessionId, int errorCode, Exception e) {
                // A zero error code is ignored completely: no callback, no log and no reset of the
                // interval.
                if (errorCode != 0) {
                    if (callBack != null)
                        callBack.onProcessError(sessionId, errorCode, e);
                    Log.d("", "sessionId = " + sessionId + ", errorCode = "
                            + errorCode);
                    if (e != null) e.printStackTrace();
                    resetInternalTime();
                }
            }
        });
        handler.setOnProcessUpdateListener(new OnProcessUpdateListener() {
            @Override
            public void onProcessUpdate(int sessionId, int percent) {
            }
        });
        // These settings are written to the getInstance() object just before the request starts,
        // so the current getter values of this HttpUtil apply to this request.
        NetHttpTransfer.getInstance().setSleepTime(getInternalTime());
        NetHttpTransfer.getInstance().setConnectTimeout(getConnectTimeOut());
        NetHttpTransfer.getInstance().setReadTimeout(getReadTimeOut());
        NetHttpTransfer.getInstance().netPostGetFile(url, postData, filePath,
                overWrite, getHttpProperties(), handler, context);
    }

    /**
     * Core of every in-memory POST variant. The response body is collected into a BufferData that
     * the transfer fills, and on success that same object is passed to onFinish together with the
     * redirect URL string. The higher-level string, stream, JSON and Document methods all end up
     * here.
     */
    public void asyncPostDataGetByteArrays(final Context context, final String url,
                                           final byte[] postData, final HttpHandlerCallBack callBack) {
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("URL is null");
        }
        Log.i("", "url: " + url);
        // Created before the request and captured by the completion listener. The transfer writes
        // into it and the listener hands it to onFinish, so both sides share this single instance.
        final BufferData data = new BufferData();
        final StringBuilder urlBuilder = new StringBuilder();
        MessageHandler handler = new MessageHandler(myLooper());
        handler.setOnBuildConnectListener(new OnBuildConnectListener() {
            @Override
            public void onBuildConnect(int sessionId, int connectStatus) {
                if (connectStatus == 0) {
                    if (callBack != null)
                        callBack.onConnected(sessionId);
                } else {
                    Log.d("", "sessionId = " + sessionId + ", connectStatus = "
                            + connectStatus);
                    if (callBack != null)
                        callBack.onProcessError(sessionId, connectStatus, null);
                }
            }
        });
        handler.setOnHTTPStatusListener(new OnHTTPStatusListener() {
            @Override
            public void onHTTPStatus(int sessionId, int httpStatus) {
                if ((httpStatus >= 200) && (httpStatus < 300) && (callBack != null)) {
                    callBack.onPrepare(sessionId);
                } else if (((httpStatus / 100) == 4) || ((httpStatus / 100) == 5)) {
                    if (callBack != null)
                        callBack.onProcessError(sessionId, -9, null);
                } else {
                    Log.d("", "sessionId = " + sessionId + ", httpStatus = "
                            + httpStatus);
                }

                if (callBack != null)
                    callBack.onHTTPStatus(sessionId, httpStatus);
            }
        });
        handler.setOnReDirectListener(new OnReDirectListener() {
            @Override
            public void onReDirectListener(int sessionId, String httpUrl) {
                urlBuilder.append(httpUrl);
            }
        });
        handler.setOnProcessCompleteListener(new OnProcessCompleteListener() {
            @Override
            public void onProcessComplete(int sessionId, int recvSize) {
                if (callBack != null) {
                    // recvSize is 0 on success: the callback gets the filled buffer. A non-zero
                    // value is reported as an error code instead.
                    if (recvSize == 0) {
                        callBack.onFinish(sessionId, data, urlBuilder.toString());
                    } else {
                        callBack.onProcessError(sessionId, recvSize, null);
                    }
                }
                // Unlike the file variant, the interval is reset whether or not a callback exists,
                // and also on the error path below, even when the error code is 0.
                resetInternalTime();
            }
        });
        handler.setOnProcessErrorListener(new OnProcessErrorListener() {
            @Override
            public void onProcessError(int sessionId, int errorCode, Exception e) {
                if (errorCode != 0) {
                    if (callBack != null)
                        callBack.onProcessError(sessionId, errorCode, e);
                    Log.d("", "sessionId = " + sessionId + ", errorCode = "
                            + errorCode);
                    if (e != null) e.printStackTrace();
                }
                resetInternalTime();
            }
        });
        handler.setOnProcessUpdateListener(new OnProcessUpdateListener() {
            @Override
            public void onProcessUpdate(int sessionId, int percent) {
            }
        });
        NetHttpTransfer.getInstance().setSleepTime(getInternalTime());
        NetHttpTransfer.getInstance().setConnectTimeout(getConnectTimeOut());
        NetHttpTransfer.getInstance().setReadTimeout(getReadTimeOut());
        NetHttpTransfer.getInstance().netPostGetData(url, postData, data,
                getHttpProperties(), handler, context);
    }

    /**
     * Parses the response as a DOM Document. It chains onto the InputStream variant, so an empty
     * body never reaches this onFinish. The callBack argument is used without a null check.
     */
    public void asyncPostDataGetDocument(final Context context, final String url,
                                         final byte[] postData, final HttpHandlerCallBack callBack) {
        asyncPostDataGetInputStream(context, url, postData, new HttpHandlerCallBack<InputStream>() {

            @Override
            public void onFinish(int sessionId, InputStream inputStream, String url) {
                // The stream built from the received bytes goes straight into getDocument, and
                // whatever it returns is passed on.
                callBack.onFinish(sessionId, getDocument(inputStream), url);
            }

            @Override
            public void onProcessError(int sessionId, int errorCode, Exception e) {
                // Runs the base-class error handling of HttpHandlerCallBack before forwarding the
                // error to the caller's callback.
                super.onProcessError(sessionId, errorCode, e);
                callBack.onProcessError(sessionId, errorCode, e);
            }

        });
    }

    /**
     * Downloads to filePath with overWrite set to false. The flag's effect is decided inside
     * NetHttpTransfer.netPostGetFile.
     */
    public void asyncPostDataGetFile(final Context context, final String url,
                                     final byte[] postData, final String filePath, final HttpHandlerCallBack callBack) {
        asyncPostDataGetFile(context, url, postData, filePath, false, callBack);
    }

    /**
     * Same as asyncPostDataGetFile, but passes true as the overWrite flag to the transfer.
     */
    public void asyncPostDataGetFileOverWrite(final Context context, final String url,
                                              final byte[] postData, final String filePath, final HttpHandlerCallBack callBack) {
        asyncPostDataGetFile(context, url, postData, filePath, true, callBack);
    }

    /**
     * Wraps the byte-array variant and exposes the response as a buffered stream over an in-memory
     * copy, so reading it does no further network I/O.
     */
    public void asyncPostDataGetInputStream(final Context context, final String url,
                                            final byte[] postData, final HttpHandlerCallBack callBack) {
        asyncPostDataGetByteArrays(context, url, postData, new HttpHandlerCallBack<BufferData>() {

            @Override
            public void onFinish(int sessionId, BufferData bufferData, String url) {
                // onFinish is skipped entirely when the callback, the BufferData or its byte array
                // is null, or the array has length 0. In those cases the caller gets neither
                // onFinish nor onProcessError.
                if ((callBack != null) && (bufferData != null)) {
                    byte[] byteBuffer = bufferData.getByteBuffer();
                    if ((byteBuffer != null) && (byteBuffer.length > 0)) {
                        callBack.onFinish(sessionId, new BufferedInputStream(
                                new ByteArrayInputStream(byteBuffer)), url);
                    }
                }
            }

            @Override
            public void onProcessError(int sessionId, int errorCode, Exception e) {
                if (callBack != null)
                    callBack.onProcessError(sessionId, errorCode, e);

            }

        });
    }

    /**
     * Chains onto the String variant with the default UTF-8 encoding and converts the text with
     * getJSONObject. The callBack argument is dereferenced without a null check.
     */
    public void asyncPostDataGetJSONObject(final Context context, final String url,
                                           final byte[] postData, final HttpHandlerCallBack callBack) {
        asyncPostDataGetString(context, url, postData, new HttpHandlerCallBack<String>() {

            @Override
            public void onFinish(int sessionId, String document, String url) {
                // document may be null when the response had no byte buffer, and getJSONObject
                // receives that value as it is.
                callBack.onFinish(sessionId, getJSONObject(document), url);
            }

            @Override
            public void onProcessError(int sessionId, int errorCode, Exception e) {
                super.onProcessError(sessionId, errorCode, e);
                callBack.onProcessError(sessionId, errorCode, e);
            }

        });
    }

    /**
     * Convenience overload that fixes the charset name to UTF-8.
     */
    public void asyncPostDataGetString(final Context context, final String url,
                                       final byte[] postData, final HttpHandlerCallBack callBack) {
        asyncPostDataGetString(context, url, postData, "UTF-8", callBack);
    }

    /**
     * Decodes the received bytes with the given charset name. A null or empty encoding falls back
     * to UTF-8.
     */
    public void asyncPostDataGetString(final Context context, final String url,
                                       final byte[] postData, final String encoding,
                                       final HttpHandlerCallBack callBack) {
        asyncPostDataGetByteArrays(context, url, postData, new HttpHandlerCallBack<BufferData>() {

            @Override
            public void onFinish(int sessionId, BufferData bufferData, String url) {
                String text = null;
                // A null byte array skips decoding, so onFinish is called with null text rather
                // than an empty string.
                byte[] bytes = bufferData.getByteBuffer();
                if (bytes != null) {
                    try {
                        // new String with a charset name throws UnsupportedEncodingException for
                        // an unknown name. That case is caught below and reported as error -9.
                        text = new String(bytes, TextUtils.isEmpty(encoding) ? "UTF-8"
                                : encoding);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callBack != null)
                            callBack.onProcessError(sessionId, -9, e);
                        // Returning here stops onFinish from also firing after the error has been
                        // reported.
                        return;
                    }
                }
                if (callBack != null)
                    callBack.onFinish(sessionId, text, url);
            }

            @Override
            public void onProcessError(int sessionId, int errorCode, Exception e) {
                if (callBack != null)
                    callBack.onProcessError(sessionId, errorCode, e);
            }

        });
    }

    /**
     * Uploads the file at filePath as the POST body and collects the response in memory. It is the
     * only core method that forwards progress percentages and registers a cancel listener.
     */
    public void asyncPostFileGetByteArrays(final Context context, final String url,
                                           final String filePath, final HttpHandlerCallBack callBack) {
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("URL is null");
        }
        Log.i("", "url: " + url);
        final BufferData data = new BufferData();
        final StringBuilder urlBuilder = new StringBuilder();
        MessageHandler handler = new MessageHandler(myLooper());
        handler.setOnBuildConnectListener(new OnBuildConnectListener() {
            @Override
            public void onBuildConnect(int sessionId, int connectStatus) {
                if (connectStatus == 0) {
                    if (callBack != null)
                        callBack.onConnected(sessionId);
                } else {
                    Log.d("", "sessionId = " + sessionId + ", connectStatus = "
                            + connectStatus);
                    if (callBack != null)
                        callBack.onProcessError(sessionId, connectStatus, null);
                }
            }
        });
        handler.setOnHTTPStatusListener(new OnHTTPStatusListener() {
            @Override
            public void onHTTPStatus(int sessionId, int httpStatus) {
                if ((httpStatus >= 200) && (httpStatus < 300) && (callBack != null)) {
                    callBack.onPrepare(sessionId);
                } else if (((httpStatus / 100) == 4) || ((httpStatus / 100) == 5)) {
                    if (callBack != null)
                        callBack.onProcessError(sessionId, -9, null);
                } else {
                    Log.d("", "sessionId = " + sessionId + ", httpStatus = "
                            + httpStatus);
                }

                if (callBack != null)
                    callBack.onHTTPStatus(sessionId, httpStatus);
            }
        });
        handler.setOnReDirectListener(new OnReDirectListener() {
            @Override
            public void onReDirectListener(int sessionId, String httpUrl) {
                urlBuilder.append(httpUrl);
            }
        });
        handler.setOnProcessCompleteListener(new OnProcessCompleteListener() {
            @Override
            public void onProcessComplete(int sessionId, int recvSize) {
                if (callBack != null) {
                    if (recvSize == 0) {
                        callBack.onFinish(sessionId, data, urlBuilder.toString());
                    } else {
                        callBack.onProcessError(sessionId, recvSize, null);
                    }
                }
                resetInternalTime();
            }
        });
        handler.setOnProcessErrorListener(new OnProcessErrorListener() {
            @Override
            public void onProcessError(int sessionId, int errorCode, Exception e) {
                if (errorCode != 0) {
                    if (callBack != null)
                        callBack.onProcessError(sessionId, errorCode, e);
                    Log.d("", "sessionId = " + sessionId + ", errorCode = "
                            + errorCode);
                    if (e != null) e.printStackTrace();
                }
                resetInternalTime();
            }
        });
        handler.setOnProcessUpdateListener(new OnProcessUpdateListener() {
            @Override
            public void onProcessUpdate(int sessionId, int percent) {
                if (callBack != null)
                    callBack.onProcessUpdate(sessionId, percent);
            }
        });
        // Cancellation is reported separately from errors, and it also resets the interval, so a
        // cancelled upload leaves the same state as a finished one.
        handler.setOnProcessCancelListener(new OnProcessCancelListener() {
            @Override
            public void onProcessCancel(int sessionId) {
                if (callBack != null)
                    callBack.onProcessCancel(sessionId);
                resetInternalTime();
            }
        });
        NetHttpTransfer.getInstance().setSleepTime(getInternalTime());
        NetHttpTransfer.getInstance().setConnectTimeout(getConnectTimeOut());
        NetHttpTransfer.getInstance().setReadTimeout(getReadTimeOut());
        // Same BufferData hand-off as in asyncPostDataGetByteArrays, but the body comes from
        // filePath instead of a byte array.
        NetHttpTransfer.getInstance().netPostFileGetData(url, filePath, data,
                getHttpProperties(), handler, context);
    }

    /**
     * Blocking form of asyncPostDataGetByteArrays. It returns the collected bytes, or whatever the
     * fresh BufferData holds if onFinish never ran.
     */
    public byte[] syncPostDataGetByteArrays(final Context context, final String url,
                                            byte[] postData) {
        final BufferData data = new BufferData();
        // The result starts at -90, the same value passed to handlerThreadJoin below. The
        // callbacks replace it with 0 on success or -9 on any error, whatever the original error
        // code was.
        final ResultMessage message = new ResultMessage(-90);
        asyncPostDataGetByteArrays(context, url, postData,
                new HttpHandlerCallBack<BufferData>() {
                    @Override
                    public void onFinish(int sessionId, BufferData bufferData, String url) {
                        // Copies the array reference out of the transfer's buffer into the local
                        // BufferData that this method returns after the join.
                        data.setByteBuffer(bufferData.getByteBuffer());
                        message.setResult(0);
                    }

                    @Override
                    public void onProcessError(int sessionId, int errorCode, Exception e) {
                        message.setResult(-9);
                    }
                });
        // Called after the request has started. The local data and message are read only after
        // this call returns.
        handlerThreadJoin(message, -90);
        return data.getByteBuffer();
    }

    /**
     * Blocking Document fetch. A null stream from syncPostDataGetInputStream is passed to
     * getDocument as it is.
     */
    public Document syncPostDataGetDocument(final Context context, final String url,
                                             byte[] postData) {
        return getDocument(syncPostDataGetInputStream(context, url, postData));
    }

    /**
     * Blocking download to filePath without overwrite. The ResultMessage returned holds 0 and the
     * redirect URL on success, or -9 on any failure.
     */
    public ResultMessage syncPostDataGetFile(final Context context, final String url,
                                             final byte[] postData, final String filePath) {
        final ResultMessage message = new ResultMessage(-90);
        asyncPostDataGetFile(context, url, postData, filePath,
                new HttpHandlerCallBack<Integer>() {
                    @Override
                    public void onFinish(int sessionId, Integer errorCode, String url) {
                        // errorCode here is the completion value from the core file method, which
                        // is 0 whenever onFinish is reached.
                        message.setResult(errorCode);
                        message.setUrl(url);
                    }

                    @Override
                    public void onProcessError(int sessionId, int errorCode, Exception e) {
                        message.setResult(-9);
                    }
                });
        handlerThreadJoin(message, -90);
        return message;
    }

    /**
     * Same as syncPostDataGetFile, but goes through the overwrite variant.
     */
    public ResultMessage syncPostDataGetFileOverWrite(final Context context,
                                                      final String url, final byte[] postData, final String filePath) {
        final ResultMessage message = new ResultMessage(-90);
        asyncPostDataGetFileOverWrite(context, url, postData, filePath,
                new HttpHandlerCallBack<Integer>() {
                    @Override
                    public void onFinish(int sessionId, Integer errorCode, String url) {
                        message.setResult(errorCode);
                        message.setUrl(url);
                    }

                    @Override
                    public void onProcessError(int sessionId, int errorCode, Exception e) {
                        message.setResult(-9);
                    }
                });
        handlerThreadJoin(message, -90);
        return message;
    }

    /**
     * Returns null when no byte array was received. Otherwise it returns a buffered stream over
     * the bytes already held in memory.
     */
    public InputStream syncPostDataGetInputStream(final Context context,
                                                  final String url, byte[] postData) {
        byte[] bytes = syncPostDataGetByteArrays(context, url, postData);
        if (bytes != null) {
            return new BufferedInputStream(new ByteArrayInputStream(bytes));
        }
        return null;
    }

    /**
     * Blocking JSON fetch using UTF-8. On failure the string below is empty rather than null, and
     * that empty string is what getJSONObject receives.
     */
    public JSONObject syncPostDataGetJSONObject(final Context context,
                                                final String url, byte[] postData) {
        return getJSONObject(syncPostDataGetString(context, url, postData));
    }

    /**
     * Blocking string fetch with the charset name fixed to UTF-8.
     */
    public String syncPostDataGetString(final Context context, final String url,
                                        byte[] postData) {
        return syncPostDataGetString(context, url, postData, "UTF-8");
    }

    /**
     * Blocking form of the encoding-aware string fetch. The builder carries the text out of the
     * callback.
     */
    public String syncPostDataGetString(final Context context, final String url,
                                        byte[] postData, String encoding) {
        final StringBuilder messageBuilder = new StringBuilder();
        final ResultMessage message = new ResultMessage(-90);
        asyncPostDataGetString(context, url, postData, encoding,
                new HttpHandlerCallBack<String>() {

                    @Override
                    public void onFinish(int sessionId, String buffer, String url) {
                        // StringBuilder.append(null) appends the text "null". If the buffer was
                        // null, the caller therefore gets "null" instead of an empty string.
                        messageBuilder.append(buffer);
                        message.setResult(0);
                    }

                    @Override
                    public void onProcessError(int sessionId, int errorCode, Exception e) {
                        message.setResult(-9);
                    }
                });
        handlerThreadJoin(message, -90);
        // If onProcessError ran instead of onFinish, nothing was appended, so the caller gets an
        // empty string and cannot tell failure from an empty body.
        return messageBuilder.toString();
    }

    /**
     * Blocking form of asyncPostFileGetByteArrays. It uses the same -90 start value and join as
     * syncPostDataGetByteArrays, and returns the bytes the upload response produced.
     */
    public byte[] syncPostFileGetByteArrays(final Context context, final String url, String filePath) {
        final BufferData data = new BufferData();
        final ResultMessage message = new ResultMessage(-90);
        asyncPostFileGetByteArrays(context, url, filePath,
                new HttpHandlerCallBack<BufferData>() {
                    @Override
                    public void onFinish(int sessionId, BufferData bufferData, String url) {
                        data.setByteBuffer(bufferData.getByteBuffer());
                        message.setResult(0);
                    }

                    @Override
                    public void onProcessError(int sessionId, int errorCode, Exception e) {
                        message.setResult(-9);
                    }
                });
        handlerThreadJoin(message, -90);
        return data.getByteBuffer();
    }

}
