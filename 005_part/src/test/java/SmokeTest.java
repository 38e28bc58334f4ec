import static org.junit.Assert.*;
import org.junit.Test;
import testkit.Emulator;

public class SmokeTest {
    @Test
    public void starts() {
        Emulator.start("target/classes", 176, 208, "ChristmasKiss");
        Emulator.sleep(2000);
        System.out.println("current=" + Emulator.current() + " loader=" + Emulator.current().getClass().getClassLoader());
        System.out.println("screen=" + Emulator.screen().getWidth() + "x" + Emulator.screen().getHeight());
        Emulator.tap(Emulator.FIRE);
        Emulator.sleep(1000);
        System.out.println("current=" + Emulator.current());
        Emulator.restart();
        System.out.println("after restart current=" + Emulator.current() + " loader=" + Emulator.current().getClass().getClassLoader());
    }
}
