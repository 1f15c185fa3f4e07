/*
 * Plays one music track at a time and vibrates, gated by the canvas's soundEnabled and vibrateOn
 * flags. play first stops and closes any Player, then records the track and loop mode even when
 * sound is off or the canvas is hidden, so setActive(true) can start it later from current. The
 * Player is created, realized, given its loop count and started in that order. Any failure leaves
 * player null, which setActive treats as nothing playing.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

// Plays the game's music tracks, one Player per track from the resource /trackN.wav, and
// vibrates. Honours the sound and vibrate options of the canvas.
public final class SoundPlayer {
    private final GameCanvas canvas;
    private Player player;
    private boolean loop;
    private boolean active = true;
    // The track that plays, or -1 when nothing plays. It survives setActive(false) so that the
    // track resumes when the canvas is shown again.
    public int current = -1;

    public SoundPlayer(GameCanvas canvas) {
        this.canvas = canvas;
    }

    public void play(int track, boolean loop) {
        stop(true);
        this.current = track;
        this.loop = loop;
        if (!canvas.soundEnabled || !active) {
            return;
        }
        try {
            InputStream in = getClass().getResourceAsStream("/track" + track + ".wav");
            player = Manager.createPlayer(in, "audio/x-wav");
            player.realize();
            // -1 repeats the track without end; 1 plays it once.
            player.setLoopCount(loop ? -1 : 1);
            player.start();
        } catch (Exception ex) {
            // A missing resource or an unsupported format leaves the track silent, but current
            // still names it, so the next setActive(true) tries again.
            player = null;
        }
    }

    // Stops the track; release also closes its Player and forgets the track.
    public void stop(boolean release) {
        if (player != null) {
            try {
                player.stop();
            } catch (Exception ex) {
            }
            // close is reached even when stop throws, so the Player is never kept open.
            player.close();
            player = null;
        }
        if (release) {
            current = -1;
        }
    }

    // Silences the track while the canvas is hidden and resumes it from current when shown.
    public void setActive(boolean active) {
        this.active = active;
        if (!active) {
            stop(false);
        } else if (current != -1 && player == null) {
            play(current, loop);
        }
    }

    public void vibrate(boolean on) {
        if (canvas.vibrateOn) {
            Display.getDisplay(canvas.midlet).vibrate(on ? 500 : 0);
        }
    }
}
