/*
 * Checks the low-level rules of TunnelGameCanvas, MenuWidget and RecordStoreHelper on fresh
 * objects, after launching the emulator once for the class. Private arrays are fetched by
 * reflection and then read or edited in place to set up each case, so every assertion depends on
 * the methods working on those same arrays.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on: the tunnel, the flags, the worm, the panel layout and the store. */
public class RulesTest
{
    /**
     * These checks take a row as open when its distance from the centre is below 30, which gives
     * 59 open rows, centre - 29 to centre + 29.
     */
    private static final int HALF_WIDTH = 30;

    @BeforeClass
    public static void start()
    {
        Phone.launch();
    }

    private static void assertTunnelAround(int[] column, int centre)
    {
        for (int row = 0; row < column.length; row++) {
            // For example, with centre 40, rows 11 to 69 must be 1 and rows 10 and 70 must be 0.
            assertEquals("row " + row, Math.abs(row - centre) < HALF_WIDTH ? 1 : 0, column[row]);
        }
    }

    @Test
    public void resetAndScrollOpenTheTunnelAroundTheCentreAtTheRight() throws Exception
    {
        TunnelGameCanvas game = new TunnelGameCanvas();
        // The grid is fetched before resetTunnel and scrollWorld run, so the checks below see
        // their effect only if those methods write into this same array.
        int[][] grid = Phone.field(game, "grid");
        game.resetTunnel();
        assertTunnelAround(grid[grid.length - 1], Phone.<Integer>field(game, "position"));

        // The clone keeps a snapshot of column 1, so the comparison holds whether scrollWorld
        // copies values or moves column references.
        int[] second = grid[1].clone();
        game.scrollWorld();
        assertArrayEquals(second, grid[0]);
        assertTunnelAround(grid[grid.length - 1], Phone.<Integer>field(game, "position"));
    }

    @Test
    public void buildWaveKeepsTwoRockRowsAtEachEdge()
    {
        TunnelGameCanvas game = new TunnelGameCanvas();
        game.resetTunnel();
        for (int i = 0; i < 5000; i++) {
            int centre = game.buildWave();
            // The outermost open rows are centre - 29 and centre + 29; bounding them by 2 and 77
            // leaves rock around them. Centre 31 passes (2 to 60), while centre 30 fails because
            // row 1 would be open.
            assertTrue("centre " + centre, centre - HALF_WIDTH + 1 >= 2 && centre + HALF_WIDTH - 1 <= 77);
        }
    }

    @Test
    public void spawnObstaclePlacesOneFlagInsideTheNewestColumn() throws Exception
    {
        TunnelGameCanvas game = new TunnelGameCanvas();
        game.resetTunnel();
        game.spawnObstacle();
        // Column 24 of flags is taken as the newest one, and a 0 entry marks a flagged row; each
        // one must sit over an open cell of the last grid column.
        int[] flags = Phone.<int[][]>field(game, "flags")[24];
        int[][] grid = Phone.field(game, "grid");
        int first = -1, count = 0;
        for (int row = 0; row < flags.length; row++) {
            if (flags[row] == 0) {
                first = first < 0 ? row : first;
                count++;
                assertEquals("open at row " + row, 1, grid[grid.length - 1][row]);
            }
        }
        assertEquals(18, count);
        // Together with the count of 18, this proves the flag is one unbroken run starting at its
        // first row.
        for (int row = first; row < first + 18; row++) {
            assertEquals("row " + row, 0, flags[row]);
        }

        // Position is forced to 3 with setInt, because field only reads. The expected result is
        // rows 0 to 11 flagged and row 12 clear, so a flag near the edge stops at row 0.
        game.startMission(1, 100, 2, 23);
        game.resetTunnel();
        Field position = TunnelGameCanvas.class.getDeclaredField("position");
        position.setAccessible(true);
        position.setInt(game, 3);
        game.spawnObstacle();
        flags = Phone.<int[][]>field(game, "flags")[24];
        for (int row = 0; row <= 12; row++) {
            assertEquals("row " + row, row < 12 ? 0 : 1, flags[row]);
        }
    }

    @Test
    public void hitsWallOnRockAndOnAFlagButNotInTheOpen() throws Exception
    {
        TunnelGameCanvas game = new TunnelGameCanvas();
        game.resetTunnel();
        // The worm's cells are _x and _y, with the head at the last index.
        int[] x = Phone.field(game, "_x");
        int[] y = Phone.field(game, "_y");
        int head = x.length - 1;
        x[head] = 37;
        y[head] = Phone.<Integer>field(game, "position");
        assertFalse(game.hitsWall());

        // Flag columns are indexed by x / 4, so a head at x 37 uses column 9. A flag there counts
        // as a wall even though the grid cell is open.
        Phone.<int[][]>field(game, "flags")[37 / 4][y[head]] = 0;
        assertTrue(game.hitsWall());

        // Row 0 lies outside the open span here, so the head sits on rock.
        y[head] = 0;
        assertTrue(game.hitsWall());
    }

    @Test
    public void moveSnakeDrawsTheBodyAfterTheHead() throws Exception
    {
        TunnelGameCanvas game = new TunnelGameCanvas();
        int[] y = Phone.field(game, "_y");
        Arrays.fill(y, 40);
        y[y.length - 1] = 42;
        // The expected values show the segment behind the head stepping one row toward it (40 to
        // 41) while the tail stays at 40.
        game.moveSnake();
        assertEquals(42, y[y.length - 1]);
        assertEquals(41, y[y.length - 2]);
        assertEquals(40, y[0]);
    }

    @Test
    public void menuWidgetCentresOnEachAddItemAndMovesAfter()
    {
        // With an 80-wide panel on the 176-pixel screen, left is 48. Each addItem recentres the
        // panel, so the first moveBy is lost. Three items give height 82 and top 47, and only the
        // later moveBy shifts top to 72.
        MenuWidget panel = new MenuWidget(80, "/newgame.png");
        panel.addItem("a");
        panel.moveBy(0, 25);
        panel.addItem("b");
        panel.addItem("c");
        assertEquals(82, panel.height);
        assertEquals((176 - 82) / 2, panel.top);
        panel.moveBy(0, 25);
        assertEquals((176 - 82) / 2 + 25, panel.top);
        assertEquals((176 - 80) / 2, panel.left);
    }

    @Test
    public void recordStoreHelperAddsSetsAndReadsStrings()
    {
        RecordStoreHelper store = new RecordStoreHelper();
        assertTrue(store.openStore("RULES"));
        int id = store.addString("12");
        store.setString(id, "345");
        assertEquals("345", store.getString(id));
        // A missing record id reads back as an empty string, and after close addString returns -1.
        assertEquals("", store.getString(id + 1));
        store.close();
        assertEquals(-1, store.addString("6"));
    }
}
