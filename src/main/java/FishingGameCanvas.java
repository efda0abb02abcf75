/*
 * Runs a fishing shooter game on a MIDP Canvas: a thread started by the constructor loops in
 * gameLoop, requesting a repaint about every 50 ms, and paint hands each frame to drawScreenFrame,
 * which turns the key bits gathered by the key and pointer callbacks into per-frame presses and
 * then dispatches on screenState. The states lead from the logo and loading screens through the
 * title and main menu into play. In play, fish groups spawn, nets fired from the cannon catch fish
 * by chance, and caught fish become coin popups that credit coinBalance, score and progress; a
 * full progress bar triggers a screen-wide super shot. Most state lives in fields, many static,
 * shared by all these methods; score, coins, progress and flags persist in a record store, and
 * music runs through MusicPlayer and an MMAPI Player.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Extends Canvas for drawing and key events and implements Runnable so the constructor can start
 * its own game thread on it.
 */
public class FishingGameCanvas extends Canvas implements Runnable {
	FishingGameCanvas self;
	/**
	 * Selects what drawScreenFrame draws and updates this frame; negative values are the logo,
	 * loading and exit screens, 0 is play, and openState and pauseTo record the value they
	 * replace.
	 */
	public int screenState;
	public final int keyNone = -2;
	public final int softRightKey = -1;
	public final int softLeftKey = 0;
	public final int keyDigit1 = 1;
	public final int keyDigit2 = 2;
	public final int keyDigit3 = 3;
	public final int keyDigit4 = 4;
	public final int keyDigit5 = 5;
	public final int keyDigit6 = 6;
	public final int keyDigit7 = 7;
	public final int keyDigit8 = 8;
	public final int keyDigit9 = 9;
	public final int keyStar = 10;
	public final int keyPound = 11;
	public final int keyDigit0 = 12;
	public final int keyAux13 = 13;
	public final int keyAux14 = 14;
	public final int keyAux15 = 15;
	public final int keyAux16 = 16;
	public final int keyAux17 = 17;
	public final int pageMain = 0;
	public final int pageLogo = 1;
	public final int pageOption = 2;
	public final int pageHelp = 3;
	public final int pageInfo = 4;
	public final int pageMore = 5;
	private static final int stateMenuUnusedValue = 0;
	private static final int stateValueOne = 1;
	private static final int stateValueTwo = 2;
	private static final int stateValueThree = 3;
	private static final int stateValueFour = 4;
	/**
	 * Shared by spawning, bubbles and catch rolls; callers take (nextInt() >>> 1) % n, where the
	 * unsigned shift clears the sign bit so the result falls in 0..n-1.
	 */
	Random random = new Random();
	/**
	 * Plays /bg.mid; updateMusic starts and stops it.
	 */
	public MusicPlayer bgMusicPlayer;
	public static int screenWidth = 240;
	public static int screenHeight = 320;
	public static Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
			Font.SIZE_SMALL);
	public boolean hidden;
	/**
	 * While above zero, keyPressed, keyRepeated and pointer presses are ignored; gameLoop lowers
	 * it by one per frame, so a value of 100 blocks input for about 100 frames, roughly 5 s at the
	 * 50 ms frame delay.
	 */
	public static int inputLockTicks;
	public boolean skipFrameDelay;
	public long frameStartTime;
	/**
	 * Minimum wall time gameLoop waits between repaints. frameStepMs is the fixed amount tideTimer
	 * and bonusTimer lose per play frame, whatever time actually passed.
	 */
	public long frameDelayMs = 50L;
	public long frameStepMs = frameDelayMs;
	public boolean soundOn = false;
	/**
	 * Play and title frame counter; spawnFish resets it to 0 each time it spawns, and
	 * spawnFishTide times its waves by it and resets it at 600.
	 */
	private int ticks = 0;
	private int spawnTicks = 0;
	public static int fontHeight;
	/**
	 * Live FishGroup objects; drawFish and catchFishInArea both drop a group once its fishes
	 * vector is empty.
	 */
	public Vector fishGroups = new Vector();
	public Image[] fishImages = new Image[9];
	public Image[] paoImages = new Image[7];
	public Image[] paodanImages = new Image[8];
	public Image coinGoldImage;
	public Image coinSilverImage;
	/**
	 * Nets in flight or bursting, moved, hit-tested and removed by drawBullets.
	 */
	public Vector bullets = new Vector();
	/**
	 * Fish taken from their group by a catch, shown by drawCaughtFish for 13 frames before
	 * becoming a popup.
	 */
	public Vector caughtFish = new Vector();
	/**
	 * CoinPopup objects whose amount drawPopups adds to coinBalance, score and progress once their
	 * age passes 30.
	 */
	public Vector popups = new Vector();
	public Image bgImage;
	public static Image numImage;
	public static Image addImage;
	public static AnimationData[] fishAnims = new AnimationData[9];
	public static AnimationData[] paoAnims = new AnimationData[7];
	public static AnimationData[] paodanAnims = new AnimationData[8];
	public static AnimationData coinGoldAnim;
	public static AnimationData coinSilverAnim;
	public static AnimationPlayer cannon;
	public static int score = 0;
	/**
	 * Coins earned toward the next super shot; the play state brings it back below progressTarget
	 * each time it reaches it.
	 */
	public static int progress;
	/**
	 * Coins left; each shot costs gunLevel + 1, and the constructor sets it from the save or to
	 * 300.
	 */
	public static int coinBalance = 300;
	/**
	 * Cannon level 0..6, which picks the cannon animation, the shot cost and, in catchFishInArea,
	 * the chance column passed to rollCatch.
	 */
	public int gunLevel = 0;
	public long ammoTimer = 200000L;
	/**
	 * Indexed by a net's level 0..6; index 7 (300) is the super shot's reach.
	 */
	public int[] hitRadii = { 20, 23, 26, 29, 32, 35, 38, 300 };
	public int shotCount = 0;
	public int missCount = 0;
	public int hitCount = 0;
	public boolean spareFlag = false;
	public boolean gameOver = false;
	public boolean ready = true;
	public int idleTicks = 0;
	/**
	 * Persisted as the first 36 bytes of the save record; saveGame and loadProgress both walk
	 * indices 0..35.
	 */
	public static boolean[] savedFlags = new boolean[36];
	public int comboCount = 0;
	public int comboTicks = 0;
	public int lastPhase = 0;
	public int lastSubPhase = 0;
	public boolean slowMode = false;
	public boolean fastMode = false;
	public int popupX = 0;
	public int popupY = 0;
	public boolean warningOn = false;
	public boolean warningDone = false;
	public boolean wideMode = false;
	public long lastTime = 0L;
	public int bulletCount = 0;
	public int bulletFrame = 0;
	public int lastIndexSel = -1;
	public int tickCount = 0;
	public static int[] recordScores = new int[3];
	public static int[] recordLevels = new int[3];
	public boolean keyPressedFlag = false;
	public int currentLevel = 0;
	public int targetLevel = 0;
	public int levelStep = 1;
	public static int keyMapMode = 1;
	/**
	 * Each direction mask combines a direction bit with the bit mapKey gives the matching number
	 * key: keyUpMask 1028 = 1024 + 4 ('2'), keyDownMask 2304 = 2048 + 256 ('8'), keyLeftMask 4112
	 * = 4096 + 16 ('4'), keyRightMask 8256 = 8192 + 64 ('6') and keyFireMask 16416 = 16384 + 32
	 * ('5'). So a digit key passes the same tests as its direction.
	 */
	public static final int keyFireMask = 16416;
	public static final int keyLeftSoftMask = 32768;
	public static final int keyRightSoftMask = 65536;
	public static final int keyDownMask = 2304;
	public static final int keyUpMask = 1028;
	public static final int keyLeftMask = 4112;
	public static final int keyRightMask = 8256;
	/**
	 * mapKey gives key codes 48..57, the characters '0'..'9', the bits 1..512 in order, so '0'
	 * maps to 1 and '9' to 512; 35 ('#') and 42 ('*') map to keyPoundBit and keyStarBit.
	 */
	public static final int keyDigitBit1 = 1;
	public static final int keyDigitBit2 = 2;
	public static final int keyDigitBit4 = 4;
	public static final int keyDigitBit8 = 8;
	public static final int keyDigitBit16 = 16;
	public static final int keyDigitBit32 = 32;
	public static final int keyDigitBit64 = 64;
	public static final int keyDigitBit128 = 128;
	public static final int keyDigitBit256 = 256;
	public static final int keyDigitBit512 = 512;
	public static final int keyStarBit = 262144;
	public static final int keyPoundBit = 524288;
	/**
	 * pressedBits is the live key state set by the event callbacks; drawScreenFrame derives
	 * pressedKeys (new this frame) and heldKeys (down this frame) from it and then applies
	 * releasedBits.
	 */
	public static int pressedBits;
	public static int pressedKeys;
	public static int heldKeys;
	public static int releasedBits;
	Image menuTextImage;
	Image menuTextImage2;
	Image menuBackground;
	Image menuSelectImage;
	int menuSelection = 0;
	int menuIndex = 0;
	/**
	 * A fixed pool of 50 bubbles; a slot is in use while bubbleSlotUsed is true, so at most 50
	 * bubbles show at once.
	 */
	boolean[] bubbleSlotUsed = new boolean[50];
	int[][] bubbleSlots = new int[50][4];
	Image bubbleImage;
	Image fmImage;
	Image logoPicture;
	Image[] bgImages = new Image[3];
	/**
	 * Pixels the wave has moved during a background change, 20 per frame; drawBackground resets it
	 * to 0 when the change ends.
	 */
	int slideOffset = 0;
	Image waveImage;
	Image nextBgImage;
	/**
	 * Set by the play state shortly before a tide; drawBackground runs the slide while it is true
	 * and clears it at the end.
	 */
	boolean slideActive = false;
	int slideX = 0;
	boolean dirty = false;
	/**
	 * Milliseconds to the next low-balance check in giveBonusCoins; 20000 at 50 ms per frame is
	 * 400 frames.
	 */
	long bonusTimer = 20000L;
	Image numImage2;
	Image uiDownImage;
	Image uiUpImage;
	Image barImage;
	int bonusCap = 100;
	int bonusStep = 500;
	/**
	 * Progress needed for one super shot, and the divisor that scales the HUD bar.
	 */
	int progressTarget = 2000;
	public static boolean tideOn = false;
	/**
	 * Milliseconds to the next tide; 600000 at frameStepMs 50 is 12000 play frames, ten minutes at
	 * the nominal frame rate.
	 */
	long tideTimer = 600000L;
	/**
	 * Current fish type for each of the four tide waves; spawnFishTide flips the matching
	 * tideTypeSigns entry before each fish, so a wave alternates between two types, for example 0,
	 * 1, 0, 1 for wave 0.
	 */
	int[] tideFishTypes = { 0, 2, 5, 4 };
	int[] tideTypeSigns = { 1, 1, 1, 1 };
	int loadStep = 0;
	/**
	 * Cannon direction 0..12, used as the cannon animation's action; it starts at 6.
	 */
	private int gunAngle = 6;
	/**
	 * Flips between 0 and 1 each normal frame so a held left or right key turns the cannon only
	 * every other frame.
	 */
	private int gunAngleSel = 0;
	/**
	 * Cannon position, fixed from the default 240 × 320 size when the class loads: 120 and 300.
	 */
	public static int cannonX = screenWidth / 2;
	public static int cannonY = screenHeight - 20;
	boolean superShotOn = false;
	boolean superBurstDone = false;
	AnimationPlayer superCannon;
	AnimationData colorAnim;
	Image superPaoImage;
	Image colorImage;
	/**
	 * Super shot phases run 0 (rise and wait for fire), 1 (launch), 2 (flash) and 3 (burst);
	 * superShotStep counts frames inside a phase.
	 */
	int superShotPhase = 0;
	int superShotStep = 0;
	int superCounter = 0;
	/**
	 * Frames left before another shot may fire; set to 5 after each shot.
	 */
	int fireCooldown = 0;
	/**
	 * Sound setting saved when pausing, restored by the pause state 12.
	 */
	boolean wasSoundOn = false;
	public boolean musicPlaying = false;
	int slideStep = 0;
	/**
	 * drawDialog's phase: 0 slide in, 1 show text, 2 slide out; slideStep counts frames of a slide
	 * and dialogIndex picks the string.
	 */
	int dialogPhase = 0;
	int dialogIndex = 0;
	/**
	 * State a page opened with openState returns to; pageTarget is the state a pause returns to.
	 */
	int pageIndex = 0;
	int pageTarget = 0;
	boolean purchased;
	Image guideImage;
	/**
	 * Byte constants used as screenState; stateLogoInit runs initLogo for one frame and moves to
	 * stateLogo.
	 */
	static final byte stateLogoInit = -10;
	static final byte stateLogo = -11;
	static final byte stateLogoEnd = -67;
	Image spareImage;
	public boolean soundRequested;
	/**
	 * Steps of the normal logo path in drawLogoScreen: showingLogo first, then showingSoundAsk,
	 * then menuAnimating for the sequence, then a short hold.
	 */
	public boolean menuAnimating = true;
	public boolean showingLogo = true;
	public boolean showingSoundAsk = true;
	public int logoCounter;
	public int sequenceTicks;
	Image logoImage;
	Image soundAskImage;
	Image logoBgImage = null;
	Image[] logoImages;
	public static int logoWidth;
	public static int logoHeight;
	int sequenceTickCounter = 0;
	/**
	 * x centres of the three logo columns; initLogo recomputes them from the screen width, and for
	 * 240 px it gives these same values.
	 */
	int[] logoColumnX = { 48, 120, 190 };
	/**
	 * Vertical pixel offsets used in logoSequence rows; a negative value moves an image up.
	 */
	int[] jumpTable = { 16, 14, 5, 1, -3, -2, 2 };
	int[] narrowSpeedTable = { 16, 12, 2, -8, -12 };
	int[] speedTable = { 18, 15, -2, 0 };
	int logoTop = 72;
	public static int sequenceDelay = 40;
	/**
	 * One row per animation step, advanced every second frame by drawLogoScreen. Each row starts
	 * with three (image index, y offset) pairs, one per column: -1 hides the column, 3 and 4 draw
	 * their image at the left and right columns, and 5 switches drawLogoSequence to its special
	 * pictures.
	 */
	int[][] logoSequence = {
			{ 2, jumpTable[6], 0, jumpTable[6], 1, jumpTable[6], 500 },
			{ 2, jumpTable[2], 0, jumpTable[2], 1, jumpTable[2], sequenceDelay },
			{ 2, jumpTable[1], 0, jumpTable[1], 1, jumpTable[1], sequenceDelay },
			{ 2, jumpTable[0], 0, jumpTable[0], 1, jumpTable[0], sequenceDelay, 2 },
			{ -1, speedTable[0], -1, speedTable[0], -1, speedTable[0], sequenceDelay },
			{ -1, speedTable[0], 5, speedTable[0], -1, speedTable[0], sequenceDelay },
			{ -1, speedTable[0], 5, speedTable[1], -1, speedTable[0], sequenceDelay },
			{ -1, speedTable[0], 5, speedTable[2], -1, speedTable[0], sequenceDelay },
			{ -1, speedTable[0], 5, speedTable[3], -1, speedTable[0], sequenceDelay },
			{ -1, speedTable[0], 5, speedTable[0], -1, speedTable[0], sequenceDelay },
			{ -1, speedTable[0], 5, speedTable[1], 5, speedTable[0], sequenceDelay, 1 },
			{ -1, speedTable[0], 5, speedTable[2], 5, speedTable[1], sequenceDelay },
			{ 5, speedTable[0], 5, speedTable[3], 5, speedTable[2], sequenceDelay },
			{ 5, speedTable[1], 5, speedTable[0], 5, speedTable[3], sequenceDelay },
			{ 5, speedTable[2], 5, speedTable[1], 5, speedTable[0], sequenceDelay },
			{ 5, speedTable[3], 5, speedTable[2], 5, speedTable[1], sequenceDelay },
			{ 5, speedTable[0], 5, speedTable[3], 5, speedTable[2], sequenceDelay },
			{ 5, speedTable[1], 5, speedTable[0], 5, speedTable[3], sequenceDelay },
			{ 5, speedTable[2], 2, jumpTable[0], 5, speedTable[0], sequenceDelay },
			{ 5, speedTable[3], 2, jumpTable[1], 5, speedTable[1], sequenceDelay },
			{ 5, speedTable[0], 2, jumpTable[2], 5, speedTable[2], sequenceDelay },
			{ 5, speedTable[1], 2, jumpTable[3], 5, speedTable[3], sequenceDelay },
			{ 5, speedTable[2], 2, jumpTable[4], 5, speedTable[0], sequenceDelay },
			{ 5, speedTable[3], 2, jumpTable[5], 5, speedTable[1], sequenceDelay },
			{ 3, jumpTable[0], 2, jumpTable[6], 5, speedTable[2], sequenceDelay },
			{ 3, jumpTable[1], 2, jumpTable[6], 5, speedTable[3], sequenceDelay },
			{ 3, jumpTable[2], 2, jumpTable[6], 5, speedTable[0], sequenceDelay },
			{ 3, jumpTable[3], 2, jumpTable[6], 5, speedTable[1], sequenceDelay },
			{ 3, jumpTable[4], 2, jumpTable[6], 5, speedTable[2], sequenceDelay },
			{ 3, jumpTable[5], 2, jumpTable[6], 5, speedTable[3], sequenceDelay },
			{ 4, jumpTable[0], 2, jumpTable[6], 3, jumpTable[6], sequenceDelay },
			{ 4, jumpTable[1], 2, jumpTable[6], 3, jumpTable[6], sequenceDelay },
			{ 4, jumpTable[2], 2, jumpTable[6], 3, jumpTable[6], sequenceDelay },
			{ 4, jumpTable[6], 2, jumpTable[6], 3, jumpTable[6], 1000 } };
	long logoTimer = 0L;
	public static int sequenceIndex = 0;
	Image logoPicture2 = null;
	Image logoPicture3 = null;
	public boolean smallScreen;
	static Player musicPlayer;
	/**
	 * Content types chosen by index in createMusicPlayer; the logo jingle uses index 1,
	 * audio/midi.
	 */
	public static String[] mimeTypes = { "audio/x-tone-seq", "audio/midi",
			"audio/x-wav" };
	/**
	 * Name of the track startMusic last started; stopMusic clears it so the same name can play
	 * again.
	 */
	static String currentTrack = "";
	static boolean musicFailed;
	boolean sequenceFlag;
	static Image lastImage;
	static Image moreImage;
	static final byte stateMoreGames = -55;
	static final byte stateExitMoreGames = -66;
	static final byte stateExitPrompt = -77;
	static final byte stateIdle = -22;
	static final byte stateIdleAlt = -23;
	/**
	 * Set by the more-games screens during paint; gameLoop makes the platform request and clears
	 * it.
	 */
	boolean openMoreGames = false;
	/**
	 * gameLoop leaves its loop and destroys the MIDlet once this is false.
	 */
	boolean running = true;
	public static final int keyDismissNeg = -101;
	public static final int keyDismissNeg2 = -102;
	public static boolean testMode = false;
	int lastKey = -1;

	// Maps a raw key code to the game's key bit mask.
	private static int mapKey(int value) {
		// keyMapMode picks a device layout for codes matched by absolute value, so -1 and 1 map
		// alike. A code the mode doesn't list falls to the shared digit switch below, and anything
		// else gives 0, which no justPressed test can see.
		switch (keyMapMode) {
		case 1:
			switch (Math.abs(value)) {
			case 1:
				return keyUpMask;
			case 2:
				return keyDownMask;
			case 3:
				return keyLeftMask;
			case 4:
				return keyRightMask;
			case 5:
				return keyFireMask;
			case 6:
				return keyLeftSoftMask;
			case 7:
				return keyRightSoftMask;
			}
			break;
		case 2:
			switch (Math.abs(value)) {
			case 1:
				return keyUpMask;
			case 2:
				return keyLeftMask;
			case 5:
				return keyRightMask;
			case 6:
				return keyDownMask;
			case 20:
				return keyFireMask;
			case 21:
				return keyLeftSoftMask;
			case 22:
				return keyRightSoftMask;
			}
			break;

		case 3:
			switch (Math.abs(value)) {
			case 1:
				return keyUpMask;
			case 2:
				return keyDownMask;
			case 3:
				return keyLeftMask;
			case 4:
				return keyRightMask;
			case 5:
				return keyFireMask;
			case 21:
				return keyLeftSoftMask;
			case 22:
				return keyRightSoftMask;
			}
			break;
		}
		// Number keys keep the same bits in every mode. For example code 50 ('2') returns
		// keyDigitBit4, and since keyUpMask contains bit 4, justPressed(keyUpMask) is true for it.
		switch (Math.abs(value)) {
		case 35:
			return keyPoundBit;
		case 42:
			return keyStarBit;
		case 48:
			return keyDigitBit1;
		case 49:
			return keyDigitBit2;
		case 50:
			return keyDigitBit4;
		case 51:
			return keyDigitBit8;
		case 52:
			return keyDigitBit16;
		case 53:
			return keyDigitBit32;
		case 54:
			return keyDigitBit64;
		case 55:
			return keyDigitBit128;
		case 56:
			return keyDigitBit256;
		case 57:
			return keyDigitBit512;
		default:
			return 0;
		}
	}

	public void keyPressed(int key) {
		if (inputLockTicks > 0) {
			return;
		}
		// Assignment, not OR: a new key replaces any other in pressedBits, so only the last
		// pressed key is seen.
		pressedBits = mapKey(key);
	}

	public void keyReleased(int key) {
		int keyBit = mapKey(key);
		// A key released after a frame has seen it is cleared at once. A key pressed and released
		// between two frames keeps its bit in pressedBits, so the next frame still sees the press;
		// the release is recorded in releasedBits and applied once that frame has taken the press.
		if ((heldKeys & keyBit) != 0) {
			pressedBits &= ~keyBit;
			return;
		}
		releasedBits |= keyBit;
	}

	/**
	 * Clears the live, new and held key state so a press already handled isn't seen again on the
	 * following frames; releasedBits is left as is.
	 */
	public static void resetKeys() {
		heldKeys = 0;
		pressedKeys = 0;
		pressedBits = 0;
	}

	/**
	 * Clears key state like resetKeys and also blocks new presses for the given number of frames,
	 * which gameLoop counts down.
	 */
	public static void lockKeys(int ticks) {
		inputLockTicks = ticks;
		heldKeys = 0;
		pressedKeys = 0;
		pressedBits = 0;
	}

	/**
	 * Dragging within a bottom corner acts like pressing there, as in pointerPressed.
	 */
	protected void pointerDragged(int x, int y) {
		if (inputLockTicks > 0) {
			return;
		}
		if (x > 0 && x < 35 && y > screenHeight - 40 && y < screenHeight) {
			pressedBits = mapKey(6);
		}
		if (x < screenWidth && x > screenWidth - 35 && y > screenHeight - 40
				&& y < screenHeight) {
			pressedBits = mapKey(7);
		}
	}

	protected void pointerPressed(int x, int y) {
		if (inputLockTicks > 0) {
			return;
		}
		// Taps in the 35 × 40 px bottom corners act as key codes 6 (left) and 7 (right).
		// keyMapMode 1 maps these to the soft key masks that the yes/no prompts check.
		if (x > 0 && x < 35 && y > screenHeight - 40 && y < screenHeight) {
			pressedBits = mapKey(6);
		}
		if (x < screenWidth && x > screenWidth - 35 && y > screenHeight - 40
				&& y < screenHeight) {
			pressedBits = mapKey(7);
		}
	}

	protected void pointerReleased(int x, int y) {
		// A tap ends as a key release does, wherever it is let go.
		keyReleased(6);
		// Both corners are released because the press position isn't stored.
		keyReleased(7);
	}

	/**
	 * True if any bit of the mask was newly pressed this frame. A mask of -1 has every bit set, so
	 * justPressed(-1) means any mapped key.
	 */
	static boolean justPressed(int bit) {
		if ((pressedKeys & bit) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * True while any bit of the mask is down this frame; used for the cannon's continuous turning.
	 */
	static boolean isHeld(int bit) {
		if ((heldKeys & bit) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Repeat events set the same state as a press; with heldKeys already holding the bit, they
	 * don't make justPressed fire again.
	 */
	public void keyRepeated(int key) {
		if (inputLockTicks > 0) {
			return;
		}
		pressedBits = mapKey(key);
	}

	/**
	 * Runs one frame: updates the key edges, clears to black, then draws and updates the screen
	 * named by screenState. Each case both renders and reacts to keys, so a state change takes
	 * effect on the next frame.
	 */
	private void drawScreenFrame(Graphics g) {
		// pressedKeys keeps only the bits that are down now but were not down on the last frame,
		// so justPressed fires once per press and not on every frame the key is held. heldKeys
		// then stores this frame's state for the next comparison.
		pressedKeys = ~heldKeys & pressedBits;
		heldKeys = pressedBits;
		// Applying pending releases after heldKeys is set means a released bit counts as held for
		// this one frame and is gone from the next.
		pressedBits &= ~releasedBits;
		releasedBits = 0;
		g.setFont(font);
		// Every state starts on a black screen with the full clip.
		clearScreen(g, 0);
		switch (screenState) {
		case stateExitPrompt:
			drawExitPrompt(g);
			break;
		case stateExitMoreGames:
			drawExitMoreGames(g);
			break;
		case stateMoreGames:
			drawMoreGames(g);
			break;
		case stateLogo:
			drawLogoScreen(g);
			break;
		// Logo resources load once here; drawing starts on the next frame.
		case stateLogoInit:
			initLogo();
			screenState = stateLogo;
			break;
		// Music question before loading: the left soft key turns sound on, the right turns it off,
		// and both go to the loading state -1.
		case -2:
			g.setColor(16777215);
			g.drawString("是否开启音乐",
					screenWidth / 2 - font.stringWidth("是否开启音乐") / 2,
					screenHeight / 2 - font.getHeight(), 0);
			g.drawString("是", 4, screenHeight - 4 - font.getHeight(), 0);
			g.drawString("否",
					screenWidth - 4 - font.stringWidth("否"),
					screenHeight - 4 - font.getHeight(), 0);
			if (justPressed(keyLeftSoftMask)) {
				soundOn = true;
				screenState = -1;
			}
			if (justPressed(keyRightSoftMask)) {
				soundOn = false;
				screenState = -1;
			}
			break;
		// Loading screen: the help text shows while loadImages runs once per frame as long as
		// loadStep is at most 15, sixteen calls in all.
		case -1:
			TextBox.drawPagedText(g,
					"【基本操作】\n上键或2键提高大炮等级\n下键或8键降低大炮等级\n左右或4、6键控制方向\n5键或中键开炮", 16777215, 20,
					40, screenWidth - 20, screenHeight);
			TextBox.update();
			// The bar fills in proportion to loadStep out of 15, drawn by clipping two fixed-width
			// colour bands; on a 240 px screen the inner width is 114 px, so loadStep 5 shows 38
			// px.
			if (loadStep <= 15) {
				loadImages();
				g.setColor(731234);
				g.fillRect(screenWidth / 4, screenHeight - 30, screenWidth / 2, 20);
				g.setColor(331555);
				g.fillRect(screenWidth / 4 + 2, screenHeight - 28,
						screenWidth / 2 - 4, 16);
				g.setClip(screenWidth / 4 + 3, screenHeight - 27, (screenWidth / 2 - 6)
						* loadStep / 15, 14);
				g.setColor(4508916);
				g.fillRect(screenWidth / 4 + 3, screenHeight - 27,
						screenWidth / 2 - 6, 7);
				g.setColor(622335);
				g.fillRect(screenWidth / 4 + 3, screenHeight - 20,
						screenWidth / 2 - 6, 7);
				g.setClip(0, 0, screenWidth, screenHeight);
				drawOutlinedString(g, "读取中...", (screenWidth - font.stringWidth("读取中...")) / 2,
						screenHeight - 30 - font.getHeight(), 622335, 16777215);
				break;
			}
			drawOutlinedString(g, "读取完成，按任意键继续", (screenWidth - font.stringWidth("读取完成，按任意键继续")) / 2,
					screenHeight - 20 - font.getHeight(), 622335, 16777215);
			// Any mapped key leaves once loading is done; state 1 passes straight to the title
			// state 2, and music starts here if sound was chosen.
			if (justPressed(-1)) {
				TextBox.reset();
				screenState = 1;
				updateMusic(soundOn);
			}
			break;
		// Play state. The order matters: fish are drawn before nets are hit-tested, catches turn
		// into popups, popups credit coins before the HUD draws them, and drawCannon comes last so
		// its flash can cover the whole frame.
		case 0: {
			ticks++;
			tideTimer -= frameStepMs;
			drawBackground(g);
			// Reaching the target starts the super shot and blocks keys for 100 frames; drawCannon
			// runs the rest.
			if (progress >= progressTarget) {
				inputLockTicks = 100;
				superShotOn = true;
			}
			// Keeps progress below progressTarget so the bar in drawHud never grows wider than its
			// image and each crossing gives one super shot. For example 4500 becomes 500 and
			// exactly 4000 becomes 0.
			if (progress >= progressTarget) {
				do {
					progress -= progressTarget;
				} while (progress >= progressTarget);
			}
			// tideTimer drops 50 per frame from 600000 and so lands on exactly 0; the window down
			// to -100 starts the tide and rearms the timer. At 500 ms before that, the background
			// begins sliding to the next image.
			if (tideTimer <= 0L && tideTimer >= -100L) {
				tideTimer = 600000L;
				tideOn = true;
			} else {
				if (slideActive == false && tideTimer <= 500L
						&& tideTimer >= 400L) {
					slideActive = true;
				}
			}
			// During a tide spawnFishTide replaces random spawns, and in the last 1000 ms before
			// one no new fish spawn.
			if (tideOn) {
				spawnFishTide();
			} else {
				if (tideTimer > 1000L)
					spawnFish();
			}
			giveBonusCoins();
			drawFish(g);
			drawBullets(g);
			drawCaughtFish(g);
			drawPopups(g);
			g.setColor(0);
			drawHud(g);
			drawNumbers(g);
			drawCannon(g);
			// Saves only once catches have been credited; see saveIfIdle.
			saveIfIdle();
			break;
		}
		case 1:
			screenState = 2;
			break;
		// Title screen: fish and bubbles run behind the frame image and logo until any mapped key
		// opens the main menu.
		case 2: {
			ticks++;
			drawBackground(g);
			drawFish(g);
			spawnFish();
			drawBubbles(g);
			g.drawImage(fmImage, 0, 0, 0);
			g.drawImage(logoPicture,
					screenWidth / 2 - logoPicture.getWidth() / 2,
					screenHeight / 2 - logoPicture.getHeight() * 2 / 3, 0);
			g.setColor(16777215);
			g.drawString("按任意键继续",
					screenWidth / 2 - font.stringWidth("按任意键继续") / 2,
					screenHeight - 30, 0);
			if (justPressed(-1)) {
				screenState = 3;
			}
			break;
		}
		case 3: {
			drawMenu(g);
			break;
		}
		// Sound page opened from a menu; either answer applies at once and returns to the state
		// saved in pageIndex.
		case 4:
			g.setColor(16777215);
			g.drawString("是否开启音乐",
					screenWidth / 2 - font.stringWidth("是否开启音乐") / 2,
					screenHeight / 2 - 20, 0);
			g.drawString("是", 4, screenHeight - 4 - font.getHeight(), 0);
			g.drawString("否",
					screenWidth - 4 - font.stringWidth("否"),
					screenHeight - 4 - font.getHeight(), 0);
			if (justPressed(keyLeftSoftMask)) {
				soundOn = true;
				updateMusic(soundOn);
				screenState = pageIndex;
			}
			if (justPressed(keyRightSoftMask)) {
				soundOn = false;
				updateMusic(soundOn);
				screenState = pageIndex;
			}
			break;
		// Help text: down pages forward while more pages remain, up pages back, and the right soft
		// key resets TextBox for the next text and returns to pageIndex.
		case 6: {
			TextBox.drawPagedText(
					g,
					"游戏中，每次撒出渔网会消耗相应的金币，如何利用有限的金币得到无限的渔获，就要仰仗您的精心安排和完美的运气了。当金币不足以撒出渔网时不要担心，系统会在您的金币总数减到100以下时为您补偿，以便让您从新面对各种鱼类的挑衅。还等什么？！抓住它们吧！\n【操作说明：】\n方向键或数字键4 ，6控制炮台左右转动\n导航中键或数字键5发射渔网\n方向键上下或数字键2 、8键调整渔网等级\n左软键为打开系统菜单或确定\n右软键为暂停游戏",
					16777215, 10, 1, screenWidth - 20, screenHeight - 40);
			drawOutlinedString(g, "返回", screenWidth - font.stringWidth("返回") - 4,
					screenHeight - font.getHeight() - 4, 0, 16777215);
			TextBox.update();
			if (justPressed(keyDownMask) && TextBox.hasNextPage()) {
				TextBox.nextPage();
			}
			if (justPressed(keyUpMask)) {
				TextBox.prevPage();
			}
			if (justPressed(keyRightSoftMask)) {
				TextBox.reset();
				screenState = pageIndex;
			}
			break;
		}
		// Info text with the same paging and return keys as state 6.
		case 7: {
			TextBox.drawPagedText(
					g,
					"示例工作室为《捕鱼高手-海底捞鱼》游戏的软件著作权人。示例工作室授权样本运营方在中国大陆从事本游戏的商业运营。样本运营方同时负责处理本游戏运营的相关客户服务及技术支持。\n客服电话：010-00000000\n客服邮箱：support@service.example",
					16777215, 10, 1, screenWidth - 20, screenHeight - 40);
			drawOutlinedString(g, "返回", screenWidth - font.stringWidth("返回") - 4,
					screenHeight - font.getHeight() - 4, 0, 16777215);
			TextBox.update();
			if (justPressed(keyDownMask) && TextBox.hasNextPage()) {
				TextBox.nextPage();
			}
			if (justPressed(keyUpMask)) {
				TextBox.prevPage();
			}
			if (justPressed(keyRightSoftMask)) {
				TextBox.reset();
				screenState = pageIndex;
			}
			break;
		}
		case 8: {
			drawGameMenu(g);
			break;
		}
		// Passes straight to the pause state 12.
		case 9:
			screenState = 12;
			break;
		// Exit confirm: the left soft key destroys the MIDlet through exitApp, the right returns
		// to pageIndex.
		case 11: {
			g.setColor(16777215);
			g.drawString("确定退出游戏？",
					screenWidth / 2 - font.stringWidth("确定退出游戏？") / 2,
					screenHeight / 2 - 20, 0);
			g.drawString("是", 4, screenHeight - 4 - font.getHeight(), 0);
			g.drawString("否",
					screenWidth - 4 - font.stringWidth("否"),
					screenHeight - 4 - font.getHeight(), 0);
			if (justPressed(keyLeftSoftMask)) {
				exitApp();
			}
			if (justPressed(keyRightSoftMask)) {
				screenState = pageIndex;
			}
			break;
		}
		// Pause: any mapped key returns to the state pauseTo saved and restores the sound setting
		// saved on pausing.
		case 12: {
			g.setColor(16777215);
			g.drawString("【游戏暂停】",
					screenWidth / 2 - font.stringWidth("【游戏暂停】") / 2,
					screenHeight / 2 - 22 - font.getHeight(), 0);
			g.drawString("按任意键返回游戏", screenWidth / 2
					- font.stringWidth("按任意键返回游戏") / 2, screenHeight / 2 - 20, 0);
			if (justPressed(-1)) {
				screenState = pageTarget;
				soundOn = wasSoundOn;
				updateMusic(soundOn);
			}
			break;
		}
		// Back-to-main-menu confirm from the in-game menu: left goes to the main menu, right back
		// to the in-game menu.
		case 16: {
			g.setColor(16777215);
			g.drawString("是否回主菜单？",
					screenWidth / 2 - font.stringWidth("是否回主菜单？") / 2,
					screenHeight / 2 - 20, 0);
			g.drawString("是", 4, screenHeight - 4 - font.getHeight(), 0);
			g.drawString("否",
					screenWidth - 4 - font.stringWidth("否"),
					screenHeight - 4 - font.getHeight(), 0);
			if (justPressed(keyLeftSoftMask)) {
				screenState = 3;
			}
			if (justPressed(keyRightSoftMask)) {
				screenState = 8;
			}
			break;
		}
		// Title scene with the guide image drawn over it; the right soft key exits and the left
		// soft key has no action.
		case 17: {
			ticks++;
			drawBackground(g);
			drawFish(g);
			spawnFish();
			drawBubbles(g);
			g.drawImage(fmImage, 0, 0, 0);
			g.drawImage(logoPicture,
					screenWidth / 2 - logoPicture.getWidth() / 2,
					screenHeight / 2 - logoPicture.getHeight() * 2 / 3, 0);
			drawGuide(g);
			if (justPressed(keyLeftSoftMask)) {
			}
			if (justPressed(keyRightSoftMask)) {
				exitApp();
			}
			break;
		}
		}
	}

	/**
	 * Main menu with six rows; keys are handled before drawing, so a choice takes effect on the
	 * next frame.
	 */
	private void drawMenu(Graphics g) {
		// keyUpMask (with '2') moves the highlight up and keyDownMask (with '8') moves it down,
		// wrapping over six rows.
		if (justPressed(keyUpMask)) {
			menuSelection--;
			if (menuSelection < 0) {
				menuSelection = 5;
			}
		}
		if (justPressed(keyDownMask)) {
			menuSelection++;
			if (menuSelection > 5) {
				menuSelection = 0;
			}
		}
		// Either keyFireMask ('5') or the left soft key confirms.
		if (justPressed(keyFireMask) || justPressed(keyLeftSoftMask)) {
			// Choices go through openState so the opened page returns here; the exit row sets
			// screenState directly and so sets pageIndex to 3 itself.
			switch (menuSelection) {
			case 0:
				openState(0);
				break;
			case 1:
				openState(stateMoreGames);
				break;
			case 2:
				openState(4);
				break;
			case 3:
				openState(6);
				break;
			case 4:
				openState(7);
				break;
			case 5:
				screenState = stateExitPrompt;
				pageIndex = 3;
				break;
			}
		}

		// Rows are stacked one pixel closer than the background height, so neighbours overlap by a
		// pixel, and the stack is centred: with a 30 px background, row i sits at H/2 - 90 + 29 i.
		for (int i = 0; i < 6; i++) {
			g.drawImage(menuBackground,
					(screenWidth - menuBackground.getWidth()) / 2,
					screenHeight / 2 - menuBackground.getHeight() * 6 / 2
							+ (menuBackground.getHeight() - 1) * i, 0);
		}

		// menuTextImage holds two columns of 23 px labels: the left half is drawn here for every
		// row, and the right half (source x = width / 2) is drawn over the selected row. The
		// source rows used are 0, 23, 92, 115, 138 and 161.
		drawClipped(g, menuTextImage,
				screenWidth / 2 - menuTextImage.getWidth() / 4,
				screenHeight / 2 - menuBackground.getHeight() * 6 / 2
						+ (menuBackground.getHeight() - 1) * 0 + 3, 0, 0, 79, 23);
		drawClipped(g, menuTextImage,
				screenWidth / 2 - menuTextImage.getWidth() / 4,
				screenHeight / 2 - menuBackground.getHeight() * 6 / 2
						+ (menuBackground.getHeight() - 1) * 1 + 3, 0, 23, 79, 23);
		drawClipped(g, menuTextImage,
				screenWidth / 2 - menuTextImage.getWidth() / 4,
				screenHeight / 2 - menuBackground.getHeight() * 6 / 2
						+ (menuBackground.getHeight() - 1) * 2 + 3, 0, 92, 79, 23);
		drawClipped(g, menuTextImage,
				screenWidth / 2 - menuTextImage.getWidth() / 4,
				screenHeight / 2 - menuBackground.getHeight() * 6 / 2
						+ (menuBackground.getHeight() - 1) * 3 + 3, 0, 115, 79, 23);
		drawClipped(g, menuTextImage,
				screenWidth / 2 - menuTextImage.getWidth() / 4,
				screenHeight / 2 - menuBackground.getHeight() * 6 / 2
						+ (menuBackground.getHeight() - 1) * 4 + 3, 0, 138, 79, 23);
		drawClipped(g, menuTextImage,
				screenWidth / 2 - menuTextImage.getWidth() / 4,
				screenHeight / 2 - menuBackground.getHeight() * 6 / 2
						+ (menuBackground.getHeight() - 1) * 5 + 3, 0, 161, 79, 23);
		// The highlight bar and highlighted label are drawn only for the selected row, after all
		// normal rows, so they sit on top.
		if (menuSelection == 0) {
			g.drawImage(menuSelectImage,
					(screenWidth - menuSelectImage.getWidth()) / 2,
					screenHeight / 2 - menuSelectImage.getHeight() * 6 / 2
							+ (menuSelectImage.getHeight() - 1) * 0, 0);
			drawClipped(g, menuTextImage,
					screenWidth / 2 - menuTextImage.getWidth() / 4,
					screenHeight / 2 - menuSelectImage.getHeight() * 6 / 2
							+ (menuSelectImage.getHeight() - 1) * menuSelection
							+ 3, menuTextImage.getWidth() / 2, 0, 79, 23);
		}
		if (menuSelection == 1) {
			g.drawImage(menuSelectImage,
					(screenWidth - menuSelectImage.getWidth()) / 2,
					screenHeight / 2 - menuSelectImage.getHeight() * 6 / 2
							+ (menuSelectImage.getHeight() - 1) * 1, 0);
			drawClipped(g, menuTextImage,
					screenWidth / 2 - menuTextImage.getWidth() / 4,
					screenHeight / 2 - menuSelectImage.getHeight() * 6 / 2
							+ (menuSelectImage.getHeight() - 1) * menuSelection
							+ 3, menuTextImage.getWidth() / 2, 23, 79, 23);
		} else if (menuSelection == 2) {
			g.drawImage(menuSelectImage,
					(screenWidth - menuSelectImage.getWidth()) / 2,
					screenHeight / 2 - menuSelectImage.getHeight() * 6 / 2
							+ (menuSelectImage.getHeight() - 1) * 2, 0);
			drawClipped(g, menuTextImage,
					screenWidth / 2 - menuTextImage.getWidth() / 4,
					screenHeight / 2 - menuSelectImage.getHeight() * 6 / 2
							+ (menuSelectImage.getHeight() - 1) * menuSelection
							+ 3, menuTextImage.getWidth() / 2, 92, 79, 23);
		}
		if (menuSelection == 3) {
			g.drawImage(menuSelectImage,
					(screenWidth - menuSelectImage.getWidth()) / 2,
					screenHeight / 2 - menuSelectImage.getHeight() * 6 / 2
							+ (menuSelectImage.getHeight() - 1) * 3, 0);
			drawClipped(g, menuTextImage,
					screenWidth / 2 - menuTextImage.getWidth() / 4,
					screenHeight / 2 - menuSelectImage.getHeight() * 6 / 2
							+ (menuSelectImage.getHeight() - 1) * menuSelection
							+ 3, menuTextImage.getWidth() / 2, 115, 79, 23);
		}
		if (menuSelection == 4) {
			g.drawImage(menuSelectImage,
					(screenWidth - menuSelectImage.getWidth()) / 2,
					screenHeight / 2 - menuSelectImage.getHeight() * 6 / 2
							+ (menuSelectImage.getHeight() - 1) * 4, 0);
			drawClipped(g, menuTextImage,
					screenWidth / 2 - menuTextImage.getWidth() / 4,
					screenHeight / 2 - menuSelectImage.getHeight() * 6 / 2
							+ (menuSelectImage.getHeight() - 1) * menuSelection
							+ 3, menuTextImage.getWidth() / 2, 138, 79, 23);
		}
		if (menuSelection == 5) {
			g.drawImage(menuSelectImage,
					(screenWidth - menuSelectImage.getWidth()) / 2,
					screenHeight / 2 - menuSelectImage.getHeight() * 6 / 2
							+ (menuSelectImage.getHeight() - 1) * 5, 0);
			drawClipped(g, menuTextImage,
					screenWidth / 2 - menuTextImage.getWidth() / 4,
					screenHeight / 2 - menuSelectImage.getHeight() * 6 / 2
							+ (menuSelectImage.getHeight() - 1) * menuSelection
							+ 3, menuTextImage.getWidth() / 2, 161, 79, 23);
		}
		g.setColor(16777215);
		g.drawString("确定", 4, screenHeight - font.getHeight() - 4, 0);
	}

	/**
	 * In-game menu with five rows: row 0 returns to play, 1 opens the sound page, 2 help, 3 info
	 * and 4 the back-to-main-menu confirm. Labels come from menuTextImage and menuTextImage2 in
	 * the same two-column layout as drawMenu.
	 */
	private void drawGameMenu(Graphics g) {
		if (justPressed(keyUpMask)) {
			menuIndex--;
			if (menuIndex < 0) {
				menuIndex = 4;
			}
		}
		if (justPressed(keyDownMask)) {
			menuIndex++;
			if (menuIndex > 4) {
				menuIndex = 0;
			}
		}
		if (justPressed(keyFireMask) || justPressed(keyLeftSoftMask)) {
			switch (menuIndex) {
			case 0:
				openState(0);
				break;
			case 1:
				openState(4);
				break;
			case 2:
				openState(6);
				break;
			case 3:
				openState(7);
				break;
			case 4:
				openState(16);
				break;
			}
		}
		// The right soft key leaves the menu straight back into play.
		if (justPressed(keyRightSoftMask)) {
			openState(0);
		}

		for (int i = 0; i < 5; i++) {
			g.drawImage(menuBackground,
					(screenWidth - menuBackground.getWidth()) / 2,
					screenHeight / 2 - menuBackground.getHeight() * 5 / 2
							+ (menuBackground.getHeight() - 1) * i, 0);
		}

		drawClipped(g, menuTextImage2,
				screenWidth / 2 - menuTextImage2.getWidth() / 4,
				screenHeight / 2 - menuBackground.getHeight() * 5 / 2
						+ (menuBackground.getHeight() - 1) * 0 + 3, 0, 0, 79, 23);
		drawClipped(g, menuTextImage,
				screenWidth / 2 - menuTextImage.getWidth() / 4,
				screenHeight / 2 - menuBackground.getHeight() * 5 / 2
						+ (menuBackground.getHeight() - 1) * 1 + 3, 0, 92, 79, 23);
		drawClipped(g, menuTextImage,
				screenWidth / 2 - menuTextImage.getWidth() / 4,
				screenHeight / 2 - menuBackground.getHeight() * 5 / 2
						+ (menuBackground.getHeight() - 1) * 2 + 3, 0, 115, 79, 23);
		drawClipped(g, menuTextImage,
				screenWidth / 2 - menuTextImage.getWidth() / 4,
				screenHeight / 2 - menuBackground.getHeight() * 5 / 2
						+ (menuBackground.getHeight() - 1) * 3 + 3, 0, 138, 79, 23);
		drawClipped(g, menuTextImage2,
				screenWidth / 2 - menuTextImage.getWidth() / 4,
				screenHeight / 2 - menuBackground.getHeight() * 5 / 2
						+ (menuBackground.getHeight() - 1) * 4 + 3, 0, 22, 79, 22);
		if (menuIndex == 0) {
			g.drawImage(menuSelectImage,
					(screenWidth - menuSelectImage.getWidth()) / 2,
					screenHeight / 2 - menuSelectImage.getHeight() * 5 / 2
							+ (menuSelectImage.getHeight() - 1) * 0, 0);
			drawClipped(g, menuTextImage2,
					screenWidth / 2 - menuTextImage2.getWidth() / 4,
					screenHeight / 2 - menuSelectImage.getHeight() * 5 / 2
							+ (menuSelectImage.getHeight() - 1) * menuIndex + 3,
					menuTextImage.getWidth() / 2, 0, 79, 22);
		} else if (menuIndex == 1) {
			g.drawImage(menuSelectImage,
					(screenWidth - menuSelectImage.getWidth()) / 2,
					screenHeight / 2 - menuSelectImage.getHeight() * 5 / 2
							+ (menuSelectImage.getHeight() - 1) * 1, 0);
			drawClipped(g, menuTextImage,
					screenWidth / 2 - menuTextImage.getWidth() / 4,
					screenHeight / 2 - menuSelectImage.getHeight() * 5 / 2
							+ (menuSelectImage.getHeight() - 1) * menuIndex + 3,
					menuTextImage.getWidth() / 2, 92, 79, 23);
		}
		if (menuIndex == 2) {
			g.drawImage(menuSelectImage,
					(screenWidth - menuSelectImage.getWidth()) / 2,
					screenHeight / 2 - menuSelectImage.getHeight() * 5 / 2
							+ (menuSelectImage.getHeight() - 1) * 2, 0);
			drawClipped(g, menuTextImage,
					screenWidth / 2 - menuTextImage.getWidth() / 4,
					screenHeight / 2 - menuSelectImage.getHeight() * 5 / 2
							+ (menuSelectImage.getHeight() - 1) * menuIndex + 3,
					menuTextImage.getWidth() / 2, 115, 79, 23);
		}
		if (menuIndex == 3) {
			g.drawImage(menuSelectImage,
					(screenWidth - menuSelectImage.getWidth()) / 2,
					screenHeight / 2 - menuSelectImage.getHeight() * 5 / 2
							+ (menuSelectImage.getHeight() - 1) * 3, 0);
			drawClipped(g, menuTextImage,
					screenWidth / 2 - menuTextImage.getWidth() / 4,
					screenHeight / 2 - menuSelectImage.getHeight() * 5 / 2
							+ (menuSelectImage.getHeight() - 1) * menuIndex + 3,
					menuTextImage.getWidth() / 2, 138, 79, 23);
		}
		if (menuIndex == 4) {
			g.drawImage(menuSelectImage,
					(screenWidth - menuSelectImage.getWidth()) / 2,
					screenHeight / 2 - menuSelectImage.getHeight() * 5 / 2
							+ (menuSelectImage.getHeight() - 1) * 4, 0);
			drawClipped(g, menuTextImage2,
					screenWidth / 2 - menuTextImage2.getWidth() / 4,
					screenHeight / 2 - menuSelectImage.getHeight() * 5 / 2
							+ (menuSelectImage.getHeight() - 1) * menuIndex + 3,
					menuTextImage.getWidth() / 2, 22, 79, 22);
		}
		g.setColor(16777215);
		g.drawString("确定", 4, screenHeight - font.getHeight() - 4, 0);
		g.drawString("返回", screenWidth - font.stringWidth("返回") - 4,
				screenHeight - font.getHeight() - 4, 0);
	}

	/**
	 * Spawns at most one bubble on about one frame in five, in the first free slot, and moves
	 * every bubble up by its speed each frame.
	 */
	private void drawBubbles(Graphics g) {
		if (random.nextInt() % 5 == 0) {
			// Each bubbleSlots row holds one bubble: x, y, rise speed 4–7 and size 0–2.
			for (int i = 0; i < 50; i++) {
				if (!bubbleSlotUsed[i]) {
					bubbleSlotUsed[i] = true;
					bubbleSlots[i][0] = (random.nextInt() >>> 1) % screenWidth;
					bubbleSlots[i][1] = screenHeight;
					bubbleSlots[i][2] = (random.nextInt() >>> 1) % 4 + 4;
					bubbleSlots[i][3] = (random.nextInt() >>> 1) % 3;
					break;
				}
			}
		}

		for (int i = 0; i < 50; i++) {
			if (bubbleSlotUsed[i]) {
				bubbleSlots[i][1] = bubbleSlots[i][1] - bubbleSlots[i][2];
				// Size 0, 1 or 2 picks a 15, 12 or 8 px square from bubbleImage at source x 0, 15
				// or 27.
				switch (bubbleSlots[i][3]) {
				case 0:
					drawClipped(g, bubbleImage, bubbleSlots[i][0], bubbleSlots[i][1], 0, 0,
							15, 15);
					break;
				case 1:
					drawClipped(g, bubbleImage, bubbleSlots[i][0], bubbleSlots[i][1], 15, 0,
							12, 12);
					break;
				case 2:
					drawClipped(g, bubbleImage, bubbleSlots[i][0], bubbleSlots[i][1], 27, 0,
							8, 8);
					break;
				}
			}
			// A slot is freed once its bubble is more than 10 px above the top, so finished
			// bubbles give their slots back.
			if (bubbleSlots[i][1] < -10) {
				bubbleSlotUsed[i] = false;
			}
		}
	}

	/**
	 * Draws the background, or, while slideActive, a wave sweeping from right to left that reveals
	 * nextBgImage over the old image.
	 */
	private void drawBackground(Graphics g) {
		if (slideActive == true) {
			slideOffset += 20;
			g.drawImage(nextBgImage, 0, 0, 0);
			// The old image is clipped to the part left of the wave plus 5 px, so it reaches 5 px
			// under the wave column drawn at screenWidth - slideOffset.
			g.setClip(0, 0, screenWidth - slideOffset + 5, screenHeight);
			g.drawImage(bgImage, 0, 0, 0);
			g.setClip(0, 0, screenWidth, screenHeight);
			g.drawImage(waveImage, screenWidth - slideOffset, 0, 0);
			g.drawImage(waveImage, screenWidth - slideOffset,
					waveImage.getHeight() * 1, 0);
			g.drawImage(waveImage, screenWidth - slideOffset,
					waveImage.getHeight() * 2, 0);
			g.drawImage(waveImage, screenWidth - slideOffset,
					waveImage.getHeight() * 3, 0);
			// The slide ends once the wave has moved fully past the left edge, and the backgrounds
			// then cycle 0, 1, 2, 0. With a 240 px screen and a 40 px wave this takes 15 frames.
			if (slideOffset > screenWidth + waveImage.getWidth()) {
				slideOffset = 0;
				bgImage = nextBgImage;
				slideActive = false;
				if (bgImage == bgImages[0]) {
					nextBgImage = bgImages[1];
				} else if (bgImage == bgImages[1]) {
					nextBgImage = bgImages[2];
				} else if (bgImage == bgImages[2]) {
					nextBgImage = bgImages[0];
				}
			}
		} else {
			// slideX is the horizontal position of the still background; the super shot's burst
			// sets it to 0.
			g.drawImage(bgImage, slideX, 0, 0);
		}
	}

	/**
	 * Saves once a catch has set dirty and every caught fish and popup has been credited, so the
	 * saved balance includes the catch.
	 */
	private void saveIfIdle() {
		if (currentLevel == targetLevel && dirty && popups.size() == 0
				&& caughtFish.size() == 0) {
			dirty = false;
			saveGame();
		}
	}

	/**
	 * Every 400 play frames with a balance under 100, queues a CoinPopup with 9 in the position
	 * where drawCaughtFish passes a fish's reward; drawPopups credits it like any other popup.
	 */
	private void giveBonusCoins() {
		if (currentLevel == targetLevel) {
			bonusTimer -= frameStepMs;
			if (bonusTimer <= 0L) {
				bonusTimer = 20000L;
				if (coinBalance < 100) {
					popups.addElement(new CoinPopup(screenWidth / 2, screenHeight / 2, 50, cannonY, 9, 0));
				}
			}
		}
	}

	/**
	 * drawNumber with flag 1 right-aligns each value at its x: the balance at 84, the cannon level
	 * shown as 1..7, and the score at 212.
	 */
	private void drawNumbers(Graphics g) {
		g.setColor(16777215);
		drawNumber(g, numImage2, coinBalance, 84, screenHeight - 15, 1);
		drawNumber(g, numImage2, gunLevel + 1, screenWidth - 30, screenHeight - 15, 1);
		drawNumber(g, numImage2, score, 212, 28, 1);
	}

	private void drawHud(Graphics g) {
		g.drawImage(uiUpImage, (screenWidth - uiUpImage.getWidth()) / 2, 0, 0);
		g.drawImage(uiDownImage, (screenWidth - uiDownImage.getWidth()) / 2,
				screenHeight - uiDownImage.getHeight(), 0);
		// The bar is clipped to progress × bar width / progressTarget, so with an 80 px bar,
		// progress 500 shows 20 px. Only the lower half of barImage shows, since it is drawn half
		// its height above the clip.
		g.setClip(156, 4, progress * barImage.getWidth() / progressTarget,
				barImage.getHeight() / 2);
		g.drawImage(barImage, 156, 4 - barImage.getHeight() / 2, 0);
		g.setClip(0, 0, screenWidth, screenHeight);
		if (justPressed(keyLeftSoftMask)) {
			// The left soft key opens the in-game menu (state 8), from which the right soft key
			// goes straight back to play.
			openState(8);
		}
		// The right soft key pauses: pauseTo remembers the play state, and the sound setting is
		// saved and then turned off. The state check stops a second pause from overwriting what
		// the first saved.
		if (justPressed(keyRightSoftMask) && screenState != 12) {
			pauseTo(12);
			wasSoundOn = soundOn;
			soundOn = false;
			updateMusic(soundOn);
		}
	}

	/**
	 * Runs four tide waves by ticks, each firing on every 15th tick: from the right edge on ticks
	 * 15..195, from the top on 105..285, from the left on 210..390 and from the bottom on
	 * 315..495. At tick 600 it ends the tide and resets ticks.
	 */
	private void spawnFishTide() {
		if (ticks > 0 && ticks < 200 && ticks % 15 == 0) {
			for (int i = 0; i < 4; i++) {
				tideTypeSigns[0] = -1 * tideTypeSigns[0];
				// The sign flips before each fish and a result below 0 is clamped to 0, so each
				// wave alternates between two neighbouring types; wave 1, starting at 2, gives 1,
				// 2, 1, 2.
				tideFishTypes[0] = (tideFishTypes[0] + tideTypeSigns[0] >= 0) ? (tideFishTypes[0] + tideTypeSigns[0])
						: 0;
				// Groups in one burst are spaced along the entry edge; the fourth argument takes
				// the place that spawnFish fills with pickPath's result.
				fishGroups.addElement(new FishGroup(screenWidth + 3, 20 + i * 20,
						tideFishTypes[0], 4, 4));
			}
		}
		if (ticks > 100 && ticks < 300 && ticks % 15 == 0) {
			for (int j = 0; j < 4; j++) {
				tideTypeSigns[1] = -1 * tideTypeSigns[1];
				tideFishTypes[1] = (tideFishTypes[1] + tideTypeSigns[1] >= 0) ? (tideFishTypes[1] + tideTypeSigns[1])
						: 0;
				fishGroups.addElement(new FishGroup(10 + j * 20, -3,
						tideFishTypes[1], 0, 4));
			}
		}
		if (ticks > 200 && ticks < 400 && ticks % 15 == 0) {
			for (int k = 0; k < 3; k++) {
				tideTypeSigns[2] = -1 * tideTypeSigns[2];
				tideFishTypes[2] = (tideFishTypes[2] + tideTypeSigns[2] >= 0) ? (tideFishTypes[2] + tideTypeSigns[2])
						: 0;
				fishGroups.addElement(new FishGroup(-3, screenHeight - 120
						- k * 35, tideFishTypes[2], 12, 4));
			}
		}
		if (ticks > 300 && ticks < 500 && ticks % 15 == 0) {
			for (int i = 0; i < 3; i++) {
				tideTypeSigns[3] = -1 * tideTypeSigns[3];
				tideFishTypes[3] = (tideFishTypes[3] + tideTypeSigns[3] >= 0) ? (tideFishTypes[3] + tideTypeSigns[3])
						: 0;
				fishGroups.addElement(new FishGroup(screenWidth - 10 - i * 27,
						screenHeight - 3, tideFishTypes[3], 8, 4));
			}
		}
		if (ticks == 600) {
			ticks = 0;
			tideOn = false;
		}
	}

	/**
	 * On every 20th tick, spawns one group just off the left or right edge at a random height and
	 * resets ticks, so at 50 ms per frame a group appears about once a second.
	 */
	private void spawnFish() {
		if (ticks % 20 == 0) {
			int xPos = (random.nextInt() >>> 1) % 2 == 0 ? screenWidth + 30
					: -30;
			// On a 320 px screen yPos runs 50..289; the group is placed 30 px higher than the yPos
			// given to pickPath.
			int yPos = 50 + (random.nextInt() >>> 1) % (screenHeight * 3 / 4);
			int fishRandom0 = (random.nextInt() >>> 1) % 100;
			int fishType = 0;
			// Weights in percent for types 0–8 are 15, 14, 13, 12, 11, 10, 10, 8, 7.
			if (fishRandom0 >= 0 && fishRandom0 < 15) {
				fishType = 0;
			} else if (fishRandom0 >= 15 && fishRandom0 < 29) {
				fishType = 1;
			} else if (fishRandom0 >= 29 && fishRandom0 < 42) {
				fishType = 2;
			} else if (fishRandom0 >= 42 && fishRandom0 < 54) {
				fishType = 3;
			} else if (fishRandom0 >= 54 && fishRandom0 < 65) {
				fishType = 4;
			} else if (fishRandom0 >= 65 && fishRandom0 < 75) {
				fishType = 5;
			} else if (fishRandom0 >= 75 && fishRandom0 < 85) {
				fishType = 6;
			} else if (fishRandom0 >= 85 && fishRandom0 < 93) {
				fishType = 7;
			} else if (fishRandom0 >= 93 && fishRandom0 < 100) {
				fishType = 8;
			}
			// The last argument is 3 or 4 for types 0..4 and 3 for the larger types.
			fishGroups.addElement(new FishGroup(xPos, yPos - 30, fishType,
					pickPath(xPos, yPos, fishType),
					(fishType < 5 ? (random.nextInt() >>> 1) % 2 : 0) + 3));
			ticks = 0;
		}
	}

	/**
	 * Draws each caught fish at its last position for 13 frames, then replaces it with a popup
	 * carrying reward(). The index steps back after a removal so the next element isn't skipped.
	 */
	private void drawCaughtFish(Graphics g) {
		for (int i = 0; i < caughtFish.size(); i++) {
			Fish lb = (Fish) caughtFish.elementAt(i);
			lb.anim.draw(g, lb.x, lb.y, false, false);
			lb.anim.nextFrame();
			lb.caughtTicks++;
			if (lb.caughtTicks > 12) {
				popups.addElement(new CoinPopup(lb.x, lb.y, 50, cannonY,
						lb.reward(), 0));
				caughtFish.removeElementAt(i);
				i--;
			}
		}
	}

	/**
	 * A popup is credited once its age passes 30; the amount goes to coinBalance, score and
	 * progress together, so progress grows only from credited coins.
	 */
	private void drawPopups(Graphics g) {
		if (popups.size() > 0) {
			for (int i = 0; i < popups.size(); i++) {
				CoinPopup la = (CoinPopup) popups.elementAt(i);
				la.draw(g);
				la.update();
				if (la.age > 30) {
					coinBalance += la.amount;
					score += la.amount;
					progress += la.amount;
					popups.removeElementAt(i);
					i--;
				}
			}
		}
	}

	/**
	 * Draws every fish at the position computed from its group's origin and drops a fish more than
	 * 60 px outside the screen. The group's one animation advances once per frame for all its
	 * fish, and an empty group is removed.
	 */
	private void drawFish(Graphics g) {
		for (int i = 0; i < fishGroups.size(); i++) {
			FishGroup lh = (FishGroup) fishGroups.elementAt(i);
			for (int j = 0; j < lh.fishes.size(); j++) {
				Fish lb = (Fish) lh.fishes.elementAt(j);
				int fx = lb.computeX(lh.originX, lh.originY);
				int fy = lb.computeY(lh.originX, lh.originY);
				lh.anim.draw(g, fx, fy, false, false);
				if (fx < -60 || fx > screenWidth + 60 || fy < -60
						|| fy > screenHeight + 60) {
					lh.fishes.removeElementAt(j);
					j--;
				}
			}
			lh.anim.nextFrame();
			if (lh.fishes.size() == 0) {
				fishGroups.removeElementAt(i);
				i--;
			}
		}
	}

	/**
	 * Chooses a path index from the entry side, the half of the screen and the fish type, plus a
	 * random part 0..2 (0..1 for types above 5); right-side entries give 2..7 and left-side
	 * entries 10..15. For example type 2 entering at x = -30 with y = 100 on a 320 px screen gives
	 * 10 + 3 + (0..2), that is 13..15.
	 */
	private int pickPath(int x, int y, int fishType) {
		int ret = 0;
		if (fishType < 5) {
			int halfH = screenHeight / 2;
			int ri = (random.nextInt() >>> 1) % 3;

			if (x < 0) { // 左侧
				ri += 10;
				if (y <= halfH) {
					ri += 3;
				}
			} else { // 右侧
				ri += 2;
				if (y <= halfH) {

				} else {
					ri += 3;
				}
			}
			ret = ri;
		} else if (fishType == 5) {
			int halfH = screenHeight / 2;
			int ri = (random.nextInt() >>> 1) % 3;

			if (x < 0) { // 左侧
				ri += 10;
				if (y <= halfH) {
					ri += 2;
				}
			} else { // 右侧
				ri += 2;
				if (y <= halfH) {
				} else {
					ri += 2;
				}
			}
			ret = ri;
		} else if (fishType > 5) {
			int halfH = screenHeight / 2;
			int ri = (random.nextInt() >>> 1) % 2;

			if (x < 0) { // 左侧
				ri += 11;
				if (y <= halfH) {
					ri += 1;
				}
			} else { // 右侧
				ri += 3;
				if (y <= halfH) {
				} else {
					ri += 1;
				}
			}
			ret = ri;
		}
		return ret;
	}

	// Loads one group of resources per call, so the loading bar can advance.
	private void loadImages() {
		// Each step checks its first resource for null, so it does nothing if already loaded; an
		// IOException ends that step early and is printed.
		try {
			if (loadStep == 1) {
				if (menuTextImage == null) {
					menuTextImage = Image.createImage("/menu_zi.png");
					menuTextImage2 = Image.createImage("/menu_zi2.png");
					menuBackground = Image.createImage("/menu_bg.png");
				}
			} else if (loadStep == 2) {
				if (menuSelectImage == null) {
					menuSelectImage = Image.createImage("/menu_bg2.png");
					logoPicture = Image.createImage("/logo.png");
					bubbleImage = Image.createImage("/paopao_img.png");
				}
			} else if (loadStep == 3) {
				if (fmImage == null) {
					fmImage = Image.createImage("/fm.png");
					bgImages[0] = Image.createImage("/bg0.png");
					bgImages[1] = Image.createImage("/bg1.png");
				}
			} else if (loadStep == 4) {
				if (bgImages[2] == null) {
					bgImages[2] = Image.createImage("/bg2.png");
					bgImage = bgImages[0];
					nextBgImage = bgImages[1];
				}
			} else if (loadStep == 5) {
				if (numImage == null) {
					numImage = Image.createImage("/num.png");
					numImage2 = Image.createImage("/num2.png");
					addImage = Image.createImage("/add.png");
				}
			} else if (loadStep == 6) {
				if (uiDownImage == null) {
					uiDownImage = Image.createImage("/ui_down.png");
					uiUpImage = Image.createImage("/ui_up.png");
				}
			} else if (loadStep == 7) {
				if (barImage == null) {
					barImage = Image.createImage("/bar.png");
					waveImage = Image.createImage("/wave.png");
				}
			} else if (loadStep == 8) {
				if (fishImages[0] == null) {
					fishImages[0] = Image.createImage("/fish_0.png");
					fishAnims[0] = new AnimationData();
					fishAnims[0].load("/fish_0.anim", fishImages[0]);
					fishImages[1] = Image.createImage("/fish_1.png");
					fishAnims[1] = new AnimationData();
					fishAnims[1].load("/fish_1.anim", fishImages[1]);
					fishImages[2] = Image.createImage("/fish_2.png");
					fishAnims[2] = new AnimationData();
					fishAnims[2].load("/fish_2.anim", fishImages[2]);
					fishImages[3] = Image.createImage("/fish_3.png");
					fishAnims[3] = new AnimationData();
					fishAnims[3].load("/fish_3.anim", fishImages[3]);
				}
			} else if (loadStep == 9) {
				if (fishImages[4] == null) {
					fishImages[4] = Image.createImage("/fish_4.png");
					fishAnims[4] = new AnimationData();
					fishAnims[4].load("/fish_4.anim", fishImages[4]);
					fishImages[5] = Image.createImage("/fish_5.png");
					fishAnims[5] = new AnimationData();
					fishAnims[5].load("/fish_5.anim", fishImages[5]);
				}
			} else if (loadStep == 10) {
				if (fishImages[6] == null) {
					fishImages[6] = Image.createImage("/fish_6.png");
					fishAnims[6] = new AnimationData();
					fishAnims[6].load("/fish_6.anim", fishImages[6]);
					fishImages[7] = Image.createImage("/fish_7.png");
					fishAnims[7] = new AnimationData();
					fishAnims[7].load("/fish_7.anim", fishImages[7]);
				}
			} else if (loadStep == 11) {
				if (fishImages[8] == null) {
					fishImages[8] = Image.createImage("/fish_8.png");
					fishAnims[8] = new AnimationData();
					fishAnims[8].load("/fish_8.anim", fishImages[8]);
				}
			} else if (loadStep == 12) {
				if (paoImages[0] == null) {
					for (int i = 0; i < 7; i++) {
						paoImages[i] = Image.createImage("/pao_" + i
								+ ".png");
						paoAnims[i] = new AnimationData();
						paoAnims[i].load("/pao_" + i + ".anim",
								paoImages[i]);
					}
					// The cannon is built here, after its level animations load, with the current
					// gunLevel and gunAngle.
					cannon = new AnimationPlayer(); // 炮台
					cannon.setAnimation(paoAnims[gunLevel]);
					cannon.setAction(gunAngle);
				}
			} else if (loadStep == 13) {
				// All eight net entries, including the super shot's level 7, load the same
				// paodan_0 files.
				if (paodanImages[0] == null) {
					for (int i = 0; i < 7; i++) {
						paodanImages[i] = Image.createImage("/paodan_0.png");
						paodanAnims[i] = new AnimationData();
						paodanAnims[i].load("/paodan_0.anim", paodanImages[i]);
					}
					paodanImages[7] = Image.createImage("/paodan_0.png");
					paodanAnims[7] = new AnimationData();
					paodanAnims[7].load("/paodan_0.anim", paodanImages[6]);
				}
			} else if (loadStep == 14) {
				if (coinGoldImage == null) {
					coinGoldImage = Image.createImage("/coin_gold.png");
					coinSilverImage = Image.createImage("/coin_silver.png");

					coinGoldAnim = new AnimationData();
					coinGoldAnim.load("/coin.anim", coinGoldImage);

					coinSilverAnim = new AnimationData();
					coinSilverAnim.load("/coin.anim", coinSilverImage);
				}
			} else {
				// Step 15 loads the super shot images; superCannon plays colorAnim.
				if (loadStep == 15) {
					if (superPaoImage == null) {
						superPaoImage = Image.createImage("/SuperPao_img.png");
						colorImage = Image.createImage("/color.png");
						colorAnim = new AnimationData();
						colorAnim.load("/color.anim", colorImage);
						superCannon = new AnimationPlayer();
						superCannon.setAnimation(colorAnim);
					}
				}
			}
		} catch (IOException ie) {
			ie.printStackTrace();
		}
		// loadStep advances on every call, even after an IOException.
		loadStep++;
	}

	private void drawCannon(Graphics g) {
		if (superShotOn) {
			switch (superShotPhase) {
			case 0: {
				// While superShotStep counts 0..40, the super cannon rises by its full height
				// (dx = superShotStep × height / 40) and the normal cannon sinks 5 px per frame.
				// Keys stay locked until the rise ends; after that, the fire key launches.
				int dx = superShotStep * superPaoImage.getHeight() / 40;
				if (superShotStep < 40) {
					inputLockTicks = 20;
					superShotStep++;
				} else {
					inputLockTicks = 0;
				}
				cannon.draw(g, cannonX, cannonY + superShotStep * 5, false, false);
				superCannon.draw(g, screenWidth / 2, screenHeight
						+ superPaoImage.getHeight() - dx, false, false);
				superCannon.nextFrame();
				g.drawImage(superPaoImage, (screenWidth - superPaoImage.getWidth()) / 2,
						screenHeight + 30 - dx, 0);
				if (justPressed(keyFireMask)) {
					superShotPhase = 1;
					superShotStep = -1;
				}
				break;
			}
			case 1: {
				// Phase 1 keeps keys blocked with a large count each frame; phase 2 later lowers
				// it to 5.
				inputLockTicks = 1000;
				superShotStep++;
				// The super image rises 10 px per frame while the normal cannon, drawn at most 20
				// px low, climbs back by 5 px per frame. The phase ends once the image top is
				// above H/2 - 30: with H = 320 and a 100 px image, dx = 70 + 10 × step, which
				// passes 220 at step 16.
				int dx = superPaoImage.getHeight() - 30 + superShotStep * 10;
				cannon.draw(g, cannonX, cannonY + (20 - superShotStep * 5 <= 0 ? 0 : 20 - superShotStep * 5),
						false, false);
				superCannon.draw(g, screenWidth / 2, screenHeight + superShotStep * 5,
						false, false);
				superCannon.nextFrame();
				g.drawImage(superPaoImage, (screenWidth - superPaoImage.getWidth()) / 2,
						screenHeight - dx, 0);
				if (screenHeight + 30 - dx < screenHeight / 2 - 30) {
					superShotPhase = 2;
					superShotStep = 0;
				}
				break;
			}
			// Phase 2 clears to white over everything drawn earlier this frame on steps 1, 2, 4,
			// 5, 6, 8 and 9 (those with step % 4 ≤ 2), then moves to the burst.
			case 2:
				cannon.draw(g, cannonX, cannonY, false, false);
				if (superShotStep < 10) {
					superShotStep++;
					if (superShotStep < 10 && superShotStep % 4 <= 2) {
						clearScreen(g, 16777215);
					}
				} else {
					superShotPhase = 3;
					slideX = 0;
					superShotStep = 3;
				}
				// Setting 5 replaces phase 1's large count, so keys come back five frames after
				// the flash ends.
				inputLockTicks = 5;
				break;
			case 3: {
				cannon.draw(g, cannonX, cannonY, false, false);
				// The burst is a pre-exploded level-7 net at the centre; its catch box reaches
				// hitRadii[7] = 300 px each way, which covers a 240 × 320 screen.
				Net tn = new Net(screenWidth / 2, screenHeight / 2, 7, 6);
				tn.tipX = screenWidth / 2;
				tn.tipY = screenHeight / 2;
				tn.exploded = true;
				tn.anim.setAction(1);
				// superBurstDone must be set before catchFishInArea, because that call clears
				// superShotOn and superBurstDone at its end, and that is what ends the super shot.
				superBurstDone = true;
				catchFishInArea(screenWidth / 2 - hitRadii[7], screenHeight
						/ 2 - hitRadii[7], screenWidth / 2 + hitRadii[7],
						screenHeight / 2 + hitRadii[7]);
				bullets.addElement(tn);
				superShotStep = 0;
				superShotPhase = 0;
				break;
			}
			}
		} else {
			// fireCooldown counts down every normal frame, so shots are at least five frames
			// apart.
			if (fireCooldown > 0) {
				fireCooldown--;
			}
			gunAngleSel = gunAngleSel == 1 ? 0 : gunAngleSel + 1;
			cannon.draw(g, cannonX, cannonY, false, false);
			// A held key turns the cannon on alternate frames, left where gunAngleSel is 0 and
			// right where it is 1; a fresh press turns it at once instead of waiting for its
			// frame.
			if (isHeld(keyLeftMask) && gunAngle > 0) {
				if (gunAngleSel == 0) {
					gunAngle--;
					cannon.setAction(gunAngle);
				} else if (justPressed(keyLeftMask)) {
					gunAngle--;
					cannon.setAction(gunAngle);
				}
			}
			if (isHeld(keyRightMask) && gunAngle < 12) {
				if (gunAngleSel == 1) {
					gunAngle++;
					cannon.setAction(gunAngle);
				} else if (justPressed(keyRightMask)) {
					gunAngle++;
					cannon.setAction(gunAngle);
				}
			}
			// keyUpMask (which includes '2') raises the level and keyDownMask ('8') lowers it. The
			// level stays within 0..6 and selects the matching cannon animation.
			if (justPressed(keyUpMask) && gunLevel < 6) {
				gunLevel++;
				cannon.setAnimation(paoAnims[gunLevel]);
			}
			if (justPressed(keyDownMask) && gunLevel > 0) {
				gunLevel--;
				cannon.setAnimation(paoAnims[gunLevel]);
			}
			// A shot costs gunLevel + 1 coins and needs that many in hand; at level 6 it costs 7,
			// so a balance of 6 can't fire.
			if (justPressed(keyFireMask) && fireCooldown == 0
					&& coinBalance - (gunLevel + 1) >= 0) {
				coinBalance -= gunLevel + 1;
				fireBullet(cannonX, cannonY, gunLevel, gunAngle);
				fireCooldown = 5;
			}
			cannon.nextFrame();
		}
	}

	private void fireBullet(int paoX, int paoY, int paoLevel, int paoDirect) {
		bullets.addElement(new Net(paoX, paoY, paoLevel, paoDirect));
	}

	private void drawBullets(Graphics g) {
		if (bullets != null)
			for (int i = 0; i < bullets.size(); i++) {
				Net tn = (Net) bullets.elementAt(i);
				int xPos = tn.getX();
				int yPos = tn.getY();

				// 看不见就不管了
				if (xPos >= -5 && xPos <= screenWidth + 5 && yPos >= -5
						&& yPos <= screenHeight + 5) {

					// The hit test uses a 6 × 6 box around the net tip against any fish. The catch
					// box is built around the net's current position, using the radius for the
					// net's own level.
					if ((tn.exploded == false)
							&& (hitsAnyFish(tn.tipX, tn.tipY))) {
						tn.exploded = true;
						tn.anim.setAction(1);
						// For a level-3 net at (100, 150) the box is 71..129 × 121..179.
						catchFishInArea(xPos - hitRadii[tn.level],
								yPos - hitRadii[tn.level], xPos
										+ hitRadii[tn.level], yPos
										+ hitRadii[tn.level]);
					}

					if (tn.exploded == true) {
						// A super net's burst is drawn eight times around the screen centre: on
						// the axes 80 px out and on the diagonals 64 px out on each axis.
						if (tn.level != 7) {
							tn.anim.draw(g, xPos, yPos, false, false);
						} else {
							// 群灭弹爆炸特效
							int tyy = 80;
							tn.anim.draw(g, screenWidth / 2
									- tyy, screenHeight / 2, false, false);
							tn.anim.draw(g, screenWidth / 2
									+ tyy, screenHeight / 2, false, false);
							tn.anim.draw(g, screenWidth / 2, screenHeight / 2
									- tyy, false, false);
							tn.anim.draw(g, screenWidth / 2, screenHeight / 2
									+ tyy, false, false);

							tn.anim.draw(g, screenWidth / 2 - tyy
									* 4 / 5, screenHeight / 2
									- tyy * 4 / 5, false, false);
							tn.anim.draw(g, screenWidth / 2 - tyy
									* 4 / 5, screenHeight / 2
									+ tyy * 4 / 5, false, false);
							tn.anim.draw(g, screenWidth / 2 + tyy
									* 4 / 5, screenHeight / 2
									- tyy * 4 / 5, false, false);
							tn.anim.draw(g, screenWidth / 2 + tyy
									* 4 / 5, screenHeight / 2
									+ tyy * 4 / 5, false, false);
						}
						tn.anim.nextFrame();
						// A net leaves the list when its burst animation finishes, or at once when
						// it is more than 5 px off screen.
						if (tn.anim.isFinished()) {
							bullets.removeElementAt(i);
							i--;
						}
					} else {
						tn.move();
						tn.anim.draw(g, xPos, yPos, false, false);
					}

				} else {
					bullets.removeElementAt(i);
					i--;
				}
			}
	}

	/**
	 * Returns at the first fish whose box overlaps the 6 × 6 square around (xPos, yPos), so the
	 * cost is at most one intersects call per fish.
	 */
	private boolean hitsAnyFish(int xPos, int yPos) {
		for (int i = 0; i < fishGroups.size(); i++) {
			FishGroup lh = (FishGroup) fishGroups.elementAt(i);
			for (int j = 0; j < lh.fishes.size(); j++) {
				if (intersects(xPos - 3, yPos - 3, xPos + 3, yPos + 3,
						(Fish) lh.fishes.elementAt(j))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Every fish whose box overlaps the area gets its own rollCatch; a caught fish gets state 1,
	 * moves to caughtFish and leaves its group, and an emptied group is removed. The chance column
	 * is the cannon's current gunLevel, or 7 while a super shot is on.
	 */
	public void catchFishInArea(int x1, int y1, int x2, int y2) {
		for (int i = 0; i < fishGroups.size(); i++) {
			FishGroup lh = (FishGroup) fishGroups.elementAt(i);
			for (int j = 0; j < lh.fishes.size(); j++) {
				Fish lb = (Fish) lh.fishes.elementAt(j);
				if (intersects(x1, y1, x2, y2, lb) && rollCatch(superShotOn ? 7 : gunLevel, lb.type)) {
					lb.state = 1;
					caughtFish.addElement(lb);
					lh.fishes.removeElementAt(j);
					j--;
				}
			}
			if (lh.fishes.size() == 0) {
				fishGroups.removeElementAt(i);
				i--;
			}
		}
		// Only the centred super burst sets superBurstDone, so a net still in flight that hits
		// during the super shot does not end it.
		if (superShotOn && superBurstDone) {
			superShotOn = false;
			superBurstDone = false;
		}
	}

	/**
	 * Treats each fish as a box of half-width wh and half-height hh around (fish.x, fish.y), sized
	 * by type, and tests it against the area with inclusive edges. For example a type-0 fish at
	 * (100, 100) spans 92..108, so a net tip at (105, 110), whose square is 102..108 × 107..113,
	 * overlaps it. An unlisted type keeps halves of 200.
	 */
	public boolean intersects(int x1, int y1, int x2, int y2, Fish fish) {
		int wh = 200;
		int hh = 200;
		switch (fish.type) {
		case 0:
			wh = 8;
			hh = 8;
			break;
		case 1:
			wh = 15;
			hh = 15;
			break;
		case 2:
			wh = 18;
			hh = 18;
			break;
		case 3:
			wh = 20;
			hh = 20;
			break;
		case 4:
			wh = 18;
			hh = 18;
			break;
		case 5:
			wh = 30;
			hh = 30;
			break;
		case 6:
			wh = 30;
			hh = 40;
			break;
		case 7:
			wh = 25;
			hh = 25;
			break;
		case 8:
			wh = 75;
			hh = 20;
			break;
		}
		int tx1 = fish.x - wh;
		int ty1 = fish.y - hh;
		int tx2 = fish.x + wh;
		int ty2 = fish.y + hh;
		if (tx1 <= x2 && ty1 <= y2 && tx2 >= x1 && ty2 >= y1) {
			return true;
		}
		return false;
	}

	/**
	 * Rows are fish types 0..8 and columns cannon levels 0..6 plus the super shot's 7; a level-2
	 * shot at a type-3 fish looks up 15 and so catches 15 times in 100. A success also sets dirty
	 * so saveIfIdle will save.
	 */
	public boolean rollCatch(int paoLevel, int fishType) {
		int chanceResult[][] = { { 60, 70, 80, 90, 95, 95, 95, 100 },
				{ 35, 45, 55, 60, 65, 75, 80, 100 },
				{ 10, 15, 25, 40, 47, 55, 65, 100 },
				{ 6, 10, 15, 25, 31, 40, 50, 100 },
				{ 3, 6, 10, 15, 20, 27, 36, 100 },
				{ 1, 3, 6, 10, 13, 18, 25, 100 },
				{ 1, 1, 3, 5, 8, 12, 14, 100 }, { 1, 1, 1, 2, 4, 6, 9, 100 },
				{ 1, 1, 1, 1, 1, 2, 3, 100 } };
		int chance = chanceResult[fishType][paoLevel];

		int ri = (random.nextInt() >>> 1) % 100;

		// ri runs 0..99, so a chance c succeeds with probability c / 100. Column 7's 100 never
		// fails, so the super shot catches every fish its box touches.
		if (ri < chance) {
			dirty = true;
			return true;
		}
		return false;
	}

	/**
	 * Asks the MIDlet to destroy itself unconditionally; a state-change exception is only printed.
	 */
	public void exitApp() {
		try {
			MyMIDlet.instance.destroyApp(true);
		} catch (MIDletStateChangeException mse) {
			mse.printStackTrace();
		}
	}

	/**
	 * Starts in stateLogoInit, loads the saved record or resets score and coins to 0 and 300 and
	 * writes a fresh save, then starts the game thread last, after the fields it reads are set.
	 */
	public FishingGameCanvas() {
		setFullScreenMode(true);
		self = this;
		fontHeight = font.getHeight();
		bgMusicPlayer = new MusicPlayer("/bg.mid");
		screenState = stateLogoInit;
		if (!loadProgress()) {
			score = 0;
			coinBalance = 300;
			saveGame();
		}
		new Thread(this).start();
	}

	public void debugPrint(int paramInt) {
		System.out.println(paramInt);
	}

	public void debugPrint(String paramString) {
		System.out.println(paramString);
	}

	public void debugPrint(long paramLong) {
		System.out.println(paramLong);
	}

	public void debugPrint(boolean paramBoolean) {
		System.out.println(paramBoolean);
	}

	// Adds an offset to every pixel that is not pure white.
	private Image tintImage(Image paramImage, int paramInt) {
		int i2 = paramImage.getWidth();
		int i3 = paramImage.getHeight();
		int i4 = i2 * i3;
		int[] arrayOfInt1 = new int[i4];
		int[] arrayOfInt2 = new int[i4];
		try {
			paramImage.getRGB(arrayOfInt1, 0, i2, 0, 0, i2, i3);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		// Both the test and the addition use the packed ARGB int: only the exact value 16777215
		// (0x00FFFFFF, white with zero alpha) is kept, and the offset is added across the whole
		// int, not per channel.
		for (int i5 = 0; i5 < i4; i5++)
			if (arrayOfInt1[i5] == 16777215)
				arrayOfInt2[i5] = arrayOfInt1[i5];
			else
				arrayOfInt2[i5] = (arrayOfInt1[i5] + paramInt);
		// The new image keeps the alpha bytes, since createRGBImage is called with processAlpha
		// true.
		return Image.createRGBImage(arrayOfInt2, i2, i3, true);
	}

	protected void paint(Graphics g) {
		drawScreenFrame(g);
	}

	/**
	 * Runs on the thread started by the constructor; gameLoop returns only once running is false.
	 */
	public void run() {
		font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
				Font.SIZE_SMALL);
		fontHeight = font.getHeight();
		Thread.yield();
		gameLoop();
	}

	/**
	 * Called from hideNotify; the state check stops a second pause from overwriting pageTarget and
	 * wasSoundOn with the paused values.
	 */
	public void pause() {
		hidden = true;
		if (screenState != 12) {
			pauseTo(12);
			wasSoundOn = soundOn;
			soundOn = false;
			updateMusic(soundOn);
		}
	}

	/**
	 * musicPlaying records what was last asked of bgMusicPlayer, so play and stop are sent only on
	 * a change.
	 */
	private void updateMusic(boolean on) {
		if (on) {
			if (!this.musicPlaying) {
				this.bgMusicPlayer.play(-1);
				this.musicPlaying = true;
			}
		} else if (this.musicPlaying) {
			this.bgMusicPlayer.stop();
			this.musicPlaying = false;
		}
	}

	/**
	 * One pass per frame: count down the input lock, request a repaint, then busy-wait with yield
	 * until frameDelayMs has passed, so frames start at least 50 ms apart. repaint only requests a
	 * paint; it doesn't wait for it.
	 */
	private void gameLoop() {
		while (true) {
			Thread.yield();
			if (inputLockTicks > 0) {
				inputLockTicks--;
			}
			this.frameStartTime = System.currentTimeMillis();
			repaint();
			if (!this.skipFrameDelay)
				for (;;) {
					Thread.yield();
					long l = System.currentTimeMillis() - this.frameStartTime;
					// A negative elapsed time means the clock went back, and ends the wait instead
					// of stalling it.
					if ((l >= this.frameDelayMs) || (l < 0L))
						break;
				}
			// The more-games request made during paint is carried out here, outside paint.
			if (this.openMoreGames) {
				openMoreGamesPage();
				this.openMoreGames = false;
			}
			if (!this.running) {
				break;
			}
		}
		// Reached only after running becomes false.
		try {
			MyMIDlet.instance.destroyApp(true);
		} catch (MIDletStateChangeException localMIDletStateChangeException) {
			localMIDletStateChangeException.printStackTrace();
		}
	}

	/**
	 * Resets the clip first so the fill covers the whole screen even after a partial clip.
	 */
	public void clearScreen(Graphics g, int color) {
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(color);
		g.fillRect(0, 0, screenWidth, screenHeight);
	}

	/**
	 * Draws the sw × sh region at (sx, sy) of pic at (dx, dy) by clipping to the target and
	 * shifting the whole image by (-sx, -sy), then restores the full-screen clip. For a menu label
	 * at source y 23, the image is drawn 23 px above dy so its row 23 lands on dy.
	 */
	public void drawClipped(Graphics g, Image pic, int dx, int dy, int sx, int sy,
			int sw, int sh) {
		g.setClip(dx, dy, sw, sh);
		g.drawImage(pic, dx - sx, dy - sy, 0);
		g.setClip(0, 0, screenWidth, screenHeight);
	}

	/**
	 * 999 for dx or dy centres the image on that axis, e.g. a 100 px wide image on 240 gives (240
	 * - 100) >> 1 = 70; -1 for sx or sy becomes the image's width or height. anc is passed as the
	 * transform, and the anchor is top-left.
	 */
	public static void drawRegion(Graphics g, Image pic, int dx, int dy, int sx, int sy,
			int sw, int sh, int anc) {
		if (dx == 999) {
			dx = screenWidth - pic.getWidth() >> 1;
		}
		if (dy == 999) {
			dy = screenHeight - pic.getHeight() >> 1;
		}
		if (sx == -1) {
			sx = pic.getWidth();
		}
		if (sy == -1) {
			sy = pic.getHeight();
		}
		g.drawRegion(pic, sx, sy, sw, sh, anc, dx, dy, 0);
	}

	// Draws a number using a strip of ten digit glyphs; flag selects the alignment.
	public static void drawNumber(Graphics g, Image pic, int num, int dx, int dy,
			int flag) {
		int width = pic.getWidth() / 10;
		int height = pic.getHeight();
		int val = num;
		int len = 0;
		// The do-while counts at least one digit, so 0 draws a single 0.
		do {
			num /= 10;
			len++;
		} while (num > 0);
		num = val;
		// Digits are drawn from least to most significant; each draw clips to one glyph cell and
		// shifts the strip so glyph d, at d × width in the strip, falls in that cell.
		for (int i = len; i > 0; i--, num /= 10) {
			switch (flag) {
			case 0:
				g.setClip(dx + (i - 1) * width, dy, width, height);
				g.drawImage(pic, dx + (i - 1 - num % 10) * width, dy, 0);
				break;
			// Flag 1 ends the number at dx: for 305 with 8 px glyphs and dx 84, the digits 3, 0, 5
			// fill the cells at 60, 68 and 76.
			case 1:
				g.setClip(dx - (len - i + 1) * width, dy, width, height);
				g.drawImage(pic, dx + (i - 1 - num % 10) * width - len * width,
						dy, 0);
				break;
			// Flag 2 centres the digits on dx; flag 0 and any other value start them at dx.
			case 2:
				g.setClip(dx + (i - 1) * width - len * width / 2, dy, width,
						height);
				g.drawImage(pic, dx + (i - 1 - num % 10) * width - len * width
						/ 2, dy, 0);
				break;
			default:
				g.setClip(dx + (i - 1) * width, dy, width, height);
				g.drawImage(pic, dx + (i - 1 - num % 10) * width, dy, 0);
				break;
			}
		}
		g.setClip(0, 0, screenWidth, screenHeight);
	}

	/**
	 * Slides paramImage up from the bottom at 30 px per frame, pages through the strings with
	 * TextBox on fire, then slides it down; returns true only on the frame it is fully gone, after
	 * resetting its counters for the next use.
	 */
	private boolean drawDialog(Graphics g, String[] paramArrayOfString, Image paramImage) {
		boolean bool = false;
		int dy;
		switch (dialogPhase) {
		case 0:
			// With a 320 px screen and a 100 px image, dy goes 320, 290, 260, 230, then 220 once
			// 30 × slideStep passes 100, and phase 1 begins the same frame. Fire skips the rest of
			// the slide.
			dy = 30 * slideStep > paramImage.getHeight() ? screenHeight
					- paramImage.getHeight()
					: screenHeight - 30 * slideStep;

			g.drawImage(paramImage, 0, dy, 0);
			if (dy != screenHeight - paramImage.getHeight())
				slideStep += 1;
			else {
				dialogPhase = 1;
			}
			if (justPressed(keyFireMask)) {
				dialogPhase = 1;
				resetKeys();
			}
			break;
		case 1:
			g.drawImage(paramImage, 0, screenHeight - paramImage.getHeight(), 0);

			TextBox.drawText(g, paramArrayOfString[dialogIndex], 0, 16777215, 20, screenHeight - 75,
					screenWidth - 60, 40);
			// While TextBox isn't done, fire calls TextBox.update; once it is done, fire turns the
			// page, then moves to the next string, and after the last string starts the slide out.
			// resetKeys stops one press from acting twice.
			if (justPressed(keyFireMask)) {
				if (TextBox.isDone()) {
					if (TextBox.hasNextPage()) {
						TextBox.nextPage();
					} else if (dialogIndex < paramArrayOfString.length - 1) {
						dialogIndex += 1;
						TextBox.reset();
					} else {
						dialogPhase = 2;
						slideStep = 0;
					}
				} else {
					TextBox.update();
				}
				resetKeys();
			}
			break;
		case 2:
			if (justPressed(keyFireMask)) {
				resetKeys();
			}
			int i = 30 * slideStep > paramImage.getHeight() ? screenHeight
					: screenHeight - paramImage.getHeight() + 30 * slideStep;
			g.drawImage(paramImage, 0, i, 0);
			if (i != screenHeight)
				slideStep += 1;
			else {
				dialogPhase = 0;
				slideStep = 0;
				dialogIndex = 0;
				bool = true;
			}
			break;
		}
		return bool;
	}

	/**
	 * Draws the text four times shifted by one pixel in outlineColor, then once on top in
	 * fillColor, leaving a 1 px outline and fillColor set.
	 */
	static void drawOutlinedString(Graphics g, String text, int x, int y,
			int outlineColor, int fillColor) {
		g.setColor(outlineColor);
		g.drawString(text, x - 1, y, 0);
		g.drawString(text, x + 1, y, 0);
		g.drawString(text, x, y - 1, 0);
		g.drawString(text, x, y + 1, 0);

		g.setColor(fillColor);
		g.drawString(text, x, y, 0);
	}

	/**
	 * Record 1 of the game0 store holds 36 flag booleans followed by score, coinBalance and
	 * progress as ints, 48 bytes in all; loadProgress reads the same order, so both must change
	 * together. The record is overwritten once it exists, and errors are caught and ignored.
	 */
	public static void saveGame() {
		byte[] data = null;
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream dout = new DataOutputStream(bout);

			for (int i = 0; i <= 35; i++) {
				dout.writeBoolean(savedFlags[i]);
			}
			dout.writeInt(score);
			dout.writeInt(coinBalance);
			dout.writeInt(progress);

			data = bout.toByteArray();
			dout.close();
			bout.close();
		} catch (Exception e) {
		}

		try {
			RecordStore recordStore = RecordStore.openRecordStore("game0", true);
			if (recordStore.getNumRecords() > 0) {
				recordStore.setRecord(1, data, 0, data.length);
			} else {
				recordStore.addRecord(data, 0, data.length);
			}
			recordStore.closeRecordStore();
		} catch (Exception e) {
		}
	}

	/**
	 * Returns false with no field changed when the store holds no record. On a read error it also
	 * returns false, but fields read before the error keep their new values; the constructor then
	 * resets only score and coinBalance.
	 */
	public boolean loadProgress() {
		try {
			byte[] data;
			RecordStore recordStore = RecordStore.openRecordStore("game0", true);
			if (recordStore.getNumRecords() > 0) {
				data = recordStore.getRecord(1);
				recordStore.closeRecordStore();
			} else {
				recordStore.closeRecordStore();
				return false;
			}
			ByteArrayInputStream bin = new ByteArrayInputStream(data);
			DataInputStream din = new DataInputStream(bin);
			for (int i = 0; i <= 35; i++) {
				savedFlags[i] = din.readBoolean();
			}
			score = din.readInt();
			coinBalance = din.readInt();
			progress = din.readInt();
			din.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Remembers the current state in pageIndex so the new page's cancel or back key can return to
	 * it.
	 */
	private void openState(int state) {
		pageIndex = screenState;
		screenState = state;
	}

	/**
	 * Uses pageTarget rather than pageIndex, so pausing from a page keeps that page's return
	 * state.
	 */
	private void pauseTo(int state) {
		pageTarget = screenState;
		screenState = state;
	}

	/**
	 * Called when the canvas is hidden; pauses play and silences music.
	 */
	protected void hideNotify() {
		pause();
	}

	/**
	 * Only clears hidden; play stays in the pause state until a key is pressed.
	 */
	protected void showNotify() {
		hidden = false;
	}

	public void refresh() {
	}

	/**
	 * Setting no current Displayable asks the device to move the MIDlet to the background.
	 */
	public static void clearDisplay() {
		Display.getDisplay(MyMIDlet.instance).setCurrent(null);
	}

	/**
	 * Sends one text message through a MessageConnection and closes the connection in finally;
	 * result is 0 on every path.
	 */
	private byte sendSms() {
		byte result = 0;
		MessageConnection mc = null;
		try {
			String destAddress = "sms://10000000000";
			mc = (MessageConnection) Connector.open(destAddress);
			TextMessage textMessage = (TextMessage) mc.newMessage("text");
			textMessage.setAddress(destAddress);
			textMessage.setPayloadText("aaa");
			mc.send(textMessage);
			result = 0;
		} catch (SecurityException es) {
			result = 0;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (mc != null) {
					mc.close();
				}
			} catch (IOException exc) {
			}
		}
		return result;
	}

	/**
	 * Reads purchased from record 1 of the buy store without creating the store, and returns true
	 * only if the read succeeds. When the store doesn't exist the exception is caught quietly,
	 * purchased is left as it was, and the result is false.
	 */
	boolean loadPurchase() {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore("buy", false);
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(
					rs.getRecord(1)));
			purchased = dis.readBoolean();
			dis.close();
			return true;
		} catch (RecordStoreFullException e) {
			e.printStackTrace();
		} catch (RecordStoreNotFoundException e) {
		} catch (RecordStoreException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (RecordStoreNotOpenException e) {
					e.printStackTrace();
				} catch (RecordStoreException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/**
	 * Writes purchased as a single boolean into record 1 of the buy store, creating the store or
	 * record as needed, and closes the store in finally.
	 */
	void savePurchase() {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore("buy", true);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);

			dos.writeBoolean(purchased);

			byte[] buf = bos.toByteArray();
			dos.flush();
			dos.close();

			if (rs.getNumRecords() <= 0) {
				rs.addRecord(buf, 0, buf.length);
			} else {
				rs.setRecord(1, buf, 0, buf.length);
			}
		} catch (RecordStoreFullException e) {
			e.printStackTrace();
		} catch (RecordStoreNotFoundException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.closeRecordStore();
				} catch (RecordStoreNotOpenException e) {
					e.printStackTrace();
				} catch (RecordStoreException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Loads the guide image on first use, then draws its top 50 px centred 10 px above the bottom
	 * and two 29 × 16 tiles from source row 50 into the bottom corners, the left from x 0 and the
	 * right from x 30.
	 */
	private void drawGuide(Graphics g) {
		if (null == guideImage) {
			try {
				guideImage = Image.createImage("/xunyang.png");
			} catch (IOException e) {
			}
		}

		drawClipped(g, guideImage,
				(screenWidth - guideImage.getWidth()) / 2,
				screenHeight - guideImage.getHeight() - 10,
				0, 0, guideImage.getWidth(), 50);
		drawClipped(g, guideImage, 4, screenHeight - 20, 0, 50, 29, 16);
		drawClipped(g, guideImage, screenWidth - 4 - 29, screenHeight - 20,
				30, 50, 29, 16);
	}

	/**
	 * Runs the start-up logo one step per frame, tracking progress in the showingLogo,
	 * showingSoundAsk and menuAnimating flags, and ends by dropping the logo images and moving to
	 * the loading state -1.
	 */
	public void drawLogoScreen(Graphics g) {
		// On a 128 px wide screen: the game logo on black for frames 1..20, logoImages[2] on white
		// for 21..40, logoImages[4] for 41..70, then the loading state.
		if (smallScreen) {
			sequenceTicks++;
			g.setClip(0, 0, logoWidth, logoHeight);
			System.out.println("sound_index= " + sequenceTicks);
			if (sequenceTicks > 70) {
				logoImage = null;
				logoImages[4] = null;
				logoImages[2] = null;
				screenState = -1;
				sequenceIndex = 0;
			} else if (sequenceTicks > 40) {
				g.setColor(16777215);
				g.fillRect(0, 0, logoWidth, logoHeight);
				g.drawImage(logoImages[4], logoWidth / 2, logoHeight / 2 - 10,
						Graphics.HCENTER | Graphics.VCENTER);
			} else if (sequenceTicks > 20) {
				g.setColor(16777215);
				g.fillRect(0, 0, logoWidth, logoHeight);
				g.drawImage(logoImages[2], logoWidth / 2, logoHeight / 2 - 10,
						Graphics.HCENTER | Graphics.VCENTER);
			} else if (sequenceTicks > 0) {
				g.setColor(0);
				g.fillRect(0, 0, logoWidth, logoHeight);
				g.drawImage(logoImage, logoWidth / 2, logoHeight / 2 - 20,
						Graphics.HCENTER | Graphics.VCENTER);
			}
			return;
		}
		g.setClip(0, 0, logoWidth, logoHeight);

		// The logo shows on black for 21 frames before the sound question.
		if (showingLogo == true) {
			g.setColor(0);
			g.fillRect(0, 0, logoWidth, logoHeight);
			g.drawImage(logoImage, logoWidth / 2, logoHeight / 2 - 20,
					Graphics.HCENTER | Graphics.VCENTER);

			if (showingLogo) {
				sequenceTicks++;
				if (sequenceTicks > 20) {
					showingLogo = false;
					sequenceTicks = 0;
				}
			}
			return;
		}

		// The sound question waits for a soft key; left turns sound on and plays sound1 once,
		// right leaves it off, and either answer starts the sequence.
		if (showingSoundAsk == true) {
			g.setColor(0);
			g.fillRect(0, 0, logoWidth, logoHeight);
			g.drawImage(logoImage, logoWidth / 2, logoHeight / 2 - 20,
					Graphics.HCENTER | Graphics.VCENTER);
			sequenceTicks++;
			g.setColor(16711680);
			g.drawImage(soundAskImage, 0, logoHeight, Graphics.BOTTOM
					| Graphics.LEFT);
			if (justPressed(keyLeftSoftMask)) {
				soundOn = true;
				soundRequested = true;
				menuAnimating = true;
				showingSoundAsk = false;
				playMusic("sound1", false, 1);
			} else if (justPressed(keyRightSoftMask)) {
				soundOn = false;
				soundRequested = false;
				menuAnimating = true;
				showingSoundAsk = false;
			}
			return;
		}

		// The sequence advances one row every second frame and stops animating at the last row,
		// index 33, after about 66 frames.
		if (menuAnimating) {
			sequenceTickCounter++;
			if (sequenceTickCounter % 2 == 0) {
				sequenceIndex++;
			}
			if (sequenceIndex >= logoSequence.length - 1) {
				menuAnimating = false;
				sequenceTicks = 0;
			}
			drawLogoSequence(g);
			return;
		}

		g.setColor(0);
		g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
		drawLogoSequence(g);
		sequenceTicks++;

		// After 20 more frames holding the last row the logo ends. With sound chosen and a player
		// present, it waits for PREFETCHED, the MMAPI state a player falls back to when it stops;
		// with no player it ends at once.
		if (sequenceTicks > 20) {
			if (soundRequested) {
				// leave only once the sound has stopped playing
				if (musicPlayer != null) {
					int playerState = musicPlayer.getState();
					if (playerState == Player.PREFETCHED) {
						screenState = -1;
						logoImage = null;
						soundAskImage = null;
						logoBgImage = null;
						logoPicture = null;
						logoPicture2 = null;
						logoPicture3 = null;
						sequenceIndex = 0;
					}
				} else {
					screenState = -1;
					logoImage = null;
					soundAskImage = null;
					logoBgImage = null;
					logoPicture = null;
					logoPicture2 = null;
					logoPicture3 = null;
					sequenceIndex = 0;
				}
			} else {
				screenState = -1;
				logoImage = null;
				soundAskImage = null;
				logoBgImage = null;
				logoPicture = null;
				logoPicture2 = null;
				logoPicture3 = null;
				sequenceIndex = 0;
			}
		}
	}

	/**
	 * Draws the current logoSequence row: for each column, the pair's first value picks the image
	 * and x, and the second is the y offset from logoTop + 83.
	 */
	public void drawLogoSequence(Graphics g) {
		g.setClip(0, 0, g.getClipWidth(), g.getClipHeight());
		g.setColor(0);
		g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
		g.drawImage(logoBgImage, logoWidth / 2, logoHeight / 2,
				Graphics.HCENTER | Graphics.VCENTER);

		for (int i = 0; i < 3; i++) {
			if (logoSequence[sequenceIndex][i * 2] == -1)
				continue;

			int x = logoColumnX[i];

			if (logoSequence[sequenceIndex][i * 2] == 3) {
				x = logoColumnX[0];
			} else if (logoSequence[sequenceIndex][i * 2] == 4) {
				x = logoColumnX[2];
			}

			// Image 5 picks one of three pictures by its offset value: 18 draws logoPicture2, 15
			// draws logoImages[5], -2 draws logoPicture3, and 0 draws nothing for that column this
			// frame. The offsets {0, -1, -1} move the two extra pictures 1 px left in columns 1
			// and 2.
			if (logoSequence[sequenceIndex][i * 2] == 5) {
				int[] offset = { 0, -1, -1 };

				if (logoSequence[sequenceIndex][i * 2 + 1] == speedTable[0]) {
					g.drawImage(logoPicture2, x + offset[i], logoTop + 55,
							Graphics.HCENTER | Graphics.TOP);
				} else if (logoSequence[sequenceIndex][i * 2 + 1] == speedTable[1]) {
					g.drawImage(logoImages[logoSequence[sequenceIndex][i * 2]],
							x, logoTop + 28 + 55,
							Graphics.HCENTER | Graphics.VCENTER);
				} else if (logoSequence[sequenceIndex][i * 2 + 1] == speedTable[2]) {
					g.drawImage(logoPicture3, x + offset[i], logoTop + 55,
							Graphics.HCENTER | Graphics.TOP);
				}
			} else {
				g.drawImage(logoImages[logoSequence[sequenceIndex][i * 2]], x,
						logoSequence[sequenceIndex][i * 2 + 1] + logoTop + 28
								+ 55, Graphics.HCENTER | Graphics.VCENTER);
			}
		}
	}

	/**
	 * A 128 px wide screen loads only three images, for the short logo path. Other widths load a
	 * background and sound question set chosen by width (240 or 360 versus the rest), six logo
	 * frames and two extra pictures, then place the columns: at width 240 with distance 70 they
	 * are 48, 120 and 190, and logoTop = H/2 - 80 gives 80 for H = 320.
	 */
	public void initLogo() {
		logoWidth = screenWidth;
		logoHeight = screenHeight;
		if (logoWidth == 128) {
			smallScreen = true;
			try {
				logoImages = new Image[6];
				logoImage = Image.createImage("/logo/gameLogo.png");
				logoImages[2] = Image.createImage("/logo/logo2.png");
				logoImages[4] = Image.createImage("/logo/logo4.png");
			} catch (Exception ne) {
			}
		} else {
			try {
				logoImage = Image.createImage("/logo/gameLogo.png");
				if (logoWidth == 240 || logoWidth == 360) {
					logoBgImage = Image.createImage("/logo/d_bg.png");
					soundAskImage = Image.createImage("/logo/d_soundAsk.png");
				} else {
					logoBgImage = Image.createImage("/logo/z_bg.png");
					soundAskImage = Image.createImage("/logo/z_soundAsk.png");
				}

				logoImages = new Image[6];

				for (int i = 0; i < logoImages.length; i++) {
					logoImages[i] = Image.createImage("/logo/logo" + i + ".png");
				}

				logoPicture2 = Image.createImage("/logo/logo51.png");
				logoPicture3 = Image.createImage("/logo/logo52.png");
			} catch (Exception ne) {
				System.out.println("there is a error when init");
			}

			int distance = 0;
			if (logoWidth == 240 || logoWidth == 360) {
				distance = 70;
			} else {
				distance = 53;
			}

			logoColumnX[0] = logoWidth / 2 - (distance + 2);
			logoColumnX[1] = logoWidth / 2;
			logoColumnX[2] = logoWidth / 2 + distance;
			logoTop = logoHeight / 2 - 80;
		}
	}

	/**
	 * Plays /fileName.mid, looping only if isLooping; mimeNumber indexes mimeTypes.
	 */
	public void playMusic(String fileName, boolean isLooping, int mimeNumber) {
		startMusic(fileName, isLooping, mimeNumber);
	}

	/**
	 * Builds and realizes a Player from the resource /fileName.mid. When the resource isn't found
	 * musicPlayer is left untouched, and startMusic has already set it to null through stopMusic.
	 */
	public void createMusicPlayer(String fileName, boolean isLooping, int mimeNumber) {
		try {
			InputStream inputStream = getClass().getResourceAsStream(
					"/" + fileName + ".mid");
			if (inputStream != null) {
				musicPlayer = Manager.createPlayer(inputStream,
						mimeTypes[mimeNumber]);
				musicPlayer.realize();
				if (isLooping) {
					musicPlayer.setLoopCount(-1);
				}
			}
			System.gc();
		} catch (Exception me) {
			me.printStackTrace();
		}
	}

	/**
	 * Does nothing if fileName is already the current track. Otherwise it stops the old player
	 * first, then prefetches and starts the new one; any failure sets musicFailed and leaves
	 * currentTrack empty.
	 */
	public void startMusic(String fileName, boolean isLooping, int mimeNumber) {
		if (currentTrack.equals(fileName)) {
			return;
		}
		stopMusic();
		createMusicPlayer(fileName, isLooping, mimeNumber);
		try {
			if (musicPlayer != null) {
				musicPlayer.realize();
				musicPlayer.prefetch();
				musicPlayer.start();
				currentTrack = fileName;
			}
		} catch (Exception me) {
			musicFailed = true;
			me.printStackTrace();
		}
	}

	public static boolean isMusicPlaying() {
		if (musicPlayer != null && musicPlayer.getState() == Player.STARTED) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Stops, deallocates and closes the player, then clears currentTrack so the same track can
	 * start again; errors are ignored.
	 */
	public static void stopMusic() {
		try {
			if (musicPlayer != null) {
				musicPlayer.stop();
				musicPlayer.deallocate();
				musicPlayer.close();
				musicPlayer = null;
				currentTrack = "";
				System.gc();
			}
		} catch (Exception me) {
		}
	}

	/**
	 * Shows lastImage centred, with labels cut from moreImage by clipping a small window and
	 * offsetting the whole image; both images are cached in static fields. The right soft key
	 * clears running, which ends gameLoop and destroys the MIDlet.
	 */
	private void drawExitMoreGames(Graphics g) {
		try {
			if (lastImage == null) {
				lastImage = Image.createImage("/last.png");
			}
			if (moreImage == null) {
				moreImage = Image.createImage("/more.png");
			}
		} catch (Exception ex) {
		}
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.drawImage(lastImage, screenWidth / 2 - lastImage.getWidth() / 2,
				screenHeight / 2 - lastImage.getHeight() / 2, 0);
		g.setClip(screenWidth / 2 - 40, screenHeight / 2, 80, 48);
		g.drawImage(moreImage, screenWidth / 2 - 40 - 54,
				screenHeight / 2 - 36, 0);
		g.setClip(0, screenHeight - 14, 24, 12);
		g.drawImage(moreImage, 0, screenHeight - 14 - 90, 0);
		g.setClip(screenWidth - 24, screenHeight - 14, 24, 12);
		g.drawImage(moreImage, screenWidth - 24 - 48, screenHeight - 14 - 90, 0);
		// Either the left soft key or keyFireMask (which includes '5') confirms. Confirm only sets
		// a flag; gameLoop opens the page.
		if (justPressed(keyLeftSoftMask | keyFireMask)) {
			openMoreGames = true;
		} else if (justPressed(keyRightSoftMask)) {
			running = false;
		}
	}

	/**
	 * Same choices as state 16, drawn with outlined text: confirm goes to the main menu and cancel
	 * to the in-game menu.
	 */
	private void drawReturnToMenu(Graphics g) {
		clearScreen(g, 0);
		drawOutlinedString(g, "返回主菜单？", screenWidth / 2
				- font.stringWidth("返回主菜单？") / 2, screenHeight / 2,
				16777215, 0);
		drawOutlinedString(g, "确定", 2, screenHeight - font.getHeight() - 2,
				16777215, 0);
		drawOutlinedString(g, "取消", screenWidth
				- font.stringWidth("取消") - 2,
				screenHeight - font.getHeight() - 2,
				16777215, 0);
		if (justPressed(keyLeftSoftMask | keyFireMask)) {
			screenState = 3;
		} else if (justPressed(keyRightSoftMask)) {
			screenState = 8;
		}
	}

	/**
	 * Confirm clears running so gameLoop ends and destroys the MIDlet; cancel returns to pageIndex
	 * and drops both images so they load again next time.
	 */
	private void drawExitPrompt(Graphics g) {
		try {
			if (lastImage == null) {
				lastImage = Image.createImage("/last.png");
			}
			if (moreImage == null) {
				moreImage = Image.createImage("/more.png");
			}
		} catch (Exception ex) {
		}
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.drawImage(lastImage, screenWidth / 2 - lastImage.getWidth() / 2,
				screenHeight / 2 - lastImage.getHeight() / 2, 0);
		g.setClip(screenWidth / 2 - 40, screenHeight / 2, 80, 12);
		g.drawImage(moreImage, screenWidth / 2 - 40 - 54,
				screenHeight / 2 - 18, 0);
		g.setClip(0, screenHeight - 14, 12, 12);
		g.drawImage(moreImage, -72, screenHeight - 14 - 90, 0);
		g.setClip(screenWidth - 12, screenHeight - 14, 12, 12);
		g.drawImage(moreImage, screenWidth - 12 - 84, screenHeight - 14 - 90, 0);
		// Same confirm keys as drawExitMoreGames; here confirm stops the game loop.
		if (justPressed(keyLeftSoftMask | keyFireMask)) {
			running = false;
		} else if (justPressed(keyRightSoftMask)) {
			screenState = pageIndex;
			lastImage = null;
			moreImage = null;
		}
	}

	/**
	 * Confirm sets the flag for gameLoop's platform request; cancel returns to pageIndex and keeps
	 * the images cached.
	 */
	public void drawMoreGames(Graphics g) {
		try {
			if (lastImage == null) {
				lastImage = Image.createImage("/last.png");
			}
			if (moreImage == null) {
				moreImage = Image.createImage("/more.png");
			}
		} catch (Exception ex) {
		}

		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.drawImage(lastImage, screenWidth / 2 - lastImage.getWidth() / 2,
				screenHeight / 2 - lastImage.getHeight() / 2, 0);
		g.setClip(screenWidth / 2 - 60, screenHeight / 2, 108, 12);
		g.drawImage(moreImage, screenWidth / 2 - 72, screenHeight / 2, 0);
		g.setClip(screenWidth / 2 + 48, screenHeight / 2, 12, 12);
		g.drawImage(moreImage, screenWidth / 2 + 48 - 192, screenHeight / 2, 0);
		g.setClip(0, screenHeight - 14, 24, 12);
		g.drawImage(moreImage, 0, screenHeight - 14 - 90, 0);
		g.setClip(screenWidth - 24, screenHeight - 14, 24, 12);
		g.drawImage(moreImage, screenWidth - 24 - 24, screenHeight - 14 - 90, 0);
		// Same confirm keys as drawExitMoreGames.
		if (justPressed(keyLeftSoftMask | keyFireMask)) {
			openMoreGames = true;
		} else if (justPressed(keyRightSoftMask)) {
			screenState = pageIndex;
		}
	}

	/**
	 * Asks the platform to open the more-games address; a ConnectionNotFoundException is only
	 * printed.
	 */
	private void openMoreGamesPage() {
		String url = "http://games.example/more?cpId=YOUR_CP_ID&contentID=YOUR_CONTENT_ID";
		try {
			MyMIDlet.instance.platformRequest(url);
		} catch (ConnectionNotFoundException ex) {
			ex.printStackTrace();
		}
	}

	public void drawExtra(Graphics g) {
	}

	/**
	 * Returns null when the resource can't be read, after printing the error.
	 */
	public Image loadImage(String path) {
		Image image = null;
		try {
			image = Image.createImage(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}

	/**
	 * Loads the image, then copies its width × height region at (x, y) with the given transform
	 * into a new image; returns null on a read error.
	 */
	public Image loadImageRegion(String path, int x, int y, int width, int height, int transform) {
		Image image = null;
		try {
			image = Image.createImage(Image.createImage(path), x, y, width, height, transform);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}
}
