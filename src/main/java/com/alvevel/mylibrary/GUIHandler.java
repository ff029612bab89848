/*
 * Handler holding its activity weakly; handleMessage logs an error and returns when that activity
 * was collected or never given.
 */
package com.alvevel.mylibrary;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

public class GUIHandler extends Handler{
	protected final WeakReference<Activity> mActivity;
	public GUIHandler(Activity activity){
		mActivity=new WeakReference(activity);
	}
	/**
	 * No activity: every message hits the error path.
	 */
	public GUIHandler(){mActivity=null;}
	@Override
	public void handleMessage(Message msg){
		Activity activity=mActivity==null?null:mActivity.get();
		if(activity==null){
			Log.e("Handler_error","activity is dead.");
			return;
		}
	}
}
