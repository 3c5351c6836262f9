/*
 * Stand-in for the Cocos2d-x engine's activity (the engine is native and not rebuilt): keeps the
 * running activity for getContext() and shows a frame layout holding the GL view.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public abstract class Cocos2dxActivity extends Activity {
	private static Context sContext = null;
	protected FrameLayout mFrameLayout = null;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		onLoadNativeLibraries();
		mFrameLayout = new FrameLayout(this);
		// No renderer is set here, unlike Cocos2d-x.
		mFrameLayout.addView(onCreateView());
		setContentView(mFrameLayout);
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}

	/** The engine's own libraries are loaded by the game activity; the stand-in has none. */
	protected void onLoadNativeLibraries() {
	}
}
