import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

// Plays one action of an AnimationData, a frame per nextFrame call.
public class AnimationPlayer {
	AnimationData data;
	int action;
	int frame;
	boolean finished;

	// Keeps the current action, so the cannon keeps its angle when its level changes.
	public void setAnimation(AnimationData data) {
		this.data = data;
		frame = 0;
	}

	public void setAction(int action) {
		this.action = action;
		frame = 0;
		finished = false;
	}

	// Draws the current frame centred on x, y, mirrored across the vertical axis (mirrorX) and
	// the horizontal axis (mirrorY).
	public void draw(Graphics g, int x, int y, boolean mirrorX, boolean mirrorY) {
		short[] f = data.frames[action][frame];
		int transform = mirrorX ? (mirrorY ? Sprite.TRANS_ROT180 : Sprite.TRANS_MIRROR)
				: (mirrorY ? Sprite.TRANS_MIRROR_ROT180 : Sprite.TRANS_NONE);
		g.drawRegion(data.image, f[0], f[1], f[2], f[3], transform, x, y,
				Graphics.HCENTER | Graphics.VCENTER);
	}

	// Steps to the next frame, wrapping to the first once the last has been shown.
	public void nextFrame() {
		frame++;
		if (frame >= data.frames[action].length) {
			frame = 0;
			finished = true;
		}
	}

	public boolean isFinished() {
		return finished;
	}
}
