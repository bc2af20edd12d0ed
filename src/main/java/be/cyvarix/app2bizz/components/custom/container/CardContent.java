package be.cyvarix.app2bizz.components.custom.container;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.activities.reusable.ImageDialogActivity;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.components.custom.LoadingWebView;
import be.cyvarix.app2bizz.model.classes.Card;

@SuppressLint("NewApi")
public class CardContent {
	
	public Card mCard;
	public LoadingWebView web;
    ImageView image;
    View parent;
    
    public CardContent(View parent) {
		this.parent = parent;
	}
    
    public void setCard(Card c){
    	mCard = c;
    }

	public void recupComponents() {
		image = (ImageView) parent.findViewById(R.id.card_list_cell_image);
		web = (LoadingWebView) parent.findViewById(R.id.card_list_cell_content);
	}
	
	/**
	 * main init to display a card's data
	 */
	public void init(){		
		if(parent != null){
			// In case the card has an image to display
			if(image != null){
				if(mCard.small_image != null && mCard.small_image.length() > 0)
					AppUtils.setImageViewWithUrl(parent.getContext(), image, "http://backend.example" + mCard.small_image);
				if(mCard.image != null && mCard.image.length() > 0)
					image.setOnClickListener(getImageClickListener("http://backend.example" + mCard.image));
			}
			
			// In case the card has html content to display
			if (web != null) {
				if (mCard != null && mCard.content != null && mCard.content.length() > 0) {
					web.loadDataWithBaseURL(AppUtils.getFormattedHtml(mCard.content, null), "text/html", "UTF-8");
				}
				web.setHorizontalScrollBarEnabled(false);
				web.setVerticalScrollBarEnabled(false);
			}
			
			// background-color
			if(mCard.background_color != null && mCard.background_color.length() > 0)
				web.setBackgroundColor(Color.parseColor(mCard.background_color));
		}
	}
		
	/**
	 * click listener for when user clicks on the zone of a webview
	 * @return a View.onClickListener
	 */
	private View.OnClickListener getWebClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(null));
				intent.putExtra("card", mCard);
				parent.getContext().startActivity(intent);
			}
		};
	}
	
	/**
	 * click listener for when user clicks on an image
	 * @return a View.onClickListener
	 */
	private View.OnClickListener getImageClickListener(final String url) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent =  new Intent(parent.getContext(), ImageDialogActivity.class);
				intent.putExtra("url", url);
				parent.getContext().startActivity(intent);
			}
		};
	}
	
	/**
	 * touch listener to disable scroll in the webview.
	 * @return a View.OnTouchListener that consumes every touch
	 */
	private View.OnTouchListener getDisableScrollListener() {
		return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
            		return true;
            }
		};
	}		
	
}
