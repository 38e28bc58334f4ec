/*
 * Stand-in for MascotCapsule micro3d v3 (no registry serves it): a plain stand-in with only the
 * members the project calls. It draws nothing and does no 3D work.
 */
package com.mascotcapsule.micro3d.v3;

public class AffineTrans {

    /** The 3x4 matrix, 4096 = 1.0. */
    public int m00, m01, m02, m03, m10, m11, m12, m13, m20, m21, m22, m23;
}
