package peli;

/**
 * One order of an enemy: its type, and a Point, Float or Integer value where the type takes one.
 */
public class Idea {

	String type;
	Object value;

	Idea() {

	}

	Idea(String type, Object value) {
		this.type = type;
		this.value = value;
	}

	public Idea copyMe() {
		return new Idea(type, value);
	}

}
