/*
 * An ImageView that keeps the drawable last set through any of its three setters. When one is set,
 * it measures to the full width offered and a height scaled to the drawable's intrinsic aspect
 * ratio.
 */
package com.tordalix.ZZHX.Gas;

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
        this.context=context;
    }

    public MyImageView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
    }

    public MyImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    @SuppressWarnings("deprecation")
	public void setImageResource(int resId) {
        super.setImageResource(resId);
        // The resource is loaded as a Drawable again so that onMeasure can read its intrinsic
        // size.
        this.drawable=context.getResources().getDrawable(resId);
    }    


    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        this.drawable=drawable;
    }


    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // The bitmap is wrapped as a BitmapDrawable so that onMeasure reads its size the same way
        // as for the other setters.
        this.drawable=new BitmapDrawable(context.getResources(), bm);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }


    // 按图片宽高比根据宽度计算高度
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no drawable set, measuring falls back to ImageView's own rules.
        if(this.drawable == null){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }else{
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // The width is multiplied before the division so integer math keeps precision. For
            // example, a width of 300 with an image of 200 by 100 gives 300*100/200 = 150.
            int height =width * this.drawable.getIntrinsicHeight()/this.drawable.getIntrinsicWidth(); 
            setMeasuredDimension(width, height);
        }
    }
}
