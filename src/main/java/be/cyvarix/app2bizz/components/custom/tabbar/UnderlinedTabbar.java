/*
 * Tab bar that marks the selected tab with a coloured underline inside each tab's layout. On every
 * attach it installs black dividers, its own tab layout and an internal TabListener, then lets the
 * base class build the tabs, then selects the first tab. Outside code hooks in through the created
 * and changed listeners, which the internal listener calls after its own work. A TabListener set
 * directly would be replaced on the next attach.
 */
package be.cyvarix.app2bizz.components.custom.tabbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import be.cyvarix.app2bizz.belrobotics.R;

public class UnderlinedTabbar extends Tabbar
{
	public int underlineColor = Color.RED;
	private onTabCreatedListener mTabCreatedListener = new onTabCreatedListener(){
		@Override
		public void onTabCreated(int position, Tab tab, Object obj, ViewGroup root)
		{
			
		}
	};
	
	private onTabChangedListener mTabChangedListener = new onTabChangedListener(){
		@Override
		public void onTabChanged(int position, Tab tab, Object obj, ViewGroup root)
		{
			
		}
	};
	
	public interface onTabCreatedListener
	{
		public void onTabCreated(int position, Tab tab, Object obj, ViewGroup root);
	}
	
	public interface onTabChangedListener
	{
		public void onTabChanged(int position, Tab tab, Object obj, ViewGroup root);
	}
	
	public UnderlinedTabbar(Context context)
	{
		super(context, null);
	}
	
	public UnderlinedTabbar(Context context, AttributeSet attrs)
	{
		super(context, attrs, 0);
	}
	
	public UnderlinedTabbar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onAttachedToWindow()
	{
		setDivider(Color.BLACK);
		setTabLayout(R.layout.tab_layout);
		setTabListener(new Tabbar.TabListener()
		{
			@Override
			public void onTabCreated(int position, Tab tab, Object value, ViewGroup parent)
			{
				TextView b = (TextView)tab.findViewById(R.id.tab_button);
				// Every tab gets a placeholder label from its position, such as tab 0, before the
				// outside listener runs and may overwrite it.
				b.setText("tab " + position);
				b.setTextColor(Color.BLACK);
				mTabCreatedListener.onTabCreated(position, tab, value, parent);
			}
			
			@Override
			public void onTabChanged(int position, Tab tab, Object value, ViewGroup parent)
			{
				setSelectedItem(position, parent);
				mTabChangedListener.onTabChanged(position, tab, value, parent);
			}
		});
		// The setters above must run before this call, because the base class builds the views
		// with the layout, divider colour and listener in place at that moment.
		super.onAttachedToWindow();
		if(tabs.size()>0)
		{
			setSelectedItem(0, root);
		}
	}
	
	public void setUnderlineColor(int color)
	{
		this.underlineColor = color;
	}
	
	public void setSelectedItem(int position, ViewGroup root)
	{
		//alle underlines op transparant zetten
		if(root.getChildCount()>0)
		{
			// Starting at 1 and stepping by 2 visits only the tabs, since the base class puts a
			// divider before each tab.
			for(int i=1; i<root.getChildCount(); i+=2)
			{
				Tab t = (Tab)root.getChildAt(i);
				ImageView colorLine = (ImageView)t.findViewById(R.id.tab_underline);
				colorLine.setBackgroundColor(Color.TRANSPARENT);
			}
		}
		
		//selectedItem de juiste kleur geven
		if(tabs.size()>position)
		{
			ImageView colorLine = (ImageView) tabs.get(position).findViewById(R.id.tab_underline);
			colorLine.setBackgroundColor(this.underlineColor);
		}
		selectTab(tabs.get(position));
	}
	
	public void setOnTabCreatedListener(onTabCreatedListener list)
	{
		mTabCreatedListener = list;
	}
	
	public void setOnTabChangedListener(onTabChangedListener list)
	{
		mTabChangedListener = list;
	}
	
	public onTabChangedListener getTabChangedListener()
	{
		return this.mTabChangedListener;
	}
}
