/*
 * Declares an update hook and a pause hook for subclasses.
 */
package unnamed;

public abstract class Updatable {    
    public abstract void update();
    
    public abstract void onPause();
}
