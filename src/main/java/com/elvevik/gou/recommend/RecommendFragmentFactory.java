package com.elvevik.gou.recommend;

import android.support.v4.app.Fragment;

import com.elvevik.gou.fragment.BabyDetailFragment;

/** The page fragment of a detail pager entry; type 0 (product) is the only type, shown as BabyDetailFragment. */
public class RecommendFragmentFactory {
	public static Fragment create(int type) {
		return type == 0 ? new BabyDetailFragment() : null;
	}
}
