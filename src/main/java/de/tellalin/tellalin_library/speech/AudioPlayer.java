/*
 * Plays audio files from a fixed directory, starting a new PlaybackThread for each request; that
 * thread drives the MediaPlayer held in player. The volatile stopRequested flag links the two:
 * play clears it before a thread starts, and interrupt and release set it so the thread's wait
 * loop ends. stop and release tear the player down and set it to null, and the next play builds a
 * fresh one.
 */
package de.tellalin.tellalin_library.speech;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;

public class AudioPlayer {

  String tag = "de.tellalin.tellalin_library.speach.MS6AudioPlayer";
  
  private String dir = "";

  MediaPlayer player = null;
  /**
   * Written from the calling thread and read in the PlaybackThread wait loop, so it is volatile to
   * make each change visible there.
   */
  volatile boolean stopRequested = false;

  public AudioPlayer(String dir) {
    this.dir = dir;
  }

  /**
   * Raises the stop flag first, then lets stop tear down the player.
   */
  public void release() {
    stopRequested = true;
    if (player != null) {
      stop();
      try {
        player.reset();
        player.release();
      } catch (Exception ex) {
      }
      player = null;
    }
  }

  public void play(String fileName, Context context) {
    
    String path = dir + "/" + fileName;
    
    File mediaFile = new File(path);
    // A missing or unreadable file is skipped silently: nothing plays and nothing is logged.
    if(mediaFile.exists() && mediaFile.canRead()){
    
      // Use the media player to play
      if (player == null) {
        player = new MediaPlayer();
      }

      try {
        stopRequested = false;
        // Playback runs off the calling thread, so play returns at once.
        new PlaybackThread(this, path).start();
      } catch (Exception ex) {
        Log.e(tag,"Speak error",ex);
      }
      
    }
  }
  
  /**
   * Interrupts the speach playback.
   */
  public void interrupt(){
    stopRequested = true;
  }

  /**
   * Stops and releases the player; the next play creates a new one.
   */
  public void stop() {
    if (player != null) {
      try {
        if (player.isPlaying()) {
          player.stop();
        }
        player.reset();
        player.release();
      } catch (Exception e) {
      }
      player = null;
    }
  }
  
  /**
   * Reports false when there is no player or when asking it throws.
   */
  public boolean isPlaying(){
    
    try {
      if (player != null) {
        return player.isPlaying();
      }
    } catch (Exception e) {
    }
    return false;
  }

}
