/*
 * Maps the app's theme row. It holds colour pairs for backgrounds, the dashboard and the subject
 * category tabs, text colours, icons, a default news image and a listing flag. It also holds
 * dashboard and controller background images, as one generic field each plus one per screen
 * density for phones and tablets.
 */
package be.cyvarix.app2bizz.model.classes;

import be.cyvarix.app2bizz.model.DatabaseHelper;

import com.j256.ormlite.field.DatabaseField;

public class Style extends DatabaseHelper.Model {
	// region vars
	private static final long serialVersionUID = -4593171457087215845L;
	// endregion
	
	@DatabaseField
	public String background_start_color;
	/**
	 * Background colours come as a start and an end value, as do the dashboard and both tab colour
	 * pairs below. All are plain strings, so the code that uses them must parse them.
	 */
	@DatabaseField
	public String background_end_color;
	@DatabaseField
	public String controller_background_image;
	@DatabaseField
	public String dashboard_background_image;
	@DatabaseField
	public String dashboard_background_start_color;
	@DatabaseField
	public String dashboard_background_end_color;
	@DatabaseField
	public String dashboard_icon_text_color;
	@DatabaseField
	public String navigation_bar_title_text_color;
	@DatabaseField
	public String list_text_color;
	/**
	 * The categoires spelling is part of the field name and, under ORMLite's default naming, of
	 * the column name, so renaming the field also renames the column it maps to.
	 */
	@DatabaseField
	public String subject_categoires_tab_selected_start_color;
	@DatabaseField
	public String subject_categoires_tab_selected_end_color;
	@DatabaseField
	public String subject_categoires_tab_start_color;
	@DatabaseField
	public String subject_categoires_tab_end_color;
	@DatabaseField
	public String quiz_arrow_color;
	@DatabaseField
	public String navigation_bar_icon;
	@DatabaseField
	public String news_default_image;
	/**
	 * Nullable Boolean: unboxing it while null throws NullPointerException, so a null check is
	 * needed before using it as a condition.
	 */
	@DatabaseField
	public Boolean simple_posts_listing;
	
	/**
	 * Density variants run from ldpi to xxhdpi, each once for phones and once with a _tablet
	 * suffix. That gives ten dashboard and ten controller image fields besides the two generic
	 * ones above.
	 */
	@DatabaseField
	public String dashboard_background_image_ldpi;
    @DatabaseField
    public String dashboard_background_image_mdpi;
    @DatabaseField
    public String dashboard_background_image_hdpi;
    @DatabaseField
    public String dashboard_background_image_xhdpi;
    @DatabaseField
    public String dashboard_background_image_xxhdpi;
    @DatabaseField
    public String dashboard_background_image_ldpi_tablet;
    @DatabaseField
    public String dashboard_background_image_mdpi_tablet;
    @DatabaseField
    public String dashboard_background_image_hdpi_tablet;
    @DatabaseField
    public String dashboard_background_image_xhdpi_tablet;
    @DatabaseField
    public String dashboard_background_image_xxhdpi_tablet;
    @DatabaseField
    public String controller_background_image_ldpi;
    @DatabaseField
    public String controller_background_image_mdpi;
    @DatabaseField
    public String controller_background_image_hdpi;
    @DatabaseField
    public String controller_background_image_xhdpi;
    @DatabaseField
    public String controller_background_image_xxhdpi;
    @DatabaseField
    public String controller_background_image_ldpi_tablet;
    @DatabaseField
    public String controller_background_image_mdpi_tablet;
    @DatabaseField
    public String controller_background_image_hdpi_tablet;
    @DatabaseField
    public String controller_background_image_xhdpi_tablet;
    @DatabaseField
    public String controller_background_image_xxhdpi_tablet;

	@Override
	public String toString()
	{
		// Prints the colours, the icon, updated_at and the two generic images, leaving out the
		// density images, news_default_image and simple_posts_listing.
		return "Style [background_start_color=" + background_start_color + ", background_end_color="
				+ background_end_color + ", dashboard_icon_text_color=" + dashboard_icon_text_color
				+ ", navigation_bar_title_text_color=" + navigation_bar_title_text_color + ", list_text_color="
				+ list_text_color + ", updated_at=" + updated_at + ", subject_categoires_tab_selected_start_color="
				+ subject_categoires_tab_selected_start_color + ", subject_categoires_tab_selected_end_color="
				+ subject_categoires_tab_selected_end_color + ", subject_categoires_tab_start_color="
				+ subject_categoires_tab_start_color + ", subject_categoires_tab_end_color="
				+ subject_categoires_tab_end_color + ", quiz_arrow_color=" + quiz_arrow_color + ", navigation_bar_icon="
				+ navigation_bar_icon + ", dashboard_background_image=" + dashboard_background_image
				+ ", controller_background_image=" + controller_background_image + "]";
	}
	
}
