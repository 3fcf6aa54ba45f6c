/*
 * A floating icon placed through the application's WindowManager that follows the finger while
 * dragged, snaps to the left or right edge on release, and toggles a small menu when tapped.
 * onTouchEvent turns raw touch coordinates into window positions and writes them into the static
 * windowManagerParams. A release within 20 px of the press on both axes counts as a tap and runs
 * showMenu. The menu is positioned with that same params object, so placing the menu overwrites
 * the values the icon used until the next drag sets them again. showMenu and the move handling use
 * mMenuView directly, so getMenuView has to have created it first.
 */
package com.almevia.platform;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.belvino.realNameVerify.common.ResourcesManager;

public class FloatView extends ImageView {

    /**
     * mTouchX and mTouchY are the press point inside the icon, subtracted so the icon keeps its
     * offset under the finger. x and y are the latest screen coordinates, with y shifted up by the
     * status bar height. mStartX and mStartY record the press point so a tap can be told from a
     * drag.
     */
    private float mTouchX;
    private float mTouchY;
    private float x;
    private float y;
    private float mStartX;
    private float mStartY;
    private PopupWindow pop;
    private WindowManager windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    private View mMenuView = null;
    private Thread mMyThread;
    private View.OnClickListener mClickListener ;
    /**
     * Half the display width, measured once in the constructor; it splits left from right for both
     * snapping and menu placement.
     */
    private int mWindowWidthHalf;
    
    /**
     * Being static, this one params object is shared by every FloatView and by the menu view.
     */
    public static WindowManager.LayoutParams windowManagerParams = new WindowManager.LayoutParams();
    
    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    
	@SuppressWarnings("deprecation")
	public FloatView(Context context) {
		super(context);
		setBackgroundResource(ResourcesManager.getDrawableId(context,"jd_float_icon"));
		
		mClickListener =  new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMenu();	
			}
		};
        
		mWindowWidthHalf = windowManager.getDefaultDisplay().getWidth()/2;		
	}
	
	
    public View getMenuView()
    {
    	// The menu is inflated once and then reused, and both menu buttons hide it before acting.
    	if(mMenuView==null)
    	{
        	mMenuView = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(ResourcesManager.getLayoutId(getContext(), "jd_float_view"), null);
    		((ImageView)mMenuView.findViewById(ResourcesManager.getViewId(getContext(), "jd_btn_userCenter"))).setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
	            	mMenuView.setVisibility(View.INVISIBLE);
					showUserCenter();
				}});
    		
    		((ImageView)mMenuView.findViewById(ResourcesManager.getViewId(getContext(), "jd_btn_hide"))).setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
	            	mMenuView.setVisibility(View.INVISIBLE);
	            	JediPlatform.getInstance().hideFloatIcon();
				}});
    	}
		return mMenuView;
    }
	
	private void startSleepHandler()
    {
       if (mMyThread == null)
       {
           mMyThread = new Thread(new MyThread(handler));
           mMyThread.start();
       }
       else
       {
           mMyThread.start();
       }
    }
	
    private void showUserCenter()
    {
    	
    	Intent intent = new Intent(getContext(), ActivityUserCenter.class);
		getContext().startActivity(intent);
    }
    
    private void showMenu()
    {
        if(mMenuView.getVisibility() == View.INVISIBLE) 
        {
        	mMenuView.setVisibility(View.VISIBLE);
        	updateMenuPosition();
        }
        else 
        {
        	mMenuView.setVisibility(View.INVISIBLE);
        }
    }
    
    private void onNotExist()
    {
    	PlatformHelper.showToast(getContext(), "暂未开放，敬请期待");
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		Rect frame = new Rect();  
		getWindowVisibleDisplayFrame(frame);
		//状态栏高度  
		int statusBarHeight = frame.top;
		//获取相对屏幕的坐标，即以屏幕左上角为原点  
		x = event.getRawX();    
		// The top of the visible display frame is taken as the status bar height and subtracted,
		// so y lines up with the coordinates the window params use.
		y = event.getRawY() - statusBarHeight;
		
		switch (event.getAction()) { //捕获手指触摸按下动作  
		case MotionEvent.ACTION_DOWN: 
		    //获取相对View的坐标，即以此View左上角为原点  
		    mTouchX =  event.getX();    
		    mTouchY =  event.getY();
		    mStartX = x;
		    mStartY = y;
		    break;
		case MotionEvent.ACTION_MOVE: //捕获手指触摸移动动作  
		    updateViewPosition();
		    // The menu hides once the finger has moved more than 20 px on either axis.
		    if(Math.abs(x-mStartX)>20||Math.abs(y-mStartY)>20)
		    {//移动时隐藏menu
	    		mMenuView.setVisibility(View.INVISIBLE);
		    }
		    break; 
		case MotionEvent.ACTION_UP:  
		    // Counts as a tap only when both axes moved under 20 px. For example, 15 px right and
		    // 5 px down toggles the menu, while 25 px on either axis does not. A move of exactly
		    // 20 px neither hides the menu during the drag nor counts as a tap.
		    if(Math.abs(x-mStartX)<20&&Math.abs(y-mStartY)<20)
		    {
			    if(mClickListener!=null)
			    {//触发wedget点击
			    	mClickListener.onClick(this);
			    }
		    } 
	    	// Snapping runs before the final position update so the icon lands at the edge. For
	    	// example, on a 1080 px wide display the half is 540, so a release at x 700 moves x to
	    	// 1080 and params.x becomes 1080 minus mTouchX.
	    	checkDirection();
		    //捕获手指触摸离开动作  
		    updateViewPosition();
		    break;  
		}
		
		// 消费事件以动态设定浮动图标的位置和移动
		return true; 
		}

		private void checkDirection()
		{//如果释放x坐标小于显示宽度的一半则吸附左边，否则吸附右边
	        if(x<mWindowWidthHalf)
	        {
	        	x = 0;
	        }
	        else
	        {
	        	x = mWindowWidthHalf*2;
	        }
		}
		
		private void updateViewPosition()
		{
		    windowManagerParams.x=(int)(x-mTouchX);  
		    windowManagerParams.y=(int)(y-mTouchY);  
		    windowManager.updateViewLayout(FloatView.this, windowManagerParams);  //刷新显示
		}
		private void updateMenuPosition()
		{
			// On the left half the menu is placed one icon width to the right of the icon;
			// otherwise it is shifted left by the menu's width so it stays beside the icon.
			if(x<mWindowWidthHalf)
				windowManagerParams.x=(int)(x-mTouchX)+getWidth();   
			else
				windowManagerParams.x=(int)(x-mTouchX)-mMenuView.getWidth();  
			windowManagerParams.y=(int)(y-mTouchY);  
		    windowManager.updateViewLayout(mMenuView, windowManagerParams);  //刷新显示
		}
}
