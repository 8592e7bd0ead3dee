package com.elvevik.gou.fragment;

/**
 * A "猜你喜欢" tab of products: the product wall of the category in the "categoryID" argument.
 */
public class GuessFavBabyFragment extends PayAfterFragment {
}
