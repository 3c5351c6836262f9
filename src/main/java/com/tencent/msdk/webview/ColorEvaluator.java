/*
 * Blends two packed ARGB colors for a property animation: evaluate splits each color into four
 * 8-bit channels, interpolates every channel separately with getCurrentColor, then packs them back
 * into one int.
 */
package com.tencent.msdk.webview;

import android.animation.TypeEvaluator;
import android.annotation.SuppressLint;

@SuppressLint("NewApi")
public class ColorEvaluator implements TypeEvaluator<Integer> {
	// 颜色的alpha通道值
	private int mCurrentAlpha = -1;
	// 颜色的红色值
	private int mCurrentRed = -1;
	// 颜色的绿色值
	private int mCurrentGreen = -1;
	// 颜色的蓝色值
	private int mCurrentBlue = -1;

	/**
	 * Alpha is read with the unsigned shift, so a color with the top bit set, such as 0xFF000000,
	 * yields 255 instead of a negative number.
	 */
	@Override
	public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
		// 获得初始颜色的alpha通道值
		int startA = (startValue & 0xff000000) >>> 24;
		// 获得初始颜色的红色值
		int startR = (startValue & 0x00ff0000) >> 16;
		// 获得初始颜色的绿色值
		int startG = (startValue & 0x0000ff00) >> 8;
		// 获得初始颜色的蓝色值
		int startB = (startValue & 0x000000ff);

		// 获得最终颜色的alpha通道值
		int endA = (endValue & 0xff000000) >>> 24;
		// 获得最终颜色的红色值
		int endR = (endValue & 0x00ff0000) >> 16;
		// 获得最终颜色的绿色值
		int endG = (endValue & 0x0000ff00) >> 8;
		// 获得最终颜色的蓝色值
		int endB = (endValue & 0x000000ff);

		mCurrentAlpha = getCurrentColor(startA, endA, fraction);
		mCurrentRed = getCurrentColor(startR, endR, fraction);
		mCurrentGreen = getCurrentColor(startG, endG, fraction);
		mCurrentBlue = getCurrentColor(startB, endB, fraction);
		return (mCurrentAlpha << 24) + (mCurrentRed << 16) + (mCurrentGreen << 8) + mCurrentBlue;
	}

	/**
	 * Both branches equal start + fraction × (end − start), cast down; red going from 0 to 255 at
	 * fraction 0.5 gives (int) 127.5 = 127.
	 */
	private int getCurrentColor(int startColor, int endColor, float fraction) {
		return (int) (startColor < endColor ? startColor + (fraction * (endColor - startColor)) : startColor
				- (fraction * (startColor - endColor)));
	}
}
