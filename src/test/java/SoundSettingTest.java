/*
 * From the main menu's sound row, yes starts the background music player. No releases it, leaving
 * player null as MusicPlayer.stop does.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.media.Player;

import org.junit.Test;

public class SoundSettingTest extends GameHost {
	@Test
	public void yesAndNoInTheMainMenuStartAndStopTheLoopingMusic() {
		toMainMenu();
		press(DOWN);
		press(DOWN);
		setSound(SOFT_LEFT);
		assertEquals(Player.STARTED, canvas.bgMusicPlayer.player.getState());
		setSound(SOFT_RIGHT);
		assertNull(canvas.bgMusicPlayer.player);
	}
}
