package com.elvevik.gou.fragment;

import android.os.Handler;
import android.os.Message;

import com.elvevik.gou.request.RequestError;

/**
 * Hands a finished request to the fragment's hooks, in both forms: msg.obj is the result or a
 * RequestError, the data's "tag" is the Parcelable the caller put in its message.
 */
class FragmentHandler extends Handler {
	private final BaseFragment fragment;

	FragmentHandler(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		// A fragment that has left its activity has no views to update.
		if (fragment.getActivity() == null) {
			return;
		}
		Object tag = msg.peekData() == null ? null : msg.getData().getParcelable("tag");
		if (msg.obj instanceof RequestError) {
			fragment.onRequestError(msg.what, (RequestError) msg.obj);
			fragment.onRequestError(msg.what, (RequestError) msg.obj, tag);
		} else {
			fragment.onRequestSuccess(msg.what, msg.obj);
			fragment.onRequestSuccess(msg.what, msg.obj, tag);
		}
	}
}
