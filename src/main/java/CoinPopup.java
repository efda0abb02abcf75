import javax.microedition.lcdui.Graphics;

// A coin and "+amount" flying from where they were won to the coin counter.
public class CoinPopup {
	static final int flightFrames = 30;
	public int age;
	public int amount;
	int x;
	int y;
	int targetX;
	int targetY;
	AnimationPlayer anim = new AnimationPlayer();

	// coin 0 shows the gold coin, any other the silver one.
	public CoinPopup(int x, int y, int targetX, int targetY, int amount, int coin) {
		this.x = x;
		this.y = y;
		this.targetX = targetX;
		this.targetY = targetY;
		this.amount = amount;
		anim.setAnimation(coin == 0 ? FishingGameCanvas.coinGoldAnim
				: FishingGameCanvas.coinSilverAnim);
		anim.setAction(0);
	}

	public void draw(Graphics g) {
		int t = Math.min(age, flightFrames);
		int px = x + (targetX - x) * t / flightFrames;
		int py = y + (targetY - y) * t / flightFrames;
		anim.draw(g, px, py, false, false);
		g.drawImage(FishingGameCanvas.addImage, px + 10, py - 5, 0);
		FishingGameCanvas.drawNumber(g, FishingGameCanvas.numImage, amount, px + 10
				+ FishingGameCanvas.addImage.getWidth(), py - 5, 0);
	}

	public void update() {
		age++;
		anim.nextFrame();
	}
}
