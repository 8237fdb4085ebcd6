/*
 * Shows the game menu. On creation it stores the vibrator and audio services in Global, loads a
 * banner ad, restores the sound toggle from Global.boolean_audio, and fills each card's best score
 * from the shared preferences file. Tapping a card plays the click sound through the single shared
 * Global.mediaPlayer, opens HowToPlayActivity with GameNo 1, 2 or 3, and finishes this screen. The
 * sound and vibration toggles write their choice to static Global flags, so the choice outlives
 * this activity. The ad view is paused, resumed and destroyed along with the activity lifecycle.
 */
package com.talmevex.brainmatrix.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.talmevex.brainmatrix.Global;
import com.talmevex.brainmatrix.R;

public class GameListActivity extends AppCompatActivity {

    /**
     * Preference file name and the per-game keys read by getHighScore; score1 shows the math key,
     * score2 the shape key and score3 the word key.
     */
    String BRAIN_GAMES_PREFERENCE = "BrainGamesPref";
    String KEY_HIGH_SCORE_SHAPE_GAME = "high_score_shape";
    String KEY_HIGH_SCORE_WORD_GAME = "high_score_word";
    String KEY_HIGH_SCORE_MATH_GAME = "high_score_math";
    /**
     * Never assigned, so it holds Java's default 0 and serves as the fallback score when a key has
     * no saved value.
     */
    int HIGH_SCORE;
    private TextView score1, score2, score3;
    private ToggleButton tone, vibrate;

    private CardView mCardView1, mCardView2, mCardView3;
    private AdView mAdView;
    AudioManager amanager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_list);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // -- Vibration
        Global.boolean_vibrator = true;
        Global.vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // The muting below goes through Global.amanager, so it has to be set before the tone state
        // is restored.
        Global.amanager = (AudioManager) getSystemService(AUDIO_SERVICE);

        // -- Ads
        mAdView = findViewById(R.id.adView);
        // A default request with no extra settings; the view is then paused, resumed and destroyed
        // in the lifecycle methods below.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mCardView1 = findViewById(R.id.game1);
        mCardView2 = findViewById(R.id.game2);
        mCardView3 = findViewById(R.id.game3);

        score1 = findViewById(R.id.score1);
        score2 = findViewById(R.id.score2);
        score3 = findViewById(R.id.score3);
        tone = findViewById(R.id.tone);
        vibrate = findViewById(R.id.vibrate);

        // Reapply the audio choice to the music stream, the tone toggle's checked state and the
        // button icon, since the toggle view starts fresh on each creation.
        tone.setChecked(!Global.boolean_audio);
        if (Global.boolean_audio) {
            Global.amanager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            tone.setBackground(getResources().getDrawable(R.drawable.ic_volume_up));
        } else {
            Global.amanager.setStreamMute(AudioManager.STREAM_MUSIC, true);
            tone.setBackground(getResources().getDrawable(R.drawable.ic_volume_off));
        }

        if (Global.boolean_vibrator)
            vibrate.setBackground(getResources().getDrawable(R.drawable.vibration));
        else {
            // Mute Sound
            Global.amanager.setStreamMute(AudioManager.STREAM_MUSIC, true);
            vibrate.setBackground(getResources().getDrawable(R.drawable.no_vibration));
        }

        // The tone toggle is inverted: checked means sound off. isChecked already holds the new
        // state when onClick runs, so a tap while unmuted flips checked to true, sets
        // boolean_audio to false and mutes STREAM_MUSIC.
        tone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean on = ((ToggleButton) v).isChecked();
                if (on) {
                    Global.boolean_audio = false;
                    Global.amanager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                    tone.setBackground(getResources().getDrawable(R.drawable.ic_volume_off));
                } else {
                    Global.boolean_audio = true;
                    Global.amanager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                    tone.setBackground(getResources().getDrawable(R.drawable.ic_volume_up));
                }
            }
        });

        // Same inverted meaning as the tone toggle: checked turns vibration off. Turning it back
        // on fetches the vibrator service into Global.vibrator again.
        vibrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean on = ((ToggleButton) v).isChecked();
                if (on) {
                    Global.boolean_vibrator = false;
                    vibrate.setBackground(getResources().getDrawable(R.drawable.no_vibration));
                } else {
                    Global.boolean_vibrator = true;
                    Global.vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    vibrate.setBackground(getResources().getDrawable(R.drawable.vibration));
                }
            }
        });

        // Each card's text comes from its own key. With nothing saved yet, getHighScore returns
        // the fallback 0, which gives "Best Score: 0".
        int highScore = getHighScore(KEY_HIGH_SCORE_MATH_GAME);
        score1.setText("Best Score: " + highScore);

        highScore = getHighScore(KEY_HIGH_SCORE_SHAPE_GAME);
        score2.setText("Best Score: " + highScore);

        highScore = getHighScore(KEY_HIGH_SCORE_WORD_GAME);
        score3.setText("Best Score: " + highScore);


        // Releasing the previous player before creating a new one keeps only one MediaPlayer alive
        // across screens. GameNo 1 selects the math instructions in HowToPlayActivity. finish()
        // drops this menu from the back stack, which is why HowToPlayActivity builds a new one on
        // back press.
        mCardView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Global.mediaPlayer != null) Global.mediaPlayer.release();
                Global.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.volume_1);
                Global.mediaPlayer.start();
                Intent intent = new Intent(GameListActivity.this, HowToPlayActivity.class);
                intent.putExtra("GameNo", 1);
                startActivity(intent);
                finish();
            }
        });

        // Same launch steps as the first card; GameNo 2 selects the shape-sequence instructions.
        mCardView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Global.mediaPlayer != null) Global.mediaPlayer.release();
                Global.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.volume_1);
                Global.mediaPlayer.start();
                Intent intent = new Intent(GameListActivity.this, HowToPlayActivity.class);
                intent.putExtra("GameNo", 2);
                startActivity(intent);
                finish();
            }
        });

        // Same launch steps again; GameNo 3 selects the make-words instructions.
        mCardView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Global.mediaPlayer != null) Global.mediaPlayer.release();
                Global.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.volume_1);
                Global.mediaPlayer.start();
                Intent intent = new Intent(GameListActivity.this, HowToPlayActivity.class);
                intent.putExtra("GameNo", 3);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onPause() {
        // The ad is paused before the superclass call and resumed after it, so it only runs while
        // the activity is in the foreground.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        // Destroys the ad view before the activity itself goes away.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Reads an int from the private BrainGamesPref file. An absent key yields HIGH_SCORE, which is
     * 0.
     */
    public int getHighScore(String KEY_HIGH_SCORE) {
        SharedPreferences preferences = getSharedPreferences(BRAIN_GAMES_PREFERENCE, Context.MODE_PRIVATE);
        int score = preferences.getInt(KEY_HIGH_SCORE, HIGH_SCORE);
        return score;
    }

}
