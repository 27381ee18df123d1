package peli;

import java.util.ArrayList;

/**
 * The orders of one enemy, given in turn; after the last comes the first again.
 */
public class Brain {

	private ArrayList<Idea> orders;
	private int next = 0;

	Brain(ArrayList<Idea> orders) {
		this.orders = orders;
	}

	/**
	 * Skips the given number of orders first.
	 */
	public Idea getNewOrder(int skip) {
		next = (next + skip) % orders.size();
		Idea order = orders.get(next);
		next = (next + 1) % orders.size();
		return order;
	}

}
