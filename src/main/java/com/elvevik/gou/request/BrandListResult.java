package com.elvevik.gou.request;


import java.io.Serializable;
import java.util.ArrayList;

/** brandArea.do: the area's brand types, a page of its brands, and the first type's brands. */
public class BrandListResult implements Serializable {
	private static final long serialVersionUID = 1L;
	public ArrayList<BrandType> brandTypes;
	public ArrayList<Brand> brands;
	/** The first type's brands (BrandsActivity hands them to its first tab as its list). */
	public ArrayList<Brand> products;
}
