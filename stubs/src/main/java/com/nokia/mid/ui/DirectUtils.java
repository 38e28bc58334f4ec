/*
 * Stand-in for the Nokia UI API's DirectUtils (no registry serves it).
 * DirectGraphics over MIDP 2.0 Graphics: flips through drawRegion, triangles in the colour's RGB.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectUtils {

    public static DirectGraphics getDirectGraphics(final Graphics g) {
        return new DirectGraphics() {
            public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
                int transform = (manipulation & FLIP_HORIZONTAL) != 0 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE;
                g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
            }

            public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int argbColor) {
                int saved = g.getColor();
                g.setColor(argbColor & 0xFFFFFF);
                g.fillTriangle(x1, y1, x2, y2, x3, y3);
                g.setColor(saved);
            }
        };
    }
}
