package tv.iam.ameirowatch;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** Plays the device's part for sound: every source lasts 200 ms, and every player made is kept. */
final class Sound {

	static final List<ShadowMediaPlayer> players = new ArrayList<>();

	static void install() {
		players.clear();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(200, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	/** The source of the player that is playing now, or null when none is. */
	static DataSource playing() {
		for (ShadowMediaPlayer p : players) {
			if (p.isReallyPlaying()) {
				return p.getDataSource();
			}
		}
		return null;
	}

	static DataSource raw(int id) {
		return DataSource.toDataSource("android.resource://tv.iam.ameirowatch/" + id);
	}
}
