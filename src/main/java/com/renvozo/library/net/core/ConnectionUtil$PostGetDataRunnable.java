package com.renvozo.library.net.core;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.util.HashMap;

/**
 * Posts an optional in-memory byte body, then reads the response into bufferdata.
 */
final class ConnectionUtil$PostGetDataRunnable
  implements Runnable
{
  final ConnectionUtil connectionUtil;
  private BufferData bufferdata;
  private Context context;
  private MessageHandler messagehandler;
  private HashMap httpPostProperty;
  private int sessionId;
  private byte[] uploadBytesBuffer;
  private String url;
  
  ConnectionUtil$PostGetDataRunnable(ConnectionUtil connectionUtil, Context context, String url, HashMap httpPostProperty, int sessionId, MessageHandler messagehandler, byte[] uploadBytesBuffer, BufferData bufferdata)
  {
    this.connectionUtil = connectionUtil;
    this.context = context;
    this.url = url;
    this.httpPostProperty = httpPostProperty;
    this.sessionId = sessionId;
    this.messagehandler = messagehandler;
    this.uploadBytesBuffer = uploadBytesBuffer;
    this.bufferdata = bufferdata;
  }
  
  @Override
  public final void run()
  {
    HttpURLConnection connection = null;
    try
    {
      connection = ConnectionUtil.getConnectionU(this.context, this.url, this.httpPostProperty, this.sessionId, this.messagehandler);
      if (connection == null) {
        // Returns without sending a message of its own. The finally block still calls
        // cancelTransfer with the null connection.
        return;
      }
      connection.setRequestMethod("POST");
      connection.setUseCaches(false);
      // A null or empty buffer sends a POST with no body and leaves doOutput unset.
      if ((this.uploadBytesBuffer != null) && (this.uploadBytesBuffer.length > 0))
      {
        ByteArrayInputStream stream = new ByteArrayInputStream(this.uploadBytesBuffer);
        long uploadLength = this.uploadBytesBuffer.length;
        connection.setRequestProperty("CONTENT-LENGTH", String.valueOf(uploadLength));
        connection.setDoOutput(true);
        ConnectionUtil.postTransferWithOverWrite(connection.getOutputStream(), stream, this.sessionId, uploadLength, false, this.messagehandler);
      }
      // Unlike the file runnables, the connection is registered only after the body is written.
      ConnectionUtil.getConnMap().put(this.sessionId, connection);
      int responseCode = connection.getResponseCode();
      ConnectionUtil.cacheHeaderFields(this.sessionId, connection.getHeaderFields());
      ConnectionUtil.sendObjectMessage(1, this.sessionId, responseCode, null, this.messagehandler);
      // getContentLength returns -1 when the response states no length.
      long contentLength = connection.getContentLength();
      ConnectionUtil.getDataTransfer(responseCode, connection, this.sessionId, this.bufferdata, contentLength, this.messagehandler);
    }
    catch (ProtocolException e)
    {
      // ProtocolException must come before its superclass IOException to be reported as -2.
      ConnectionUtil.sendErrorMessage(this.sessionId, e, -2, this.messagehandler);
    }
    catch (IOException e)
    {
      ConnectionUtil.sendErrorMessage(this.sessionId, e, -1, this.messagehandler);
    }
    catch (OutOfMemoryError e)
    {
      // OutOfMemoryError is an Error, not an Exception, so it needs its own catch. It is reported
      // as -3 through sendObjectMessage.
      ConnectionUtil.sendObjectMessage(-1, this.sessionId, -3, e, this.messagehandler);
    }
    catch (InterruptedException e)
    {
      Log.d("netlibrary", "Stop by InterruptedException");
    }
    catch (Exception e)
    {
      ConnectionUtil.sendErrorMessage(this.sessionId, e, -100, this.messagehandler);
    }
    finally
    {
      ConnectionUtil.cancelTransfer(connection, this.sessionId);
    }
  }
}
