/*
 * Holds one contact person row: names, job function, three phone numbers, a motto, a birthday, a
 * remark, an email and two image paths. Every value, the birthday included, is kept as a string.
 */
package be.cyvarix.app2bizz.model.classes;

import be.cyvarix.app2bizz.model.DatabaseHelper;

import com.j256.ormlite.field.DatabaseField;

public class Contact extends DatabaseHelper.Model {

	private static final long serialVersionUID = -4324197208704938678L;
	@DatabaseField
	public String firstname;
	@DatabaseField
	public String lastname;
	@DatabaseField
	public String function;
	@DatabaseField
	public String mobile_phone;
	@DatabaseField
	public String office_phone;
	@DatabaseField
	public String private_phone;
	@DatabaseField
	public String motto_in_life;
	@DatabaseField
	public String birthday;
	@DatabaseField
	public String comment;
	@DatabaseField
	public String email;
	@DatabaseField
	public String small_image;
	@DatabaseField
	public String image;

	/**
	 * Uses a brace-and-arrow layout with no class name and no inherited id or timestamps, e.g.
	 * "{firstname=>A, lastname=>B, ...}".
	 */
	@Override
	public String toString() {
		return "{firstname=>" + firstname + ", lastname=>" + lastname + ", function=>" + function + ", mobile_phone=>"
				+ mobile_phone + ", office_phone=>" + office_phone + ", private_phone=>" + private_phone
				+ ", motto_in_life=>" + motto_in_life + ", birthday=>" + birthday + ", comment=>" + comment
				+ ", email=>" + email + ", small_image=>" + small_image + ", image=>" + image + "}";
	}

}
