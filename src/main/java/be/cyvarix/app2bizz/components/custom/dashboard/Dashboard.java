/*
 * Builds a scrolling two-column grid of dashboard buttons from Icon records and reports taps to a
 * listener. Construction puts a vertical root inside the scroll view, holding one pair of
 * equal-width columns. addItem then places each visible, positioned icon in one of the two current
 * columns. A full-width icon instead becomes its own row, followed by a new column pair that later
 * icons fill. A tap calls whatever listener the field holds at tap time, which is a no-op until
 * one is passed in.
 */
package be.cyvarix.app2bizz.components.custom.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import be.cyvarix.app2bizz.AppConstants;
import be.cyvarix.app2bizz.model.classes.Icon;

public class Dashboard extends ScrollView {

	private Context mContext;

	private LinearLayout rootLayout;

	private onDashboardItemClickListener listener;

	private LinearLayout leftColumn;
	private LinearLayout rightColumn;

	public Dashboard(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public Dashboard(Context context, onDashboardItemClickListener list) {
		super(context);
		mContext = context;
		init();

		// init installs a no-op listener, so the given listener has to be assigned after init or
		// it would be overwritten.
		this.listener = list;
	}

	public Dashboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public Dashboard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	public interface onDashboardItemClickListener {
		public void onItemClicked(DashboardItem item, Icon icon);
	}

	private void init() {
		this.listener = new onDashboardItemClickListener() {
			public void onItemClicked(DashboardItem item, Icon icon) {
			};
		};

		// fillViewport stretches the content to at least the scroll view's height; without a
		// context nothing is built and rootLayout stays null.
		setFillViewport(true);
		if (mContext != null) {
			rootLayout = new LinearLayout(mContext);
			LinearLayout.LayoutParams rootLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			rootLp.topMargin = 10;
			rootLayout.setOrientation(LinearLayout.VERTICAL);
			rootLayout.setLayoutParams(rootLp);
			View child = createLayout();
			if (child != null) {
				rootLayout.addView(child);
			}
			addView(rootLayout);
		}
	}

	/**
	 * Creates a horizontal row with two columns of zero width and weight 1 each, so they split the
	 * width equally. It also repoints leftColumn and rightColumn at them, so later half-width
	 * items land in this newest row.
	 */
	private LinearLayout createLayout() {
		LinearLayout root = new LinearLayout(mContext);
		LinearLayout.LayoutParams rootLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		root.setLayoutParams(rootLp);
		leftColumn = new LinearLayout(mContext);
		LinearLayout.LayoutParams leftColumnLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
		leftColumn.setLayoutParams(leftColumnLp);
		leftColumn.setOrientation(LinearLayout.VERTICAL);
		root.addView(leftColumn);
		rightColumn = new LinearLayout(mContext);
		LinearLayout.LayoutParams rightColumnLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
		rightColumn.setLayoutParams(rightColumnLp);
		rightColumn.setOrientation(LinearLayout.VERTICAL);
		root.addView(rightColumn);

		return root;
	}

	private DashboardItem createButton(final Icon icon) {

		final DashboardItem dashboardItem = new DashboardItem(mContext);
		// Height is the cell height times line_size, truncated to int; for example a cell height
		// of 100 and line_size 2 gives 200 pixels, while the width fills the column or row.
		LinearLayout.LayoutParams dashboardItemLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (AppConstants.DASHBOARD_CELL_HEIGHT * (float) icon.line_size));

		dashboardItem.setLayoutParams(dashboardItemLp);

		if (icon.image != null)
			dashboardItem.setImageUrl("http://content.example" + icon.image);
		if (icon.background_image != null)
			dashboardItem.setBackgroundUrl("http://content.example" + icon.background_image);
		dashboardItem.setText(icon.name);

		dashboardItem.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// The listener field is read at click time, so a listener assigned after this
				// button was built still receives the tap.
				listener.onItemClicked(dashboardItem, icon);
			}
		});

		return dashboardItem;
	}

	public void addItem(Icon icon) {
		// Hidden icons and icons without a position are skipped entirely.
		if (icon.visible && icon.position != null) {
			// Full-width icons go on their own row, followed by a fresh pair of columns
			if (icon.col_size == 2) {
				rootLayout.addView(createButton(icon));
				rootLayout.addView(createLayout());
			} else {
				// Odd positions fill the left column, even ones the right column
				if (icon.position % 2 != 0) leftColumn.addView(createButton(icon));
				else rightColumn.addView(createButton(icon));
			}
		}
	}
}
