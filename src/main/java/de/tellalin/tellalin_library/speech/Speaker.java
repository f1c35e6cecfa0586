/*
 * Wraps text-to-speech for one locale. The constructor starts the engine asynchronously with a
 * SpeakerInitListener, which later sets ready and languageStatus. Until then, speak only stores
 * its text in pendingText and returns -3, and the listener speaks that text once the locale is
 * accepted. speak strips markup and flushes any queued utterance. A SpeechRecognizer is also
 * created here and destroyed in shutdown.
 */
package de.tellalin.tellalin_library.speech;

import android.content.Context;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;

public class Speaker{
  
  private Context context;
  
  TextToSpeech tts;
  
  // SpeechRecognizer
  private SpeechRecognizer speechRecognizer;
  
  Locale locale;
  
  boolean ready = false;
  int languageStatus = 0;
  private boolean interrupted = false;
  
  String pendingText = "";
    
  public Speaker(Context context, Locale locale)
  {
    this.locale = locale;
    this.context = context;
    tts = new TextToSpeech(context, new SpeakerInitListener(this));
    
    // Init SpeechRecognizer
    speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this.context);
    
    Log.v("MS6TTS", "init!" + locale.toString());
  }
    
  public int speak(String text) {
    
    
    if(!ready)
    {
      // Not initialized yet: keep the text for later
      pendingText = text;
      // -3 marks an engine that is not ready; it differs from every TextToSpeech language code
      // returned below.
      return -3;
    }
    else
    {
      pendingText = null;
    }
    Log.v("MS6TTS", "say it!");
    
    // Remove html tags, bracketed text and html entities
    text = text.replaceAll("\\<br\\>", ". ");
    // Runs after the br replacement, so line breaks become pauses before the other tags vanish:
    // "<b>Hi</b><br>there" becomes "<b>Hi</b>. there", then "Hi. there". The lazy match removes
    // each tag on its own.
    text = text.replaceAll("\\<.*?>", "");
    // Bracketed text goes with its brackets, e.g. "dog [noun]" becomes "dog ".
    text = text.replaceAll("\\[.*?\\]", "");
    text = text.replaceAll("\\[.*?\\]", "");
    // Entities such as &amp; are dropped entirely, not decoded.
    text = text.replaceAll("&.*?;", ""); 
    
    // Text is spoken only when the language is usable; otherwise the error is logged and the
    // status is still returned.
    if (languageStatus == TextToSpeech.LANG_MISSING_DATA || languageStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
      Log.e("MS6TTS", "Language is not available.");
    } else {
      HashMap<String,String> utteranceParams = new HashMap<String,String>();
      utteranceParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
          "stringId");
      interrupted = false;
      // QUEUE_FLUSH drops anything still being spoken or queued, so each call replaces the
      // previous utterance.
      tts.speak(text, TextToSpeech.QUEUE_FLUSH, utteranceParams);
    }
    // Returns the setLanguage result recorded at initialization, e.g. 0 for LANG_AVAILABLE, or a
    // negative code when the language is unusable.
    return languageStatus;
  }
  
  public boolean hasLanguageData() {
    
    // Also true before initialization, since languageStatus starts at 0, which is LANG_AVAILABLE.
    return(languageStatus != TextToSpeech.LANG_MISSING_DATA && languageStatus != TextToSpeech.LANG_NOT_SUPPORTED);
  }

  public boolean isSpeaking() {
    
    return(tts.isSpeaking());
  }


  // Free up resources
  public void shutdown() {
    tts.stop();
    tts.shutdown();
    speechRecognizer.destroy();
  }
  
  

}
