/*
 * A single full-screen Canvas that hosts every screen implementing CanvasEventListener. It
 * forwards show, hide, size, key and paint events to whichever one is current, while other
 * Displayables go to the Display directly. show creates the instance on first use, tracks the
 * current screen and Displayable, and records where an AlertForm returns to. It notifies the new
 * screen before hiding the old one. The static helpers use this instance when it exists, otherwise
 * the given Canvas or Display.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * 屏幕管理类
 */
public class ScreenManager extends Canvas
{
	/**
	 * Created lazily by show; null until the first CanvasEventListener is shown.
	 */
	public static ScreenManager instance;
	protected CanvasEventListener currentScreen;
	protected Displayable currentDisplayable;
	/**
	 * Cached from sizeChanged; 0 until the first call.
	 */
	private int screenWidth;
	private int screenHeight;
	
	private ScreenManager()
	{
	    setFullScreenMode(true);
	}
	
	protected void hideNotify()
	{
	    if (currentScreen != null) {
	    	currentScreen.hideNotify();
	    }
	}
	
	protected void showNotify()
	{
	    setFullScreenMode(true);
	    if (currentScreen != null)
	    {
	    	currentScreen.showNotify();
	      // Replays the last size reported to this canvas so the screen lays out for it.
	      if (screenHeight != 0) {
	    	  currentScreen.sizeChanged(screenWidth, screenHeight);
	      }
	      // Keeps Theme.currentSurface pointing at the shown screen when it is a Surface.
	      if ((Theme.currentSurface != currentScreen) && ((currentScreen instanceof Surface))) {
	    	  Theme.currentSurface = (Surface)currentScreen;
	      }
	    }
	}
	
	protected void keyPressed(int keyCode)
	{
	    if (currentScreen != null) {
	    	currentScreen.keyPressed(keyCode);
	    }
	}
	
	protected void keyRepeated(int keyCode)
	{
	    if (currentScreen != null) {
	    	currentScreen.keyRepeated(keyCode);
	    }
	}
	
	protected void keyReleased(int keyCode)
	{
		if (currentScreen != null) {
			currentScreen.keyReleased(keyCode);
		}
	}
	
	protected void sizeChanged(int width, int height)
	{
	    screenHeight = height;
	    screenWidth = width;
	    if (currentScreen != null) {
	    	currentScreen.sizeChanged(width, height);
	    }
	}
	
	public static int screenHeight()
	{
	    int i = 0;
	    if (instance != null)
	    {
	      i = instance.screenHeight;
	      // Falls back to the live canvas height before any sizeChanged; with no instance the
	      // result is 0.
	      if (i == 0) {
	        i = instance.getHeight();
	      }
	    }
	    return i;
	}
	
	public static int screenWidth()
	{
	    int i = 0;
	    if (instance != null)
	    {
	      i = instance.screenWidth;
	      if (i == 0) {
	        i = instance.getWidth();
	      }
	    }
	    return i;
	}
	
	protected void paint(Graphics g)
	{
	    if (currentScreen != null) {
	      currentScreen.paint(g);
	    }
	}

