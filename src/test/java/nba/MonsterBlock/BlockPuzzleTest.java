/*
 * Runs the BlockPuzzle activity under Robolectric and checks what a player sees: cell codes,
 * backgrounds, texts, dialogs, toasts and log lines. The helpers build the activity from an intent
 * carrying row_num and column_num. They write codes straight into ArrBlock and repaint
 * ArrBlockButton to match, then advance the paused main looper by whole seconds so the progress
 * timer runs. The first group of tests follows whole jobs such as tapping, raising rows, game
 * over, level up, pause, ads and closing. The second group pins the single scoring and board rules
 * those jobs rest on.
 */
package nba.MonsterBlock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TableLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BlockPuzzleTest {

    // ---- helpers ----

    static ActivityController<BlockPuzzle> controller(int width, int height) {
        // The first test shows that row_num 6 gives 6 cells in each table row and column_num 8
        // gives 8 table rows, so width here is the cell count of one row.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), BlockPuzzle.class)
                .putExtra("row_num", width).putExtra("column_num", height);
        return Robolectric.buildActivity(BlockPuzzle.class, it);
    }

    static BlockPuzzle game() {
        // setup() runs create, start, resume and visible, so the timer is already ticking and the
        // ad views are attached when a test begins.
        return controller(6, 8).setup().get();
    }

    static void tick(int seconds) {
        // idleFor moves the looper clock forward and runs every message that falls due. The tests
        // show the bar gains 10 a second, so tick(10) fills it to 100 and the eleventh second
        // raises a row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Puts codes on the board from the top-left cell on, the rest empty, and paints them. */
    static void board(BlockPuzzle a, int... codes) {
        // Cells go row by row, so cell i sits in row i / width and column i % width. Each code
        // given must be a valid index into ArrColor, because that picks the drawable painted.
        for (int i = 0; i < a.ArrBlock.length; i++) {
            a.ArrBlock[i] = i < codes.length ? codes[i] : 0;
            a.ArrBlockButton[i].setBackgroundDrawable(
                    a.getResources().getDrawable(a.ArrColor[a.ArrBlock[i]]));
        }
    }

    /** A 6 x 8 board whose last rows are given, from the top of those rows. */
    static void bottom(BlockPuzzle a, int... codes) {
        // 48 fits only the 6 x 8 board. Codes are copied to the end so the last one lands in cell
        // 47, bottom right; six codes fill 42 to 47, the bottom row.
        int[] all = new int[48];
        System.arraycopy(codes, 0, all, 48 - codes.length, codes.length);
        board(a, all);
    }

    static int res(View v) {
        // Backgrounds are compared by the drawable resource they were loaded from, not by pixels.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    static String text(BlockPuzzle a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int[] bottomRow(BlockPuzzle a) {
        // Cells 42 to 47 form the bottom row of a 6 x 8 board.
        return Arrays.copyOfRange(a.ArrBlock, 42, 48);
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Dialog buttons answer through a handler, so the looper runs once after the click. */
    static void press(AlertDialog d, int which) {
        d.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A back key press as the window hands it on: down, then up. */
    static void back(Window.Callback w) {
        w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String message(AlertDialog d) {
        return shadowOf(d).getMessage().toString();
    }

    static List<String> logs(String tag) {
        List<String> out = new ArrayList<String>();
        // Keeps only the message texts for the tag, in the order they were logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) out.add(item.msg);
        return out;
    }

    // ---- the jobs ----

    @Test
    public void launcherOpensSixByEightGame() {
        // setup() lets Launcher start the game and finish. Robolectric only records the started
        // intent, so the test builds BlockPuzzle from it by hand.
        Activity launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertTrue(launcher.isFinishing());
        BlockPuzzle a = Robolectric.buildActivity(BlockPuzzle.class, started).setup().get();

        TableLayout table = (TableLayout) a.findViewById(R.id.row1);
        assertEquals(8, table.getChildCount());
        for (int r = 0; r < 8; r++) {
            ViewGroup row = (ViewGroup) table.getChildAt(r);
            assertEquals(6, row.getChildCount());
            for (int c = 0; c < 6; c++) assertEquals(R.drawable.mon_blank, res(row.getChildAt(c)));
        }
        assertEquals(R.drawable.frame_6_8, res(a.findViewById(R.id.blocktable)));
        for (int id : new int[] {R.id.heart1, R.id.heart2, R.id.heart3}) {
            assertEquals(R.drawable.smile_face, res(a.findViewById(id)));
        }
        // The score text carries a trailing space and the level text a space on each side, so the
        // expected strings must include them.
        assertEquals("0 ", text(a, R.id.score));
        assertEquals(" Lv. 1 ", text(a, R.id.level));
        assertEquals(0, a.m_ProgressTimer.getProgress());
        tick(1);
        assertEquals(10, a.m_ProgressTimer.getProgress());
    }

    @Test
    public void timerFillsBarThenRaisesRandomRowWithReservedBomb() {
        BlockPuzzle a = game();
        bottom(a, 5, 0, 0, 0, 0, 0);
        // BonusFlag 1 reserves one bomb for the next raised row, and the flag is back at 0 once
        // that row arrives.
        a.BonusFlag = 1;
        tick(10);
        assertEquals(100, a.m_ProgressTimer.getProgress());
        // At 10 s the bar is full but nothing has moved yet. The shift comes on the next second,
        // carrying the 5 from 42 up one row to 36 (42 - 6).
        assertEquals(5, a.ArrBlock[42]);
        tick(1);
        assertEquals(0, a.m_ProgressTimer.getProgress());
        assertEquals(5, a.ArrBlock[36]);
        int bombs = 0;
        for (int i = 42; i < 48; i++) {
            int c = a.ArrBlock[i];
            // Codes 20 and up are bombs, and every other cell of a raised row holds a code from 1
            // to 4.
            if (c >= 20) bombs++;
            else assertTrue("code " + c, c >= 1 && c <= 4);
            assertEquals(a.ArrColor[c], res(a.ArrBlockButton[i]));
        }
        assertEquals(1, bombs);
        assertEquals(0, a.BonusFlag);
    }

    @Test
    public void tappingGroupOfFourClearsFallsClosesLeftAndScoresCombo() {
        BlockPuzzle a = game();
        bottom(a,
                3, 0, 0, 0, 0, 0,
                1, 0, 0, 0, 0, 0,
                1, 0, 0, 0, 0, 0,
                1, 1, 0, 0, 0, 0,
                2, 4, 0, 0, 0, 0);
        // Cell 24 holds a 1 joined to 30 and 36 below it and to 37 beside 36, making a group of
        // four. Once it is cleared, the 3 at 18 drops to 36 on top of the 2 at 42.
        a.ArrBlockButton[24].performClick();
        // the 3 falls onto the 2; the lone 4 column stays right of it
        assertEquals(3, a.ArrBlock[36]);
        assertEquals(2, a.ArrBlock[42]);
        assertEquals(4, a.ArrBlock[43]);
        assertEquals(R.drawable.mon_02, res(a.ArrBlockButton[36]));
        assertEquals(R.drawable.mon_blank, res(a.ArrBlockButton[30]));
        // 120 is getScore(4). A group of four also sets BonusFlag and shows exactly one toast.
        assertEquals(120, a.nScore);
        assertEquals("120 ", text(a, R.id.score));
        assertEquals(1, a.BonusFlag);
        assertNotNull(ShadowToast.getLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void bombsClearRowColumnAndMostCommonCode() {
        BlockPuzzle a = game();
        bottom(a, 0, 7, 0, 0, 0, 0,  20, 1, 2, 3, 1, 2);
        // Code 20 clears its whole row 42 to 47, and the 7 above at 36 then falls into 42.
        a.ArrBlockButton[42].performClick();
        assertEquals(7, a.ArrBlock[42]);
        for (int i = 43; i < 48; i++) assertEquals(0, a.ArrBlock[i]);

        bottom(a, 5, 0, 0, 0, 0, 0,  6, 0, 0, 0, 0, 0,  21, 3, 0, 0, 0, 0);
        // Code 21 clears its column, taking 42, 36 and 30. Column 0 is then empty, so the 3 at 43
        // closes left into 42.
        a.ArrBlockButton[42].performClick();
        assertEquals(3, a.ArrBlock[42]);
        assertEquals(0, a.ArrBlock[36] + a.ArrBlock[30] + a.ArrBlock[43]);

        bottom(a, 4, 0, 4, 0, 0, 0,  22, 2, 3, 4, 2, 3);
        // Code 22 clears the most common code, 4, which sits at 36, 38 and 45 against two each of
        // 2 and 3. With the bomb gone as well, the columns close left to 2, 3, 2, 3.
        a.ArrBlockButton[42].performClick();
        assertArrayEquals(new int[] {2, 3, 2, 3, 0, 0}, bottomRow(a));
    }

    @Test
    public void lastHeartEndsGamePostsScoresAndNewOrQuit() {
        BlockPuzzle a = game();
        // Code 1 at cell 0 sits in the top row, so when the row rises at 11 s it costs the last
        // heart. Heart 1 is crossed when Heart drops to 0.
        board(a, 1);
        a.Heart = 1;
        a.nScore = 1234;
        tick(11);
        assertEquals(0, a.Heart);
        assertEquals(R.drawable.cross_lines, res(a.heart1));
        AlertDialog over = dialog();
        assertTrue(over.isShowing());
        assertEquals("Final Score : 1234", message(over));
        // Game over submits the score to monsterblock_score and the level to monsterblock_level.
        assertTrue(logs("OpenFeintStandIn").contains("submit 1234 to monsterblock_score"));
        assertTrue(logs("OpenFeintStandIn").contains("submit 1 to monsterblock_level"));

        // The positive button starts over with three hearts, score 0, an empty board and the timer
        // running again.
        press(over, DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, a.Heart);
        assertEquals("0 ", text(a, R.id.score));
        assertEquals(0, a.ArrBlock[0]);
        tick(1);
        assertEquals(10, a.m_ProgressTimer.getProgress());

        a.Heart = 1;
        a.ArrBlock[0] = 1;
        tick(10);
        // The negative button on the same game-over dialog finishes the activity.
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void levelUpDialogClearsBoardRaisesLevelKeepsScoreAndHearts() {
        BlockPuzzle a = game();
        // The pair of 1s scores getScore(2) = 20, raising 9990 to 10010. That opens the level-up
        // dialog, and while it shows, 3 s add nothing to the bar.
        bottom(a, 1, 1, 2, 0, 0, 0);
        a.Heart = 2;
        a.nScore = 9990;
        a.ArrBlockButton[42].performClick();
        AlertDialog d = dialog();
        assertTrue(d.isShowing());
        assertEquals("Current Score : 10010", message(d));
        tick(3);
        assertEquals(0, a.m_ProgressTimer.getProgress());

        // Going on raises the level and clears the board but keeps both score and hearts.
        press(d, DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, a.Level);
        assertEquals(" Lv. 2 ", text(a, R.id.level));
        assertEquals(10010, a.nScore);
        assertEquals(2, a.Heart);
        assertEquals(0, a.ArrBlock[42]);
        assertEquals(R.drawable.mon_blank, res(a.ArrBlockButton[42]));
        tick(1);
        assertEquals(10, a.m_ProgressTimer.getProgress());
    }

    @Test
    public void pauseShowsHelpAndCloseResumes() {
        BlockPuzzle a = game();
        // Pause opens the help with all three help strings and halts the timer. Both closing it
        // and a back press on the dialog resume it.
        a.findViewById(R.id.pause).performClick();
        AlertDialog help = dialog();
        String msg = message(help);
        for (int id : new int[] {R.string.help01, R.string.help02, R.string.help03}) {
            assertTrue(msg.contains(a.getString(id)));
        }
        tick(5);
        assertEquals(0, a.m_ProgressTimer.getProgress());
        press(help, DialogInterface.BUTTON_POSITIVE);
        tick(1);
        assertEquals(10, a.m_ProgressTimer.getProgress());

        a.findViewById(R.id.pause).performClick();
        tick(5);
        back(help);
        assertFalse(help.isShowing());
        tick(1);
        // 20 rather than 10: the bar keeps its progress across a pause and is not reset.
        assertEquals(20, a.m_ProgressTimer.getProgress());
    }

    @Test
    public void forwardAddsPointsAndBringsRowAtNextTick() {
        BlockPuzzle a = game();
        // Forward adds 20 points at once, and the very next tick raises a full row and empties the
        // bar.
        a.findViewById(R.id.forward).performClick();
        assertEquals("20 ", text(a, R.id.score));
        tick(1);
        for (int i = 42; i < 48; i++) assertTrue(a.ArrBlock[i] > 0);
        assertEquals(0, a.m_ProgressTimer.getProgress());
    }

    @Test
    public void backKeyAsksNoStaysYesPostsAndFinishes() {
        BlockPuzzle a = game();
        // Back asks with R.string.finish. No keeps the game; yes submits the score and finishes.
        back(a);
        assertFalse(a.isFinishing());
        AlertDialog ask = dialog();
        assertEquals(a.getString(R.string.finish), message(ask));
        press(ask, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(a.isFinishing());

        a.nScore = 40;
        back(a);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
        assertTrue(logs("OpenFeintStandIn").contains("submit 40 to monsterblock_score"));
    }

    @Test
    public void otherLocaleLoadsAdMobAndDestroysDaum() {
        BlockPuzzle a = game();
        // Outside the ko locale the Daum view is hidden and AdMob is asked for an ad once.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.daum_adview).getVisibility());
        assertEquals(List.of("loadAd: no ad server"), logs("AdMobStandIn"));
    }

    @Test
    @Config(qualifiers = "ko")
    public void koreanLocaleShowsDaumAndFallsBackToAdMobOnFailure() {
        // Only create has run, so the Daum view is not attached yet and has not failed. AdMob has
        // just been stopped.
        ActivityController<BlockPuzzle> c = controller(6, 8).create();
        View daum = c.get().findViewById(R.id.daum_adview);
        assertEquals(View.VISIBLE, daum.getVisibility());
        assertEquals(List.of("stopLoading"), logs("AdMobStandIn"));
        c.start().resume().visible();
        // Attaching posts the Daum failure, and idle runs it. The activity then hides Daum and
        // loads AdMob instead.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, daum.getVisibility());
        assertEquals(List.of("stopLoading", "loadAd: no ad server"), logs("AdMobStandIn"));
    }

    @Test
    public void leavingDropsTicksAndComingBackRestartsThem() {
        ActivityController<BlockPuzzle> c = controller(6, 8).setup();
        // Ticks while paused are dropped: 5 s add nothing, and after resume one second gives the
        // usual 10.
        c.pause();
        tick(5);
        assertEquals(0, c.get().m_ProgressTimer.getProgress());
        c.resume();
        tick(1);
        assertEquals(10, c.get().m_ProgressTimer.getProgress());
    }

    @Test
    public void infoShowsNameVersionAndBuyOpensMarketAndFinishes() {
        BlockPuzzle a = game();
        // showDialog takes the dialog ids BlockPuzzle exposes. The info message opens with the
        // game name and version.
        a.showDialog(BlockPuzzle.InfoDialog);
        String info = message(dialog());
        assertTrue(info.startsWith("MonsterBlock 1.0\n(c) Copyright 2010"));

        a.showDialog(BlockPuzzle.BuyDialog);
        // Buying opens the market page for the package and finishes the game.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        Intent market = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=nba.MonsterBlock", market.getDataString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void achievementSetsResultOk() {
        BlockPuzzle a = game();
        // Achievement.unlock answers its callback at once, so the result code is already set when
        // the call returns.
        a.saveAchievement("first_combo");
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void closingReleasesViewsAndNextGameStillDraws() {
        ActivityController<BlockPuzzle> c = controller(6, 8).setup();
        TableLayout table = (TableLayout) c.get().findViewById(R.id.row1);
        c.get().finish();
        // finish() comes before destroy(), and the views are released afterwards: the table loses
        // its children and heart1 its background.
        c.pause().stop().destroy();
        assertEquals(0, table.getChildCount());
        assertNull(c.get().heart1.getBackground());

        // A second game in the same process must still draw with live bitmaps. That is checked at
        // once and again after a raised row repaints cell 42.
        BlockPuzzle next = game();
        BitmapDrawable heart = (BitmapDrawable) next.heart1.getBackground();
        assertFalse(heart.getBitmap().isRecycled());
        assertEquals(R.drawable.smile_face, res(next.heart1));
        tick(11);
        assertFalse(((BitmapDrawable) next.ArrBlockButton[42].getBackground()).getBitmap().isRecycled());
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void scoreBandsRiseWithGroupSize() {
        BlockPuzzle a = game();
        // Points per cleared block rise with group size: 10 for 2, 30 for 4, 60 for 6, 100 for 10
        // and 150 for 15.
        assertEquals(20, a.getScore(2));
        assertEquals(120, a.getScore(4));
        assertEquals(360, a.getScore(6));
        assertEquals(1000, a.getScore(10));
        assertEquals(2250, a.getScore(15));
    }

    @Test
    public void loneBlockEmptyCellAndRowEdgesClearNothing() {
        BlockPuzzle a = game();
        // 41 (row 6, last column) and 42 (row 7, first column) are not neighbours
        bottom(a, 0, 0, 0, 0, 0, 3,  3, 5, 0, 0, 0, 0);
        int[] before = a.ArrBlock.clone();
        // 41 and 42 are both 3 but sit in different rows, 43 is a lone 5 and 44 is empty, so no
        // tap clears anything.
        for (int i : new int[] {41, 42, 43, 44}) a.ArrBlockButton[i].performClick();
        assertArrayEquals(before, a.ArrBlock);
        assertEquals(0, a.nScore);
        assertEquals(0, a.BonusFlag);
    }

    @Test
    public void groupOfThreeReservesBonusOnlyAboveLevelFive() {
        BlockPuzzle a = game();
        // Three blocks score 30 at any level, but only level 6 or higher reserves a bomb.
        a.Level = 5;
        bottom(a, 2, 2, 2, 0, 0, 0);
        a.ArrBlockButton[42].performClick();
        assertEquals(0, a.BonusFlag);
        assertEquals(30, a.nScore);
        a.Level = 6;
        bottom(a, 2, 2, 2, 0, 0, 0);
        a.ArrBlockButton[42].performClick();
        assertEquals(1, a.BonusFlag);
    }

    @Test
    public void emptyColumnsCloseLeftUntilNoneIsLeft() {
        BlockPuzzle a = game();
        bottom(a, 0, 1, 0, 0, 2, 0);
        // Both empty gaps close in one call: the 1 in column 1 and the 2 in column 4 end in
        // columns 0 and 1.
        a.moveToLeft();
        assertArrayEquals(new int[] {1, 2, 0, 0, 0, 0}, bottomRow(a));
        assertFalse(a.checkEmptyRow());
    }

    @Test
    public void closingFullHeightColumnLeavesNoGhostBlocks() {
        // On a 3 x 3 board, tapping 8 clears the 4s at 5 and 8. Then column 1, full height, moves
        // into empty column 0, and every cell it leaves must be painted blank.
        BlockPuzzle a = controller(3, 3).setup().get();
        board(a,
                0, 1, 0,
                0, 2, 4,
                0, 3, 4);
        a.ArrBlockButton[8].performClick();
        assertArrayEquals(new int[] {1, 0, 0, 2, 0, 0, 3, 0, 0}, a.ArrBlock);
        for (int i = 0; i < 9; i++) {
            if (a.ArrBlock[i] == 0) assertEquals("cell " + i, R.drawable.mon_blank, res(a.ArrBlockButton[i]));
        }
    }

    @Test
    public void codesSixteenAndSeventeenLookDifferent() {
        BlockPuzzle a = game();
        bottom(a, 16, 17, 0, 0, 0, 0,  0, 0, 0, 0, 0, 0);
        // The board has an empty bottom row, so loadBlock lifts 16 and 17 from 36 and 37 up to 30
        // and 31 before their backgrounds are compared.
        a.loadBlock();
        assertEquals(16, a.ArrBlock[30]);
        assertEquals(17, a.ArrBlock[31]);
        assertNotEquals(res(a.ArrBlockButton[30]), res(a.ArrBlockButton[31]));
    }

    @Test
    public void verticalBombColumnSkipsBombsAndColourTieKeepsLowestCode() {
        BlockPuzzle a = game();
        bottom(a, 1, 0, 0, 0, 0, 0,  1, 1, 0, 0, 0, 0,  21, 1, 3, 3, 2, 2);
        // Column 0 above the bomb holds 1 and 1, and the bomb code 21 is not counted. Over the
        // board, 1 occurs four times against two 3s and two 2s.
        assertEquals(1, a.getMaxRow());
        assertEquals(1, a.getMaxColor());
        // Two 3s tie with two 2s, and the lower code, 2, wins.
        bottom(a, 3, 3, 2, 2, 0, 0);
        assertEquals(2, a.getMaxColor());
    }

    @Test
    public void blockInTopRowCostsHeartAndEmptiesBoardWithoutNewRow() {
        BlockPuzzle a = game();
        // Code 9 in the top row makes loadBlock take one heart (3 to 2, crossing heart3) and empty
        // every cell without adding a row.
        board(a, 0, 0, 0, 0, 0, 9);
        a.ArrBlock[47] = 4;
        a.loadBlock();
        assertEquals(2, a.Heart);
        assertEquals(R.drawable.cross_lines, res(a.heart3));
        assertEquals(R.drawable.smile_face, res(a.heart2));
        for (int c : a.ArrBlock) assertEquals(0, c);
    }
}
