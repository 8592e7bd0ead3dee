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
 * Uploads the file at filePath by POST, then reads the response into bufferdata. Every outcome is
 * reported to messagehandler under sessionId.
 */
final class ConnectionUtil$PostFileGetDataRunnable
  implements Runnable
{
  final ConnectionUtil connectionUtil;
  private BufferData bufferdata;
  private Context context;
  private String filePath;
  private HashMap httpProperty;
  private MessageHandler messagehandler;
  private int sessionId;
  private String url;
  
  ConnectionUtil$PostFileGetDataRunnable(ConnectionUtil connectionUtil, String filePath, int sessionId, MessageHandler messagehandler, Context context, String url, HashMap httpProperty, BufferData bufferdata)
  {
    this.connectionUtil = connectionUtil;
    this.filePath = filePath;
    this.sessionId = sessionId;
    this.messagehandler = messagehandler;
    this.context = context;
    this.url = url;
    this.httpProperty = httpProperty;
    this.bufferdata = bufferdata;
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
      // A missing or unreadable file is reported as -4, and the method returns before any
      // connection is opened.
      stream = new FileInputStream(file);
      fileLength = Long.parseLong(String.valueOf(file.length()));
    }
    catch (IOException e)
    {
      e.printStackTrace();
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
      // Registered before the upload starts. cancelTransfer in finally runs on every exit.
      ConnectionUtil.getConnMap().put(this.sessionId, connection);
      // This must be set before getOutputStream. The file then goes out in 1024-byte chunks
      // instead of being buffered whole.
      connection.setChunkedStreamingMode(1024);
      ConnectionUtil.postTransfer(connection.getOutputStream(), stream, this.sessionId, fileLength, this.messagehandler);
      int responseCode = connection.getResponseCode();
      ConnectionUtil.cacheHeaderFields(this.sessionId, connection.getHeaderFields());
      // The response code is reported before the body is read.
      ConnectionUtil.sendObjectMessage(1, this.sessionId, responseCode, null, this.messagehandler);
      ConnectionUtil.getDataTransfer(responseCode, connection, this.sessionId, this.bufferdata, -1L, this.messagehandler);
    }
    catch (ProtocolException e)
    {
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
