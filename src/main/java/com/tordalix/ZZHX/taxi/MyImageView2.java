/*
 * ImageView that keeps its own reference to the last drawable set through any of its three
 * setters. While it holds one, it measures itself at the full width from the parent's spec and at
 * a height that keeps the drawable's aspect ratio.
 */
package com.tordalix.ZZHX.taxi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class MyImageView2 extends ImageView {

	private Drawable drawable;
	private Context context;

	public MyImageView2(Context context) {
		super(context);
		this.context = context;
	}

	public MyImageView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public MyImageView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		// Keeps a copy of the drawable here because onMeasure needs its intrinsic size.
		this.drawable = context.getResources().getDrawable(resId);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		this.drawable = drawable;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		this.drawable = new BitmapDrawable(context.getResources(), bm);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// With no drawable set, the normal ImageView measuring is used.
		if (this.drawable == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			final int width = View.MeasureSpec.getSize(widthMeasureSpec);
			// 按图片宽高比例计算高度

			int height;

			// Multiplies before dividing so integer division loses less; for a 200x100 drawable
			// and width 400, height is 100*400/200=200. The intrinsic width must be positive,
			// because 0 throws ArithmeticException.
			height = this.drawable.getIntrinsicHeight() * width / this.drawable.getIntrinsicWidth();

			setMeasuredDimension(width, height);
		}
	}
}
