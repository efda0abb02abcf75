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
		press(SELECT);
		waitForState(4);
		press(SOFT_LEFT);
		waitForState(3);
		assertEquals(Player.STARTED, canvas.bgMusicPlayer.player.getState());
		press(SELECT);
		waitForState(4);
		press(SOFT_RIGHT);
		waitForState(3);
		assertNull(canvas.bgMusicPlayer.player);
	}
}
