package com.renvozo.library.net.core;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Downloads url into a file and resumes from data already there. Error codes match the GET
 * runnable, but an OutOfMemoryError is not caught here and propagates after the finally block.
 */
final class ConnectionUtil$GetFileRunnable implements Runnable
{

    @Override
    public final void run()
    {
        HttpURLConnection httpurlconnection = null;
        
        RandomAccessFile randomaccessfile = null;
        
        try
        {
        	String path;
            Map<String, List<String>> requestProperties;
            int resCode;
            long readCount;
            
            httpurlconnection = ConnectionUtil.getConnectionU(context, url, httpProperty, sessionId, messagehandler);	
            
            if (httpurlconnection == null)
            {
            	// The connection is null here, and the finally block calls cancelTransfer again.
            	ConnectionUtil.cancelTransfer(httpurlconnection, sessionId);
            	return;
            }
            httpurlconnection.setInstanceFollowRedirects(false);
       
            path = ConnectionUtil.processFilePath(url, filePath);
            
            // -1 aborts the download. A positive value makes the request a range request.
            readCount = ConnectionUtil.getReadCount(path, overWrite, sessionId, messagehandler);	
            
            if (readCount == -1L)
            {            
                ConnectionUtil.cancelTransfer(httpurlconnection, sessionId);
                return;
            }
            randomaccessfile = ConnectionUtil.createRandomAccessFile(path, sessionId, messagehandler);
            
            // An early return here still reaches the finally block, which cancels the transfer.
            if (randomaccessfile == null)
            {
            	return;
            }
            httpurlconnection.setRequestMethod("GET");
            if (readCount > 0L)
            {
                // resume from one byte before what is already on disk
                readCount -= 1L;
                // With 1000 bytes on disk, readCount becomes 999, the header is "bytes=999-", and
                // writeFile gets 999 as its starting offset.
                httpurlconnection.setRequestProperty("RANGE", (new StringBuilder("bytes=")).append(readCount).append("-").toString());
            }
            
            ConnectionUtil.getConnMap().put(sessionId, httpurlconnection);
            
            // These are captured before getResCode opens the connection, so getConnection can
            // reuse them on the connection it returns.
            requestProperties = httpurlconnection.getRequestProperties();
            resCode =ConnectionUtil.getResCode(sessionId, httpurlconnection, messagehandler);
            httpurlconnection=ConnectionUtil.getConnection(context, url, httpurlconnection, resCode, sessionId, messagehandler,"GET",requestProperties);
            
            ConnectionUtil.cacheHeaderFields(sessionId, httpurlconnection.getHeaderFields());
            ConnectionUtil.writeFile(path, randomaccessfile, httpurlconnection, readCount, sessionId, messagehandler);
            
            // The file is closed here and again in finally; closing an already closed
            // RandomAccessFile has no effect. cancelTransfer likewise runs twice on success, so it
            // must tolerate a repeat call.
            if (randomaccessfile != null)
            {
                try
                {
                    randomaccessfile.close();
                }
                catch(IOException exception)
                {
                    exception.printStackTrace();
                }
            }
            ConnectionUtil.cancelTransfer(httpurlconnection, sessionId);
        }
        catch(ProtocolException protocolexception)
        {
        	ConnectionUtil.sendErrorMessage(sessionId, protocolexception, -2, messagehandler);
        }
        catch(IOException ioexception)
        {
        	ConnectionUtil.sendErrorMessage(sessionId, ioexception, -1, messagehandler);
        }
        catch(InterruptedException interruptedexception)
        {
            Log.d("netlibrary", "Stop by InterruptedException");
        }
        catch(Exception exception)
        {
        	ConnectionUtil.sendErrorMessage(sessionId, exception, -100, messagehandler);
            
        }
        finally
        {
            if (randomaccessfile != null)
            {
                try
                {
                    randomaccessfile.close();
                }
                catch(IOException exception)
                {
                    exception.printStackTrace();
                }             
            }
             ConnectionUtil.cancelTransfer(httpurlconnection, sessionId);
        }
    }

	private Context context;
	private String url;
	private HashMap httpProperty;
	final ConnectionUtil connectionUtil;
	private int sessionId;
	private MessageHandler messagehandler;
	private String filePath;
	private boolean overWrite;


	ConnectionUtil$GetFileRunnable(ConnectionUtil outer, Context context, String url, HashMap httpProperty, int sessionId, MessageHandler messagehandler, String filePath, boolean overWrite)
	{
	    super();

	    connectionUtil = outer;
	    this.context = context;
	    this.url = url;
	    this.httpProperty = httpProperty;
	    this.sessionId = sessionId;
	    this.messagehandler = messagehandler;
	    this.filePath = filePath;
	    this.overWrite = overWrite;
	}

}
