/*
 * Lets the user write a comment on a post or an album photo and send it. The intent must carry a
 * type and an object id, or a toast shows and the activity finishes. The name field is prefilled
 * with the name stored after the last successful post. The Send menu item validates the form, and
 * a PostCommentsTask posts the comment behind a progress dialog, closing the screen on success.
 */
package be.cyvarix.app2bizz.activities.comments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.EditText;

import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.activities.common.base.App2BizzSherlockActivity;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.model.classes.Comment;
import be.cyvarix.app2bizz.tasks.web.post.PostCommentsTask;
import be.cyvarix.app2bizz.tools.SharedPreferencesManager;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.Scanner;

import org.holoeverywhere.widget.Toast;

public class CommentsAddActivity extends App2BizzSherlockActivity {

	private EditText name, content;
	private String type, objectId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_comments_add_layout);

		recupComponents();
		initializeComponents();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.post_comments_add_layout;
	}

	@Override
	protected void recupComponents() {
		name = (EditText) findViewById(R.id.post_comments_add_name);
		content = (EditText) findViewById(R.id.post_comments_add_content);

		if (getIntent().hasExtra(getString(R.string._intent_type)))
			type = getIntent().getStringExtra(
					getString(R.string._intent_type));

		if (getIntent().hasExtra(getString(R.string._intent_id)))
			objectId = getIntent().getStringExtra(
					getString(R.string._intent_id));

		// getCheckedComment needs both values to choose and parse the target id.
		if (type == null || objectId == null) {
			Toast.makeText(
					getApplicationContext(),
					"Une erreur est survenue",
					Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected void initializeComponents() {
		// "current_postUser" is written only after a successful post, so a returning user finds
		// their name filled in and the cursor in the content field.
		String name = SharedPreferencesManager.get("current_postUser",
				String.class);

		if (name != null) {
			this.name.setText(name);
			content.requestFocus();
		}
	}

	private void sendComment() {
		String device_id = AppUtils.deviceID(this);
		// A null comment means a required field was empty, so nothing is sent and a toast asks for
		// the missing field.
		Comment comment = getCheckedComment(device_id);

		if (comment != null)
			getpostCommentTask().execute(comment, device_id);
		else
			AppUtils.showToastError(this,
					getString(R.string.missing_field_comments));
	}

	private PostCommentsTask getpostCommentTask() {
		return new PostCommentsTask() {

			// Kept between onPreExecute and onPostExecute so the dialog that was shown is the one
			// dismissed.
			ProgressDialog p;

			@Override
			protected void onPreExecute() {
				p = ProgressDialog.show(CommentsAddActivity.this, "",
						getString(R.string.publication_en_cours));
			}

			@Override
			protected void onPostExecute(Comment result) {
				p.dismiss();
				p = null;
				// A comment that was not posted keeps the form open with its text, for another try.
				if (result == null) {
					AppUtils.showToastError(CommentsAddActivity.this);
					return;
				}
				// The name is saved only on success, so a failed attempt does not change the
				// stored default.
				if (result.name != null)
					SharedPreferencesManager.insert("current_postUser",
							result.name);
				CommentsAddActivity.this.finish();
			}
		};
	}

	private Comment getCheckedComment(String device_id) {
		Comment comment = new Comment();
		// Any type other than "album" counts as a post. For example, type "album" with objectId
		// "42" gives photo_id 42 and post_id null. objectId must parse as an integer.
		if (type.equals("album")) {
			comment.photo_id = Integer.valueOf(objectId);
			comment.post_id = null;
		} else {
			comment.post_id = Integer.valueOf(objectId);
			comment.photo_id = null;
		}

		comment.name = name.getText().toString();
		comment.device_id = AppUtils.deviceID(mContext);

		new Scanner(content.getText().toString());
		comment.content = content.getText().toString();

		// The check uses the device_id argument, while comment.device_id above comes from a
		// separate deviceID call.
		if (comment.name != null && !comment.name.equals("")
				&& comment.content != null && !comment.content.equals("")
				&& device_id != null && !device_id.equals(""))
			return comment;
		return null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		menu.add(0, 0, 0, R.string.envoyer).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_ALWAYS);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Id 0 is the Send item added in onCreateOptionsMenu.
		case 0:
			sendComment();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppUtils.customizeActionBar(this, getString(R.string.commentaire));
	}

}
