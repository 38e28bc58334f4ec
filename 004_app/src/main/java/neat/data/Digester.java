package neat.data;

/**
 * Makes the digest of a buffer. Reached only from app.scene.SceneBase, which can never initialise:
 * its members have plain bodies.
 */
public class Digester {
	public static Digester create() {
		return new Digester();
	}

	public byte[] digest(byte[] data) {
		return null;
	}

	public void delete() {
	}
}
