/*
 * Loads the ship, the enemy types and the levels from a text resource, and sets up one OpenAL
 * source playing the explosion sound. It then keeps the list of entities and of cooling residue
 * atoms. Each update runs every entity's Live and turns enemies that have finished dying into
 * scored, scheduled explosions with a points label. It then cools residue, removes dead entities,
 * and only after that appends the additions queued during the frame. Losing every player restarts
 * at level 0; killing every enemy loads the next level, or the same one when levelNotClear is set.
 */
package peli;

import java.awt.Point;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.lwjgl.BufferUtils;
import org.lwjgl.LWJGLException;
import org.lwjgl.Sys;
import org.lwjgl.openal.AL;
import org.lwjgl.openal.AL10;
import org.lwjgl.util.WaveData;

/**
 * The world: its entities, levels, score and sounds, updated once a frame.
 */
public class Model {

	// a 3 by 5 font of the digits 0 to 9, side by side
	static final String[] DIGITS = { "XXX.X.XXXXXXX.XXXXXXXXXXXXXXXX", "X.XXX...X..XX.XX..X....XX.XX.X",
			"X.X.X.XXXXXXXXXXXXXXX..XXXXXXX", "X.X.X.X....X..X..XX.X..XX.X..X", "XXXXXXXXXXXX..XXXXXXX..XXXXXXX" };
	static final byte[] WHITE = { (byte) 255, (byte) 255, (byte) 255 };

	/**
	 * Set by loadLevel and lowered only as dead Enemy objects are removed, so labels, bullets and
	 * missiles never decide when a level ends.
	 */
	int numberOfEnemies;
	boolean levelNotClear, firstPassOnly, pause;
	int level, score;
	ArrayList<GameEntity> entities = new ArrayList<GameEntity>();
	ArrayList<Atom> residue = new ArrayList<Atom>();
	/**
	 * Entities made while entities is being iterated (by Live, collisions or key presses); update
	 * appends them after its loops are done.
	 */
	ArrayList<GameEntity> additions = new ArrayList<GameEntity>();
	private Player[] players;
	/**
	 * Holds exactly one OpenAL source, bound to the explosion sound.
	 */
	IntBuffer sources = BufferUtils.createIntBuffer(1);

	// the level data: the ship, each enemy type, and each level's enemies as they are written
	private EnemyType ship;
	HashMap<Integer, EnemyType> types = new HashMap<Integer, EnemyType>();
	private ArrayList<ArrayList<String[]>> levels = new ArrayList<ArrayList<String[]>>();

	/**
	 * One block of level data: its shape rows, its orders, the colour from the header's last three
	 * numbers, and the points a kill scores.
	 */
	static class EnemyType {
		ArrayList<String> rows = new ArrayList<String>();
		ArrayList<Idea> orders = new ArrayList<Idea>();
		byte[] color;
		int points;
	}

	Model(int numberOfPlayers, String levelData) throws IOException, LWJGLException {
		players = new Player[numberOfPlayers];
		readLevels(levelData);
		// Skipped when OpenAL already exists, so several Models in one run share it.
		if (!AL.isCreated())
			AL.create();
		IntBuffer buffer = BufferUtils.createIntBuffer(1);
		AL10.alGenBuffers(buffer);
		WaveData wave = WaveData.create(new BufferedInputStream(getClass().getResourceAsStream("/explosion.wav")));
		AL10.alBufferData(buffer.get(0), wave.format, wave.data, wave.samplerate);
		AL10.alGenSources(sources);
		AL10.alSourcei(sources.get(0), AL10.AL_BUFFER, buffer.get(0));
		// restart needs the ship read above.
		restart();
	}

