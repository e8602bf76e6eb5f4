/*
 * Drives SoundPlayer directly, without the MIDlet. play(track, loopCount) starts a Player, and
 * reset and release close it. setMuted(true) closes it but keeps the track and loop count, and
 * resume replays only a track whose loop count is -1.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Test;

/** Job 17 and SoundPlayer's mute, loop and resume rules; ALSA's null device plays for a sound card. */
public class SoundPlayerTest {
	@Test
	public void job17PlaysTrackThroughMmapi() {
		SoundPlayer sound = new SoundPlayer();
		sound.play(2, -1);
		assertTrue(sound.playing);
		assertEquals(Player.STARTED, sound.player.getState());
		// the host's VolumeControl keeps no level: that it was fetched is what shows
		assertNotNull(sound.volumeControl);
		assertEquals(2, sound.currentTrack);
		assertEquals(-1, sound.loopCount);
		sound.reset();
		assertNull(sound.player);
		assertEquals(-1, sound.currentTrack);
	}

	@Test
	public void muteReleasesAndKeepsTheTrackForResume() {
		SoundPlayer sound = new SoundPlayer();
		sound.play(2, -1);
		Player player = sound.player;
		sound.setMuted(true);
		assertNull(sound.player);
		assertFalse(sound.playing);
		assertEquals(Player.CLOSED, player.getState());

		// While muted, play only records the track and loop count and creates no player.
		sound.play(1, 1);
		assertNull(sound.player);
		assertEquals(1, sound.currentTrack);
		assertEquals(1, sound.loopCount);
		sound.setMuted(false);
		// Unmuting starts nothing here, because track 1 plays once rather than looping.
		assertNull(sound.player);
	}

	@Test
	public void resumeReplaysOnlyLoopingTracks() {
		SoundPlayer sound = new SoundPlayer();
		sound.play(1, 1);
		sound.release();
		sound.resume();
		assertNull(sound.player);

		sound.play(2, -1);
		sound.release();
		sound.resume();
		assertEquals(Player.STARTED, sound.player.getState());
		assertEquals(2, sound.currentTrack);
		sound.reset();
	}
}
