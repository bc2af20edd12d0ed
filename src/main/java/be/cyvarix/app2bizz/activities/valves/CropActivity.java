/*
 * Shows the image whose URI arrives in the "uri" extra in a crop view. When the OK action is
 * chosen, it saves the cropped area as a new image and returns that image's URI to the caller as
 * "uri_new" with RESULT_OK. The crop view is looked up in recupComponents, and it must be set
 * before setImageSource runs in onCreate.
 */
package be.cyvarix.app2bizz.activities.valves;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.ITKit;
import be.cyvarix.app2bizz.activities.common.base.App2BizzSherlockActivity;
import be.cyvarix.app2bizz.belrobotics.R;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.edmodo.cropper.CropImageView;

public class CropActivity extends App2BizzSherlockActivity
{
	private CropImageView cropImageView;
	private Bitmap originalBitmap;
	/**
	 * Item id of the OK action; onOptionsItemSelected compares against it to run the save.
	 */
	private static final int VALIDATE = 34;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		originalBitmap = AppUtils.getCameraBitmap(this, Uri.parse(getIntent().getStringExtra("uri")));
		setImageSource(originalBitmap);
	}

	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(Menu.NONE, VALIDATE, 1, "OK").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == VALIDATE)
		{
			// The current time in milliseconds names the saved file, so each save gets a new name
			// unless two happen within the same millisecond.
			String filename = System.currentTimeMillis() + "";

			Uri uri = ITKit.saveImage(CropActivity.this, filename, cropImageView.getCroppedImage());

			// The launching intent is reused as the result, so the caller gets back its own extras
			// with uri_new added.
			Intent intent = getIntent();

			String newUri = uri.toString();

			intent.putExtra("uri_new", newUri);

			setResult(RESULT_OK, intent);
			this.finish();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_crop;
	}

	@Override
	protected void recupComponents()
	{
		cropImageView = (CropImageView) findViewById(R.id.cropImageView);
	}

	@Override
	protected void initializeComponents()
	{
		cropImageView.setGuidelines(0);
	}

	public void setImageSource(Bitmap imageBitmap)
	{
		cropImageView.setImageBitmap(imageBitmap, null);
	}
}
