import static org.junit.Assert.assertTrue;

import java.util.Random;

import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Starts MyMIDlet in MicroEmulator's headless host, once per test JVM, and sends it key events
// and taps through the host, as a user's keys reach the canvas.
public class GameHost {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT_LEFT = -6,
			SOFT_RIGHT = -7, KEY_5 = 53;
	static FishingGameCanvas canvas;

	interface Condition {
		boolean holds();
	}

	static FishingGameCanvas start() {
		if (canvas == null) {
			Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
					"--resizableDevice", "240", "320", "MyMIDlet" });
			waitFor("the canvas is shown", new Condition() {
				public boolean holds() {
					return MyMIDlet.instance != null
							&& Display.getDisplay(MyMIDlet.instance).getCurrent() != null;
				}
			});
			canvas = (FishingGameCanvas) Display.getDisplay(MyMIDlet.instance).getCurrent();
		}
		return canvas;
	}

	static void waitFor(String what, Condition condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.holds()) {
			assertTrue("timed out waiting until " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	// Holds the key until a frame has seen it, then lets go and waits for the next frame, so the
	// frame that took the key has ended.
	static void press(int code) {
		display().keyPressed(code);
		waitFor("a frame sees key " + code, new Condition() {
			public boolean holds() {
				return FishingGameCanvas.heldKeys != 0;
			}
		});
		display().keyReleased(code);
		waitForNoKeyHeld();
	}

	// Until a frame has seen no key down, so the next press is a fresh one.
	static void waitForNoKeyHeld() {
		waitFor("no key is held", new Condition() {
			public boolean holds() {
				return FishingGameCanvas.heldKeys == 0;
			}
		});
	}

	static void waitForState(final int state) {
		waitFor("screen state " + state, new Condition() {
			public boolean holds() {
				return canvas.screenState == state;
			}
		});
	}

	static void toSoundPrompt() {
		start();
		waitFor("the sound prompt", new Condition() {
			public boolean holds() {
				return !canvas.showingLogo;
			}
		});
	}

	// From the start: "no" at the sound prompt, through loading and the title to the main menu.
	static FishingGameCanvas toMainMenu() {
		toSoundPrompt();
		press(SOFT_RIGHT);
		waitFor("loading ends", new Condition() {
			public boolean holds() {
				return canvas.screenState == -1 && canvas.loadStep > 15;
			}
		});
		press(SELECT);
		waitForState(2);
		press(SELECT);
		waitForState(3);
		return canvas;
	}

	// Opens the sound setting from the main menu's sound row and answers it.
	static void setSound(int answer) {
		press(SELECT);
		waitForState(4);
		press(answer);
		waitForState(3);
	}

	static FishingGameCanvas toPlay() {
		toMainMenu();
		press(SELECT);
		waitForState(0);
		return canvas;
	}

	// Gives the canvas chosen rolls: (value >>> 1) % n is what the game draws.
	static class FixedRandom extends Random {
		int value;

		public int nextInt() {
			return value;
		}
	}

	// Empties the sea while play is paused, so no frame is swimming its fish, then resumes.
	static void clearTheSea() {
		press(SOFT_RIGHT);
		waitForState(12);
		canvas.fishGroups.removeAllElements();
		press(SELECT);
		waitForState(0);
	}

	// A fish that stays where it is put.
	static Fish placeFish(int x, int y, int type) {
		FishGroup group = new FishGroup(x, y, type, 0, 0);
		canvas.fishGroups.addElement(group);
		return (Fish) group.fishes.elementAt(0);
	}
}