	/**
	 * 显示页面
	 * @param display
	 * @param toShow
	 */
	public static void show(Display display, Displayable toShow)
	{
		// 空处理
	    if (toShow == null)
	    {
	      // A null target goes straight to Display.setCurrent, leaving the manager's state
	      // unchanged.
	      display.setCurrent(null);
	    }
	    // 已是当前页面，只重绘
	    else if ((instance != null) && (instance.currentScreen == toShow))
	    {
	    	// Showing the current screen again only repaints, with no show or hide events.
	    	instance.repaint();
	    }
	    // 不需要处理的页面
	    else if (!(toShow instanceof CanvasEventListener))
	    {
	      // Moving to a plain Displayable hides the hosted screen and clears it, unless that
	      // Displayable is already tracked; later events then reach no screen until a listener is
	      // shown.
	      if ((instance != null) && (instance.currentScreen != null) && (instance.currentDisplayable != toShow))
	      {
	    	  instance.currentScreen.hideNotify();
	    	  instance.currentScreen = null;
	    	  instance.currentDisplayable = null;
	      }
	      display.setCurrent(toShow);
	    }
	    // 一般处理
	    else
	    {
	    	// 上个页面的事件
	      CanvasEventListener previous = null;
	      //是否是第一个页面
	      if (instance == null)
	      {
	    	  // 初始化实例
	    	  instance = new ScreenManager();
	      }
	      else
	      {
	    	// 将之前分配的页面的事件存起来
	        previous = instance.currentScreen;
	      }
	      // 要显示的页面的事件
	      CanvasEventListener next = (CanvasEventListener)toShow;
	      // 警告页面
	      if ((toShow instanceof AlertForm) && (instance.currentDisplayable != toShow))
	      {
	    	  // 记录关闭警告后要返回的页面
	        AlertForm alert = (AlertForm)toShow;
	        // An alert keeps a return target that is already set. Otherwise it returns to the
	        // tracked Displayable, or to the Display's current one when none is tracked.
	        if (alert.returnTo == null) {
	        	alert.returnTo = (instance.currentDisplayable != null ? instance.currentDisplayable : display.getCurrent());
	        }
	      }
	      // 管理器已显示时直接通知新页面
	      if (instance.isShown())
	      {
	    	// 显示事件
	        next.showNotify();
	        // 同步屏幕宽高
	        if (instance.screenHeight != 0) {
	          next.sizeChanged(instance.screenWidth, instance.screenHeight);
	        }
	      }
	      // 更新当前事件为新页面的事件
	      instance.currentScreen = next;
	      // 更新当前显示页面
	      instance.currentDisplayable = toShow;
	      // 通知旧页面隐藏
	      if (previous != null) {
	    	  // The old screen is hidden only after the new one has had showNotify and become
	    	  // currentScreen.
	    	  previous.hideNotify();
	      }
	      // While the canvas is not yet visible, setCurrent makes it visible, and the platform's
	      // showNotify call on this canvas then notifies the new screen.
	      if (!instance.isShown()) {
	    	  display.setCurrent(instance);
	      } else {
	    	  instance.repaint();
	      }
	    }
	}
	
	
	public static Displayable getCurrentDisplayable(Display display)
	{
		Displayable current = null;
		if (instance != null) {
			// Once the manager exists it answers even when a plain Displayable is current; after
			// show of one, this is null.
			current = instance.currentDisplayable;
		} else {
			current = display.getCurrent();
		}
		return current;
	}
	
	
	
	public static void refresh(Canvas canvas)
	{
		if (canvas == null) {
			return;
		}
		// Hosted screens are drawn by the manager, so the manager is repainted; other canvases, or
		// any canvas before the manager exists, repaint themselves.
		if (!(canvas instanceof CanvasEventListener)) {
			canvas.repaint();
		} else if (instance != null) {
			instance.repaint();
		} else {
			canvas.repaint();
		}
	}
	
	public static void refreshRegion(Canvas canvas, int x, int y, int width, int height)
	{
		if (canvas == null) {
			return;
		}
		// Same choice as refresh, limited to the given rectangle.
		if (!(canvas instanceof CanvasEventListener)) {
			canvas.repaint(x, y, width, height);
		} else if (instance != null) {
			instance.repaint(x, y, width, height);
		} else {
			canvas.repaint(x, y, width, height);
		}
	}
	
	public static boolean isShowing(Displayable displayable)
	{
		boolean isMatch = false;
		// While the manager is visible, only its current Displayable counts as showing; otherwise
		// the platform isShown is used, so displayable must be non-null there.
		if ((instance != null) && (instance.isShown())) {
			isMatch = displayable == instance.currentDisplayable;
		} else {
			isMatch = displayable.isShown();
		}
		return isMatch;
	}
}
