package com.renvozo.library.net.core;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs one GET for sessionId and reports through messagehandler. Errors use code -2 for
 * ProtocolException, -1 for other IOException, -3 for OutOfMemoryError and -100 for anything else.
 */
final class ConnectionUtil$GetDataRunnable implements Runnable
{
    @Override
    public final void run()
    {
        HttpURLConnection httpurlconnection = null;
        
        try
        {
        	 int resCode;
             
             httpurlconnection = ConnectionUtil.getConnectionU(context, url, httpProperty, sessionId, messagehandler);	
             
             if (httpurlconnection == null)
             {            
                 return;
             }
             // Redirects are not followed automatically. getConnection receives the response code
             // and its result replaces httpurlconnection, so every later step uses the returned
             // connection.
             httpurlconnection.setInstanceFollowRedirects(false);        
             httpurlconnection.setRequestMethod("GET");
             // The connection is stored under sessionId before the response is awaited.
             ConnectionUtil.getConnMap().put(sessionId, httpurlconnection);
             
             // request properties must be read before the connection is opened
             Map<String, List<String>> requestProperties = httpurlconnection.getRequestProperties();
        
             resCode = ConnectionUtil.getResCode(sessionId, httpurlconnection, messagehandler);
            
             httpurlconnection=ConnectionUtil.getConnection(context, url, httpurlconnection, resCode, sessionId, messagehandler,"GET",requestProperties);
             
             // getContentLength gives -1 when the length is unknown, and that -1 is passed on
             // unchanged.
             long contentLength = httpurlconnection.getContentLength();
            
             ConnectionUtil.cacheHeaderFields(sessionId, httpurlconnection.getHeaderFields());
             ConnectionUtil.getDataTransfer(resCode, httpurlconnection, sessionId, bufferdata, contentLength, messagehandler);
             
        }
        catch(ProtocolException protocolexception)
        {
            ConnectionUtil.sendErrorMessage(sessionId, protocolexception, -2, messagehandler);
            return;
        }
        catch(IOException ioexception)
        {
            ConnectionUtil.sendErrorMessage(sessionId, ioexception, -1, messagehandler);
            return;
        }
        catch(InterruptedException interruptedexception)
        {
            // An interrupt only logs and sends no message, but the finally block still runs.
            Log.d("netlibrary", "Stop by InterruptedException");
        }
        catch(OutOfMemoryError outofmemoryerror)
        {
        	ConnectionUtil.sendObjectMessage(-1, sessionId, -3, outofmemoryerror, messagehandler);
            return;
        }
        catch(Exception exception)
        {
            ConnectionUtil.sendErrorMessage(sessionId, exception, -100, messagehandler);
            return;
        }
        finally
        {
            // This also runs when getConnectionU returned null, so cancelTransfer is reached with
            // a null connection.
            ConnectionUtil.cancelTransfer(httpurlconnection, sessionId);
        }
    }

	private Context context;
	private String url;
	private HashMap httpProperty;
	final ConnectionUtil connectionUtil;
	private int sessionId;
	private MessageHandler messagehandler;
	private BufferData bufferdata;


ConnectionUtil$GetDataRunnable(ConnectionUtil outer, Context context, String url, HashMap httpProperty, int sessionId, MessageHandler messagehandler, BufferData bufferdata)
{
    super();
    connectionUtil = outer;
    this.context = context;
    this.url = url;
    this.httpProperty = httpProperty;
    this.sessionId = sessionId;
    this.messagehandler = messagehandler;
    this.bufferdata = bufferdata;
     }
}
