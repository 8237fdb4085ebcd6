/*
 * Plays the word game, which is card 3: a 4 × 4 grid of letters with two blank cells, in which a
 * letter next to a blank slides into it. The tests read the game's private alphabets and
 * wordsArray fields by reflection and expect the grid to show alphabets cell for cell, so
 * assertions on the array and on the grid check each other. solve writes a finished board into
 * that same array and redraws it, so the done and time-up paths can be reached without playing
 * moves. Each tap is followed by advance(500) so that delayed work posted by the tap runs before
 * anything is checked. The round lasts 20 minutes, the span the time-up tests advance.
 */
package com.talmevex.brainmatrix.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.TextView;

import com.talmevex.brainmatrix.Adapter.CustomGridAdapter;
import com.talmevex.brainmatrix.Global;
import com.talmevex.brainmatrix.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class MakeWordsActivityTest extends Play {

    /**
     * Reads any declared field, private or not, by reflection. The type is unchecked, so callers
     * cast the result.
     */
    private static Object field(MakeWordsActivity game, String name) throws Exception {
        Field field = MakeWordsActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(game);
    }

    private static char[] letters(MakeWordsActivity game) throws Exception {
        // Field.get returns the game's own array, not a copy, so writes to it change the game's
        // board. Tests call clone() when they need a snapshot.
        return (char[]) field(game, "alphabets");
    }

    /** Puts the game's four words in rows, blanks where the game starts them, and redraws the grid as the game does. */
    private static GridView solve(MakeWordsActivity game) throws Exception {
        // For one word to fill each row, the lengths must be 3, 4, 4 and 3 in this order. Cell 0
        // is a blank and words[2] fills cells 1 to 3. Rows 1 and 2 are words[0] and words[1].
        // words[3] fills cells 12 to 14, and cell 15 is a blank.
        String[] words = (String[]) field(game, "wordsArray");
        String rows = " " + words[2] + words[0] + words[1] + words[3] + " ";
        // Copies exactly 16 characters into the game's existing array, so the game sees the solved
        // board without getting a new array.
        rows.getChars(0, 16, letters(game), 0);
        GridView grid = game.findViewById(R.id.grid_view);
        // A new adapter makes the grid rebuild all 16 cell views from the changed array, and idle
        // lets that layout run before the tests read any cell.
        grid.setAdapter(new CustomGridAdapter(game, letters(game), 3));
        idle();
        return grid;
    }

    @Test
    public void aLetterNextToABlankSlidesIntoIt() throws Exception {
        MakeWordsActivity game = game(3, MakeWordsActivity.class);
        GridView grid = game.findViewById(R.id.grid_view);
        assertEquals(16, grid.getChildCount());
        assertFalse(shown(grid.getChildAt(0)));
        assertFalse(shown(grid.getChildAt(15)));
        // Cell 14 is left of the blank at 15 in the same row, so its letter must move to 15, and
        // 14 becomes a hidden blank.
        char letter = letters(game)[14];
        tapCell(grid, 14);
        advance(500);
        // Keeps the player made for the first slide's tick. After the second slide it must be in
        // END state, meaning it was released when the next sound replaced it.
        MediaPlayer tick = Global.mediaPlayer;
        assertEquals(String.valueOf(letter), cell(grid, 15));
        assertTrue(shown(grid.getChildAt(15)));
        assertFalse(shown(grid.getChildAt(14)));
        assertEquals(' ', letters(game)[14]);

        // Cell 1 is right of the blank at 0, so it slides left. Both moves were legal, so nothing
        // vibrated.
        tapCell(grid, 1);
        advance(500);
        assertFalse(shown(grid.getChildAt(1)));
        assertTrue(shown(grid.getChildAt(0)));
        assertEquals(0, vibrated());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(tick).getState());
    }

    @Test
    public void aTapOnABlankNextToTheOtherMovesNothingAndBothStayInPlay() throws Exception {
        MakeWordsActivity game = game(3, MakeWordsActivity.class);
        GridView grid = game.findViewById(R.id.grid_view);
        // Taps 1, 2, 3 and 7 walk the blank from 0 along row 0 and down to cell 7. Cell 11 then
        // lies between the blanks at 7 and 15, and the test expects the two blanks to end up at 7
        // and 11.
        for (int position : new int[]{1, 2, 3, 7, 11}) {
            tapCell(grid, position);
            advance(500);
        }
        assertEquals(' ', letters(game)[7]);
        assertEquals(' ', letters(game)[11]);
        tapCell(grid, 7);
        advance(500);
        // A tap on a blank whose neighbour is the other blank moves nothing and vibrates for 500
        // ms.
        assertEquals(500, vibrated());
        // Cell 10 is left of the blank at 11. Its letter landing in 11 shows that this blank is
        // still a live target after the rejected tap.
        char letter = letters(game)[10];
        tapCell(grid, 10);
        advance(500);
        assertEquals(String.valueOf(letter), cell(grid, 11));
    }

    @Test
    public void aRecycledCellShowsItsOwnLetterOrBlank() throws Exception {
        MakeWordsActivity game = game(3, MakeWordsActivity.class);
        GridView grid = game.findViewById(R.id.grid_view);
        Adapter cells = grid.getAdapter();
        // Cell 0 is a hidden blank. Reusing its view as the convertView for cell 1 checks that
        // reuse rewrites both the text and the visibility. Reusing it again for blank cell 15 must
        // hide it.
        View recycled = cells.getView(1, cells.getView(0, null, grid), grid);
        assertEquals(String.valueOf(letters(game)[1]), ((TextView) recycled).getText().toString());
        assertTrue(shown(recycled));
        assertFalse(shown(cells.getView(15, recycled, grid)));
    }

    @Test
    public void aTapAcrossARowsEdgeFromTheBlankVibratesAndMovesNothing() throws Exception {
        MakeWordsActivity game = game(3, MakeWordsActivity.class);
        GridView grid = game.findViewById(R.id.grid_view);
        // Cell 4 is below the blank at 0, so it becomes the blank. Cell 3 is one index away from
        // it but sits at the end of row 0, so it is not its neighbour in the 4-wide grid. That tap
        // must leave the letters unchanged and vibrate for 500 ms.
        tapCell(grid, 4);
        advance(500);
        assertEquals(' ', letters(game)[4]);
        char[] before = letters(game).clone();
        tapCell(grid, 3);
        advance(500);
        assertArrayEquals(before, letters(game));
        assertEquals(500, vibrated());
    }

    @Test
    public void doneBeforeTheWordsAreInPlaceSaysSoAndStays() {
        MakeWordsActivity game = game(3, MakeWordsActivity.class);
        // The board is still as dealt, with no words placed.
        tap(game, R.id.done);
        assertEquals("You have not completed your task.", ShadowToast.getTextOfLatestToast());
        assertFalse(game.isFinishing());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void doneWithAllWordsScoresTheMinutesLeftAndTheNextGameHasItsOwnTimer() throws Exception {
        // The stored best of 500 is below the coming score, so both the board and the home screen
        // must show 1800.
        storeBest("high_score_word", 500);
        MakeWordsActivity game = game(3, MakeWordsActivity.class);
        solve(game);
        // After 61 s of a 20-minute round, 18 whole minutes remain, and the expected 1800 is 18 ×
        // 100.
        advance(61_000);
        tap(game, R.id.done);
        ScoreBoard board = next(game, ScoreBoard.class);
        assertTrue(game.isFinishing());
        assertEquals("New Score: 1800", text(board, R.id.line1));
        assertEquals("Time: 1:2", text(board, R.id.line2));
        assertEquals("Best Score: 1800", text(board, R.id.line3));
        // This game's score board uses only three lines, so the fourth must be hidden.
        assertEquals(View.INVISIBLE, board.findViewById(R.id.line4).getVisibility());

        tap(board, R.id.start);
        GameListActivity home = next(board, GameListActivity.class);
        assertEquals("Best Score: 1800", text(home, R.id.score3));
        // A second game from the same home screen must start its own 20-minute count, shown as
        // 00:19:59, rather than continue the first game's time.
        MakeWordsActivity again = startGame(home, 3, MakeWordsActivity.class);
        assertEquals("Time: 00:19:59", text(again, R.id.timer));
    }

    @Test
    public void timeUpScoresEachWordInPlaceAndCloses() throws Exception {
        MakeWordsActivity game = game(3, MakeWordsActivity.class);
        solve(game);
        // Running out the full 20 minutes with all four words placed must score 400, which is 100
        // per word. Since no best was stored, 400 becomes the best.
        advance(20 * 60_000);
        Intent board = scoreBoard(game, 3);
        assertEquals(400, board.getIntExtra("New Score", 0));
        assertEquals(20L, board.getLongExtra("Minute", 0));
        assertTrue(game.isFinishing());
        assertEquals(400, best("high_score_word"));
    }

    @Test
    public void quitAsksAndStopsTheTimer() {
        MakeWordsActivity game = game(3, MakeWordsActivity.class);
        // The full 20 minutes pass after quitting and no score board opens, so quitting must have
        // stopped the countdown.
        quitAsked(game);
        advance(20 * 60_000);
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void aRecreatedGameStillEndsAndADestroyedOneEndsNothing() {
        timerLivesWithItsGame(MakeWordsActivity.class, 3, 20 * 60_000);
    }
}
