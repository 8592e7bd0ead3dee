package com.elvevik.gou.request;

import com.elvevik.gou.model.Product;

import java.io.Serializable;
import java.util.ArrayList;

/** brandArea.do: the area's brand types, a page of its brands and products. */
public class BrandListResult implements Serializable {
	private static final long serialVersionUID = 1L;
	public ArrayList<BrandType> brandTypes;
	public ArrayList<Brand> brands;
	public ArrayList<Product> products;
}
