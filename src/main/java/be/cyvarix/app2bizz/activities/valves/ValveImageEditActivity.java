/*
 * Lets the user lay a decorative image over a picture and returns the combined result. The base
 * picture comes from the "uri" extra and goes into mainImageView. Tabs are built from the stored
 * Cyprigram records, and choosing a tab loads that record's image into a TransformableView stacked
 * in the same frame. The OK, save and share actions all render the whole frame through ITKit to
 * get an image URI. Picking from the gallery or taking a photo chains through
 * startActivityForResult and CropActivity, and the steps hand the current image to each other
 * through the static AppConstants.imageUri.
 */
package be.cyvarix.app2bizz.activities.valves;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.AppConstants;
import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.ITKit;
import be.cyvarix.app2bizz.activities.common.base.App2BizzSherlockActivity;
import be.cyvarix.app2bizz.adapters.UniversalAdapter;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.components.custom.imageviews.EditableImageView.TransformableView;
import be.cyvarix.app2bizz.components.custom.tabbar.Tab;
import be.cyvarix.app2bizz.components.custom.tabbar.UnderlinedTabbarIcon;
import be.cyvarix.app2bizz.model.classes.Cyprigram;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import org.holoeverywhere.widget.TextView;

public class ValveImageEditActivity extends App2BizzSherlockActivity implements UnderlinedTabbarIcon.onTabChangedListener, UnderlinedTabbarIcon.onTabCreatedListener
{

	/**
	 * Dialog entries; the adapter shows them in order and the click listener looks up the tapped
	 * entry by position, so both must see the same list.
	 */
	private ArrayList<String> mDialogChoices;
	private ArrayList<String> tabs;
	private ArrayList<Cyprigram> cyprigrams;
	/**
	 * Request codes must differ from each other so that onActivityResult can tell which launched
	 * screen is answering.
	 */
	protected static final int SELECT_PHOTO = 100;
	private static final int CAMERA_REQUEST = 200;
	private static final int CROP_FROM_CAMERA = 300;
	private static final int CROP_FROM_GALLERY = 400;

	/**
	 * Menu item ids matched in onOptionsItemSelected.
	 */
	private static final int VALIDATE = 2;
	private static final int MENU_ITEM_SHARE = 102;
	private static final int MENU_ITEM_DOWNLOAD = 103;
	private static final int EDIT_IMAGES_INTENT = 500;
	private static final int SHARE_MENU_ITEM = 600;
	private static final int SHARE_INTENT = 654;

	private UnderlinedTabbarIcon tabbarIcon;
	private ImageView mainImageView;
	private TransformableView transformableView;
	private FrameLayout frameLayout;
	/**
	 * Last picture decoded in onActivityResult, kept so it can be written to a file when the
	 * picked content has no file path.
	 */
	private Bitmap uploadedImage;
	/**
	 * Read from the "share" extra; it decides which actions onCreateOptionsMenu adds.
	 */
	private boolean share;

	@Override
	protected int getLayoutId()
	{
		return R.layout.post_images_edit;
	}

	@Override
	protected void recupComponents()
	{
		tabbarIcon = (UnderlinedTabbarIcon) findViewById(R.id.tabs_icons);
		mainImageView = (ImageView) findViewById(R.id.posts_editable_imageview);
		frameLayout = (FrameLayout) findViewById(R.id.frameLayoutImages);
	}

