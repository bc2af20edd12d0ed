/*
 * Maps a place row with postal address, contact details, images, category and coordinates.
 * displayAddress joins the address parts into three lines.
 */
package be.cyvarix.app2bizz.model.classes;

import be.cyvarix.app2bizz.model.DatabaseHelper;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

public class Place extends DatabaseHelper.Model {
	// region vars
	private static final long serialVersionUID = 3690067140377183408L;
	// endregion

	@DatabaseField
	public String street;
	@DatabaseField
	public String firstname;
	@DatabaseField
	public String lastname;
	@DatabaseField
	public String city;
	@DatabaseField
	public String zip;
	@DatabaseField
	public String country;
	@DatabaseField
	public String segment;
	@DatabaseField
	public String content;
	@DatabaseField
	public String title;
	@DatabaseField
	public String phone_number;
	@DatabaseField
	public String fax;
	@DatabaseField
	public String website;
	@DatabaseField
	public String email;
	@DatabaseField
	public String small_image;
	@DatabaseField
	public String image;
	@DatabaseField
	public Float distance;
	@DatabaseField
	public Integer category_id;
	/**
	 * Gson fills this from the JSON key "lat", while ORMLite still names the column after the
	 * field, latitude; longitude and "lon" split the same way.
	 */
	@SerializedName("lat")
	@DatabaseField
	public Float latitude;
	@SerializedName("lon")
	@DatabaseField
	public Float longitude;

	@Override
	public String toString()
	{
		return "Place [content=" + content + ", title=" + title + ", city=" + city + ", country=" + country
				+ ", street=" + street + ", latitude=" + latitude + ", longitude=" + longitude + ", zip=" + zip
				+ ", small_image=" + small_image + ", image=" + image + ", category_id=" + category_id + "]";
	}

	public String displayAddress() {
		// Plain concatenation prints a null part as "null". Street A, zip 1000, city B and country
		// C give "A\n1000 B\nC", while a missing zip gives "A\nnull B\nC".
		return street + "\n" + 
				zip + " " + city + "\n" + 
				country;
	}
	
}
