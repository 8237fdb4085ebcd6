/*
 * Runs a memory game: a random sequence of shapes is zoomed in on screen one at a time, and the
 * player then taps four buttons to repeat it in the same order. onCreate sets up the ads and views
 * and starts a two-shape round through initialize. initialize and initiateAnimation chain zoom
 * animations, filling sequence through the shared step counter, then swap to the button layout and
 * attach the tap listeners. Each tap scores and plays a popup whose end callback starts a round
 * one shape longer once every slot is matched. score, lifeValue, correct and incorrect carry
 * across rounds until lives run out, when the best score is stored in SharedPreferences and
 * ScoreBoard opens.
 */
package com.talmevex.brainmatrix.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.talmevex.brainmatrix.Global;
import com.talmevex.brainmatrix.R;

import java.util.Random;

public class ShapeSequence extends AppCompatActivity {

    /**
     * SharedPreferences file name and key used by both saveHighScore and getHighScore; they must
     * stay equal for a saved score to be read back.
     */
    String BRAIN_GAMES_PREFERENCE = "BrainGamesPref";
    String KEY_HIGH_SCORE_SHAPE_GAME = "high_score_shape";

    /**
     * Default returned by getHighScore when nothing is stored yet, so a first game counts as a new
     * best only if its score is above 0.
     */
    int HIGH_SCORE = 0;

