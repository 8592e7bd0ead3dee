package com.elvevik.gou.request;

import com.elvevik.gou.model.Product;

import java.io.Serializable;
import java.util.ArrayList;

/** cluster.do: a page of a cluster's products and where the next starts. */
public class ClusterResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	public ArrayList<Product> products;
	public int nextStart;
}
