/*
 * Shows one contact passed in as a serializable extra. It fills the name, first name and function
 * headers and a thumbnail that opens the full image. Below that it builds a form with groups for
 * phones, email, birthday, motto and comment, each present only when the value is non-empty. Extra
 * per-user properties follow, read from the local database and grouped by their group number.
 * Phone and email fields store their value in the view tag, and onClick reads that tag back to
 * open a dialer or an email chooser.
 */
package be.cyvarix.app2bizz.activities.contacts;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.activities.common.base.App2BizzSherlockActivity;
import be.cyvarix.app2bizz.activities.reusable.ImageDialogActivity;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.components.custom.forms.FormFieldV2;
import be.cyvarix.app2bizz.components.custom.forms.FormGroupV2;
import be.cyvarix.app2bizz.components.custom.forms.FormV2;
import be.cyvarix.app2bizz.components.custom.forms.OnActionClickListener;
import be.cyvarix.app2bizz.components.custom.imageviews.LoadingImageView;
import be.cyvarix.app2bizz.model.classes.Contact;
import be.cyvarix.app2bizz.model.classes.Property;
import be.cyvarix.app2bizz.model.classes.UserProperty;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.holoeverywhere.widget.Toast;

public class ContactDetailsActivity extends App2BizzSherlockActivity implements
		OnActionClickListener {

	/**
	 * Textview for the lastname
	 */
	private TextView name;

	/**
	 * TextView for the firstname
	 */
	private TextView prenom;
	/**
	 * TextView for the function
	 */
	private TextView poste;

	/**
	 * The ImageView containing the image of the contact
	 */
	private LoadingImageView thumb;

	/**
	 * The contact object
	 */
	private Contact contact;

	/**
	 * The form that shows the contact details
	 */
	private FormV2 form;

	 int count = 0;
	
	@Override
	protected int getLayoutId() {
		return R.layout.contact_details_layout;
	}

	@Override
	protected void recupComponents() {
		name = (TextView) findViewById(R.id.contact_details_name);
		prenom = (TextView) findViewById(R.id.contact_details_prenom);
		poste = (TextView) findViewById(R.id.contact_details_post);
		thumb = (LoadingImageView) findViewById(R.id.contact_details_thumb);
		form = (FormV2) findViewById(R.id.contact_details_form);
		// contact is null when the extra is missing; the header setup and every isXxxPresent check
		// test for that.
		contact  =(Contact) (getIntent().getSerializableExtra(getString(R.string.contact)));
	}

	@Override
	protected void initializeComponents() {
		if (contact != null && contact.lastname != null) {
			name.setText(contact.lastname.toUpperCase());
		}
		if (contact != null && contact.firstname != null) {
			prenom.setText(contact.firstname);
		}
		if (contact != null && contact.function != null) {
			poste.setText(contact.function);

		}
		// small_image is a path appended to a fixed media host; without it a placeholder drawable
		// is shown.
		if (contact != null && contact.small_image != null) {
			thumb.loadUrl("http://media-live.example" + contact.small_image);
		} else {
			thumb.setImageResource(R.drawable.contact_empty);
		}

		thumb.setOnClickListener(getThumbClickListener());

		createForm();
	}

	private android.view.View.OnClickListener getThumbClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ContactDetailsActivity.this,
						ImageDialogActivity.class);
				// The dialog gets the full-size image path, not the small one used for the
				// thumbnail.
				intent.putExtra("url",
						"http://media-live.example" + contact.image);
				startActivity(intent);
				
			}
		};
	}

	private void createForm() {
		// Groups appear in the order they are added: phones, email, birthday, motto, comment, then
		// the extra properties.
		form.setGroupVerticalSpacing(20);
		// The phone group is created only when at least one number exists, so there is never an
		// empty phone header. Inside it, fields are added as mobile, office, then private.
		if (isMobilePhonePresent() || isPrivatePhonePresent()
				|| isOfficePhonePresent()) {
			FormGroupV2 phoneGroup = new FormGroupV2(this);
			phoneGroup.setTitle(getString(R.string.telephones).toUpperCase());
			form.addGroup(phoneGroup);

			
			if (isMobilePhonePresent()) {
				FormFieldV2 mobileField = new FormFieldV2(this);
				mobileField.setTitle(contact.mobile_phone);
				mobileField.setSubTitle(getString(R.string.telephone_mobile));
				mobileField.setActionIcon(getResources().getDrawable(
						R.drawable.call));
				// The tag holds the raw number, which onClick turns into a tel: URI.
				mobileField.setTag(contact.mobile_phone);
				mobileField.setOnActionClickListener(this);
				phoneGroup.addField(mobileField);
			}
			
			if (isOfficePhonePresent()) {
				FormFieldV2 proField = new FormFieldV2(this);
				proField.setTitle(contact.office_phone);
				proField.setSubTitle(getString(R.string.telephone_bureau));
				proField.setActionIcon(getResources().getDrawable(
						R.drawable.call));
				proField.setTag(contact.office_phone);
				proField.setOnActionClickListener(this);
				phoneGroup.addField(proField);
			}
			
			if (isPrivatePhonePresent()) {
				FormFieldV2 privateField = new FormFieldV2(this);
				privateField.setTitle(contact.private_phone);
				privateField.setTag(contact.private_phone);
				privateField.setOnActionClickListener(this);
				privateField.setSubTitle(getString(R.string.telephone_prive));
				privateField.setActionIcon(getResources().getDrawable(
						R.drawable.call));
				phoneGroup.addField(privateField);
			}
			
		}

		if (isEmailPresent()) {
			FormGroupV2 emailGroup = new FormGroupV2(this);
			emailGroup.setTitle(getString(R.string.email).toUpperCase());
			FormFieldV2 emailField = new FormFieldV2(this);
			emailField.setTitle(contact.email);
			// The address contains "@", which is how onClick tells this field apart from the phone
			// fields.
			emailField.setTag(contact.email);
			emailField.setOnActionClickListener(this);
			emailField.setSubTitleVisibility(false);
			emailField.setActionIcon(getResources()
					.getDrawable(R.drawable.email));
			emailGroup.addField(emailField);
			form.addGroup(emailGroup);
		}

		if (isBirthdayPresent()) {
			try {
				FormGroupV2 birthdayGroup = new FormGroupV2(this);
				birthdayGroup.setTitle(getString(R.string.birthday)
						.toUpperCase());
				FormFieldV2 birthdayField = new FormFieldV2(this);

				// Both formats use the French locale. A stored yyyy-MM-dd value is shown as
				// weekday, two-digit day, month name and year.
				SimpleDateFormat sourceFormat = new SimpleDateFormat(
						"yyyy-MM-dd", Locale.FRENCH);
				SimpleDateFormat destinationFormat = new SimpleDateFormat(
						"EEEE dd MMMM yyyy", Locale.FRENCH);
				// A value not in yyyy-MM-dd form throws ParseException before the group is added,
				// so no birthday group appears at all.
				Date birthdate = sourceFormat.parse(contact.birthday);
				String formattedDate = destinationFormat.format(birthdate);
				// French weekday names come out lowercase, so only the first letter is
				// upper-cased; the formatted string is never empty.
				formattedDate="" +formattedDate.substring(0, 1).toUpperCase() + formattedDate.subSequence(1,
						formattedDate.length());
				birthdayField.setTitle(formattedDate);
				birthdayField.setSubTitleVisibility(false);
				birthdayField.setActionVisibility(false);
				birthdayGroup.addField(birthdayField);
				form.addGroup(birthdayGroup);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		if (isMottoPresent()) {
			FormGroupV2 mottoGroup = new FormGroupV2(this);
			mottoGroup.setTitle(getString(R.string.devises).toUpperCase());
			FormFieldV2 mottoField = new FormFieldV2(this);
			mottoField.setTitle(contact.motto_in_life);
			mottoField.setSubTitleVisibility(false);
			mottoField.setActionVisibility(false);
			mottoGroup.addField(mottoField);
			form.addGroup(mottoGroup);
		}

		if (isCommentPresent()) {
			FormGroupV2 commentGroup = new FormGroupV2(this);
			commentGroup.setTitle(getString(R.string.comments).toUpperCase());
			FormFieldV2 commentField = new FormFieldV2(this);
			commentField.setTitle(contact.comment);
			commentField.setSubTitleVisibility(false);
			commentField.setActionVisibility(false);
			commentGroup.addField(commentField);
			form.addGroup(commentGroup);
		}

		
		try {
			// Every UserProperty row is read, sorted by group and then by position, so fields of
			// one group come together in display order.
			ArrayList<UserProperty> userProperties = (ArrayList<UserProperty>) App2biz.dbh.getDao(UserProperty.class).queryBuilder().orderBy("group", true).orderBy("position", true).query();
			
			if (userProperties != null && userProperties.size() > 0) {
				// A null group counts as group 1. The first header is created before the loop so
				// the first field always has a group.
				int currentGroup = userProperties.get(0).group != null ? userProperties.get(0).group : 1;
				FormGroupV2 extraGroup = new FormGroupV2(mContext);
				extraGroup.setTitle(getString(R.string.informations_suppl_mentaires_) + currentGroup + ":");
				
				form.addGroup(extraGroup);
				for (UserProperty userProperty : userProperties) {
					
					// The null-to-1 rule is written back so the comparison below never unboxes a
					// null.
					userProperty.group = userProperty.group != null ? userProperty.group : 1;
					
					// A new header starts each time the group number changes. For example, groups
					// 1, 1, 2 give two headers ending in "1:" and "2:".
					if (userProperty.group != currentGroup) {
						extraGroup = new FormGroupV2(mContext);
						currentGroup = userProperty.group;
						extraGroup.setTitle(getString(R.string.informations_suppl_mentaires_) + currentGroup + ":");
						form.addGroup(extraGroup);
					}
					if (contact != null && userProperty != null) {
						try {
							FormFieldV2 extraField = new FormFieldV2(mContext);
							if (userProperty.property_name != null) {
								extraField.setSubTitle(userProperty.property_name);
							}
							
							ArrayList<Property> properties = null;
							
							// The value is looked up only when both ids are known; otherwise the
							// field shows just its property name.
							if (contact.id != null && userProperty.id != null) {
								properties = (ArrayList<Property>) App2biz.dbh.getDao(Property.class).queryBuilder()
										.where()
										.eq("user_id", contact.id)
										.and()
										.eq("user_property_id", userProperty.id)
										.query();
							}
							// Only the first matching Property is shown, and its string value only
							// if not null.
							if (properties != null && properties.size() > 0) {
								Property property = properties.get(0);
								if (property.string_value != null) {
									extraField.setTitle(property.string_value);
								}
							}
							
							extraField.setActionVisibility(false);
							extraGroup.addField(extraField);
							
						} catch (SQLException e) {
							// A database error here drops just this one field; an error in the
							// outer query drops all extra properties.
							e.printStackTrace();
						}
					}
				}
			}
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppUtils.customizeActionBar(this, getString(R.string.contact));
	}

	/**
	 * Is there an mobile phone number
	 */
	private boolean isMobilePhonePresent() {
		// This check and the six below treat an empty string the same as null, so such a value
		// gets no field.
		return contact != null && contact.mobile_phone != null
				&& contact.mobile_phone.length() > 0;
	}

	/**
	 * Is there an office phone number
	 */
	private boolean isOfficePhonePresent() {
		return contact != null && contact.office_phone != null
				&& contact.office_phone.length() > 0;
	}

	/**
	 * Is there a private phone number
	 */
	private boolean isPrivatePhonePresent() {
		return contact != null && contact.private_phone != null
				&& contact.private_phone.length() > 0;
	}

	/**
	 * Is there an email adress
	 */
	private boolean isEmailPresent() {
		return contact != null && contact.email != null
				&& contact.email.length() > 0;
	}

	/**
	 * Is there a birthday
	 */
	private boolean isBirthdayPresent() {
		return contact != null && contact.birthday != null
				&& contact.birthday.length() > 0;
	}

	/**
	 * Is there a motto in life
	 */
	private boolean isMottoPresent() {
		return contact != null && contact.motto_in_life != null
				&& contact.motto_in_life.length() > 0;
	}

	/**
	 * is there a comment
	 */
	private boolean isCommentPresent() {
		return contact != null && contact.comment != null
				&& contact.comment.length() > 0;
	}

	@Override
	public void onClick(View v) {
		
		// The click comes from the field's action view, which is assumed to sit two levels inside
		// its FormFieldV2.
		FormFieldV2 field = (FormFieldV2) v.getParent().getParent();

		// Any tag without "@" is treated as a phone number; trim removes only leading and trailing
		// whitespace.
		if (!field.getTag().toString().contains("@")) {
			String number="tel:"+field.getTag().toString().trim();
			AppUtils.Trace(number);
			// ACTION_VIEW with a tel: URI passes the number to an app that handles it instead of
			// placing the call directly.
			Intent callIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(number));
			startActivity(callIntent);
		}
		else
		{
			Intent intent = new Intent(Intent.ACTION_SENDTO);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, "Formulaire de contact");
			intent.setData(Uri.parse("mailto:" + field.getTag().toString()));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The chooser lets the user pick an email app; if none can handle it, a short toast is
			// shown.
			try {
			    startActivity(Intent.createChooser(intent, "Send mail..."));
			} catch (ActivityNotFoundException ex) {
			    Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
