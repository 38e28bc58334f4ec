import javax.microedition.lcdui.Graphics;

/**
 * One of the game's moving layers: near (0), mid (1) or far (2).
 *
 * The far layer is the player's slab. In state 1 it slides from side to side above the stack;
 * FIRE drops it (state 2). If it comes down over the pieces on the stack top (images 57 at x 0
 * and 66 at x 26) it lands there (scrollLimit), scores and hovers again; otherwise it falls past
 * the stack to the ground. The round ends on a miss or after ROUND landings. Near and mid drift
 * across the sky. Positions are in thousandths of a pixel, world y downwards, the camera's scrollY
 * added on screen.
 */
final class Layer {
    static final int ROUND = 5;
    static final int WIDTH = 48;
    static final int HEIGHT = 8;

    // layers landed on the stack this round
    static int count;
    // true while a dropped layer is falling
    static boolean active;

    byte kind;
    byte state;
    int position;
    int x;
    int speed;

    Layer(byte kind) {
        this.kind = kind;
    }

    final void reset() {
        count = 0;
        active = false;
        x = 0;
        speed = 1000 + 1500 * kind;
        // the far layer hovers above the stack top, near and mid drift higher up
        position = kind == 2 ? ScrollLevel.scrollLimit - 40000 : -60000 - 50000 * kind;
        setState((byte) 1);
    }

    final void setState(byte newState) {
        if (newState == 2)
            active = true;
        state = newState;
    }

    final void update() {
        if (kind != 2) {
            x += speed;
            if (x > 208000)
                x = -WIDTH * 1000;
            return;
        }
        if (state == 1) {
            x += speed;
            if (x < 0 || x > (208 - WIDTH) * 1000) {
                speed = -speed;
                x += speed;
            }
            position = ScrollLevel.scrollLimit - 40000;
            return;
        }
        int last = position;
        position += 4000;
        if (last < ScrollLevel.scrollLimit && position >= ScrollLevel.scrollLimit
                && x / 1000 + WIDTH / 2 < 26 + GameResources.images[66].getWidth()) {
            // landed on the stack
            position = ScrollLevel.scrollLimit;
            active = false;
            ScrollLevel.score += 10;
            if (++count >= ROUND)
                ScrollLevel.setState((byte) 3);
            else
                setState((byte) 1);
        } else if (position >= (208 - ScrollLevel.groundHeight) * 1000) {
            // missed the stack: down on the ground, the round is over
            position = (208 - ScrollLevel.groundHeight) * 1000;
            active = false;
            ScrollLevel.setState((byte) 3);
        }
    }

    final void paint(Graphics graphics) {
        graphics.setClip(0, 0, 208, 208);
        graphics.setColor(kind == 2 ? 0xc04020 : kind == 1 ? 0xd0e0f0 : 0xffffff);
        graphics.fillRect(x / 1000, GameResources.toPixels(position - ScrollLevel.scrollY) - HEIGHT, WIDTH, HEIGHT);
    }
}
