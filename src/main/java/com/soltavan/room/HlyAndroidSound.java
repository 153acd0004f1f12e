/*
 * Plays game audio through two channels: one looping background track in a MediaPlayer, and short
 * effects through a SoundPool. An effect must first be loaded with LoadEffectSound, which maps its
 * resource ID to a pool sound ID, before PlayEffectSound can find it. Separate volume pairs and
 * mute flags govern each channel, and Realse frees both players.
 */
package com.soltavan.room;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;

public class HlyAndroidSound {
    /**
     * Static, so every instance shares the background player; starting or stopping music on one
     * instance affects them all.
     */
    static MediaPlayer mMediaPlayer = null;

    Context mContext;

    float mBackgroundVolumeL;
    float mBackgroundVolumeR;
    float mEffectVolumeL;
    float mEffectVolumeR;

    boolean mBackgroundIsSilence;
    boolean mEffectIsSilence;

    SoundPool mSoundControl = null;
    HashMap<Integer, Integer> mSoundList = null;

    public HlyAndroidSound(Context context) {
        mBackgroundVolumeL = 1;
        mBackgroundVolumeR = 1;
        mEffectVolumeL = 1;
        mEffectVolumeR = 1;

        mBackgroundIsSilence = false;
        mEffectIsSilence = false;

        mContext = context;

        // 获取系统声音强度，并且转换到0.0-1.0之间
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        float audioMaxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        float audioCurrentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Effect volume starts as the music stream's current level divided by its maximum, e.g. 9
        // of 15 gives 0.6. A zero maximum falls back to 1.0. Background volume stays at 1.
        float volumeRatio = audioMaxVolume == 0 ? 1.0f : audioCurrentVolume / audioMaxVolume;
        mEffectVolumeL = volumeRatio;
        mEffectVolumeR = volumeRatio;

        // Pool of at most 10 simultaneous effect streams on the music stream.
        mSoundControl = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        mSoundList = new HashMap<Integer, Integer>();
    }

    /**
     * Acts only when a player exists; without one, the new volumes are not even stored. When
     * muted, the values are stored but the player is set to 0.
     */
    public void setBackgroundVolume(float left, float right) {
        if (mMediaPlayer != null) {
            mBackgroundVolumeL = left;
            mBackgroundVolumeR = right;

            if (mBackgroundIsSilence) {
                mMediaPlayer.setVolume(0, 0);
            } else {
                mMediaPlayer.setVolume(mBackgroundVolumeL, mBackgroundVolumeR);
            }
        }
    }

    public float getBackgroundVolumeL() {
        return mBackgroundVolumeL;
    }

    public float getBackgroundVolumeR() {
        return mBackgroundVolumeR;
    }

    public void setEffectVolume(float left, float right) {
        mEffectVolumeL = left;
        mEffectVolumeR = right;
    }

    public float getEffectVolumeL() {
        return mEffectVolumeL;
    }

    public float getEffectVolumeR() {
        return mEffectVolumeR;
    }

    /**
     * This only takes effect at the next setBackgroundVolume or PlayBackgroundSound call.
     */
    public void setBackgroundSilence(boolean isSilence) {
        mBackgroundIsSilence = isSilence;
    }

    public boolean IsBackgroundSilence() {
        return mBackgroundIsSilence;
    }

    public void setEffectSilence(boolean isSilence) {
        mEffectIsSilence = isSilence;
    }

    public boolean IsEffectSilence() {
        return mEffectIsSilence;
    }

    /**
     * A zero sound ID means the load failed, and nothing is stored. Loading the same resource
     * again replaces its map entry with the new pool ID.
     */
    public boolean LoadEffectSound(int nResID) {
        boolean bResult = false;
        if (mSoundControl != null) {
            int nSoundID = mSoundControl.load(mContext, nResID, 1);
            if (nSoundID != 0) {
                mSoundList.put(nResID, nSoundID);
                bResult = true;
            }
        }
        return bResult;
    }

    /**
     * Any current track is stopped and released first, so at most one background player exists.
     * Returns false only with no context or when MediaPlayer.create yields null. An exception
     * while starting is logged but still returns true.
     */
    public boolean PlayBackgroundSound(int resID) {
        boolean bResult = false;
        if (mContext != null) {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }

            if (mMediaPlayer == null) {
                mMediaPlayer = MediaPlayer.create(mContext, resID);
            }

            if (mMediaPlayer != null) {
                try {
                    mMediaPlayer.setLooping(true);
                    setBackgroundVolume(mBackgroundVolumeL, mBackgroundVolumeR);
                    mMediaPlayer.start();
                }catch (Exception e)
                {
                    Log.v("游戏视图","背景音乐播放异常");
                    e.printStackTrace();
                }
                bResult = true;
            }
        }
        return bResult;
    }

    public void stopBackgroundSound(){
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Returns false when the resource was never loaded or the pool has been released. Muting skips
     * playback but still returns true. nLoop goes to SoundPool, where 0 plays once and -1 loops
     * forever.
     */
    public boolean PlayEffectSound(int nResID, int nLoop) {
        boolean bResult = true;
        Integer nSoundID = 0;

        if (mContext != null && mSoundList != null && mSoundControl != null) {
            nSoundID = mSoundList.get(nResID);
            if (nSoundID == null) {
                bResult = false;
            } else if (!mEffectIsSilence) {
                mSoundControl.play(nSoundID, mEffectVolumeL, mEffectVolumeR, 1, nLoop, 1);
            }
        } else {
            bResult = false;
        }

        return bResult;
    }

    public boolean PlayEffectSound(int nResID) {
        return PlayEffectSound(nResID, 0);
    }

    /**
     * Afterwards mSoundControl is null, so LoadEffectSound and PlayEffectSound return false.
     * mSoundList keeps its old IDs.
     */
    public void Realse() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        if (mSoundControl != null) {
            mSoundControl.release();
            mSoundControl = null;
        }
    }

}// end class HlyAndroidSound()
