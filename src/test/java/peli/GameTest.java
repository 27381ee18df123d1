/*
 * Drives a one-player Model built from the shipped levels.txt, together with its Engine, as the
 * main loop does. The tests cover the start state, enemy orders and parents, enemy fire, movement,
 * both shot kinds and the drone. They also cover explosions with score and sound, break-ups, game
 * over, level order, pause and two players. Each test gets a fresh Model, while OpenAL and Sys
 * timing are real, so most time checks shift lastTime or timer instead of waiting.
 */
package peli;

import static org.junit.Assert.*;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.lwjgl.Sys;
import org.lwjgl.openal.AL10;

/**
 * The game in play, on the shipped level data, through the Engine's frame and the
 * world's update as the main loop runs them.
 */
public class GameTest {

	Model world;
	Engine engine;
	Player p;

	@Before
	public void start() throws Exception {
		world = new Model(1, "levels.txt");
		engine = new Engine(world, 1);
		p = world.getPlayer(1);
	}

	// the i-th enemy of the level as loaded, before any update
	Enemy enemy(int i) {
		// Index 0 is player 1, because restart adds players before the level's enemies and the
		// drone waits in additions until the first update.
		return (Enemy) world.entities.get(i);
	}

	GameEntity added() {
		// The newest queued entity; valid only until the next update empties additions.
		return world.additions.get(world.additions.size() - 1);
	}

	void clearLevel() {
		// With every enemy dead, one update brings numberOfEnemies to 0 and loads the next level.
		for (GameEntity g : world.entities)
			if (g instanceof Enemy)
				g.setAlive(false);
		world.update();
	}

	boolean playing() {
		return AL10.alGetSourcei(world.sources.get(0), AL10.AL_SOURCE_STATE) == AL10.AL_PLAYING;
	}

	@Test
	public void startsOnLevelOneWithShipDroneAndTitle() {
		world.update();
		// 800 / 2 and 600 - 50.
		assertEquals(400, p.xx, 0);
		assertEquals(550, p.yy, 0);
		assertTrue(world.entities.contains(p.drone));
		assertEquals(5, world.numberOfEnemies);
		assertEquals("peli - level 1  score 0  P1 shields 1000 shot 2: 0", engine.title());
	}

	@Test
	public void enemyWaitsDormantThenRunsEveryOrder() {
		HashSet<String> shipped = new HashSet<String>();
		for (Model.EnemyType t : world.types.values())
			for (Idea i : t.orders)
				shipped.add(i.type);
		// Each row holds an order, its value, and the state Live should enter for it.
		Object[][] orders = { { "Move to first place", new Point(50, 60), "Moving" }, { "Move", new Point(10, 0), "Moving" },
				{ "Change speed", 2f, "Changing speed" }, { "Wait", 100, "Waiting" }, { "Follow player", null, "Following" },
				{ "Fade out", 500, "Fading out" }, { "Fade in", 500, "Fading in" }, { "Shoot laser", null, "Shooting" },
				{ "Shoot missile", null, "Shooting" }, { "Stop", null, "Stopped" }, { "Escape", null, "Stopped" },
				{ "Explode", null, "Stopped" } };
		ArrayList<Idea> ideas = new ArrayList<Idea>();
		for (Object[] o : orders) {
			ideas.add(new Idea((String) o[0], o[1]));
			assertTrue(o[0] + " is not in the level data", shipped.contains(o[0]));
		}
		assertTrue(shipped.contains("Follow parent"));

		Enemy e = enemy(1);
		e.setBrain(new Brain(ideas));
		e.timer = 1000;
		e.Live();
		assertEquals("Dormant", e.state);
		// Moves lastTime past the 1000 timer, so dormancy ends on the next Live.
		e.lastTime -= 1001;
		e.Live();
		assertEquals("First move", e.getOrderType());
		assertTrue(e.willBeDrawn && e.checkCollisions);
		e.yy = 100;
		for (Object[] o : orders) {
			e.done = true;
			e.Live();
			assertEquals(o[0], e.getOrderType());
			assertEquals(o[2], e.state);
		}
		e.done = true;
		e.Live();
		assertEquals("Destroyed", e.state);
		assertFalse(e.isAlive());
		assertTrue(world.levelNotClear);
		// Index 0 still holds the drone, since no update has run; laser and missile follow in
		// order.
		assertEquals("Enemy Laser", world.additions.get(1).type);
		assertEquals("Enemy Missile", world.additions.get(2).type);
	}

	@Test
	public void childReplaysParentThenOwnBrainAndDiesWithIt() {
		Enemy parent = enemy(1), child = enemy(2);
		child.setParent(parent);
		child.setBrain(new Brain(new ArrayList<Idea>(Arrays.asList(new Idea("Follow parent", null)))));
		parent.yy = child.yy = 100;
		parent.done = child.done = true;
		parent.Live();
		child.Live();
		assertEquals("Change speed", child.getOrderType());
		child.Live();
		assertEquals("Following parent", child.state);
		assertEquals(parent.xx, child.xx, 0);
		parent.state = "Destroyed";
		child.Live();
		assertEquals("About to be destroyed", child.state);
	}

