/*
 * Completes Speaker's asynchronous setup. On a successful engine start it marks the speaker ready,
 * applies its locale and stores the result in languageStatus, falling back to Locale.US when that
 * locale is missing or unsupported. The text waiting in pendingText is spoken only when the
 * requested locale works.
 */
package de.tellalin.tellalin_library.speech;

import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Locale;

class SpeakerInitListener implements TextToSpeech.OnInitListener {
  
  final Speaker speaker;
  
  SpeakerInitListener(Speaker speaker)
  {
    this.speaker = speaker;
  }
  
  @Override
  public void onInit(int status) {
    if (status == TextToSpeech.SUCCESS) {
      // ready is set before the pending text is replayed, so the speak call below takes the
      // speaking path instead of storing the text again.
      speaker.ready = true;
      speaker.languageStatus = speaker.tts.setLanguage(speaker.locale);
      if (speaker.languageStatus == TextToSpeech.LANG_MISSING_DATA
          || speaker.languageStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
        Log.e("TTS", "This Language is not supported");
        speaker.languageStatus = speaker.tts.setLanguage(Locale.US);
        if (speaker.languageStatus != TextToSpeech.LANG_MISSING_DATA
            && speaker.languageStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
          
        }
      }
      else if(speaker.pendingText != null)
      {
        speaker.speak(speaker.pendingText);
      }
    } else {
      // On failure ready stays false, so every later speak call only stores its text and returns
      // -3.
      Log.e("TTS", "Initilization Failed!");
    }

  }

}
