/*
 * Chooses whether list images come from local storage or from the network.
 */
package com.renvozo.util.ui.list;

public enum FetcherType {
    SD_FETCHER,NET_FETCHER;
}
