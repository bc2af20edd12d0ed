/*
 * Lets a user compose a post of type 1 (a name, a text and an optional picture) and upload it
 * through CreateValveTask. A picture comes from the camera or a picker, chosen in a dialog or
 * started at once when the launching intent carries the "camera" or "gallery" extra. Each result
 * goes through onActivityResult, which chains CropActivity and, when Cyprigram rows exist,
 * ValveImageEditActivity; each stage replaces uploadedImage and the preview. The location of the
 * current picture is held in the static AppConstants.imageUri, shared across these stages and
 * cleared on cancel or back. On send, the fields are checked, a Post is built and the task runs
 * with the bitmap; on success the returned user name is stored and the screen closes.
 */
package be.cyvarix.app2bizz.activities.valves;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.AppConstants;
import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.activities.common.base.App2BizzSherlockActivity;
import be.cyvarix.app2bizz.adapters.UniversalAdapter;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.model.classes.Cyprigram;
import be.cyvarix.app2bizz.model.classes.Post;
import be.cyvarix.app2bizz.tasks.web.post.CreateValveTask;
import be.cyvarix.app2bizz.tools.SharedPreferencesManager;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

public class ValvesAddActivity extends App2BizzSherlockActivity {

	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them, so each must
	 * stay distinct. SHARE_MENU_ITEM is an options menu item id, not a request code.
	 */
	protected static final int SELECT_PHOTO = 100;
	private static final int CAMERA_REQUEST = 200;
	private static final int CROP_FROM_CAMERA = 300;
	private static final int CROP_FROM_GALLERY = 400;
	private static final int CROP_ACTIVITY = 700;
	private static final int EDIT_IMAGES_INTENT = 500;
	private static final int SHARE_MENU_ITEM = 600;

	private LinearLayout editLayout;
	private Button imageButton;
	private EditText name;
	private EditText content;
	private ImageView image;
	/**
	 * Bitmap sent with the post. It is still null when no picture was chosen, and each stage of
	 * the picture flow replaces it.
	 */
	private Bitmap uploadedImage;
	/**
	 * Set from the launching intent. When either flag is true, cancelling a picture step finishes
	 * the activity, and the edit screen gets the "share" extra.
	 */
	private boolean directLaunchCamera = false;
	private boolean directLaunchGallery = false;
	/**
	 * Dialog labels in order: camera, then gallery. The adapter and the click listener both find
	 * an entry by comparing its text to the same string resources.
	 */
	private ArrayList<Object> choices = new ArrayList<Object>();

	@Override
	protected int getLayoutId() {
		return R.layout.post_add_layout;
	}

	@Override
	protected void recupComponents() {
		name = (EditText) findViewById(R.id.valve_add_name);
		content = (EditText) findViewById(R.id.valve_add_content);
		imageButton = (Button) findViewById(R.id.valve_add_image_button);
		image = (ImageView) findViewById(R.id.valve_add_image_image);
		editLayout = (LinearLayout) findViewById(com.caldroid.R.id.edit);
		choices.add(getString(R.string.prendre_une_photo));
		choices.add(getString(R.string.gallerie));
	}

	@Override
	protected void initializeComponents() {
		imageButton.setOnClickListener(getImageButtonClickListener());
		editLayout.setOnClickListener(getEditLayoutClickListener());
		// A user name stored after an earlier successful post pre-fills the name field, and focus
		// moves to the text field so typing starts there.
		String username = SharedPreferencesManager.get("current_postUser", String.class);
		if (username != null) {
			name.setText(username);
			content.requestFocus();
		}
		// With both extras true the camera wins, because it is checked first.
		directLaunchCamera = getIntent().getBooleanExtra("camera", false);
		directLaunchGallery = getIntent().getBooleanExtra("gallery", false);

		if (directLaunchCamera) {
			startCamera();
		} else if (directLaunchGallery) {
			startImagePicker();
		}
	}

