/*
 * Checks HlyAndroidSound under Robolectric: background music through the static MediaPlayer it
 * exposes, and effects through its SoundPool field, both read back through the shadows' recorded
 * volumes and playbacks. Each test builds its own HlyAndroidSound on the test application.
 */
package com.soltavan.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

import android.media.MediaPlayer;

import com.soltavan.R;

@RunWith(RobolectricTestRunner.class)
public class HlyAndroidSoundTest {

	// Robolectric's player decodes nothing: any of the game's raw ids serves as its music/effect.
	private static final int MUSIC = R.raw.clock;
	private static final int EFFECT = R.raw.clock_num;

	@Test
	public void backgroundMusicAndEffects() {
		// Gives every source a 60000 ms duration and no preparation delay, so the shadow player
		// has media info for the music and can start it at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		HlyAndroidSound sound = new HlyAndroidSound(RuntimeEnvironment.getApplication());

		assertTrue(sound.PlayBackgroundSound(MUSIC));
		MediaPlayer music = HlyAndroidSound.mMediaPlayer;
		assertTrue(music.isPlaying());
		assertTrue(music.isLooping());
		sound.setBackgroundVolume(0.5f, 0.25f);
		assertEquals(0.5f, shadowOf(music).getLeftVolume(), 0);
		assertEquals(0.25f, shadowOf(music).getRightVolume(), 0);
		// With silence on, the same volume call leaves the left channel at 0, so silence overrides
		// the level passed in.
		sound.setBackgroundSilence(true);
		sound.setBackgroundVolume(0.5f, 0.25f);
		assertEquals(0f, shadowOf(music).getLeftVolume(), 0);

		assertTrue(sound.LoadEffectSound(EFFECT));
		sound.setEffectVolume(0.75f, 0.5f);
		assertTrue(sound.PlayEffectSound(EFFECT));
		// The shadow pool records each playback under its resource id and with the volumes used,
		// so the effect set to 0.75 before playing reads back as leftVolume 0.75.
		ShadowSoundPool pool = shadowOf(sound.mSoundControl);
		assertTrue(pool.wasResourcePlayed(EFFECT));
		assertEquals(0.75f, pool.getResourcePlaybacks(EFFECT).get(0).leftVolume, 0);
		assertFalse(sound.PlayEffectSound(R.raw.poker));	// never loaded

		// Stopping clears the static player to null, and after Realse even the loaded effect no
		// longer plays.
		sound.stopBackgroundSound();
		assertNull(HlyAndroidSound.mMediaPlayer);
		sound.Realse();
		assertFalse(sound.PlayEffectSound(EFFECT));
	}

	@Test
	public void silencedEffectsStayQuiet() {
		HlyAndroidSound sound = new HlyAndroidSound(RuntimeEnvironment.getApplication());
		assertTrue(sound.LoadEffectSound(EFFECT));
		sound.setEffectSilence(true);
		sound.PlayEffectSound(EFFECT);
		// With effect silence on, the play call never reaches the pool for the loaded effect.
		assertFalse(shadowOf(sound.mSoundControl).wasResourcePlayed(EFFECT));
	}
}
