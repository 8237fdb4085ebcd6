/*
 * Runs a two-minute arithmetic matching round. setGridValue fills a 16-cell grid with eight random
 * expressions and their eight answers in shuffled order, and the grid listener pairs a tapped
 * expression with a later tapped answer of equal value. Each match hides both cells and counts as
 * correct, and each wrong answer tap counts as incorrect. Every eighth match refills the grid and
 * picks a new timer colour. The static CountDownTimer drives the clock; when it finishes, the
 * score is computed, stored if it beats the saved high score, and passed to ScoreBoard.
 */
package com.talmevex.brainmatrix.Activity;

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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.talmevex.brainmatrix.Adapter.MathGridAdapter;
import com.talmevex.brainmatrix.Global;
import com.talmevex.brainmatrix.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class MathExprActivity extends AppCompatActivity {

    private GridView gridView;
    private MathGridAdapter adapter;
    /**
     * Source of each random operator; setGridValue picks one by index 0–3.
     */
    private char [] op={'+','-','*','/'};
    /**
     * Cell texts in grid order, rebuilt in place by setGridValue and passed to each new
     * MathGridAdapter.
     */
    private List<String>mList = new ArrayList<>();
    /**
     * Indices used to permute the 16 cells; setGridValue appends 0–15 on each call, shuffles, and
     * reads only the first 16 entries, each within 0–15.
     */
    private List<Integer>mListInt = new ArrayList<>();
    private String str;
    /**
     * Per cell: operands p and q for an expression, or the answer in [0] with 0 in [1]. operators
     * holds that cell's operator, or '$' for an answer. Both arrays are permuted together, so a
     * cell's numbers and marker stay in step.
     */
    private  int [][] numbers = new int[16 ][ 2];
    private  char [] operators = new char[16];
    Random random = new Random();
    private TextView txtTimer;
    /**
     * Static, so it outlives this instance. onCreate cancels a timer left over and starts its own,
     * and each path that ends a round or destroys this instance sets it back to null.
     */
    private static CountDownTimer countDownTimer ;
    /**
     * Last remaining time reported by onTick, in milliseconds.
     */
    int millis;
    /**
     * x holds the value of the last tapped expression and pos its cell. Both are kept across taps
     * until its answer is tapped; pos is -1 while no expression is chosen.
     */
    int x,y,pos=-1,color;
    int correct = 0;
    int incorrect =0;
    /**
     * Matches since the last grid refill; reaching 8 means all eight pairs are cleared.
     */
    int count =0;
    /**
     * Set only when this round beats the stored high score; otherwise it stays 0 and is sent to
     * ScoreBoard as 0.
     */
    int best_score;
    String BRAIN_GAMES_PREFERENCE="BrainGamesPref";
    String KEY_HIGH_SCORE_MATH_GAME="high_score_math";
    /**
     * Fallback that getHighScore returns when no score has been stored.
     */
    int HIGH_SCORE=0;
    private AdView mAdView;
    private TextView grid_item;
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_math_expr);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.full_screen_ad1));
        final AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        // The interstitial is shown as soon as it finishes loading.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();
            }
        });

        mAdView = findViewById(R.id.adView);
        mAdView.loadAd(adRequest);
        // The grid must be filled before the adapter below is built from mList.
        setGridValue();

        txtTimer = findViewById(R.id.timer);

        // One of four colours, 0–3, tints the timer and is passed to the adapter; the same choice
        // is repeated on each refill.
        color =random.nextInt(4);
        switch ( color )
        {
            case 0:
                txtTimer.setTextColor(getResources().getColor(R.color.dark_sky));
                break;
            case 1:
                txtTimer.setTextColor(getResources().getColor(R.color.dark_green));
                break;
            case 2:
                txtTimer.setTextColor(getResources().getColor(R.color.dark_red));
                break;
            case 3:
                txtTimer.setTextColor(getResources().getColor(R.color.brown));
                break;
        }

        gridView = findViewById(R.id.grid_view);
        adapter = new MathGridAdapter(MathExprActivity.this, mList,color);
        gridView.setAdapter(adapter);

        // A timer left over is cancelled; 2 * 60 * 1000 = 120000 ms per round.
        stopCountdown();
        startTimer(2 * 60 * 1000);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView< ? > parent, View view, final int position, long id)
            {
                // Expression taps overwrite x and pos each time, so only the latest expression
                // tapped counts; answer taps ('$') are compared against it.
                grid_item = (TextView)view;
                switch (operators[position]) {
                    case '+':
                        pos=position;
                        x=numbers[position][0] + numbers[position][1];
                        break;
                    case '-':
                        pos=position;
                        x=numbers[position][0] - numbers[position][1];
                        break;
                    case '*':
                        pos=position;
                        x=numbers[position][0] * numbers[position][1];
                        break;
                    case '/':
                        pos=position;
                        // Integer division is exact here because setGridValue only picks a q that
                        // divides p, and q is never 0.
                        x=numbers[position][0] / numbers[position][1];
                        break;
                    case '$':
                        y=numbers[position][0];
                        // Matching compares values, not cells, so any answer cell holding x pairs
                        // with the chosen expression, e.g. 3*4 and then a 12 cell. pos returns to
                        // -1 after a match, so a further answer tap before a new expression is
                        // chosen counts as incorrect even if it equals x.
                        if(pos!=-1 && x==y) {
                            grid_item.setVisibility(View.GONE);
                            // The expression cell is taken as the grid's child at index pos and
                            // hidden too.
                            grid_item =(TextView) gridView.getChildAt(pos);
                            grid_item.setVisibility(View.GONE);
                            pos=-1;
                            correct++;
                            count++;
                            // The shared player is released before a new one is created for the
                            // tick sound.
                            if (Global.mediaPlayer != null) Global.mediaPlayer.release();
                            Global.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.effect_tick);
                            Global.mediaPlayer.start();
                        }else
                        {
                            incorrect++;
                            if(Global.boolean_vibrator) {
                                // 500 ms vibration, only when the global vibration setting is on.
                                Global.vibrator.vibrate(500);
                            }
                        } break;
                }
                // After 8 matches every pair is cleared, so new expressions, a new colour and a
                // fresh adapter are set on the grid.
                if(count!=0 && (count%8)==0){
                    count=0;
                    setGridValue();
                    color=random.nextInt(4);
                    switch ( color )
                    {
                        case 0:
                            txtTimer.setTextColor(getApplicationContext().getResources().getColor(R.color.dark_sky));
                            break;
                        case 1:
                            txtTimer.setTextColor(getApplicationContext().getResources().getColor(R.color.dark_green));
                            break;
                        case 2:
                            txtTimer.setTextColor(getApplicationContext().getResources().getColor(R.color.dark_red));
                            break;
                        case 3:
                            txtTimer.setTextColor(getApplicationContext().getResources().getColor(R.color.brown));
                            break;
                    }
                    adapter = new MathGridAdapter(MathExprActivity.this,mList,color);
                    gridView.setAdapter(adapter);
                }
            }
        });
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
        // Cancels the static timer so its onFinish can't open ScoreBoard after this instance is
        // destroyed.
        stopCountdown();
        super.onDestroy();
    }

    /**
     * Cancels and clears the shared timer; does nothing when none is set.
     */
    private void stopCountdown() {
        if( countDownTimer != null ) {
            countDownTimer.cancel();
            countDownTimer = null ;
        }
    }

    /**
     * Ticks once per second and formats the time left as hh:mm:ss. For example, 119000 ms gives 0
     * h, 1 min and 119 − 60 = 59 s, shown as "Time: 00:01:59".
     */
    private void startTimer( int noOfMillis ) {
        countDownTimer = new CountDownTimer( noOfMillis , 1000 ) {
            @Override
            public void onTick( long millisUntilFinished ) {

                millis = (int)millisUntilFinished;

                String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millis),
                        TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                        TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
                txtTimer.setText("Time: " + hms);

            }

            @Override
            public void onFinish() {
                txtTimer.setText( "TIME'S UP!!" );
                // Cleared here so a later stopCountdown has nothing to cancel.
                countDownTimer = null ;
                // E.g. 10 correct and 4 incorrect give 1000 − 200 = 800. A negative score can't
                // beat the stored value, which defaults to 0.
                int score=(correct*100)-(incorrect*50);
                int highScore = getHighScore();
                if(highScore < score) {
                    best_score = score;
                    saveHighScore(best_score);
                }
                // ScoreBoard reads these extras by key; GameNo 1 selects its math-game branch.
                final Intent intent=new Intent(MathExprActivity.this,ScoreBoard.class);
                intent.putExtra("GameNo",1);
                intent.putExtra("Correct",correct);
                intent.putExtra("Incorrect",incorrect);
                intent.putExtra("New Score",score);
                intent.putExtra("Best Score",best_score);
                startActivity(intent);
                // Finishing keeps the player from returning to a round that has ended.
                finish();
            }
        }.start();
    }
    /**
     * Builds eight expression/answer pairs, shuffles all 16 cells and rewrites mList from the
     * result. '*' uses 0–20 times 0–10, and '+' and '-' use 0–49 for each operand, so a '-' answer
     * can be negative and a '+' answer reaches 98.
     */
    void setGridValue()
    {
        int p,q,ans;
        for(int i=0;i<8;i++)
        {
            char operator;
            operator=op[random.nextInt(4)];
            if(operator == '*')
            {
                p=random.nextInt(21);
                q=random.nextInt(11);
                ans=p*q;
            }
            else if(operator=='/')
            {
                // For '/', p is 0–50 and q is chosen to divide p. For p ≥ 3 the loop's last pass,
                // j = 2, sets q: even p gives q = 2 and odd p gives q = p. E.g. p = 9 ends with q
                // = 9 and answer 1; p = 12 ends with q = 2 and answer 6.
                p=random.nextInt(51);
                q=1;
                ans=p;
                if(p==0) q=1;
                else if(p==1) q=1;
                else if(p==2)q=2;
                else
                {
                    for(int j=p-1;j>=2;j--)
                    {
                        if(p%j==0) q=j;
                        else q=p;
                    }
                }
                if(q != 0)
                    ans=p/q;
            }
            else if(operator=='-')
            {
                p=random.nextInt(50);
                q=random.nextInt(50);
                ans=p-q;
            }
            else
            {
                p=random.nextInt(50);
                q=random.nextInt(50);
                ans=p+q;
            }
            numbers[i][0] = p;
            numbers[i][1] = q;
            operators[i] = operator;
            // Answer i goes to cell i+8, marked '$', so before the shuffle cells 0–7 are
            // expressions and cells 8–15 are their answers.
            numbers[i+8][0] = ans;
            numbers[i+8][1] = 0;
            operators[i+8] = '$';
        }

        for (int i=0;i<=15;i++)
        {
            mListInt.add(i);
        }

        Collections.shuffle(mListInt);

        // Swaps each cell i with cell mListInt.get(i), moving numbers and operator together so
        // every cell keeps its own expression or answer.
        for(int i=0;i<=15;i++)
        {
            int swap;
            swap=numbers[mListInt.get(i)][0];
            numbers[mListInt.get(i)][0]=numbers[i][0];
            numbers[i][0]=swap;
            swap=numbers[mListInt.get(i)][1];
            numbers[mListInt.get(i)][1]=numbers[i][1];
            numbers[i][1]=swap;
            char swapOperator;
            swapOperator=operators[mListInt.get(i)];
            operators[mListInt.get(i)]=operators[i];
            operators[i]=swapOperator;
        }
        // Cleared before refilling, so mList ends with exactly 16 texts.
        mList.clear();
        for(int i=0;i<=15;i++)
        {
            if( operators[i]!= '$')
            {
                // Expression text such as 7+5; answer cells show only their value.
                str=""+numbers[i][0]+operators[i]+numbers[i][1];
                mList.add(str);
            }
            else
            {
                str=""+numbers[i][0];
                mList.add(str);
            }
        }
    }
    /**
     * Overwrites the math-game high score, and onFinish calls it only with a larger score. commit
     * writes synchronously.
     */
    public void saveHighScore(int score){
        SharedPreferences preferences = getSharedPreferences(BRAIN_GAMES_PREFERENCE, MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_HIGH_SCORE_MATH_GAME, score);
        editor.commit();

    }
    /**
     * Returns the stored math high score, or HIGH_SCORE (0) when none has been saved.
     */
    public int getHighScore(){
        SharedPreferences preferences = getSharedPreferences(BRAIN_GAMES_PREFERENCE, MODE_PRIVATE);
        int score = preferences.getInt(KEY_HIGH_SCORE_MATH_GAME, HIGH_SCORE);
        return score;
    }

    /**
     * Shows the ad only once it reports as loaded.
     */
    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Quitting asks for confirmation. On yes the timer is cancelled before leaving, so no
        // score screen opens and nothing is saved.
        new AlertDialog.Builder(this)
                .setMessage("Are you sure you want to quit?")
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        stopCountdown();
                        Intent intent=new Intent(MathExprActivity.this,GameListActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }).create().show();
    }
}
