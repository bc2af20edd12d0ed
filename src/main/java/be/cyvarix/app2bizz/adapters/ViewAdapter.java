package be.cyvarix.app2bizz.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.model.classes.Card;
import be.cyvarix.app2bizz.model.classes.Group;
import be.cyvarix.app2bizz.model.classes.Quizz;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Coverflow adapter: each group's inflated cell is snapshotted, given a fading mirror below it,
 * and shown as an ImageView.
 */
public class ViewAdapter extends BaseAdapter {

	private List<View> listeViews = new ArrayList<View>();
	private List<ImageView> listeImages = new ArrayList<ImageView>();
	private List<Group> groups = new ArrayList<Group>();
	private List<String> groupIds = new ArrayList<String>();
	private Context mContext;
	private Integer groupType;

	public ViewAdapter(Context c, List<Group> groups, Integer groupType) {
		mContext = c;
		LayoutInflater inflater = (((Activity) mContext).getLayoutInflater());
		// One cell and one placeholder ImageView per group, so both lists stay index-aligned with
		// groups.
		for(int i=0;i<groups.size();i++){
			View v = inflater.inflate(R.layout.coverflow_list_cell, null);
			listeViews.add(v);
			listeImages.add(new ImageView(mContext));
		}
		this.groups = groups;
		this.groupType = groupType;
	}

