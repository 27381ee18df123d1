/*
 * Base class for game objects drawn as a grid of atoms, where rep[current] holds the atoms of the
 * frame in use. didItHit tests a point against those atoms, wrapping around the area edges, and
 * youWereHit trades shields between two colliding entities. Explode and coolDown set each atom's
 * flight vector and temperature for the blast effect. Live runs a timed "Label" to "Destroyed" to
 * dead sequence driven by Sys.getTime, lastTime and boom.timeToLive, and togglePause shifts
 * lastTime so that paused time is not counted.
 */
package peli;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import org.lwjgl.Sys;

//Essential class for all the things that take part in the game.
//All the entities are represented by Atoms and they collide at that level
//Might be just enough in this class for the Model to react to a collision
//Collistion events are handled in the engine
public class GameEntity extends Entity {

	protected int[][] repInt;
	protected String type;
	protected float speed;
	protected int shields;
	private boolean alive;
	protected long delta;
	protected long lastTime;
	protected int explosionDelay;
	protected float xVector, yVector;
	protected String state;
	protected long timer;
	protected Explosion boom;
	protected float xUnitVector, yUnitVector, length;
	protected boolean hasFired;
	protected Model world;
	protected int xsize, ysize;	
	protected int zoomlevel;
	boolean deadlyToPlayer, deadlyToEnemies, isBullet, pause, isHit;
	boolean middleShot=false;
	protected int xborder,yborder;
	public int boomDelayFactor;
	private long thisTime;
	protected int randomSeed;
	protected float explosionRadius;
	boolean increasesPowershots=false;
	int breakdown=0;

	/**
	 * Each list becomes one row of rep, and all rows take the first list's length, so no list may
	 * be longer than the first: toArray only writes into rep[row] when the list fits.
	 */
	GameEntity(ArrayList<ArrayList<Atom>> atomRows) { //information of the rows
		setAlive(true);
		rep = new Atom[atomRows.size()][atomRows.get(0).size()];
		Iterator<ArrayList<Atom>> thisAtomChain = atomRows.iterator();
		int row=0;
		while (thisAtomChain.hasNext()) {
			(thisAtomChain.next()).toArray(rep[row]);
			row++;
		}
		boom=new Explosion();
		isHit=false;
		
	}

	GameEntity() { 						// empty constructor

		setAlive(true);
		willBeDrawn = true;
		boom = new Explosion();
		timer=5000;
				
	}
	
	/**
	 * True when the point lies within one unit on both axes of any atom in the current frame. For
	 * example, with xsize 800, an atom at x_coord 5 on an entity at xx 798 wraps to 3, so x 3.5
	 * counts as a hit.
	 */
	public boolean didItHit(float x, float y){ //x,y are from anouther object
		
		for (Atom atom:rep[current]) {
			// wrap the atom position around the area edges; an axis that crosses none keeps the
			// atom's own coordinate
			float xxx=(float)(atom.x_coord+xx);
			float yyy=(float)(atom.y_coord+yy);
			if (atom.x_coord+xx>xsize) {
				xxx=(int)(atom.x_coord+xx-xsize);
			}
			if (atom.y_coord+yy>ysize) {
				yyy=(int)(atom.y_coord+yy-ysize);
			}
			if (atom.x_coord+xx<0) {
				xxx=(int)(atom.x_coord+xx+xsize);
			}
			if (atom.y_coord+yy<0) {
				yyy=(int)(atom.y_coord+yy+ysize);
			}
				
			if (xxx-x <= 1 && xxx-x >= -1 && yyy-y <= 1 && yyy-y >= -1) { //We have a hit!
				return true;
			}
			// The unwrapped position is tested as well, so a hit just past an edge is still found.
			if (atom.x_coord+xx-x <= 1 && atom.x_coord+xx-x >= -1 && atom.y_coord+yy-y <= 1 && atom.y_coord+yy-y >= -1) { //We have a hit!
				return true;
			}
		}
		return false;

		
	}
	
