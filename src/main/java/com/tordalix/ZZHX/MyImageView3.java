/*
 * An ImageView sized to the full available width, with height following the image's aspect ratio;
 * the overridden setters keep the drawable that onMeasure reads.
 */
package com.tordalix.ZZHX;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 主界面中间图片 更改大小适应高宽
 */
public class MyImageView3 extends ImageView {
	private Drawable drawable;
	private Context context;

	public MyImageView3(Context context) {
		super(context);
		this.context = context;
	}

	public MyImageView3(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public MyImageView3(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * 下面三个方法是改变图片时调用，目的只有一个，找到图片，便于测量
	 */
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		drawable = context.getResources().getDrawable(resId);
	}

	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		this.drawable = drawable;
	}

	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// Passing the resources makes the intrinsic size density-scaled.
		this.drawable = new BitmapDrawable(context.getResources(), bm);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Without a recorded image, standard ImageView measuring applies.
		if (drawable == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			int width = View.MeasureSpec.getSize(widthMeasureSpec);
			// Integer scaling: a 300x150 image in 900 px of width measures 900x450. The height
			// spec is ignored, and a positive intrinsic width is assumed.
			int height = drawable.getIntrinsicHeight() * width / drawable.getIntrinsicWidth();
			setMeasuredDimension(width, height);// 必须调用这个设置大小
		}		
	}


}
