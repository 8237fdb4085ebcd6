/*
 * Plays the arithmetic game, which is card 1. The 4 × 4 grid holds expressions such as "12+3" and
 * plain numbers as answers, and a right move is tapping an expression and then a shown answer
 * equal to its value. value evaluates a cell's text itself, so the tests work out answers
 * independently of the game. pair searches the shown grid for a matching or a mismatching pair,
 * and playRightPair taps a matching one. The activity's correct and incorrect counters and
 * setGridValue are used directly, and a round lasts two minutes.
 */
package com.talmevex.brainmatrix.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.TextView;

import com.talmevex.brainmatrix.Global;
import com.talmevex.brainmatrix.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MathExprActivityTest extends Play {

    /**
     * Two unsigned integers with one operator between them and no spaces. Any cell that does not
     * match in full counts as an answer.
     */
    private static final Pattern EXPRESSION = Pattern.compile("(\\d+)([-+*/])(\\d+)");

    /** The value of an expression cell, or null for an answer cell. */
    static Integer value(String cell) {
        Matcher m = EXPRESSION.matcher(cell);
        if (!m.matches()) {
            return null;
        }
        int p = Integer.parseInt(m.group(1)), q = Integer.parseInt(m.group(3));
        switch (m.group(2)) {
            case "+": return p + q;
            case "-": return p - q;
            case "*": return p * q;
            default:
                // Division must be exact: "12/4" gives 3, while "7/2" fails the test with this
                // message instead of being rounded down.
                assertEquals(cell + " is not exact", 0, p % q);
                return p / q;
        }
    }

    /** A shown expression cell and a shown answer cell whose value is (right) or is not its value. */
    static int[] pair(GridView grid, boolean right) {
        // Goes through the cells in index order, skipping answer cells and hidden expressions. For
        // each expression it looks for a shown answer whose number equals its value when right is
        // true, or differs from it when right is false. It returns the first pair as {expression,
        // answer} and throws if there is none; for example, right = false would pair "3+4" with a
        // shown answer of 9.
        for (int e = 0; e < 16; e++) {
            Integer x = value(cell(grid, e));
            if (x == null || !shown(grid.getChildAt(e))) continue;
            for (int a = 0; a < 16; a++) {
                // parseInt returns an int, so == unboxes x and compares values, not references.
                if (value(cell(grid, a)) == null && shown(grid.getChildAt(a))
                        && (Integer.parseInt(cell(grid, a)) == x) == right) {
                    return new int[]{e, a};
                }
            }
        }
        throw new AssertionError("no such pair");
    }

    static int[] playRightPair(MathExprActivity game) {
        GridView grid = game.findViewById(R.id.grid_view);
        int[] pair = pair(grid, true);
        tapCell(grid, pair[0]);
        tapCell(grid, pair[1]);
        return pair;
    }

    @Test
    public void rightPairHidesBothCellsAndTicks() {
        MathExprActivity game = game(1, MathExprActivity.class);
        GridView grid = game.findViewById(R.id.grid_view);
        assertEquals(16, grid.getChildCount());
        // The timer must read 00:01:59 just after the start, which is the two-minute round that
        // the 120 000 ms advances elsewhere run out.
        assertEquals("Time: 00:01:59", text(game, R.id.timer));
        int[] pair = playRightPair(game);
        assertEquals(View.GONE, grid.getChildAt(pair[0]).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(pair[1]).getVisibility());
        assertEquals(1, game.correct);
        // A right pair hides both cells, counts once and loads the tick sound.
        assertEquals(R.raw.effect_tick, shadowOf(Global.mediaPlayer).getSourceResId());
    }

    @Test
    public void wrongAnswerCountsAndVibrates() {
        MathExprActivity game = game(1, MathExprActivity.class);
        GridView grid = game.findViewById(R.id.grid_view);
        int[] pair = pair(grid, false);
        tapCell(grid, pair[0]);
        tapCell(grid, pair[1]);
        assertEquals(1, game.incorrect);
        assertEquals(0, game.correct);
        // A wrong answer stays shown, counts as incorrect and vibrates for 500 ms.
        assertTrue(shown(grid.getChildAt(pair[1])));
        assertEquals(500, vibrated());
    }

    @Test
    public void clearingAllPairsDealsAFreshGrid() {
        MathExprActivity game = game(1, MathExprActivity.class);
        GridView grid = game.findViewById(R.id.grid_view);
        // Eight right pairs clear all 16 cells. The game must then deal a full new grid with every
        // cell shown, and a ninth pair must still count.
        for (int i = 0; i < 8; i++) {
            playRightPair(game);
        }
        assertEquals(8, game.correct);
        for (int i = 0; i < 16; i++) {
            assertTrue(shown(grid.getChildAt(i)));
        }
        playRightPair(game);
        assertEquals(9, game.correct);
    }

    @Test
    public void everyDealPairsEachExpressionWithItsAnswerAndDividesExactly() {
        MathExprActivity game = game(1, MathExprActivity.class);
        GridView grid = game.findViewById(R.id.grid_view);
        Adapter cells = grid.getAdapter();
        // Deals 300 times, drawing each cell with a null convertView so every view shows the
        // current deal without a new layout pass.
        for (int deal = 0; deal < 300; deal++) {
            game.setGridValue();
            List<Integer> expressions = new ArrayList<>(), answers = new ArrayList<>();
            for (int i = 0; i < 16; i++) {
                String cell = ((TextView) cells.getView(i, null, grid)).getText().toString();
                Integer x = value(cell);
                if (x == null) answers.add(Integer.parseInt(cell));
                else expressions.add(x);
            }
            Collections.sort(expressions);
            Collections.sort(answers);
            // Equal sorted lists mean every expression value has exactly one answer cell with that
            // number, duplicates included.
            assertEquals(expressions, answers);
        }
    }

    @Test
    public void anAnswerCountsOnlyForTheExpressionChosenBeforeIt() {
        MathExprActivity game = game(1, MathExprActivity.class);
        GridView grid = game.findViewById(R.id.grid_view);
        // Deals until two answer cells show 0, each deal drawn afresh as a new adapter draws it.
        List<Integer> zeros = new ArrayList<>();
        while (zeros.size() < 2) {
            game.setGridValue();
            // Setting the same adapter again makes the grid rebuild its child views. cell() reads
            // those views, so without this step it would still see the earlier deal.
            grid.setAdapter(grid.getAdapter());
            idle();
            zeros.clear();
            for (int i = 0; i < 16; i++) {
                if (cell(grid, i).equals("0")) zeros.add(i);
            }
        }
        // An answer tapped with no expression chosen counts nothing and hides nothing.
        tapCell(grid, zeros.get(0));
        assertEquals(0, game.correct);
        assertTrue(shown(grid.getChildAt(zeros.get(0))));
        assertTrue(shown(grid.getChildAt(0)));

        // An expression worth 0 must exist, because each deal pairs every answer with an
        // expression of the same value.
        int expression = 0;
        while (!Integer.valueOf(0).equals(value(cell(grid, expression)))) expression++;
        tapCell(grid, expression);
        tapCell(grid, zeros.get(0));
        // After the first zero is matched no expression is chosen, so the second zero must stay
        // shown and must not count.
        tapCell(grid, zeros.get(1));
        assertEquals(1, game.correct);
        assertTrue(shown(grid.getChildAt(zeros.get(1))));
    }

    @Test
    public void aRecycledCellShowsItsOwnEntry() {
        MathExprActivity game = game(1, MathExprActivity.class);
        GridView grid = game.findViewById(R.id.grid_view);
        int[] pair = pair(grid, true);
        Adapter cells = grid.getAdapter();
        // Reusing the expression cell's view for its answer must show the answer's own text.
        View recycled = cells.getView(pair[1], cells.getView(pair[0], null, grid), grid);
        assertEquals(cell(grid, pair[1]), ((TextView) recycled).getText().toString());
    }

    @Test
    public void timeUpScoresAndKeepsABetterStoredBest() {
        // The stored best of 1000 beats this round's score, so it must stay.
        storeBest("high_score_math", 1000);
        MathExprActivity game = game(1, MathExprActivity.class);
        GridView grid = game.findViewById(R.id.grid_view);
        playRightPair(game);
        int[] wrong = pair(grid, false);
        tapCell(grid, wrong[0]);
        tapCell(grid, wrong[1]);
        // At 119 s nothing has started yet, and the last second ends the round.
        advance(119_000);
        assertNull(shadowOf(game).getNextStartedActivity());
        advance(1000);
        Intent board = scoreBoard(game, 1);
        assertEquals(1, board.getIntExtra("Correct", 0));
        assertEquals(1, board.getIntExtra("Incorrect", 0));
        // The expected 50 matches 100 for the right pair less 50 for the wrong one.
        assertEquals(50, board.getIntExtra("New Score", 0));
        assertTrue(game.isFinishing());
        assertEquals(1000, best("high_score_math"));
    }

    @Test
    public void quitAsksAndStopsTheTimer() {
        MathExprActivity game = game(1, MathExprActivity.class);
        quitAsked(game);
        advance(120_000);
        assertNull(shadowOf(game).getNextStartedActivity());
        // The timer text must not have reached the time-up message after the quit.
        assertNotEquals("TIME'S UP!!", text(game, R.id.timer));
    }

    @Test
    public void aRecreatedRoundStillEndsAndADestroyedOneEndsNothing() {
        // 120 000 ms is one full round.
        timerLivesWithItsGame(MathExprActivity.class, 1, 120_000);
    }
}
