/*
 * Reaches the exit prompt from the main menu's last row and backs out once with the right soft
 * key. It then confirms with the left soft key and waits until the host no longer reports MyMIDlet
 * as current.
 */
import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends GameHost {
	@Test
	public void theLastRowAsksAndConfirmEndsTheMidlet() {
		toMainMenu();
		press(UP);
		press(SELECT);
		waitForState(FishingGameCanvas.stateExitPrompt);
		press(SOFT_RIGHT);
		waitForState(3);
		press(SELECT);
		waitForState(FishingGameCanvas.stateExitPrompt);
		display().keyPressed(SOFT_LEFT);
		waitFor("the MIDlet ends", new Condition() {
			public boolean holds() {
				return MIDletBridge.getCurrentMIDlet() != MyMIDlet.instance;
			}
		});
	}
}
