public class Fish {
	// The coins a catch pays, by type: rarer fish pay more.
	static final int[] rewards = { 2, 3, 5, 8, 10, 15, 20, 30, 50 };
	public int x;
	public int y;
	public int type;
	// 1 once caught
	public int state;
	public AnimationPlayer anim;
	public int caughtTicks;
	// distance travelled from the group's origin and the step per frame
	double offsetX;
	double offsetY;
	double stepX;
	double stepY;

	public Fish(int x, int y, int type, double stepX, double stepY) {
		this.x = x;
		this.y = y;
		this.type = type;
		this.stepX = stepX;
		this.stepY = stepY;
		anim = new AnimationPlayer();
		anim.setAnimation(FishingGameCanvas.fishAnims[type]);
		anim.setAction(1);
	}

	// Moves one frame along the heading and returns the new x.
	public int computeX(int originX, int originY) {
		offsetX += stepX;
		x = originX + (int) offsetX;
		return x;
	}

	// Moves one frame along the heading and returns the new y.
	public int computeY(int originX, int originY) {
		offsetY += stepY;
		y = originY + (int) offsetY;
		return y;
	}

	public int reward() {
		return rewards[type];
	}
}
