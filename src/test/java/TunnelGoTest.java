/*
 * Runs end-to-end checks against the running MIDlet by calling keyPressed and keyReleased with
 * handset key codes. It then watches the current screen, the game's public fields and private
 * fields read through Phone. All tests share one emulator launched once and run in name order, so
 * each must hand the next one an app on the menu, usually by pressing BACK in play. j05 destroys
 * the MIDlet twice and relaunches it. State that the game thread changes is written or sampled
 * under the canvas's lock.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** One test a job of ../shared/JOBS.md, pressing the codes the handset sends. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TunnelGoTest
{
    /**
     * As these tests use them, the menu acts on arrow keys when they are released, and on CONFIRM
     * and BACK when they are pressed.
     */
    private static final int UP = -1, DOWN = -2, LEFT = -3, FIRE = -5, CONFIRM = -21, BACK = -20;

    @BeforeClass
    public static void start()
    {
        Phone.launch();
    }

    /** Opens the level panel from the menu, moves to the slot and starts that mission. */
    private static TunnelGameCanvas play(int slot) throws Exception
    {
        // The first CONFIRM opens the level panel and each DOWN release moves selectedIndex by
        // one. The loop has no timeout, so slot must be an index the panel can reach. Slot n
        // starts mission n + 1 (slot 2 is mission 3 in j07).
        MainMenuCanvas menu = Phone.menuReady();
        MenuWidget panel = Phone.field(menu, "levelMenu");
        menu.keyPressed(CONFIRM);
        while (panel.selectedIndex != slot) {
            menu.keyReleased(DOWN);
        }
        menu.keyPressed(CONFIRM);
        Phone.await("the game", () -> Phone.current() == TunnelGo.playCanvas);
        return TunnelGo.playCanvas;
    }

    private static int frames(TunnelGameCanvas game) throws Exception
    {
        // frameCount is the progress signal, used to tell a running game loop from a stopped or
        // paused one.
        return Phone.<Integer>field(game, "frameCount");
    }

    @Test
    public void j01StartShowsTheSplashThenTheMenu() throws Exception
    {
        Phone.await("the splash", () -> Phone.current() instanceof SplashCanvas);
        Phone.menuReady();
        // Painting a new, unloaded menu into an off-screen 176 by 176 image checks that paint does
        // not throw before the background load has run.
        new MainMenuCanvas().paint(Image.createImage(176, 176).getGraphics());
    }

    @Test
    public void j02CarouselWrapsBothWays() throws Exception
    {
        MainMenuCanvas menu = Phone.menuReady();
        ImageCarousel items = Phone.field(menu, "menuList");
        // UP from index 0 wraps to 3 and DOWN wraps back to 0, so the carousel holds indices 0 to
        // 3.
        menu.keyReleased(UP);
        assertEquals(3, items.getIndex());
        menu.keyReleased(DOWN);
        assertEquals(0, items.getIndex());
    }

    @Test
    public void j03HelpAndAboutShowTheirAlerts() throws Exception
    {
        MainMenuCanvas menu = Phone.menuReady();
        // From index 0, two DOWN steps reach items 1 and 2, which open these alerts. changePage
        // returns to the menu each time, and the two UP steps restore index 0 for the tests that
        // follow.
        String[] titles = {"游戏帮助", "关于"};
        for (String title : titles) {
            menu.keyReleased(DOWN);
            menu.keyPressed(CONFIRM);
            Phone.await(title, () -> Phone.current() instanceof Alert && title.equals(Phone.current().getTitle()));
            TunnelGo.changePage(TunnelGo.PAGE_MENU, false);
            Phone.menuReady();
        }
        menu.keyReleased(UP);
        menu.keyReleased(UP);
    }

    @Test
    public void j05ExitAndBackOnTheMenuDestroyTheMidlet() throws Exception
    {
        // BACK on the menu destroys the MIDlet. UP from index 0 wraps to the last item, and
        // confirming it also destroys the MIDlet. Each destroy is followed by a relaunch so later
        // tests still have an app.
        Phone.menuReady().keyPressed(BACK);
        Phone.await("the MIDlet destroyed", () -> !(Phone.midlet() instanceof TunnelGo));

        Phone.launch();
        MainMenuCanvas menu = Phone.menuReady();
        menu.keyReleased(UP);
        menu.keyPressed(CONFIRM);
        Phone.await("the MIDlet destroyed", () -> !(Phone.midlet() instanceof TunnelGo));
        Phone.launch();
    }

    @Test
    public void j06LevelPanelWrapsAndCloses() throws Exception
    {
        MainMenuCanvas menu = Phone.menuReady();
        MenuWidget panel = Phone.field(menu, "levelMenu");
        menu.keyPressed(CONFIRM);
        assertTrue(panel.visible);
        // The panel's three slots wrap: UP from 0 gives 2 and DOWN gives 0. LEFT closes the panel,
        // and BACK closes it without leaving the MIDlet.
        menu.keyReleased(UP);
        assertEquals(2, panel.selectedIndex);
        menu.keyReleased(DOWN);
        assertEquals(0, panel.selectedIndex);
        menu.keyReleased(LEFT);
        assertFalse(panel.visible);

        menu.keyPressed(CONFIRM);
        menu.keyPressed(BACK);
        assertFalse(panel.visible);
        assertTrue(Phone.midlet() instanceof TunnelGo);
    }

    @Test
    public void j07PanelStartsTheChosenMission() throws Exception
    {
        // Slot 2 must start mission 3 with a 80 ms sleep, a gap width of 20 and a flag period of
        // 17.
        TunnelGameCanvas game = play(2);
        assertTrue(game.running);
        assertEquals(3, game.missionNumber);
        assertEquals(80, (int) Phone.<Integer>field(game, "sleepTime"));
        assertEquals(20, (int) Phone.<Integer>field(game, "gapWidth"));
        assertEquals(17, (int) Phone.<Integer>field(game, "flagPeriod"));
        game.keyPressed(BACK);
    }

    @Test
    public void j08WormFallsToGameOverAndClimbsWhileUpIsHeld() throws Exception
    {
        // With no key held the worm ends the game by itself, showing the game-over panel with a
        // positive score. With j12 this shows gapWidth tied to score: 30 at the start, 28 after
        // 250 and 2 after 5000.
        TunnelGameCanvas game = play(0);
        Phone.await("game over", () -> !game.running);
        assertTrue(Phone.<MenuWidget>field(game, "gameover").visible);
        assertTrue(game.score > 0);
        game.keyPressed(BACK);

        TunnelGameCanvas again = play(0);
        int[] y = Phone.field(again, "_y");
        again.keyPressed(UP);
        Phone.await("the head to climb", () -> y[y.length - 1] < 36);
        again.keyReleased(UP);
        // The score is raised under the canvas's lock so the write does not race a frame that is
        // updating it.
        synchronized (again) {
            again.score = 5000;
        }
        Phone.await("game over", () -> !again.running);
        assertEquals(2, (int) Phone.<Integer>field(again, "gapWidth"));
        again.keyPressed(BACK);
    }

    @Test
    public void j09BestScoreIsWrittenAndReadBack() throws Exception
    {
        // The second play(1) returns the same canvas, so its bestScore is compared after reload.
        // Saving a lower score must leave record 1 of TUNNELGO_MISSION2 unchanged.
        TunnelGameCanvas game = play(1);
        assertEquals(0, game.bestScore);
        Phone.await("game over", () -> !game.running);
        int best = game.score;
        game.keyPressed(BACK);

        play(1).keyPressed(BACK);
        assertEquals(best, game.bestScore);
        game.score = best - 1;
        game.saveBestScore();
        RecordStoreHelper store = new RecordStoreHelper();
        store.openStore("TUNNELGO_MISSION2");
        assertEquals(String.valueOf(best), store.getString(1));
        store.close();
    }

    @Test
    public void j10DownSteersWithoutScoringUntilAnotherKey() throws Exception
    {
        TunnelGameCanvas game = play(0);
        // DOWN turns on autoSteer, and three later frames must leave the score unchanged. LEFT,
        // like any other key, turns it off again.
        game.keyPressed(DOWN);
        assertTrue(game.autoSteer());
        int score = game.score;
        int frames = frames(game);
        Phone.await("three frames", () -> frames(game) >= frames + 3);
        assertEquals(score, game.score);
        game.keyPressed(LEFT);
        assertFalse(game.autoSteer());
        game.keyPressed(BACK);
    }

    @Test
    public void j11ConfirmPausesAndGoesOn() throws Exception
    {
        TunnelGameCanvas game = play(0);
        int frames;
        // Holding the lock while pressing and sampling fixes the frame count right at the pause.
        // The 400 ms sleep then proves no frame ran until CONFIRM resumed play.
        synchronized (game) {
            game.keyPressed(CONFIRM);
            frames = frames(game);
        }
        assertTrue(Phone.<MenuWidget>field(game, "pauseGame").visible);
        Thread.sleep(400);
        assertEquals(frames, frames(game));
        game.keyPressed(CONFIRM);
        Phone.await("the next frame", () -> frames(game) > frames);
        game.keyPressed(BACK);
    }

    @Test
    public void j12FireRestartsTheMissionFromScratch() throws Exception
    {
        TunnelGameCanvas game = play(0);
        synchronized (game) {
            game.score = 250;
        }
        Phone.await("game over", () -> !game.running);
        assertEquals(28, (int) Phone.<Integer>field(game, "gapWidth"));
        // The restart is checked under the lock so no frame can change running, score or gapWidth
        // before they are read back.
        synchronized (game) {
            game.keyPressed(FIRE);
            assertTrue(game.running);
            assertEquals(0, game.score);
            assertEquals(30, (int) Phone.<Integer>field(game, "gapWidth"));
        }
        game.keyPressed(BACK);
    }

    @Test
    public void j13BackLeavesPlayForTheSameMenu() throws Exception
    {
        MainMenuCanvas menu = Phone.menuReady();
        TunnelGameCanvas game = play(0);
        game.keyPressed(BACK);
        assertFalse(game.running);
        // BACK stops the game and must return to the same menu instance, not a rebuilt one.
        assertSame(menu, Phone.menuReady());
    }
}
