/*
 * Creates the GameCanvas on the first startApp only, so a resume after a pause shows the same
 * canvas with its state. destroyApp ends the canvas loop by clearing running and releases the
 * music.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// The MIDlet: creates the game canvas once and shows it. The canvas ends the MIDlet itself with
// notifyDestroyed when the player quits.
public class X_Inline extends MIDlet {
    private GameCanvas canvas;

    protected void startApp() {
        if (canvas == null) {
            canvas = new GameCanvas(this);
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        if (canvas != null) {
            canvas.running = false;
            canvas.soundPlayer.stop(true);
        }
    }
}
