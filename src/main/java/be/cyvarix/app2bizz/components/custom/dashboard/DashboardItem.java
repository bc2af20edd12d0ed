/*
 * A dashboard tile: a centered vertical stack, inflated from the item layout, holding an image and
 * a title. The methods below set their content, colour and visibility. The two view fields are
 * package-visible, so the icon pager in this package styles the title directly.
 */
package be.cyvarix.app2bizz.components.custom.dashboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.belrobotics.R;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

public class DashboardItem extends LinearLayout {
    ImageView imageView;

    TextView texteView;

    public DashboardItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    public DashboardItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public DashboardItem(Context context) {
        super(context);

        init(context);
    }

    private void init(Context context) {

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        // Inflating with this view as root attaches the layout's children here, which is why
        // findViewById on this view finds them next.
        inflate(getContext(), R.layout.dashboard_item_layout, this);

        imageView = (ImageView) findViewById(R.id.dashboard_item_image);
        texteView = (TextView) findViewById(R.id.dashboard_item_title);

    }

    /**
     * The background changes only when the asynchronous load completes; a failed load leaves it as
     * it was.
     */
    public void setBackgroundUrl(String url) {
        App2biz.loader.loadImage(url, App2biz.loaderOptions,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setBackgroundDrawable(new BitmapDrawable(loadedImage));
                    }
                });
    }

    public void setImageUrl(String url) {
        // Loading is delegated to AppUtils, and the image view is made visible as soon as the
        // request is handed off.
        AppUtils.setImageViewWithUrl(getContext(), imageView, url);
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * Null or empty text leaves the title's visibility untouched rather than hiding it;
     * hideTextView is what hides it.
     */
    public void setText(String texte) {
        texteView.setText(texte);
        if(texte != null && texte.length() > 0)
            texteView.setVisibility(View.VISIBLE);
    }

    public void setTextColor(int color) {
        texteView.setTextColor(color);
    }

    public void hideTextView() {
        texteView.setVisibility(View.GONE);
    }

    public void showTextView() {
        texteView.setVisibility(View.VISIBLE);
    }

}
