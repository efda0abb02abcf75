// A net flying from the cannon until it bursts.
public class Net {
	static final int speed = 8;
	// distance from the net's centre to its front point
	static final int tipDistance = 8;
	public int tipX;
	public int tipY;
	public boolean exploded;
	public int level;
	public AnimationPlayer anim;
	double x;
	double y;
	double stepX;
	double stepY;

	// direction is a cannon angle 0..12: 6 straight up, each step 15 degrees, lower to the left.
	public Net(int x, int y, int level, int direction) {
		this.x = x;
		this.y = y;
		this.level = level;
		double angle = Math.toRadians((direction - 6) * 15);
		stepX = Math.sin(angle);
		stepY = -Math.cos(angle);
		placeTip();
		anim = new AnimationPlayer();
		anim.setAnimation(FishingGameCanvas.paodanAnims[level]);
		anim.setAction(0);
	}

	public int getX() {
		return (int) x;
	}

	public int getY() {
		return (int) y;
	}

	public void move() {
		x += stepX * speed;
		y += stepY * speed;
		placeTip();
	}

	private void placeTip() {
		tipX = (int) (x + stepX * tipDistance);
		tipY = (int) (y + stepY * tipDistance);
	}
}
