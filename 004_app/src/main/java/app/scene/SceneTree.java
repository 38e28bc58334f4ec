/*
 * Offers node creation from SceneEvents, root management, lookup, enumeration, listeners and
 * teardown, yet keeps no state. Every query returns null or false, and every change does nothing.
 */
package app.scene;

import app.scene.events.SceneEvent;
import neat.report.ShadowSlot;
import neat.util.Enumerator;

/**
 * The tree of scene nodes. Reached only from app.config.SceneBase, which can never initialise:
 * its members have plain bodies.
 */
public class SceneTree {
	public static SceneTree create() {
		return new SceneTree();
	}

	public Node createNode(SceneEvent event, InteractiveScene scene) {
		return null;
	}

	public Node createNode(SceneEvent event) {
		return null;
	}

	public void removeNode(Node node) {
	}

	public void addRoot(ShadowSlot root) {
	}

	public boolean contains(ShadowSlot root) {
		return false;
	}

	public Node findNode(ShadowSlot root) {
		return null;
	}

	public Enumerator entries(ShadowSlot root) {
		return null;
	}

	public Enumerator roots() {
		return null;
	}

	public void clear() {
	}

	public void reset() {
	}

	public void flush() {
	}

	/**
	 * Returns false, so a caller testing for an unchanged tree always sees a change.
	 */
	public boolean isUnchanged() {
		return false;
	}

	public void addListener(SceneListener listener) {
	}

	public void removeListener(SceneListener listener) {
	}

	public void delete() {
	}
}
