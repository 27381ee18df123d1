/*
 * Moves a projectile along a unit direction vector at a speed scaled by elapsed time, and kills it
 * once it passes the play-area edges. A "Drone" is the exception: it is re-placed each tick 25
 * units from its originator, on the side away from the area's centre. Both full constructors take
 * the borders and start position from the originator and set lastTime. Live then measures movement
 * from lastTime and resets it after each step. copyMe rebuilds a bullet through the parameter
 * constructor, so a copy starts at the originator, not where this bullet is.
 */
package peli;

import org.lwjgl.Sys;

public class Bullet extends GameEntity {
	
	GameEntity originator;
	float kaari = 0;
	
	public GameEntity getOriginator(){
		return originator;
	}
	
	Bullet() {

	}
	
	/**
	 * Used by copyMe. When origin is null, the originator, borders, position and lastTime keep
	 * whatever GameEntity gives them.
	 */
	Bullet(String type, boolean deadlyToEnemies, boolean deadlyToPlayer, int shields, float speed, Atom[][] rep, GameEntity origin) {
		
		willBeDrawn = true;
		checkCollisions = true;
		isBullet = true;
		
		this.deadlyToEnemies = deadlyToEnemies;
		this.deadlyToPlayer = deadlyToPlayer;
		this.shields = shields;
		this.speed = speed;
		this.rep = rep;
		
		this.type = type;
		
		if (origin != null) {
			originator = origin;
			xborder = originator.xborder;
			yborder = originator.yborder;
			xx = origin.xx;
			yy = origin.yy;
			lastTime = Sys.getTime();
		}
	}
	
	/**
	 * Aims from the originator's position toward (x, y), so o must not be null. Example: origin
	 * (100, 50) and target (103, 54) give the vector (3, 4), length 5 and unit vector (0.6, 0.8).
	 */
	Bullet(String type, int x, int y, GameEntity o) {

		originator = o;
		xborder = originator.xborder;
		yborder = originator.yborder;
		
		this.type = type;
		willBeDrawn = true;
		checkCollisions = true;
		isBullet = true;

		xx = o.xx;
		yy = o.yy;

		xVector = (float) (x - xx);
		yVector = (float) (y - yy);
		
		if (type == "Drone") {
			rep = new Atom[1][9];
		}
		
		if (type == "Enemy Laser") {
			deadlyToPlayer = true;
			deadlyToEnemies = false;
			// One atom per row from the shooter down to the bottom border. Example: yborder 200
			// and yy 150 give 50 atoms at rows 0 to 49, so yy must not exceed yborder.
			rep = new Atom[1][yborder - (int) yy];
			byte[] colors = new byte[] { 64, 64, 64 };
			for (int i = 0; i < yborder - (int)yy; i++) {
				rep[0][i] = new Atom(0, i, 0x4d, colors);
			}
			shields = 100;
		}
		
		
		length = (float) Math.sqrt(xVector * xVector + yVector * yVector);
		// A target on the origin gives a zero vector. The tiny length keeps the unit vector at (0,
		// 0) instead of dividing by zero.
		if (length == 0)
			length = (float) 0.0001;
		
		xUnitVector = xVector / length;
		yUnitVector = yVector / length;

		lastTime = Sys.getTime();
	}

	public void Live() {

		// missiles are not moved here
		if (type == "Missile1" || type == "Missile2")
			return;

		delta = Sys.getTime() - lastTime;

		// A laser lives only while its Enemy originator is still on the "Shoot laser" order with
		// shields left. The cast requires the originator to be an Enemy.
		if (type == "Enemy Laser") {
			if ((((Enemy) originator).getOrderType() != "Shoot laser")
					|| (originator.shields == 0)) {
				setAlive(false);
			}
		}
		
		if (type == "Drone") {

			// The vector runs from the area's centre to the originator. Example: borders 200x100
			// and an originator at (150, 50) give (50, 0), so the drone sits at (175, 50).
			xVector = (float) (originator.xx - (xborder / 2));
			yVector = (float) (originator.yy - (yborder / 2));
			
			length = (float) Math.sqrt(xVector * xVector + yVector * yVector);
			if (length == 0)
				length = (float) 0.0001;
			
			xUnitVector = xVector / length;
			yUnitVector = yVector / length;

			xx = originator.xx + xUnitVector * 25;
			yy = originator.yy + yUnitVector * 25;
		} else {
			// Speed is per 17 ms of elapsed time. Example: speed 2 with a delta of 34 moves 4
			// units along the direction.
			xx += xUnitVector * speed * (delta / 17f);
			yy += yUnitVector * speed * (delta / 17f);
			// Bullets that hit the player die 2 units inside each edge. Bullets that hit enemies
			// die 5 units outside it. A bullet with both flags gets both checks.
			if (deadlyToPlayer) {
				if (xx >= xborder - 2)
					setAlive(false);
				if (xx <= 2)
					setAlive(false);
				if (yy >= yborder - 2)
					setAlive(false);
				if (yy <= 2)
					setAlive(false);
			}
			if (deadlyToEnemies) {
				if (xx >= xborder + 5)
					setAlive(false);
				if (xx <= -5)
					setAlive(false);
				if (yy >= yborder + 5)
					setAlive(false);
				if (yy <= -5)
					setAlive(false);
			}

			// Resetting here makes the next delta cover only the time since this step.
			lastTime = Sys.getTime();
		}

	}

	/**
	 * Stored as given without normalising, so a vector that is not unit length changes the
	 * effective speed.
	 */
	public void setDirection(double xx, double yy) {
		xUnitVector = (float) xx;
		yUnitVector = (float) yy;
	}
	
	public void setDestination(double xx, double yy) {
		xVector = (float) (xx - this.xx);
		yVector = (float) (yy - this.yy);
		
		length = (float) Math.sqrt(xVector * xVector + yVector * yVector);
		if (length == 0)
			length = (float) 0.0001;
		
		xUnitVector = xVector / length;
		yUnitVector = yVector / length;
	}
	
/**
 * Builds new Atom objects so the copy's rows do not share atoms with this bullet. It sizes every
 * row by rep[0], so rep must be rectangular.
 */
public Bullet copyMe(){
		
		int currentIndex = 0;	int currentArray = 0;
		Atom[][] uusi = new Atom[rep.length][rep[0].length];
		
		for (Atom[] a: rep)	{
			for (Atom atom: a) {
				uusi[currentIndex][currentArray] = new Atom(atom.x_coord, atom.y_coord, atom.material, atom.getColor());
				currentArray++;
				
			}
			currentArray = 0;
			currentIndex++;
		}
		
		Bullet copy = new Bullet(type, deadlyToEnemies, deadlyToPlayer, shields, speed, uusi, originator);
		copy.xUnitVector = xUnitVector;
		copy.yUnitVector = yUnitVector;
		copy.increasesPowershots = increasesPowershots;
		
		return copy;
	
	}

}
