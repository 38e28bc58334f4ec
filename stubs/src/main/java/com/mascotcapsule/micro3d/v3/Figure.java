/*
 * Stand-in for MascotCapsule micro3d v3 (no registry serves it): a plain stand-in with only the
 * members the project calls. It draws nothing and does no 3D work.
 */
package com.mascotcapsule.micro3d.v3;

public class Figure {

    public Figure(byte[] mbac) {
    }

    public void setTexture(Texture t) {
    }
}
