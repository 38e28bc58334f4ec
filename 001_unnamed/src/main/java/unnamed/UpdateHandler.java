/*
 * Declares one no-argument execute action for subclasses to implement.
 */
package unnamed;

public abstract class UpdateHandler {

	public abstract void execute();

}
