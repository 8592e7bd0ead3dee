package com.renvozo.library.net.core;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.util.HashMap;

/**
 * Sends bytesBuffer as a POST body. On success it reports message 1 with the HTTP response code;
 * on failure it uses the shared error codes.
 */
final class ConnectionUtil$PostDataRunnable implements Runnable
{
    @Override
    public final void run()
    { 	
    	HttpURLConnection httpurlconnection = null;

        // A null buffer is reported as -1/-2 before any connection exists. This return is outside
        // the try, so the finally block does not run.
        if (bytesBuffer == null)
        {
            ConnectionUtil.sendObjectMessage(-1, sessionId, -2, null, messagehandler);
            return;
        }
        ByteArrayInputStream byteinputstream = new ByteArrayInputStream(bytesBuffer);
        try
        {
            int responseCode;
            long length = bytesBuffer.length;
            
            httpurlconnection = ConnectionUtil.getConnectionU(context, url, httpPostProperty, sessionId, messagehandler);	
                
            if (httpurlconnection == null)
            {
               
                return;
            }
            httpurlconnection.setRequestMethod("POST");
            httpurlconnection.setUseCaches(false);
            // The header equals the buffer size. A 2048-byte buffer sends "2048".
            httpurlconnection.setRequestProperty("CONTENT-LENGTH", String.valueOf(length));
            // This must be set before getOutputStream, which is called below.
            httpurlconnection.setDoOutput(true);
            ConnectionUtil.getConnMap().put(sessionId, httpurlconnection);
            // The whole body is written before getResponseCode, which then waits for the reply.
            ConnectionUtil.postTransferWithOverWrite(httpurlconnection.getOutputStream(), byteinputstream, sessionId, length, true, messagehandler);
            responseCode = httpurlconnection.getResponseCode();
            ConnectionUtil.cacheHeaderFields(sessionId, httpurlconnection.getHeaderFields());
            ConnectionUtil.sendObjectMessage(1, sessionId, responseCode, null, messagehandler);
            // The stream is closed again in finally; closing a ByteArrayInputStream has no effect.
            try
            {
                byteinputstream.close();
            }
            catch(IOException ioexception1){
            	ioexception1.printStackTrace();
            }
            ConnectionUtil.cancelTransfer(httpurlconnection, sessionId);
            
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
            Log.d("netlibrary", "Stop by InterruptedException");
        }
        catch(OutOfMemoryError outofmemoryerror)
        {
        	// There is no return here, but the method still ends after the finally block.
        	ConnectionUtil.sendObjectMessage(-1, sessionId, -3, outofmemoryerror, messagehandler);
        }
        catch(Exception exception)
        {
        	ConnectionUtil.sendErrorMessage(sessionId, exception, -100, messagehandler);
            
        }
        finally
        {
            try
            {
                byteinputstream.close();
            }
            catch(IOException ioexception1){
            	ioexception1.printStackTrace();
            }
           
            
             ConnectionUtil.cancelTransfer(httpurlconnection, sessionId);
        }
    }

	private Context context;
	private String url;
	private HashMap httpPostProperty;
	final ConnectionUtil connectionUtil;
	private byte bytesBuffer[];
	private int sessionId;
	private MessageHandler messagehandler;


	ConnectionUtil$PostDataRunnable(ConnectionUtil outer, byte bytesBuffer[], int sessionId, MessageHandler messagehandler, Context context, String url, HashMap httpPostProperty)
	{
        super();
        connectionUtil = outer;
        this.bytesBuffer = bytesBuffer;
        this.sessionId = sessionId;
        this.messagehandler = messagehandler;
        this.context = context;
        this.url = url;
        this.httpPostProperty = httpPostProperty;
	    
	 }

}
