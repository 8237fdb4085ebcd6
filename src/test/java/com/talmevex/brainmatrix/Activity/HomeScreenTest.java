/*
 * Drives the home screen and the screens it leads to, using the helpers in Play. Each test starts
 * the launcher screen with home(), taps toggles or game cards, and checks what is shown, stored,
 * played or started next. Screens are chained with next(), which builds whichever screen the
 * previous one last started, so the path runs home, rules, game, score board and back home, as a
 * player's taps take it. Best scores are seeded in shared preferences before the home screen is
 * built. Sound and vibration are checked in three places: the AudioManager music stream,
 * Global.boolean_vibrator and each toggle's background drawable.
 */
package com.talmevex.brainmatrix.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.GridView;
import android.widget.ToggleButton;

import com.talmevex.brainmatrix.Global;
import com.talmevex.brainmatrix.R;

import org.junit.Test;

public class HomeScreenTest extends Play {

    @Test
    public void startShowsTheThreeBestScores() {
        // Only the shape game's key gets a score, and its card is the second one. The other two
        // keys stay absent, and their cards are expected to read 0.
        storeBest("high_score_shape", 700);
        GameListActivity home = home();
        assertEquals("Best Score: 0", text(home, R.id.score1));
        assertEquals("Best Score: 700", text(home, R.id.score2));
        assertEquals("Best Score: 0", text(home, R.id.score3));
    }

    @Test
    public void soundToggleMutesTheMusicAndTheChoiceHolds() {
        GameListActivity home = home();
        // The mute state is read from the host's system audio service rather than from the
        // activity, so the test checks the stream that is actually muted.
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        tap(home, R.id.tone);
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertIcon(home, R.id.tone, R.drawable.ic_volume_off);
        tap(home, R.id.tone);
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertIcon(home, R.id.tone, R.drawable.ic_volume_up);

        // Leaves sound muted and then builds a fresh home screen. The new screen must show the off
        // icon, and unmuting from it must work, so the choice outlives the screen that made it.
        tap(home, R.id.tone);
        home = home();
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertIcon(home, R.id.tone, R.drawable.ic_volume_off);
        tap(home, R.id.tone);
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        assertIcon(home, R.id.tone, R.drawable.ic_volume_up);
    }

    @Test
    public void vibrationToggleAndAGameRespectsIt() {
        GameListActivity home = home();
        tap(home, R.id.vibrate);
        // Global.boolean_vibrator is a static field, so the setting is shared by every screen in
        // the process, including the game started below.
        assertFalse(Global.boolean_vibrator);
        assertIcon(home, R.id.vibrate, R.drawable.no_vibration);
        tap(home, R.id.vibrate);
        assertTrue(Global.boolean_vibrator);
        assertIcon(home, R.id.vibrate, R.drawable.vibration);

        // Turns vibration off and then plays the word game from this same home screen. At the
        // start of that game the blanks are cells 0 and 15, so cell 5 has no blank beside it. The
        // word-game tests expect such a tap to vibrate for 500 ms, so 0 here shows that the game
        // reads the setting.
        tap(home, R.id.vibrate);
        MakeWordsActivity game = startGame(home, 3, MakeWordsActivity.class);
        tapCell((GridView) game.findViewById(R.id.grid_view), 5);
        assertEquals(0, vibrated());
    }

    @Test
    public void eachCardClicksAndOpensItsRules() {
        for (int card = 1; card <= 3; card++) {
            // A new home screen is built for each card because a card tap is expected to finish
            // the home screen.
            GameListActivity home = home();
            tap(home, CARDS[card - 1]);
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(HowToPlayActivity.class.getName(), intent.getComponent().getClassName());
            // The GameNo extra must equal the card number 1 to 3, not its array index.
            assertEquals(card, intent.getIntExtra("GameNo", 0));
            assertTrue(home.isFinishing());
            // The card tap must start the volume_1 click on Global.mediaPlayer. Playback works in
            // the host only because freshProcess installs a media info provider.
            assertEquals(R.raw.volume_1, shadowOf(Global.mediaPlayer).getSourceResId());
            assertTrue(Global.mediaPlayer.isPlaying());
        }
    }

    @Test
    public void rulesShowEachGameAndStartIt() {
        // Both arrays are in card order, so index card - 1 pairs each card with its rules text and
        // its game: 1 is math, 2 is shapes, 3 is words.
        int[] rules = {R.string.math_expr_desc, R.string.shape_seq_desc, R.string.make_words_desc};
        Class<?>[] games = {MathExprActivity.class, ShapeSequence.class, MakeWordsActivity.class};
        for (int card = 1; card <= 3; card++) {
            GameListActivity home = home();
            tap(home, CARDS[card - 1]);
            HowToPlayActivity howTo = next(home, HowToPlayActivity.class);
            assertEquals(app().getString(rules[card - 1]), text(howTo, R.id.description));
            tap(howTo, R.id.start);
            // Start must open exactly the game of the card that opened the rules screen, and it
            // must finish the rules screen.
            assertEquals(games[card - 1].getName(), shadowOf(howTo).getNextStartedActivity().getComponent().getClassName());
            assertTrue(howTo.isFinishing());
        }
    }

    @Test
    public void backFromRulesReturnsHome() {
        GameListActivity home = home();
        tap(home, R.id.game2);
        HowToPlayActivity howTo = next(home, HowToPlayActivity.class);
        // Back is sent straight to the activity. next() then checks that the screen it started is
        // the home list.
        howTo.onBackPressed();
        next(howTo, GameListActivity.class);
        assertTrue(howTo.isFinishing());
    }

    @Test
    public void rulesWithoutAGameKeepTheirTextAndStartNothing() {
        // Built with no GameNo extra, so the description keeps its default text and Start has no
        // game to open.
        HowToPlayActivity howTo = started(HowToPlayActivity.class, new Intent(app(), HowToPlayActivity.class));
        assertEquals("How to play", text(howTo, R.id.description));
        tap(howTo, R.id.start);
        assertNull(shadowOf(howTo).getNextStartedActivity());
    }

    @Test
    public void scoreBoardShowsTheGameAndStartShowsTheNewBestAtHome() {
        // One right pair is worth 100. Advancing 120 s runs the two-minute round to its end, which
        // must open the score board.
        MathExprActivity game = game(1, MathExprActivity.class);
        MathExprActivityTest.playRightPair(game);
        advance(120_000);
        ScoreBoard board = next(game, ScoreBoard.class);
        assertEquals("New Score: 100", text(board, R.id.line1));
        assertEquals("Correct: 1", text(board, R.id.line2));
        assertEquals("Incorrect: 0", text(board, R.id.line3));
        assertEquals("Best Score: 100", text(board, R.id.line4));
        // The new best must reach the home screen's first card after Start leads back home.
        tap(board, R.id.start);
        GameListActivity home = next(board, GameListActivity.class);
        assertEquals("Best Score: 100", text(home, R.id.score1));
    }

    @Test
    public void backOnTheScoreBoardAsksBeforeGoingHome() {
        // Built directly with GameNo 2 and no game played, to show that back on the score board
        // asks before leaving whatever game it belongs to.
        ScoreBoard board = started(ScoreBoard.class, new Intent(app(), ScoreBoard.class).putExtra("GameNo", 2));
        quitAsked(board);
    }

    /**
     * The toggles draw their icon as their background. Robolectric's drawable shadow records the
     * resource the background was created from.
     */
    private static void assertIcon(GameListActivity home, int toggle, int icon) {
        assertEquals(icon, shadowOf(((ToggleButton) home.findViewById(toggle)).getBackground()).getCreatedFromResId());
    }
}
