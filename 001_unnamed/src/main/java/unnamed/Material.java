package unnamed;

import com.mascotcapsule.micro3d.v3.Texture;

/**
 * The texture put on a model's figure when it is drawn, named by its resource key.
 */
public final class Material {

	private long key;

	public final void setKey(long key) {
		this.key = key;
	}

	public final Texture getTexture() {
		return Assets.loader == null ? null : Assets.loader.getTexture(key);
	}
}
