/*
 * Starts the game in an emulator, waits for game state 0, loads the Inline_en resource and checks
 * that readString at each index returns the same line of the UTF-8 source file.
 */
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;

public class TextTest {
    // Every entry of the English texts reads back through readString as the game loads it.
    @Test
    public void textResourceReadsBackEntryByEntry() throws Exception {
        Emulator game = Emulator.start();
        game.waitFor("gameState", 0);
        List<String> source = Files.readAllLines(Paths.get("src/main/text/Inline_en.txt"), StandardCharsets.UTF_8);
        // Holding the canvas monitor for the load and every read keeps code that locks the same
        // canvas from running in between.
        synchronized (game.canvas) {
            game.call("loadResource", "Inline_en");
            for (int i = 0; i < source.size(); i++) {
                // Line i of the file must equal entry i, so blank lines count as entries too.
                assertEquals("entry " + i, source.get(i), game.call("readString", i));
            }
        }
    }
}
