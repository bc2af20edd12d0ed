/*
 * Shows a remote image inside an inflated frame that pairs an image view with a progress bar, and
 * cross-fades between the two while the image loads. A caller sets the address with loadUrl, but
 * the load only starts when the view is attached to a window. setImageResource instead shows a
 * local drawable at once. Both paths inflate the layout on demand, so the child views exist before
 * either one uses them.
 */
package be.cyvarix.app2bizz.components.custom.imageviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.belrobotics.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

public class LoadingImageView extends FrameLayout
{
	private String url;
	private ImageLoader loader;
	public ProgressBar progress;
	private ImageView image;
	
	public LoadingImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	public LoadingImageView(Context context)
	{
		super(context, null);
	}

	public LoadingImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs, 0);
	}
	
	@Override
	protected void onAttachedToWindow()
	{
		inflateLayout();
		// Without a prior loadUrl nothing is fetched, and any image set through setImageResource
		// stays in place.
		if(url != null && image != null)
		{
			loader = ImageLoader.getInstance();
			if(loader != null)
			{
				// Clearing first keeps a stale picture from showing while the new one loads. The
				// loader is set up with a default configuration on every attach, before
				// displayImage runs.
				image.setImageDrawable(null);
				loader.init(ImageLoaderConfiguration.createDefault(getContext()));
				loader.displayImage(url, image, App2biz.loaderOptions, new SimpleImageLoadingListener(){
					public void onLoadingStarted(String imageUri, View view)
					{
						super.onLoadingStarted(imageUri, view);
						// When loading starts, the image fades to transparent and the spinner
						// fades in. On completion the two swap back.
						image.startAnimation(getFadeOutAnimation());
						progress.startAnimation(getFadeInAnimation());
					}
					
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
					{
						super.onLoadingComplete(imageUri, view, loadedImage);
						progress.startAnimation(getFadeOutAnimation());
						image.startAnimation(getFadeInAnimation());
					}
				});
			}
		}
		super.onAttachedToWindow();
	}
	
	public void loadUrl(String url)
	{
		this.url = url;
	}
	
	private AlphaAnimation getFadeInAnimation()
	{
		// Fill-after keeps the final alpha once the 500 ms run ends, so a faded-out view stays
		// invisible instead of snapping back.
		AlphaAnimation anim = new AlphaAnimation(0,1);
		anim.setDuration(500);
		anim.setFillAfter(true);
		return anim;
	}
	
	private AlphaAnimation getFadeOutAnimation()
	{
		AlphaAnimation anim = new AlphaAnimation(1,0);
		anim.setDuration(500);
		anim.setFillAfter(true);
		return anim;
	}
	
	public void setImageResource(int resId)
	{
		inflateLayout();
		image.setImageResource(resId);
	}
	
	public void inflateLayout()
	{
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated once: setImageResource may come before the attach, which calls this again.
		if(getChildCount() == 0) inflater.inflate(R.layout.loading_imageview_layout, this);
		image = (ImageView) findViewById(R.id.loading_imageview_image);
		progress = (ProgressBar) findViewById(R.id.loading_imageview_progress);
	}
}
