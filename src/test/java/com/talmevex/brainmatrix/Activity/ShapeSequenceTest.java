/*
 * Plays the shape memory game, which is card 2. The game shows a sequence of shapes one per
 * second, then replaces the shape panel with four buttons, and the player taps them in sequence
 * order. The tests read the game's sequence, step, correct, score and lifeValue fields, and set
 * score and lifeValue directly to reach the game's end quickly. BUTTONS, SHAPES and the per-shape
 * score views share one index: shape n in the sequence is button n, image n and score view n.
 */
package com.talmevex.brainmatrix.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.ImageView;

import com.talmevex.brainmatrix.Global;
import com.talmevex.brainmatrix.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

public class ShapeSequenceTest extends Play {

    private static final int[] BUTTONS = {R.id.imageButton1, R.id.imageButton2, R.id.imageButton3, R.id.imageButton4};
    private static final int[] SHAPES = {R.mipmap.sphere_shape, R.mipmap.square_shape, R.mipmap.triangle_shape, R.mipmap.star_shape};

    /** Lets the sequence zoom in shape by shape until the buttons replace the last one. */
    private static void watch(ShapeSequence game, int count) {
        // count shapes at one second each. Afterwards relativeLayout1 must be hidden,
        // relativeLayout2 shown, and the shape image must be the last shape.
        advance(count * 1000);
        assertEquals(count, game.sequence.length);
        assertFalse(shown(game.findViewById(R.id.relativeLayout1)));
        assertTrue(shown(game.findViewById(R.id.relativeLayout2)));
        ImageView shape = game.findViewById(R.id.shape);
        assertEquals(SHAPES[game.sequence[count - 1]], shadowOf(shape.getDrawable()).getCreatedFromResId());
    }

    private static int wrongButton(ShapeSequence game) {
        // (n + 1) % 4 always picks a different button; for example, an expected 3 gives button 0.
        return BUTTONS[(game.sequence[game.step] + 1) % 4];
    }

    @Test
    public void aRoundPlayedRightStartsALongerOne() {
        ShapeSequence game = game(2, ShapeSequence.class);
        watch(game, 2);
        // The player is kept before the tap. The tap's tick replaces it, and the old player must
        // be ended.
        MediaPlayer click = Global.mediaPlayer;
        tap(game, BUTTONS[game.sequence[0]]);
        // Each right tap adds 100.
        assertEquals("Score: 100", text(game, R.id.score_final));
        assertEquals(R.raw.effect_tick, shadowOf(Global.mediaPlayer).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(click).getState());
        advance(1000);
        int second = game.sequence[1];
        tap(game, BUTTONS[second]);
        assertEquals("Score: 200", text(game, R.id.score_final));
        // The score view of the shape just tapped shows the 100 that this shape earned.
        assertEquals("100", text(game, new int[]{R.id.score1, R.id.score2, R.id.score3, R.id.score4}[second]));
        advance(1000);
        // Completing a two-shape round must start a three-shape one.
        watch(game, 3);
        assertEquals(2, game.correct);
    }

    @Test
    public void aWrongTapCostsFiftyAndALifeAndKeepsTheSlot() {
        ShapeSequence game = game(2, ShapeSequence.class);
        watch(game, 2);
        // A wrong tap takes 50 points and one life, from 10 to 9. It leaves step at 0, so the same
        // slot is tried again, and it vibrates for 500 ms.
        tap(game, wrongButton(game));
        assertEquals("Score: -50", text(game, R.id.score_final));
        assertEquals("Life: 9", text(game, R.id.life));
        assertEquals(0, game.step);
        assertEquals(500, vibrated());
        advance(1000);
        tap(game, BUTTONS[game.sequence[0]]);
        assertEquals(1, game.step);
        assertEquals("Score: 50", text(game, R.id.score_final));
    }

    @Test
    public void losingTheLastLifeOpensTheScoreBoardAndKeepsTheBetterBest() {
        // Each pair is {stored best, expected best}: 100 is beaten by 450, and 1000 is kept.
        int[][] storedAndKept = {{100, 450}, {1000, 1000}};
        for (int[] scores : storedAndKept) {
            storeBest("high_score_shape", scores[0]);
            ShapeSequence game = game(2, ShapeSequence.class);
            watch(game, 2);
            game.score = 500;
            // With score 500 and no lives left, the wrong tap must end the game with 500 − 50 =
            // 450.
            game.lifeValue = 0;
            tap(game, wrongButton(game));
            Intent board = scoreBoard(game, 2);
            assertEquals(450, board.getIntExtra("New Score", 0));
            assertEquals(1, board.getIntExtra("Incorrect", 0));
            assertTrue(game.isFinishing());
            assertEquals(scores[1], best("high_score_shape"));
        }
    }

    @Test
    public void quitAsksBeforeGoingHome() {
        ShapeSequence game = game(2, ShapeSequence.class);
        quitAsked(game);
    }
}
