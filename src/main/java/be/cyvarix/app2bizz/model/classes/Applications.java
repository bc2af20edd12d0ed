/*
 * Holds the settings row of one application: login need, names, analytics id, comment switch,
 * three sharing texts and a push key. Equality and hashing are both built from the same nine
 * fields declared here, so the two stay consistent. Neither uses the inherited id or timestamps,
 * so two rows with different ids but the same nine values count as equal.
 */
package be.cyvarix.app2bizz.model.classes;

import be.cyvarix.app2bizz.model.DatabaseHelper;

import com.j256.ormlite.field.DatabaseField;

public class Applications extends DatabaseHelper.Model {
	private static final long serialVersionUID = -7866478227214017002L;

	@DatabaseField
	public Boolean need_login;

	@DatabaseField
	public String name;

	@DatabaseField
	public String identifier;

	@DatabaseField
	public String analytics_id;

	@DatabaseField
	public Boolean activate_comments;

	@DatabaseField
	public String email_sharing_text;

	@DatabaseField
	public String twitter_sharing_text;

	@DatabaseField
	public String facebook_sharing_text;

	@DatabaseField
	public String android_push_app;

	/**
	 * Standard 31-multiplier hash over the nine fields in alphabetical order, with 0 for a null
	 * field. The int arithmetic wraps silently: with all nine fields null the result is 31 to the
	 * ninth power wrapped to an int, which is -196513505.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((activate_comments == null) ? 0 : activate_comments.hashCode());
		result = prime * result + ((analytics_id == null) ? 0 : analytics_id.hashCode());
		result = prime * result + ((android_push_app == null) ? 0 : android_push_app.hashCode());
		result = prime * result + ((email_sharing_text == null) ? 0 : email_sharing_text.hashCode());
		result = prime * result + ((facebook_sharing_text == null) ? 0 : facebook_sharing_text.hashCode());
		result = prime * result + ((identifier == null) ? 0 : identifier.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((need_login == null) ? 0 : need_login.hashCode());
		result = prime * result + ((twitter_sharing_text == null) ? 0 : twitter_sharing_text.hashCode());
		return result;
	}

	/**
	 * Compares the same nine fields as hashCode, treating two nulls as equal and a null against a
	 * value as unequal. It returns false at the first field that differs.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// getClass rather than instanceof, so an object of any subclass never equals a plain
		// Applications object, even with the same values.
		if (getClass() != obj.getClass())
			return false;
		Applications other = (Applications) obj;
		// Each block below is the null-safe comparison of one field; a field added to the class
		// must also be added here and in hashCode to keep them in step.
		if (activate_comments == null) {
			if (other.activate_comments != null)
				return false;
		} else if (!activate_comments.equals(other.activate_comments))
			return false;
		if (analytics_id == null) {
			if (other.analytics_id != null)
				return false;
		} else if (!analytics_id.equals(other.analytics_id))
			return false;
		if (android_push_app == null) {
			if (other.android_push_app != null)
				return false;
		} else if (!android_push_app.equals(other.android_push_app))
			return false;
		if (email_sharing_text == null) {
			if (other.email_sharing_text != null)
				return false;
		} else if (!email_sharing_text.equals(other.email_sharing_text))
			return false;
		if (facebook_sharing_text == null) {
			if (other.facebook_sharing_text != null)
				return false;
		} else if (!facebook_sharing_text.equals(other.facebook_sharing_text))
			return false;
		if (identifier == null) {
			if (other.identifier != null)
				return false;
		} else if (!identifier.equals(other.identifier))
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (need_login == null) {
			if (other.need_login != null)
				return false;
		} else if (!need_login.equals(other.need_login))
			return false;
		if (twitter_sharing_text == null) {
			if (other.twitter_sharing_text != null)
				return false;
		} else if (!twitter_sharing_text.equals(other.twitter_sharing_text))
			return false;
		return true;
	}

	/**
	 * Appends only the non-null fields, each followed by ", ", except the last one.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Applications [");
		if (need_login != null)
			builder.append("need_login=").append(need_login).append(", ");
		if (name != null)
			builder.append("name=").append(name).append(", ");
		if (identifier != null)
			builder.append("identifier=").append(identifier).append(", ");
		if (analytics_id != null)
			builder.append("analytics_id=").append(analytics_id).append(", ");
		if (activate_comments != null)
			builder.append("activate_comments=").append(activate_comments).append(", ");
		if (email_sharing_text != null)
			builder.append("email_sharing_text=").append(email_sharing_text).append(", ");
		if (twitter_sharing_text != null)
			builder.append("twitter_sharing_text=").append(twitter_sharing_text).append(", ");
		if (facebook_sharing_text != null)
			builder.append("facebook_sharing_text=").append(facebook_sharing_text).append(", ");
		// No trailing separator here, so when android_push_app is null the output ends with ", ]".
		if (android_push_app != null)
			builder.append("android_push_app=").append(android_push_app);
		builder.append("]");
		return builder.toString();
	}

}
