/*
 * One scenario serves two playlists, checks the kiosk counts, then opens the first in the player
 * and checks that the hidden track is left out, that the track with the lowest position plays
 * first and that the next starts when it ends; the second playlist's player gets its own title.
 * The audio helper builds each track with a file path that matches the media info registered with
 * the shadow media player.
 */
package be.cyvarix.app2bizz.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import be.cyvarix.app2bizz.activities.audio.PlayerActivity;
import be.cyvarix.app2bizz.activities.common.MainActivity;
import be.cyvarix.app2bizz.activities.reusable.KioskActivity;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.host.AppTestCase;
import be.cyvarix.app2bizz.host.Device;

public class AudioTest extends AppTestCase {

	@Test
	public void kioskOfPlaylistsOpensThePlayerThatPlaysTheListTrackAfterTrack() throws Exception {
		// Formation holds Intro at position 1, Chapitre 1 at 2 and the hidden Brouillon; Salons
		// holds one track.
		serve("{" + tile(1, "audio", "Podcasts") + ","
				+ " \"audio_groups\": [" + group(1, "Formation") + ", " + group(2, "Salons") + "],"
				+ " \"audios\": [" + audio(1, "Chapitre 1", 2, true, 1) + "," + audio(2, "Intro", 1, true, 1) + "," + audio(3, "Brouillon", 3, false, 1) + ","
				+ audio(4, "Stand", 1, true, 2) + "]}");
		// the device's media player knows the served tracks: the intro lasts one second, the chapter ten minutes
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.example/uploads/audios/2.mp3"), new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Track 3 is hidden and gets no media info.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.example/uploads/audios/1.mp3"), new ShadowMediaPlayer.MediaInfo(600000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.example/uploads/audios/4.mp3"), new ShadowMediaPlayer.MediaInfo(1000, 0));
		MainActivity dashboard = startTo(MainActivity.class);
		Device.click(dashboard, "Podcasts");
		KioskActivity kiosk = (KioskActivity) Device.follow(5000);
		List<String> texts = Device.visibleTexts(kiosk);
		// Counts are of visible tracks, with the label singular for one.
		assertEquals(Arrays.asList("Formation", "2", "Audios", "Salons", "1", "Audio"), texts.subList(texts.indexOf("Formation"), texts.indexOf("Formation") + 6));

		Device.click(kiosk, "Formation");
		PlayerActivity player = (PlayerActivity) Device.follow(5000);
		assertEquals("Formation", ((TextView) player.findViewById(R.id.navbar_title)).getText().toString());
		texts = Device.visibleTexts(player);
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Intro", "Chapitre 1")) && !texts.contains("Brouillon"));
		TextView title = (TextView) player.findViewById(R.id.audio_player_title);
		// Intro plays first as it has the lowest position; the Pause description shows playback
		// running.
		assertEquals("Intro", title.getText().toString());
		assertEquals("Pause", player.findViewById(R.id.audio_player_play).getContentDescription());

		// at the end of the first track the next one plays
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Two seconds outlast Intro's 1000 ms, while Chapitre 1's 600000 ms keeps it playing.
		assertEquals("Chapitre 1", title.getText().toString());
		assertEquals("Pause", player.findViewById(R.id.audio_player_play).getContentDescription());

		player.findViewById(R.id.audio_player_play).performClick();
		// A tap pauses, turning the description to Lecture.
		assertEquals("Lecture", player.findViewById(R.id.audio_player_play).getContentDescription());

		// the second playlist's player has its own title
		Device.back();
		Device.click(kiosk, "Salons");
		player = (PlayerActivity) Device.follow(5000);
		assertEquals("Salons", ((TextView) player.findViewById(R.id.navbar_title)).getText().toString());
	}

	/**
	 * Visible is written as a bare JSON boolean, and the file is /uploads/audios/<id>.mp3, the
	 * path the registered media info uses.
	 */
	private static String audio(int id, String name, int position, boolean visible, int groupId) {
		return "{\"id\": " + id + ", \"name\": \"" + name + "\", \"position\": " + position + ", \"visible\": " + visible
				+ ", \"file\": \"/uploads/audios/" + id + ".mp3\", \"audio_group\": {\"id\": " + groupId + "}}";
	}
}
