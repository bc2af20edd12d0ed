/*
 * Maps a subject with name, content, images, slider title, duration, position, and featured and
 * visible flags. It links by id to a page, document, category and university, and to audio, movie,
 * quiz and card groups.
 */
package be.cyvarix.app2bizz.model.classes;

import be.cyvarix.app2bizz.model.DatabaseHelper;

import com.j256.ormlite.field.DatabaseField;

public class Subject extends DatabaseHelper.Model {
	// region vars
	private static final long serialVersionUID = -3414370794068233243L;
	// endregion

	@DatabaseField
	public String name;
	@DatabaseField
	public String content;
	@DatabaseField
	public String small_image;
	@DatabaseField
    public String image;
	@DatabaseField
	public String slider_title;
	@DatabaseField
	public Integer duration;
	@DatabaseField
	public Integer page_id;
	@DatabaseField
    public Integer position;
	@DatabaseField
	public Boolean featured;
	@DatabaseField
	public Boolean visible;
	/**
	 * Each link id is a nullable Integer, so a subject without that link can hold null rather than
	 * 0, and unboxing it into int would throw NullPointerException.
	 */
	@DatabaseField
	public Integer audio_group_id;
	@DatabaseField
	public Integer document_id;
	@DatabaseField
	public Integer movie_group_id;
	@DatabaseField
	public Integer quizz_group_id;
	@DatabaseField
	public Integer category_id;
	@DatabaseField
	public Integer university_id;
	@DatabaseField
	public Integer card_group_id;

	@Override
	public String toString()
	{
		return "Subject [position=" + position + ", duration=" + duration + ", visible=" + visible + ", name=" + name;
	}


}
