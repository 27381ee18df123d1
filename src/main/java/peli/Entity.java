/*
 * Base for drawable things. It holds frames of atoms in rep, selects the frame in use with
 * current, and stores the position and the draw and collision flags.
 */
package peli;

public class Entity {
	
	
	protected Atom rep[][];
	protected int current = 0;
	protected double xx, yy;
	boolean willBeDrawn = false;
	boolean checkCollisions = false;
	long timeToLive;
	
	  Entity() {
		  
	}
	  
	public Atom[] getRep() {
		return rep[current];
	}
	
	public void setRep(Atom a[][]) {
		rep = a;
	}
	
	/**
	 * Gives new arrays that hold the same Atom objects, sized by rep[0].
	 */
	public Atom[][] copyRep(){
		
		Atom copy[][] = new Atom[rep.length][rep[0].length];
		for (int j = 0; j < rep.length; j++) {
			for (int p = 0; p < rep[0].length; p++) {
				
				copy[j][p] = rep[j][p];
				
			}
		}
		return copy;
	}
	
}
