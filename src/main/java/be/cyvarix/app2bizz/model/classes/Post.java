/*
 * Maps a post with title, summary, HTML content, images, category and visibility, plus post_type,
 * device_id and user_name columns; TYPE_VALVE names the one post_type value defined here.
 */
package be.cyvarix.app2bizz.model.classes;

import be.cyvarix.app2bizz.model.DatabaseHelper;

import com.j256.ormlite.field.DatabaseField;

public class Post extends DatabaseHelper.Model {
	// region vars
	private static final long serialVersionUID = -8298370825589922269L;
	
	/**
	 * post_type is a nullable Integer, so comparing it with == against this int unboxes it and
	 * throws NullPointerException when it is null; check for null first or use equals.
	 */
	public static final int TYPE_VALVE = 1;
	// endregion
	
	@DatabaseField
	public String background_color;
	@DatabaseField
	public String content;
	@DatabaseField
	public Boolean visible;
	@DatabaseField
	public String title;
	@DatabaseField
	public Boolean show_full_html;
	@DatabaseField
	public String summary;
	@DatabaseField
	public Integer category_id;
    @DatabaseField
    public String small_image;
    @DatabaseField
    public String image;
    @DatabaseField
    public Integer post_type;
    @DatabaseField
    public String device_id;
    @DatabaseField
    public String user_name;
	
	@Override
	public String toString()
	{
		return "Post [background_color=" + background_color + ", content=" + content + ", visible=" + visible
				+ ", title=" + title + ", show_full_html=" + show_full_html + ", summary=" + summary + ", category_id="
				+ category_id + ", smallImage=" + small_image + ", image=" + image + ", post_type=" + post_type
				+ "]";
	}
	
}
