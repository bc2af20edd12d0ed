/*
 * Binds one slider cell's title, picture, position counter and navigation arrows, then updates
 * them for the shown item. recupComponents must run first, because every other method uses the
 * views it looks up. setImageUrl prepends a fixed backend host to the path it is given.
 */
package be.cyvarix.app2bizz.components.custom.container;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.belrobotics.R;

public class SliderElement {
	
	private View element;
	
	public TextView title;
	public ImageView picture;
	private TextView indicator;
	
	// Navigation arrows
	private ImageView rightArrow;
	private ImageView leftArrow;

	
	public void recupComponents(View elem) {
		element = elem;
		title = (TextView) element.findViewById(R.id.photo_list_cell_title);
		picture = (ImageView) element.findViewById(R.id.photo_list_cell_picture);
		indicator = (TextView) element.findViewById(R.id.activities_indicator);
		rightArrow = (ImageView) element.findViewById(R.id.right_arrow);
		leftArrow = (ImageView) element.findViewById(R.id.left_arrow);
	}
	
	/**
	 * current is zero-based but shown one-based, so current 0 with count 3 displays "1/3".
	 */
	public void setCount(int current, int count){
		indicator.setText(String.valueOf((current + 1)) + "/" + String.valueOf(count));
	}

	public void setTitle(String s) {
		title.setText(s);
	}
	
	public void setImageUrl(String url) {
		AppUtils.setImageViewWithUrl(element.getContext(), picture,
				"http://backend.example" + url);
	}
	
	/**
	 * The first branch wins at position 0, so with count 1 both arrows stay hidden. At the last
	 * position only the left arrow shows, and in between both show.
	 */
	public void setArrowState(int position, int count){
		if(position == 0){
			leftArrow.setVisibility(View.GONE);
			rightArrow.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
		}else if( position == (count - 1)){
			rightArrow.setVisibility(View.GONE);
			leftArrow.setVisibility(View.VISIBLE);
		}else{
			leftArrow.setVisibility(View.VISIBLE);
			rightArrow.setVisibility(View.VISIBLE);
		} 
	}
	
	public void hideArrow(){
		leftArrow.setVisibility(View.GONE);
		rightArrow.setVisibility(View.GONE);
	}
	

	public void hidCounter() {
		indicator.setVisibility(View.GONE);
	}
	
	public void hideTitle(){
		title.setVisibility(View.GONE);
	}
	
	public void showTitle(){
		title.setVisibility(View.VISIBLE);
	}

}
