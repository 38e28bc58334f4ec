package app.config;

import neat.geom.HitPath;

/**
 * An area that can collide with another.
 */
public interface Collider {
	boolean collides(int x, int y, Collider other, int otherX, int otherY);

	HitPath hitPathAt(int x, int y, Collider other, int otherX, int otherY);
}
