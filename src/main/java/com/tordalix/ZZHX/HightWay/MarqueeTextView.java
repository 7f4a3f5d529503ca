/*
 * A TextView that scrolls its text sideways when the text is wider than the view. onDraw records
 * the view width and the text's measured width. run is posted to the view's message queue; it
 * moves the scroll position by scrollBy pixels every sleepTime milliseconds and reposts itself.
 * Setting text resets the position to the start and restarts the loop, while the in and out
 * animations are only stored.
 */
package com.tordalix.ZZHX.HightWay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.TextView;

public class MarqueeTextView extends TextView implements Runnable {  
	  
    private int contentWidth = 0; // 内容宽度  
    private int scrollToX = 0; // 滚动到的位置  
    private boolean isRun = false; // 是否正在滚动  
    private boolean isMeasureContentWidth = false; // 是否已经取得内容的宽度  
    private int width = 0; // 可显示的宽度  
  
    private int scrollBy = 3; // 每次滚动的绝对值  
    private long sleepTime = 150; // 滚动间隔  
  
    public MarqueeTextView(Context context) {  
        super(context);  
    }  
  
    public MarqueeTextView(Context context, AttributeSet attrs) {  
        super(context, attrs);  
    }  
  
    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle);  
    }  
  
    @Override  
    protected void onDraw(Canvas canvas) {  
        super.onDraw(canvas);  
        // 确定可显示的宽度  
        width = this.getWidth();  
        // Nothing here sets isMeasureContentWidth, so the text is measured on every draw.
        if (!isMeasureContentWidth) {  
            Paint paint = this.getPaint();  
            String content = this.getText().toString();  
            contentWidth = (int) paint.measureText(content);  
        }  
    }  
  
    public void run() {  
        if (!isRun)  
            return;  
        // When the text fits, run does not repost itself, so the loop stops until startScroll is
        // called again.
        if (width < contentWidth) {  
            // Wraps to 0 at the end of the overflow. With width 200 and text 290, the positions go
            // 0, 3, ..., 87, and 90 resets, which is 30 steps or about 4.5 s per pass.
            if (scrollToX >= contentWidth - width) {  
                scrollToX = 0;  
            }  
            this.scrollTo(scrollToX, 0);  
            scrollToX += scrollBy;  
            this.postDelayed(this, sleepTime);  
        }  
    }  
  
    public void startScroll() {  
        isRun = true;  
        this.post(this);  
    }  
  
    public void pauseScroll() {  
        isRun = false;  
    }  
  
    @Override  
    public void setText(CharSequence text, BufferType type) {  
        super.setText(text, type);  
        scrollToX = 0;  
        scrollTo(scrollToX, 0);  
        // Drops any pending run so that only one scroll loop stays queued once startScroll posts a
        // new one.
        removeCallbacks(this);  
        startScroll();  
    }
    
    Animation in = null;
    Animation out = null;
    
    public void setInAnimation(Animation in) {
    	this.in = in;
    }
    
    public void setOutAnimation(Animation out) {
    	this.out = out;
    }
}
