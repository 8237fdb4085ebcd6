/*
 * Shows the instructions for the game chosen on the menu and starts that game. The GameNo extra
 * selects both the description string and the activity the start button opens: 1 for
 * MathExprActivity, 2 for ShapeSequence, 3 for MakeWordsActivity. Starting a game plays the shared
 * click sound and finishes this screen. Back returns to a new GameListActivity. The banner ad is
 * paused, resumed and destroyed along with the activity.
 */
package com.talmevex.brainmatrix.Activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.talmevex.brainmatrix.Global;
import com.talmevex.brainmatrix.R;

public class HowToPlayActivity extends AppCompatActivity {

    private TextView mTxtDescription;
    private Button start;
    String desc = "";
    int game_no;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_play);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Defaults to 0 when the extra is missing. A value of 0, or any value outside 1 to 3,
        // matches no case below, which leaves the layout's own description text and a start button
        // with no listener.
        game_no = getIntent().getIntExtra("GameNo", 0);

        // -- Ads
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mTxtDescription = findViewById(R.id.description);
        start = findViewById(R.id.start);

        switch (game_no) {
            case 1:
                desc = getResources().getString(R.string.math_expr_desc);
                mTxtDescription.setText(desc);
                // Releases the previous shared player before creating the click sound, then
                // finishes so this screen is not kept on the back stack.
                start.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Global.mediaPlayer != null) Global.mediaPlayer.release();
                        Global.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.volume_1);
                        Global.mediaPlayer.start();
                        Intent intent = new Intent(HowToPlayActivity.this, MathExprActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case 2:
                desc = getResources().getString(R.string.shape_seq_desc);
                mTxtDescription.setText(desc);
                // Same launch steps as case 1, opening ShapeSequence instead.
                start.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Global.mediaPlayer != null) Global.mediaPlayer.release();
                        Global.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.volume_1);
                        Global.mediaPlayer.start();
                        Intent intent = new Intent(HowToPlayActivity.this, ShapeSequence.class);
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case 3:
                desc = getResources().getString(R.string.make_words_desc);
                mTxtDescription.setText(desc);
                // Same launch steps as case 1, opening MakeWordsActivity instead.
                start.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Global.mediaPlayer != null) Global.mediaPlayer.release();
                        Global.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.volume_1);
                        Global.mediaPlayer.start();
                        Intent intent = new Intent(HowToPlayActivity.this, MakeWordsActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The menu finished itself when this screen opened, so back starts a new GameListActivity
        // instead of returning to one, then finishes this screen.
        Intent intent = new Intent(this, GameListActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onPause() {
        // Pauses the ad before the superclass call and resumes it after, so it only runs in the
        // foreground.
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

}
