/*
 * Runs a sliding-letter word puzzle on a 4x4 grid: the letters of two random 4-letter words and
 * two random 3-letter words are shuffled into cells 1 to 14, and cells 0 and 15 start blank. A tap
 * next to a blank starts a slide animation, and that animation's end handler moves the letter in
 * alphabets and rebuilds the grid adapter. The click handler and the four end handlers therefore
 * share position, blankId1 and blankId2. The done button and the 20-minute countdown both run
 * checkWords, which compares the grid's rows and columns with wordsArray, and then open ScoreBoard
 * with a score and a time. The best score is kept in shared preferences.
 */
package com.talmevex.brainmatrix.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.talmevex.brainmatrix.Adapter.CustomGridAdapter;
import com.talmevex.brainmatrix.Global;
import com.talmevex.brainmatrix.R;

import java.util.Random;
import java.util.concurrent.TimeUnit;

public class MakeWordsActivity extends AppCompatActivity {

    GridView gridView;
    CustomGridAdapter adapter;
    Button mBtnComplete;
    /**
     * Static, so it outlives any single activity instance; stopCountdown cancels and clears it on
     * start, on destroy, on completion and on quitting.
     */
    private static CountDownTimer countDownTimer;
    TextView txtTimer, grid_item;
    /**
     * millis holds the remaining time from the latest tick and is read by createScoreBoardData.
     * position is the last tapped cell, which the animation end handlers read after the blank
     * index has already moved to it.
     */
    int millis, position, best_score;
    Animation move_right, move_left, move_up, move_down;
    InterstitialAd mInterstitialAd;
    private AdView mAdView;

    String BRAIN_GAMES_PREFERENCE = "BrainGamesPref";
    String KEY_HIGH_SCORE_WORD_GAME = "high_score_word";
    /**
     * Default that getHighScore returns when no score has been stored yet.
     */
    int HIGH_SCORE = 0;

    //make a list of all the words to be created
    //4 letter
    private String[] wordList_L4 = {"FAST", "QUIZ", "GOOD", "CALL", "QUIT", "AQUA", "AUTO", "BANG", "CART", "DISH",
            "EXAM", "GRID", "HILL", "LIFE", "MOON", "NEST", "OPAL", "PRAY", "RAIN", "RISE", "STAR", "TINT", "WIND"};

    //3 letter
    private String[] wordList_L3 = {"EAR", "GOD", "BEE", "ARM", "BIN", "CAT", "DUO", "ERA", "FRY", "GUY", "HEX", "JET", "KIN", "LID", "LOT",
            "MAT", "MUD", "OAK", "OWL", "PLY", "RUB", "SEA", "TAN", "TOW", "VAN", "WON", "YUP", "ZEE", "ZIT"};

    /**
     * The four target words: indexes 0 and 1 come from wordList_L4, and 2 and 3 come from
     * wordList_L3. Each is picked independently, so the same word can appear twice.
     */
    private String[] wordsArray = new String[4];
    /**
     * Letter shown in each of the 16 cells in row-major order, with ' ' marking a blank; the
     * adapter is always built from this array.
     */
    private char[] alphabets = new char[16];

