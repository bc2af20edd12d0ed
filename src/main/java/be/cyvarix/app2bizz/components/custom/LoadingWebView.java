package be.cyvarix.app2bizz.components.custom;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import be.cyvarix.app2bizz.AppUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@SuppressLint("NewApi")
public class LoadingWebView extends FrameLayout{
	
	public WebView web;
	private ProgressBar progress;
	
	public boolean showLoader;
	
	/**
	 * Returning false means the frame never intercepts, so every touch reaches the WebView and its
	 * touch listener.
	 */
	@Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
	
    public LoadingWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadingWebView(Context context) {
        super(context);
        init(context);
    }
    
    public LoadingWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init (Context context) {
    		web = new WebView(context);
    		progress = new ProgressBar(context);
    		web.setBackgroundColor(Color.TRANSPARENT);
        // The 80 by 80 size is in pixels, not dp, so the spinner's physical size changes with
        // screen density.
        FrameLayout.LayoutParams lp = new LayoutParams(80, 80, Gravity.CENTER);
        progress.setLayoutParams(lp);
        // The spinner is added second, so it draws on top of the web view.
        addView(web);
        addView(progress);
        
        web.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Only the finger-up event calls performClick, so a click listener on this frame
				// fires once per tap; returning false still lets the WebView scroll.
				if(arg1.getAction() == MotionEvent.ACTION_UP)
					performClick();
				return false;
			}
		});
        
        // Hidden here so half-rendered content is not shown before onPageFinished starts the
        // fade-in.
        web.setVisibility(View.INVISIBLE);
        // Constructors run this before any caller can set showLoader, so the spinner starts
        // hidden; the load methods apply the flag again.
        if(showLoader)
        		progress.setVisibility(View.VISIBLE);
        else
        		progress.setVisibility(View.INVISIBLE);
        
        web.setFocusable(false);
        progress.setFocusable(false);
        web.setHorizontalScrollBarEnabled(false);
        web.setVerticalScrollBarEnabled(false);
        
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        		web.setOverScrollMode(View.OVER_SCROLL_NEVER);
        
        // With caching off, each load fetches its resources again instead of reading stored
        // copies.
        web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }
    
    private WebViewClient client = new WebViewClient() {
        /*
         * Open app:// links inside the app and any other link in an external viewer
         * */
    		@Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        		Intent intent = null;
        		// A null intent from either branch opens nothing, and the tap is still consumed.
        		if(url.startsWith("app://"))
        			intent = AppUtils.getIntentForUrl(getContext(), url);
        		else
        			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        		if(intent != null)
        			try {
        				view.getContext().startActivity(intent);
        			} catch (ActivityNotFoundException e) {
        				// No installed app opens this link: the tap does nothing.
        				e.printStackTrace();
        			}
        		// Returning true stops the WebView from navigating itself, so the loaded content
        		// stays on screen.
        		return true;
        }
        
        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        		// Returning true means the WebView does not handle any key event itself.
        		return true;
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
        		// fillAfter keeps each animation's final alpha once it ends, so the spinner stays
        		// faded out.
        		web.startAnimation(getFadeInAnim());
        		progress.startAnimation(getFadeOutAnim());
        		progress.setVisibility(View.INVISIBLE);
        }
    };
    
	public void loadData (String data, String mimeType, String encoding) {
    		try {
			// The data is URL-encoded and each + turned back into a space, so characters such as %
			// and # survive loading; for example "a b%" becomes "a+b%25", then "a b%25".
			web.loadData(
			        URLEncoder.encode(data, "UTF-8").replaceAll("\\+", " "), 
			        mimeType, 
			        encoding);
		} catch (UnsupportedEncodingException e) {
			// UTF-8 must be supported by every Java platform, so this branch is not expected to
			// run.
			e.printStackTrace();
		}
        // The custom client is attached only by the two load methods, which also show the loader
        // when showLoader was set after construction.
        progress.setVisibility(showLoader ? View.VISIBLE : View.INVISIBLE);
        web.setWebViewClient(client);
    }
    
    public void loadDataWithBaseURL (String data, String mimeType, String encoding) {
    		// Unlike loadData, the markup is passed as is, without URL encoding.
    		web.loadDataWithBaseURL(null, 
    				data, 
    				mimeType, 
    				"UTF-8", 
    				null);
        progress.setVisibility(showLoader ? View.VISIBLE : View.INVISIBLE);
        web.setWebViewClient(client);
    }
    
    /**
     * Hides the loader
     * @param hide -> true makes the loader invisible, false removes it from the layout
     */
    public void hideProgress(boolean hide){
    		// INVISIBLE keeps the spinner's 80-pixel space in the layout, while GONE takes it out
    		// of layout.
    		progress.setVisibility(hide ? View.INVISIBLE : View.GONE);
    }
    
    public void clearView(){
    		web.clearView();
    }
    
    public WebSettings getSettings(){
    		return web.getSettings();
    }
  
    private AlphaAnimation getFadeOutAnim(){
    		AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
    		anim.setDuration(1500);
    		anim.setFillAfter(true);
    		return anim;
    }
    
    private AlphaAnimation getFadeInAnim(){
    		AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
    		anim.setDuration(1500);
    		anim.setFillAfter(true);
    		return anim;
    }
	/**
	 * Sets the encoding used to decode pages that declare none.
	 */
	public void setDefaultTextEncodingName(String encoding) {
		web.getSettings().setDefaultTextEncodingName(encoding);
		
	}
   
}
