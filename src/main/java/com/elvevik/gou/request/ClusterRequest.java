package com.elvevik.gou.request;

import android.content.Context;
import android.os.Message;

import java.util.Map;

/** A page of a cluster's products. (cluster.do) */
public class ClusterRequest extends HttpRequestTask {
	public ClusterRequest(Context context, Map<String, String> params, Message message) {
		super(context, params, message, "cluster.do", ClusterResponse.class);
	}
}