	// Method to get image with reflection
	public boolean createReflectedImage(int i){
		// The gap we want between the image and the reflection
		final int reflectionGap = 4;
		// The view which containt every elements ( TextView, imageView and custom TextView ) 
		// previously generated and wrapped together in a container (layout)
		View v = listeViews.get(i);
		// MetaData of the view
		String groupId = groups.get(i).id.split(groupType.toString(), 2)[1].trim();
		// General paint object for the bitmap (reflection, original) 
		Paint paint = new Paint();
		// Retrieve the previously view wrapped elements into this one 
		TextView text = (TextView) v.findViewById(R.id.coverflow_item_text);
		TextView count = (TextView) v.findViewById(R.id.coverflow_item_count);
		TextView countName = (TextView) v.findViewById(R.id.coverflow_item_count_name);
		// Update the text element with the group name
		text.setText(groups.get(i).name);
		// Add the group id if not already present
		if(!groupIds.contains(groupId)){
			// groupId is the trimmed text after the first occurrence of groupType's digits in the
			// group id. An id without text after them throws. Each id is recorded only once.
			groupIds.add(groupId);
		}
		// Compute the count of the element represented by the image
		int nbr = getCountForType(groupId);
		// Update the count element with the retrieved value 
		count.setText(""+nbr);
		// Create the name of the element (Card/Question) based on the defined groupType
		StringBuffer strB = new StringBuffer(getCountNameForType());
		// If more that one element for this group,
		if(nbr>1){
			// Generate the plural of the name
			strB.append('s');
		}
		// Update the countName element with the created string
		countName.setText(strB);
		strB.setLength(0);
		// Set the color of the paint for the future general images
		paint.setColor(Color.WHITE);
		// Recover the bitamp from the view in order to create all different images
		Bitmap originalImage = AppUtils.getBitmapFromView(v);
		// If the method doesn't work,
		if(originalImage==null){
			// Send false
			return false;
		} else {
			// Use the canvas to draw any of the element needed for the loading image
			Canvas can = new Canvas(originalImage);
			// Draw the generated bitmap on the canvas
			can.drawBitmap(originalImage, 0, 0, paint);
			
			// width and height of the bitmap
			int width = originalImage.getWidth();
			// The result is height + height/2 tall: the original, a 4 px gap, then the flipped
			// lower half. A 200x300 snapshot gives 200x450, with the mirror starting at y=304, so
			// its last 4 px are cut off. The gradient with DST_IN scales the mirror's alpha from
			// 0x70 down to 0.
			int height = originalImage.getHeight();

			// Create a matrix for the manipulation
			Matrix matrix = new Matrix();
			// Vertical flip
			matrix.preScale(1, -1);

			// Create a Bitmap with the flip matrix applied to it
			Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0, height/2, width, height/2, matrix, false);

			// Create a new bitmap to save all the future operation and carry
			// it as the result of this method
			Bitmap bitmapWithReflection = Bitmap.createBitmap(width , (height + height/2), Bitmap.Config.ARGB_8888);

			// Create the canvas to draw on
			Canvas canvas = new Canvas(bitmapWithReflection);
			// Draw the original image
			canvas.drawBitmap(originalImage, 0, 0, null);
			// Create another default paint instance
			Paint defaultPaint = new Paint();
			// Draw a rectangle from the bot of the original image to
			// end of the reflected image. We edit the canvas and not 
			// the passed paint object.
			canvas.drawRect(0, height, width, height + reflectionGap, defaultPaint);

			// Draw the reflected image
			canvas.drawBitmap(reflectionImage, 0, height + reflectionGap, null);

			// Create a shader starting with the original image (0x70) transparency
			// and finishing totaly transparent (0x00FFFFFF)
			Shader shader = new LinearGradient(0, originalImage.getHeight(), 0, bitmapWithReflection.getHeight() + reflectionGap, 0x70FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP);
			// Apply it to the paint object
			paint.setShader(shader);
			// Set the Transfer mode to be porter duff and destination in
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			// Draw a rectangle using the paint.
			canvas.drawRect(0, height, width, bitmapWithReflection.getHeight() + reflectionGap, paint);

			ImageView imageView = new ImageView(mContext);
			imageView.setImageBitmap(bitmapWithReflection);
			// Each item is one third of the screen in each direction. For example, 1080x1920 gives
			// 360x640. CENTER_INSIDE keeps the whole image inside that box.
			int w = mContext.getResources().getDisplayMetrics().widthPixels/3;
			int h = mContext.getResources().getDisplayMetrics().heightPixels/3;

			imageView.setLayoutParams(new Gallery.LayoutParams(w,h));
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageView.setAdjustViewBounds(true);

			// Replaces the item at the same index, so getView returns the new image.
			listeImages.set(i, imageView);
			listeImages.get(i).invalidate();
			// Makes the gallery request its views again and show the new ImageView.
			this.notifyDataSetChanged();
			// false only when the snapshot fails. The previous ImageView then stays in place.
			return true;
		}


	}

	public boolean createReflectedImages(){

		// Each reflection is built once right away from the cell without its picture, then rebuilt
		// when the small image arrives.
		for(int i=0;i<listeViews.size();i++){
			final int indexReflect = i;
			this.createReflectedImage(indexReflect);
			

			final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory()
			.cacheOnDisc()
			.resetViewBeforeLoading()
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

			((Activity)mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The callback sets the cell picture and redraws the reflection for the index
					// captured in indexReflect.
					App2biz.loader.loadImage("http://content-live.example"+groups.get(indexReflect).small_image, options, new SimpleImageLoadingListener(){
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							((ImageView)listeViews.get(indexReflect).findViewById(R.id.coverflow_item_image)).setImageBitmap(loadedImage);
							createReflectedImage(indexReflect);
							super.onLoadingComplete(imageUri, view, loadedImage);
						}
					});
				}
			});
			
			
		}
		// Always true. The results of the individual reflections are ignored.
		return true;
	}
	

	public int getCount() {
		// Sized by the groups given to the constructor, not by later changes to the list.
		return listeViews.size();

	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Ignores convertView and always returns the stored ImageView for the position.
		return listeImages.get(position);
	}

	public float getScale(boolean focused, int offset) {
		return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
	}

	private String getCountNameForType(){
		String s = "";
		// Only types 2 and 5 have a name. Other types get an empty label, and a null groupType
		// throws on unboxing.
		switch(groupType){
		case 2:
			s = " card";
			break;
		case 5:
			s = " question";
			break;
		}
		return s;
	}

	private int getCountForType(String groupId){
		ArrayList<Object> liste = new ArrayList<Object>();

		// Types other than 2 and 5 count as 0.
		switch(groupType){
		case 2:
			liste = (ArrayList<Object>) App2biz.dbh.findAllBy(Card.class, "group_id", groupId).clone();
			break;
		case 5:
			liste = (ArrayList<Object>) App2biz.dbh.findAllBy(Quizz.class, "group_id", groupId).clone();
			break;
		}
		return liste.size();
	}
}
