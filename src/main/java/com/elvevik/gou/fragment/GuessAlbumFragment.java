package com.elvevik.gou.fragment;

/**
 * A "猜你喜欢" album tab: the products of the album in the "categoryID" argument, on a wall.
 */
public class GuessAlbumFragment extends GuessFavBabyFragment {
}
