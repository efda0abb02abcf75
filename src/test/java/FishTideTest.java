/*
 * Moves the tide timer near its end and checks that the tide starts. It then checks that a fish
 * group begins at x 243, just past the 240-pixel screen set in GameHost. Finally it checks that
 * the second background is in place once the slide stops.
 */
import org.junit.Test;

public class FishTideTest extends GameHost {
	@Test
	public void theTideSlidesInTheNextBackgroundAndSendsWavesOfFish() {
		toPlay();
		canvas.tideTimer = 1000; // the last 20 frames of the 12000 before a tide
		waitFor("the tide", new Condition() {
			public boolean holds() {
				return FishingGameCanvas.tideOn;
			}
		});
		waitFor("a wave from the right edge", new Condition() {
			public boolean holds() {
				for (int i = 0; i < canvas.fishGroups.size(); i++) {
					if (((FishGroup) canvas.fishGroups.elementAt(i)).originX == 243) {
						return true;
					}
				}
				return false;
			}
		});
		waitFor("the next background", new Condition() {
			public boolean holds() {
				return canvas.bgImage == canvas.bgImages[1] && !canvas.slideActive;
			}
		});
	}
}
