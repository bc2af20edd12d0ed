/*
 * Horizontal scrolling strip of tabs. setTabs wraps each supplied object in a Tab, and on attach
 * each tab not yet placed is added to one horizontal LinearLayout after a thin divider. Clicks go
 * through one shared listener, which centres the clicked tab and reports its position to the
 * current TabListener (by default that listener only logs). The root's children therefore
 * alternate divider, tab, divider, tab, and subclasses rely on this to find tabs at odd indexes.
 */
package be.cyvarix.app2bizz.components.custom.tabbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class Tabbar extends HorizontalScrollView
{
	protected ArrayList<Tab> tabs = new ArrayList<Tab>();
	public LinearLayout root;
	private int dividerColor = Color.TRANSPARENT;
	private int tabLayout;
	
	/**
	 * Because the default listener only logs, a bar with no listener set still builds its tabs and
	 * responds to clicks.
	 */
	private TabListener mTabListener = new TabListener()
	{
		@Override
		public void onTabCreated(int position, Tab tab, Object value, ViewGroup parent)
		{
			Log.i("Tabbar", "tab created");
		}

		@Override
		public void onTabChanged(int position, Tab tab, Object value, ViewGroup parent)
		{
			Log.i("Tabbar", "tab changed");
		}
	};
	
	private OnClickListener rootClickListener = new OnClickListener(){
		@Override
		public void onClick(View v)
		{
			Tab t = (Tab)v;
			selectTab(t);
			// The position comes from the tag set in onAttachedToWindow, so the Integer cast holds
			// for any tab built there.
			mTabListener.onTabChanged((Integer)t.getTag(), t, t.value, root);
		}
	};
	
	public Tabbar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}
	
	public Tabbar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public Tabbar(Context context)
	{
		super(context);
		init();
	}
	
	public void setDivider(int color)
	{
		dividerColor = color;
	}
	
	public void setTabs(ArrayList<?> tabs)
	{
		for(Object obj : tabs)
		{
			this.tabs.add(new Tab(getContext(), obj));
		}
	}
	
	public ArrayList<Tab> getTabs()
	{
		return this.tabs;
	}
	
	public void setTabListener(TabListener list)
	{
		mTabListener = list;
	}
	
	public void setTabLayout(int resId)
	{
		tabLayout = resId;
	}
	
	/**
	 * Builds the views of the tabs not added yet on each attach, so setTabs, setDivider and
	 * setTabLayout must be called before it.
	 */
	@Override
	protected void onAttachedToWindow()
	{
		for(int i=0; i<tabs.size(); i++)
		{
			Tab t = tabs.get(i);
			// Tabs that already have a parent were built on an earlier attach. Skipping them keeps
			// a re-attach from adding them twice.
			if(t.getParent() != null) { continue; }
			
			//create the divider
			View divider = createDivider();
			root.addView(divider);
			
			//disable the first divider
			if(i == 0) { divider.setVisibility(View.GONE); }
			
			//initiate the tab and redirect the click to the listener
			t.setTag(i);
			t.inflate(tabLayout);
			t.setOnClickListener(rootClickListener);
			root.addView(t);
			
			//fire the oncreated listener
			mTabListener.onTabCreated(i, t, t.value, root);
		}
		super.onAttachedToWindow();
	}
	
	private void init()
	{
		createRootView();
		
		//fix the layout
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);
		if(Build.VERSION.SDK_INT>Build.VERSION_CODES.HONEYCOMB) { setOverScrollMode(OVER_SCROLL_NEVER); }
		setFillViewport(true);
		// The bar is at least as wide as the default display, and fill-viewport stretches the root
		// across it, so a few centred tabs still span the screen.
		setMinimumWidth(((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth());
	}
	
	private void createRootView()
	{
		root = new LinearLayout(getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		root.setLayoutParams(params);
		root.setGravity(Gravity.CENTER);
		root.setOrientation(LinearLayout.HORIZONTAL);
		this.addView(root);
	}
	
	private ImageView createDivider()
	{
		ColorDrawable divider = new ColorDrawable(dividerColor);
		ImageView img = new ImageView(getContext());
		img.setImageDrawable(divider);
		// Each divider is 1 pixel wide and as tall as the bar. It takes whatever colour
		// dividerColor held when the divider was created.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(1, FrameLayout.LayoutParams.MATCH_PARENT);
		img.setLayoutParams(lp);
		return img;
	}
	
	public void selectTab(Tab v)
	{
		if(v != null)
		{
			//fix the automatisch scrollen
			int w = v.getMeasuredWidth();
			int l = v.getLeft();
			// Scrolls so the tab's centre lands at the bar's centre. For a tab at left 300 with
			// width 100 in a bar 400 wide, x = 300 - 200 + 50 = 150. The tab's centre, 350, then
			// sits at scroll 150 plus half of 400.
			int x = l-(getWidth()/2)+(w/2);
			smoothScrollTo(x, getScrollY());
		}
	}
	
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
    }
    
    public interface TabListener
    {
    	public void onTabChanged(int position, Tab tab, Object value, ViewGroup rootView);
    	public void onTabCreated(int position, Tab tab, Object value, ViewGroup rootView);
    }
}
