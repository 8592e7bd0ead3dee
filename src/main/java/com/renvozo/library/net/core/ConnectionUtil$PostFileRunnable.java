package com.renvozo.library.net.core;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.util.HashMap;

/**
 * Uploads the file at filePath by POST and reports only the response code. The response body is
 * never read.
 */
final class ConnectionUtil$PostFileRunnable
  implements Runnable
{
  final ConnectionUtil connectionUtil;
  private Context context;
  private String filePath;
  private HashMap httpProperty;
  private MessageHandler messagehandler;
  private int sessionId;
  private String url;
  
  ConnectionUtil$PostFileRunnable(ConnectionUtil connectionUtil, String filePath, int sessionId, MessageHandler messagehandler, Context context, String url, HashMap httpProperty)
  {
    this.connectionUtil = connectionUtil;
    this.filePath = filePath;
    this.sessionId = sessionId;
    this.messagehandler = messagehandler;
    this.context = context;
    this.url = url;
    this.httpProperty = httpProperty;
  }
  
  @Override
  public final void run()
  {
    HttpURLConnection connection = null;
    FileInputStream stream;
    long fileLength;
    try
    {
      File file = new File(this.filePath);
      stream = new FileInputStream(file);
      fileLength = Long.parseLong(String.valueOf(file.length()));
    }
    catch (IOException e)
    {
      e.printStackTrace();
      // A missing or unreadable file is reported as -4 before any connection exists.
      ConnectionUtil.sendObjectMessage(-1, this.sessionId, -4, e, this.messagehandler);
      return;
    }
    try
    {
      connection = ConnectionUtil.getConnectionU(this.context, this.url, this.httpProperty, this.sessionId, this.messagehandler);
      if (connection == null)
      {
        // The finally block closes and cancels once more
        try
        {
          stream.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
        ConnectionUtil.cancelTransfer(connection, this.sessionId);
        return;
      }
      connection.setRequestMethod("POST");
      connection.setRequestProperty("CONTENT-LENGTH", String.valueOf(fileLength));
      connection.setUseCaches(false);
      connection.setDoOutput(true);
      ConnectionUtil.getConnMap().put(this.sessionId, connection);
      // No streaming mode is set, so HttpURLConnection buffers the whole file in memory before
      // sending. The overwrite flag is true here, unlike in PostGetDataRunnable.
      ConnectionUtil.postTransferWithOverWrite(connection.getOutputStream(), stream, this.sessionId, fileLength, true, this.messagehandler);
      int responseCode = connection.getResponseCode();
      ConnectionUtil.cacheHeaderFields(this.sessionId, connection.getHeaderFields());
      // Success ends here with what 1 and the response code.
      ConnectionUtil.sendObjectMessage(1, this.sessionId, responseCode, null, this.messagehandler);
    }
    catch (ProtocolException e)
    {
      // This catch must stay ahead of IOException, its superclass, or protocol errors would be
      // reported as -1.
      ConnectionUtil.sendErrorMessage(this.sessionId, e, -2, this.messagehandler);
    }
    catch (IOException e)
    {
      ConnectionUtil.sendErrorMessage(this.sessionId, e, -1, this.messagehandler);
    }
    catch (InterruptedException e)
    {
      // An interrupt is only logged, and the handler gets no message.
      Log.d("netlibrary", "Stop by InterruptedException");
    }
    catch (Exception e)
    {
      ConnectionUtil.sendErrorMessage(this.sessionId, e, -100, this.messagehandler);
    }
    finally
    {
      try
      {
        stream.close();
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
      ConnectionUtil.cancelTransfer(connection, this.sessionId);
    }
  }
}
