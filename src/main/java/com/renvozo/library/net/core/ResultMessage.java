/*
 * Carries the outcome of a request: a numeric result from the constants, a code, a description, a
 * map of URLs keyed by code and a list of error strings. It is Parcelable so it can cross process
 * boundaries. The single default URL lives in the same map under a reserved key, so getUrl and
 * getUrlMap read one store. writeToParcel and readFromParcel must keep the same field order.
 */
package com.renvozo.library.net.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 返回结果
 */
public class ResultMessage implements Parcelable
{

	/**
	 * 成功
	 */
	public static final int RESULT_SUCCESS = 0;

	/**
	 * 重定向
	 */
	public static final int RESULT_DISPATCH = 1;

	/**
	 * 请求错误
	 */
	public static final int RESULT_FAIL = -9;
	
	/**
	 * 网络错误
	 */
	public static final int RESULT_ERROR_NETWORK = -11;

	/**
	 * 服务器失败
	 */
	public static final int RESULT_ERROR_RESPONE = -12;

	/**
	 * 解析错误
	 */
	public static final int RESULT_ERROR_DATA_FORMAT = -13;

	/**
	 * 购买超量
	 */
	public static final int RESULT_ERROR_ND_RECHARGE = -14;

	/**
	 * 返回的URL为空
	 */
	public static final int RESULT_NULL_URL = -20;

	/**
	 * 返回的url文件为空
	 */

	public static final int RESULT_NULL_FILE = -21;
	
	
	/**
	 * 未知错误
	 */

	public static final int RESULT_UNKNOWN = -90;
	
	
	/**
	 * 已经购买
	 */

	public static final int RESULT_PURCHASED = 5;

	/**
	 * Reserved key for the default URL; putUrl with this code replaces what setUrl stored.
	 */
	private static final String CODE_DEFAULT_URL = "__default_url";

	private int result;

	private String code;

	private String description;

	private HashMap urlMap = new HashMap();

	private String dispatchMessage;

	private List errorList = new ArrayList();

	public ResultMessage(int result)
	{
		this.result = result;
	}

	/**
	 * A call with an int and three Strings resolves here rather than to the varargs constructor,
	 * since Java prefers a non-varargs match; for example new ResultMessage(0, "c", "u", "d") sets
	 * the URL to "u" and leaves description null.
	 */
	public ResultMessage(int result, String code, String url, String dispatchMessage)
	{
		super();
		this.result = result;
		this.code = code;
		this.dispatchMessage = dispatchMessage;
		this.urlMap.put(CODE_DEFAULT_URL, url);
	}

	/**
	 * A null or empty varargs array leaves the error list empty.
	 */
	public ResultMessage(int result, String code, String description,String... errorList)
	{
		super();
		this.result = result;
		this.code = code;
		this.description = description;
		if(errorList != null && errorList.length > 0)
		{
			this.errorList.addAll(Arrays.asList(errorList));
		}
	}

	public ResultMessage(Parcel in)
	{
		readFromParcel(in);
	}

	public ResultMessage(ResultMessage rm)
	{
		setResultMessage(rm);
	}

	public void addErrorMessage(String str)
	{
		errorList.add(str);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public String getCode()
	{
		return code;
	}

	public String getDescription()
	{
		return description;
	}

	public String getDispatchMessage()
	{
		return dispatchMessage;
	}

	public List getErrorList()
	{
		return errorList;
	}

	public int getResult()
	{
		return result;
	}

	public String getUrl()
	{
		return (String) urlMap.get(CODE_DEFAULT_URL);
	}

	public HashMap getUrlMap()
	{
		return urlMap;
	}

	public void putUrl(String code, String url)
	{
		urlMap.put(code, url);
	}

	public void readFromParcel(Parcel in)
	{
		setResult(in.readInt());
		setCode(in.readString());
		setDescription(in.readString());
		// Reads in the order writeToParcel writes: result, code, description, URL map, dispatch
		// message, error list.
		in.readMap(urlMap, getClass().getClassLoader());
		setDispatchMessage(in.readString());
		in.readStringList(errorList);
	}

	public void setCode(String code)
	{
		this.code = code;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public void setDispatchMessage(String dispatchMessage)
	{
		this.dispatchMessage = dispatchMessage;
	}

	/**
	 * A null argument is ignored, so the list is never null; a non-null list is stored by
	 * reference, not copied.
	 */
	public void setErrorList(List errorList)
	{
		if(errorList != null)
		{
			this.errorList = errorList;
		}
	}

	public void setResult(int result)
	{
		this.result = result;
	}

	/**
	 * Copies field by field through the setters, and a null argument leaves this object unchanged.
	 * Only the source's default URL is copied, while other entries already in this map stay. The
	 * error list ends up shared with the source.
	 */
	public void setResultMessage(ResultMessage resultMessage)
	{
		if (resultMessage != null)
		{
			setResult(resultMessage.getResult());
			setCode(resultMessage.getCode());
			setUrl(resultMessage.getUrl());
			setDispatchMessage(resultMessage.getDispatchMessage());
			setDescription(resultMessage.getDescription());
			setErrorList(resultMessage.getErrorList());
		}
	}

	public void setUrl(String url)
	{
		urlMap.put(CODE_DEFAULT_URL, url);
	}

	public void setUrlMap(HashMap urlMap)
	{
		this.urlMap = urlMap;
	}

	/**
	 * Unlike setResultMessage, this takes the source's URL map and error list by reference, so
	 * later changes through either object show in both.
	 */
	public void toResultMessage(ResultMessage resultMessage)
	{
		if (resultMessage != null)
		{
			result = resultMessage.getResult();
			code = resultMessage.getCode();
			urlMap = resultMessage.getUrlMap();
			dispatchMessage = resultMessage.getDispatchMessage();
			description = resultMessage.getDescription();
			errorList = resultMessage.getErrorList();
		}
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
		parcel.writeInt(getResult());
		parcel.writeString(getCode());
		parcel.writeString(getDescription());
		parcel.writeMap(urlMap);
		parcel.writeString(getDispatchMessage());
		parcel.writeList(errorList);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	{
		@Override
		public ResultMessage createFromParcel(Parcel in)
		{
			return new ResultMessage(in);
		}

		@Override
		public ResultMessage[] newArray(int size)
		{
			return new ResultMessage[size];
		}
	};
}
