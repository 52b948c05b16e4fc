/*
 * Gallery that draws each child through its own matrix. Enabling static transformations makes the
 * framework call getChildStaticTransformation for every child, which turns the child's offset from
 * the centre into a Y-axis angle. transformImage then builds the matrix from a shared Camera.
 * mCoveflowCenter comes from onSizeChanged, so it is 0 until the first size change, and each fling
 * moves one item.
 */
package com.fenvatro.widgetInit;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * 3D 轮显（Cover Flow）：居中的一张正对用户，两侧的绕 Y 轴转向中间并退后；每次滑动移动一张
 */
public class GalleryFlow extends Gallery {
	private Camera mCamera = new Camera();
	/** 两侧图片的最大旋转角度 */
	private int mMaxRotationAngle = 60;
	/** 居中图片的最大缩放（Z 方向距离，负值为放大） */
	private int mMaxZoom = -120;
	private int mCoveflowCenter;

	public GalleryFlow(Context context) {
		super(context);
		setStaticTransformationsEnabled(true);
	}

	public GalleryFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	public GalleryFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Centre of the padded area. For example, width 720 with 20 px padding on each side gives
		// 340 + 20 = 360.
		mCoveflowCenter = (w - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * The angle grows with the child's distance from the centre, one child width giving
	 * mMaxRotationAngle, and is capped there.
	 */
	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int childCenter = child.getLeft() + child.getWidth() / 2;
		int childWidth = child.getWidth();
		int rotationAngle = 0;
		// The Transformation is reused between children, so it is reset first.
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		// A zero-width child, or one exactly at the centre, keeps angle 0; the width check also
		// avoids dividing by zero.
		if (childWidth > 0 && childCenter != mCoveflowCenter) {
			// For example, centre 360, child centre 260 and width 200 give (100/200)*60 = 30
			// degrees. Children right of the centre get negative angles.
			rotationAngle = (int) (((float) (mCoveflowCenter - childCenter) / childWidth) * mMaxRotationAngle);
			// A child more than one width away would pass 60 degrees, so it is held at ±60.
			if (Math.abs(rotationAngle) > mMaxRotationAngle) {
				rotationAngle = rotationAngle < 0 ? -mMaxRotationAngle : mMaxRotationAngle;
			}
		}
		transformImage(child, t, rotationAngle);
		return true;
	}

	private void transformImage(View child, Transformation t, int rotationAngle) {
		mCamera.save();
		Matrix matrix = t.getMatrix();
		int width = child.getWidth();
		int height = child.getHeight();
		int rotation = Math.abs(rotationAngle);
		// 越靠中间越靠近用户
		mCamera.translate(0.0f, 0.0f, 100.0f);
		// Only children turned less than the maximum get the extra shift. At 0 degrees Z is 100 -
		// 120 = -20, nearer the viewer, and at 30 degrees it is 100 - 120 + 45 = 25. Clamped
		// children stay at 100.
		if (rotation < mMaxRotationAngle) {
			mCamera.translate(0.0f, 0.0f, (float) (mMaxZoom + rotation * 1.5));
		}
		mCamera.rotateY(rotationAngle);
		mCamera.getMatrix(matrix);
		mCamera.restore();
		// Makes the child turn about its own centre rather than its top-left corner.
		matrix.preTranslate(-width / 2.0f, -height / 2.0f);
		matrix.postTranslate(width / 2.0f, height / 2.0f);
	}

	/**
	 * One item per fling, as in FocusGallery: a swipe to the left selects the next item.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		int target = getSelectedItemPosition() + (e2.getX() > e1.getX() ? -1 : 1);
		// Keeps the selection within 0 to getCount()-1.
		if (target >= 0 && target < getCount()) {
			setSelection(target);
		}
		return true;
	}
}
