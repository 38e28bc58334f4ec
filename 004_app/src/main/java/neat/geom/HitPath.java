package neat.geom;

/**
 * The path along which two areas touch. Reached only from app.config.SceneBase, which can never
 * initialise: its members have plain bodies.
 */
public class HitPath {
	public static HitPath create() {
		return new HitPath();
	}

	public void delete() {
	}
}
