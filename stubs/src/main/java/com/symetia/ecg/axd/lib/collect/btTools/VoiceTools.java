// Stand-in for the vendor ECG library's VoiceTools (com.symetia.ecg.axd.lib, not served by any
// registry): the spoken prompts of the collecting screen, through the platform TextToSpeech.
package com.symetia.ecg.axd.lib.collect.btTools;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

public class VoiceTools {

    private final Context context;
    private TextToSpeech tts;

    public VoiceTools(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void initSpeech() {
        if (tts == null) {
            tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS && tts != null) {
                        tts.setLanguage(Locale.CHINA);
                    }
                }
            });
        }
    }

    public void speakText(String text) {
        initSpeech();
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "ecg");
    }

    public boolean isSpeaking() {
        return tts != null && tts.isSpeaking();
    }

    public void stop() {
        if (tts != null) {
            tts.stop();
        }
    }

    public void shutdown() {
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
    }
}
