/*
 * Builds a player ship from the ship shape, places it, and queues its nine-atom drone in the
 * world's additions. Each Live does one of three things. It moves the ship by the vectors and
 * keeps it 10 units inside the screen. Or, when shields reach 0, it switches the ship once to
 * Destroyed with an explosion and sound. Or, once destroyed, it lets the ship's atoms drift and
 * cool.
 */
package peli;

import java.util.ArrayList;

import org.lwjgl.Sys;

/**
 * A player's ship: it moves by the vectors that the Engine sets from its keys, fires shot 1 and,
 * while it has them, homing shot 2 missiles, and has a drone circling it.
 */
public class Player extends GameEntity {

	int howManyHits = 0;
	int extraMissile = 0;
	int shot2Amount = 0;
	Bullet shot;
	Bullet drone;

	Player(ArrayList<ArrayList<Atom>> atomRows, int number, Model model) {
		super(atomRows);
		world = model;
		type = number == 1 ? "Player1" : "Player2";
		xborder = model.getXsize();
		yborder = model.getYsize();
		// Player 1 starts at (400, 550), player 2 at 460.
		xx = xborder / 2 + (number - 1) * 60;
		yy = yborder - 50;
		shields = 1000;
		deadlyToEnemies = true;
		checkCollisions = true;
		willBeDrawn = true;
		lastTime = Sys.getTime();

		Atom[][] shotRep = { { new Atom(0, -1, 4), new Atom(0, 0, 4), new Atom(0, 1, 4) } };
		shot = new Bullet("Shot", true, false, 250, 8, shotRep, this);
		shot.increasesPowershots = true;
		shot.setDirection(0, -1);

		drone = new Bullet("Drone", (int) xx, (int) yy, this);
		// Fills a 3 by 3 block: i = 0 gives (-1, -1), i = 4 the centre, i = 8 (1, 1).
		for (int i = 0; i < 9; i++) {
			drone.rep[0][i] = new Atom(i % 3 - 1, i / 3 - 1, 6);
		}
		drone.deadlyToEnemies = true;
		drone.shields = 1000;
		world.AddToAdditions(drone);
	}

	public void addShot2Amount() {
		shot2Amount++;
	}

	public void shoot1() {
		// A copy each press, so the template shot stays unused.
		world.AddToAdditions(shot.copyMe());
	}

	public void shoot2() {
		if (shot2Amount <= 0)
			return;
		shot2Amount--;
		GameEntity target = world.pickTarget(this);
		world.AddToAdditions(new Missile(this, target == null ? this : target, world));
	}

	public void Live() {
		if (state == "Destroyed") {
			for (Atom a : getRep()) {
				a.x_coord += a.getXVector();
				a.y_coord += a.getYVector();
			}
			coolDown();
			super.Live();
			return;
		}
		if (shields <= 0) {
			state = "Destroyed";
			checkCollisions = false;
			lastTime = Sys.getTime();
			Explode();
			world.playMusic(boom.sampleBufferPos);
			return;
		}
		moveIt();
		// 10 units from each edge: x stays within 10..790 and y within 10..590.
		xx = Math.max(10, Math.min(xborder - 10, xx));
		yy = Math.max(10, Math.min(yborder - 10, yy));
	}

}
