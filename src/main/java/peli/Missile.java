/*
 * Homing projectile launched from a Player toward a target entity. The constructor starts it at
 * the owner, sets its aim and gives it one sparkling atom. Each Live call drops a trail atom,
 * picks a new target when needed and speeds up toward the target on each axis before moving.
 */
package peli;

public class Missile extends Bullet {
	private GameEntity target;
	private Player owner;
	private Model world;
	private int tick;	
	float xSpeed;
	float ySpeed;
		
	Missile() {
	}
		
	Missile(Player owner_, GameEntity target_, Model theWorld) {

		type="Missile1";
		shields=4000;
		if (owner_.type.matches("Player2")) type="Missile2";
		owner=owner_;
		originator=owner_;
		target=target_;
		world=theWorld;
		deadlyToEnemies=true;		
		willBeDrawn=true;
		checkCollisions=true;
		isBullet=true;
		state="Moving";
		speed = (float)0.04;
		ySpeed=(float)0.0;
		xSpeed=(float)0.0;
		tick=0;
		xborder=theWorld.getXsize();
		yborder=theWorld.getYsize();
		xx=owner_.xx;
		yy=owner_.yy;
		xVector=(float)(target.xx-xx);
		yVector=(float)(target.yy-yy);
		
		// The tiny floor keeps the unit vector finite when the missile spawns on its target.
		length = (float)Math.sqrt(xVector*xVector + yVector*yVector);
		if (length == 0)
			length = (float) 0.0001;
		xUnitVector = xVector/length;
		yUnitVector = yVector/length;
		rep=new Atom[1][1];
		rep[0][0]=new Atom(0,0,4);
		rep[0][0].sparkle=true;
			
	}
	
	public GameEntity getTarget() {
		return target;
	}

	@Override
	public void Live() {
		// A dead missile reports back to its target before carrying on.
		if (!isAlive()) {
			if (!target.isAlive()) {
				((Enemy)target).beingTargeted(-1);
			} else {
				if ( target!=originator ) ((Enemy)target).releaseTarget();
			}
		}
		tick++;
		// leave a trail behind every other tick
		if (tick>1) {
			world.addToResidue(new Atom((float)xx, (float)yy, 7, 0, 0, 1000));
			tick=0;
		}
		if (target==null || target==owner || target.state=="Destroyed" || 
				xUnitVector==0 && yUnitVector==0) {			
			// When pickTarget hands back the owner, the owner's extraMissile count drops, and a
			// null result makes the owner the target and raises it.
			target=world.pickTarget(owner);
			if (target==owner) owner.extraMissile--;
		}
		if (target==null) {
			target=owner;
			owner.extraMissile++;
		}
		if (target!=null) {
			xVector=(float)(target.xx-xx);
			yVector=(float)(target.yy-yy);
		}
		// Each axis moves 0.04 toward the target per call, and the limit is checked before adding:
		// 1.68 becomes 1.72, so a missile at rest needs 43 calls to pass 1.7.
		if (xVector>0 && xSpeed <1.7) xSpeed=xSpeed + speed;
		if (xVector<0 && xSpeed >-1.7) xSpeed=xSpeed - speed;
		if (yVector>0 && ySpeed <1.7) ySpeed=ySpeed + speed;
		if (yVector<0 && ySpeed >-1.7) ySpeed=ySpeed - speed;
		
		xx = xx + xSpeed;
		yy = yy + ySpeed;
	
	}
	
	

}
