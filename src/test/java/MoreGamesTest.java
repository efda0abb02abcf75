/*
 * Opens the more-games screen from the main menu's second row and confirms with the left soft key.
 * It checks that the host was handed the page address, then backs out.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

public class MoreGamesTest extends GameHost {
	/**
	 * volatile, so the listener's write is seen by the polling test thread whichever thread makes
	 * it.
	 */
	static volatile String request;

	@Test
	public void confirmAsksTheHostToOpenTheMoreGamesPage() {
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable throwable) {
				request = text;
			}
		});
		toMainMenu();
		press(DOWN);
		press(SELECT);
		waitForState(FishingGameCanvas.stateMoreGames);
		press(SOFT_LEFT);
		waitFor("the host is asked for the page", new Condition() {
			public boolean holds() {
				return request != null;
			}
		});
		assertTrue(request, request.indexOf("http://games.example/more") >= 0);
		press(SOFT_RIGHT);
		waitForState(3);
	}
}
