/*
 * Maps one quiz question in a group, with media, an explanation in why, position, visibility and
 * the expected response. getAnswerType picks the answer kind from response_type alone.
 */
package be.cyvarix.app2bizz.model.classes;

import be.cyvarix.app2bizz.model.DatabaseHelper;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.util.ArrayList;

public class Quizz extends DatabaseHelper.Model {
	// region vars
	private static final long serialVersionUID = -9000340541988001703L;
	//endregion

	@DatabaseField
	public Integer group_id;
	@DatabaseField
	public String title;
	@DatabaseField
	public Boolean boolean_response;
	@DatabaseField
	public String why;
	/**
	 * ORMLite stores the whole list as one serialized blob column, so rows cannot be queried by a
	 * single answer id, and the list is deserialized on every read.
	 */
	@DatabaseField(dataType=DataType.SERIALIZABLE)
	public ArrayList<Integer> answer_ids;
	@DatabaseField
	public Integer response_id;
	@DatabaseField
	public Integer response_type;
	@DatabaseField
	public String small_image;
	@DatabaseField
	public String image;
	@DatabaseField
	public String content;
	@DatabaseField
	public String background_color;
	@DatabaseField
	public Integer position;
	@DatabaseField
	public Boolean visible;

	@Override
	public String toString() 
	{
		return "Quizz [id=" + id + ", deleted_at=" + deleted_at + ", answers_id=" + answer_ids 
				+ ", background_color=" + background_color + ", content="
				+ content + ", group_id=" + group_id + ", image=" + image
				+ ", response_id=" + response_id + ", response_type=" + response_type 
				+ ", small_image=" + small_image + ", title=" + title  
				+ ", updated_at=" + updated_at + ", visible=" + visible + ", why=" + why 
				+ ", position=" + position + ", boolean_response=" + boolean_response +  "]";
	}
	
	// 2 when a non-zero response type is set, 1 otherwise
	public Integer getAnswerType() {
		// A null response_type takes the boolean branch just as 0 does; for example, response_type
		// 3 yields Answer.TYPE_NORMAL and null yields Answer.TYPE_BOOLEAN.
		return (response_type != null && response_type != 0) ? Answer.TYPE_NORMAL : Answer.TYPE_BOOLEAN;
	}

}
