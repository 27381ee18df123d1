/*
 * Runs an enemy as a state machine of string states driven by orders (Idea objects). Each Live
 * call measures the time since lastTime. When a timer runs out or a move reaches its destination,
 * `done` makes it fetch the next order and turn it into a state, destination, vectors, timer or
 * shot. An enemy with a parent replays the parent's recorded orders in sequence; otherwise it asks
 * its Brain. Losing shields leads to an explosion. The "Breaking up" state instead splits the
 * atoms into two new enemies every 200 ms, and "Destroyed" scatters atoms until the explosion's
 * time to live runs out. Shots, spawned pieces, sound and the player are all reached through the
 * shared world Model.
 */
package peli;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Random;

import org.lwjgl.Sys;

public class Enemy extends GameEntity {
	private Point destination; private int type;
	/**
	 * A moving enemy fires when rand.nextInt(10000) exceeds shot_freq. With the default 9990, the
	 * values 9991 to 9999 fire, 9 chances in 10000 per tick.
	 */
	int shot_freq; Random rand; public boolean done; public boolean followParent = false;
	private Brain brain;
	Idea currentOrder; private int targeted;
	protected int points;
	boolean noDefaultWave;
	boolean indestructable = false;
	boolean isLocked;
	private GameEntity parent = null;
	public int parentIndex;
	int projectile;
	/**
	 * Copies of every order this enemy has taken, which children read through getOrder.
	 */
	private ArrayList<Idea> previousOrders;
	/**
	 * The next index this child reads from its parent's order list. It advances even when the
	 * child falls back to its own Brain.
	 */
	private int parentOrderIndex = 0;
	private int extraIndex = 0; 
		

	public void setParent(GameEntity e) {
		parent = e;
	}
	
	public void setBrain(Brain b) {
		brain = b;
	}
	
	public int getIntType() {
		return type;
	}
	
	/**
	 * Starts "Dormant", undrawn and without collisions. Once delta exceeds timer, the first order
	 * makes it visible. Move orders write into destination, so setDestinationToMiddle must run
	 * before them.
	 */
	Enemy(double x, double y, int timer, Model model, int type, boolean noDefWave, boolean lock) {
		setAlive(true);
		noDefaultWave = noDefWave;
		targeted = 0;
		isLocked = false;
		deadlyToPlayer = true;
		deadlyToEnemies = false;

		willBeDrawn = false;
		checkCollisions = false;
		isBullet = false;

		rand = new Random();

		isLocked = lock;
		done = false;
		world = model;
		current = 0;
		xborder = model.getXsize();
		yborder = model.getYsize();
		state = "Dormant";
		currentOrder = new Idea();

		rand = new Random();
		this.timer = timer;
		this.type = type;
		super.type = "Enemy";
		
		previousOrders = new ArrayList<Idea>();
		
		shot_freq = 9990;
		points = 30;
		speed = (float) 0.5;
		shields = 1000;
		explosionDelay = 0;
		xx = x;
		yy = y;
		delta = 0;
		lastTime = Sys.getTime();
		

		
	}
	
	public int getTypeInt() {
		return type;
	}

	/**
	 * Adds until the count reaches 100 or more. Example: 95 + 10 gives 105, and further calls add
	 * nothing. An increment of 0 forces the count to 101.
	 */
	public void beingTargeted(int targettingIncrement) {
		if (targeted < 100)
			targeted += targettingIncrement;

		if (targettingIncrement == 0)
			targeted = 101;
	}

	public void releaseTarget() {
		targeted = 0;
	}

	public int getTargeted() {
		return targeted;
	}

	public void setType(int newType) {
		type = newType;
	}

	public Brain getBrain() {
		return brain;
	}

	public int getPoints() {
		return points;
	}

	public Point getDestination() {
		return destination;
	}

	public void setDestinationToMiddle() {
		destination = new Point((int) xx, (int) yy);
	}
	
	public String getOrderType() {
		return currentOrder.type;
	}



