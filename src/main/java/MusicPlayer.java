/*
 * Plays one MIDI resource through a single MMAPI Player that is made fresh on each play and
 * released by stop. Because play first calls stop, at most one player per instance sounds at a
 * time.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

// Plays one MIDI resource through MMAPI.
public class MusicPlayer {
	String resource;
	Player player;

	public MusicPlayer(String resource) {
		this.resource = resource;
	}

	// A loop count of -1 repeats without end.
	public void play(int loopCount) {
		stop();
		try {
			// If createPlayer throws, player stays null from the stop above, so a later stop does
			// nothing.
			player = Manager.createPlayer(getClass().getResourceAsStream(resource), "audio/midi");
			player.setLoopCount(loopCount);
			player.start();
		} catch (Exception me) {
			me.printStackTrace();
		}
	}

	public void stop() {
		try {
			if (player != null) {
				player.stop();
				player.close();
				player = null;
			}
		} catch (Exception me) {
			me.printStackTrace();
		}
	}
}
