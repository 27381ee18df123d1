/*
 * Holds the tuning values and flags of one explosion. Enemy reads massDampening and timeToLive to
 * scatter atoms. It uses timeIsNow to sync with a parent's explosion and clears secondBoom after
 * the first blast.
 */
package peli;

import java.util.ArrayList;

public class Explosion {

	/**
	 * Factor applied to each atom's velocity per tick. Example: 0.95 turns a speed of 10 into 9.5.
	 */
	float massDampening;
	int temperature;
	int massMultiplier;
	int randomFactorial = 15;
	float staticFactorial = (float)0.1;
	int flameMultiplier = 10;
	int intervalBetweenFlames = 30;
	/**
	 * Enemy compares this with the delta since destruction before removing the enemy.
	 */
	int timeToLive = 10000;
	int type;
	int sampleBufferPos;
	public long explosionTime;
	public boolean secondBoom = true;
	public boolean timeIsNow = true;
	public boolean partOfASequence = false;
	
	
	 
	public int getMassMultiplier() {
		return massMultiplier;
	}

	public void setMassMultiplier(int massMultiplier) {
		this.massMultiplier = massMultiplier;
	}

	public ArrayList<Atom> Explode(ArrayList<Atom> atoms) {
		return null;
		
	}
	
	/**
	 * type and sampleBufferPos stay 0 here.
	 */
	Explosion() {
		 massDampening = (float)0.95;
		 temperature = 1000;
		 massMultiplier = 1;
		 randomFactorial = 15;
		 staticFactorial = (float)0.1;
		 flameMultiplier = 10;
		 intervalBetweenFlames = 30;
		 timeToLive = 10000;
		
		
	}
	
	Explosion(float md, int temp, int mm, int rf, float sf, int fm, int ibf, int til, int type) {
	 this.massDampening = md;
	 this.temperature = temp;
	 this.massMultiplier = mm;
	 this.randomFactorial = rf;
	 this.staticFactorial = sf;
	 this.flameMultiplier = fm;
	 this.intervalBetweenFlames = ibf;
	 this.timeToLive = til;
	 this.type = type;
	}

	/**
	 * sampleBufferPos and partOfASequence are not copied, so the copy gets 0 and false.
	 */
	public Explosion copyMe() {
		Explosion ex = new Explosion();
		ex.massDampening = this.massDampening;
		ex.temperature = this.temperature;
		ex.massMultiplier = this.massMultiplier;
		ex.randomFactorial = this.randomFactorial;
		ex.staticFactorial = this.staticFactorial;
		ex.flameMultiplier = this.flameMultiplier;
		ex.intervalBetweenFlames = this.intervalBetweenFlames;
		ex.timeToLive = this.timeToLive;
		ex.type = this.type;
		ex.explosionTime = this.explosionTime;
		ex.secondBoom = this.secondBoom;
		ex.timeIsNow = this.timeIsNow;
		
		
		
		return ex;
	}
	
	public float getMassDampening() {
		return massDampening;
	}
	public void setMassDampening(float massDampening) {
		this.massDampening = massDampening;
	}
	public int getTemperature() {
		return temperature;
	}
	public void setTemperature(int temperature) {
		this.temperature = temperature;
	}
}
