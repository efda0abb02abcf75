/*
 * Answers yes at the sound prompt and checks that the jingle player starts. It then checks that
 * state -1 comes no sooner than the jingle's 5 s, with the player back at PREFETCHED as at the end
 * of JSR-135 media.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class SoundPromptYesTest extends GameHost {
	@Test
	public void yesPlaysTheJingleAndTheLogoWaitsForItsEnd() {
		toSoundPrompt();
		long yes = System.currentTimeMillis();
		press(SOFT_LEFT);
		assertTrue(canvas.soundOn);
		assertEquals(Player.STARTED, FishingGameCanvas.musicPlayer.getState());
		waitForState(-1);
		// /sound1.mid lasts 5 s, longer than the logo animation after the prompt.
		assertTrue(System.currentTimeMillis() - yes >= 5000);
		assertEquals(Player.PREFETCHED, FishingGameCanvas.musicPlayer.getState());
	}
}
