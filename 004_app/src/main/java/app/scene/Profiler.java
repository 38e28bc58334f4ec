package app.scene;

/**
 * Measures the time the sections of a scene take.
 */
public interface Profiler {
	void begin(int section);

	void end();

	void flush();

	void report(String message, Throwable error);

	void delete();
}
