/*
 * Background playback for AudioPlayer: when the shared player is idle, it loads the file at path,
 * starts it and spins until playback ends or the owner's stopRequested flag is raised, then stops
 * the player. An error from any step, such as a failing prepare, is logged under the owner's tag.
 */
package de.tellalin.tellalin_library.speech;

import android.util.Log;

/**
 * Class to play the audio file
 * 
 *
 */
class PlaybackThread extends Thread {
  
  private final String path;
  final AudioPlayer owner;

  PlaybackThread(AudioPlayer owner,String path) {
    super();
    this.owner = owner;
    this.path = path;
  }

  public void run() {
    try {
      if (owner.player.isPlaying() == false)
      {
        owner.player.reset();
        owner.player.setDataSource(path);
        owner.player.prepare();
        owner.player.start();
        
        // Spins without sleeping; only the volatile flag set from another thread can end it early.
        while(owner.player.isPlaying() && !owner.stopRequested){}
        owner.player.stop();
      }
      else
      {
        stop();
      }
    }catch(Exception ex){
      Log.e(owner.tag, "Error playing audio. Maybe prepare() failed", ex);
    }
  }
}
