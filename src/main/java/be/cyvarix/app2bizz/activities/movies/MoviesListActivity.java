/*
 * Shows a list of movies loaded from the local database and opens the tapped one in an external
 * viewer. recupComponents binds the ListView and fills movies with a query on the group id from
 * the launching intent. initializeComponents then builds the adapter and click listener over that
 * same list, so it relies on recupComponents having run first. Each row is drawn as a
 * SliderElement. The click handler either opens the movie at once, asks first or refuses,
 * depending on the connection type.
 */
package be.cyvarix.app2bizz.activities.movies;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.activities.common.base.App2BizzSherlockActivity;
import be.cyvarix.app2bizz.adapters.UniversalAdapter;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.components.custom.container.SliderElement;
import be.cyvarix.app2bizz.model.classes.Movie;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.ListView;

public class MoviesListActivity extends App2BizzSherlockActivity {

	private ListView liste;
	/**
	 * Starts empty, so the adapter and click handler still work with zero rows when the query
	 * fails and only logs its exception.
	 */
	private ArrayList<Movie> movies = new ArrayList<Movie>();

	@Override
	protected int getLayoutId() {
		return R.layout.video_list_layout;
	}

	@Override
	protected void recupComponents() {
		this.liste = (ListView) findViewById(R.id.video_list_liste);

		// A missing extra gives -1, which the query below still uses as the group id, so only rows
		// whose group_id is "-1" can match.
		Integer groupId = getIntent().getIntExtra(getString(R.string._intent_group_id), -1);

		try {
			QueryBuilder<Movie, ?> query = App2biz.dbh.getDao(Movie.class).queryBuilder();
			// Passing false sorts by created_at descending, so the newest movies come first.
			query.orderBy("created_at", false);
			Where<Movie, ?> where = query.where();
			// only visible movies of the requested group
			where.eq("visible", true);
			where.and().eq("group_id", String.valueOf(groupId));
			movies = (ArrayList<Movie>) query.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initializeComponents() {
		this.createAdapter();
		this.createClickListener();
		
		// Order matters: on the platform ListView, setting a null divider also resets the divider
		// height to 0, so the height of 30 has to be applied after it.
		this.liste.setDivider(null);
		this.liste.setDividerHeight(30);
	}

	private void createClickListener() {

		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				
				// Wifi opens the movie directly, mobile data asks first, and with no connection
				// only an error toast is shown. position is final so the dialog callback can read
				// it. A movie without a URL has nothing to open.
				if(movies.get(position).movie_url == null)
				{
					return;
				}
				if(AppUtils.haveWifiConnection(mContext))
				{
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(movies.get(position).movie_url));
					startActivity(intent);
				}
				else if(AppUtils.have3GConnection(mContext))
				{					
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle(R.string.attention);
					builder.setMessage(R.string.il_est_pr_f_rable_d_tre_connect_en_wifi_pour_visualiser_les_vid_os_);
					builder.setPositiveButton(R.string.continuer, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The URL is read again when the button is tapped, from the same
							// movies list, using the captured final position.
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(movies.get(position).movie_url));							
							startActivity(intent);
						}
					});
					// A null listener just closes the dialog without opening anything.
					builder.setNegativeButton(R.string.annuler, null);
					builder.create().show();					
				}
				else
				{
					AppUtils.showToastError(MoviesListActivity.this, MoviesListActivity.this.getString(R.string.une_connexion_internet_est_requise_pour_visualiser_les_vid_os));
				}
				
			}
		};
		this.liste.setOnItemClickListener(listener);
	}

	private void createAdapter() {
		UniversalAdapter adapter = new UniversalAdapter(this, R.layout.slider_element, this.movies) {

			@Override
			public void onViewLoaded(Object obj, int position, ViewHolder holder, View convertView) {

				// A new SliderElement is made for every bind and only wraps the views already
				// inside convertView, so nothing is carried over between rows.
				SliderElement slider = new SliderElement();
				Movie m = (Movie) obj;
				slider.recupComponents(convertView);
				LinearLayout playIcon = (LinearLayout)convertView.findViewById(R.id.photo_list_cell_play_overlay);
				
				
				if((m.name != null))
				{
					// The title is the name plus, when a duration exists, the formatted duration
					// in parentheses, for example name "Demo" becomes "Demo (" + formatted
					// duration + ")". Without a name the title is hidden even when a duration
					// exists.
					StringBuffer strB = new StringBuffer(m.name);
					
					if((m.duration != null))
					{
						strB.append(" (");
						strB.append(AppUtils.GetDurationToString(m.duration.intValue()));
						strB.append(")");
					}
					slider.setTitle(strB.toString());
					slider.showTitle();
				} else {
					slider.hideTitle();
				}
				
				if(m.image != null)
				{
					//Utilisation de son image ajoutée par l'utilisateur
					slider.setImageUrl(m.image);
				}
				else
				{
					//Utilisation de la miniature du site web
					App2biz.loader.displayImage(m.thumbnails_url, slider.picture);
				}

				// The counter and arrow parts of the slider are never shown for movie rows.
				slider.hidCounter();
				slider.hideArrow();

				// Uses the same null check as the click handler, so a play icon appears only on
				// rows that can actually be opened.
				if((m.movie_url != null))
				{
					playIcon.setVisibility(View.VISIBLE);
				}
				else
				{
					playIcon.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNewViewCreated(ViewHolder holder, View convertView) {
				
			}
		};
		
		this.liste.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The title extra is optional; without it this method leaves the action bar title alone.
		if (getIntent().hasExtra(getString(R.string._intent_title))) {
			AppUtils.customizeActionBar(this, getIntent().getStringExtra(getString(R.string._intent_title)));
		}
		// Both background colors are set to black every time the activity resumes.
		AppUtils.customizeBackground(this, "#000000", "#000000");
	}
}
