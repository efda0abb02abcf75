/*
 * Turns sound on from the main menu's third row and starts play. It checks that pausing releases
 * the music player and that key 5 resumes play with the music started again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.media.Player;

import org.junit.Test;

public class PauseTest extends GameHost {
	@Test
	public void pauseStopsTheMusicAndAnyKeyResumesPlayWithIt() {
		toMainMenu();
		press(DOWN);
		press(DOWN);
		setSound(SOFT_LEFT);
		press(UP);
		press(UP);
		press(SELECT);
		waitForState(0);
		press(SOFT_RIGHT);
		waitForState(12);
		assertNull(canvas.bgMusicPlayer.player);
		press(KEY_5);
		waitForState(0);
		assertEquals(Player.STARTED, canvas.bgMusicPlayer.player.getState());
	}
}
