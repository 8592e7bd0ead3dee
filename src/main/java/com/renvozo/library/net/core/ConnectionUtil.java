/*
 * Runs HTTP GET and POST transfers on background threads, one thread per session id, and reports
 * each step as an Android Message through a MessageHandler. Each net* method draws a session id,
 * records the worker thread and handler in static maps and starts one of the inner Runnables. A
 * Runnable builds its connection with getConnection (proxy lookup, timeouts, default and caller
 * headers), follows at most one 301/302 hop, then reads the body into a BufferData, writes it to a
 * file, or streams a request body. The static synchronized maps, keyed by session id, are shared
 * by every worker thread; the Runnables' finally blocks call cancelTransfer, which interrupts the
 * thread and drops the session's thread, handler and connection entries.
 */
package com.renvozo.library.net.core;

import android.content.Context;
import android.os.Message;
import android.os.StatFs;
import android.os.SystemClock;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public final class ConnectionUtil
{
	/**
	 * Session id to the live HttpURLConnection. Ids present here or in threadMap are skipped by
	 * generateSessionId, and isSessionExist and getHttpURLConnectionByMap read this map; int keys
	 * are autoboxed to Integer, so put, get and remove all match.
	 */
	private static Map connMap       = Collections.synchronizedMap(new HashMap());
	/**
	 * Session id to the local path of a finished download, written by writeFile once the body has
	 * been written and read by getFilePath.
	 */
	private static Map filePathMap   = Collections.synchronizedMap(new HashMap());
	/**
	 * Session id to the expected total length, stored by getDataTransfer and writeFile only when
	 * that length is at least 1.
	 */
	private static Map contentLengthMap    = Collections.synchronizedMap(new HashMap());
	/**
	 * Session id to its worker thread, registered by the net* methods before the thread starts.
	 * cancelTransfer interrupts and removes it, and sendErrorMessage only reports while the entry
	 * is still present.
	 */
	private static Map threadMap     = Collections.synchronizedMap(new HashMap());
	/**
	 * Session id to its MessageHandler, read by netCancelTransfer so the cancel message reaches
	 * the caller's handler.
	 */
	private static Map handlerMap    = Collections.synchronizedMap(new HashMap());	
	/**
	 * Session id to the merged request properties built in getConnection, kept so a 301/302 hop
	 * can reapply them; removed when the transfer stage starts in getDataTransfer, postTransfer,
	 * postTransferWithOverWrite or writeFile.
	 */
	private static Map httpPropertyMap = Collections.synchronizedMap(new HashMap());
	
	/**
	 * Session id to the response header map, filled only while isCacheHeaderFields is true.
	 */
	private static Map headerFieldsMap = Collections.synchronizedMap(new HashMap());
	
	/**
	 * Milliseconds to pause at each progress step in getDataTransfer and writeFile; zero or less
	 * means no pause.
	 */
	private static long sleepTime = 0;
	private static boolean isCacheHeaderFields = false;	
	/**
	 * Upper end of the progress scale: progress = maxDownPoint * bytesSoFar / total, so the
	 * default runs from 0 to 100.
	 */
	private static int maxDownPoint = 100;
	
    /**
     * Each 1024-byte chunk in the copy loops waits this many milliseconds. Thread.sleep throws
     * InterruptedException once the thread is interrupted, and that is how cancelTransfer's
     * interrupt stops a running loop.
     */
    private static final long CHECK_STOP_SLEEP_TIME = 2;
    private static final String TAG = "netlibrary";	
	/**
	 * 取消连接，并发消息
	 * @param seesionId
	 */
	public final void netCancelTransfer(int seesionId)
	{
		// Nothing happens when no connection is registered for the id. Otherwise the cancel path
		// also posts message -2 to the stored handler after 50 ms.
		HttpURLConnection httpConn = (HttpURLConnection)connMap.get(seesionId);
		MessageHandler handler = (MessageHandler)handlerMap.get(seesionId);
		if (null != httpConn)
		{
			try
			{
				cancelTransfer(httpConn, seesionId, handler);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Only records when caching has been switched on with setCacheHeaderFields; a later call for
	 * the same id replaces the earlier map.
	 */
	static void cacheHeaderFields(int sessionId, Map headerFields)
	{
		if (isCacheHeaderFields){
			headerFieldsMap.put(sessionId, headerFields);
		}
	}
	/**
	 * Passes a null handler, so no message is posted; the Runnables use this for cleanup after
	 * they have already sent their own result messages.
	 */
	static void cancelTransfer(HttpURLConnection httpConn, int seesionId)
	{
		cancelTransfer(httpConn, seesionId, null);
	}	
	/**
	 * The thread and handler entries are removed only when a thread was registered, while the
	 * connection entry is always removed. Interrupting first makes the worker's next Thread.sleep
	 * throw, ending its read loop; when the worker itself calls this, the interrupt flag is simply
	 * set on the current thread. The optional handler gets message -2 after 50 ms, so it lands
	 * after messages already queued with the 10 ms default.
	 */
	private static void cancelTransfer(HttpURLConnection httpConn, int seesionId, MessageHandler handler)
	{
		try
		{
			Thread thread = (Thread)threadMap.get(seesionId);
			if(null != thread) 
			{
				thread.interrupt();
				threadMap.remove(Integer.valueOf(seesionId));
				handlerMap.remove(Integer.valueOf(seesionId));
			}
			if (null != httpConn)
			{
				httpConn.disconnect();
			}
			connMap.remove(Integer.valueOf(seesionId));
			if (null != handler)
			{
				sendMessageDelayed(-2, seesionId, 0, null, 50, handler);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	static String chooseUrl(String mainUrl, String sendUrlString)
	{
        if ((mainUrl != null) && (!mainUrl.startsWith("http://")) && (!mainUrl.startsWith("https://"))) { 
        	if (sendUrlString.startsWith("http://") || sendUrlString.startsWith("https://")) {
        		String[] tempMainURLArray = sendUrlString.split("//");
        		String rootUrl = tempMainURLArray[0];
        		String[] childUrl = tempMainURLArray[1].split("/");
        		mainUrl = rootUrl + "//" + childUrl[0] + "/" + mainUrl;
        	}
        }	
        return mainUrl;		
	}

    public static void clearCacheHeaderFields(){
    	if (null != headerFieldsMap){
    		headerFieldsMap.clear();
    	}
    }	
	
	/**
	 * Returns a new map with five default headers, then lays the caller's entries over them with
	 * their keys upper-cased, so a caller key in any case replaces the default of the same name.
	 * Keys must be Strings or the cast throws ClassCastException, and the caller's map itself is
	 * not changed.
	 */
	private static HashMap copyHttpProperty(HashMap propertyMap)
	{
        HashMap result = new HashMap();
		result.put("ACCEPT", "*/*");
		result.put("CONNECTION", "Keep-Alive");
		result.put("CONTENT-TYPE", "application/octet-stream");
		result.put("ACCEPT-LANGUAGE", "zh-cn");
		result.put("ACCEPT-CHARSET", "UTF-8");
		// A null or empty map yields just the defaults.
		if (propertyMap == null || propertyMap.isEmpty()){
			return result;
		}
        for (Iterator iter = propertyMap.entrySet().iterator(); iter.hasNext();){
            Map.Entry entry = (Map.Entry) iter.next();
            String key = ((String)entry.getKey()).toUpperCase();
            Object value = entry.getValue();
            result.put(key, value);
        }
		return result;		
	}
	
	/**
	 * Overload that ignores the ConnectionUtil argument and opens the file the same way.
	 */
	static RandomAccessFile createRandomAccessFile(ConnectionUtil util, String filePath, int sessionId, MessageHandler handler)
	{
		return createRandomAccessFile(filePath, sessionId, handler);
	}	

	/**
	 * Mode "rw" creates the file if it does not exist. On FileNotFoundException it posts message
	 * -1 with arg -4 and the exception and returns null, so callers must check for null before
	 * writing.
	 */
	static RandomAccessFile createRandomAccessFile(String filePathUrl, int requestId, MessageHandler handler)
	{
		RandomAccessFile raf = null;
		try
		{
			raf = new RandomAccessFile(filePathUrl, "rw");	
		}
		catch(FileNotFoundException e)
		{
			sendMessageDelayed(-1, requestId, -4, e, 
					0, handler);
		}
		return raf;
	}
	
	/**
	 * 生成session id
	 */	
	private static int generateSessionId()
	{
		// Math.random()*1000 truncated to int gives a start in 0..999. The id counts as taken only
		// once the caller puts its thread into threadMap.
		int id;
		id = (int)(Math.random()*1000);
         
		// Probes upward from a random start in 0..999 until the id is unused in connMap and
		// threadMap. 0 is
		// skipped, so ids start at 1, and they can exceed 999 when the values above the start are
		// taken.
		while (connMap.containsKey(id) || threadMap.containsKey(id) || (id == 0))
		{
			id ++;
		}
		return id;
	}
	
	
	/**
	 * Lets the Runnables register their connection so netCancelTransfer and isSessionExist can
	 * find it.
	 */
	static Map getConnMap()
	{
		return connMap;
	}
	
	/**
	 * For 301 or 302 it disconnects, opens a fresh connection to the Location target with the
	 * properties saved for this request, copies the first value of each captured request property,
	 * posts message 5 with the new URL, connects with the same method and posts message 1 with the
	 * new status. Any other code keeps the given connection. Either way the result is stored in
	 * connMap. Only one hop is followed, and the caller keeps the original code.
	 */
	static HttpURLConnection getConnection(Context context, String urlStr, HttpURLConnection httpConnection, int responseCode, int requestId,
			MessageHandler handler, String requestMethod, Map headerFields) throws IOException
	{
		if (responseCode == 302 || responseCode == 301)
		{
			httpConnection.disconnect();
			// Spaces in the resolved target are escaped as %20 before the private builder parses
			// it.
			httpConnection = getConnection(context, chooseUrl(httpConnection.getHeaderField("location"), urlStr).replace(" ", "%20"), (HashMap) httpPropertyMap.get(requestId), requestId, handler);
            // headerFields comes from getRequestProperties taken before the first connect; each
            // value is a List and only its first element is sent again.
            for (Iterator iterator = headerFields.entrySet().iterator(); iterator.hasNext();) {
                java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
                httpConnection.setRequestProperty((String)entry.getKey(), (String)((List)entry.getValue()).get(0));
            }
			sendMessageDelayed(5, requestId, 0, httpConnection.getURL().toString(), 
					0, handler);
			httpConnection.setRequestMethod(requestMethod);
			httpConnection.connect();
			sendMessageDelayed(1, requestId, httpConnection.getResponseCode(), null, 
					0, handler);
			
		}
		connMap.put(requestId, httpConnection);
		return httpConnection;
	}
	
	/**
	 * Escapes the URL, builds a connection through ProxyUtil and configures it without connecting.
	 * It posts message 0 with arg 0 on success; when no connection is returned, the URL is
	 * malformed or the port is not numeric, it posts message 0 with arg -5 and returns null. A
	 * ClassCastException from a non-String property value is not caught here and reaches the
	 * calling Runnable.
	 */
	private static HttpURLConnection getConnection(Context context, String urlStr,HashMap httpProperties,int requestId, MessageHandler handler){
        HttpURLConnection connection = null;
        try{  
        	// processUrl percent-escapes non-ASCII characters so the URL constructor and the
        	// request line get an ASCII string.
        	urlStr = processUrl(urlStr.replace(" ", "%20"));
        	URL url = new URL(urlStr);
        	String sysHost = url.getHost();
        	// A host that still holds ':' is split into host and port and the URL is rebuilt. A
        	// non-numeric port ends in the NumberFormatException handler, and the method returns
        	// null after sending message 0 with -5.
        	if(null != sysHost && sysHost.indexOf(":") != -1){
        		String[] hs = sysHost.split(":");
        		sysHost = hs[0];
        		int sysPort = Integer.parseInt(hs[1]);
        		// Rebuilding with an explicit port keeps the protocol and the path with its query
        		// (getFile) from the parsed URL.
        		url = new URL(url.getProtocol(), sysHost, sysPort,url.getFile());
        	}
        	connection = ProxyUtil.getProxyConnection(context,url);
        	if(null == connection){
        		sendMessageDelayed(0, requestId, -5, null, 0, handler);
        		return null;
        	} else {
        		sendMessageDelayed(0, requestId, 0, null, 0, handler);
        	}
        	// Both timeouts come from ConstantParam and apply to every connection this class
        	// opens.
        	connection.setConnectTimeout(ConstantParam.connectTimeout);
        	connection.setReadTimeout(ConstantParam.readTimeout);
        	
        	HashMap finalMap = copyHttpProperty(httpProperties);
        	Iterator it = finalMap.entrySet().iterator();

            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                Object value = entry.getValue();
                String key = ((String)entry.getKey()).toUpperCase();
                // Boolean values drive the four connection flags named below and are never sent as
                // headers; any other Boolean key is ignored.
                if (value instanceof Boolean) {
                	if (key.equals("DOINPUT")){
                		connection.setDoInput(Boolean.valueOf(value.toString()));
                	}
                	else if (key.equals("DOOUTPUT")){
                		connection.setDoOutput(Boolean.valueOf(value.toString()));
                	}
                	else if (key.equals("USECACHES")){
                		connection.setUseCaches(Boolean.valueOf(value.toString()));
                	}
                	else if (key.equals("ALLOWUSERINTERACTION")){
                		connection.setAllowUserInteraction(Boolean.valueOf(value.toString()));
                	}
                } else {
                	// Every non-Boolean value is cast to String and sent as a header under its
                	// upper-cased key.
                	connection.setRequestProperty(key, (String)value);
                }
            }
            // Saved so a 301/302 hop in the other getConnection can open the new connection with
            // the same properties.
            httpPropertyMap.put(requestId, finalMap);
        }
        catch (NumberFormatException e){
        	e.printStackTrace();
        	sendMessageDelayed(0, requestId, -5, null, 0, handler);
        }
        catch (MalformedURLException e){
        	e.printStackTrace();
        	sendMessageDelayed(0, requestId, -5, null, 0, handler);
        }
        return connection;
	}	
	
	/**
	 * Package-level entry to the private builder, used by the Runnables.
	 */
	static HttpURLConnection getConnectionU(Context context, String path, HashMap httpProperties,int requestId, MessageHandler handler){
		return getConnection(context, path, httpProperties, requestId, handler);		
	}

	/**
	 * Reads the whole body into memory and hands it to buffer. Codes 200, 206, 301 and 302 are
	 * read, the last two because callers pass the original code after the redirect has been
	 * followed; any other code only posts message 1 with that code. After the stream ends, message
	 * 3 is posted.
	 */
	static void getDataTransfer(int resCode, HttpURLConnection httpConn, int requestId, BufferData buffer, long fileSize,
			MessageHandler handler) throws IOException, InterruptedException
	{
		httpPropertyMap.remove(requestId);
		
		if (resCode == HttpURLConnection.HTTP_OK ||
				resCode == HttpURLConnection.HTTP_PARTIAL ||
				resCode == HttpURLConnection.HTTP_MOVED_PERM ||
				resCode == HttpURLConnection.HTTP_MOVED_TEMP)
		{
			InputStream io = null;	
			io = httpConn.getInputStream();
			
		    String encoding = "";
		    encoding = httpConn.getContentEncoding();

		    boolean isUpdate = true;
		    int available = io.available();
			// A gzip body is unpacked on the fly, and progress is turned off because
			// Content-Length counts the compressed bytes, not the unpacked ones read here.
			if (encoding != null && encoding.toLowerCase().indexOf("gzip") != -1){
				GZIPInputStream gzip = new GZIPInputStream(io);
			    io = gzip;
			    isUpdate = false;
			}

		    // Unknown lengths (getContentLength gives -1, and PostFileGetDataRunnable passes -1L)
		    // also turn progress off, since the total is needed as a divisor.
		    if(fileSize < 1)
		    {
		    	isUpdate = false;
		    }else{
		    	contentLengthMap.put(requestId, fileSize);
		    }
			
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
		 	System.currentTimeMillis();
			int bytes;
			long allBytes = 0;
		    int oldProgress = 0;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((bytes = io.read(buf)) > 0)
			{
                Thread.sleep(CHECK_STOP_SLEEP_TIME);
				bos.write(buf,0,bytes); 
				allBytes += bytes;
				// handler is dereferenced only while progress is on, so it must be non-null for
				// transfers with a known length.
				if (isUpdate && (handler.onProcessUpdateListener != null || handler.onSpeedListener != null))
				{
					// Example with fileSize 2048 and the default scale: after the first 1024-byte
					// chunk 100*1024/2048 = 50, after the second 100. Message 2 goes out only when
					// the value rises, so many small chunks do not flood the handler.
					int progress = (int)((maxDownPoint * allBytes) / fileSize);
					if(progress > oldProgress)
					{
			             if(sleepTime > 0){
			                   SystemClock.sleep(sleepTime);
			            }
						// Caps the value at maxDownPoint when more bytes arrive than the stated
						// length.
						if (progress > maxDownPoint) {
							progress = maxDownPoint;
						}
						Log.d(TAG, "====== progress = " + progress);
						sendMessageDelayed(2, requestId, progress, null, 0, handler);
						oldProgress = progress;
						// 此处的速度消息永远不会发送
						if (handler.onSpeedListener != null && 0L > 0L){
							sendMessageDelayed(4, requestId, 0, 
									new Long[]{Long.valueOf(allBytes), Long.valueOf(fileSize)}, 0, handler);
						}	
					}					
				}
			}	
			// An empty body leaves buffer unchanged rather than setting an empty array.
			if (bos.size() > 0)
			{	
				 buffer.setByteBuffer(bos.toByteArray());
			}
			bos.flush();
			bos.close();
			io.close();		
			Log.d(TAG, "====== complete");
			sendMessageDelayed(3, requestId, 0, null, 0, handler);
		}
		else
		{
			sendMessageDelayed(1, requestId, resCode, null, 0, handler);
		}
	}
	
	/**
	 * Returns null until writeFile has finished writing a file for that session.
	 */
	public static String getFilePath(int sid){
		return (String)filePathMap.get(Integer.valueOf(sid));
	}	
	
	/**
	 * The entry exists only when the length was at least 1; for any other session unboxing the
	 * missing value throws NullPointerException.
	 */
	public static long getFileSize(int sid) {
		return ((Long)contentLengthMap.get(sid)).longValue();
	}

	public static HttpURLConnection getHttpURLConnectionByMap(int mapkey){
		return (HttpURLConnection)connMap.get(Integer.valueOf(mapkey));
	}
	
	/**
	 * Returns the number of bytes already on disk to resume from, 0 for a new or overwritten file,
	 * or -1 after posting message -1 with arg -4 when the file cannot be created. Missing parent
	 * directories are created first.
	 */
	static long getReadCount(String filePathUrl, boolean isOverwrite, int requestId, MessageHandler handler)
	{
		long readCount = 0;
		File file = new File(filePathUrl);
		if (file.exists())
		{
			// Overwrite deletes the existing file and makes an empty one, so the download starts
			// at 0.
			if (isOverwrite)
			{
				file.delete();
				try
				{
					file.createNewFile();
				}
				catch (IOException e)
				{
					sendMessageDelayed(-1, requestId, -4, e, 
							0, handler);
                     readCount = -1;
				}
				
			}else{
				// Long.parseLong(String.valueOf(...)) yields the same value as file.length().
				readCount = Long.parseLong(String.valueOf(file.length()));
			}
		}
		else
		{
			try
			{
				File dirFile = new File(file.getParent());
				if(!dirFile.exists()){
					dirFile.mkdirs();
				}
				file.createNewFile();
			}
			catch (IOException e)
			{
				sendMessageDelayed(-1, requestId, -4, e, 
						0, handler);
                readCount = -1;
			}
		}
		return readCount;
	}		
	
	/**
	 * Connects if not yet connected and reads the status. getResponseCode returns -1 when the
	 * reply is not valid HTTP; only real codes are posted as message 1.
	 */
	static  int getResCode(int requestId, HttpURLConnection httpConn, MessageHandler handler) throws IOException
	{
		int resCode = -1;
		httpConn.connect();
		resCode = httpConn.getResponseCode();
		if (resCode != -1){
			sendMessageDelayed(1, requestId, resCode, null, 0, handler);
		}	
		return resCode;
	}
	
	public static Map getResponseHeaderFields(int sid){
		return (Map)headerFieldsMap.get(sid);
	}
	
	public static boolean isSessionExist(int sid){
		return connMap.containsKey(sid);
	}
	
	/**
	 * Posts message -1 with arg -7 and returns false when the volume holding the path has fewer
	 * free bytes than fileSize. An unknown length (-1) always passes.
	 */
	private static boolean isSpaceEnough(final String originalFile, long fileSize, 
			MessageHandler handler, int sid){
		StatFs statFs = new StatFs(originalFile);
		if(statFs != null){
			// Multiplying in long avoids int overflow: 4096-byte blocks times 1,000,000 free
			// blocks is 4,096,000,000, above Integer.MAX_VALUE.
			long availableBytes = (long)statFs.getBlockSize() * statFs.getAvailableBlocks();
			Log.i(TAG, "Memory Available: " + availableBytes + " = " 
					+ availableBytes + "B");
            if(statFs.getBlockCount() > 0 && availableBytes < fileSize){
				sendMessageDelayed(-1,sid, -7,null, 0, handler);
				return false;
            }
		}
		return true;
	} 
	
	/**
	 * Copies is into os in 1024-byte chunks and closes both streams afterwards; with a null os it
	 * returns at once without touching is. Progress is counted only while a progress or speed
	 * listener is set.
	 */
	static void postTransfer(OutputStream os,InputStream is, int id, long fileSize,MessageHandler handler) 
	throws IOException, InterruptedException
	{
		httpPropertyMap.remove(id);
		
		if (os == null){
			return;
		}else{
			byte[] buffer = new byte[1024]; 
			int length;
			long allBytes = 0;
			// Taken once before the loop, so every speed message from this loop carries the same
			// start time together with the bytes sent since the previous report.
			long current = System.currentTimeMillis();
			long lastReportedBytes = 0;
			int oldProgress = 0;
			while ((length = is.read(buffer)) != -1) {
	            Thread.sleep(CHECK_STOP_SLEEP_TIME);
	            os.write(buffer,0,length);
				if (handler.onProcessUpdateListener != null || handler.onSpeedListener != null)
				{
					allBytes += length;
					int progress = (int)((maxDownPoint * allBytes) / fileSize);
					if (progress > oldProgress) {
						oldProgress = progress;
						sendMessageDelayed(2, id, progress, null, 0, handler);
						if (handler.onSpeedListener != null) {							
							sendSpeedMessage(current, allBytes - lastReportedBytes, id, handler);
							lastReportedBytes = allBytes;
						}
					}	
				}
			}
			os.flush();
			os.close();
			is.close();
		}
	}
	
	/**
	 * Same copy as postTransfer, except that progress message 2 is posted only when fileSize is
	 * non-zero; speed messages are sent as there.
	 */
	static void postTransferWithOverWrite(OutputStream os, InputStream is,int id,long fileSize,
			boolean isOverWrite, MessageHandler handler) throws IOException, InterruptedException{
		httpPropertyMap.remove(id);
		if (os == null){
			return;
		}
		byte[] buffer = new byte[1024];
		int length;
		long allBytes = 0;
		long current = System.currentTimeMillis();
		long lastReportedBytes = 0;
		int oldProgress = 0;
		while ((length = is.read(buffer)) != -1) {
            Thread.sleep(CHECK_STOP_SLEEP_TIME);
            os.write(buffer,0,length);
			if (handler.onProcessUpdateListener != null || handler.onSpeedListener != null)
			{
				allBytes += length;
				int progress = (int)((maxDownPoint * allBytes) / fileSize);
				if (progress > oldProgress)
				{
					oldProgress = progress;
					if(fileSize != 0){
						sendMessageDelayed(2, id, progress, null, 0, handler);
					}
					if (handler.onSpeedListener != null)
					{
						sendSpeedMessage(current, allBytes - lastReportedBytes, id, handler);
						lastReportedBytes = allBytes;
					}
				}
			}
		}
		os.flush();
		os.close();
		is.close();
	}	
	/*
	 * 返回文件的路径和名称
	 * 参数一：URL中的路径
	 * 参数二：本地缓存路径
	 */
	static String processFilePath(String path, String fileName)
	{
        int lastPos = fileName.lastIndexOf("/");
        boolean mustContainPath = lastPos != -1 && fileName.substring(lastPos + 1).indexOf(".") != -1;
        if (mustContainPath) {
			String dirPath = fileName.substring(0, lastPos + 1);
			if(dirPath != null && dirPath.length() > 0){
	            File file = new File(dirPath);
				if(!file.exists()){
			    	file.mkdirs();
			    }
		    }
        }else{
            // In the directory case the target itself is created as a directory so the appended
            // file name has a parent.
            File file = new File(fileName);
            if(fileName != null && fileName.length() > 0){
    		    if(!file.exists()){
    		    	file.mkdirs();
    		    }
		    }
            lastPos = path.lastIndexOf("?");
            if (lastPos != -1) {
                String tmp = path.substring(lastPos + 1);
                if (tmp.indexOf(".") != -1) {
                    fileName = fileName + "/" + tmp;
                }else{
                    fileName = fileName + "/untitle";
                }
            }else{
                lastPos = path.lastIndexOf("/");
                if (lastPos != -1) {
                    fileName = fileName + "/" + path.substring(lastPos + 1);
                }
                else
                {
                    fileName = fileName + "/untitle";
                }
            }
        }
        return fileName;
	}
	
	/**
     * 把URL中的中文转换成编码
     */

	private static String processUrl(String path) {
		// ASCII characters, including reserved ones such as '?', '&' and '%', are copied
		// unchanged; each other character is turned into bytes and passed through
		// URLEncoder.encode, which uses the platform default charset. With UTF-8 as that default,
		// as on Android, 'é' becomes "%C3%A9".
		StringBuffer sb = new StringBuffer();
		char ch;
		for (int i = 0; i < path.length(); i++) {
			ch = path.charAt(i);
			if (ch < 0x00 || ch > 0x7F) {
				byte [] by=new byte[0];
			     try {
			    	    
			    	    by = Character.toString(ch).getBytes("UTF-8");
			        } 
			        catch (Exception ex) {
			           
			        }
			    for(int e=0;e<by.length;e++){	
		    	   int g = by[e];
		    	   if(g<0){
		    		   g+=256;
		    	   }
			    	by[e]= (byte)g;
		       }	
			    sb.append(URLEncoder.encode(new String(by)));
			}else{
				sb.append(ch);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Removing an id that is not present has no effect.
	 */
	public static void removeCacheHeaderFields(int sid){
		if (null != headerFieldsMap){
			headerFieldsMap.remove(sid);
		}
		
	}
	
	/**
	 * Reports only while the session's thread is still registered. When cancelTransfer has already
	 * removed it, for example because netCancelTransfer disconnected the stream and the read then
	 * failed, the error is not reported, and message -2 from the cancel stands alone.
	 */
	static void sendErrorMessage(int requestId, Exception e, int errorCode, 
			MessageHandler handler) 
	{
		if (threadMap.containsKey(requestId))
		{
			e.printStackTrace();
			sendMessageDelayed(-1, requestId, errorCode, e, 0, handler);
		}
	}	
	
	/**
	 * Does nothing with a null handler. The Message carries what=msg, arg1=requestId, arg2=process
	 * and obj=object, and a startDelay of 0 still means a 10 ms delay.
	 */
	private static void sendMessageDelayed(int msg, int requestId, int process, Object object, 
			 long startDelay, MessageHandler handler)
	{
		if (handler != null)
		{
			Message message = handler.obtainMessage(msg, requestId, process, object);
			long delay = 10;
			if (startDelay != 0)
			{
				delay = startDelay;
			}
			handler.sendMessageDelayed(message, delay);
		}
	}	
	
	/**
	 * Package-level wrapper that the Runnables use to post with the default 10 ms delay.
	 */
	static void sendObjectMessage(int id, int requestId, int process,Object object,MessageHandler handler){
		sendMessageDelayed(id, requestId, process, object, 0, handler);
	}
	
	/**
	 * Message 4 carries a two-element Long array: postTransfer and postTransferWithOverWrite pass
	 * the start time and the bytes since the last report, while writeFile passes the bytes written
	 * so far and the total length.
	 */
	private static void sendSpeedMessage(long current,long startPos,int seesionId, MessageHandler handler){
		sendMessageDelayed(4, seesionId, 0, new Long[]{Long.valueOf(current), 
				Long.valueOf(startPos)}, 0, handler);		
	}
	
	/**
	 * Applies to every session from the next cacheHeaderFields call on; entries already cached
	 * stay until cleared or removed.
	 */
	public static void setCacheHeaderFields(boolean isCache){
		isCacheHeaderFields = isCache;
	}
	
    /**
     * Changes the scale for every session; for example 1000 gives per-mille steps.
     */
    public static void setMaxDownPoint(int maxPoint){
    	maxDownPoint = maxPoint;
    }
	
	public static void setSleepTime(long millis){
		sleepTime = millis;
	}
	
	/**
	 * Accepts only 200 and 206; any other code posts message -1 with arg -1. It checks free space
	 * against the body length, writes from the resume point to the end of the body, records the
	 * path in filePathMap, closes raf and the stream, and finally posts message 3 or message -1
	 * with arg -4.
	 */
	static void writeFile(String originalFile, RandomAccessFile raf,	HttpURLConnection httpConn,
			long seekTo, int requestId, MessageHandler handler) throws IOException, InterruptedException	
	{
		httpPropertyMap.remove(requestId);
		
		int resCode = httpConn.getResponseCode();
		Log.d(TAG, "the connect code is " + resCode);
		if (resCode == 200 || resCode == 206)
		{
			long fileSize = httpConn.getContentLength();

			if(!isSpaceEnough(originalFile,fileSize,handler,requestId))			{
				return;
			}

			Log.d("writeFile", "fileSize is" + fileSize);
			Log.d("writeFile", "fileSeek is" + seekTo);
			// Progress and the completion check use the full file length, not the body length.
			// Resuming at 1000 bytes with a 4000-byte body gives 5000, so the bytes already on
			// disk count as 1000*100/5000 = 20 points with the default scale.
			// A 200 reply carries the whole file, so writing starts from the beginning.
			if (resCode == 200) {
				// Upper-case field names from getRequestProperties are reused as-is; this line
				// only resets the start position.
				seekTo = 0;
			}
			if (fileSize >= 0) {
				fileSize += seekTo;
			}
			InputStream io = httpConn.getInputStream();	
		    boolean isUpdate = true;
		    // True when the connection already hands back a gzip stream; its byte count cannot
		    // match Content-Length, so the final check accepts it as complete.
		    boolean isInputStream = (io instanceof GZIPInputStream);
		    int available = io.available();
		    String encoding = "";
		    encoding = httpConn.getContentEncoding();
		    // Gzip is unpacked here only when bytes are already available, and doing so turns
		    // progress off because the stated length counts compressed bytes.
		    if (encoding != null && encoding.toLowerCase().indexOf("gzip") != -1 && available > 0){
				GZIPInputStream gzip = new GZIPInputStream(io);
			    io = gzip;
			    isUpdate = false;
			}
		    if(fileSize < 1)
		    {
				isUpdate = false;
		    }else{
		    	contentLengthMap.put(requestId, fileSize);
		    }
		    
			byte[] buffer = new byte[1024];
			System.currentTimeMillis();
		    int readCount;		
		    if (seekTo >= 0) {
		        // Truncating to the resume point discards anything already on disk past it.
		        // GetFileRunnable passes one less than the file length, so a 1000-byte file
		        // resumes at 999 and the first byte received rewrites the last byte on disk.
		        if (raf.length() > seekTo) {
		            raf.setLength(seekTo);
		        }
		        raf.seek(seekTo);
		    }
		    int oldProgress = 0;
		    readCount = io.read(buffer);
            while (readCount > 0) {
                Thread.sleep(CHECK_STOP_SLEEP_TIME);
                raf.write(buffer, 0, readCount);
                // seekTo now holds the absolute file position, which is why progress and the final
                // check compare it with the full file length.
                seekTo += readCount;
                if (isUpdate && (handler.onSpeedListener != null || handler.onProcessUpdateListener != null))
                {
                	int progress = (int)((maxDownPoint * seekTo) / fileSize);
                    if(progress > oldProgress){
			            if(sleepTime > 0){
			            	SystemClock.sleep(sleepTime);
			            }
			            sendMessageDelayed(2, requestId, progress, null,0, handler);
			            oldProgress = progress;
					    if (handler.onSpeedListener != null) {
						    sendSpeedMessage(seekTo, fileSize, requestId, handler);
				        }
                    }
                }
                readCount = io.read(buffer);
            }
			// Stored before the completion check, so getFilePath returns the path even when the
			// size does not match.
			filePathMap.put(requestId, originalFile);
            raf.close();
			io.close();					
			Log.d("writeFile", "readCount is" + seekTo + " and fileSize is " + fileSize);
			// Accepted when the position reached the full length, the length was unknown, or the
			// connection supplied a gzip stream.
			if ((seekTo == fileSize) ||(fileSize <= 0) || isInputStream) {
			    Log.d("writeFile", "success!");
				sendMessageDelayed(3, requestId, 0, null, 0, handler);
			}
			else {
				Log.w("writeFile", "file error!");
				sendMessageDelayed(-1, requestId, -4, null,
						0, handler);
			}	
		}
		else
		{
			sendMessageDelayed(-1, requestId, -1, null,
					0, handler);
		}
	}	

	/**
	 * Each net* method follows the same pattern: draw an id, register the thread and handler,
	 * start the thread and return the id at once; every result then arrives as a message on the
	 * handler. The thread must be in threadMap before it runs, or sendErrorMessage would drop its
	 * errors.
	 */
	public final int netGetData(String urlString, BufferData buffer, HashMap httpProperty, MessageHandler handler,
			Context context)
	{
		int seesionId = generateSessionId();
		Thread thread = new Thread(new GetDataRunnable(context, urlString, httpProperty, seesionId, handler, buffer));
		threadMap.put(seesionId, thread);
		handlerMap.put(seesionId, handler);
		thread.start();
		return seesionId;
	}

	/**
	 * isUpdate becomes the Runnable's overwrite flag: true deletes an existing file, false resumes
	 * after the bytes already on disk.
	 */
	public final int netGetFile(String urlString, String filePathUrl, boolean isUpdate, HashMap httpProperty,
			MessageHandler handler, Context context)
	{
		int seesionId = generateSessionId();
		Thread thread = new Thread(new GetFileRunnable(context, urlString, httpProperty, seesionId, handler,
				filePathUrl, isUpdate));
		threadMap.put(seesionId, thread);
		handlerMap.put(seesionId, handler);
		thread.start();
		return seesionId;
	}

	/**
	 * The request body is the byte array; no response body is read, only the status is posted.
	 */
	public final int netPostData(String urlString, byte[] bytes, HashMap httpProperty, MessageHandler handler,
			Context context)
	{
		int seesionId = generateSessionId();
		Thread thread = new Thread(new PostDataRunnable(bytes, seesionId, handler, context, urlString, httpProperty));
		threadMap.put(seesionId, thread);
		handlerMap.put(seesionId, handler);
		thread.start();
		return seesionId;
	}

	/**
	 * The request body is streamed from the file at filePathUrl; only the status is posted.
	 */
	public final int netPostFile(String urlString, String filePathUrl, HashMap httpProperty, MessageHandler handler,
			Context context)
	{
		int seesionId = generateSessionId();
		Thread thread = new Thread(new PostFileRunnable(filePathUrl, seesionId, handler, context, urlString,
				httpProperty));
		threadMap.put(seesionId, thread);
		handlerMap.put(seesionId, handler);
		thread.start();
		return seesionId;
	}

	/**
	 * Uploads the file in chunked mode, then reads the response body into bufferData.
	 */
	public final int netPostFileGetData(String urlString, String filePathUrl, BufferData bufferData,
			HashMap httpProperty, MessageHandler handler, Context context)
	{
		int seesionId = generateSessionId();
		Thread thread = new Thread(new PostFileGetDataRunnable(filePathUrl, seesionId, handler, context, urlString,
				httpProperty, bufferData));
		threadMap.put(seesionId, thread);
		handlerMap.put(seesionId, handler);
		thread.start();
		return seesionId;
	}

	/**
	 * Uploads the bytes, if any, then reads the response body into buffer.
	 */
	public final int netPostGetData(String urlString, byte[] bytes, BufferData buffer, HashMap httpProperty,
			MessageHandler handler, Context context)
	{
		int seesionId = generateSessionId();
		Thread thread = new Thread(new PostGetDataRunnable(context, urlString, httpProperty, seesionId, handler,
				bytes, buffer));
		threadMap.put(seesionId, thread);
		handlerMap.put(seesionId, handler);
		thread.start();
		return seesionId;
	}

	/**
	 * Uploads the bytes, then writes the response body to the file, resuming or overwriting
	 * according to isUpdate.
	 */
	public final int netPostGetFile(String urlString, byte[] bytes, String filePathUrl, boolean isUpdate,
			HashMap httpProperty, MessageHandler handler, Context context)
	{
		int seesionId = generateSessionId();
		Thread thread = new Thread(new PostGetFileRunnable(context, urlString, httpProperty, seesionId, handler,
				bytes, filePathUrl, isUpdate));
		threadMap.put(seesionId, thread);
		handlerMap.put(seesionId, handler);
		thread.start();
		return seesionId;
	}

final class GetDataRunnable implements Runnable
{
    /**
     * GET into memory: build the connection, connect, follow one redirect, cache headers, then
     * read the body with getDataTransfer. The early return and every catch still pass through
     * finally, which cleans up the session. An InterruptedException is only logged because the
     * canceller has already posted message -2.
     */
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
             // Redirects are handled by getConnection instead of the platform, so a hop reuses the
             // saved properties and posts message 5.
             httpurlconnection.setInstanceFollowRedirects(false);        
             httpurlconnection.setRequestMethod("GET");
             ConnectionUtil.getConnMap().put(sessionId, httpurlconnection);
             
             // request properties must be read before the connection is opened
             Map<String, List<String>> requestProperties = httpurlconnection.getRequestProperties();
        
             resCode = ConnectionUtil.getResCode(sessionId, httpurlconnection, messagehandler);
            
             httpurlconnection=ConnectionUtil.getConnection(context, url, httpurlconnection, resCode, sessionId, messagehandler,"GET",requestProperties);
             
             // Read from the connection returned after any redirect, so the length belongs to the
             // body actually read.
             long contentLength = httpurlconnection.getContentLength();
            
             ConnectionUtil.cacheHeaderFields(sessionId, httpurlconnection.getHeaderFields());
             ConnectionUtil.getDataTransfer(resCode, httpurlconnection, sessionId, bufferdata, contentLength, messagehandler);
             
        }
        catch(ProtocolException protocolexception)
        {
            // Error codes passed as arg2: -2 for ProtocolException, -1 for other IOExceptions,
            // -100 for anything else; OutOfMemoryError is posted directly with -3 and its error
            // object.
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


GetDataRunnable(Context context, String url, HashMap httpProperty, int sessionId, MessageHandler messagehandler, BufferData bufferdata)
{
    super();
    connectionUtil = ConnectionUtil.this;
    this.context = context;
    this.url = url;
    this.httpProperty = httpProperty;
    this.sessionId = sessionId;
    this.messagehandler = messagehandler;
    this.bufferdata = bufferdata;
     }
}

final class GetFileRunnable implements Runnable
{

    /**
     * GET into a file: the local path and the resume offset are settled before connecting, and a
     * positive offset adds a Range header. The response then goes through writeFile, which honours
     * the offset only on a 206 reply. The file and the connection are released again in finally
     * whether or not an exception was thrown.
     */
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
            	ConnectionUtil.cancelTransfer(httpurlconnection, sessionId);
            	return;
            }
            httpurlconnection.setInstanceFollowRedirects(false);
       
            // Resolves the caller's path into a concrete file name, creating directories as
            // needed.
            path = ConnectionUtil.processFilePath(url, filePath);
            
            readCount = ConnectionUtil.getReadCount(path, overWrite, sessionId, messagehandler);	
            
            // -1 means the file could not be created; the error message was already posted by
            // getReadCount.
            if (readCount == -1L)
            {            
                ConnectionUtil.cancelTransfer(httpurlconnection, sessionId);
                return;
            }
            randomaccessfile = ConnectionUtil.createRandomAccessFile(path, sessionId, messagehandler);
            
            if (randomaccessfile == null)
            {
            	return;
            }
            httpurlconnection.setRequestMethod("GET");
            if (readCount > 0L)
            {
                // resume from one byte before what is already on disk
                readCount -= 1L;
                // With 1000 bytes on disk the header becomes "bytes=999-", matching the 999 that
                // writeFile receives as its offset.
                httpurlconnection.setRequestProperty("RANGE", (new StringBuilder("bytes=")).append(readCount).append("-").toString());
            }
            
            ConnectionUtil.getConnMap().put(sessionId, httpurlconnection);
            
            // Captured before getResCode connects, so a redirect hop can copy the same headers,
            // including Range.
            requestProperties = httpurlconnection.getRequestProperties();
            resCode =ConnectionUtil.getResCode(sessionId, httpurlconnection, messagehandler);
            httpurlconnection=ConnectionUtil.getConnection(context, url, httpurlconnection, resCode, sessionId, messagehandler,"GET",requestProperties);
            
            ConnectionUtil.cacheHeaderFields(sessionId, httpurlconnection.getHeaderFields());
            ConnectionUtil.writeFile(path, randomaccessfile, httpurlconnection, readCount, sessionId, messagehandler);
            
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


	GetFileRunnable(Context context, String url, HashMap httpProperty, int sessionId, MessageHandler messagehandler, String filePath, boolean overWrite)
	{
	    super();

	    connectionUtil = ConnectionUtil.this;
	    this.context = context;
	    this.url = url;
	    this.httpProperty = httpProperty;
	    this.sessionId = sessionId;
	    this.messagehandler = messagehandler;
	    this.filePath = filePath;
	    this.overWrite = overWrite;
	}

}

final class PostDataRunnable implements Runnable
{
    /**
     * POST of an in-memory array: posts message -1 with arg -2 and stops when the array is null;
     * otherwise it sets Content-Length, streams the bytes, and getResponseCode completes the
     * request and returns the status, which is posted as message 1. The response body is not read.
     */
    @Override
    public final void run()
    { 	
    	HttpURLConnection httpurlconnection = null;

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
            // Content-Length is set before getOutputStream, since request headers cannot be
            // changed once the connection is open.
            httpurlconnection.setRequestProperty("CONTENT-LENGTH", String.valueOf(length));
            httpurlconnection.setDoOutput(true);
            // Registered before the upload, so netCancelTransfer can disconnect it while data is
            // being written.
            ConnectionUtil.getConnMap().put(sessionId, httpurlconnection);
            ConnectionUtil.postTransferWithOverWrite(httpurlconnection.getOutputStream(), byteinputstream, sessionId, length, true, messagehandler);
            responseCode = httpurlconnection.getResponseCode();
            ConnectionUtil.cacheHeaderFields(sessionId, httpurlconnection.getHeaderFields());
            ConnectionUtil.sendObjectMessage(1, sessionId, responseCode, null, messagehandler);
            try
            {
                byteinputstream.close();
            }
            catch(IOException ioexception){
            	ioexception.printStackTrace();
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
            catch(IOException ioexception){
            	ioexception.printStackTrace();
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


	PostDataRunnable(byte bytesBuffer[], int sessionId, MessageHandler messagehandler, Context context, String url, HashMap httpPostProperty)
	{
        super();
        connectionUtil = ConnectionUtil.this;
        this.bytesBuffer = bytesBuffer;
        this.sessionId = sessionId;
        this.messagehandler = messagehandler;
        this.context = context;
        this.url = url;
        this.httpPostProperty = httpPostProperty;
	    
	 }

}

/**
 * POST of a file's contents with an explicit Content-Length; only the response status is reported.
 * A file that cannot be opened ends the run with message -1 and arg -4 before any connection is
 * made.
 */
final class PostFileRunnable
  implements Runnable
{
  final ConnectionUtil connectionUtil;
  private Context context;
  private String filePath;
  private HashMap httpProperty;
  private MessageHandler messagehandler;
  private int sessionId;
  private String url;
  
  PostFileRunnable(String filePath, int sessionId, MessageHandler messagehandler, Context context, String url, HashMap httpProperty)
  {
    this.connectionUtil = ConnectionUtil.this;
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
      // The length, taken before the upload, is both the Content-Length header and the progress
      // total.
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
      ConnectionUtil.getConnMap().put(this.sessionId, connection);
      // The file stream is closed inside the copy and again in finally; closing a FileInputStream
      // twice has no further effect.
      ConnectionUtil.postTransferWithOverWrite(connection.getOutputStream(), stream, this.sessionId, fileLength, true, this.messagehandler);
      int responseCode = connection.getResponseCode();
      ConnectionUtil.cacheHeaderFields(this.sessionId, connection.getHeaderFields());
      ConnectionUtil.sendObjectMessage(1, this.sessionId, responseCode, null, this.messagehandler);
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

/**
 * Like PostFileRunnable, but after the upload the response body is read into bufferdata.
 * getDataTransfer gets -1L as the length, so no download progress is posted.
 */
final class PostFileGetDataRunnable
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
  
  PostFileGetDataRunnable(String filePath, int sessionId, MessageHandler messagehandler, Context context, String url, HashMap httpProperty, BufferData bufferdata)
  {
    this.connectionUtil = ConnectionUtil.this;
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
      ConnectionUtil.getConnMap().put(this.sessionId, connection);
      // Chunked mode must be set before getOutputStream opens the connection; the body is then
      // sent in 1024-byte chunks instead of being buffered whole.
      connection.setChunkedStreamingMode(1024);
      ConnectionUtil.postTransfer(connection.getOutputStream(), stream, this.sessionId, fileLength, this.messagehandler);
      int responseCode = connection.getResponseCode();
      ConnectionUtil.cacheHeaderFields(this.sessionId, connection.getHeaderFields());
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

final class PostGetDataRunnable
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
  
  PostGetDataRunnable(Context context, String url, HashMap httpPostProperty, int sessionId, MessageHandler messagehandler, byte[] uploadBytesBuffer, BufferData bufferdata)
  {
    this.connectionUtil = ConnectionUtil.this;
    this.context = context;
    this.url = url;
    this.httpPostProperty = httpPostProperty;
    this.sessionId = sessionId;
    this.messagehandler = messagehandler;
    this.uploadBytesBuffer = uploadBytesBuffer;
    this.bufferdata = bufferdata;
  }
  
  /**
   * POST with an optional body, then reads the response into bufferdata. A null or empty array
   * sends the POST with no body.
   */
  @Override
  public final void run()
  {
    HttpURLConnection connection = null;
    try
    {
      connection = ConnectionUtil.getConnectionU(this.context, this.url, this.httpPostProperty, this.sessionId, this.messagehandler);
      if (connection == null) {
        return;
      }
      connection.setRequestMethod("POST");
      connection.setUseCaches(false);
      if ((this.uploadBytesBuffer != null) && (this.uploadBytesBuffer.length > 0))
      {
        ByteArrayInputStream stream = new ByteArrayInputStream(this.uploadBytesBuffer);
        long uploadLength = this.uploadBytesBuffer.length;
        connection.setRequestProperty("CONTENT-LENGTH", String.valueOf(uploadLength));
        connection.setDoOutput(true);
        ConnectionUtil.postTransferWithOverWrite(connection.getOutputStream(), stream, this.sessionId, uploadLength, false, this.messagehandler);
      }
      // The connection is registered only after the upload; until this line, netCancelTransfer
      // finds no connection for the id and does nothing.
      ConnectionUtil.getConnMap().put(this.sessionId, connection);
      int responseCode = connection.getResponseCode();
      ConnectionUtil.cacheHeaderFields(this.sessionId, connection.getHeaderFields());
      ConnectionUtil.sendObjectMessage(1, this.sessionId, responseCode, null, this.messagehandler);
      // The length of the response body, used by getDataTransfer for progress; -1 when the server
      // sends none.
      long contentLength = connection.getContentLength();
      ConnectionUtil.getDataTransfer(responseCode, connection, this.sessionId, this.bufferdata, contentLength, this.messagehandler);
    }
    catch (ProtocolException e)
    {
      ConnectionUtil.sendErrorMessage(this.sessionId, e, -2, this.messagehandler);
    }
    catch (IOException e)
    {
      ConnectionUtil.sendErrorMessage(this.sessionId, e, -1, this.messagehandler);
    }
    catch (OutOfMemoryError e)
    {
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

	/**
	 * POSTs a byte array and writes the reply to a file. All exceptions are reported with error
	 * code -1, and cleanup in finally runs only when a connection was obtained.
	 */
	class PostGetFileRunnable implements Runnable
	{
		private byte[] bytes;	
		private int seesionId;
		private HashMap httpProperty;
		private MessageHandler handler;
		private String filePathUrl;
		private boolean isUpdate;
		private Context context;
		private String urlString;		
		
		public PostGetFileRunnable(Context context,String urlString, HashMap httpProperty, int seesionId, MessageHandler handler,
				byte[] bytes, String filePathUrl, boolean isUpdate)
		{
			this.filePathUrl = filePathUrl;
			this.isUpdate = isUpdate;
			this.context = context;
			this.urlString = urlString;
			this.bytes = bytes;
			this.handler = handler;
			this.seesionId = seesionId;
			this.httpProperty = httpProperty;
		}		
		
		public final void run()
		{	
			HttpURLConnection httpConn = null;
			try
			{
				// The resolved path replaces the field, so the later file steps all use the same
				// concrete name.
				filePathUrl = processFilePath(urlString, filePathUrl);
				httpConn = getConnectionU(context, urlString, this.httpProperty, seesionId,handler);
				if (httpConn != null){
					httpConn.setRequestMethod("POST");
					httpConn.setDoOutput(true);
					OutputStream os = httpConn.getOutputStream();
					if (os == null){
						return;
					}
					postTransferWithOverWrite(os, new ByteArrayInputStream(bytes), seesionId, bytes.length, true, handler);
					// The output stream already opened the connection, so this connect call is
					// skipped, and reading the status completes the upload; message 1 carries the
					// code.
					int responseCode = getResCode(seesionId, httpConn, handler);
					Map headerFields = httpConn.getHeaderFields();
					ConnectionUtil.this.cacheHeaderFields(seesionId, headerFields);
					// isUpdate decides between deleting the file and resuming. No Range header is
					// sent here, so a 200 reply makes writeFile start at 0 whatever this returns.
					long readCount = getReadCount(filePathUrl, isUpdate, seesionId, handler);
					if (readCount != -1){
						
						RandomAccessFile raf = createRandomAccessFile(ConnectionUtil.this, filePathUrl, seesionId, handler);
						//文件打开失败，中断连接
						if (null == raf){
							// Posts message -2 to the handler, since opening the file failed after
							// the upload had already happened.
							cancelTransfer(httpConn, seesionId, handler);
							return;
						}						
						try
						{
							writeFile(filePathUrl, raf, httpConn, readCount, seesionId, handler);
						}
						finally
						{
							// writeFile also closes raf on success; closing it again here covers
							// the paths where writeFile returns or throws first.
							raf.close();
						}
					}
					httpConn.disconnect();
				}
			}
			catch (Exception e)
			{
				sendErrorMessage(seesionId, e, -1, handler);
			}
			finally
			{
				if (null != httpConn)
				{
					cancelTransfer(httpConn, seesionId);
				}
			}
		}
	}
}