	public void Live() {
		delta = Sys.getTime() - lastTime;
		
		// A destroyed parent zeroes this enemy's shields, so the shield check below destroys it
		// too. The parent's explosion state and, when followParent is set, its direction are
		// mirrored.
		if (parent != null) {
			if (parent.state.equals("Destroyed")) {
				shields = 0;
			}
			if (parent.state.equals("About to be destroyed")) {
				state = "About to be destroyed";
			}
			if (parent.boom.timeIsNow) {
				boom.timeIsNow = true;
			}
			if (followParent) {

				xUnitVector = parent.xUnitVector;
				yUnitVector = parent.yUnitVector;
				
			}
		}
		
		if (state == "Destroyed") {
			// secondBoom is cleared after the first pass, so the explosion and its sound happen
			// once. The sound is skipped for type 33 and when a parent is exploding at the same
			// time.
			if (boom.timeIsNow && boom.secondBoom) {
				Explode();
				boom.secondBoom = false;
				if (type != 33 && (parent == null || !parent.boom.timeIsNow))
					world.playMusic(boom.sampleBufferPos);
			}
			coolDown();

			disperseAtoms();
			return;
		}
		if (state == "Done breaking up") {
			state = "About to be destroyed";
			checkCollisions = false;
			Explode();
			return;
		}
		if (shields <= 0 && state != "Breaking up") {
			yVector = 0; xVector = 0;
			checkCollisions = false;
			lastTime = Sys.getTime();
			state = "About to be destroyed";
			Explode();
		}
		// These states end on time alone. Once delta passes timer, the next order is taken.
		if (state == "Fading in" || state == "Waiting" || state == "Fading out" || state == "Dormant" || state == "Following" || state == "Shooting")
		{
			if (delta > timer)
				done = true;
		}
		if (done) {
			done = false;
			if (currentOrder.type == "Explode") {
				state = "Destroyed";
				Explode();
				return;
				
			}
			willBeDrawn = true;
			checkCollisions = true;
			// An enemy more than 20 units above the top is first moved down 10 units, unless it is
			// already on "Move to first place".
			if (yy < -20 && currentOrder.type != "Move to first place") {
				currentOrder = new Idea("First move", new Point(0, 10));
			} else {
				if (parent != null) {

					// A child takes the order its parent took at the same step. It gets null once
					// it has caught up, and then falls back to the Brain.
					currentOrder = ((Enemy)parent).getOrder(parentOrderIndex);
					if (currentOrder == null) {
						currentOrder = brain.getNewOrder(0);
					}
					previousOrders.add(currentOrder.copyMe());
					parentOrderIndex++;
				} else {
					currentOrder = brain.getNewOrder(0);
					previousOrders.add(currentOrder.copyMe());
				}
			}
			if (currentOrder.type == "Follow parent") {
				state = "Following parent";
				xx = parent.xx;
				yy = parent.yy;
				
			}
			if (currentOrder.type == "Move to first place") {
				state = "Moving";
				destination.x = ((Point) currentOrder.value).x;
				destination.y = ((Point) currentOrder.value).y;
				refreshVectors();
			}
			if (currentOrder.type == "Change speed") {
				state = "Changing speed";
				speed = (Float)currentOrder.value;
				// A speed change takes no time. Setting done again makes the next tick fetch
				// another order at once.
				done = true;
			}
			if (currentOrder.type == "Shoot laser") {
				state = "Shooting";
				timer = 2000;
				world.addEnemyBullet((int)xx, (int)yy, 63452, this);
			}
			if (currentOrder.type == "Shoot missile") {
				state = "Shooting";
				timer = 20;
				world.addEnemyBullet((int)xx, (int)yy, 63352, this);
			}
			// The move is relative to the current position. Example: at (40, 30), Point(0, 10)
			// gives the destination (40, 40).
			if (currentOrder.type == "First move" || currentOrder.type == "Move") {
				state = "Moving";
				
				destination.x = (int)xx;
				destination.y = (int)yy;
				
				destination.x += ((Point) currentOrder.value).x;
				destination.y += ((Point) currentOrder.value).y;
				
				
				refreshVectors();
			}
			if (currentOrder.type == "Stop") {
				state = "Stopped";
				destination.x = 0;
				destination.y = 0;
			}
			if (currentOrder.type == "Wait") {
				timer = (int) currentOrder.value;
				state = "Waiting";
			}
			if (currentOrder.type == "Escape") {
				willBeDrawn = false;
				setAlive(false);
				world.levelNotClear = true;
			}
			if (currentOrder.type == "Follow player") {
				destination.x = (int) world.getPlayer(1).xx;
				destination.y = (int) world.getPlayer(1).yy;
				refreshVectors();
				state = "Following";
				timer = 5000;
			}
			// A fade keeps the current heading and uses the plain GameEntity move. It has no
			// wrapping or arrival check, so only its timer ends it.
			if (currentOrder.type == "Fade out" || currentOrder.type == "Fade in") {
				checkCollisions = false;
				timer = (int) currentOrder.value;
				xUnitVector = xVector/length;
				yUnitVector = yVector/length;
				if (currentOrder.type == "Fade out")
					state = "Fading out";
				if (currentOrder.type == "Fade in")
					state = "Fading in";
				
			}
			// Each new order times its duration from this moment.
			lastTime = Sys.getTime();
			delta = 0;
		}
		
		if (state == "Waiting" && delta > timer)
			done = true;
		// A hit pauses "Moving" until 50 ms have passed.
		if (isHit && delta > 50)
			isHit = false;

		if (state == "Breaking up") {
			breakUp();
			return;
		} else {
			if (state == "Following") {
				moveIt();
			} else {
				if (state == "Fading in" || state == "Fading out") {
					super.moveIt();
				}
				if (state == "Moving" && !isHit) {
					moveIt();
					// Fires only while horizontally inside the play area.
					if (rand.nextInt(10000) > shot_freq && (xx > 0 && xx < xborder)) {
						world.addEnemyBullet((int) xx, (int) yy, 1, this);
					}
					lastTime = Sys.getTime();
				}
			}
		}

	}