    Random random = new Random();
    /**
     * Index into sequence, shared by the showing phase (next slot to fill) and the answering phase
     * (next slot to match); it is reset to 0 at the start of each phase.
     */
    int step;
    /**
     * Length of the current round; starts at 2 and grows by one each time a round is fully
     * matched, with no upper limit in this code.
     */
    int count = 2;
    /**
     * Shape numbers 0 to 3 in the order shown this round, reallocated at count entries by
     * initialize.
     */
    int[] sequence;
    int shapeNo;
    int score = 0;
    /**
     * Wrong taps allowed before the game ends: the game ends when this drops below 0, so starting
     * at 10 the eleventh wrong tap ends it.
     */
    int lifeValue = 10;
    int correct = 0;
    int incorrect = 0;
    private ImageView shapeImage;
    private ImageButton imageButton1, imageButton2, imageButton3, imageButton4;
    private TextView score_final;
    private TextView life;
    private RelativeLayout shapeLayout;
    private RelativeLayout buttonLayout;
    private TextView score1, score2, score3, score4;
    private LinearLayout textLayout1, textLayout2, textLayout3, textLayout4;
    Animation animZoomIn, animTextview;
    private AdView mAdView;
    InterstitialAd mInterstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shape_sequence);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);   //To make full screen


        // The interstitial is requested immediately and, through the listener below, shown as soon
        // as it loads, which can be in the middle of a round.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.full_screen_ad1));

        AdRequest adRequest = new AdRequest.Builder().build();

        // Load ads into Interstitial Ads
        mInterstitialAd.loadAd(adRequest);

        // Only onAdLoaded is overridden, so a failed load just leaves the game running without the
        // full-screen ad.
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                showInterstitial();
            }
        });

        // The banner reuses the same AdRequest built for the interstitial.
        mAdView = findViewById(R.id.adView);
        mAdView.loadAd(adRequest);


        score_final = findViewById(R.id.score_final);
        life = findViewById(R.id.life);
        imageButton1 = findViewById(R.id.imageButton1);
        imageButton2 = findViewById(R.id.imageButton2);
        imageButton3 = findViewById(R.id.imageButton3);
        imageButton4 = findViewById(R.id.imageButton4);
        shapeLayout = findViewById(R.id.relativeLayout1);
        buttonLayout = findViewById(R.id.relativeLayout2);
        score1 = findViewById(R.id.score1);
        score2 = findViewById(R.id.score2);
        score3 = findViewById(R.id.score3);
        score4 = findViewById(R.id.score4);

        textLayout1 = findViewById(R.id.textLayout1);
        textLayout2 = findViewById(R.id.textLayout2);
        textLayout3 = findViewById(R.id.textLayou3);
        textLayout4 = findViewById(R.id.textLayout4);

        animTextview = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_text);
        // Runs after each +100 or -50 popup. A new round starts only when every slot has been
        // matched. After a wrong tap step is still below count, so play stays on the same slot.
        // Example: with count 2, two correct taps leave step at 2, so count becomes 3 and a
        // three-shape round begins.
        animTextview.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                textLayout1.setVisibility(View.GONE);
                textLayout2.setVisibility(View.GONE);
                textLayout3.setVisibility(View.GONE);
                textLayout4.setVisibility(View.GONE);
                if (step >= count) {
                    count++;
                    initialize(count);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        shapeImage = findViewById(R.id.shape);
        // Starts the first round with count at its initial 2; later rounds are started only from
        // the popup end callback above.
        initialize(count);
    }


    //Dialog box for onBackPressed
    @Override
    public void onBackPressed() {
        // Choosing no dismisses the dialog and play continues; yes returns to the game list and
        // finishes this activity so it is not left on the back stack.
        new AlertDialog.Builder(this)
                .setMessage("Are you sure you want to quit?")
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        Intent intent = new Intent(ShapeSequence.this, GameListActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }).create().show();
    }

    /**
     * Starts a round of count shapes: shows the shape area, hides the buttons and fills slot 0
     * before handing off to initiateAnimation, which fills the remaining slots. The parameter
     * shadows the field of the same name, and the callers always pass the field's value.
     */
    void initialize(int count) {
        // step must be 0 before the first shape is stored and before initiateAnimation increments
        // it.
        step = 0;
        shapeLayout.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(View.GONE);
        // A new array each round, so slots from a shorter previous round never leak into this one.
        sequence = new int[count];
        // nextInt(4) yields 0 to 3, so exactly one case below runs and repeats are allowed (e.g.
        // sphere, sphere).
        shapeNo = random.nextInt(4);
        sequence[step] = shapeNo;
        // The number stored in sequence decides the image here and which button counts as correct
        // later: 0 sphere, 1 square, 2 triangle, 3 star, matching the values compared in the
        // imageButton1 to imageButton4 listeners in that order.
        switch (shapeNo) {
            case 0:
                shapeImage.setVisibility(View.VISIBLE);
                shapeImage.setImageResource(R.mipmap.sphere_shape);
                initiateAnimation();
                break;
            case 1:
                shapeImage.setVisibility(View.VISIBLE);
                shapeImage.setImageResource(R.mipmap.square_shape);
                initiateAnimation();
                break;
            case 2:
                shapeImage.setVisibility(View.VISIBLE);
                shapeImage.setImageResource(R.mipmap.triangle_shape);
                initiateAnimation();
                break;
            case 3:
                shapeImage.setVisibility(View.VISIBLE);
                shapeImage.setImageResource(R.mipmap.star_shape);
                initiateAnimation();
                break;
        }
    }

    /**
     * Zooms in the shape just placed in slot step, then advances step. The end callback fills the
     * next slot and calls this again, chaining until all count slots have been shown.
     */
    void initiateAnimation() {
        // A fresh Animation and listener are created for every shape; the listener reads step,
        // count and sequence from the fields at callback time, not copies taken now.
        animZoomIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
        animZoomIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // step already points past the shape just shown, because of the increment that
                // follows startAnimation.
                if (step < count) {
                    // Same selection as in initialize, for slots 1 to count-1; calling
                    // initiateAnimation again continues the chain one shape at a time.
                    shapeNo = random.nextInt(4);
                    sequence[step] = shapeNo;
                    switch (shapeNo) {
                        case 0:
                            shapeImage.setVisibility(View.VISIBLE);
                            shapeImage.setImageResource(R.mipmap.sphere_shape);
                            initiateAnimation();
                            break;
                        case 1:
                            shapeImage.setVisibility(View.VISIBLE);
                            shapeImage.setImageResource(R.mipmap.square_shape);
                            initiateAnimation();
                            break;
                        case 2:
                            shapeImage.setVisibility(View.VISIBLE);
                            shapeImage.setImageResource(R.mipmap.triangle_shape);
                            initiateAnimation();
                            break;
                        case 3:
                            shapeImage.setVisibility(View.VISIBLE);
                            shapeImage.setImageResource(R.mipmap.star_shape);
                            initiateAnimation();
                            break;
                    }
                } else {
                    // All count shapes have been shown: the shape area is made INVISIBLE, unlike
                    // the GONE used for the buttons, and the buttons become tappable only from
                    // this point.
                    shapeLayout.setVisibility(View.INVISIBLE);
                    buttonLayout.setVisibility(View.VISIBLE);
                    // step restarts at 0 to walk the same sequence again while the player taps.
                    step = 0;
                    // The four listeners are reattached every round; each call replaces the
                    // previous listener on that button. They are identical except for the shape
                    // number they accept and the popup they animate.
                    imageButton1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Ignores taps once every slot is matched, e.g. extra taps while the
                            // last popup is still running, so step cannot pass count before the
                            // next round resets it.
                            if (step < count) {
                                // Wrong shape costs 50 points and one life. step does not advance,
                                // so the same slot must be tapped again. The score can go negative.
                                if (sequence[step] != 0) {
                                    score -= 50;
                                    lifeValue--;
                                    incorrect++;
                                    if (Global.boolean_vibrator)
                                        Global.vibrator.vibrate(500);
                                    // With lifeValue starting at 10, this is true on the eleventh
                                    // wrong tap of the game, when lifeValue reaches -1.
                                    if (lifeValue < 0) {

                                        // Reads the stored best, defaulting to 0 when none is
                                        // stored yet.
                                        int high_score = getHighScore();

                                        // Saves only a strictly higher score; a game ending below
                                        // 0, e.g. -550 after eleven wrong taps and no correct
                                        // ones, is never stored against the default of 0.
                                        if (high_score < score)
                                            saveHighScore(score);

                                        // ScoreBoard receives the game number 2 and this game's
                                        // score and tap counts as extras under these exact keys.
                                        Intent intent = new Intent(ShapeSequence.this, ScoreBoard.class);
                                        intent.putExtra("GameNo", 2);
                                        intent.putExtra("New Score", score);
                                        intent.putExtra("Correct", correct);
                                        intent.putExtra("Incorrect", incorrect);
                                        startActivity(intent);
                                        finish();
                                    }
                                    // The popup's end callback still runs after a wrong tap, but
                                    // since step did not move, step < count holds and no new round
                                    // starts.
                                    score_final.setText("Score: " + score);
                                    life.setText("Life: " + lifeValue);
                                    score1.setText("-50");
                                    textLayout1.setVisibility(View.VISIBLE);
                                    score1.setTextColor(Color.RED);
                                    score1.startAnimation(animTextview);
                                } else {
                                    // The shared player in Global is released before being
                                    // replaced, so only one tick player is held at a time.
                                    if (Global.mediaPlayer != null) Global.mediaPlayer.release();
                                    Global.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.effect_tick);
                                    Global.mediaPlayer.start();
                                    correct++;
                                    score += 100;
                                    score_final.setText("Score: " + score);
                                    score1.setText("100");
                                    textLayout1.setVisibility(View.VISIBLE);
                                    score1.setTextColor(Color.GREEN);
                                    score1.startAnimation(animTextview);
                                    // Increment comes after the popup starts, and the popup's end
                                    // callback arrives later, so it sees the new value. Example:
                                    // count 3, the third correct tap moves step from 2 to 3, the
                                    // popup end sees 3 >= 3, and a four-shape round begins.
                                    step++;
                                }
                            }
                        }
                    });
                    // Accepts shape 1 (square); scoring, life loss and game end behave as in the
                    // imageButton1 listener.
                    imageButton2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (step < count) {
                                if (sequence[step] != 1) {

                                    score -= 50;
                                    lifeValue--;
                                    incorrect++;
                                    if (Global.boolean_vibrator)
                                        Global.vibrator.vibrate(500);

                                    if (lifeValue < 0) {

                                        int high_score = getHighScore();

                                        if (high_score < score)
                                            saveHighScore(score);

                                        Intent intent = new Intent(ShapeSequence.this, ScoreBoard.class);
                                        intent.putExtra("GameNo", 2);
                                        intent.putExtra("New Score", score);
                                        intent.putExtra("Correct", correct);
                                        intent.putExtra("Incorrect", incorrect);
                                        startActivity(intent);
                                        finish();
                                    }
                                    score_final.setText("Score: " + score);
                                    life.setText("Life: " + lifeValue);
                                    score2.setText("-50");
                                    textLayout2.setVisibility(View.VISIBLE);
                                    score2.setTextColor(Color.RED);
                                    score2.startAnimation(animTextview);
                                } else {
                                    if (Global.mediaPlayer != null) Global.mediaPlayer.release();
                                    Global.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.effect_tick);
                                    Global.mediaPlayer.start();
                                    score += 100;
                                    correct++;
                                    score_final.setText("Score: " + score);
                                    score2.setText("100");
                                    textLayout2.setVisibility(View.VISIBLE);
                                    score2.setTextColor(Color.GREEN);
                                    score2.startAnimation(animTextview);
                                    step++;
                                }
                            }
                        }
                    });
                    // Accepts shape 2 (triangle); otherwise the same as the other button
                    // listeners.
                    imageButton3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (step < count) {

                                if (sequence[step] != 2) {
                                    score -= 50;
                                    lifeValue--;
                                    incorrect++;
                                    if (Global.boolean_vibrator)
                                        Global.vibrator.vibrate(500);

                                    if (lifeValue < 0) {

                                        int high_score = getHighScore();

                                        if (high_score < score)
                                            saveHighScore(score);

                                        Intent intent = new Intent(ShapeSequence.this, ScoreBoard.class);
                                        intent.putExtra("GameNo", 2);
                                        intent.putExtra("New Score", score);
                                        intent.putExtra("Correct", correct);
                                        intent.putExtra("Incorrect", incorrect);
                                        startActivity(intent);
                                        finish();
                                    }
                                    score_final.setText("Score: " + score);
                                    life.setText("Life: " + lifeValue);
                                    score3.setText("-50");
                                    textLayout3.setVisibility(View.VISIBLE);
                                    score3.setTextColor(Color.RED);
                                    score3.startAnimation(animTextview);
                                } else {
                                    if (Global.mediaPlayer != null) Global.mediaPlayer.release();
                                    Global.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.effect_tick);
                                    Global.mediaPlayer.start();
                                    score += 100;
                                    correct++;
                                    score_final.setText("Score: " + score);
                                    score3.setText("100");
                                    textLayout3.setVisibility(View.VISIBLE);
                                    score3.setTextColor(Color.GREEN);
                                    score3.startAnimation(animTextview);
                                    step++;

                                }
                            }
                        }
                    });
                    // Accepts shape 3 (star); otherwise the same as the other button listeners.
                    imageButton4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (step < count) {

                                if (sequence[step] != 3) {

                                    score -= 50;
                                    incorrect++;
                                    lifeValue--;
                                    if (Global.boolean_vibrator)
                                        Global.vibrator.vibrate(500);

                                    if (lifeValue < 0) {

                                        int high_score = getHighScore();

                                        if (high_score < score)
                                            saveHighScore(score);

                                        Intent intent = new Intent(ShapeSequence.this, ScoreBoard.class);
                                        intent.putExtra("GameNo", 2);
                                        intent.putExtra("New Score", score);
                                        intent.putExtra("Correct", correct);
                                        intent.putExtra("Incorrect", incorrect);
                                        startActivity(intent);
                                        finish();
                                    }
                                    score_final.setText("Score: " + score);
                                    life.setText("Life: " + lifeValue);
                                    score4.setText("-50");
                                    textLayout4.setVisibility(View.VISIBLE);
                                    score4.setTextColor(Color.RED);
                                    score4.startAnimation(animTextview);
                                } else {
                                    if (Global.mediaPlayer != null) Global.mediaPlayer.release();
                                    Global.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.effect_tick);
                                    Global.mediaPlayer.start();
                                    score += 100;
                                    correct++;
                                    score_final.setText("Score: " + score);
                                    score4.setText("100");
                                    textLayout4.setVisibility(View.VISIBLE);
                                    score4.setTextColor(Color.GREEN);
                                    score4.startAnimation(animTextview);
                                    step++;

                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The end callback arrives on a later frame, so the increment below is already applied
        // when it runs. Example: with count 2, step is 1 after initialize and 2 after the second
        // zoom, so the next end callback switches to answering.
        shapeImage.startAnimation(animZoomIn);
        step++;
    }

    /**
     * Overwrites the stored best with the given score without comparing; callers must check it
     * against getHighScore first.
     */
    public void saveHighScore(int score) {
        SharedPreferences preferences = getSharedPreferences(BRAIN_GAMES_PREFERENCE, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_HIGH_SCORE_SHAPE_GAME, score);
        // commit writes synchronously before ScoreBoard is started, so the stored value is already
        // updated when the next activity runs.
        editor.commit();
    }

    /**
     * Returns the stored best for this game, or HIGH_SCORE (0) if none has been saved.
     */
    public int getHighScore() {
        SharedPreferences preferences = getSharedPreferences(BRAIN_GAMES_PREFERENCE, MODE_PRIVATE);
        int score = preferences.getInt(KEY_HIGH_SCORE_SHAPE_GAME, HIGH_SCORE);
        return score;
    }

    /**
     * The banner is paused before the superclass call and resumed after it in onResume, bracketing
     * the activity's own pause handling.
     */
    @Override
    public void onPause() {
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
     * Called before the activity is destroyed
     */
    @Override
    public void onDestroy() {
        // Releases the banner before the activity is torn down; only the banner is handled here.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * The isLoaded check keeps show from being called before the ad is ready; this is reached only
     * from onAdLoaded.
     */
    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
}
