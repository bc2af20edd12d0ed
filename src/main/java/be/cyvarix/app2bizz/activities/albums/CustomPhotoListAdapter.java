/*
 * Adapter for an album's photo list. It copies the given photos into an array once, then builds
 * each row with an optional title, a picture and a play overlay for movies, reusing recycled rows.
 */
package be.cyvarix.app2bizz.activities.albums;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.model.classes.Photo;

import java.util.List;

import org.holoeverywhere.widget.LinearLayout;

public class CustomPhotoListAdapter extends BaseAdapter {
	Object[] objects;
	final private AlbumActivity activity;

	public CustomPhotoListAdapter(AlbumActivity albumActivity, final List<Photo> photos) {
		this.activity = albumActivity;
		// Only the array is read afterwards, so later changes to the passed list do not change the
		// rows.
		objects = new Object[photos.size()];
		photos.toArray(objects);
	}

	@Override
	public int getCount() {
		return objects.length;
	}

	@Override
	public Object getItem(int position) {
		return objects[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		// A recycled row keeps its previous content, which is why every branch below sets
		// visibility again.
		if (convertView == null) {
			v = activity.getLayoutInflater().inflate(R.layout.photo_list_cell, null);
		} else {
			v = convertView;
		}

		Photo p = (Photo) objects[position];

		// Title
		TextView title = (TextView) v.findViewById(R.id.photo_list_cell_title);
		if (p.title != null) {
			title.setText(p.title);
			title.setVisibility(TextView.VISIBLE);
		} else
			title.setVisibility(TextView.GONE);

		// Image
		ImageView image = (ImageView) v.findViewById(R.id.photo_list_cell_picture);
		if (p.small_image != null) {
			// small_image is a path appended to a fixed media base address.
			AppUtils.setImageViewWithUrl(activity, image, "http://media.example" + p.small_image);
		}

		// Icone Play
		LinearLayout playIcon = (LinearLayout) v.findViewById(R.id.photo_list_cell_play_overlay);
		if (p.movie_url != null && p.thumbnails_url != null) {
			// Requested after small_image, so a movie with a thumbnail has its thumbnail as the
			// last image requested for this view.
			AppUtils.setImageViewWithUrl(activity, image, p.thumbnails_url);
			playIcon.setVisibility(LinearLayout.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the overlay's space, so every row keeps the same
			// layout.
			playIcon.setVisibility(LinearLayout.INVISIBLE);
		}

		// Remplissage gris
		if (p.small_image == null && (p.thumbnails_url == null || p.movie_url == null)) {
			// Gray fill is applied exactly when neither branch above requested an image.
			image.setBackgroundColor(Color.LTGRAY);
			image.setImageDrawable(new ColorDrawable(Color.LTGRAY));
		}

		return v;
	}
}