	public void youWereHit(GameEntity other, boolean firstHit) {
		int apu;
		// Both shields drop by the other's value, and only on a first hit while this entity still
		// has shields: this 30 against other 50 leaves the other at 20 and this at -20, which is
		// then clamped to 0.
		if (firstHit && shields>0) {
			apu=other.shields;
			other.shields=other.shields-shields;
			shields=shields-apu;
		}
		if (shields < 0) shields=0;
		isHit=true;
		// Bullet types then override the result: a Drone is refilled, a missile is always spent,
		// and an Enemy Laser is set to 100.
		if (isBullet) {
			if (type=="Drone") {
				shields=1000;
				isHit=false;
			}
			if (type=="Missile1" || type=="Missile2") {
				shields=0;				
			}			
			if (type=="Enemy Laser") {
				shields=100;				
			}
			if (shields<=0) {
				// Credits the hit to the shooter, which needs this to be a Bullet whose originator
				// is a Player.
				if (increasesPowershots) {
					((Player)((Bullet)this).originator).howManyHits++;
					((Player)((Bullet)this).originator).addShot2Amount();
				}
				alive=false;
			}
		}
		if ((int)other.xx == (int)xx && other.isBullet && shields==0) {
			middleShot=true;
		}

	}
	
	public void setFired() {
		hasFired = true;
	}
		
	public void togglePause() {
		if (pause) {
			pause=false;
			// Rewinding lastTime by the stored delta lets Live resume its timing where the pause
			// began.
			lastTime = Sys.getTime()-delta;
		} else {
			pause=true;
		}
	}
	
	public void Explode() {
		Random rand = new Random();
		
		

		if (boom==null) { //something still happens
			System.out.println("Ou Nou!");
			for (Atom atom:rep[current]) {
				explosionRadius=rand.nextFloat()*80-40;; //bullet explosion!!!
				atom.setXVector(atom.x_coord/explosionRadius);
				atom.setYVector((atom.y_coord+1)/explosionRadius);
			}			
			return;
		}

		// Outer atoms get hotter less and fly faster: an atom at (3,4) is at distance 5, so its
		// temperature is 3200/6 = 533.
		for (Atom atom:rep[current]) {
			atom.temperature = 3200 / (1 + (int)Math.sqrt(atom.x_coord*atom.x_coord+atom.y_coord*atom.y_coord));
			explosionRadius=rand.nextFloat()*boom.randomFactorial+boom.staticFactorial;;

			atom.setXVector(atom.x_coord/explosionRadius);
			atom.setYVector(atom.y_coord/explosionRadius);
		}
		
	}
	
	public void coolDown() {
		for (Atom atom:rep[current]) {
			// Each call lowers temperature by 5 while it is above 6.
			if (atom.temperature>6) 
				atom.temperature-=5;			
		}
	}
	public String getState() {
		return state;
	}

	public void setState(String newState) {
		state = newState;
	}
	
	public double getSpeed() {
		return speed;
	}
	
	public boolean isAlive() {
		return alive;
	}
	
	public void moveIt() { //Basic movement logic
		// Players move by their own vector, while all other types move along the unit vector
		// scaled by speed.
		if (type=="Player1" || type=="Player2") {
			xx = xx + xVector;
			yy = yy + yVector;
		} else {
			xx = xx + xUnitVector*speed;
			yy = yy + yUnitVector*speed;
		}
	}
	
	public void Live() {
		if (!isAlive()) return;
		delta = Sys.getTime()-lastTime;
		// A "Label" turns "Destroyed" once timeToLive ticks pass and its clock restarts; after a
		// second span the entity dies, and other states never time out here.
		if (delta>boom.timeToLive && state == "Label") {
			state = "Destroyed";
			lastTime = Sys.getTime();
		} else if (delta>boom.timeToLive && state == "Destroyed") {
			alive=false;
		}
	}
	
	public int getShields() {
		return shields;
	}
	
	public String getType() {
		return type;
	}
	
	public long getTimer() {
		return timer;
	}
	
	public void setTimer(long time) {
		timer=time;
	}
	
	public void setAlive(boolean alive) {
		this.alive=alive;
	}
	
	public int getRandomSeed() {
		return randomSeed;
	}
	
}