	@Override
	protected void initializeComponents()
	{
		App2biz.dbh.getAll(Cyprigram.class);

		tabbarIcon.setOnTabChangedListener(this);
		tabbarIcon.setOnTabCreatedListener(this);

		transformableView = new TransformableView(this, null);
		frameLayout.addView(transformableView);

		String filename = getIntent().getStringExtra("uri");
		Bitmap bitmap = AppUtils.getCameraBitmap(this, Uri.parse(filename));

		mainImageView.setImageBitmap(bitmap);

		// Slot 0 gets an empty Cyprigram that stands for "no overlay", so tab index i maps to
		// stored record i-1. For example, 3 stored records give 4 list entries and 4 tabs, and tab
		// 2 shows the second stored record.
		cyprigrams = App2biz.dbh.getAll(Cyprigram.class);
		cyprigrams.add(0, new Cyprigram());

		tabs = new ArrayList<String>();

		if (cyprigrams != null && cyprigrams.size() > 0)
		{
			for (Cyprigram c : cyprigrams)
			{
				// Starts loading each record's small image with no listener; nothing here uses the
				// loaded bitmap.
				App2biz.loader.loadImage("http://live.example" + c.small_image, null);
				// Tab labels are left empty because onTabCreated fills non-zero tabs with images
				// instead of text.
				tabs.add("");
				System.out.println("Cyprigram et tab ajouté");
			}

			tabbarIcon.setTabs(tabs);
			tabbarIcon.setCyprigrams(cyprigrams);
		}

		share = getIntent().getBooleanExtra("share", false);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent)
	{
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

		// Any result other than RESULT_OK, from any request, clears the shared imageUri so that a
		// later step does not pick up a stale image.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			case SELECT_PHOTO:
				if (imageReturnedIntent != null && imageReturnedIntent.getData() != null)
				{

					uploadedImage = AppUtils.decodeUri(this, imageReturnedIntent.getData());
					mainImageView.setImageBitmap(uploadedImage);

					// A single fixed file is reused for every gallery pick: external storage, then
					// the upper-cased, trimmed app identifier, then images/cropped.jpg.
					File imageFile = new File(Environment.getExternalStorageDirectory() + "/" + AppConstants.APP_IDENTIFIER.toUpperCase().trim() + "/images/" + "cropped" + ".jpg");

					// Deleting first means createNewFile starts from a fresh empty file rather
					// than finding an old one.
					if (imageFile.exists())
						imageFile.delete();

					try
					{
						imageFile.createNewFile();

						File outpuFile = imageFile;

						String path = getRealPathFromURI(imageReturnedIntent.getData());
						// A file path allows a byte-for-byte copy of the original; otherwise the
						// decoded bitmap is re-encoded at JPEG quality 100.
						if (path != null)
						{
							File inputFile = new File(path);
							copyFile(inputFile, outpuFile);
						}
						else
						{
							// A picture with no file path is written from the bitmap read above.
							FileOutputStream out = new FileOutputStream(outpuFile);
							uploadedImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
							out.close();
						}
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
					AppConstants.imageUri = Uri.fromFile(imageFile);
					Intent i = new Intent(this, CropActivity.class);
					i.putExtra("uri", AppConstants.imageUri.toString());
					// Gallery picks reuse the CROP_FROM_CAMERA code, so they come back through the
					// same branch as camera photos.
					startActivityForResult(i, CROP_FROM_CAMERA);
				}
				break;
			case CAMERA_REQUEST:
				// startCamera stored the output URI here before launching the camera, and the
				// camera wrote the photo to it.
				if (AppConstants.imageUri != null)
				{
					System.out.println("Photo prise depuis la camera. imageuri = " + AppConstants.imageUri);
					uploadedImage = AppUtils.getCameraBitmap(this, AppConstants.imageUri);
					mainImageView.setImageBitmap(uploadedImage);
					Intent i = new Intent(this, CropActivity.class);
					i.putExtra("uri", AppConstants.imageUri.toString());
					startActivityForResult(i, CROP_FROM_CAMERA);
				}

				break;
			case CROP_FROM_CAMERA:
				if (AppConstants.imageUri != null)
				{
					uploadedImage = AppUtils.getCameraBitmap(this, AppConstants.imageUri);

					System.out.println("Activity result CROP_FORM_CAMERA, imageuri =" + AppConstants.imageUri);

					mainImageView.setImageBitmap(uploadedImage);

					// The returned intent is the one CropActivity sent back, and its "uri_new"
					// extra names the cropped file. That file replaces the uncropped image that
					// was shown just above.
					Uri uri = Uri.parse(imageReturnedIntent.getStringExtra("uri_new"));
					Bitmap bitmap = AppUtils.decodeUri(this, uri);

					mainImageView.setImageBitmap(bitmap);

				}

				break;
			case CROP_FROM_GALLERY:
				// The crop action was asked to write over the picked image, so imageUri now holds
				// the cropped result, which is then passed on to editImage.
				if (AppConstants.imageUri != null)
				{
					uploadedImage = AppUtils.getCameraBitmap(this, AppConstants.imageUri);
					mainImageView.setImageBitmap(uploadedImage);

					editImage();
				}
				break;

			default:
				break;
			}
		}
		else
		{
			AppConstants.imageUri = null;
		}

	}

	/**
	 * Does nothing when the source is missing. Opening the destination with FileOutputStream
	 * truncates it, and transferFrom copies src.size() bytes starting at position 0.
	 */
	private void copyFile(File sourceFile, File destFile) throws IOException
	{
		if (sourceFile.exists())
		{
			FileChannel src = new FileInputStream(sourceFile).getChannel();
			FileChannel dst = new FileOutputStream(destFile).getChannel();
			if (dst != null && src != null)
				dst.transferFrom(src, 0, src.size());
			if (src != null)
				src.close();
			if (dst != null)
				dst.close();
		}
	}

	private String getRealPathFromURI(Uri contentUri)
	{
		String[] proj =
		{ MediaStore.Images.Media.DATA };

		// Calling loadInBackground directly runs the query on the current thread and returns the
		// cursor. The value returned is the DATA column of the first row.
		CursorLoader cursor = new CursorLoader(this, contentUri, proj, null, null, null);
		Cursor c = cursor.loadInBackground();
		int column_index = c.getColumnIndex(MediaStore.Images.Media.DATA);
		c.moveToFirst();
		// A provider without that column (a document provider) gives null.
		return column_index < 0 ? null : c.getString(column_index);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);

		MenuItem item;

		// Without the share flag, only OK is offered, and it returns the composed image to the
		// caller. With the flag, save and share are offered instead.
		if (share == false)
		{
			item = menu.add(Menu.NONE, VALIDATE, Menu.NONE, R.string.ok);
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		else
		{
			item = menu.add(Menu.NONE, MENU_ITEM_DOWNLOAD, Menu.NONE, R.string.save);
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

			MenuItem item2 = menu.add(Menu.NONE, MENU_ITEM_SHARE, 1, R.string.share);
			item2.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Returning true below marks every item as handled here, whatever the superclass did with
		// it.
		super.onOptionsItemSelected(item);
		if (item.getItemId() == VALIDATE)
		{
			Intent intent = new Intent();

			// Rendering the frame captures the base picture together with any visible overlay as a
			// single image.
			Uri uriBitmap = ITKit.getUriBitmapFromView(this, frameLayout, null);

			String uri = uriBitmap.toString();

			System.out.println("URI DE LA NOUVELLE IMAGE = " + uri);

			intent.putExtra("picture_uri", uri);
			// Also stored in the shared imageUri, so code reading that static sees the edited
			// image.
			AppConstants.imageUri = uriBitmap;

			setResult(RESULT_OK, intent);
			finish();
		}
		else if (item.getItemId() == MENU_ITEM_DOWNLOAD)
		{
			saveImageOnDisk();
		}
		else if (item.getItemId() == MENU_ITEM_SHARE)
		{
			shareImage();
		}
		return true;
	}

	private void saveImageOnDisk()
	{
		Uri uriFromView = ITKit.getUriBitmapFromView(this, frameLayout, null);
	}

	private void shareImage()
	{
		Uri uriBitmap = ITKit.getUriBitmapFromView(this, frameLayout, null);
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		// The read grant lets the receiving app open the rendered image through its URI.
		emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		emailIntent.setType("image/png");
		emailIntent.putExtra(Intent.EXTRA_STREAM, uriBitmap);
		// SHARE_INTENT has no case in onActivityResult, so the chooser's result falls through to
		// default.
		startActivityForResult(Intent.createChooser(emailIntent, "Partager via"), SHARE_INTENT);

	}

	@Override
	public void onTabChanged(int index, Tab tab, Object arg, ViewGroup container)
	{
		// Tab 0 is the empty placeholder and hides the overlay. Any other tab loads the full image
		// of the matching record from the list handed to the tab bar.
		if (index != 0)
		{
			App2biz.loader.loadImage("http://live.example" + tabbarIcon.getCyprigrams().get(index).image, new ImageLoadingListener()
			{

				@Override
				public void onLoadingStarted(String arg0, View arg1)
				{

				}

				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2)
				{

				}

				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2)
				{
					// The overlay is only replaced and shown once loading completes. A failed or
					// cancelled load leaves the previous overlay as it was.
					transformableView.setBitmap(arg2);
					transformableView.invalidate();
					transformableView.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingCancelled(String arg0, View arg1)
				{

				}
			});
		}
		else
		{
			transformableView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onTabCreated(int index, Tab tab, Object arg, ViewGroup container)
	{
		// The placeholder tab shows its text view; record tabs hide the text and show the record's
		// small image, if the tab has an image view.
		if (index == 0)
		{
			tab.findViewById(R.id.tab_textview).setVisibility(View.VISIBLE);
		}
		else
		{
			tab.findViewById(R.id.tab_textview).setVisibility(View.GONE);

			ImageView v = (ImageView) tab.findViewById(R.id.tab_image);

			String urlImage = "http://live.example" + tabbarIcon.getCyprigrams().get(index).small_image;

			System.out.println("URL IMAGE TAB = " + urlImage);

			if (v != null)
			{
				App2biz.loader.displayImage(urlImage, v);
			}
		}
	}

	private UniversalAdapter createDialogAdapter()
	{
		return new UniversalAdapter(this, R.layout.share_cell, mDialogChoices)
		{
			@Override
			public void onViewLoaded(Object object, int position, ViewHolder holder, View view)
			{
				TextView title = (TextView) holder.getView("title");
				ImageView image = (ImageView) holder.getView("image");

				title.setText(object.toString());

				// The icon is chosen by comparing the row text with the localized gallery and
				// take-photo strings; any other text gets no icon set here.
				if (object.toString().equals(ValveImageEditActivity.this.getString(R.string.gallerie)))
				{
					image.setImageResource(android.R.drawable.ic_menu_gallery);
				}
				else if (object.toString().equals(ValveImageEditActivity.this.getString(R.string.prendre_une_photo)))
				{
					image.setImageResource(android.R.drawable.ic_menu_camera);
				}
			}

			@Override
			public void onNewViewCreated(ViewHolder holder, View view)
			{
				// Registers the row views under the keys "title" and "image" that onViewLoaded
				// reads back, so the keys must match.
				holder.recupView(view, R.id.share_cell_text, "title");
				holder.recupView(view, R.id.share_cell_icon, "image");
			}
		};
	}

	private DialogInterface.OnClickListener getClickListener()
	{

		return new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Only the gallery string starts the picker; any other choice starts the camera.
				if (mDialogChoices.get(which).toString().equals(getString(R.string.gallerie)))
				{
					startImagePicker();
				}
				else
				{
					startCamera();
				}
			}
		};
	}

	private void startCamera()
	{
		// The camera writes to this URI, and the CAMERA_REQUEST branch of onActivityResult reads
		// the photo back from the same static.
		AppConstants.imageUri = AppUtils.createImageFile(System.currentTimeMillis() + "");

		final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, AppConstants.imageUri);
		cameraIntent.putExtra("return-data", true);

		startActivityForResult(cameraIntent, CAMERA_REQUEST);
	}

	private void startImagePicker()
	{
		// Cleared so that a URI left over from an earlier camera photo is not mistaken for the
		// pick; the SELECT_PHOTO branch sets it again.
		AppConstants.imageUri = null;

		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		startActivityForResult(intent, SELECT_PHOTO);
	}

	private void cropImageFromGallery(Uri imagePickerUri)
	{
		Intent cropIntent = new Intent("com.android.camera.action.CROP");

		// The crop action is told to write back over the picked image, so the CROP_FROM_GALLERY
		// branch finds the result in imageUri.
		AppConstants.imageUri = imagePickerUri;
		cropIntent.setDataAndType(imagePickerUri, "image/*");
		cropIntent.putExtra("crop", "true");
		cropIntent.putExtra("noFaceDetection", true);
		cropIntent.putExtra("return-data", true);
		cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, imagePickerUri);

		startActivityForResult(cropIntent, CROP_FROM_GALLERY);
	}

	private void cropImageFromCamera()
	{
		try
		{
			System.out.println("cropFromCamera() imageuri =" + AppConstants.imageUri);
			Intent cropIntent = new Intent("com.android.camera.action.CROP");
			cropIntent.setDataAndType(AppConstants.imageUri, "image/*");
			cropIntent.putExtra("crop", "true");

			cropIntent.putExtra("return-data", true);
			cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, AppConstants.imageUri);
			startActivityForResult(cropIntent, CROP_FROM_CAMERA);
		}
		catch (ActivityNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (NullPointerException n)
		{
			n.printStackTrace();
		}
	}

	private void editImage()
	{
		ArrayList<Cyprigram> cyps = App2biz.dbh.getAll(Cyprigram.class);

		// Another edit screen is opened only when at least one Cyprigram is stored. The current
		// imageUri is passed to it as "picture_uri", and its answer comes back under
		// EDIT_IMAGES_INTENT.
		if (cyps != null && cyps.size() != 0)
		{
			Intent intent = new Intent(this, ValveImageEditActivity.class);
			System.out.println("URI APPCONSTANTS " + AppConstants.imageUri);
			intent.putExtra("picture_uri", AppConstants.imageUri.toString());
			startActivityForResult(intent, EDIT_IMAGES_INTENT);
		}
	}
}
