package peli;

import java.util.Random;

import org.lwjgl.input.Keyboard;
import org.lwjgl.openal.AL;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;

/**
 * The start: opens the window and runs the game at 60 frames a second, with keys, collisions,
 * the world's update and drawing.
 */
public class Engine {

	// each player's keys: left, right, up, down, shot 1, shot 2
	static final int[][] KEYS = {
			{ Keyboard.KEY_LEFT, Keyboard.KEY_RIGHT, Keyboard.KEY_UP, Keyboard.KEY_DOWN, Keyboard.KEY_SPACE, Keyboard.KEY_RETURN },
			{ Keyboard.KEY_A, Keyboard.KEY_D, Keyboard.KEY_W, Keyboard.KEY_S, Keyboard.KEY_F, Keyboard.KEY_G } };

	Model world;
	int players;
	private Random rand = new Random();
	private String title = "";

	Engine(Model world, int players) {
		this.world = world;
		this.players = players;
	}

	public static void main(String[] args) throws Exception {
		int players = args.length > 0 && args[0].equals("2") ? 2 : 1;
		Display.setDisplayMode(new DisplayMode(800, 600));
		Display.create();
		Engine engine = new Engine(new Model(players, "levels.txt"), players);
		GL11.glMatrixMode(GL11.GL_PROJECTION);
		GL11.glOrtho(0, 800, 600, 0, -1, 1);
		while (!Display.isCloseRequested() && engine.keys()) {
			engine.frame();
			engine.draw();
			Display.update();
			Display.sync(60);
		}
		Display.destroy();
		AL.destroy();
	}

	/**
	 * Reads the keys; false once Esc is pressed.
	 */
	boolean keys() {
		while (Keyboard.next()) {
			if (!Keyboard.getEventKeyState())
				continue;
			if (Keyboard.getEventKey() == Keyboard.KEY_ESCAPE)
				return false;
			if (Keyboard.getEventKey() == Keyboard.KEY_P)
				world.togglePause();
			for (int i = 0; i < players && !world.pause; i++) {
				Player p = world.getPlayer(i + 1);
				if (p.state != "Destroyed" && Keyboard.getEventKey() == KEYS[i][4])
					p.shoot1();
				if (p.state != "Destroyed" && Keyboard.getEventKey() == KEYS[i][5])
					p.shoot2();
			}
		}
		for (int i = 0; i < players; i++) {
			Player p = world.getPlayer(i + 1);
			p.xVector = (Keyboard.isKeyDown(KEYS[i][1]) ? 4 : 0) - (Keyboard.isKeyDown(KEYS[i][0]) ? 4 : 0);
			p.yVector = (Keyboard.isKeyDown(KEYS[i][3]) ? 4 : 0) - (Keyboard.isKeyDown(KEYS[i][2]) ? 4 : 0);
		}
		return true;
	}

	/**
	 * One frame's work: collisions, then the world's update.
	 */
	void frame() {
		if (!world.pause)
			collide();
		world.update();
	}

	/**
	 * Each entity that harms enemies against each one that harms the player, atom by atom; a pair
	 * trades shields at its first touching atom.
	 */
	void collide() {
		for (GameEntity a : world.entities) {
			for (GameEntity b : world.entities) {
				if (a.checkCollisions && a.deadlyToEnemies && a.isAlive() && b.checkCollisions && b.deadlyToPlayer
						&& b.isAlive()) {
					for (Atom atom : a.getRep()) {
						if (b.didItHit((float) (a.xx + atom.x_coord), (float) (a.yy + atom.y_coord))) {
							b.youWereHit(a, true);
							a.youWereHit(b, false);
							break;
						}
					}
				}
			}
		}
	}

	void draw() {
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
		GL11.glBegin(GL11.GL_POINTS);
		for (GameEntity g : world.entities) {
			if (!g.willBeDrawn)
				continue;
			float fade = Math.min(1, g.delta / (float) g.timer);
			float light = g.state == "Fading in" ? fade : g.state == "Fading out" ? 1 - fade : 1;
			for (Atom a : g.getRep())
				point(a, g.xx + a.x_coord, g.yy + a.y_coord, light);
		}
		for (Atom a : world.residue)
			point(a, a.x_coord, a.y_coord, 1);
		GL11.glEnd();

		String now = title();
		if (!now.equals(title))
			Display.setTitle(title = now);
	}

	String title() {
		String title = "peli - level " + (world.level + 1) + "  score " + world.score;
		for (int i = 1; i <= players; i++)
			title += "  P" + i + " shields " + world.getPlayer(i).getShields() + " shot 2: " + world.getPlayer(i).shot2Amount;
		return title;
	}

	/**
	 * An atom in its colour, brighter while hot; a sparkle atom flickers.
	 */
	void point(Atom a, double x, double y, float light) {
		byte[] c = a.getColor();
		float heat = a.temperature / 1000f;
		if (a.sparkle)
			light *= rand.nextFloat();
		GL11.glColor3f(((c[0] & 255) / 255f + heat) * light, ((c[1] & 255) / 255f + heat / 2) * light,
				((c[2] & 255) / 255f + heat / 4) * light);
		GL11.glVertex2f((float) x, (float) y);
	}

}
