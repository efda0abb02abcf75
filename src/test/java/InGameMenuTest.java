/*
 * The left soft key opens the game menu and the right closes it. UP, SELECT and the left soft key
 * then lead back to the main menu.
 */
import org.junit.Test;

public class InGameMenuTest extends GameHost {
	@Test
	public void theLeftSoftKeyOpensTheGameMenuWhichLeadsBackToPlayOrTheMainMenu() {
		toPlay();
		press(SOFT_LEFT);
		waitForState(8);
		press(SOFT_RIGHT);
		waitForState(0);
		press(SOFT_LEFT);
		waitForState(8);
		press(UP);
		press(SELECT);
		waitForState(16);
		press(SOFT_LEFT);
		waitForState(3);
	}
}
