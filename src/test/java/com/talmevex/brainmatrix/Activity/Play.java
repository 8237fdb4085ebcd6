/*
 * Base class for the activity tests: a Robolectric runner, a reset before each test, and static
 * helpers. The helpers start screens, tap views and grid cells, move the main looper's clock, and
 * read texts, stored best scores, vibration and visibility. home() starts from the manifest's
 * launcher intent, and next() builds whichever screen another one last started, so chained calls
 * follow real navigation. Every start and tap ends in idle() so that posted work runs before
 * assertions. Game timers move only through advance().
 */
package com.talmevex.brainmatrix.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.talmevex.brainmatrix.Global;
import com.talmevex.brainmatrix.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Plays the app as a player does: started from its launcher intent, screens reached by tapping.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Play {

    /**
     * The preference file that the best-score keys are read from and written to.
     */
    static final String PREFS = "BrainGamesPref";
    /**
     * Card views in card order, indexed by card number minus 1.
     */
    static final int[] CARDS = {R.id.game1, R.id.game2, R.id.game3};

    @Before
    public void freshProcess() throws Exception {
        // The host knows the app's raw sounds, so MediaPlayer.create gives a player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // Statics live as long as the process, which the host keeps across tests.
        Global.boolean_audio = true;
        // Both games keep countDownTimer in a static field, so a timer from an earlier test would
        // survive. Setting it to null gives each test a start without one.
        for (Class<?> game : new Class<?>[]{MathExprActivity.class, MakeWordsActivity.class}) {
            Field timer = game.getDeclaredField("countDownTimer");
            timer.setAccessible(true);
            // For a static field the first argument of set is ignored, so null is passed.
            timer.set(null, null);
        }
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static GameListActivity home() {
        // The intent comes from the manifest, so the assertion also checks that the home list is
        // the launcher screen.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(GameListActivity.class.getName(), launch.getComponent().getClassName());
        return started(GameListActivity.class, launch);
    }

    /** A game recreated, as on rotation, still ends at time up; a game destroyed ends nothing. */
    static void timerLivesWithItsGame(Class<? extends Activity> game, int gameNo, long millis) {
        // recreate destroys and rebuilds the activity as a rotation does. After the full round, a
        // score board for gameNo must still open.
        ActivityController<? extends Activity> played = Robolectric.buildActivity(game).setup();
        played.recreate();
        advance(millis);
        scoreBoard(played.get(), gameNo);
        played = Robolectric.buildActivity(game).setup();
        // A game that is paused, stopped and destroyed must open nothing once its time has passed.
        played.pause().stop().destroy();
        advance(millis);
        assertNull(shadowOf(played.get()).getNextStartedActivity());
    }

    static <T extends Activity> T started(Class<T> screen, Intent intent) {
        // setup runs the activity through create, start, resume and becoming visible.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the screen that the last tap on from opened, checking that it is screen. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each started intent
        // can be used only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return started(screen, intent);
    }

    /** The score board intent that the game from opened last, checked to be for game gameNo. */
    static Intent scoreBoard(Activity from, int gameNo) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ScoreBoard.class.getName(), intent.getComponent().getClassName());
        assertEquals(gameNo, intent.getIntExtra("GameNo", 0));
        return intent;
    }

    /** Home screen, card, then Start on the rules screen. */
    static <T extends Activity> T game(int card, Class<T> screen) {
        return startGame(home(), card, screen);
    }

    static <T extends Activity> T startGame(GameListActivity home, int card, Class<T> screen) {
        // card is 1 to 3.
        tap(home, CARDS[card - 1]);
        HowToPlayActivity rules = next(home, HowToPlayActivity.class);
        tap(rules, R.id.start);
        return next(rules, screen);
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void tapCell(GridView grid, int position) {
        // Needs laid-out child views at position. started and idle provide them, and the id passed
        // is always 0.
        grid.performItemClick(grid.getChildAt(position), position, 0);
        idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String cell(GridView grid, int position) {
        return ((TextView) grid.getChildAt(position)).getText().toString();
    }

    static void idle() {
        // Runs only the tasks that are due now; delayed ones wait for advance.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void advance(long millis) {
        // Moves the clock forward and runs each delayed task when its time comes, so countdown
        // ticks fire in order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Back asks before quitting: no keeps the screen, yes opens the home screen and closes it. */
    static void quitAsked(Activity activity) {
        // Answering no must keep the screen open. A second back and yes must open the home list
        // and finish the screen.
        answerQuit(activity, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        answerQuit(activity, AlertDialog.BUTTON_POSITIVE);
        next(activity, GameListActivity.class);
        assertTrue(activity.isFinishing());
    }

    private static void answerQuit(Activity activity, int button) {
        activity.onBackPressed();
        idle();
        // The latest dialog must carry the quit question before a button is pressed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to quit?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(button).performClick();
        idle();
    }

    static int best(String key) {
        // Returns 0 when the key was never stored.
        return app().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(key, 0);
    }

    static void storeBest(String key, int score) {
        // commit writes synchronously, so a screen started next reads the new value.
        app().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(key, score).commit();
    }

    static long vibrated() {
        // Tests expect 0 when nothing vibrated and 500 after a rejected move.
        return shadowOf(Global.vibrator).getMilliseconds();
    }

    static boolean shown(View view) {
        // INVISIBLE and GONE both count as not shown.
        return view.getVisibility() == View.VISIBLE;
    }
}
