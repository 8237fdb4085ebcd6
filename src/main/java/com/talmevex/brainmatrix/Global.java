/*
 * Holds static state shared across activities: the single MediaPlayer for click sounds, the audio
 * and vibration on/off flags, and the AudioManager and Vibrator handles that GameListActivity
 * fills in.
 */
package com.talmevex.brainmatrix;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;

public class Global extends AppCompatActivity {

    public static MediaPlayer mediaPlayer;
    public static boolean boolean_vibrator = true;
    public static boolean boolean_audio = true;
    public static AudioManager amanager;
    public static Vibrator vibrator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
