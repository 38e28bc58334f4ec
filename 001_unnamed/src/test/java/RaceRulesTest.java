import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Texture;

import unnamed.AiDriver;
import unnamed.Assets;
import unnamed.Car;
import unnamed.CurvePoint;
import unnamed.DataChunk;
import unnamed.GameEngine;
import unnamed.QuadBillboard;
import unnamed.ResourceLoader;
import unnamed.Scene;
import unnamed.TrackBuilder;
import unnamed.Vector3;

/** The race's rules outside the emulator: the track built from synthetic chunks, the CPU driver's decisions, car physics. */
public class RaceRulesTest {

    static final float[] DIAMOND = { 1000, 0, 0, 0, 0, 1000, -1000, 0, 0, 0, 0, -1000 };

    @Before
    public void engine() {
        GameEngine.scene = new Scene();
        GameEngine.track = new TrackBuilder();
        GameEngine.running = 1;
        GameEngine.timeStep = 0.02f;
    }

    static void chunk(ResourceLoader l, int id, float... f) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        for (float x : f) {
            d.writeFloat(x);
        }
        DataChunk c = new DataChunk();
        c.setData(b.toByteArray(), 0, b.size());
        Method put = ResourceLoader.class.getDeclaredMethod("putSlot", int.class, Object.class);
        put.setAccessible(true);
        put.invoke(l, id, c);
    }

    static Object field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look further up
            }
        }
        throw new NoSuchFieldException(name);
    }

    static void setSpeed(Car c, float v) throws Exception {
        Field f = Car.class.getDeclaredField("speed");
        f.setAccessible(true);
        f.setFloat(c, v);
    }

    /** A closed line of n samples on a circle of radius r, driven from +z towards +x. */
    static CurvePoint[] circle(int n, float r) {
        CurvePoint[] c = new CurvePoint[n];
        for (int i = 0; i < n; i++) {
            double a = 2 * Math.PI * i / n;
            c[i] = new CurvePoint(new Vector3((float) (r * Math.sin(a)), 0, (float) (r * Math.cos(a))));
        }
        return c;
    }

    @Test
    public void trackFromSyntheticChunks() throws Exception {
        ResourceLoader l = new ResourceLoader();
        l.init();
        Assets.loader = l;
        chunk(l, 1, DIAMOND);
        chunk(l, 2, 1, 100, 0, 0, 0, 0, 0, 2, 0, 0, 100, 0, 90, 0);
        float[] closed = new float[15];
        System.arraycopy(DIAMOND, 0, closed, 0, 12);
        System.arraycopy(DIAMOND, 0, closed, 12, 3);
        chunk(l, 3, closed);
        chunk(l, 4, DIAMOND);
        chunk(l, 5, 1, 50);
        chunk(l, 6, 3, 20);
        TrackBuilder t = GameEngine.track;
        long[] keys = { 1, 2, -4294967296L, 3, 4, 5, 6 };
        // 4 control points: 40 samples, 80 edge vertices, 80 / 12 = 6 segments
        assertEquals(6, t.build(keys));
        assertEquals(40, t.curvePoints[0].length); // the repeated closing point is dropped
        assertEquals(40, t.curvePoints[1].length);
        assertEquals(1000, t.curvePoints[0][0].x, 0);
        assertEquals(50 * 0.447f, t.curvePoints[0][10].speed, 1e-5);
        assertEquals(0, t.curvePoints[0][11].speed, 0);
        assertEquals(20 * 0.447f, t.curvePoints[1][30].speed, 1e-5);

        Vector3 last = TrackBuilder.interpolate(new Vector3(-1000, 0, 0), new Vector3(0, 0, -1000), new Vector3(1000, 0, 0),
                new Vector3(0, 0, 1000), 0.9f);
        Vector3 dir = new Vector3();
        Vector3.subtract(dir, new Vector3(1000, 0, 0), last);
        dir.normalize();
        assertEquals(dir.x, t.trackDirection.x, 1e-3);
        assertEquals(dir.z, t.trackDirection.z, 1e-3);
        assertEquals(last.x - 50 * dir.x, t.trackStartLinePosition.x, 0.1);
        assertEquals(last.z - 50 * dir.z, t.trackStartLinePosition.z, 0.1);
        assertEquals(90 - Math.toDegrees(Math.atan2(dir.z, dir.x)), t.trackStartLineAngle, 1e-3);
        assertEquals(1, Math.abs(t.trackStartLineDirection.x * dir.z - t.trackStartLineDirection.z * dir.x), 1e-3);

        t.buildSegments(2);
        assertEquals(4, t.remainingSegments());
        t.buildSegments(10);
        assertEquals(0, t.remainingSegments());
        t.placeModels();
        assertEquals(1, ((Vector) field(t.trackModel, "children")).size()); // type 2 has no model
        GameEngine.scene.add(t.rootList);
        GameEngine.scene.add(t.getTrackModel());
        assertEquals(7, ((Vector) field(t.getTrackModel(), "children")).size()); // 6 segments and the models
        t.release();
        assertEquals(0, ((Vector) field(GameEngine.scene, "children")).size());
        assertNull(t.getTrackModel());
    }

    @Test
    public void skyQuadSamplesItsRegionAndCentresOnItsRectangle() {
        QuadBillboard q = new QuadBillboard(176, 220);
        q.setBounds(10, 20, 100, 50);
        // u 10 to 110 in two halves at 60 and 61; v from top 20 to bottom 70
        assertArrayEquals(new int[] { 60, 70, 10, 70, 10, 20, 60, 20, 110, 70, 61, 70, 61, 20, 110, 20 }, q.texCoords);
        final int[] centre = new int[2];
        q.layout = new FigureLayout() {
            public void setCenter(int cx, int cy) {
                centre[0] = cx;
                centre[1] = cy;
            }
        };
        q.texture = new Texture(null, true);
        q.draw(new Graphics3D(), 10, 20, 100, 60);
        assertArrayEquals(new int[] { 60, 50 }, centre);
    }

    AiDriver driverOnStraight(float x, int scale) throws Exception {
        CurvePoint[] line = new CurvePoint[20];
        for (int i = 0; i < 20; i++) {
            line[i] = new CurvePoint(new Vector3(0, 0, 1000 * i));
        }
        GameEngine.track.curvePoints[0] = line;
        GameEngine.track.curvePoints[1] = line;
        AiDriver.setSpeedScale(scale);
        Car c = new Car();
        c.stats[17] = 100;
        c.place(new Vector3(x, 0, 0), 0);
        AiDriver d = new AiDriver();
        d.attach(c);
        d.state = 1;
        return d;
    }

    @Test
    public void cpuDriverObeysLimitsAndSteersToTheLine() throws Exception {
        // scale 1.0 (race 29): target speed 100 mph = 44.7 m/s
        AiDriver d = driverOnStraight(0, 29);
        assertEquals(44.7f, d.targetSpeed, 1e-3);
        d.car.position.set(0, 0, 1000); // reaches waypoint 1, whose successor has a 10 m/s limit
        GameEngine.track.curvePoints[0][2].speed = 10;
        setSpeed(d.car, 30);
        d.update();
        assertEquals(2, d.wpIndex);
        assertEquals(10, d.desiredSpeed, 0);
        assertEquals(10000, d.car.brakeForce); // too fast: brake
        setSpeed(d.car, 5);
        float throttle = d.car.throttle;
        d.update();
        assertEquals(0, d.car.brakeForce); // too slow: accelerate
        assertTrue(d.car.throttle > throttle);
        // a limit above the target speed is capped to it
        GameEngine.track.curvePoints[0][3].speed = 100;
        d.car.position.set(0, 0, 2000);
        d.update();
        assertEquals(3, d.wpIndex);
        assertEquals(d.targetSpeed, d.desiredSpeed, 0);

        // steering: the line to the car's right (+x) gives a positive steer, to its left a negative one
        d = driverOnStraight(-500, 29);
        setSpeed(d.car, 20);
        d.update();
        assertTrue(d.steerAngle > 0);
        assertEquals(d.steerAngle, d.car.steer, 0);
        d = driverOnStraight(500, 29);
        setSpeed(d.car, 20);
        d.update();
        assertTrue(d.steerAngle < 0);
        // within the dead zone the steering is released
        d = driverOnStraight(5, 29);
        setSpeed(d.car, 20);
        d.update();
        assertEquals(0, d.car.steer, 0);

        // put back on the track: the driver aims past the nearest waypoint and starts again
        d.car.position.set(0, 0, 5100);
        d.car.resetRequested = true;
        d.update();
        assertFalse(d.car.resetRequested);
        assertEquals(6, d.wpIndex);
    }

    @Test
    public void carPhysicsBoundsLapsAndRecovery() throws Exception {
        GameEngine.track.curvePoints[0] = circle(40, 3000);
        Car c = new Car();
        c.stats[17] = 100;
        c.place(new Vector3(0, 0, 3000), 90);
        assertEquals(1, c.lap); // on sample 0, past the start
        c.throttle = 5;
        float top = 100 * 0.447f;
        for (int i = 0; i < 1000; i++) {
            c.position.set(0, 0, 3000); // stays on the line
            c.update(0.02f);
            assertTrue(c.getSpeed() <= top);
        }
        assertEquals(1, c.throttle, 0);
        assertEquals(top, c.getSpeed(), 1e-3);
        // braking force 10000 = 10 m/s^2 plus 1 of drag, throttle off
        c.throttle = 0;
        c.brakeForce = 10000;
        c.update(0.5f);
        assertEquals(top - 5.5f, c.getSpeed(), 1e-3);
        c.brakeForce = 0;
        c.throttle = -1;
        for (int i = 0; i < 200; i++) {
            c.update(0.02f);
        }
        assertEquals(0, c.getSpeed(), 0);
        // positive steer turns towards +x (heading grows), clamped to full lock
        setSpeed(c, 20);
        float h = c.heading;
        c.throttle = 0;
        c.steer = 3;
        c.update(0.02f);
        assertEquals(1, c.steer, 0);
        assertTrue(c.heading > h);
        // the sideways grip bounds the turn: 15 m/s^2 at 20 m/s is 0.75 rad/s
        assertEquals(Math.toDegrees(0.75 * 0.02), c.heading - h, 1e-3);

        // a lap counts where the line wraps
        c = new Car();
        c.stats[17] = 100;
        c.place(new Vector3(-470, 0, 2963), 90); // sample 39, behind the start: lap 0
        assertEquals(0, c.lap);
        setSpeed(c, 30);
        for (int i = 0; i < 60; i++) {
            c.update(0.02f);
        }
        assertEquals(0, c.wp);
        assertEquals(1, c.lap);

        // far off the line: put back on it, stopped, facing the next sample
        c.position.set(2000, 0, 0);
        c.update(0.02f);
        assertTrue(c.resetRequested);
        assertEquals(0, c.getSpeed(), 0);
        CurvePoint p = GameEngine.track.curvePoints[0][c.wp];
        assertEquals(p.x, c.position.x, 1e-3);
        assertEquals(p.z, c.position.z, 1e-3);
    }
}