	@Test
	public void enemiesFireAtPlayerOne() {
		Enemy e = enemy(1);
		e.xx = 200;
		e.yy = 100;
		e.state = "Moving";
		e.shot_freq = -1;
		e.Live();
		Bullet shot = (Bullet) added();
		assertTrue(shot.deadlyToPlayer);
		// Player 1 is at (400, 550), so from (200, 100) the aim is (200, 450), giving an x unit of
		// about 0.406.
		assertEquals(200 / Math.hypot(200, 450), shot.xUnitVector, 1e-4);
		world.addEnemyBullet(200, 100, 63352, e);
		assertTrue(added().shields > shot.shields && ((Bullet) added()).yUnitVector == shot.yUnitVector);

		e.currentOrder = new Idea("Shoot laser", null);
		world.addEnemyBullet(200, 100, 63452, e);
		Bullet laser = (Bullet) added();
		assertEquals(600, laser.yy + laser.getRep()[laser.getRep().length - 1].y_coord, 1);
		laser.Live();
		assertTrue(laser.isAlive());
		// The laser lives only while its owner's order is Shoot laser.
		e.currentOrder = new Idea("Wait", 10);
		laser.Live();
		assertFalse(laser.isAlive());
	}

	@Test
	public void playerMovesAndStaysInside() {
		p.xVector = -4;
		p.yVector = 4;
		world.update();
		// One update moves the ship by xVector: 400 - 4.
		assertEquals(396, p.xx, 0);
		for (int i = 0; i < 200; i++)
			p.Live();
		// 200 steps of 4 would run far past the edges, so the clamp leaves 10 and 600 - 10.
		assertEquals(10, p.xx, 0);
		assertEquals(590, p.yy, 0);
	}

	@Test
	public void shotOneFliesUpAndTradesShieldsOnAHit() {
		p.shoot1();
		Bullet b = (Bullet) added();
		world.update();
		b.yy = 300;
		// Set 8 back, so the shot should be a few units above 300 but not past 295.
		b.lastTime = Sys.getTime() - 8;
		b.Live();
		assertTrue("a shot moves between whole 17 ms steps", b.yy < 299 && b.yy > 295);
		assertEquals(p.xx, b.xx, 0);

		Enemy e = enemy(1);
		e.xx = b.xx + 3;
		e.yy = b.yy;
		e.checkCollisions = true;
		engine.frame();
		assertEquals(750, e.shields);
		assertFalse(b.isAlive());
		// The hit counts for the player and gives one shot 2 missile.
		assertEquals(1, p.howManyHits);
		assertEquals(1, p.shot2Amount);
	}

	@Test
	public void shotTwoHomesLeavesACoolingTrailAndReturns() {
		p.shoot2();
		// With no missiles shoot2 does nothing, and only the drone is queued.
		assertEquals(1, world.additions.size());
		Enemy e = enemy(1);
		e.checkCollisions = true;
		p.addShot2Amount();
		p.shoot2();
		Missile m = (Missile) added();
		assertEquals("Missile1", m.type);
		assertSame(e, m.getTarget());
		assertEquals(30, e.getTargeted());
		assertEquals(0, p.shot2Amount);

		m.Live();
		m.Live();
		Atom trail = world.residue.get(0);
		assertEquals(1000, trail.temperature);
		world.update();
		// One update cools by 5; at 5, the next update reaches 0 and removes it.
		assertEquals(995, trail.temperature);
		trail.temperature = 5;
		world.update();
		assertFalse(world.residue.contains(trail));

		e.state = "Destroyed";
		for (GameEntity g : world.entities)
			g.checkCollisions = false;
		m.Live();
		// With no enemy left to pick, the missile turns back to its player.
		assertSame(p, m.getTarget());
	}

	@Test
	public void droneOrbitsStopsShotsAndHurtsEnemies() {
		world.update();
		world.update();
		Bullet d = p.drone;
		assertEquals(25, Math.hypot(d.xx - p.xx, d.yy - p.yy), 1e-3);

		Enemy e = enemy(1);
		// Kind 1 is neither special value, so this is a plain Enemy Shot.
		world.addEnemyBullet(0, 0, 1, e);
		GameEntity shot = added();
		world.update();
		shot.xx = d.xx;
		shot.yy = d.yy;
		e.xx = d.xx + 2;
		e.yy = d.yy + 5;
		e.checkCollisions = true;
		engine.frame();
		assertFalse(shot.isAlive());
		assertEquals(0, e.shields);
		assertTrue(d.isAlive());
		assertEquals(1000, d.shields);
	}

