package peli;

/**
 * One point of an entity, placed relative to the entity; residue atoms hold world positions.
 */
public class Atom {

	// colours of the atoms that are made from their material alone
	static final byte[][] MATERIAL_COLORS = { { (byte) 255, (byte) 255, (byte) 255 },
			{ (byte) 200, (byte) 200, (byte) 200 }, { (byte) 255, 0, 0 }, { 0, (byte) 255, 0 },
			{ (byte) 255, (byte) 255, 80 }, { 80, 80, (byte) 255 }, { 0, (byte) 255, (byte) 255 },
			{ (byte) 255, 100, 0 } };

	float x_coord, y_coord;
	int material;
	int temperature;
	boolean sparkle;
	private byte[] color;
	private float xVector, yVector;

	Atom(float x, float y, int material, byte[] color) {
		x_coord = x;
		y_coord = y;
		this.material = material;
		this.color = color;
	}

	Atom(float x, float y, int material) {
		this(x, y, material, MATERIAL_COLORS[material % MATERIAL_COLORS.length]);
	}

	Atom(float x, float y, int material, float xVector, float yVector, int temperature) {
		this(x, y, material);
		this.xVector = xVector;
		this.yVector = yVector;
		this.temperature = temperature;
	}

	public byte[] getColor() {
		return color;
	}

	public float getXVector() {
		return xVector;
	}

	public void setXVector(float xVector) {
		this.xVector = xVector;
	}

	public float getYVector() {
		return yVector;
	}

	public void setYVector(float yVector) {
		this.yVector = yVector;
	}

}
