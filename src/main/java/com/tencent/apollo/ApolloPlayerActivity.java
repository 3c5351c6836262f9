/*
 * Forwards the activity's lifecycle events, new intents and activity results to every plugin in
 * ApolloPlugin.installed. The plugins are called in the order they were installed, and a plugin
 * that is installed twice is still called once. Each event reaches the plugins after the engine's
 * own handling, except destroy, which reaches them before it. setAppInfo passes the given info to
 * each plugin's OnInitialize and ignores the boolean that comes back. Only the resume loop catches
 * exceptions.
 */
package com.tencent.apollo;

import android.content.Intent;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The engine activity that forwards its life to every installed ApolloPlugin.
 */
public class ApolloPlayerActivity extends Cocos2dxActivity
{
	private static final String TAG = "ApolloPlayerActivity";

	public void setAppInfo(Object info)
	{
		for (ApolloPlugin plugin : ApolloPlugin.installed)
		{
			plugin.OnInitialize(this, info);
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		for (ApolloPlugin plugin : ApolloPlugin.installed)
		{
			plugin.OnStart(this);
		}
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		for (ApolloPlugin plugin : ApolloPlugin.installed)
		{
			plugin.OnRestart(this);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		for (ApolloPlugin plugin : ApolloPlugin.installed)
		{
			// OnResume is the only plugin callback declared to throw. A failing plugin is logged
			// here and the loop moves on to the next one; an exception from any other callback
			// leaves its loop early.
			try
			{
				plugin.OnResume();
			}
			catch (Exception e)
			{
				Log.e(TAG, "OnResume failed", e);
			}
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		for (ApolloPlugin plugin : ApolloPlugin.installed)
		{
			plugin.OnPause();
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		for (ApolloPlugin plugin : ApolloPlugin.installed)
		{
			plugin.OnStop(this);
		}
	}

	@Override
	protected void onDestroy()
	{
		// The plugins receive OnDestroy before the engine's super.onDestroy runs, so they still
		// see the activity before its teardown.
		for (ApolloPlugin plugin : ApolloPlugin.installed)
		{
			plugin.OnDestroy(this);
		}
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		for (ApolloPlugin plugin : ApolloPlugin.installed)
		{
			plugin.HandleCallback(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		for (ApolloPlugin plugin : ApolloPlugin.installed)
		{
			plugin.OnActivityResult(requestCode, resultCode, data);
		}
	}
}