	/**
	 * Every 200 ms, splits the atoms into two halves: along x on odd breakdown counts and along y
	 * on even ones. Each half becomes a new Enemy moving outward at 0.1 times the count, and this
	 * one is removed. After more than three splits, the next 200 ms sets "Done breaking up", and
	 * Live then explodes it. Between splits the piece drifts by its vector each tick.
	 */
	private void breakUp() {
		if (delta > 200 && breakdown > 3) {
			state = "Done breaking up";
			return;
		}
		xx += xVector;
		yy += yVector;
		if (delta > 200) {
			lastTime = Sys.getTime();
			breakdown++;

			// COUNT THE ATOMS ON EACH SIDE OF THE SPLIT

			int aaSize = 0;
			int bbSize = 0;

			for (Atom a : getRep()) {
				if (breakdown % 2 != 0) {
					if (a.x_coord > 0)
						aaSize++;
					if (a.x_coord <= 0)
						bbSize++;
				}
				if (breakdown % 2 == 0) {
					if (a.y_coord > 0)
						aaSize++;
					if (a.y_coord <= 0)
						bbSize++;
				}
			}

			System.out.println(aaSize + " : " + bbSize);

			Atom[][] aa = new Atom[1][aaSize];
			Atom[][] bb = new Atom[1][bbSize];

			Enemy e1 = null;
			Enemy e2 = null;

			float suurinX1 = 0, suurinX2 = 0;

			int aaLaskuri = 0, bbLaskuri = 0;

			for (Atom a : getRep()) {
				if (breakdown % 2 != 0) {
					if (a.x_coord > 0) {
						aa[0][aaLaskuri] = new Atom(a.x_coord, a.y_coord,
								a.material, a.getColor());
						if (a.x_coord > suurinX1)
							suurinX1 = a.x_coord;

						aaLaskuri++;
					}
					if (a.x_coord <= 0) {
						bb[0][bbLaskuri] = new Atom(a.x_coord, a.y_coord,
								a.material, a.getColor());
						if (a.x_coord > suurinX2)
							suurinX2 = a.x_coord;

						bbLaskuri++;
					}
				}
				if (breakdown % 2 == 0) {
					if (a.y_coord > 0) {
						aa[0][aaLaskuri] = new Atom(a.x_coord, a.y_coord,
								a.material, a.getColor());
						if (a.y_coord > suurinX1)
							suurinX1 = a.y_coord;

						aaLaskuri++;
					}
					if (a.y_coord <= 0) {
						bb[0][bbLaskuri] = new Atom(a.x_coord, a.y_coord,
								a.material, a.getColor());
						if (a.y_coord > suurinX2)
							suurinX2 = a.y_coord;

						bbLaskuri++;
					}
				}

			}
			

			// A whole even value gets 2 added and an odd one gets 1. Example: 4 becomes 6 and 5
			// becomes 6, so aa shifts by 3.
			if (suurinX1 % 2 == 0)
				suurinX1 += 2;
			if (suurinX1 % 2 != 0)
				suurinX1 += 1;

			for (Atom at : aa[0]) {
				if (breakdown % 2 != 0)
					at.x_coord -= suurinX1 / 2;
				if (breakdown % 2 == 0)
					at.y_coord -= suurinX1 / 2;
			}
			  

			// suurinX2 starts at 0 and only rises for values above 0, which bb atoms never have.
			// So it ends at 2, and bb shifts by 1.
			if (suurinX2 % 2 == 0)
				suurinX2 += 2;
			if (suurinX2 % 2 != 0)
				suurinX2 += 1;

			for (Atom at : bb[0]) {
				if (breakdown % 2 != 0)
					at.x_coord += suurinX2 / 2;
				if (breakdown % 2 == 0)
					at.y_coord += suurinX2 / 2;
			}

			// CREATE THE OBJECTS AND SET THEIR ATTRIBUTES

			if (breakdown % 2 != 0)
				e1 = new Enemy(xx + (suurinX1 - suurinX2) / 2, yy, 0, world,
						type, true, false);
			if (breakdown % 2 == 0)
				e1 = new Enemy(xx, yy + (suurinX1 - suurinX2) / 2, 0, world,
						type, true, false);

			e1.state = state;
			e1.breakdown = breakdown;
			e1.setRep(aa);
			e1.boom = boom;
			e1.willBeDrawn = true;
			if (breakdown % 2 != 0)
				e1.xVector = (float) 0.1 * breakdown;
			if (breakdown % 2 == 0)
				e1.yVector = (float) 0.1 * breakdown;

			world.AddToAdditions(e1);

			if (breakdown % 2 != 0)
				e2 = new Enemy(xx - (suurinX1 - suurinX2) / 2, yy, 0, world,
						type, true, false);
			if (breakdown % 2 == 0)
				e2 = new Enemy(xx, yy - (suurinX1 - suurinX2) / 2, 0, world,
						type, true, false);

			e2.state = state;
			e2.breakdown = breakdown;
			e2.boom = boom;
			e2.setRep(bb);
			e2.willBeDrawn = true;
			if (breakdown % 2 != 0)
				e2.xVector = -(float) 0.1 * breakdown;
			if (breakdown % 2 == 0)
				e2.yVector = -(float) 0.1 * breakdown;

			world.AddToAdditions(e2);
			// Counts the two pieces in the world's enemy total. The parent itself is then marked
			// dead.
			world.numberOfEnemies += 2;
			setAlive(false);
		}
	}
	
