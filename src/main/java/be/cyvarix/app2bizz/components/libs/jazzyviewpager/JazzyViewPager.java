package be.cyvarix.app2bizz.components.libs.jazzyviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * View pager that keeps the page view registered for each position and can turn its pages with a
 * transition effect.
 */
public class JazzyViewPager extends ViewPager
{
	public enum TransitionEffect
	{
		Standard, Tablet
	}
	
	private HashMap<Integer, Object> mObjs = new HashMap<Integer, Object>();
	
	public JazzyViewPager(Context context)
	{
		super(context);
	}
	
	public JazzyViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public void setTransitionEffect(TransitionEffect effect)
	{
		if (effect == TransitionEffect.Tablet)
		{
			setPageTransformer(false, new PageTransformer()
			{
				@Override
				public void transformPage(View page, float position)
				{
					// Pages turn around their inner edge as they move out, up to 30 degrees.
					page.setPivotX(position < 0 ? page.getWidth() : 0);
					page.setPivotY(page.getHeight() * 0.5f);
					page.setRotationY(Math.max(-1, Math.min(1, position)) * -30);
				}
			});
		}
		else
		{
			setPageTransformer(false, null);
		}
	}
	
	public void setObjectForPosition(Object obj, int position)
	{
		mObjs.put(Integer.valueOf(position), obj);
	}
}
