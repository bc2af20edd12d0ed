package be.cyvarix.itcamerahelper.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;

import be.cyvarix.itcamerahelper.utils.AppUtils;

import java.io.File;
import java.io.IOException;

/**
 * Starts the camera or the image picker and handles their results. mImageUri is kept on the
 * instance between the launch and processResult, because the camera result is read back from it,
 * not from the result intent.
 */
public class ITCameraHelper implements Parcelable{

	/**
	 * These request codes select the branch in processResult, so they must stay distinct from each
	 * other.
	 */
	public static final int SELECT_PHOTO = 56;
	public static final int CAMERA_REQUEST = 55;
	public static final int EDIT_IMAGES_INTENT = 59;
	public static final int CROP_ACTIVITY = 60;
	
	private Uri mImageUri;
	private boolean mCropAfter = false;
	private String mPrefixPictureName = "";
	private String mPicturesDirectory;
	private ITCameraHelperListener mListener;
	
	public static final Parcelable.Creator<ITCameraHelper> CREATOR = new Parcelable.Creator<ITCameraHelper>() {
		@Override
		public ITCameraHelper createFromParcel(Parcel source) {
			trace("CreateFromParcel");
			return new ITCameraHelper(source);
		}

		@Override
		public ITCameraHelper[] newArray(int size) {
			return new ITCameraHelper[size];
		}
	};
	
	public ITCameraHelper(Parcel in) {
		
	}

	public ITCameraHelper(String picturePath, ITCameraHelperListener listener) {
		mPicturesDirectory = picturePath;
		mListener = listener;
	}

	public void startCamera(Activity activity) {
		// The capture target is stored before launching, so the CAMERA_REQUEST branch can decode
		// the same Uri.
		mImageUri = AppUtils.createImageFile(mPicturesDirectory);
		System.out.println("StartCamera imageUri = "+mImageUri);
		Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
		cameraIntent.putExtra("return-data", true);
		activity.startActivityForResult(cameraIntent, CAMERA_REQUEST);
	}

	public void startImagePicker(Activity activity) {
		// Cleared so a Uri left over from an earlier camera capture is not reported for a picked
		// image.
		mImageUri = null;
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		activity.startActivityForResult(intent, SELECT_PHOTO);
	}

	/**
	 * Permet de traiter le resultat des capture photo / choix photo
	 * @param activity L'activité en cours
	 * @param requestCode Le code de requete
	 * @param resultCode Le code de resultat
	 * @param data L'intent de réponse
	 * @param customCropActivity L'activity de recadrage à lancer
	 */
	public void processResult(Context activity, int requestCode, int resultCode, Intent data, Activity customCropActivity) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case CAMERA_REQUEST:
				// With no recorded Uri, a successful camera result is ignored and no listener call
				// is made.
				if(mImageUri != null){
					System.out.println("Photo prise depuis la camera. imageuri = "+mImageUri);
					Bitmap uploadedImage = AppUtils.getCameraBitmap(activity, mImageUri);
					
					mListener.photoTakenOrSelected(uploadedImage, mImageUri);

					if (mCropAfter) {//Si l'utilisateur veut un crop on lance l'activity de customisation image
						// The crop screen is started from the class of the given instance and must
						// return its Uri as a String "uri" extra.
						Intent i = new Intent(activity, customCropActivity.getClass());
						i.putExtra("uri", mImageUri.toString());

						((Activity) activity).startActivityForResult(i, CROP_ACTIVITY);
					}

					
				}
				break;
			case SELECT_PHOTO:

