/*
 * Creates a new MediaPlayer on each call and releases it when playback ends, so calls that overlap
 * play at the same time.
 */
package fr.torrolix.grandlac.helper;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays a short sound of the raw resources once.
 */
public class AudioPlayer {

    public void play(Context context, int rawId) {
        if (context == null) {
            return;
        }
        MediaPlayer player = MediaPlayer.create(context, rawId);
        // MediaPlayer.create returns null when the player cannot be built; in that case nothing
        // plays.
        if (player != null) {
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        }
    }
}
