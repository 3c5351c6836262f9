package com.tencent.apollo;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * A plugin of the Apollo activity: Install registers it, and ApolloPlayerActivity then hands it
 * the platform info and the activity's life.
 */
public abstract class ApolloPlugin
{
	/**
	 * Shared by all plugins and the activity; it is a plain ArrayList with no locking, and its
	 * order is the order hooks run in.
	 */
	static final List<ApolloPlugin> installed = new ArrayList<ApolloPlugin>();

	/**
	 * A second Install of an equal plugin is ignored, so a plugin never receives a hook twice.
	 */
	public void Install()
	{
		if (!installed.contains(this))
		{
			installed.add(this);
		}
	}

	public abstract boolean OnInitialize(Activity activity, Object platformInfo);

	public abstract void OnStart(Activity activity);

	public abstract void OnResume() throws Exception;

	public abstract void OnRestart(Activity activity);

	public abstract void OnPause();

	public abstract void OnStop(Activity activity);

	public abstract void OnDestroy(Activity activity);

	public abstract void HandleCallback(Intent intent);

	public abstract void OnActivityResult(int requestCode, int resultCode, Intent data);
}
