/*
 * Lists documents taken either from a list passed in the intent or from a database query for
 * visible, unshared documents ordered by title. Tapping a row opens a local copy if one exists,
 * and otherwise downloads it first. The download asks for confirmation on a mobile connection,
 * runs at once on Wi-Fi and shows a toast with no connection. Each row's share button opens a
 * dialog of apps that accept plain-text sends and passes them the document's URL and title. When
 * there is exactly one document, it is opened straight away.
 */
package be.cyvarix.app2bizz.activities.documents;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.AppConstants;
import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.activities.common.base.App2BizzSherlockListActivity;
import be.cyvarix.app2bizz.adapters.UniversalAdapter;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.components.custom.share.ShareIntentListAdapter;
import be.cyvarix.app2bizz.model.classes.Document;
import be.cyvarix.app2bizz.tools.DownloadFile;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.TextView;
import org.holoeverywhere.widget.Toast;

public class DocumentListActivity extends App2BizzSherlockListActivity{

	private ArrayList<Document> documents 	= new ArrayList<Document>();

	@Override
	protected void recupComponents() {
		if(!getIntent().hasExtra(getString(R.string._intent_liste))){
			try {
				// On SQLException the field keeps its initial empty list, so the screen shows no
				// rows.
				documents = (ArrayList<Document>)App2biz.dbh.getDao(Document.class).queryBuilder().orderBy("title", true).where().eq("is_shared", false).and().eq("visible", true).query();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} else {
			// The extra must hold an ArrayList of Document, which replaces the database query.
			documents = (ArrayList<Document>)getIntent().getSerializableExtra(getString(R.string._intent_liste));
		}
		// With a single document it is opened at once; the list is still built behind it.
		if(documents.size() == 1) {
			startDocument(documents.get(0));
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void initializeComponents() {
		createAdapter();
		createClickListener();
		// Over-scroll effects are turned off only on Honeycomb and later.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			getListView().setOverScrollMode(View.OVER_SCROLL_NEVER);
		}
	}

	private void createAdapter() {
		UniversalAdapter adapter = new UniversalAdapter(this, R.layout.document_list_cell, documents) {
			@Override
			public void onViewLoaded(Object obj, final int position,
					UniversalAdapter.ViewHolder holder, View convertView) {
				Document d 				= (Document) obj;
				TextView title 			= (TextView) holder.getView("title");
				title.setText(d.title);
				if(AppUtils.isListTextColorPresent()){
					title.setTextColor(Color.parseColor(App2biz.style.list_text_color));
				} else {
					title.setTextColor(Color.WHITE);
				}
				setImageForType(d, holder);
				// The listener is reattached on every bind, so a reused row shares the document it
				// now shows.
				holder.getView("share").setOnClickListener(getShareClickListener(d));
			}

			@Override
			public void onNewViewCreated(UniversalAdapter.ViewHolder holder, View convertView) {
				// These keys must match the names passed to holder.getView in onViewLoaded.
				holder.recupView(convertView, R.id.document_list_cell_title, "title");
				holder.recupView(convertView, R.id.document_list_cell_thumb, "image");
				holder.recupView(convertView, R.id.document_list_cell_share, "share");
			}
		};
		getListView().setAdapter(adapter);
	}

	private View.OnClickListener getShareClickListener(final Document d) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareDocument(d);
			}
		};

	}

	private void shareDocument(final Document d) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");

		// Every activity that answers a plain-text send is offered, in the order the package
		// manager returns them.
		List<ResolveInfo> allActivities = getPackageManager().queryIntentActivities(sendIntent,0);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.partager_avec));
		List<ResolveInfo> activities = new ArrayList<ResolveInfo>();
		for (int i = 0; i < allActivities.size(); ++i){
			ResolveInfo info = allActivities.get(i);
			activities.add(info);
		}
		
		final ShareIntentListAdapter adapter = new ShareIntentListAdapter(this, R.layout.share_cell, activities.toArray()) {
			@Override
			public void onRowInflated(int pos, View row, Object[] items) {
				TextView label = (TextView) row.findViewById(R.id.share_cell_text);
				label.setText(((ResolveInfo)items[pos]).activityInfo.applicationInfo.loadLabel(DocumentListActivity.this.getPackageManager()).toString());
				ImageView image = (ImageView) row.findViewById(R.id.share_cell_icon);
				image.setImageDrawable(((ResolveInfo)items[pos]).activityInfo.applicationInfo.loadIcon(DocumentListActivity.this.getPackageManager()));

			}
		};
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//which is the position that got clicked
				ResolveInfo info = (ResolveInfo) adapter.getItem(which);
				Intent intent = new Intent(Intent.ACTION_SEND);
				// Targeting the chosen app's class directly sends the intent only to that app.
				intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
				intent.setType("text/plain");
				// The shared text is the file's URL, built from a fixed base plus the document's
				// file_path.
				intent.putExtra(Intent.EXTRA_TEXT, "http://files.example" + d.file_path); 
				intent.putExtra(Intent.EXTRA_SUBJECT, d.title);
				startActivity(intent);
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void createClickListener(){
		AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				final Document d = documents.get(position);
				startDocument(d);
			}
		};
		getListView().setOnItemClickListener(itemClick);
	}

	private void startDocument(final Document d) {
		// For example title "Report" with type "pdf" gives FILE_PATH/pdfs/Report.pdf; documents of
		// every type are stored under the pdfs folder.
		final String filePath = AppConstants.FILE_PATH + "/pdfs/" + d.title + "." + d.document_type;
		if(!new File(filePath).exists()){
			
			// The mobile check runs first, so when both checks are true the confirmation dialog is
			// shown.
			if(AppUtils.have3GConnection(mContext)){
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(R.string.attention);
				builder.setMessage(R.string.il_est_pr_f_rable_d_tre_connect_en_wifi_pour_visualiser_les_vid_os_);
				builder.setPositiveButton(R.string.continuer, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {	
						DownloadFile downloadFile = getDownloadFileTask();
						downloadFile.execute(d);
					}
				});
				// A null listener just dismisses the dialog without downloading.
				builder.setNegativeButton(R.string.annuler, null);
				builder.create().show();
			} else if(AppUtils.haveWifiConnection(mContext)) { 
				DownloadFile downloadFile = getDownloadFileTask();
				downloadFile.execute(d);
			} else {
				Toast.makeText(mContext, R.string.impossible_de_t_l_charger_le_document, Toast.LENGTH_SHORT).show();
			}
		} else {
			AppUtils.openDocument(this, filePath);
		}
	}
	
	/**
	 * Builds a new task for each download; a progress dialog covers it, and the path it returns is
	 * opened when it finishes.
	 */
	protected DownloadFile getDownloadFileTask(){
		return new DownloadFile(){
			ProgressDialog mProgressDialog;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				mProgressDialog = new ProgressDialog(DocumentListActivity.this);
				mProgressDialog.setMessage(DocumentListActivity.this.getResources().getString(R.string.downloading));
				mProgressDialog.setIndeterminate(false);
				mProgressDialog.setMax(100);
				mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mProgressDialog.show();
			}

			@Override
			protected void onProgressUpdate(Integer... progress) {
				super.onProgressUpdate(progress);
				// progress[0] is read as a percentage because the dialog's maximum is 100.
				mProgressDialog.setProgress(progress[0]);
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				mProgressDialog.dismiss();
				AppUtils.openDocument(DocumentListActivity.this, result);
			}
		};
	}

	/**
	 * Only pdf and the Word, Excel and PowerPoint extensions set an icon; other types, and a null
	 * type, leave the image untouched.
	 */
	private void setImageForType(Document d, UniversalAdapter.ViewHolder holder) {
		ImageView image = (ImageView)holder.getView("image");
		if(d != null && d.document_type != null){
			if(d.document_type.equals("pdf")){
				image.setImageResource(R.drawable.pdf);
			} else if(d.document_type.equals("docx") || d.document_type.equals("doc")) {
				image.setImageResource(R.drawable.word);
			} else if(d.document_type.equals("xlsx") || d.document_type.equals("xls")) {
				image.setImageResource(R.drawable.excell);
			} else if(d.document_type.equals("pptx") || d.document_type.equals("ppt")) {
				image.setImageResource(R.drawable.ppt);
			}	
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// As in the contact list, an optional intent title customizes the action bar.
		if(getIntent().hasExtra(getString(R.string._intent_title))){
			AppUtils.customizeActionBar(this, getIntent().getStringExtra(getString(R.string._intent_title)));
		}
	}

}