    /**
     * Indexes of the two blank cells, matching the blanks that initializeWordsArray puts at 15 and
     * 0. wordCount is the match count from the latest checkWords run.
     */
    int blankId1 = 15, blankId2 = 0, wordCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_words);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //Full Screen Ad
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.full_screen_ad1));

        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest);
        // The listener shows the interstitial as soon as it finishes loading, so it appears at
        // game start whenever loading succeeds.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();
            }
        });

        //Bottom Banner Ad
        mAdView = findViewById(R.id.adView);
        // The AdRequest built for the interstitial is reused for the banner.
        mAdView.loadAd(adRequest);

        // Has to run before the adapter below is created, because the adapter is built from
        // alphabets.
        initializeWordsArray();

        move_right = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_right);
        move_left = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_left);
        move_up = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_up);
        move_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move_down);
        gridView = findViewById(R.id.grid_view);
        adapter = new CustomGridAdapter(this, alphabets, 3);
        gridView.setAdapter(adapter);
        txtTimer = findViewById(R.id.timer);
        mBtnComplete = findViewById(R.id.done);
        mBtnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The grid is checked first so that createScoreBoardData sees the current
                // wordCount; the game only ends if all four words match.
                checkWords();
                createScoreBoardData();
            }
        });

        // The timer is static and outlives this instance; one left over is cancelled, and each
        // game starts its own 20-minute countdown.
        stopCountdown();
        startTimer(20 * 60 * 1000);


        // The tapped tile sits left of a blank and slides right. When the slide ends, its letter
        // is copied one cell right, its old cell becomes blank, and a new adapter redraws the grid
        // from alphabets. The grid is disabled during the slide, so no other tap can change
        // position before the end handler reads it.
        move_right.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                gridView.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                gridView.setEnabled(true);
                alphabets[position + 1] = alphabets[position];
                alphabets[position] = ' ';
                adapter = new CustomGridAdapter(getApplicationContext(), alphabets, 3);
                gridView.setAdapter(adapter);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Mirror of move_right: the tapped tile sits right of a blank, and its letter moves to
        // position - 1.
        move_left.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                gridView.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                gridView.setEnabled(true);
                alphabets[position - 1] = alphabets[position];
                alphabets[position] = ' ';
                adapter = new CustomGridAdapter(getApplicationContext(), alphabets, 3);
                gridView.setAdapter(adapter);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The tapped tile sits one row below a blank, and its letter moves up to position - 4.
        move_up.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                gridView.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                gridView.setEnabled(true);
                alphabets[position - 4] = alphabets[position];
                alphabets[position] = ' ';
                adapter = new CustomGridAdapter(getApplicationContext(), alphabets, 3);
                gridView.setAdapter(adapter);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The tapped tile sits one row above a blank, and its letter moves down to position + 4.
        move_down.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                gridView.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                gridView.setEnabled(true);
                alphabets[position + 4] = alphabets[position];
                alphabets[position] = ' ';
                adapter = new CustomGridAdapter(getApplicationContext(), alphabets, 3);
                gridView.setAdapter(adapter);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored in the field because the shared animation handlers need the tapped cell
                // when the slide ends.
                MakeWordsActivity.this.position = position;
                grid_item = (TextView) view;
                // The previous player is released before a new one is created, so at most one
                // tick-sound player is held in Global at a time.
                if (Global.mediaPlayer != null) Global.mediaPlayer.release();
                Global.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.effect_tick);
                Global.mediaPlayer.start();

                // Tap rules for the 4x4 grid (cells 0-15): a tile moves only if it sits next to
                // one of the two blank cells. Edge checks stop row wrap-around, e.g. with a blank
                // at 4, cell 3 equals blank-1 but sits at the end of the row above. The tapped
                // cell becomes the new blank before the animation starts. A blank has no letter to
                // slide, so a tap on one moves nothing.
                if (position == blankId1 || position == blankId2) {
                    if (Global.boolean_vibrator) {
                        Global.vibrator.vibrate(500L);
                    }
                } else if (position == (blankId1 - 1) && position != 3 && position != 7 && position != 11 && position != 15) {
                    blankId1 = MakeWordsActivity.this.position;
                    grid_item.startAnimation(move_right);
                } else if (position == (blankId1 + 1) && position != 0 && position != 4 && position != 8 && position != 12) {
                    blankId1 = MakeWordsActivity.this.position;
                    grid_item.startAnimation(move_left);
                } else if (position == (blankId1 + 4) && position != 0 && position != 1 && position != 2 && position != 3) {
                    blankId1 = MakeWordsActivity.this.position;
                    grid_item.startAnimation(move_up);
                } else if (position == (blankId1 - 4) && position != 12 && position != 13 && position != 14 && position != 15) {
                    blankId1 = MakeWordsActivity.this.position;
                    grid_item.startAnimation(move_down);
                } else if (position == (blankId2 - 1) && position != 3 && position != 7 && position != 11 && position != 15) {
                    blankId2 = MakeWordsActivity.this.position;
                    grid_item.startAnimation(move_right);
                } else if (position == (blankId2 + 1) && position != 0 && position != 4 && position != 8 && position != 12) {
                    blankId2 = MakeWordsActivity.this.position;
                    grid_item.startAnimation(move_left);
                } else if (position == (blankId2 + 4) && position != 0 && position != 1 && position != 2 && position != 3) {
                    blankId2 = MakeWordsActivity.this.position;
                    grid_item.startAnimation(move_up);
                } else if (position == (blankId2 - 4) && position != 12 && position != 13 && position != 14 && position != 15) {
                    blankId2 = MakeWordsActivity.this.position;
                    grid_item.startAnimation(move_down);
                } else {
                    // No blank is next to the tapped cell, so nothing moves; the optional 500 ms
                    // vibration is the only feedback.
                    if (Global.boolean_vibrator) {
                        Global.vibrator.vibrate(500L);
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        // The banner is paused before super.onPause, and onResume resumes it after super.onResume.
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


    /**
     * Called before the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        // Cancelling the static timer here stops its onFinish from opening ScoreBoard after this
        // screen is gone.
        stopCountdown();
        super.onDestroy();
    }

    /**
     * Does nothing when no timer exists. Setting the field to null lets later calls see that no
     * timer is active.
     */
    private void stopCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void startTimer(int noOfMillis) {

        // Ticks once per second. For a 20-minute game the remaining time is at most 1,200,000 ms,
        // which fits in the int millis.
        countDownTimer = new CountDownTimer(noOfMillis, 1000L) {

            @Override
            public void onTick(long millisUntilFinished) {
                millis = (int) millisUntilFinished;
                // Splits the remaining time into hours, minutes within the hour, and seconds
                // within the minute; for example, 754000 ms shows as 00:12:34.
                String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millis),
                        TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                        TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));

                txtTimer.setText("Time: " + hms);
            }

            @Override
            public void onFinish() {
                txtTimer.setText("TIME'S UP!!");
                // Cleared because this timer has already ended and there is nothing left to
                // cancel.
                countDownTimer = null;
                // When time runs out, the score is whatever matches exist now at 100 each, so
                // three matched words give 300. The time reported is the full 20:00.
                checkWords();

                long newMinute = 20L;   //GIVEN TIME
                long newSecond = 0;
                int newScore = wordCount * 100;
                int high_score = getHighScore();
                // The comparison is strict, so a score equal to the stored best is not written
                // again; best_score is assigned only when the stored value is beaten.
                if (high_score < newScore) {
                    best_score = newScore;
                    saveHighScore(best_score);
                }

                // Sends the same extras as createScoreBoardData, then finish closes the game
                // screen once ScoreBoard is started.
                Intent intent = new Intent(MakeWordsActivity.this, ScoreBoard.class);
                intent.putExtra("GameNo", 3);
                intent.putExtra("Minute", newMinute);
                intent.putExtra("Second", newSecond);
                intent.putExtra("New Score", newScore);
                intent.putExtra("Best Score", best_score);
                startActivity(intent);
                finish();
            }
        }.start();
    }

    /**
     * Counts how many rows, and separately how many columns, spell one of the target words, and
     * keeps the larger count in wordCount. Each direction works on its own copy of wordsArray, and
     * a matched entry is set to "" so it cannot match a second row or column. A word picked twice
     * still has two entries, so it can be matched twice.
     */
    private void checkWords() {

        String str = "";

        //Initializing Horizontal Checking String Array
        String[] horizontal = new String[4];
        for (int i = 0; i < 4; i++) {
            horizontal[i] = wordsArray[i];
        }

        //Initializing Vertical Checking String Array
        String[] vertical = new String[4];
        for (int i = 0; i < 4; i++) {
            vertical[i] = wordsArray[i];
        }

        //get text from the grid cells to see which rows and columns form words
        int i, j, k;
        int countHorizontal = 0, countVertical = 0;

        //check the words in each row
        for (i = 0; i < 16; i = i + 4) {
            for (j = i; j < i + 4; j++) {
                if (j != blankId1 && j != blankId2) {
                    // Letters are read from the displayed child views, taking child index j as
                    // cell j, rather than from alphabets.
                    TextView tv = (TextView) gridView.getChildAt(j);
                    str += tv.getText();
                }
            }
            // break stops one row from using up more than one target entry.
            for (k = 0; k < 4; k++) {
                if (str.equals(horizontal[k])) {
                    horizontal[k] = "";
                    countHorizontal++;
                    break;
                }
            }
            str = "";
        }

        //check the words in each column
        str = "";
        // Each column steps down by 4 from its top cell i, so column 1 reads cells 1, 5, 9 and 13.
        for (i = 0; i < 4; i++) {
            for (j = i; j < 16; j = j + 4) {
                if (j != blankId1 && j != blankId2) {
                    TextView tv = (TextView) gridView.getChildAt(j);
                    str += tv.getText();
                }
            }

            for (k = 0; k < 4; k++) {
                if (str.equals(vertical[k])) {
                    vertical[k] = "";
                    countVertical++;
                    break;
                }
            }
            str = "";
        }

        // The larger count wins, so a grid solved entirely in rows or entirely in columns reaches
        // 4.
        if (countHorizontal > countVertical) {
            wordCount = countHorizontal;

        } else {
            wordCount = countVertical;
        }
    }    //end of checkWords function

    //create data for ScoreBoard
    void createScoreBoardData() {
        // The game ends only when checkWords found all four words; otherwise a toast is shown and
        // the timer keeps running.
        if (wordCount == 4) {
            stopCountdown();
            // Minutes and seconds remaining at the last tick. The hours are subtracted out, but a
            // 20-minute timer keeps them at zero.
            long newMinute = TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis));
            long newSecond = TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis));

            // The score counts only whole minutes left, at 100 each: 12:34 remaining gives 1200,
            // and so does 12:00.
            int newScore = (int) newMinute * 100;
            // Turns the time left into the time used out of 20:00. For 12:34 left, 19 - 12 = 7 and
            // 60 - 34 = 26, which gives 7:26.
            newMinute = 19 - newMinute;      //GIVEN TIME
            newSecond = 60 - newSecond;
            // A whole minute left carries, e.g. 12:00 left gives 8:00.
            if (newSecond == 60) {
                newMinute++;
                newSecond = 0;
            }
            int high_score = getHighScore();
            if (high_score < newScore) {
                best_score = newScore;
                saveHighScore(best_score);
            }
            Intent intent = new Intent(MakeWordsActivity.this, ScoreBoard.class);
            intent.putExtra("GameNo", 3);
            intent.putExtra("Minute", newMinute);
            intent.putExtra("Second", newSecond);
            intent.putExtra("New Score", newScore);
            intent.putExtra("Best Score", best_score);
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(getApplicationContext(), "You have not completed your task.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Picks the four words and deals their 14 letters (4 + 4 + 3 + 3) into cells 1 to 14 in random
     * order. Cells 0 and 15 are left blank to match the starting blankId2 and blankId1.
     */
    private void initializeWordsArray() {
        int no;
        String concated_words = "";
        int lengthOf_wordList_L4 = wordList_L4.length;
        int lengthOf_wordList_L3 = wordList_L3.length;
        Random random = new Random();
        no = random.nextInt(lengthOf_wordList_L4);

        wordsArray[0] = wordList_L4[no];
        concated_words += wordsArray[0];

        no = random.nextInt(lengthOf_wordList_L4);
        wordsArray[1] = wordList_L4[no];
        concated_words += wordsArray[1];

        no = random.nextInt(lengthOf_wordList_L3);
        wordsArray[2] = wordList_L3[no];
        concated_words += wordsArray[2];

        no = random.nextInt(lengthOf_wordList_L3);
        wordsArray[3] = wordList_L3[no];
        concated_words += wordsArray[3];


        int length = concated_words.length();
        StringBuilder stringBuilder = new StringBuilder(concated_words);

        alphabets[0] = ' ';
        alphabets[15] = ' ';
        int i;
        for (i = 1; i < 15; i++) {
            // Each pass draws a random index from the remaining letters and deletes that letter,
            // so every letter is used exactly once. length shrinks at the same rate, so nextInt
            // stays in range and is down to 1 on the last pass.
            no = random.nextInt(length);
            alphabets[i] = stringBuilder.charAt(no);

            stringBuilder.deleteCharAt(no);
            length--;
        }
    }

    /**
     * commit writes synchronously, so the new best is stored before either caller starts
     * ScoreBoard.
     */
    public void saveHighScore(int highScorePref) {
        SharedPreferences preferences = getSharedPreferences(BRAIN_GAMES_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_HIGH_SCORE_WORD_GAME, highScorePref);
        editor.commit();
    }

    public int getHighScore() {
        SharedPreferences preferences = getSharedPreferences(BRAIN_GAMES_PREFERENCE, Context.MODE_PRIVATE);
        int highScorePref = preferences.getInt(KEY_HIGH_SCORE_WORD_GAME, HIGH_SCORE);
        return highScorePref;
    }

    @Override
    public void onBackPressed() {
        // Asks before quitting, and "no" only dismisses the dialog. "Yes" cancels the timer first,
        // so it cannot later open ScoreBoard, and then returns to the game list.
        new AlertDialog.Builder(this)
                .setMessage("Are you sure you want to quit?")
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        stopCountdown();
                        Intent intent = new Intent(MakeWordsActivity.this, GameListActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }).create().show();
    }

    /**
     * Called from the load listener; the isLoaded check means show only runs on an ad that is
     * ready.
     */
    private void showInterstitial() {
        // Show the ad if it's ready.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
}
