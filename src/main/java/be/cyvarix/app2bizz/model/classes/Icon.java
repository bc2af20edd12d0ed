/*
 * Holds one icon tile row for a grid: a position, a size in lines and columns, colours, a visible
 * flag and a link to a record, a functionality, a parent icon or a URL. The foreground image and
 * the background image each come as a base path plus one path per screen density.
 */
package be.cyvarix.app2bizz.model.classes;

import be.cyvarix.app2bizz.model.DatabaseHelper;

import com.j256.ormlite.field.DatabaseField;

public class Icon extends DatabaseHelper.Model {
	private static final long serialVersionUID = -7827829524639219054L;

	@DatabaseField
	public Integer position;
	@DatabaseField
	public String name;
	/**
	 * line_size and col_size are the tile's size in grid rows and columns.
	 */
	@DatabaseField
	public Integer line_size;
	@DatabaseField
	public Integer col_size;
	@DatabaseField
	public Integer recordable_id;
	@DatabaseField
	public String recordable_type;
	@DatabaseField
	public String background_color;
	@DatabaseField
	public Boolean visible;
	@DatabaseField
	public String image;
	/**
	 * One path per density bucket, from ldpi to xxhdpi, plus a separate xxhdpi path for tablets.
	 */
	@DatabaseField
	public String image_ldpi;
	@DatabaseField
	public String image_mdpi;
	@DatabaseField
	public String image_hdpi;
	@DatabaseField
	public String image_xhdpi;
	@DatabaseField
	public String image_xxhdpi;
	@DatabaseField
	public String image_xxhdpi_tablet;
	
	@DatabaseField
	public String background_image;
	@DatabaseField
	public String background_image_ldpi;
	@DatabaseField
	public String background_image_mdpi;
	@DatabaseField
	public String background_image_hdpi;
	@DatabaseField
	public String background_image_xhdpi;
	@DatabaseField
	public String background_image_xxhdpi;
	@DatabaseField
	public String background_image_xxhdpi_tablet;
	
	@DatabaseField
	public Integer functionality_id;
	@DatabaseField
	public Integer parent_id;
	@DatabaseField
	public String url;
	@DatabaseField
	public String count_down;

	/**
	 * Prints only the base image paths, not the density variants, and leaves out parent_id.
	 * count_down is joined with no comma, e.g. "created_at=XcountDown = Y]".
	 */
	@Override
	public String toString() {
		return "Icon [position=" + position + ", name=" + name + ", line_size=" + line_size + ", col_size=" + col_size
				+ ", recordable_id=" + recordable_id + ", recordable_type=" + recordable_type + ", background_color="
				+ background_color + ", visible=" + visible + ", image=" + image + ", background_image="
				+ background_image + ", functionality_id=" + functionality_id + ", url=" + url + ", id=" + id
				+ ", deleted_at=" + deleted_at + ", updated_at=" + updated_at + ", created_at=" + created_at + "countDown = "+count_down+ "]";
	}
	
}