	/**
	 * Returns the order at that step, or null once the index passes the recorded orders.
	 * extraIndex offsets the index and stays 0 in this class.
	 */
	private Idea getOrder(int index) {
		if (index - extraIndex < previousOrders.size())
			return previousOrders.get(index - extraIndex);
		else
			return null;
	}

	private void disperseAtoms() {
		// delta runs from the lastTime set when destruction began. Each tick moves each atom by
		// its vector and damps it. The damping factor is halved while boom.timeIsNow is false, so
		// atoms slow faster then.
		if (delta < boom.timeToLive) {

			for (Atom a : rep[current]) {

				a.x_coord += a.getXVector();
				a.y_coord += a.getYVector();

				if (!boom.timeIsNow) {
					a.setXVector(a.getXVector() * (boom.getMassDampening() / 2));
					a.setYVector(a.getYVector() * (boom.getMassDampening() / 2));
				} else {

					a.setXVector(a.getXVector() * (boom.getMassDampening()));
					a.setYVector(a.getYVector() * (boom.getMassDampening()));
				}

			}
		} else {

			setAlive(false);

			return;
		}
	}
	
	public void refreshVectors() {
			xVector = (float) (destination.x - xx);
			yVector = (float) (destination.y - yy);
			
			length = (float) Math.sqrt(xVector * xVector + yVector * yVector);
			// A destination on the enemy would divide by zero, so the length is kept just above zero.
			if (length == 0)
				length = (float) 0.0001;
			
			xUnitVector = xVector/length;
			yUnitVector = yVector/length;
		
	}
	
	/**
	 * Wraps horizontally and past the bottom, shifting the destination by the same amount so the
	 * target stays ahead. A bottom wrap clears world.firstPassOnly. Arriving within 1 unit on both
	 * axes sets done.
	 */
	public void moveIt() {
		super.moveIt();
		if (xx >= xborder && xVector > 0) {
			xx -= xborder;
			destination.x -= xborder;
		}
		if (xx <= 0 && xVector < 0) {
			xx += xborder;
			destination.x += xborder;
		}
		if (yy >= yborder + 5) {
			world.firstPassOnly = false;
			yy -= yborder;
			destination.y -= yborder;
		}

		if (destination.getX() - xx <= 1 && destination.getX() - xx >= -1
				&& destination.getY() - yy <= 1
				&& destination.getY() - yy >= -1) {
			done = true;
		}

	}
	
	public boolean typeMatches(int t) {
		if (t == type)
			return true;
		else return false;
	}

	public void setPoints(int newPoints) {
		points = newPoints;
	}


}