	@Test
	public void destroyedEnemyExplodesScoresAndShowsALabel() {
		Enemy e = enemy(1), mine = enemy(2), child = enemy(3), parent = enemy(4);
		e.yy = 100;
		e.shields = 0;
		world.update();
		assertEquals("Destroyed", e.state);
		assertEquals(30, world.score);
		GameEntity label = world.entities.get(world.entities.size() - 1);
		assertEquals("Label", label.state);
		// Pushes the label past its timeToLive of 700.
		label.lastTime -= 701;
		label.Live();
		assertTrue("the label goes on as Destroyed for another 700 ms", label.isAlive());
		world.update();
		assertTrue(playing());
		int heat = e.getRep()[0].temperature;
		assertTrue(heat > 0);
		world.update();
		assertTrue(e.getRep()[0].temperature < heat);

		// silent: type 33, and its child exploding with it; a child alone is heard
		mine.setType(33);
		child.setParent(mine);
		AL10.alSourceStop(world.sources.get(0));
		mine.shields = 0;
		world.update();
		world.update();
		assertEquals("Destroyed", child.state);
		assertFalse(playing());
		Enemy alone = enemy(5);
		alone.setParent(parent);
		alone.shields = 0;
		world.update();
		world.update();
		assertTrue(playing());
	}

	@Test
	public void middleShotBreaksUpFourTimesAndEveryPieceScores() {
		Enemy e = enemy(1);
		e.xx = 300;
		e.yy = 300;
		e.shields = 250;
		e.timer = 100000;
		e.checkCollisions = true;
		p.shoot1();
		Bullet b = (Bullet) added();
		world.update();
		b.xx = 300.4;
		b.yy = 300;
		engine.frame();
		assertEquals("Breaking up", e.state);
		for (int i = 0; i < 6; i++) {
			for (GameEntity g : world.entities)
				g.lastTime -= 201;
			world.update();
		}
		// 480 = 16 pieces of 30 points.
		assertEquals(16 * 30, world.score);
	}

	@Test
	public void playerHitLosesShieldsExplodesAndGameStartsAgain() {
		for (int shields : new int[] { 900, 0 }) {
			// Each enemy shot costs 100 here: 1000 to 900, then 100 to 0.
			world.addEnemyBullet(0, 0, 1, enemy(1));
			GameEntity shot = added();
			world.update();
			shot.xx = p.xx;
			shot.yy = p.yy - 2;
			engine.frame();
			assertEquals(shields, p.shields);
			p.shields = 100;
		}
		assertEquals("Destroyed", p.state);
		assertFalse(p.checkCollisions);
		// Leaves level 0 and sets a score, so the restart is seen to reset both.
		world.loadLevel(2);
		world.score = 50;
		// Expires the destroyed player, leaving none alive, so update restarts with new Player
		// objects.
		p.lastTime -= p.boom.timeToLive + 1;
		world.update();
		assertNotSame(p, world.getPlayer(1));
		assertEquals(0, world.level);
		assertEquals(0, world.score);
	}

	@Test
	public void levelsFollowInTurnAndRepeatAfterAnEscape() {
		clearLevel();
		assertEquals(1, world.level);
		world.levelNotClear = true;
		clearLevel();
		assertEquals(1, world.level);
		clearLevel();
		clearLevel();
		// Level 0 goes to 1, the flag repeats 1, then 2 follows and wraps to 0, so the shipped
		// data has three levels.
		assertEquals(0, world.level);
	}

	@Test
	public void pauseStopsTheWorldAndKeepsTimers() throws Exception {
		Enemy e = enemy(1);
		e.timer = 1000;
		// Half of the 1000 timer has passed before the pause.
		e.lastTime = Sys.getTime() - 500;
		world.update();
		world.togglePause();
		p.xVector = 4;
		Thread.sleep(100);
		engine.frame();
		// While paused, frame skips collisions and update returns early, so the ship stays at 400.
		assertEquals(400, p.xx, 0);
		world.togglePause();
		// After 100 ms of pause lastTime is still about 500 behind, so the paused time does not
		// count.
		assertEquals(500, Sys.getTime() - e.lastTime, 20);
		assertEquals("Dormant", e.state);
	}

	@Test
	public void twoPlayersHaveTheirOwnDronesAndMissiles() throws Exception {
		world = new Model(2, "levels.txt");
		world.update();
		Player p2 = world.getPlayer(2);
		assertEquals("Player2", p2.type);
		// Player 2 starts 60 units right of player 1.
		assertNotEquals(world.getPlayer(1).xx, p2.xx);
		assertTrue(world.entities.contains(p2.drone));
		p2.addShot2Amount();
		p2.shoot2();
		assertEquals("Missile2", added().type);
	}

}
