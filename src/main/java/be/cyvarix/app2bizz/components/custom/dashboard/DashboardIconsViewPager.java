/*
 * Shows a list of Icon records as swipeable pages, each a full-size dashboard tile or a countdown
 * timer, with a circle indicator in the top-right corner. The icons constructor stores the list
 * and builds the view stack. setClickListeners must then supply one click listener per icon, in
 * icon order, before the pager creates pages, because the adapter fetches listeners by page
 * position. The inner adapter builds each page on demand, adds arrow hints depending on whether
 * neighbours exist, and removes the page when the pager discards it. The image and text setters
 * act on a tile inflated behind the pager.
 */
package be.cyvarix.app2bizz.components.custom.dashboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.AppConstants;
import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.ITKit;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.components.custom.SLCountdownTimer;
import be.cyvarix.app2bizz.model.classes.Icon;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.FrameLayout;
import org.holoeverywhere.widget.ViewPager;

public class DashboardIconsViewPager extends FrameLayout {

    private Context mContext;

    /**
     * Icons shown as pages, in page order; its size is the page count.
     */
    private ArrayList<Icon> mIcons;
    private ViewPager mViewPager;
    private CirclePageIndicator mPagerIndicator;
    /**
     * Per-page click handlers, looked up with the same index as mIcons.
     */
    private ArrayList<View.OnClickListener> mClickListeners;

    /**
     * Views from the layout inflated by init, placed beneath the pager; the image and text setters
     * act on these.
     */
    private ImageView imageView;
    private TextView texteView;

    private IconsPagerAdapter adapter;

    /**
     * Semi-transparent gray drawn behind each page's title text.
     */
    private static final int BACKGROUNND_COLOR = Color.parseColor("#70505050");

    /* ********************************************************************************** *
     *  CONSTRUCTOR SECTION
     * ********************************************************************************** */

