package com.zenriza.pwrd.sdk.util;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 沿路径移动的动画 (悬浮球菜单项从球心飞出)
 */
public class PathAnimation extends Animation {

	private static final long DEFAULT_DURATION = 300;

	private PathMeasure pathMeasure;
	private float length;
	private float[] pos = new float[2];

	public PathAnimation(Path path) {
		pathMeasure = new PathMeasure(path, false);
		length = pathMeasure.getLength();
		setDuration(DEFAULT_DURATION);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		pathMeasure.getPosTan(length * interpolatedTime, pos, null);
		t.getMatrix().setTranslate(pos[0], pos[1]);
	}
}
