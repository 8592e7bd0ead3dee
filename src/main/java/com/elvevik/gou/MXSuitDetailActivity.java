package com.elvevik.gou;

import com.elvevik.gou.fragment.MXSuitDetailFragment;

/** The star suits' pages: KDSuitDetailActivity with each suit shown by MXSuitDetailFragment. */
public class MXSuitDetailActivity extends KDSuitDetailActivity {
	@Override
	protected Class pageFragment() {
		return MXSuitDetailFragment.class;
	}
}