    public DashboardIconsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public DashboardIconsViewPager(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Only this constructor runs init, so it is the one that builds the pager, indicator and tile;
     * mIcons has to be non-null since its size is read right away.
     */
    public DashboardIconsViewPager(Context context, ArrayList<Icon> icons) {
        super(context);
        mContext = context;
        this.mIcons = icons;
        System.out.println("Icons du viewpager = " + mIcons.size());
        init(context);
    }

    /* ********************************************************************************** *
     *  LOAD URL SECTION
     * ********************************************************************************** */

    public void setBackgroundUrl(String url) {
        // Loads asynchronously and replaces the background only in the completion callback; the
        // other SimpleImageLoadingListener callbacks do nothing, so a failed load leaves the
        // background unchanged.
        App2biz.loader.loadImage(url, App2biz.loaderOptions,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        setBackgroundDrawable(new BitmapDrawable(loadedImage));
                    }
                });
    }

    public void setImageUrl(String url) {
        AppUtils.setImageViewWithUrl(getContext(), imageView, url);
        imageView.setVisibility(View.VISIBLE);
    }

    /* ********************************************************************************** *
     *  TEXTVIEWS CALL
     * ********************************************************************************** */

    public void setText(String texte) {
        texteView.setText(texte);
        // Null or empty text does not hide the view; it keeps whatever visibility it had.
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


    private void init(Context context) {

        // The tile is inflated without a parent and added first, so in this FrameLayout it is
        // drawn beneath the pager and indicator added after it.
        View iconView = LayoutInflater.from(this.mContext).inflate(R.layout.dashboard_item_layout, null, false);
        imageView = (ImageView) iconView.findViewById(R.id.dashboard_item_image);
        texteView = (TextView) iconView.findViewById(R.id.dashboard_item_title);
        texteView.setBackgroundColor(Color.BLACK);

        this.mViewPager = new ViewPager(context);
        adapter = new IconsPagerAdapter();
        mViewPager.setAdapter(adapter);

        this.mPagerIndicator = new CirclePageIndicator(mContext);
        mPagerIndicator.setViewPager(mViewPager);

        // The indicator sits top-right and is added last, so it overlays the pages; its wider left
        // padding of ITKit.toDP(30) extends the faded backdrop on that side.
        LayoutParams paramsIndicator = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        paramsIndicator.gravity = Gravity.TOP | Gravity.RIGHT;
        mPagerIndicator.setLayoutParams(paramsIndicator);
        int margin5dp = ITKit.toDP(mContext, 5);
        mPagerIndicator.setPadding(ITKit.toDP(mContext, 30), margin5dp, margin5dp, margin5dp);
        mPagerIndicator.setBackgroundResource(R.drawable.pager_indicators_fade_background);

        LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mViewPager.setLayoutParams(params);

        this.addView(iconView);
        this.addView(mViewPager);
        this.addView(mPagerIndicator);
    }

    public void setClickListeners(ArrayList<View.OnClickListener> listeners) {
        mClickListeners = listeners;
    }

    /**
     * Converts a grid position into absolute pixel bounds for a countdown page. The row is
     * position divided by COLUMNS and the column is the remainder. With 3 columns, position 7
     * gives row 2 and column 1, so the origin is one cell width across and two cell heights down.
     * The size is col_size cells wide and line_size cells high. A null icon yields zero size at
     * the origin.
     */
    private AbsoluteLayout.LayoutParams calculateLayoutParams(Icon icon) {
        AbsoluteLayout.LayoutParams params;
        if (icon == null) {
            params = new AbsoluteLayout.LayoutParams(0, 0, 0, 0);
        } else {

            int x = 0;
            int y = 0;

            // Child icons are placed at the origin, top-level icons on the grid
            if (icon.parent_id == null) {
                y = (icon.position / AppConstants.COLUMNS.intValue());
                x = icon.position - (AppConstants.COLUMNS.intValue() * y);
            }

            int height = icon.line_size * AppConstants.DASHBOARD_CELL_HEIGHT.intValue();
            int width = icon.col_size * AppConstants.DASHBOARD_CELL_WIDTH.intValue();

            x = x * AppConstants.DASHBOARD_CELL_WIDTH.intValue();
            y = y * AppConstants.DASHBOARD_CELL_HEIGHT.intValue();

            params = new AbsoluteLayout.LayoutParams(width, height, x, y);
        }
        return params;
    }

    /**
     * Builds one tile: the title, or a hidden title when the name is empty, plus an optional style
     * text colour. A background colour is applied only when the value contains '#'. Background and
     * foreground images are chosen by screen density, and image strings that are empty or equal to
     * the literal "null" count as absent.
     */
    private DashboardItem createDashboardItem(Icon icon) {
        // Shift the 1-based position to a 0-based one
        if (icon.position != null) icon.position = icon.position - 1;
        System.out.println("Création d'un dashboard item");
        DashboardItem item = new DashboardItem(mContext);
        if (icon.name != null && icon.name.length() > 0) {
           item.setText(icon.name);
        } else {
            System.out.println("hidetextview");
            item.hideTextView();
        }

        if (AppUtils.isDashboardIconTextColorPresent()) {
            item.setTextColor(Color.parseColor(App2biz.style.dashboard_icon_text_color));
        }
        if (icon.background_color != null && icon.background_color.contains("#")) {
            System.out.println("Background color");
            item.setBackgroundColor(Color.parseColor(icon.background_color));
        }
        if (icon.background_image != null && icon.background_image.length() > 0 && !icon.background_image.equals("null")) {
            System.out.println("Application Background Image");
            // The context has to be an Activity here, because the display metrics come from its
            // window manager.
            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            AppUtils.Trace(metrics.densityDpi);
            // Each listed density picks its own variant, except on extra-large screens, where all
            // of them use the tablet variant. Any other density falls back to the xxhdpi variant
            // regardless of screen size.
            switch (metrics.densityDpi) {
                case DisplayMetrics.DENSITY_LOW:
                    item.setBackgroundUrl("http://content.example" + ((App2biz.IS_XLARGE) ? icon.background_image_xxhdpi_tablet : icon.background_image_ldpi));
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    item.setBackgroundUrl("http://content.example" + ((App2biz.IS_XLARGE) ? icon.background_image_xxhdpi_tablet : icon.background_image_mdpi));
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    item.setBackgroundUrl("http://content.example" + ((App2biz.IS_XLARGE) ? icon.background_image_xxhdpi_tablet : icon.background_image_hdpi));
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    item.setBackgroundUrl("http://content.example" + ((App2biz.IS_XLARGE) ? icon.background_image_xxhdpi_tablet : icon.background_image_xhdpi));
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:
                    item.setBackgroundUrl("http://content.example" + ((App2biz.IS_XLARGE) ? icon.background_image_xxhdpi_tablet : icon.background_image_xxhdpi));
                    break;
                default:
                    item.setBackgroundUrl("http://content.example" + icon.background_image_xxhdpi);
                    break;

            }

        }
        // The foreground image follows the same density rules as the background above.
        if (icon.image != null && icon.image.length() > 0 && !icon.image.equals("null")) {
            System.out.println("Application de l'image URL");

            DisplayMetrics metrics = new DisplayMetrics();
            ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            switch (metrics.densityDpi) {
                case DisplayMetrics.DENSITY_LOW:
                    item.setImageUrl("http://content.example" + ((App2biz.IS_XLARGE) ? icon.image_xxhdpi_tablet : icon.image_ldpi));
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    item.setImageUrl("http://content.example" + ((App2biz.IS_XLARGE) ? icon.image_xxhdpi_tablet : icon.image_mdpi));
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    item.setImageUrl("http://content.example" + ((App2biz.IS_XLARGE) ? icon.image_xxhdpi_tablet : icon.image_hdpi));
                    break;
                case DisplayMetrics.DENSITY_XHIGH:
                    item.setImageUrl("http://content.example" + ((App2biz.IS_XLARGE) ? icon.image_xxhdpi_tablet : icon.image_xhdpi));
                    break;
                case DisplayMetrics.DENSITY_XXHIGH:
                    item.setImageUrl("http://content.example" + ((App2biz.IS_XLARGE) ? icon.image_xxhdpi_tablet : icon.image_xxhdpi));
                    break;
                default:
                    item.setImageUrl("http://content.example" + icon.image_xxhdpi);
                    break;
            }
        }

        return item;
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    /**
     * Pages are plain views, so the object handed back to the pager is the page view itself.
     */
    private class IconsPagerAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the very view it added to
            // the container.
            return view == (View) object;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {

            final Icon icon = mIcons.get(position);

            FrameLayout frameContainer = new FrameLayout(mContext);

            // An icon with count_down set becomes a countdown timer page; otherwise it becomes a
            // tile whose title gets the translucent backdrop and 10-pixel padding.
            if (icon.count_down == null) {
                final DashboardItem item = createDashboardItem(icon);
                item.texteView.setBackgroundColor(BACKGROUNND_COLOR);
                item.texteView.setPadding(10, 10, 10, 10);

                // The listener list needs an entry at this position, or get throws.
                item.setOnClickListener(mClickListeners.get(position));
                // The tile goes in at index 0 of the page, so the arrows added below are drawn
                // over it.
                frameContainer.addView(item, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

                container.addView(frameContainer);

            } else {

                SLCountdownTimer item = SLCountdownTimer.createTimer(mContext, icon, calculateLayoutParams(icon), mClickListeners.get(position));
                frameContainer.addView(item, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                container.addView(frameContainer);

            }

            // Arrows hint at neighbouring pages: with 3 icons, page 0 gets only a right arrow,
            // page 1 gets both, and page 2 gets only a left arrow.
            if (position != 0) {
                ImageView leftarrow = new ImageView(mContext);
                leftarrow.setImageResource(R.drawable.slider_left_arrow);

                LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                params.setMargins(ITKit.toDP(mContext, 10), 0, 0, 0);
                leftarrow.setLayoutParams(params);
                frameContainer.addView(leftarrow);
            }

            if (position < mIcons.size() - 1) {
                ImageView rightarrow = new ImageView(mContext);
                rightarrow.setImageResource(R.drawable.slider_right_arrow);


                LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                params.setMargins(0, 0, ITKit.toDP(mContext, 10), 0);
                rightarrow.setLayoutParams(params);
                frameContainer.addView(rightarrow);
            }

            return frameContainer;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added, keeping the container in step with
            // the pager.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return mIcons.size();
        }
    }
}
