/*
 * Shows the result of a finished round for the game chosen by the GameNo extra. Games 1 and 2 show
 * the new score, the correct and incorrect counts and the best score, read from that game's
 * SharedPreferences key. Game 3 shows the new score, a minute:second time and the best score on
 * the third line, with the fourth line hidden. It reads stored high scores and writes none. The
 * start button and the back confirmation both go to GameListActivity and finish this screen.
 */
package com.talmevex.brainmatrix.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.talmevex.brainmatrix.Global;
import com.talmevex.brainmatrix.R;

public class ScoreBoard extends AppCompatActivity {

    /**
     * Comes from the GameNo extra and is 0 when absent. 0 matches no case, so the fields stay 0
     * and the texts stay as laid out.
     */
    int game_no;
    public TextView mTxtNewScore;
    public TextView mTxtLine2;
    public TextView mTxtLine3;
    public TextView mTxtBestScore;
    public Button mBtnStart;
    String BRAIN_GAMES_PREFERENCE="BrainGamesPref";
    String KEY_HIGH_SCORE_SHAPE_GAME="high_score_shape";
    String KEY_HIGH_SCORE_WORD_GAME="high_score_word";
    String KEY_HIGH_SCORE_MATH_GAME="high_score_math";
    /**
     * Never assigned, so 0 is the fallback when no high score is stored.
     */
    int HIGH_SCORE;
    int high_score;
    // Minute and Second-Word game variable
    long minute,second;
    // correct and incorrect-Math and Shape game variable
    int correct,incorrect,newScore;
    private AdView mAdView;
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_board);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        game_no=getIntent().getIntExtra("GameNo",0);
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Extra keys must match those the sender used, e.g. "New Score" with its space.
        switch (game_no){
            case 1:
                newScore=getIntent().getIntExtra("New Score",0);
                correct=getIntent().getIntExtra("Correct",0);
                incorrect=getIntent().getIntExtra("Incorrect",0);
                break;
            case 2:
                newScore=getIntent().getIntExtra("New Score",0);
                correct=getIntent().getIntExtra("Correct",0);
                incorrect=getIntent().getIntExtra("Incorrect",0);
                break;
            case 3:
                newScore=getIntent().getIntExtra("New Score",0);
                // The word game's time arrives as long extras, 0 when missing.
                minute=getIntent().getLongExtra("Minute",0);
                second=getIntent().getLongExtra("Second",0);
                break;
        }
        mTxtNewScore=findViewById(R.id.line1);
        mTxtBestScore=findViewById(R.id.line4);
        mTxtLine2=findViewById(R.id.line2);
        mTxtLine3=findViewById(R.id.line3);
        switch (game_no){
            case 1:
                high_score=getHighScore(KEY_HIGH_SCORE_MATH_GAME);
                mTxtBestScore.setText("Best Score: "+high_score);
                mTxtNewScore.setText("New Score: "+newScore);
                mTxtLine2.setText("Correct: "+correct);
                mTxtLine3.setText("Incorrect: "+incorrect);
                break;
            case 2:
                high_score=getHighScore(KEY_HIGH_SCORE_SHAPE_GAME);
                mTxtBestScore.setText("Best Score: "+high_score);
                mTxtNewScore.setText("New Score: "+newScore);
                mTxtLine2.setText("Correct: "+correct);
                mTxtLine3.setText("Incorrect: "+incorrect);
                break;
            case 3:
                high_score=getHighScore(KEY_HIGH_SCORE_WORD_GAME);
                mTxtNewScore.setText("New Score: "+newScore);
                mTxtLine2.setText("Time: "+minute+":"+second);
                mTxtLine3.setText("Best Score: "+high_score);
                mTxtBestScore.setVisibility(View.INVISIBLE);
                break;
        }
        mBtnStart=findViewById(R.id.start);
        mBtnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Releases the shared player before starting the button sound.
                if (Global.mediaPlayer != null) Global.mediaPlayer.release();
                Global.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.volume_1);
                Global.mediaPlayer.start();
                // Ad loading is asynchronous: startActivity and finish run without waiting for it,
                // and the listener shows the ad once it loads.
                mInterstitialAd = new InterstitialAd(getApplicationContext());
                mInterstitialAd.setAdUnitId(getString(R.string.full_screen_ad1));
                final AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        showInterstitial();
                    }
                });
                Intent intent=new Intent(ScoreBoard.this,GameListActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Reads any game's high score by its key, falling back to HIGH_SCORE (0).
     */
    public int getHighScore(String KEY_HIGH_SCORE){
        SharedPreferences preferences = getSharedPreferences(BRAIN_GAMES_PREFERENCE, MODE_PRIVATE);
        int score = preferences.getInt(KEY_HIGH_SCORE, HIGH_SCORE);
        return score;
    }

    /** Called when leaving the activity */
    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /** Called when returning to the activity */
    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /** Called before the activity is destroyed */
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Shows the ad only after it has loaded.
     */
    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Confirms before leaving for the game list; "no" just closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage("Are you sure you want to quit?")
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        Intent intent=new Intent(ScoreBoard.this,GameListActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }).create().show();
    }
}