	private View.OnClickListener getEditLayoutClickListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				content.requestFocus();
			}
		};
	}

	private View.OnClickListener getImageButtonClickListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ValvesAddActivity.this);
				builder.setTitle(R.string.choisir_une_image_);
				builder.setAdapter(createDialogAdapter(), getClickListener());
				builder.create().show();

			}
		};
	}

	private UniversalAdapter createDialogAdapter() {
		return new UniversalAdapter(ValvesAddActivity.this, R.layout.share_cell, choices) {

			@Override
			public void onViewLoaded(Object obj, int position, ViewHolder holder, View baseView) {
				TextView label = (TextView) holder.getView("title");
				ImageView image = (ImageView) holder.getView("image");
				label.setText(obj.toString());
				// The icon is picked by matching the label against the two string resources, so a
				// label that matches neither gets no icon set.
				if (obj.toString().equals(getString(R.string.gallerie)))
					image.setImageResource(android.R.drawable.ic_menu_gallery);
				else if (obj.toString().equals(getString(R.string.prendre_une_photo)))
					image.setImageResource(android.R.drawable.ic_menu_camera);

			}

			@Override
			public void onNewViewCreated(ViewHolder holder, View clone) {
				holder.recupView(clone, R.id.share_cell_text, "title");
				holder.recupView(clone, R.id.share_cell_icon, "image");
			}

		};
	}

	private DialogInterface.OnClickListener getClickListener() {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Any entry other than the gallery label starts the camera; with the list built in
				// recupComponents, index 0 is the camera and index 1 the gallery.
				if (choices.get(which).toString().equals(getString(R.string.gallerie))) {
					startImagePicker();
				}

				else {
					startCamera();
				}
			}

		};
	}

	private void startCamera() {
		// A new file, named from the current milliseconds, receives the photo. Its Uri is kept in
		// the static field because the camera's result intent is not read to find the picture.
		AppConstants.imageUri = AppUtils.createImageFile(System.currentTimeMillis() + "");
		System.out.println("StartCamera imageUri = " + AppConstants.imageUri);
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, AppConstants.imageUri);
		cameraIntent.putExtra("return-data", true);
		startActivityForResult(cameraIntent, CAMERA_REQUEST);
	}

	private void startImagePicker() {
		// Clearing the shared Uri keeps an earlier camera path out of the gallery result; the
		// gallery case sets it again to the local copy.
		AppConstants.imageUri = null;
		Intent picIntent = new Intent();
		picIntent.setType("image/*");
		picIntent.setAction(Intent.ACTION_GET_CONTENT);
		picIntent.addCategory(Intent.CATEGORY_OPENABLE);
		startActivityForResult(picIntent, SELECT_PHOTO);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 0 is the send action handled in onOptionsItemSelected; the share item reaches
		// the superclass there through the default branch.
		menu.add(1, 0, 1, R.string.envoyer).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(Menu.NONE, SHARE_MENU_ITEM, Menu.NONE, R.string.share).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean toReturn = false;
		switch (item.getItemId()) {
		case 0:
			sendPost();
			toReturn = true;
			break;

		default:
			toReturn = super.onOptionsItemSelected(item);
			break;
		}
		return toReturn;
	}

	private Post createPost() {
		// The post carries the device id and the untrimmed text of both fields; post_type is fixed
		// to 1.
		String id = AppUtils.deviceID(this);
		Post p = new Post();
		p.user_name = name.getText().toString();
		p.device_id = id;
		p.content = content.getText().toString();
		p.post_type = 1;
		return p;
	}

	private boolean checkFields() {
		// Each field must hold at least one character. Text made only of spaces passes, because
		// nothing is trimmed.
		return (name != null && content != null && name.getText().length() > 0 && content.getText().length() > 0);
	}

	private void sendPost() {
		if (checkFields()) {
			Post p = createPost();
			// The image is null when none was chosen; the task gets it as its second argument,
			// after the post.
			getCreateValveTask().execute(p, uploadedImage);
		} else {
			AppUtils.showToastError(this, getString(R.string.missing_field_comments));
		}
	}

	private CreateValveTask getCreateValveTask() {
		return new CreateValveTask() {
			ProgressDialog p;

			@Override
			protected void onPreExecute() {
				// The dialog is kept in a field so onPostExecute can dismiss it, which it does
				// before checking the result so that a failure does not leave it on screen.
				p = ProgressDialog.show(ValvesAddActivity.this, "", getString(R.string.publication_en_cours));
			}

			@Override
			protected void onPostExecute(Post result) {
				p.dismiss();
				p = null;
				// A notice that was not posted keeps the form open with its text, for another try.
				if (result == null) {
					AppUtils.showToastError(ValvesAddActivity.this);
					return;
				}
				// Remembering the returned user name lets the next launch pre-fill it.
				if (result.user_name != null) {
					SharedPreferencesManager.insert("current_postUser", result.user_name);
				}
				finish();
			}

		};
	}

	private void copyFile(File sourceFile, File destFile) throws IOException {
		// A missing source leaves the destination as it is, which here is the empty file just
		// created. When the source exists, all of it is copied in one transferFrom starting at
		// offset 0.
		if (sourceFile.exists()) {
			FileChannel source = new FileInputStream(sourceFile).getChannel();
			FileChannel destination = new FileOutputStream(destFile).getChannel();
			if (destination != null && source != null) {
				destination.transferFrom(source, 0, source.size());
			}
			if (source != null) {
				source.close();
			}
			if (destination != null) {
				destination.close();
			}

		}
	}

	private String getRealPathFromURI(Uri contentUri) {
		// The file path is asked of the content provider through the MediaStore DATA column.
		// Calling loadInBackground directly runs the query on the calling thread.
		String[] proj = { MediaStore.Images.Media.DATA };
		CursorLoader cursor = new CursorLoader(this, contentUri, proj, null, null, null);
		Cursor c = cursor.loadInBackground();
		int column_index = c.getColumnIndex(MediaStore.Images.Media.DATA);
		c.moveToFirst();
		// Only the first row's file path is read; a provider without that column (a document
		// provider) gives null.
		return column_index < 0 ? null : c.getString(column_index);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		// Only successful results are dispatched. Any other result clears the shared Uri, and in
		// direct-launch mode a cancel also closes the screen.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SELECT_PHOTO:
				if (imageReturnedIntent != null && imageReturnedIntent.getData() != null) {
					uploadedImage = AppUtils.decodeUri(ValvesAddActivity.this, imageReturnedIntent.getData());
					image.setImageBitmap(uploadedImage);

					// The chosen picture is copied to a fixed cropped.jpg in a folder named after
					// the upper-cased app identifier on external storage, so CropActivity works on
					// a local file. An older copy is deleted first.
					File imageFile = new File(Environment.getExternalStorageDirectory() + "/" + AppConstants.APP_IDENTIFIER.toUpperCase().trim() + "/images/cropped.jpg");
					if (imageFile.exists()) {
						imageFile.delete();
					}
					// An IOException is only printed; the crop still starts on whatever the file
					// then holds.
					try {
						imageFile.getParentFile().mkdirs();
						imageFile.createNewFile();
						String path = getRealPathFromURI(imageReturnedIntent.getData());
						if (path != null) {
							copyFile(new File(path), imageFile);
						} else {
							// A picture with no file path is written from the bitmap read above.
							FileOutputStream out = new FileOutputStream(imageFile);
							uploadedImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
							out.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}

					// From here the shared Uri points at the local copy, not at the picker's
					// content Uri.
					AppConstants.imageUri = Uri.fromFile(imageFile);
					Intent i = new Intent(this, CropActivity.class);
					i.putExtra("uri", AppConstants.imageUri.toString());

					startActivityForResult(i, CROP_ACTIVITY);
				}
				break;

			case CAMERA_REQUEST:
				if (AppConstants.imageUri != null) {
					System.out.println("A-Result Camera Request. AppConstants.imageUri = " + AppConstants.imageUri);
					System.out.println("Photo prise depuis la camera. imageuri = " + AppConstants.imageUri);
					// The photo is read back from the file whose Uri startCamera stored before
					// launching the camera.
					uploadedImage = AppUtils.getCameraBitmap(ValvesAddActivity.this, AppConstants.imageUri);
					image.setImageBitmap(uploadedImage);
					Intent i = new Intent(this, CropActivity.class);
					i.putExtra("uri", AppConstants.imageUri.toString());

					startActivityForResult(i, CROP_ACTIVITY);

				}
				break;

			case CROP_FROM_CAMERA:
				if (AppConstants.imageUri != null) {
					uploadedImage = AppUtils.getCameraBitmap(ValvesAddActivity.this, AppConstants.imageUri);
					System.out.println("Activity result CROP_FORM_CAMERA, imageuri =" + AppConstants.imageUri);
					image.setImageBitmap(uploadedImage);
				}
				break;

			case CROP_FROM_GALLERY:
				if (AppConstants.imageUri != null) {
					uploadedImage = AppUtils.getCameraBitmap(ValvesAddActivity.this, AppConstants.imageUri);
					image.setImageBitmap(uploadedImage);
				}
				break;

			case EDIT_IMAGES_INTENT:
				// The edit screen returns its picture Uri as a string extra, and the bitmap read
				// from it becomes the one uploaded.
				String s = imageReturnedIntent.getStringExtra("picture_uri");
				Uri uri = Uri.parse(s);
				uploadedImage = AppUtils.getCameraBitmap(ValvesAddActivity.this, uri);
				image.setImageBitmap(uploadedImage);
				break;

			case CROP_ACTIVITY:
				// CropActivity returns the cropped file as the string extra "uri_new"; it is shown
				// as a preview before deciding whether the edit step follows.
				String stringUri = imageReturnedIntent.getStringExtra("uri_new");
				Uri uriNew = Uri.parse(stringUri);
				Bitmap b = AppUtils.decodeUri(this, uriNew);
				image.setImageBitmap(b);
				// Without Cyprigram rows the edit step is skipped, and the cropped bitmap is the one sent.
				final ArrayList<Cyprigram> cyps = App2biz.dbh.getAll(Cyprigram.class);
				if (cyps == null || cyps.size() == 0) {
					uploadedImage = b;
					return;
				}
				Intent intent = new Intent(ValvesAddActivity.this, ValveImageEditActivity.class);
				intent.putExtra("uri", uriNew.toString());
				// Direct-launch mode is passed on to the edit screen as the "share" extra.
				if (directLaunchCamera || directLaunchGallery)
					intent.putExtra("share", true);
				startActivityForResult(intent, EDIT_IMAGES_INTENT);
				break;
			}
		} else if (resultCode == RESULT_CANCELED && (directLaunchCamera | directLaunchGallery)) {
			AppConstants.imageUri = null;
			finish();
		}

		else {
			AppConstants.imageUri = null;
		}

	}

	private void editImage() {
		ArrayList<Cyprigram> cyps = App2biz.dbh.getAll(Cyprigram.class);
		if (cyps == null || cyps.size() == 0) {
			return;
		}
		Intent intent = new Intent(ValvesAddActivity.this, ValveImageEditActivity.class);
		System.out.println("URI APPCONSTANTS " + AppConstants.imageUri);
		intent.putExtra("uri", AppConstants.imageUri.toString());
		startActivityForResult(intent, EDIT_IMAGES_INTENT);
	}

	private void cropImageFromGallery(Uri uri) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		AppConstants.imageUri = uri;
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, CROP_FROM_GALLERY);

	}

	private void cropImageFromCamera() {
		try {
			System.out.println("cropFromCamera() imageuri =" + AppConstants.imageUri);
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");
			intent.putExtra("crop", "true");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, AppConstants.imageUri);
			intent.putExtra("scale", true);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, AppConstants.imageUri);
			intent.putExtra("return-data", false);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true);
			startActivityForResult(intent, CROP_FROM_CAMERA);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (NullPointerException n) {
			n.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The action bar title is applied again on each resume.
		AppUtils.customizeActionBar(this, getString(R.string.ajouter_une_valve));

	}

	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		// Clearing the static Uri before leaving keeps a later instance from picking up this
		// screen's picture.
		AppConstants.imageUri = null;
		super.onBackPressed();
	}
}