	/**
	 * Reads the ship, the enemy types with their orders, and the levels from a resource.
	 */
	private void readLevels(String levelData) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("/" + levelData)));
		EnemyType t = null;
		String part = "";
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			String[] w = line.trim().split("\\s+");
			// A blank line splits into one empty word, so it is skipped along with # comment
			// lines.
			if (w[0].isEmpty() || w[0].startsWith("#"))
				continue;
			switch (w[0]) {
			case "ship":
			case "type":
				t = new EnemyType();
				// 255 becomes byte -1 here and is read back with & 255 when drawn.
				t.color = new byte[] { (byte) Integer.parseInt(w[w.length - 3]), (byte) Integer.parseInt(w[w.length - 2]),
						(byte) Integer.parseInt(w[w.length - 1]) };
				if (w[0].equals("ship")) {
					ship = t;
				} else {
					t.points = Integer.parseInt(w[2]);
					types.put(Integer.parseInt(w[1]), t);
				}
				// Later lines are shape rows until the next keyword; only the first word is kept,
				// so a row holds no spaces.
				part = "shape";
				break;
			case "orders":
				part = "orders";
				break;
			case "level":
				levels.add(new ArrayList<String[]>());
				part = "level";
				break;
			default:
				if (part == "shape")
					t.rows.add(w[0]);
				if (part == "level")
					levels.get(levels.size() - 1).add(w);
				if (part == "orders") {
					// An order reads "name: values". Two numbers make a Point, as "Move to first
					// place: 50 60" gives Point(50, 60). One number makes a Float for Change speed
					// and an Integer otherwise, as "Wait: 100" gives Integer 100. No numbers
					// leaves null.
					String[] order = line.split(":");
					String[] v = order.length > 1 ? order[1].trim().split("\\s+") : new String[0];
					Object value = null;
					if (v.length == 2)
						value = new Point(Integer.parseInt(v[0]), Integer.parseInt(v[1]));
					else if (v.length == 1)
						value = order[0].trim().equals("Change speed") ? (Object) Float.valueOf(v[0]) : Integer.valueOf(v[0]);
					// Interned, so == against an equal string literal holds.
					t.orders.add(new Idea(order[0].trim().intern(), value));
				}
			}
		}
		in.close();
	}

	/**
	 * One atom for each character of the rows that is not '.', centred on the entity.
	 */
	static ArrayList<ArrayList<Atom>> shape(ArrayList<String> rows, byte[] color) {
		ArrayList<Atom> atoms = new ArrayList<Atom>();
		// Offsets use integer halves: a 5-wide, 3-tall block spans x -2..2 and y -1..1, while a
		// 4-wide row spans -2..1. Every atom gets material 1 and shares the one colour array.
		for (int y = 0; y < rows.size(); y++) {
			for (int x = 0; x < rows.get(y).length(); x++) {
				if (rows.get(y).charAt(x) != '.')
					atoms.add(new Atom(x - rows.get(y).length() / 2, y - rows.size() / 2, 1, color));
			}
		}
		ArrayList<ArrayList<Atom>> atomRows = new ArrayList<ArrayList<Atom>>();
		atomRows.add(atoms);
		return atomRows;
	}

	void restart() {
		// additions is cleared before the players are built, because each Player constructor
		// queues its drone there.
		entities.clear();
		additions.clear();
		residue.clear();
		score = 0;
		for (int i = 0; i < players.length; i++) {
			// New Player objects replace the old ones, so references taken before a restart no
			// longer match getPlayer.
			players[i] = new Player(shape(ship.rows, ship.color), i + 1, this);
			entities.add(players[i]);
		}
		loadLevel(0);
	}

	void loadLevel(int number) {
		level = number;
		levelNotClear = false;
		firstPassOnly = true;
		ArrayList<Enemy> enemies = new ArrayList<Enemy>();
		// Each line holds a type key, three integers for Enemy, an optional index of an earlier
		// enemy in this level as parent, and a sixth word of any kind that turns on followParent.
		// A parent must come earlier, since it is looked up among the enemies built so far.
		for (String[] w : levels.get(level)) {
			EnemyType t = types.get(Integer.parseInt(w[0]));
			Enemy e = new Enemy(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]), this,
					Integer.parseInt(w[0]), false, false);
			e.setRep(new Atom[][] { shape(t.rows, t.color).get(0).toArray(new Atom[0]) });
			// The Brain holds the type's own orders list, so all enemies of one type share it.
			e.setBrain(new Brain(t.orders));
			e.setPoints(t.points);
			e.setDestinationToMiddle();
			e.boom.timeIsNow = false;
			e.parentIndex = w.length > 4 ? Integer.parseInt(w[4]) : -1;
			if (e.parentIndex >= 0)
				e.setParent(enemies.get(e.parentIndex));
			e.followParent = w.length > 5;
			enemies.add(e);
		}
		entities.addAll(enemies);
		numberOfEnemies = enemies.size();
	}

	public void update() {
		if (pause)
			return;
		long now = Sys.getTime();
		for (GameEntity g : entities) {
			if (g instanceof Enemy && g.middleShot) {
				g.state = "Breaking up";
				g.xVector = 0;
				g.yVector = 0;
			}
			g.Live();
			// Handled once per enemy: it becomes Destroyed, its explosion waits explosionDelay
			// past this pass's now, and its points go to the score and to a label at its position.
			if (g instanceof Enemy && g.state == "About to be destroyed") {
				g.state = "Destroyed";
				g.boom.timeIsNow = false;
				g.boom.explosionTime = now + g.explosionDelay;
				score += ((Enemy) g).getPoints();
				additions.add(label(((Enemy) g).getPoints(), g.xx, g.yy));
			}
			if (g.state == "Destroyed" && now >= g.boom.explosionTime)
				g.boom.timeIsNow = true;
		}
		for (Iterator<Atom> i = residue.iterator(); i.hasNext();) {
			Atom a = i.next();
			// Cools by 5 a frame, so an atom at 1000 lasts 200 updates.
			a.temperature -= 5;
			if (a.temperature <= 0)
				i.remove();
		}
		// An iterator is used because removing inside a for-each over the list would throw
		// ConcurrentModificationException.
		for (Iterator<GameEntity> i = entities.iterator(); i.hasNext();) {
			GameEntity g = i.next();
			if (!g.isAlive()) {
				i.remove();
				if (g instanceof Enemy)
					numberOfEnemies--;
			}
		}
		entities.addAll(additions);
		additions.clear();
		boolean playersLeft = false;
		for (Player p : players)
			playersLeft |= p.isAlive();
		if (!playersLeft)
			restart();
		else if (numberOfEnemies <= 0)
			loadLevel(levelNotClear ? level : (level + 1) % levels.size());
	}

	/**
	 * The points in the 3 by 5 digit font, where the enemy died.
	 */
	GameEntity label(int points, double x, double y) {
		ArrayList<String> rows = new ArrayList<String>();
		for (String font : DIGITS) {
			String row = "";
			// Each font row takes 3 characters per digit, starting at digit * 3, plus a '.'
			// spacer. For example, 30 points gives rows of 8 characters, which shape centres at x
			// -4..3.
			for (char c : Integer.toString(points).toCharArray())
				row += font.substring((c - '0') * 3, (c - '0') * 3 + 3) + ".";
			rows.add(row);
		}
		GameEntity label = new GameEntity(shape(rows, WHITE));
		label.state = "Label";
		label.willBeDrawn = true;
		label.xx = x;
		label.yy = y;
		label.boom.timeToLive = 700;
		label.lastTime = Sys.getTime();
		return label;
	}

	public void togglePause() {
		pause = !pause;
		for (GameEntity g : entities)
			g.togglePause();
	}

	public int getXsize() {
		return 800;
	}

	public int getYsize() {
		return 600;
	}

	public void playMusic(int pos) {
		// sources holds one source, so pos must be 0.
		AL10.alSourcePlay(sources.get(pos));
	}

	public Player getPlayer(int number) {
		return players[number - 1];
	}

	public void AddToAdditions(GameEntity e) {
		additions.add(e);
	}

	public void addToResidue(Atom a) {
		residue.add(a);
	}

	/**
	 * Kind 63452 gives an Enemy Laser at x, y. Kind 63352 gives a five-atom cross Enemy Missile,
	 * and any other kind gives the two-atom Enemy Shot. Shot and missile both aim at player 1's
	 * position at firing, even with two players.
	 */
	public void addEnemyBullet(int x, int y, int kind, Enemy e) {
		if (kind == 63452) {
			additions.add(new Bullet("Enemy Laser", x, y, e));
			return;
		}
		Bullet b = new Bullet("Enemy Shot", false, true, 100, 4, new Atom[][] { { new Atom(0, 0, 2), new Atom(1, 0, 2) } }, e);
		if (kind == 63352) {
			Atom[][] rep = { { new Atom(-1, 0, 7), new Atom(0, 0, 7), new Atom(1, 0, 7), new Atom(0, -1, 7), new Atom(0, 1, 7) } };
			b = new Bullet("Enemy Missile", false, true, 300, 3, rep, e);
		}
		b.setDestination(getPlayer(1).xx, getPlayer(1).yy);
		additions.add(b);
	}

	/**
	 * The nearest enemy to the owner that can be hit and that fewer than four missiles are after.
	 */
	public Enemy pickTarget(Player owner) {
		Enemy nearest = null;
		double distance = Double.MAX_VALUE;
		for (GameEntity g : entities) {
			// Squared distance is enough to find the nearest and needs no square root.
			double d = (g.xx - owner.xx) * (g.xx - owner.xx) + (g.yy - owner.yy) * (g.yy - owner.yy);
			if (g instanceof Enemy && g.isAlive() && g.checkCollisions && g.state != "Destroyed"
					&& ((Enemy) g).getTargeted() < 100 && d < distance) {
				nearest = (Enemy) g;
				distance = d;
			}
		}
		// A fresh enemy reads 0 and then 30 after one pick, and only values below 100 pass the
		// filter. With no match null comes back, and Player then aims the missile at itself.
		if (nearest != null)
			nearest.beingTargeted(30);
		return nearest;
	}

}
