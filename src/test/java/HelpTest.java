/*
 * Checks the help and about screens twice. First by keys in French through the emulator, then by
 * calling the canvas's layout methods directly for every language and comparing the wrapped lines
 * with the files under src/main/text. The direct calls run while holding the canvas's monitor, so
 * game code that locks the same object cannot run between a layout and its checks.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

public class HelpTest {
    /**
     * Index 2, de, is laid out with a 10-pixel margin; the others use 20.
     */
    static final String[] LANGUAGES = {"en", "fr", "de", "es", "it", "nl"};

    // J24, then the wrapping and paging rules of the help and about texts.
    @Test(timeout = 120000)
    public void helpPagesForwardAndBackThenWrappingAndPaging() throws Exception {
        // In French the help wraps to 47 lines, 23 a page: the third page must hold the last line
        // (a third RIGHT and a third LEFT are ignored).
        Emulator game = OptionsTest.toLanguageList(Emulator.start());
        // DOWN, then FIRE, takes the second language, French.
        game.press(Emulator.DOWN);
        game.press(Emulator.FIRE);
        game.waitFor("gameState", 1);
        game.press(Emulator.DOWN);
        game.press(Emulator.FIRE);
        game.waitFor("gameState", 25);
        assertTrue(OptionsTest.line(game, 0).startsWith("BUT:"));
        for (int i = 0; i < 3; i++) {
            game.press(Emulator.RIGHT);
        }
        game.waitFor("pageIndex", 2);
        assertLastLineOnPage(game, 2);
        assertTrue(OptionsTest.line(game, game.getInt("lineCount") - 1).endsWith("le prix."));
        for (int i = 0; i < 3; i++) {
            game.press(Emulator.LEFT);
        }
        game.waitFor("pageIndex", 0);
        game.press(Emulator.SOFT_LEFT);
        game.waitFor("gameState", 1);
        assertEquals("Aide", OptionsTest.line(game, 1));

        // Every help and about text, as keyPressed lays them out: the wrapped lines give back the
        // text unchanged, each fits the wrap width, and the pages hold all lines, none empty.
        game.set("appName", "Inline");
        game.set("appVersion", "1.0.0");
        synchronized (game.canvas) {
            for (int l = 0; l < 6; l++) {
                // The help's wrap width is half of the 352-pixel screen less the margin, for
                // example 176 - 20 = 156. The about text uses the full width less 10, which is
                // 342.
                int margin = l == 2 ? 10 : 20;
                game.call("loadResource", "Inline_" + LANGUAGES[l]);
                game.call("layoutLines", 240, 248, margin, 416 - 60, 15);
                assertWrapped(game, "Inline_" + LANGUAGES[l], 240, 248, "", 352 / 2 - margin);
                game.call("loadResource", "about_" + LANGUAGES[l]);
                game.call("layoutVersionLines", 0, 32, 10, 416 - 60, 15);
                // The about layout puts the name and "ver " + version ahead of the text, so the
                // expected join starts with them and no separator.
                assertWrapped(game, "about_" + LANGUAGES[l], 0, 32, "Inlinever 1.0.0", 352 - 10);
            }
        }
        // A word wider than the help's line stands on a line of its own; the test's timeout fails
        // a wrap that never ends.
        Vector<String> lines = new Vector<String>();
        game.call("wrapText", lines, "Die Rechtsschutzversicherungsgesellschaften zahlen.", 352 / 2 - 20, true);
        // Lines after the first keep their leading space, which is how joining the lines gives
        // back the text.
        assertEquals(Arrays.asList("Die", " Rechtsschutzversicherungsgesellschaften", " zahlen."), lines);
    }

    static void assertWrapped(Emulator game, String name, int first, int last, String head, int width) throws Exception {
        List<String> source = Files.readAllLines(Paths.get("src/main/text/" + name + ".txt"), StandardCharsets.UTF_8);
        StringBuilder text = new StringBuilder(head);
        // Source lines are joined without separators, because the wrapped lines carry the spaces
        // themselves.
        for (int i = first; i <= last; i++) {
            text.append(source.get(i));
        }
        StringBuilder joined = new StringBuilder();
        for (Object line : (Vector) game.get("lines")) {
            joined.append(line);
            // The test is strictly less than the width, so a line exactly as wide fails.
            assertTrue(name + ": " + line, (Integer) game.call("textWidth", line) < width);
        }
        assertEquals(name, text.toString(), joined.toString());
        // pageCount is the last page's index, so one is added. The lines must overflow the pages
        // before the last and fit into the last: 47 lines at 23 a page need 3 pages, 46 < 47 <=
        // 69.
        int pages = game.getInt("pageCount") + 1;
        int perPage = game.getInt("linesPerPage");
        int lines = game.getInt("lineCount");
        assertTrue(name + ": " + lines + " lines on " + pages + " pages", (pages - 1) * perPage < lines && lines <= pages * perPage);
    }

    static void assertLastLineOnPage(Emulator game, int page) throws Exception {
        int perPage = game.getInt("linesPerPage");
        int lines = game.getInt("lineCount");
        // page is zero-based; page 1 at 23 a page holds line counts from 24 to 46.
        assertTrue(lines + " lines", page * perPage < lines && lines <= (page + 1) * perPage);
    }
}