				if (data != null && data.getData() != null) {
					Bitmap uploadedImage = AppUtils.decodeUri(activity, data.getData());

					//Copie de l'image choisie dans le dossier des photos
					File savedImageFile = null;
					File dir = new File(mPicturesDirectory);
					dir.mkdirs();
					// A prefix of "img_" and a time of 123 ms give "img_123.png".
					String filename = mPrefixPictureName + System.currentTimeMillis() + ".png";
					savedImageFile = new File(dir, filename);

					// An IOException is only printed, and mImageUri is still set to the new file
					// below.
					try {
						//On enregistre notre nouvelle image dans un fichier
						boolean res = savedImageFile.createNewFile();
						System.out.println("FILECREATION = "+res);
						AppUtils.copyFile(new File(AppUtils.getRealPathFromURI(activity, data.getData())), savedImageFile);

					} catch (IOException e) {
						e.printStackTrace();
					}

					mImageUri = Uri.fromFile(savedImageFile);
					mListener.photoTakenOrSelected(uploadedImage, mImageUri);
					if (mCropAfter) {//Si l'utilisateur veut un crop on lance l'activity de customisation image
						Intent i = new Intent(activity, customCropActivity.getClass());
						i.putExtra("uri", mImageUri.toString());
						((Activity) activity).startActivityForResult(i, CROP_ACTIVITY);
					}

				}
				break;
			case CROP_ACTIVITY:
				// The crop result needs non-null data carrying a "uri" string extra.
				Uri uri = Uri.parse(data.getStringExtra("uri"));
				mImageUri = uri;
				Bitmap b = AppUtils.decodeUri(activity, uri);
				mListener.photoCropped(b, mImageUri);
				break;

			}
		} else {
			// Any non-OK result clears the Uri, whatever the request code.
			mImageUri = null;
		}
	}
	
	public void startImageCropper(Activity activity, Activity customCropActivity) {
		Intent i = new Intent(activity, customCropActivity.getClass());
		// This needs mImageUri to be set by an earlier capture, pick or crop.
		i.putExtra("uri", mImageUri.toString());
		activity.startActivityForResult(i, CROP_ACTIVITY);
	}
	
	public void removePicturesFiles() {
		File dir = new File(mPicturesDirectory);
		if (dir.exists() && dir.isDirectory()) {
			String[] children = dir.list();
			// Only direct children are deleted; File.delete does not remove a non-empty
			// subdirectory.
			for (int i = 0; i < children.length; i++) {
				new File(dir, children[i]).delete();
			}
		}
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
		
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		trace("Writing to parcel");
		// The write order must match readFromParcel: Uri, directory, crop flag, prefix. A null
		// mImageUri is written as null.
		dest.writeString(mImageUri == null ? null : mImageUri.toString());
		dest.writeString(mPicturesDirectory);
		// The flag is written as a one-element array, and the reader allocates length 1 to match.
		dest.writeBooleanArray(new boolean[]{mCropAfter});
		dest.writeString(mPrefixPictureName);
		trace("Finished Writing to Parcel");
	}
	
	public void readFromParcel(Parcel in) {
		trace("Reading from parcel");
		String imageUri = in.readString();
		mImageUri = imageUri == null ? null : Uri.parse(imageUri.substring(7));
		mPicturesDirectory = in.readString();
		final boolean[] arr = new boolean[1];
		in.readBooleanArray(arr);
		mCropAfter = arr[0];
		mPrefixPictureName = in.readString();
		
		trace("Finished Reading from parcel. \n\n VALUES ========== \n\n" 
				+ "ImageUri = " + mImageUri
				+ "Pictures Directory = " + mPicturesDirectory
				+ "CropAfter = " + mCropAfter
				+ "PrefixPictureName = " + mPrefixPictureName
				);		
	}
		
	private static void trace(String message) {
		Log.d("ITCameraHelper", message);
	}

	public static interface ITCameraHelperListener {

		/**
		 * Called when a photo has been selected/taken and is available via the bitmap resulting.
		 * @param b The bitmap loaded from the Uri
		 * @param mImageUri The uri of the picture
		 */
		public void photoTakenOrSelected(Bitmap b, Uri mImageUri);
		
		/**
		 * Callback when a picture has been cropped. 
		 * @param b The bitmap loaded from the cropped picture's Uri
		 * @param mImageUri The uri of the cropped picture
		 */
		public void photoCropped(Bitmap b, Uri mImageUri);
	}
}
