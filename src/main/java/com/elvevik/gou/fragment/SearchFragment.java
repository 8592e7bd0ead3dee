/*
 * Shows search suggestions for a keyword and lets the user clear the search history. search sends
 * a SuggestRequest whose reply comes back through the base class handler tagged searchWhat. The
 * history clear sends a SearchHistoryRequest tagged clearWhat, and onRequestSuccess routes each
 * reply to the adapter by that tag. The "search_type" argument is passed as "dict" to both
 * requests, and onViewCreated starts the first search with the "keyword" argument.
 */
package com.elvevik.gou.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elvevik.gou.SearchTabActivity;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.request.RequestError;
import com.elvevik.gou.request.SearchHistoryRequest;
import com.elvevik.gou.request.SuggestRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

public class SearchFragment extends SearchTabActivity.SearchBaseFragment implements View.OnClickListener {

    /**
     * Message codes that tell the two kinds of reply apart in onRequestSuccess; they must stay
     * distinct.
     */
    private final int searchWhat = 100;
    private final int clearWhat = 101;

    private SearchResultAdapter resultAdapter;
    ListView listView;
    View clearButton;

    @Override
    protected void onRequestError(int what, RequestError error) {
        // Refreshes the list even on failure, so it shows the adapter's current items.
        super.onRequestError(what, error);
        resultAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onRequestSuccess(int what, Object data) {
        super.onRequestSuccess(what, data);
        if (what == searchWhat) {
            // Suggest replies are expected to be an ArrayList of strings; any other type would
            // fail this cast.
            ArrayList<String> list = (ArrayList<String>) data;
            resultAdapter.setItems(list);
        } else if (what == clearWhat) {
            resultAdapter.clearItems();
        }

    }

    @Override
    public void search(String keyword) {
        Map<String, String> params = new IdentityHashMap<String, String>();
        // A null or empty keyword is sent as an empty string, and at most 10 suggestions are asked
        // for.
        params.put("keyword", TextUtils.isEmpty(keyword) ? "" : keyword);
        params.put("limit", "10");
        params.put("dict", getArguments().getString("search_type"));
        SuggestRequest request = new SuggestRequest(getActivity(), params, handler.obtainMessage(searchWhat));
        request.execute();
    }

    @Override
    public void onClick(View v) {
        // The view id is not checked, so any click routed here asks the server to clear the
        // history for the current "search_type". The adapter is emptied only when the clearWhat
        // reply succeeds.
        Message msg = handler.obtainMessage(clearWhat);
        Map<String,String> param = new HashMap<String, String>();
        param.put("dict", getArguments().getString("search_type"));
        SearchHistoryRequest request = new SearchHistoryRequest(getActivity(), param, msg);
        request.execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.search_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(ViewIds.list);
        resultAdapter = new SearchResultAdapter(this, getActivity(), new ArrayList<String>());

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        ViewGroup footer = (ViewGroup)inflater.inflate(LayoutIds.search_footer, null);
        // On older platform versions ListView only accepts a footer added before setAdapter, which
        // is why the footer is added first.
        listView.addFooterView(footer);
        clearButton = view.findViewById(ViewIds.clear_history);
        clearButton.setOnClickListener(this);
        // The clear-history button starts hidden even though its click listener is already set.
        clearButton.setVisibility(View.GONE);
        listView.setAdapter(resultAdapter);
        search(getArguments().getString("keyword"));
    }
}
