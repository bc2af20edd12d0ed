/*
 * Displays one image from the url extra through the shared image loader that App2biz sets up. A
 * missing extra gives a null url to the loader.
 */
package be.cyvarix.app2bizz.activities.reusable;

import android.widget.ImageView;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.activities.common.base.App2BizzSherlockActivity;
import be.cyvarix.app2bizz.belrobotics.R;

/**
 * Shows the image at the "url" extra over the whole screen.
 */
public class ImageDialogActivity extends App2BizzSherlockActivity
{
	private ImageView image;

	@Override
	protected int getLayoutId()
	{
		return R.layout.image_dialog_layout;
	}

	@Override
	protected void recupComponents()
	{
		image = (ImageView) findViewById(R.id.image_dialog_image);
	}

	@Override
	protected void initializeComponents()
	{
		App2biz.loader.displayImage(getIntent().getStringExtra("url"), image);
	}
}
