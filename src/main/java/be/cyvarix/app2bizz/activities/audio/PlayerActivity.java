/*
 * Plays a list of audio tracks one after another and lets the user pick a track or step through
 * them. recupComponents reads the list extra, drops the hidden tracks, sorts the rest and finds
 * the views; initializeComponents fills the list with the names and starts the first track, so it
 * needs both of those done first. Every track change goes through playTrack, which shares current,
 * player and prepared with the button handler and the player callbacks. Only one MediaPlayer
 * exists at a time, because each change releases the previous one first.
 */
package be.cyvarix.app2bizz.activities.audio;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.activities.common.base.App2BizzSherlockActivity;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.model.classes.Audios;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Plays the visible tracks of the list extra one after the other, from the first. The list shows
 * them all; a tap plays one.
 */
public class PlayerActivity extends App2BizzSherlockActivity implements View.OnClickListener
{
	private ArrayList<Audios> audios = new ArrayList<Audios>();
	private TextView title;
	private ImageButton previous, play, next;
	private ListView liste;
	private MediaPlayer player;
	/**
	 * -1 means no track has been chosen yet; the play button turns it into 0 through Math.max, so
	 * the first tap starts the first track.
	 */
	private int current = -1;
	/**
	 * True only between onPrepared and the next releasePlayer; the play button resumes only then,
	 * since a MediaPlayer cannot start before it has loaded.
	 */
	private boolean prepared;

	@Override
	protected int getLayoutId()
	{
		return R.layout.audio_player_layout;
	}

	@Override
	protected void recupComponents()
	{
		// Without the extra the list stays empty, so nothing is shown or played.
		if (getIntent().hasExtra(getString(R.string._intent_liste)))
			audios = (ArrayList<Audios>) getIntent().getSerializableExtra(getString(R.string._intent_liste));

		// As the kiosk counts them: visible tracks only, in position order.
		ArrayList<Audios> hidden = new ArrayList<Audios>();
		for (Audios a : audios)
		{
			// A track whose visible flag is null counts as hidden.
			if (a.visible == null || !a.visible)
				hidden.add(a);
		}
		// Hidden tracks are removed after the loop, because removing them inside the for-each
		// would throw ConcurrentModificationException.
		audios.removeAll(hidden);
		Collections.sort(audios, new Comparator<Audios>()
		{
			@Override
			public int compare(Audios lhs, Audios rhs)
			{
				// A null position sorts as 0: positions 2, null and 1 come out in the order null,
				// 1, 2.
				return (lhs.position == null ? 0 : lhs.position) - (rhs.position == null ? 0 : rhs.position);
			}
		});

		title = (TextView) findViewById(R.id.audio_player_title);
		previous = (ImageButton) findViewById(R.id.audio_player_previous);
		play = (ImageButton) findViewById(R.id.audio_player_play);
		next = (ImageButton) findViewById(R.id.audio_player_next);
		liste = (ListView) findViewById(R.id.audio_player_list);
	}

	@Override
	protected void initializeComponents()
	{
		ArrayList<String> names = new ArrayList<String>();
		for (Audios a : audios)
		{
			names.add(a.name);
		}
		// The names are added in the same order as audios, so a row index is also an audios index,
		// which playTrack relies on.
		liste.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
		liste.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				playTrack(position);
			}
		});

		previous.setOnClickListener(this);
		play.setOnClickListener(this);
		next.setOnClickListener(this);

		if (audios.size() > 0)
			playTrack(0);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (getIntent().hasExtra(getString(R.string._intent_title)))
			AppUtils.customizeActionBar(this, getIntent().getStringExtra(getString(R.string._intent_title)));
	}

	@Override
	protected void onDestroy()
	{
		releasePlayer();
		super.onDestroy();
	}

	@Override
	public void onClick(View v)
	{
		if (v == previous)
		{
			// On the first track this does nothing; next behaves the same way on the last track.
			if (current > 0)
				playTrack(current - 1);
		}
		else if (v == next)
		{
			if (current < audios.size() - 1)
				playTrack(current + 1);
		}
		else if (v == play)
		{
			// The player is null only when no track has been started.
			if (player == null)
			{
				if (audios.size() > 0)
					playTrack(Math.max(current, 0));
			}
			else if (player.isPlaying())
			{
				player.pause();
			}
			else if (prepared)
			{
				player.start();
			}
			updatePlayButton();
		}
	}

	/**
	 * Stops the track being played and starts the one at position once it is loaded.
	 */
	private void playTrack(int position)
	{
		// Releasing first also resets prepared, so the play button cannot start the new player
		// before it has loaded.
		releasePlayer();
		current = position;
		Audios a = audios.get(position);
		title.setText(a.name);
		liste.setItemChecked(position, true);

		player = new MediaPlayer();
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			@Override
			public void onPrepared(MediaPlayer mp)
			{
				prepared = true;
				mp.start();
				updatePlayButton();
			}
		});
		// At the end of a track the next one starts; after the last one the player stops.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				// current is read when the track ends, so a track chosen by hand in the meantime
				// is the one followed.
				if (current < audios.size() - 1)
					playTrack(current + 1);
				else
					updatePlayButton();
			}
		});
		try
		{
			player.setDataSource("http://media.example" + a.file);
			// This returns at once; playback starts in onPrepared.
			player.prepareAsync();
		}
		catch (IOException e)
		{
			// After a failure prepared stays false, so the play button does nothing until another
			// track is chosen.
			e.printStackTrace();
		}
		// The button shows the play icon while the track loads, because isPlaying is still false.
		updatePlayButton();
	}

	private void releasePlayer()
	{
		if (player != null)
		{
			player.release();
			player = null;
		}
		prepared = false;
	}

	private void updatePlayButton()
	{
		boolean playing = player != null && player.isPlaying();
		play.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
		play.setContentDescription(getString(playing ? R.string.player_pause : R.string.player_play));
	}
}
