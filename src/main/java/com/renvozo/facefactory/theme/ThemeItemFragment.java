/*
 * Shows one pager page of up to four theme items. onCreate reads the page index, theme index and
 * lock states from the newInstance arguments and asks the host, which must implement
 * ThemeDataSource, for the theme names. onCreateView binds each item layout to a ThemeItemViews
 * holder stored in its tag and draws the lock covers. Clicks arrive through
 * ThemeItemClickListener. Lock state 4 runs a flow that either accepts an installed package, opens
 * a finished APK, or shows a dialog or toast, and startDownload launches the APK download.
 * mDownloading is shared with ApkDownloadMessenger, which is attached between onStart and onStop.
 */
package com.renvozo.facefactory.theme;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.renvozo.facefactory.AppBaseFragmentActivity;
import com.renvozo.facefactory.DownloadMessengerCallback;
import com.renvozo.facefactory.app.FaceFactoryApplication;
import com.renvozo.facefactory.camera.capture.ResourceUtil;
import com.renvozo.facefactory.share.ShareDialogFragment;
import com.renvozo.facefactory.share.UnlockDialog;
import com.renvozo.facefactory.gif.GifMtView;
import com.renvozo.library.net.DownloadService;
import com.renvozo.library.net.ServiceListener;
import com.renvozo.util.app.AppUtils;
import com.renvozo.util.net.NetworkUtils;
import com.renvozo.widget.ToastHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ThemeItemFragment extends Fragment 
{
	/**
	 * lockStates holds one value per item slot. Code here treats -1 as an open item, and 1, 2 and
	 * 4 as locked items, each with its own cover image.
	 */
	public static ThemeItemFragment newInstance(int pageIndex, int themeIndex, int limitType, int[] lockStates)
	{
		ThemeItemFragment fragment = new ThemeItemFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("PAGE_INDEX", pageIndex);
		bundle.putInt("PAGE_FROM",limitType);
		bundle.putInt("THEME_INDEX", themeIndex);
		bundle.putIntArray("LOCK_LIST", lockStates);
		
		fragment.setArguments(bundle);
		return fragment;
	}
	
	/**
	 * The host is refreshed first. The dialog is shown only while the fragment is attached,
	 * because it needs this fragment's manager.
	 */
	void showLockDialog(int lockType)
	{
		if(mActivity != null)
			mActivity.refresh();
		
		if(!isDetached())
		{
			UnlockDialog dialog = UnlockDialog.newInstance(lockType);
			dialog.show(getFragmentManager(), "lockDialog");
		}
	}
	
	void showActivityToast(String message)
	{
		if(getActivity() instanceof AppBaseFragmentActivity)
			((AppBaseFragmentActivity)getActivity()).showToast(message);
	}
	
	/**
	 * position indexes mThemeList, so it must be below the theme list size.
	 */
	void showGifDialog(int position)
	{
		if(mActivity != null)
			mActivity.refresh();
		
		if(!isDetached())
		{
			ShareDialogFragment dialog = ShareDialogFragment.newInstance(mThemeList.get(position), false);
			dialog.show(getFragmentManager(), "gifDialog");
		}
	}
	
	/**
	 * Item layouts are found by name with a 1-based suffix, so theme i binds to "rLayout_parent_"
	 * plus (i + 1). A missing layout is skipped, so a position in mItemViews equals the theme
	 * position only when every earlier layout exists.
	 */
	private void bindItemViews(View v)
	{
		if(mItemViews == null)
			mItemViews = new ArrayList<View>();
				
		// Clearing first stops a second onCreateView from appending duplicate rows.
		if(mItemViews.size() != 0)
			mItemViews.clear();
		
		if(mItemViews.size() == 0 && mThemeList != null)
		{
			for(int i = 0; i < mThemeList.size(); i++)
			{
				View rlayout = v.findViewById(ResourceUtil.getViewId("rLayout_parent_" + (i + 1)));
				
				if(rlayout != null)
				{
					ThemeItemViews itemViews = new ThemeItemViews();
					itemViews.gifView = (GifMtView)rlayout.findViewById(ResourceUtil.getViewId("gif_view_" + (i + 1)));
					itemViews.progressBar = (ProgressBar)rlayout.findViewById(ResourceUtil.getViewId("progress_" + (i + 1)));
					itemViews.cover = (ImageView) rlayout.findViewById(ResourceUtil.getViewId("lock_" + (i + 1)));
					
					// The holder travels in the row's tag so that click, refresh and progress code
					// can reach the sub-views from the row alone.
					rlayout.setTag(itemViews);
					mItemViews.add(rlayout);
					rlayout.setOnClickListener(mClickListener);
				}
			}
		}
	}
	
	/**
	 * Returns whether the item's GIF has finished decoding. A tag that is not a ThemeItemViews
	 * gives false, so such clicks are ignored.
	 */
	final boolean isItemUnlocked(View v)
	{
		boolean unlocked = false;
		if(v.getTag() instanceof ThemeItemViews)
		{
			ThemeItemViews tiv = (ThemeItemViews)v.getTag();
			if(tiv != null)
			{
				unlocked = tiv.gifView.isDecodeOver();
			}
		}
		
		return unlocked;
	}
	
	/**
	 * The empty-list fallback makes later loops over mThemeList run zero times instead of failing.
	 */
	private void loadThemeList()
	{
		if(mActivity != null)
			mThemeList = mActivity.getThemes(mThemeIndex, mPageIndex);

		if(mThemeList == null)
			mThemeList = new ArrayList<String>();
	}
	
	/**
	 * Requires both a downloaded APK file and the flag set by
	 * ApkDownloadListener.onDownloadSucceed. A file left by a download that restarted or stopped
	 * has the flag cleared, so it does not count.
	 */
	private boolean isPackageFinished()
	{
		SharedPreferences sp = FaceFactoryApplication.getInstance().getSharedPreferences("MulProcessSet", Context.MODE_MULTI_PROCESS);
		boolean finished = sp.getBoolean("MYXJ_PACKAGE_FINISH", false);
		
		if(com.renvozo.facefactory.app.AppUtils.isApkDownloaded() && finished)
			return true;
		
		return false;
	}
	
	/**
	 * There are three outcomes. If the package is installed, it reports success and selects theme
	 * 4. If the APK is finished, it opens the file. Otherwise it syncs mDownloading with the
	 * service and shows either the downloading toast or the unlock dialog.
	 */
	final void handleLockedClick()
	{
		if (AppUtils.isPackageInstalled("com.renvozo.meiyancamera"))
		{
			ToastHelper.show("你已安装美颜相机，解锁成功！");
			
			// The analytics label depends on the finished flag: a download completed through this
			// app is logged as a new install, otherwise as an existing one.
			if (FaceFactoryApplication.getInstance().getSharedPreferences("MulProcessSet", Context.MODE_MULTI_PROCESS).getBoolean("MYXJ_PACKAGE_FINISH", false))
				MobclickAgent.onEvent(getActivity(), "unlock_ill_success", "新装美颜");
			else
				MobclickAgent.onEvent(getActivity(), "unlock_ill_success", "已装美颜");
		
			if(mActivity != null)
				mActivity.selectTheme(4);
		}
		else if(isPackageFinished())
		{
			AppUtils.openFile(com.renvozo.facefactory.app.AppUtils.getApkPath());
		}
		else
		{
			// 判断安装包是否正在下载
			if(isApkDownloading())
			{
				mDownloading = true;
			}
			
			// Trace: not downloading shows the unlock dialog whatever the network state.
			// Downloading with a network shows the toast. Downloading without a network does
			// nothing.
			if(!mDownloading || NetworkUtils.isNetworkAvailable(getActivity()))
			{
				if (mDownloading)
				{
					showDownloadToast();
					mDownloading = true;
				}
				else
				{
					// 开启弹框
					showLockDialog(4);
				}
			}
		}
	}
	
	/**
	 * The service is queried by the fixed URL, so a download started by another instance is also
	 * seen.
	 */
	private boolean isApkDownloading()
	{
		return DownloadService.isDownloading(FaceFactoryApplication.getInstance(), "http://dl.example/camera.apk");
	}
	
	/**
	 * The toast is built on the UI thread, and getActivity must be non-null at call time.
	 */
	private void showDownloadToast()
	{
		getActivity().runOnUiThread(new ToastRunnable(this));
	}
	
	/**
	 * Example: a last accepted click at 1000 ms and now 1500 ms gives 500 < 600, so the click is
	 * too frequent; at 1600 ms it passes. mLastClickTime starts at 0, so the first click passes.
	 */
	final synchronized boolean isClickTooFrequent()
	{
		long current = System.currentTimeMillis();
		
		return (current - mLastClickTime < 600);
	}
	
	final synchronized void markClickTime()
	{
		mLastClickTime = System.currentTimeMillis();
	}
	
	/**
	 * Maps four fixed view IDs to slots 0–3; any other ID gives -1, and ThemeItemClickListener
	 * then drops the click.
	 */
	public int indexOfView(View v)
	{
		int position = -1;
		
		switch(v.getId())
		{
		case 2131493177:
			position = 0;
			break;
		case 2131493181:
			position = 1;
			break;
		case 2131493186:
			position = 2;
			break;
		case 2131493190:
			position = 3;
			break;
		}
		
		return position;
	}
	
	/**
	 * Reloads each bound item's image from mThemeList and sets its cover from the lock value at
	 * the same index. Items at or beyond mLockList.length keep their current cover.
	 */
	public void refreshItems()
	{
		if(mItemViews != null)
		{
			for(int i = 0; i < mItemViews.size(); i++)
			{
				View parent = mItemViews.get(i);
				if(parent != null)
				{
					ThemeItemViews tiv = (ThemeItemViews) parent.getTag();
					
					if(tiv != null && tiv.gifView != null)
					{
						mActivity.showThemeImage(tiv, mThemeList.get(i));
						
						if(i < mLockList.length)
						{
							if(mLockList[i] == 1)
							{
								tiv.cover.setVisibility(View.VISIBLE);
								tiv.cover.setImageResource(2130837930);
							}
							else if(mLockList[i] == 2)
							{
								tiv.cover.setVisibility(View.VISIBLE);
								tiv.cover.setImageResource(2130837929);
							}
							else if(mLockList[i] == 4)
							{
								tiv.cover.setVisibility(View.VISIBLE);
								tiv.cover.setImageResource(2130837928);
							}
							else
							{
								tiv.cover.setVisibility(View.GONE);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * The same progress value is passed to every bound GIF view, not only to one item.
	 */
	public void updateProgress(long progress)
	{
		if(mItemViews != null)
		{
			for(int i = 0; i < mItemViews.size(); i++)
			{
				View parent = mItemViews.get(i);
				if(parent != null)
				{
					ThemeItemViews tiv = (ThemeItemViews)parent.getTag();
					if(tiv != null && tiv.gifView != null)
					{
						tiv.gifView.advance(progress);
					}
				}
			}
		}
	}
	
	public void setCallback(DownloadMessengerCallback callback)
	{
		this.callback = callback;
	}
	
	/**
	 * Replaces the lock array and redraws the covers with the same mapping as refreshItems,
	 * without reloading images. Before onCreateView, mItemViews is empty, so only the array
	 * changes.
	 */
	public void setLockStates(int[] lockStates)
	{
		mLockList = lockStates;
		
		if(mItemViews != null)
		{
			for(int i = 0; i < mItemViews.size(); i++)
			{
				View parent = mItemViews.get(i);
				ThemeItemViews tiv = (ThemeItemViews) parent.getTag();
				if(tiv != null)
				{
					if(tiv.cover != null && i < mLockList.length)
					{
						if(mLockList[i] == 1)
						{
							tiv.cover.setVisibility(View.VISIBLE);
							tiv.cover.setImageResource(2130837930);
						}
						else if(mLockList[i] == 2)
						{
							tiv.cover.setVisibility(View.VISIBLE);
							tiv.cover.setImageResource(2130837929);
						}
						else if(mLockList[i] == 4)
						{
							tiv.cover.setVisibility(View.VISIBLE);
							tiv.cover.setImageResource(2130837928);
						}
						else
						{
							tiv.cover.setVisibility(View.GONE);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Calls requestFrameDraw on each bound GIF view; rows with a null tag or GIF view are skipped.
	 */
	public void pauseGifs()
	{
		if(mItemViews != null)
		{
			for(int i = 0; i < mItemViews.size(); i++)
			{
				View parent = mItemViews.get(i);
				if(parent != null)
				{
					ThemeItemViews tiv = (ThemeItemViews)parent.getTag();
					if(tiv != null && tiv.gifView != null)
					{
						tiv.gifView.requestFrameDraw();
					}
				}
			}
		}
	}
	
	/**
	 * Re-requests each item's image from the host, using the row index as the theme list index.
	 */
	public void reloadGifs()
	{
		if(mItemViews != null)
		{
			for(int i = 0; i < mItemViews.size(); i++)
			{
				View parent = mItemViews.get(i);
				ThemeItemViews tiv = (ThemeItemViews)parent.getTag();
				
				if(tiv != null)
				{
					if(tiv.gifView != null)
					{
						mActivity.showThemeImage(tiv, mThemeList.get(i));
					}
				}
			}
		}
	}
	
	/**
	 * The download starts only when the reported network type is 1. For any other type a network
	 * tip is shown and mDownloading is left unchanged.
	 */
	public void startDownload()
	{
		int state = NetworkUtils.getNetworkType(FaceFactoryApplication.getInstance());
		
		if(state != 1)
		{
			NetworkUtils.showNetworkTip(getActivity(), state);
		}
		else
		{
			// Setting the flag before the service call, under the lock the messenger uses, lets a
			// click arriving meanwhile see the download as running.
			synchronized(ThemeItemFragment.this)
			{
				mDownloading = true;
			}
			
			// ApkDownloadListener is passed as a class for the service to use, and
			// mServiceListener receives service creation.
			DownloadService.startDownloadWithFileURL(FaceFactoryApplication.getInstance(), "http://dl.example/camera.apk", com.renvozo.facefactory.app.AppUtils.getApkPath(), false, mServiceListener, ApkDownloadListener.class);
		}
	}
	
	private ThemeDataSource mActivity;
	private int mPageIndex = 0;
	
	/**
	 * Row views in bind order; the tag of each holds its ThemeItemViews.
	 */
	private ArrayList<View> mItemViews = new ArrayList<View>();
	
	private long mLastClickTime;
	
	private int mThemeIndex;
	/**
	 * Lock value per item slot, read directly by ThemeItemClickListener and ApkDownloadMessenger.
	 */
	int[] mLockList = null;
	ArrayList<String> mThemeList;
	/**
	 * Guarded by this fragment's monitor in startDownload and the messenger, but written without
	 * the lock in handleLockedClick and onStart.
	 */
	boolean mDownloading = false;
	
	/**
	 * One messenger per fragment, attached and detached through callback in onStart and onStop.
	 */
	private ApkDownloadMessenger messenger = new ApkDownloadMessenger(this);
	public DownloadMessengerCallback callback;
	
	private ServiceListener mServiceListener = new ThemeServiceListener(this);
	
	private View.OnClickListener mClickListener = new ThemeItemClickListener(this);
	
	static final String TAG = ThemeItemFragment.class.getSimpleName();
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		
		// The host must implement ThemeDataSource or attaching fails; the download callback is
		// taken from the host's config.
		if(activity instanceof ThemeDataSource)
		{
			mActivity = (ThemeDataSource)activity;
		}
		else
		{
			throw new RuntimeException("the activity must implements ViewPageInterface");
		}
		
		setCallback(mActivity.getConfig());
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// getArguments must be non-null, which holds when the fragment comes from newInstance.
		mPageIndex = getArguments().getInt("PAGE_INDEX");
		mThemeIndex = getArguments().getInt("THEME_INDEX");
		mLockList = getArguments().getIntArray("LOCK_LIST");
		
		loadThemeList();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(2130903128, null);
		bindItemViews(view);
		refreshItems();
		
		return view;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		// The messenger is attached on every start, so callbacks arrive only while the fragment is
		// started.
		if(callback != null)
			callback.onMessengerAttached(messenger);
		
		// Events that arrived while stopped were missed, so the flag is re-read from the service.
		if (isApkDownloading())
		{
			mDownloading = true;
		}
		else
		{
			mDownloading = false;
		}
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		// Detaching in onStop pairs with onStart, so the callback holds the messenger only while
		// the page is started.
		if(callback != null)
			callback.onMessengerDetached(messenger);
	}
}
