/*
 * Turns looped control-point data into a textured road mesh, a start-line quad, placed scenery
 * models and per-sample speed values. build reads every resource chunk, samples the centre line
 * with interpolate, offsets it into two pairs of lines held in trackVerts, and splits that array
 * into segments; it returns -1 as soon as a load fails. buildSegments then turns a bounded number
 * of segments per call into meshes, reading the previous segment and segment 0 from the shared
 * roadVerts, leftVerts, rightVerts and wallVerts rows, so segments are built in order until
 * remainingSegments reaches 0. placeModels adds one model per key record read by build,
 * getTrackModel hands out the finished list, and release detaches and drops the built data.
 */
package unnamed;

import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.FigureLayout;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

public final class TrackBuilder {

	/**
	 * Twenty (u, v) pairs forming five rectangles of four corners each, all spanning v 128 to 191;
	 * the third rectangle is 32 texels wide and the others 16. buildSegments assigns them
	 * cyclically, so the five quads emitted for every track step take the five rectangles in
	 * order.
	 */
	private static final int[] textureCoords = { 0, 191, 16, 191, 16, 128, 0,
			128, 16, 191, 32, 191, 32, 128, 16, 128, 32, 191, 64, 191, 64, 128,
			32, 128, 64, 191, 80, 191, 80, 128, 64, 128, 80, 191, 96, 191, 96,
			128, 80, 128 };

	/**
	 * One-element array holding white, passed to every Mesh built here wherever a colour array is
	 * expected.
	 */
	private int[] whiteColor;

	/**
	 * Figure keys indexed by the model type read in loadKeys; placeModels skips types 1, 2 and 43,
	 * and some entries are 0. A type beyond the end of the table makes the array access in
	 * placeModels throw, and nothing there catches it.
	 */
	public static long[] modelKeys;

	static {
		modelKeys = new long[] { 131132695346962L, 131197120779923L,
				131261546212884L, 131325971645845L, 0L, 131390398002327L,
				131454823435288L, 131519248868249L, 131583674301210L, 0L,
				131648120051633L, 131712545484594L, 131776970917555L,
				131841396350516L, 131905821783477L, 131970247216438L,
				132034672649399L, 132099098082360L, 0L, 132163543832783L, 0L,
				132227970189265L, 132292395622226L, 132356821055187L,
				132421246488148L, 132485671921109L, 132550097354070L,
				132614522787031L, 0L, 0L, 132678969460975L, 0L, 0L, 0L,
				132743397664499L, 0L, 0L, 0L, 0L, 0L, 0L, 132936698898449L, 0L,
				0L, 0L, 0L, 133001128025494L, 0L, 133065573775917L, 0L };
		int[] modelCodes = { 99, 99, 99, 100, 99, 99, 99, 99, 100, 99, 100,
				99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99, 100, 100, 100, 99,
				99, 99, 99, 99, 100, 99, 100, 99, 99, 99, 99, 99, 99, 99, 99,
				100, 99, 99, 99, 99, 99, 99, 99, 99, 99, 99 };
	}

	/**
	 * Receives every segment mesh and, from placeModels, trackModel; a new list is made by each
	 * build call and release sets it to null.
	 */
	private RenderList trackList;
	/**
	 * Created with rootFigure, the start-line quad, as its one entry.
	 */
	public RenderList rootList;
	private Mesh rootFigure;
	/**
	 * Four corners of the start-line quad as x, y, z triples, ten times the track scale; it is the
	 * same array object given to rootFigure's constructor and is filled in when segment 0 is
	 * built.
	 */
	private int[] figureVerts;

	public ModelInstance trackModel;

	/**
	 * Two sampled curves from build's resource keys 3 and 4; loadSpeeds writes speeds into the
	 * first sample of each control span.
	 */
	public CurvePoint[][] curvePoints;

	/**
	 * Set to 1 by build before any track coordinate is multiplied by it and cast to short.
	 */
	private float scale;
	/**
	 * Height added to y for the raised corners of the side strips; the short cast in build makes
	 * it 20 when scale is 1.
	 */
	private float wallHeight;
	/**
	 * Six floats per centre-line sample in each half: the first half holds the two edge points 75
	 * units either side of the path, the second half a pair derived from them in build. A sample's
	 * entries in the two halves are pathHalfLength apart.
	 */
	private float[] trackVerts;

	private int lastStepCount;
	/**
	 * Twice the number of samples in a standard segment; kept even so perSegmentCount = stepCount
	 * * 3 is a multiple of 6 and every step in buildSegments starts where j % 6 == 0.
	 */
	private int stepCount;
	/**
	 * Half of trackVerts.length, which is 6 floats times the sample count.
	 */
	private int pathHalfLength;
	/**
	 * Number of segment meshes, the sample count divided by 6 and rounded down: 200 samples give
	 * 33.
	 */
	private int segmentCount;
	/**
	 * Floats covered by the final segment: a standard segment plus whatever the equal split leaves
	 * over.
	 */
	private int lastSegmentCount;
	/**
	 * Floats of the first half of trackVerts covered per segment; buildSegments replaces it with
	 * lastSegmentCount for the final segment, and only build sets it back.
	 */
	private int perSegmentCount;
	/**
	 * Segments finished so far, which is also the index of the next segment buildSegments works
	 * on.
	 */
	private int builtSegments;

	/**
	 * Mesh of segment 0, held back and added to trackList only once the final segment is built.
	 */
	private Mesh firstFigure;
	/**
	 * Stays -1 until build gets through every load; getTrackModel returns null while it is -1.
	 */
	private long trackKey = -1L;

	/**
	 * Per segment, one 6-short step per sample plus one trailing step taken from the next
	 * segment's start, or from segment 0 for the final segment. A roadVerts step holds the derived
	 * point then the edge point of the first side; a leftVerts step holds the edge point then the
	 * derived point of the second side.
	 */
	private short[][] roadVerts;
	private short[][] leftVerts;
	/**
	 * Derived from roadVerts in buildSegments: each step is the derived point raised by
	 * wallHeight, then the same point unraised.
	 */
	private short[][] rightVerts;
	/**
	 * Derived from leftVerts: each step is the derived point, then the same point raised by
	 * wallHeight.
	 */
	private short[][] wallVerts;

	/**
	 * Prepares the two curve slots and a one-quad start-line mesh whose corners stay zero until
	 * segment 0 is built.
	 */
	public TrackBuilder() {
		curvePoints = new CurvePoint[2][];
		rootList = new RenderList();
		int flags = 67109888;
		figureVerts = new int[12];
		whiteColor = new int[1];
		whiteColor[0] = 0xFFFFFF;
		rootFigure = new Mesh(null, 0, 0, new FigureLayout(),
				new Effect3D(), flags, 1, figureVerts, whiteColor, whiteColor,
				whiteColor);
		rootList.add(rootFigure);
	}

	/**
	 * Reads a chunk of big-endian float triples, 12 bytes per point, and stores interpolated
	 * samples for every control span in curvePoints[index]. Any exception returns false, possibly
	 * after curvePoints[index] has been replaced: an empty chunk fails on curve1[0] and a
	 * two-point chunk on the window index 2, while a single point yields an empty sample array and
	 * true.
	 */
	private boolean loadCurvePoints(int index, long curveKey) {
		try {
			DataInputStream dis = null;
			DataChunk dataChunk = Assets.loader.getChunk(curveKey);
			dis = new DataInputStream(new ByteArrayInputStream(dataChunk.data, dataChunk.offset, dataChunk.length));

			// Bytes past the last whole 12-byte point are ignored by the integer division.
			Vector3[] curve1 = new Vector3[dataChunk.length / 12];

			for (int i = 0; i < curve1.length; i++) {
				curve1[i] = new Vector3(dis.readFloat(), dis.readFloat(), dis.readFloat());
			}

			// a closed curve repeats its first point at the end; skip the duplicate
			int curveLength = (curve1[0].x == curve1[(curve1.length - 1)].x && curve1[0].y == curve1[(curve1.length - 1)].y && curve1[0].z == curve1[(curve1.length - 1)].z) ? curve1.length - 1 : curve1.length;

			// Room for ten samples per control span; the index window below wraps at
			// curve1.length, the full point count read.
			curvePoints[index] = new CurvePoint[curveLength * 10];

			float t = 0.0f;
			// Window of four control-point indices: each sample lies between p[1] and p[2], with
			// p[0] and p[3] as neighbours. Starting at (last, 0, 1, 2) makes the first span run
			// from point 0 to point 1 with the last point as its predecessor.
			int p[] = new int[4];
			p[0] = curve1.length - 1;
			p[1] = 0;
			p[2] = 1;
			p[3] = 2;

			int i = 0;
			while (i < curvePoints[index].length) {
				
				curvePoints[index][i] = new CurvePoint(interpolate(curve1[p[0]], curve1[p[1]], curve1[p[2]], curve1[p[3]], t));

				
				// Once t reaches 1 the window moves one point forward, each index wrapping to 0;
				// with five points the windows run (4,0,1,2), (0,1,2,3), (1,2,3,4), (2,3,4,0),
				// (3,4,0,1).
				t += 0.1f;
				if (t >= 1.0f) {
					t = 0.0f;
					if (p[0] == curve1.length - 1) {
						p[0] = 0;
					} else {
						p[0] += 1;
					}
					p[1] = p[0] + 1;
					if (p[1] == curve1.length) {
						p[1] = 0;
					}
					p[2] = p[1] + 1;
					if (p[2] == curve1.length) {
						p[2] = 0;
					}
					p[3] = p[2] + 1;
					if (p[3] == curve1.length) {
						p[3] = 0;
					}
				}

				i++;
			}
			dis.close();
			dis = null;

			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Samples the centre line from the chunk with the same window as loadCurvePoints but without
	 * the duplicate-point check, turns each sample into two edge points and fills the first half
	 * of an array twice that size, leaving the second half zero for build. At the end it also sets
	 * the four start-line fields below. Any exception returns null before those fields are set.
	 */
	private float[] buildTrackVerts(long pointsKey) {
		try {
			float step = 0f;
			int[] points = new int[4];
			DataChunk dataChunk = Assets.loader.getChunk(pointsKey);
			DataInputStream dis = new DataInputStream(
					new ByteArrayInputStream(dataChunk.data, dataChunk.offset,
							dataChunk.length));
			Vector3[] pointsList = new Vector3[dataChunk.length / 12];
			for (int i = 0; i < pointsList.length; i++) {
				pointsList[i] = new Vector3(dis.readFloat(), dis.readFloat(),
						dis.readFloat());
			}
			Vector3[] curvePointsList = new Vector3[pointsList.length * 10];
			step = 0.0f;
			// Same wrapping four-index window as in loadCurvePoints.
			points[0] = pointsList.length - 1;
			points[1] = 0;
			points[2] = 1;
			points[3] = 2;
			int i = 0;
			while (i < curvePointsList.length) {

				curvePointsList[i] = interpolate(pointsList[points[0]],
						pointsList[points[1]], pointsList[points[2]],
						pointsList[points[3]], step);
				step += 0.1f;
				if (step >= 1.0f) {
					step = 0.0f;
					if (points[0] == pointsList.length - 1) {
						points[0] = 0;
					} else {
						points[0] += 1;
					}
					points[1] = points[0] + 1;
					if (points[1] == pointsList.length) {
						points[1] = 0;
					}
					points[2] = points[1] + 1;
					if (points[2] == pointsList.length) {
						points[2] = 0;
					}
					points[3] = points[2] + 1;
					if (points[3] == pointsList.length) {
						points[3] = 0;
					}
				}
				i++;
			}
			// offset each curve point sideways to both road edges
			Vector3[] curvePointsList2 = new Vector3[curvePointsList.length * 2];
			// Each edge pair is placed around the previous sample, starting with the last one so
			// the loop wraps, and lies perpendicular to the step from that sample to the current
			// one.
			Vector3 lastPoint = curvePointsList[(curvePointsList.length - 1)];
			i = 0;
			while (i < curvePointsList.length) {
				Vector3 vec = curvePointsList[i];
				Vector3 lineVector = new Vector3();
				Vector3.subtract(lineVector, vec, lastPoint);
				// k is the slope in the XZ plane of the line perpendicular to the step; a step
				// with x = 0 makes z / x infinite and k a signed zero, so the offset runs along x.
				double k = -1.0 / (lineVector.z / lineVector.x);
				float f = 75.0f;
				float trackWidth;
				double ang = MathUtil.atan(k);
				// The slope alone cannot tell opposite directions apart, so the width takes the
				// sign of z; this keeps the first point of each pair on the same side of the
				// direction of travel. Example: a step of (1, 0, 1) gives k = -1, an angle of
				// -pi/4 and offsets of about (53, -53) in x and z, added for the first point and
				// subtracted for the second.
				if (lineVector.z < 0.0f) {
					trackWidth = -f;
				} else {
					trackWidth = f;
				}
				curvePointsList2[(i * 2)] = new Vector3(trackWidth
						* (float) Math.cos(ang) + lastPoint.x, lastPoint.y,
						trackWidth * (float) Math.sin(ang) + lastPoint.z);
				curvePointsList2[(i * 2 + 1)] = new Vector3(-trackWidth
						* (float) Math.cos(ang) + lastPoint.x, lastPoint.y,
						-trackWidth * (float) Math.sin(ang) + lastPoint.z);
				lastPoint = vec;
				i++;
			}
			// Sized for both halves; the loop below fills only the first 3 floats per edge point.
			float[] vertList = new float[curvePointsList2.length*6];
			i = 0;
			while (i < curvePointsList2.length) {
				vertList[i*3]=curvePointsList2[i].x;
				vertList[i*3+1]=curvePointsList2[i].y;
				vertList[i*3+2]=curvePointsList2[i].z;
				i++;
			}

			dis.close();
			dis = null;
			// Direction from the last sample to the first; the start position is the last sample
			// moved 50 units back along it.
			trackDirection = new Vector3();
			Vector3.subtract(trackDirection, curvePointsList[0], curvePointsList[(curvePointsList.length - 1)]);
			trackDirection.normalize();
			Vector3 startLineVector = new Vector3(trackDirection);
			startLineVector.scale(50);
			// The atan2 angle in degrees, minus 90, negated: a direction along +z, where atan2
			// gives 90 degrees, yields 0, and one along +x yields 90.
			trackStartLineAngle = -((float) Math.toDegrees(MathUtil.atan2(trackDirection.z, trackDirection.x)) - 90f);
			trackStartLinePosition = new Vector3(curvePointsList[(curvePointsList.length - 1)]);
			Vector3.subtract(trackStartLinePosition, trackStartLinePosition,
					startLineVector);
			trackStartLineDirection = new Vector3();
			Vector3.cross(trackStartLineDirection, trackDirection,
					new Vector3(0, 1, 0));
			return vertList;
		} catch (Exception e) {
			return null;
		}
	}

	public Vector3 trackDirection;
	public float trackStartLineAngle;
	public Vector3 trackStartLinePosition;
	public Vector3 trackStartLineDirection;

	/**
	 * Loads everything for one track from key indices 0, 1, 3, 4, 5 and 6 and prepares the segment
	 * split; it returns -1 at the first failed load, before later loads run, and otherwise the
	 * segment count. Speeds are loaded after the curves because loadSpeeds writes into
	 * curvePoints.
	 */
	public final int build(long[] trackResourceKeys) {
		trackList = new RenderList();
		trackModel = new ModelInstance();

		if (loadCurvePoints(0, trackResourceKeys[3])
				&& loadCurvePoints(1, trackResourceKeys[4])) {

		} else {
			return -1;
		}
		if (loadKeys(trackResourceKeys[1])) {

		} else {
			return -1;
		}
		if (loadSpeeds(0, trackResourceKeys[5])
				&& loadSpeeds(1, trackResourceKeys[6])) {

		} else {
			return -1;
		}

		segmentCount = -1;
		trackVerts = buildTrackVerts(trackResourceKeys[0]);
		pathHalfLength = trackVerts.length / 2;
		// Example with 20 control points: 200 samples, 2400 floats, pathHalfLength 1200, tempPart
		// 400, segmentCount 400 / 12 = 33 and stepCount 400 / 33 = 12.
		int tempPart = pathHalfLength / 3;

		segmentCount = tempPart / 12;
		stepCount = tempPart / segmentCount;

		// pull the inner road line slightly towards the centre of the road
		int i = pathHalfLength;
		// For each sample the two edge points from the first half are each moved along the line
		// joining them by 0.475 of their spacing, 71.25 units for the 150-unit pair, and written
		// to the same sample's slots in the second half.
		while (i < trackVerts.length) {
			Vector3 vec2 = new Vector3();
			Vector3 tempVector = new Vector3();
			tempVector.x = trackVerts[(i - pathHalfLength)];
			tempVector.y = trackVerts[(i - pathHalfLength + 1)];
			tempVector.z = trackVerts[(i - pathHalfLength + 2)];
			vec2.x = trackVerts[(i - pathHalfLength + 3)];
			vec2.y = trackVerts[(i - pathHalfLength + 4)];
			vec2.z = trackVerts[(i - pathHalfLength + 5)];
			Vector3 subVector = new Vector3();
			Vector3 vec3 = new Vector3();
			Vector3 vec4 = new Vector3();
			Vector3.subtract(subVector, tempVector, vec2);
			subVector.scale(0.475f);
			Vector3.add(vec3, tempVector, subVector);
			trackVerts[i + 0] = vec3.x;
			trackVerts[i + 1] = vec3.y;
			trackVerts[i + 2] = vec3.z;
			Vector3.subtract(subVector, vec2, tempVector);
			subVector.scale(0.475f);
			Vector3.add(vec4, vec2, subVector);
			trackVerts[i + 3] = vec4.x;
			trackVerts[i + 4] = vec4.y;
			trackVerts[i + 5] = vec4.z;

			i = i + 6;
		}

		// Reads the second half, so it has to come after the loop above.
		buildOutline(trackVerts);

		scale = 1f;
		wallHeight = (short) (20 * scale);
		// An odd stepCount would make perSegmentCount an odd multiple of 3 and break the 6-float
		// steps. In the example 12 stays, giving perSegmentCount 36 (6 samples), and the final
		// segment gets 36 + (1200 - 36 * 33) = 48 floats, 8 samples.
		if (stepCount % 2 > 0) {
			stepCount -= 1;
		}
		perSegmentCount = stepCount * 3;
		lastSegmentCount = perSegmentCount
				+ (pathHalfLength - perSegmentCount * segmentCount);
		lastStepCount = lastSegmentCount / 3;
		// Only the outer arrays are made here; buildSegments fills one row per segment.
		roadVerts = new short[segmentCount][];
		leftVerts = new short[segmentCount][];
		rightVerts = new short[segmentCount][];
		wallVerts = new short[segmentCount][];

		builtSegments = 0;

		// Stored last, so getTrackModel can return the list only after every load has succeeded.
		trackKey = trackResourceKeys[0];
		return segmentCount;
	}

	/**
	 * Zero before any build, when both counters are still 0, and after the final segment; callers
	 * can call buildSegments until this reaches 0.
	 */
	public final int remainingSegments() {
		return segmentCount - builtSegments;
	}

	/**
	 * Builds up to maximumSegmentsCount more segment meshes, stopping at segmentCount; zero or a
	 * negative count does no work. Segments are built strictly in order because each joins onto
	 * the previous segment's rows and the final one onto segment 0's.
	 */
	public final void buildSegments(int maximumSegmentsCount) {
		int endSegment;

		if (builtSegments + maximumSegmentsCount >= segmentCount) {
			endSegment = segmentCount;
		} else {
			endSegment = builtSegments + maximumSegmentsCount;
		}

		while (builtSegments < endSegment) {
			// Computed before perSegmentCount is swapped for the final segment, so the start
			// offset uses the standard size: in the example segment 32 starts at 32 * 36 = 1152
			// and its 48 floats end at 1199.
			int currentSegment = builtSegments * perSegmentCount;

			if (builtSegments == segmentCount - 1) {
				stepCount = lastStepCount;
				perSegmentCount = lastSegmentCount;
			}

			// The six extra shorts hold the first step of the next segment so the last own step
			// has a partner to form quads with; they are filled first because the crossing check
			// below reads them.
			roadVerts[builtSegments] = new short[perSegmentCount + 6];
			leftVerts[builtSegments] = new short[perSegmentCount + 6];
			rightVerts[builtSegments] = new short[perSegmentCount + 6];
			wallVerts[builtSegments] = new short[perSegmentCount + 6];

				// A middle segment takes the next segment's first step straight from trackVerts;
				// the final segment copies segment 0's first step, so row 0 has to outlive the
				// release below.
				if (builtSegments < segmentCount - 1) {

					// Each float times scale is cast to short, so track coordinates need to fit
					// the short range.
					roadVerts[builtSegments][(perSegmentCount)] = (short) (trackVerts[pathHalfLength+currentSegment + perSegmentCount] * scale);
					roadVerts[builtSegments][(perSegmentCount + 1)] = (short) (trackVerts[pathHalfLength+currentSegment + perSegmentCount + 1] * scale);
					roadVerts[builtSegments][(perSegmentCount + 2)] = (short) (trackVerts[pathHalfLength+currentSegment + perSegmentCount + 2] * scale);
					roadVerts[builtSegments][(perSegmentCount + 3)] = (short) (trackVerts[currentSegment + perSegmentCount] * scale);
					roadVerts[builtSegments][(perSegmentCount + 4)] = (short) (trackVerts[currentSegment + perSegmentCount + 1] * scale);
					roadVerts[builtSegments][(perSegmentCount + 5)] = (short) (trackVerts[currentSegment + perSegmentCount + 2] * scale);
					leftVerts[builtSegments][(perSegmentCount)] = (short) (trackVerts[currentSegment + perSegmentCount + 3] * scale);
					leftVerts[builtSegments][(perSegmentCount + 1)] = (short) (trackVerts[currentSegment + perSegmentCount + 4] * scale);
					leftVerts[builtSegments][(perSegmentCount + 2)] = (short) (trackVerts[currentSegment + perSegmentCount + 5] * scale);
					leftVerts[builtSegments][(perSegmentCount + 3)] = (short) (trackVerts[pathHalfLength+currentSegment + perSegmentCount + 3] * scale);
					leftVerts[builtSegments][(perSegmentCount + 4)] = (short) (trackVerts[pathHalfLength+currentSegment + perSegmentCount + 4] * scale);
					leftVerts[builtSegments][(perSegmentCount + 5)] = (short) (trackVerts[pathHalfLength+currentSegment + perSegmentCount + 5] * scale);
					rightVerts[builtSegments][(perSegmentCount)] = roadVerts[builtSegments][(perSegmentCount)];
					rightVerts[builtSegments][(perSegmentCount + 1)] = (short) (roadVerts[builtSegments][(perSegmentCount + 1)] + wallHeight);
					rightVerts[builtSegments][(perSegmentCount + 2)] = roadVerts[builtSegments][(perSegmentCount + 2)];
					rightVerts[builtSegments][(perSegmentCount + 3)] = roadVerts[builtSegments][(perSegmentCount)];
					rightVerts[builtSegments][(perSegmentCount + 4)] = roadVerts[builtSegments][(perSegmentCount + 1)];
					rightVerts[builtSegments][(perSegmentCount + 5)] = roadVerts[builtSegments][(perSegmentCount + 2)];
					wallVerts[builtSegments][(perSegmentCount)] = leftVerts[builtSegments][(perSegmentCount + 3)];
					wallVerts[builtSegments][(perSegmentCount + 1)] = leftVerts[builtSegments][(perSegmentCount + 4)];
					wallVerts[builtSegments][(perSegmentCount + 2)] = leftVerts[builtSegments][(perSegmentCount + 5)];
					wallVerts[builtSegments][(perSegmentCount + 3)] = leftVerts[builtSegments][(perSegmentCount + 3)];
					wallVerts[builtSegments][(perSegmentCount + 4)] = (short) (leftVerts[builtSegments][(perSegmentCount + 4)] + wallHeight);
					wallVerts[builtSegments][(perSegmentCount + 5)] = leftVerts[builtSegments][(perSegmentCount + 5)];
				} else {
					// Copies segment 0's stored values, including any crossing collapse already
					// applied to them.
					roadVerts[builtSegments][(perSegmentCount)] = roadVerts[0][0];
					roadVerts[builtSegments][(perSegmentCount + 1)] = roadVerts[0][1];
					roadVerts[builtSegments][(perSegmentCount + 2)] = roadVerts[0][2];
					roadVerts[builtSegments][(perSegmentCount + 3)] = roadVerts[0][3];
					roadVerts[builtSegments][(perSegmentCount + 4)] = roadVerts[0][4];
					roadVerts[builtSegments][(perSegmentCount + 5)] = roadVerts[0][5];
					leftVerts[builtSegments][(perSegmentCount)] = leftVerts[0][0];
					leftVerts[builtSegments][(perSegmentCount + 1)] = leftVerts[0][1];
					leftVerts[builtSegments][(perSegmentCount + 2)] = leftVerts[0][2];
					leftVerts[builtSegments][(perSegmentCount + 3)] = leftVerts[0][3];
					leftVerts[builtSegments][(perSegmentCount + 4)] = leftVerts[0][4];
					leftVerts[builtSegments][(perSegmentCount + 5)] = leftVerts[0][5];
					rightVerts[builtSegments][(perSegmentCount)] = rightVerts[0][0];
					rightVerts[builtSegments][(perSegmentCount + 1)] = rightVerts[0][1];
					rightVerts[builtSegments][(perSegmentCount + 2)] = rightVerts[0][2];
					rightVerts[builtSegments][(perSegmentCount + 3)] = rightVerts[0][3];
					rightVerts[builtSegments][(perSegmentCount + 4)] = rightVerts[0][4];
					rightVerts[builtSegments][(perSegmentCount + 5)] = rightVerts[0][5];
					wallVerts[builtSegments][(perSegmentCount)] = wallVerts[0][0];
					wallVerts[builtSegments][(perSegmentCount + 1)] = wallVerts[0][1];
					wallVerts[builtSegments][(perSegmentCount + 2)] = wallVerts[0][2];
					wallVerts[builtSegments][(perSegmentCount + 3)] = wallVerts[0][3];
					wallVerts[builtSegments][(perSegmentCount + 4)] = wallVerts[0][4];
					wallVerts[builtSegments][(perSegmentCount + 5)] = wallVerts[0][5];
				}

				// Each 6-float slot of trackVerts holds both edge points of one sample; j % 6 == 0
				// takes the first point for roadVerts and j % 6 == 3 the second for leftVerts,
				// each paired with its entry pathHalfLength further on.
				for (int j = 0; j < perSegmentCount; j++) {
					if (j % 6 == 0) {
						roadVerts[builtSegments][j] = (short) (trackVerts[pathHalfLength+currentSegment + j] * scale);
						roadVerts[builtSegments][(j + 1)] = (short) (trackVerts[pathHalfLength+currentSegment + j + 1] * scale);
						roadVerts[builtSegments][(j + 2)] = (short) (trackVerts[pathHalfLength+currentSegment + j + 2] * scale);
						roadVerts[builtSegments][(j + 3)] = (short) (trackVerts[currentSegment + j] * scale);
						roadVerts[builtSegments][(j + 4)] = (short) (trackVerts[currentSegment + j + 1] * scale);
						roadVerts[builtSegments][(j + 5)] = (short) (trackVerts[currentSegment + j + 2] * scale);
					} else {
						if (j % 6 == 3) {
							leftVerts[builtSegments][(j - 3)] = (short) (trackVerts[currentSegment + j] * scale);
							leftVerts[builtSegments][(j - 2)] = (short) (trackVerts[currentSegment + j + 1] * scale);
							leftVerts[builtSegments][(j - 1)] = (short) (trackVerts[currentSegment + j + 2] * scale);
							leftVerts[builtSegments][(j)] = (short) (trackVerts[pathHalfLength+currentSegment + j] * scale);
							leftVerts[builtSegments][(j + 1)] = (short) (trackVerts[pathHalfLength+currentSegment + j + 1] * scale);
							leftVerts[builtSegments][(j + 2)] = (short) (trackVerts[pathHalfLength+currentSegment + j + 2] * scale);
						}
					}
				}

			// where two consecutive edges cross each other in the XZ plane,
			// collapse the second edge's start onto the first edge's start
			int j = 0;
			// Tests, in x and z, whether the line from derived point to edge point of step s
			// crosses the same line of step s + 1, only when the two edge points have equal y.
			// Lines are written as A x + B z = C and solved by Cramer's rule; a zero determinant
			// means parallel lines and no change. The crossing has to lie strictly inside both
			// lines' bounding boxes, so touching at an end does not count. On the last own step,
			// step s + 1 is the trailing extra step.
			while (j < perSegmentCount) {
				if (roadVerts[builtSegments][(j + 4)] == roadVerts[builtSegments][(j + 10)]) {
					float a1 = roadVerts[builtSegments][j];
					float a2 = roadVerts[builtSegments][(j + 2)];
					float b1 = roadVerts[builtSegments][(j + 3)];
					float b2 = roadVerts[builtSegments][(j + 5)];
					float c1 = roadVerts[builtSegments][(j + 6)];
					float c2 = roadVerts[builtSegments][(j + 8)];
					float d1 = roadVerts[builtSegments][(j + 9)];
					float d2 = roadVerts[builtSegments][(j + 11)];
					float num1 = b2 - a2;
					float num2 = a1 - b1;
					float num3 = num1 * a1 + num2 * a2;
					float num4 = d2 - c2;
					float num5 = c1 - d1;
					float num6 = num4 * c1 + num5 * c2;
					float determinant = num1 * num5 - num4 * num2;
					if (determinant != 0) {
						float x = (num5 * num3 - num2 * num6) / determinant;
						float y = (num1 * num6 - num4 * num3) / determinant;
						if (x > Math.min(a1, b1) && x < Math.max(a1, b1)
								&& x > Math.min(c1, d1) && x < Math.max(c1, d1)
								&& y > Math.min(a2, b2) && y < Math.max(a2, b2)
								&& y > Math.min(c2, d2) && y < Math.max(c2, d2)) {
							// The next step's derived point is moved onto this step's, so the two
							// lines share an end instead of crossing.
							roadVerts[builtSegments][(j + 6)] = roadVerts[builtSegments][j];
							roadVerts[builtSegments][(j + 7)] = roadVerts[builtSegments][(j + 1)];
							roadVerts[builtSegments][(j + 8)] = roadVerts[builtSegments][(j + 2)];
						}
					}
				}
				// Same test for the second side, gated on the y of its edge points; here the next
				// step's edge point is moved onto this step's.
				if (leftVerts[builtSegments][(j + 1)] == leftVerts[builtSegments][(j + 7)]) {
					float a1 = leftVerts[builtSegments][j];
					float a2 = leftVerts[builtSegments][(j + 2)];
					float b1 = leftVerts[builtSegments][(j + 3)];
					float b2 = leftVerts[builtSegments][(j + 5)];
					float c1 = leftVerts[builtSegments][(j + 6)];
					float c2 = leftVerts[builtSegments][(j + 8)];
					float d1 = leftVerts[builtSegments][(j + 9)];
					float d2 = leftVerts[builtSegments][(j + 11)];
					float num1 = b2 - a2;
					float num2 = a1 - b1;
					float num3 = num1 * a1 + num2 * a2;
					float num4 = d2 - c2;
					float num5 = c1 - d1;
					float num6 = num4 * c1 + num5 * c2;
					float determinant = num1 * num5 - num4 * num2;
					if (determinant != 0) {
						float x = (num5 * num3 - num2 * num6) / determinant;
						float y = (num1 * num6 - num4 * num3) / determinant;
						if (x > Math.min(a1, b1) && x < Math.max(a1, b1)
								&& x > Math.min(c1, d1) && x < Math.max(c1, d1)
								&& y > Math.min(a2, b2) && y < Math.max(a2, b2)
								&& y > Math.min(c2, d2) && y < Math.max(c2, d2)) {
							leftVerts[builtSegments][(j + 6)] = leftVerts[builtSegments][j];
							leftVerts[builtSegments][(j + 7)] = leftVerts[builtSegments][(j + 1)];
							leftVerts[builtSegments][(j + 8)] = leftVerts[builtSegments][(j + 2)];
						}
					}
				}

				j += 6;
			}

		j = 0;
		// Built after the collapse so the raised strips follow the adjusted points; the trailing
		// step of these two rows keeps the values set before the loop above.
		while (j < perSegmentCount) {
			rightVerts[builtSegments][j] = roadVerts[builtSegments][j];
			rightVerts[builtSegments][(j + 1)] = (short) (roadVerts[builtSegments][(j + 1)] + wallHeight);
			rightVerts[builtSegments][(j + 2)] = roadVerts[builtSegments][(j + 2)];
			rightVerts[builtSegments][(j + 3)] = roadVerts[builtSegments][j];
			rightVerts[builtSegments][(j + 4)] = roadVerts[builtSegments][(j + 1)];
			rightVerts[builtSegments][(j + 5)] = roadVerts[builtSegments][(j + 2)];
			wallVerts[builtSegments][j] = leftVerts[builtSegments][(j + 3)];
			wallVerts[builtSegments][(j + 1)] = leftVerts[builtSegments][(j + 4)];
			wallVerts[builtSegments][(j + 2)] = leftVerts[builtSegments][(j + 5)];
			wallVerts[builtSegments][(j + 3)] = leftVerts[builtSegments][(j + 3)];
			wallVerts[builtSegments][(j + 4)] = (short) (leftVerts[builtSegments][(j + 4)] + wallHeight);
			wallVerts[builtSegments][(j + 5)] = leftVerts[builtSegments][(j + 5)];

			j += 6;
		}

		// extra quads join this segment to the previous one and, for the
		// last segment, to the first one
		int vertexCount = ((roadVerts[builtSegments]).length - 6) * 10;
		// Sixty ints, five quads of four x, y, z corners, per own step, plus 60 for the join to
		// the previous segment and 60 more for the closing quads of the final segment. Example: a
		// middle segment with 6 own steps needs 360 + 60 = 420.
		if (builtSegments > 0) {
			vertexCount += 60;
		}
		if (builtSegments == segmentCount - 1) {
			vertexCount += 60;
		}
		int[] fixups = new int[vertexCount];

		int fixupIndex = 0;
		// The previous segment's last own step, at its length - 12 offset, is joined to this
		// segment's first step in the same five-quad order as the main loop. Those rows still
		// exist because rows are released only two segments back.
		if (builtSegments != 0) {
			fixupIndex++;
			fixups[0] = rightVerts[(builtSegments - 1)][(rightVerts[(builtSegments - 1)].length - 12 + 0)] * 10;
			fixupIndex++;
			fixups[1] = rightVerts[(builtSegments - 1)][(rightVerts[(builtSegments - 1)].length - 12 + 1)] * 10;
			fixupIndex++;
			fixups[2] = rightVerts[(builtSegments - 1)][(rightVerts[(builtSegments - 1)].length - 12 + 2)] * 10;
			fixupIndex++;
			fixups[3] = rightVerts[(builtSegments - 1)][(rightVerts[(builtSegments - 1)].length - 12 + 3)] * 10;
			fixupIndex++;
			fixups[4] = rightVerts[(builtSegments - 1)][(rightVerts[(builtSegments - 1)].length - 12 + 4)] * 10;
			fixupIndex++;
			fixups[5] = rightVerts[(builtSegments - 1)][(rightVerts[(builtSegments - 1)].length - 12 + 5)] * 10;
			fixupIndex++;
			fixups[6] = rightVerts[builtSegments][3] * 10;
			fixupIndex++;
			fixups[7] = rightVerts[builtSegments][4] * 10;
			fixupIndex++;
			fixups[8] = rightVerts[builtSegments][5] * 10;
			fixupIndex++;
			fixups[9] = rightVerts[builtSegments][0] * 10;
			fixupIndex++;
			fixups[10] = rightVerts[builtSegments][1] * 10;
			fixupIndex++;
			fixups[11] = rightVerts[builtSegments][2] * 10;
			fixupIndex++;
			fixups[12] = roadVerts[(builtSegments - 1)][(roadVerts[(builtSegments - 1)].length - 12 + 0)] * 10;
			fixupIndex++;
			fixups[13] = roadVerts[(builtSegments - 1)][(roadVerts[(builtSegments - 1)].length - 12 + 1)] * 10;
			fixupIndex++;
			fixups[14] = roadVerts[(builtSegments - 1)][(roadVerts[(builtSegments - 1)].length - 12 + 2)] * 10;
			fixupIndex++;
			fixups[15] = roadVerts[(builtSegments - 1)][(roadVerts[(builtSegments - 1)].length - 12 + 3)] * 10;
			fixupIndex++;
			fixups[16] = roadVerts[(builtSegments - 1)][(roadVerts[(builtSegments - 1)].length - 12 + 4)] * 10;
			fixupIndex++;
			fixups[17] = roadVerts[(builtSegments - 1)][(roadVerts[(builtSegments - 1)].length - 12 + 5)] * 10;
			fixupIndex++;
			fixups[18] = roadVerts[builtSegments][3] * 10;
			fixupIndex++;
			fixups[19] = roadVerts[builtSegments][4] * 10;
			fixupIndex++;
			fixups[20] = roadVerts[builtSegments][5] * 10;
			fixupIndex++;
			fixups[21] = roadVerts[builtSegments][0] * 10;
			fixupIndex++;
			fixups[22] = roadVerts[builtSegments][1] * 10;
			fixupIndex++;
			fixups[23] = roadVerts[builtSegments][2] * 10;
			fixupIndex++;
			fixups[24] = roadVerts[(builtSegments - 1)][(roadVerts[(builtSegments - 1)].length - 12 + 3)] * 10;
			fixupIndex++;
			fixups[25] = roadVerts[(builtSegments - 1)][(roadVerts[(builtSegments - 1)].length - 12 + 4)] * 10;
			fixupIndex++;
			fixups[26] = roadVerts[(builtSegments - 1)][(roadVerts[(builtSegments - 1)].length - 12 + 5)] * 10;
			fixupIndex++;
			fixups[27] = leftVerts[(builtSegments - 1)][(leftVerts[(builtSegments - 1)].length - 12 + 0)] * 10;
			fixupIndex++;
			fixups[28] = leftVerts[(builtSegments - 1)][(leftVerts[(builtSegments - 1)].length - 12 + 1)] * 10;
			fixupIndex++;
			fixups[29] = leftVerts[(builtSegments - 1)][(leftVerts[(builtSegments - 1)].length - 12 + 2)] * 10;
			fixupIndex++;
			fixups[30] = leftVerts[builtSegments][0] * 10;
			fixupIndex++;
			fixups[31] = leftVerts[builtSegments][1] * 10;
			fixupIndex++;
			fixups[32] = leftVerts[builtSegments][2] * 10;
			fixupIndex++;
			fixups[33] = roadVerts[builtSegments][3] * 10;
			fixupIndex++;
			fixups[34] = roadVerts[builtSegments][4] * 10;
			fixupIndex++;
			fixups[35] = roadVerts[builtSegments][5] * 10;
			fixupIndex++;
			fixups[36] = leftVerts[(builtSegments - 1)][(leftVerts[(builtSegments - 1)].length - 12 + 0)] * 10;
			fixupIndex++;
			fixups[37] = leftVerts[(builtSegments - 1)][(leftVerts[(builtSegments - 1)].length - 12 + 1)] * 10;
			fixupIndex++;
			fixups[38] = leftVerts[(builtSegments - 1)][(leftVerts[(builtSegments - 1)].length - 12 + 2)] * 10;
			fixupIndex++;
			fixups[39] = leftVerts[(builtSegments - 1)][(leftVerts[(builtSegments - 1)].length - 12 + 3)] * 10;
			fixupIndex++;
			fixups[40] = leftVerts[(builtSegments - 1)][(leftVerts[(builtSegments - 1)].length - 12 + 4)] * 10;
			fixupIndex++;
			fixups[41] = leftVerts[(builtSegments - 1)][(leftVerts[(builtSegments - 1)].length - 12 + 5)] * 10;
			fixupIndex++;
			fixups[42] = leftVerts[builtSegments][3] * 10;
			fixupIndex++;
			fixups[43] = leftVerts[builtSegments][4] * 10;
			fixupIndex++;
			fixups[44] = leftVerts[builtSegments][5] * 10;
			fixupIndex++;
			fixups[45] = leftVerts[builtSegments][0] * 10;
			fixupIndex++;
			fixups[46] = leftVerts[builtSegments][1] * 10;
			fixupIndex++;
			fixups[47] = leftVerts[builtSegments][2] * 10;
			fixupIndex++;
			fixups[48] = wallVerts[(builtSegments - 1)][(wallVerts[(builtSegments - 1)].length - 12 + 0)] * 10;
			fixupIndex++;
			fixups[49] = wallVerts[(builtSegments - 1)][(wallVerts[(builtSegments - 1)].length - 12 + 1)] * 10;
			fixupIndex++;
			fixups[50] = wallVerts[(builtSegments - 1)][(wallVerts[(builtSegments - 1)].length - 12 + 2)] * 10;
			fixupIndex++;
			fixups[51] = wallVerts[(builtSegments - 1)][(wallVerts[(builtSegments - 1)].length - 12 + 3)] * 10;
			fixupIndex++;
			fixups[52] = wallVerts[(builtSegments - 1)][(wallVerts[(builtSegments - 1)].length - 12 + 4)] * 10;
			fixupIndex++;
			fixups[53] = wallVerts[(builtSegments - 1)][(wallVerts[(builtSegments - 1)].length - 12 + 5)] * 10;
			fixupIndex++;
			fixups[54] = wallVerts[builtSegments][3] * 10;
			fixupIndex++;
			fixups[55] = wallVerts[builtSegments][4] * 10;
			fixupIndex++;
			fixups[56] = wallVerts[builtSegments][5] * 10;
			fixupIndex++;
			fixups[57] = wallVerts[builtSegments][0] * 10;
			fixupIndex++;
			fixups[58] = wallVerts[builtSegments][1] * 10;
			fixupIndex++;
			fixups[59] = wallVerts[builtSegments][2] * 10;
		}

		// Each own step emits five quads with every coordinate times 10: the raised strip from
		// rightVerts, the strip between derived and edge points on the first side, the strip
		// between the two edge points, the strip between edge and derived points on the second
		// side, and the raised strip from wallVerts. Corners run through this step's two points,
		// then the next step's two in reverse, so each quad forms a loop.
		int main_progress = 0;
		while (main_progress < (roadVerts[builtSegments]).length - 6) {
			fixups[(fixupIndex++)] = rightVerts[builtSegments][(main_progress + 0)] * 10;
			fixups[(fixupIndex++)] = rightVerts[builtSegments][(main_progress + 1)] * 10;
			fixups[(fixupIndex++)] = rightVerts[builtSegments][(main_progress + 2)] * 10;
			fixups[(fixupIndex++)] = rightVerts[builtSegments][(main_progress + 3)] * 10;
			fixups[(fixupIndex++)] = rightVerts[builtSegments][(main_progress + 4)] * 10;
			fixups[(fixupIndex++)] = rightVerts[builtSegments][(main_progress + 5)] * 10;
			fixups[(fixupIndex++)] = rightVerts[builtSegments][(main_progress + 9)] * 10;
			fixups[(fixupIndex++)] = rightVerts[builtSegments][(main_progress + 10)] * 10;
			fixups[(fixupIndex++)] = rightVerts[builtSegments][(main_progress + 11)] * 10;
			fixups[(fixupIndex++)] = rightVerts[builtSegments][(main_progress + 6)] * 10;
			fixups[(fixupIndex++)] = rightVerts[builtSegments][(main_progress + 7)] * 10;
			fixups[(fixupIndex++)] = rightVerts[builtSegments][(main_progress + 8)] * 10;
			fixups[(fixupIndex++)] = roadVerts[builtSegments][(main_progress + 0)] * 10;
			fixups[(fixupIndex++)] = roadVerts[builtSegments][(main_progress + 1)] * 10;
			fixups[(fixupIndex++)] = roadVerts[builtSegments][(main_progress + 2)] * 10;
			fixups[(fixupIndex++)] = roadVerts[builtSegments][(main_progress + 3)] * 10;
			fixups[(fixupIndex++)] = roadVerts[builtSegments][(main_progress + 4)] * 10;
			fixups[(fixupIndex++)] = roadVerts[builtSegments][(main_progress + 5)] * 10;
			fixups[(fixupIndex++)] = roadVerts[builtSegments][(main_progress + 9)] * 10;
			fixups[(fixupIndex++)] = roadVerts[builtSegments][(main_progress + 10)] * 10;
			fixups[(fixupIndex++)] = roadVerts[builtSegments][(main_progress + 11)] * 10;
			fixups[(fixupIndex++)] = roadVerts[builtSegments][(main_progress + 6)] * 10;
			fixups[(fixupIndex++)] = roadVerts[builtSegments][(main_progress + 7)] * 10;
			fixups[(fixupIndex++)] = roadVerts[builtSegments][(main_progress + 8)] * 10;
			fixups[(fixupIndex++)] = roadVerts[builtSegments][(main_progress + 3)] * 10;
			fixups[(fixupIndex++)] = roadVerts[builtSegments][(main_progress + 4)] * 10;
			fixups[(fixupIndex++)] = roadVerts[builtSegments][(main_progress + 5)] * 10;
			fixups[(fixupIndex++)] = leftVerts[builtSegments][(main_progress + 0)] * 10;
			fixups[(fixupIndex++)] = leftVerts[builtSegments][(main_progress + 1)] * 10;
			fixups[(fixupIndex++)] = leftVerts[builtSegments][(main_progress + 2)] * 10;
			fixups[(fixupIndex++)] = leftVerts[builtSegments][(main_progress + 6)] * 10;
			fixups[(fixupIndex++)] = leftVerts[builtSegments][(main_progress + 7)] * 10;
			fixups[(fixupIndex++)] = leftVerts[builtSegments][(main_progress + 8)] * 10;
			fixups[(fixupIndex++)] = roadVerts[builtSegments][(main_progress + 9)] * 10;
			fixups[(fixupIndex++)] = roadVerts[builtSegments][(main_progress + 10)] * 10;
			fixups[(fixupIndex++)] = roadVerts[builtSegments][(main_progress + 11)] * 10;
			fixups[(fixupIndex++)] = leftVerts[builtSegments][(main_progress + 0)] * 10;
			fixups[(fixupIndex++)] = leftVerts[builtSegments][(main_progress + 1)] * 10;
			fixups[(fixupIndex++)] = leftVerts[builtSegments][(main_progress + 2)] * 10;
			fixups[(fixupIndex++)] = leftVerts[builtSegments][(main_progress + 3)] * 10;
			fixups[(fixupIndex++)] = leftVerts[builtSegments][(main_progress + 4)] * 10;
			fixups[(fixupIndex++)] = leftVerts[builtSegments][(main_progress + 5)] * 10;
			fixups[(fixupIndex++)] = leftVerts[builtSegments][(main_progress + 9)] * 10;
			fixups[(fixupIndex++)] = leftVerts[builtSegments][(main_progress + 10)] * 10;
			fixups[(fixupIndex++)] = leftVerts[builtSegments][(main_progress + 11)] * 10;
			fixups[(fixupIndex++)] = leftVerts[builtSegments][(main_progress + 6)] * 10;
			fixups[(fixupIndex++)] = leftVerts[builtSegments][(main_progress + 7)] * 10;
			fixups[(fixupIndex++)] = leftVerts[builtSegments][(main_progress + 8)] * 10;
			fixups[(fixupIndex++)] = wallVerts[builtSegments][(main_progress + 0)] * 10;
			fixups[(fixupIndex++)] = wallVerts[builtSegments][(main_progress + 1)] * 10;
			fixups[(fixupIndex++)] = wallVerts[builtSegments][(main_progress + 2)] * 10;
			fixups[(fixupIndex++)] = wallVerts[builtSegments][(main_progress + 3)] * 10;
			fixups[(fixupIndex++)] = wallVerts[builtSegments][(main_progress + 4)] * 10;
			fixups[(fixupIndex++)] = wallVerts[builtSegments][(main_progress + 5)] * 10;
			fixups[(fixupIndex++)] = wallVerts[builtSegments][(main_progress + 9)] * 10;
			fixups[(fixupIndex++)] = wallVerts[builtSegments][(main_progress + 10)] * 10;
			fixups[(fixupIndex++)] = wallVerts[builtSegments][(main_progress + 11)] * 10;
			fixups[(fixupIndex++)] = wallVerts[builtSegments][(main_progress + 6)] * 10;
			fixups[(fixupIndex++)] = wallVerts[builtSegments][(main_progress + 7)] * 10;
			fixups[(fixupIndex++)] = wallVerts[builtSegments][(main_progress + 8)] * 10;
			main_progress += 6;
		}

		if (builtSegments == segmentCount - 1) {
			// The loop leaves main_progress at perSegmentCount, so this points at the
			// second-to-last own step; five more quads join it to segment 0's second step, except
			// the wall quad, which takes segment 0's first step.
			main_progress -= 12;
			fixups[(fixupIndex++)] = rightVerts[builtSegments][(main_progress + 0)] * 10;
			fixups[(fixupIndex++)] = rightVerts[builtSegments][(main_progress + 1)] * 10;
			fixups[(fixupIndex++)] = rightVerts[builtSegments][(main_progress + 2)] * 10;
			fixups[(fixupIndex++)] = rightVerts[builtSegments][(main_progress + 3)] * 10;
			fixups[(fixupIndex++)] = rightVerts[builtSegments][(main_progress + 4)] * 10;
			fixups[(fixupIndex++)] = rightVerts[builtSegments][(main_progress + 5)] * 10;
			fixups[(fixupIndex++)] = rightVerts[0][9] * 10;
			fixups[(fixupIndex++)] = rightVerts[0][10] * 10;
			fixups[(fixupIndex++)] = rightVerts[0][11] * 10;
			fixups[(fixupIndex++)] = rightVerts[0][6] * 10;
			fixups[(fixupIndex++)] = rightVerts[0][7] * 10;
			fixups[(fixupIndex++)] = rightVerts[0][8] * 10;
			fixups[(fixupIndex++)] = roadVerts[builtSegments][(main_progress + 0)] * 10;
			fixups[(fixupIndex++)] = roadVerts[builtSegments][(main_progress + 1)] * 10;
			fixups[(fixupIndex++)] = roadVerts[builtSegments][(main_progress + 2)] * 10;
			fixups[(fixupIndex++)] = roadVerts[builtSegments][(main_progress + 3)] * 10;
			fixups[(fixupIndex++)] = roadVerts[builtSegments][(main_progress + 4)] * 10;
			fixups[(fixupIndex++)] = roadVerts[builtSegments][(main_progress + 5)] * 10;
			fixups[(fixupIndex++)] = roadVerts[0][9] * 10;
			fixups[(fixupIndex++)] = roadVerts[0][10] * 10;
			fixups[(fixupIndex++)] = roadVerts[0][11] * 10;
			fixups[(fixupIndex++)] = roadVerts[0][6] * 10;
			fixups[(fixupIndex++)] = roadVerts[0][7] * 10;
			fixups[(fixupIndex++)] = roadVerts[0][8] * 10;
			fixups[(fixupIndex++)] = roadVerts[builtSegments][(main_progress + 3)] * 10;
			fixups[(fixupIndex++)] = roadVerts[builtSegments][(main_progress + 4)] * 10;
			fixups[(fixupIndex++)] = roadVerts[builtSegments][(main_progress + 5)] * 10;
			fixups[(fixupIndex++)] = leftVerts[builtSegments][(main_progress + 0)] * 10;
			fixups[(fixupIndex++)] = leftVerts[builtSegments][(main_progress + 1)] * 10;
			fixups[(fixupIndex++)] = leftVerts[builtSegments][(main_progress + 2)] * 10;
			fixups[(fixupIndex++)] = leftVerts[0][6] * 10;
			fixups[(fixupIndex++)] = leftVerts[0][7] * 10;
			fixups[(fixupIndex++)] = leftVerts[0][8] * 10;
			fixups[(fixupIndex++)] = roadVerts[0][9] * 10;
			fixups[(fixupIndex++)] = roadVerts[0][10] * 10;
			fixups[(fixupIndex++)] = roadVerts[0][11] * 10;
			fixups[(fixupIndex++)] = leftVerts[builtSegments][(main_progress + 0)] * 10;
			fixups[(fixupIndex++)] = leftVerts[builtSegments][(main_progress + 1)] * 10;
			fixups[(fixupIndex++)] = leftVerts[builtSegments][(main_progress + 2)] * 10;
			fixups[(fixupIndex++)] = leftVerts[builtSegments][(main_progress + 3)] * 10;
			fixups[(fixupIndex++)] = leftVerts[builtSegments][(main_progress + 4)] * 10;
			fixups[(fixupIndex++)] = leftVerts[builtSegments][(main_progress + 5)] * 10;
			fixups[(fixupIndex++)] = leftVerts[0][9] * 10;
			fixups[(fixupIndex++)] = leftVerts[0][10] * 10;
			fixups[(fixupIndex++)] = leftVerts[0][11] * 10;
			fixups[(fixupIndex++)] = leftVerts[0][6] * 10;
			fixups[(fixupIndex++)] = leftVerts[0][7] * 10;
			fixups[(fixupIndex++)] = leftVerts[0][8] * 10;
			fixups[(fixupIndex++)] = wallVerts[builtSegments][(main_progress + 0)] * 10;
			fixups[(fixupIndex++)] = wallVerts[builtSegments][(main_progress + 1)] * 10;
			fixups[(fixupIndex++)] = wallVerts[builtSegments][(main_progress + 2)] * 10;
			fixups[(fixupIndex++)] = wallVerts[builtSegments][(main_progress + 3)] * 10;
			fixups[(fixupIndex++)] = wallVerts[builtSegments][(main_progress + 4)] * 10;
			fixups[(fixupIndex++)] = wallVerts[builtSegments][(main_progress + 5)] * 10;
			fixups[(fixupIndex++)] = wallVerts[0][3] * 10;
			fixups[(fixupIndex++)] = wallVerts[0][4] * 10;
			fixups[(fixupIndex++)] = wallVerts[0][5] * 10;
			fixups[(fixupIndex++)] = wallVerts[0][0] * 10;
			fixups[(fixupIndex++)] = wallVerts[0][1] * 10;
			fixups[(fixupIndex++)] = wallVerts[0][2] * 10;
		}

		// Bounding box over all corners, reading the array as x, y, z triples.
		int minX = Integer.MAX_VALUE;
		int maxX = Integer.MIN_VALUE;

		int minY = Integer.MAX_VALUE;
		int maxY = Integer.MIN_VALUE;

		int minZ = Integer.MAX_VALUE;
		int maxZ = Integer.MIN_VALUE;

		int k = 0;
		while (k < fixups.length) {

			int spr_x = fixups[k];

			if (spr_x < minX) {
				minX = spr_x;
			}
			if (spr_x > maxX) {
				maxX = spr_x;
			}

			int spr_y = fixups[k + 1];

			if (spr_y < minY) {
				minY = spr_y;
			}
			if (spr_y > maxY) {
				maxY = spr_y;
			}

			int spr_z = fixups[k + 2];

			if (spr_z < minZ) {
				minZ = spr_z;
			}
			if (spr_z > maxZ) {
				maxZ = spr_z;
			}

			k += 3;
		}

		// centre the vertices around the bounding box middle
		int centerX = (maxX + minX) / 2;
		// Integer halves, so x from 1000 to 1501 gives a centre of 1250.
		int centerY = (maxY + minY) / 2;
		int centerZ = (maxZ + minZ) / 2;

		for (k = 0; k < fixups.length; ) {

			fixups[k] -= centerX;
			fixups[(k + 1)] -= centerY;
			fixups[(k + 2)] -= centerZ;
			k += 3;
		}

		int command = 67121152;

		int cornerCount = fixups.length / 3;

		int texCoordCount = cornerCount * 2;

		int corner = 0;
		int[] textureCoordsBuffer = new int[texCoordCount];

		// Two texture ints per corner taken cyclically from the 40-entry table, so every group of
		// five quads gets the five rectangles in order.
		for (k = 0; k < textureCoordsBuffer.length; ) {
			textureCoordsBuffer[k] = textureCoords[(corner++
					% textureCoords.length)];
			k++;
		}

		// Four corners of three ints each per quad.
		int quads = fixups.length / 3 / 4;

		// The texture key is the same key placeModels gives its material.
		Mesh fig = new Mesh(
				Assets.loader.getTexture(133129287009697L), 0, 0,
				new FigureLayout(), new Effect3D(), command, quads, fixups,
				whiteColor, textureCoordsBuffer, whiteColor);

		// Segment 0's mesh enters trackList last, after the final segment's; with a single segment
		// both branches below apply to the same mesh.
		if (builtSegments == 0) {
			firstFigure = fig;
		} else {
			trackList.add(fig);
		}
		// The vertices were shifted by the centre in the times-10 units, so the mesh sits at
		// centre / 10 truncated toward zero: a centre of 1255 places it at 125.
		fig.setPosition(centerX / 10, centerY / 10, centerZ / 10);

		if (builtSegments == segmentCount - 1) {
			trackList.add(firstFigure);
		}

		if (builtSegments == 0) {

			// Start-line quad: the first sample's two edge points and the same points moved 5
			// units along the first edge line toward the next sample, all raised by 50 in the
			// times-10 units. Each coordinate is truncated before multiplying by 10, so 12.7
			// becomes 120.
			Vector3 p2 = new Vector3(trackVerts[6], trackVerts[7], trackVerts[8]);
			Vector3 p1 = new Vector3(trackVerts[0], trackVerts[1], trackVerts[2]);

			Vector3 vec = new Vector3();

			Vector3.subtract(vec, p2, p1);
			vec.normalize();
			vec.scale(5);

			figureVerts[0] = (int) (trackVerts[0] * scale) * 10;
			figureVerts[1] = (int) (trackVerts[1] * scale) * 10;
			figureVerts[2] = (int) (trackVerts[2] * scale) * 10;
			figureVerts[3] = (int) (trackVerts[3] * scale) * 10;
			figureVerts[4] = (int) (trackVerts[4] * scale) * 10;
			figureVerts[5] = (int) (trackVerts[5] * scale) * 10;
			figureVerts[6] = (int) ((trackVerts[3] + vec.x) * scale) * 10;
			figureVerts[7] = (int) ((trackVerts[4] + vec.y) * scale) * 10;
			figureVerts[8] = (int) ((trackVerts[5] + vec.z) * scale) * 10;
			figureVerts[9] = (int) ((trackVerts[0] + vec.x) * scale) * 10;
			figureVerts[10] = (int) ((trackVerts[1] + vec.y) * scale) * 10;
			figureVerts[11] = (int) ((trackVerts[2] + vec.z) * scale) * 10;

			figureVerts[1] += 50;
			figureVerts[4] += 50;
			figureVerts[7] += 50;
			figureVerts[10] += 50;

			int minX2 = Integer.MAX_VALUE;
			int maxX2 = Integer.MIN_VALUE;

			int minY2 = Integer.MAX_VALUE;
			int maxY2 = Integer.MIN_VALUE;

			int minZ2 = Integer.MAX_VALUE;
			int maxZ2 = Integer.MIN_VALUE;

			k = 0;
			while (k < figureVerts.length) {

				int spr_x = figureVerts[k];

				if (spr_x < minX2) {
					minX2 = spr_x;
				}
				if (spr_x > maxX2) {
					maxX2 = spr_x;
				}

				int spr_y = figureVerts[k + 1];

				if (spr_y < minY2) {
					minY2 = spr_y;
				}
				if (spr_y > maxY2) {
					maxY2 = spr_y;
				}

				int spr_z = figureVerts[k + 2];

				if (spr_z < minZ2) {
					minZ2 = spr_z;
				}
				if (spr_z > maxZ2) {
					maxZ2 = spr_z;
				}

				k += 3;
			}


			// Centred the same way as the segment meshes, with rootFigure placed at the centre
			// divided by 10.
			int centerX2 = (maxX2 + minX2) / 2;
			int centerY2 = (maxY2 + minY2) / 2;
			int centerZ2 = (maxZ2 + minZ2) / 2;

			for (k = 0; k < figureVerts.length; ) {

				figureVerts[k] -= centerX2;
				figureVerts[(k + 1)] -= centerY2;
				figureVerts[(k + 2)] -= centerZ2;
				k += 3;
			}

			rootFigure.setPosition(centerX2 / 10, centerY2 / 10, centerZ2 / 10);

		}

		// segments two steps back are no longer needed for joining
		if (builtSegments > 2) {
			// The index here is at least 1, so row 0, which the final segment copies from, is
			// kept.
			rightVerts[(builtSegments - 2)] = null;
			roadVerts[(builtSegments - 2)] = null;
			leftVerts[(builtSegments - 2)] = null;
			wallVerts[(builtSegments - 2)] = null;
		}

			builtSegments++;

		}
	}

	/**
	 * Returns trackList only between a build that got through every load and the next release;
	 * otherwise null.
	 */
	public final ModelInstance getTrackModel() {
		if (trackKey != -1 && trackList != null) {
			return trackList;
		}
		return null;
	}

	// Catmull-Rom interpolation between p1 and p2
	public static final Vector3 interpolate(Vector3 p0, Vector3 p1, Vector3 p2,
			Vector3 p3, float x) {

		// Cubic Hermite form: h1 to h4 weight p1, p2 and the tangents half of (p2 - p0) and half
		// of (p3 - p1). At x = 0.5 the weights are 0.5, 0.5, 0.125 and -0.125. The tangents are
		// taken from unscaled copies of the inputs before those copies are scaled, and the
		// caller's vectors are left untouched.
		Vector3 result = new Vector3();

		double xSquared = x * x;
		double xCubed = xSquared * x;
		double mul1 = 2.0 * xCubed - 3.0 * xSquared + 1.0;
		float h1 = (float) mul1;
		double mul2 = -2.0 * xCubed + 3.0 * xSquared;
		float h2 = (float) mul2;
		double mul3 = xCubed - 2.0 * xSquared + x;
		float h3 = (float) mul3;
		double mul4 = xCubed - xSquared;
		float h4 = (float) mul4;

		Vector3 vec0 = new Vector3(p0.x, p0.y, p0.z);
		Vector3 vec1 = new Vector3(p1.x, p1.y, p1.z);
		Vector3 vec2 = new Vector3(p2.x, p2.y, p2.z);
		Vector3 vec3 = new Vector3(p3.x, p3.y, p3.z);

		Vector3 mul22 = new Vector3(0.5f * (vec2.x - vec0.x),
				0.5f * (vec2.y - vec0.y), 0.5f * (vec2.z - vec0.z));

		Vector3 mul32 = new Vector3(0.5f * (vec3.x - vec1.x),
				0.5f * (vec3.y - vec1.y), 0.5f * (vec3.z - vec1.z));

		vec1.scale(h1);
		vec2.scale(h2);
		mul22.scale(h3);
		mul32.scale(h4);

		Vector3.add(result, vec1, vec2);
		Vector3.add(result, result, mul22);
		Vector3.add(result, result, mul32);

		return result;

	}

	/**
	 * Detaches both render lists from the scene and drops the track data, after which
	 * getTrackModel returns null. A second call skips the scene removal because trackList is
	 * already null; the curvePoints array itself remains with both slots emptied.
	 */
	public final void release() {

		if (trackList != null) {
			GameEngine.scene.remove(rootList);
			GameEngine.scene.remove(trackList);
			trackList.remove(trackModel);
			trackList = null;
		}

		outlinePoints = null;
		keyTypes = null;
		keyMatrices = null;
		keyTypes = null;
		curvePoints[0] = null;
		curvePoints[1] = null;
		trackVerts = null;
		roadVerts = null;
		leftVerts = null;
		rightVerts = null;
		wallVerts = null;

	}

	public Vector3[] outlinePoints;

	/**
	 * Reads only the second half of trackVerts, raising every point by 7.5, and collects both
	 * points of each sample in groups of two consecutive samples, then repeats the first two
	 * points to close the loop; it needs at least two samples. Example: four samples S0 to S3 give
	 * the pairs of S0, S1, S2, S3 and then S0 again, 10 points; three samples give S0, S1, S2 and
	 * S0, 8 points.
	 */
	private void buildOutline(float[] trackVerts2) {
		Vector vec = new Vector();
		int half = trackVerts2.length / 2;

		Vector3 vec1;
		Vector3 vec2;
		Vector3 vec3;
		Vector3 vec4;

		vec1 = new Vector3(trackVerts2[half], trackVerts2[(half + 1)] + 7.5f,
				trackVerts2[(half + 2)]);
		vec2 = new Vector3(trackVerts2[(half + 3)], trackVerts2[(half + 4)]
				+ 7.5f, trackVerts2[(half + 5)]);
		vec3 = new Vector3(trackVerts2[(half + 6)],
				trackVerts2[(half + 7)] + 7.5f, trackVerts2[(half + 8)]);
		vec4 = new Vector3(trackVerts2[(half + 9)],
				trackVerts2[(half + 10)] + 7.5f, trackVerts2[(half + 11)]

		);

		boolean iterated = false;

		// Advances 12 floats, two samples, per pass: the group held in vec1 to vec4 is stored,
		// then the next two samples are loaded.
		for (int j = half + 12; j < trackVerts2.length; j += 12) {
			Vector3 vec5;
			vec5 = new Vector3(trackVerts2[j], trackVerts2[(j + 1)] + 7.5F, trackVerts2[(j + 2)]);

			Vector3 vec7 = new Vector3();
			Vector3 vec8 = new Vector3();

			Vector3.subtract(vec7, vec3, vec1);
			Vector3.subtract(vec8, vec5, vec3);
			vec7.normalize();
			vec8.normalize();

			vec.addElement(vec1);
			vec.addElement(vec2);
			vec.addElement(vec3);
			vec.addElement(vec4);

			vec1 = new Vector3(trackVerts2[j], trackVerts2[(j + 1)]
					+ 7.5f, trackVerts2[(j + 2)]

			);
			vec2 = new Vector3(trackVerts2[(j + 3)], trackVerts2[(j + 4)]
					+ 7.5f, trackVerts2[(j + 5)]

			);

			// This j is the last sample and has no partner sample, so the outline is closed here.
			if (j + 6 >= trackVerts2.length) {
				vec.addElement(vec1);
				vec.addElement(vec2);
				vec.addElement(vec.elementAt(0));
				vec.addElement(vec.elementAt(1));
				iterated = true;
			} else {
				vec3 = new Vector3(trackVerts2[(j + 6)], trackVerts2[(j + 7)] + 7.5f, trackVerts2[(j + 8)]

				);
				vec4 = new Vector3(trackVerts2[(j + 9)], trackVerts2[(j + 10)] + 7.5f, trackVerts2[(j + 11)]

				);
			}

		}

		// close the outline loop after the last group, which the loop loaded but did not add
		if (!iterated) {
			vec.addElement(vec1);
			vec.addElement(vec2);
			vec.addElement(vec3);
			vec.addElement(vec4);
			// The closing entries are the same Vector3 objects as the first two, not copies.
			Vector3 first = (Vector3) vec.elementAt(0);
			Vector3 second = (Vector3) vec.elementAt(1);
			vec.addElement(first);
			vec.addElement(second);
		}

		outlinePoints = new Vector3[vec.size()];
		vec.copyInto(outlinePoints);
	}

	private Matrix3[] keyMatrices;
	private int[] keyTypes;

	/**
	 * Needs a successful build first, since it reads keyTypes and keyMatrices and adds trackModel
	 * to trackList. Each key whose type is not 1, 2 or 43 becomes a child of trackModel with that
	 * key's matrix and one shared material.
	 */
	public final void placeModels() {
		Material material = new Material();

		material.setKey(133129287009697L);

		int i = 0;
		while (i < keyTypes.length) {

			int kt = keyTypes[i];
			Matrix3 km = keyMatrices[i];

			if (kt != 1 && kt != 2 && kt != 43) {
				ModelInstance mi = new ModelInstance(
						Assets.loader.getFigure(modelKeys[kt]));
				mi.setMatrix(km);
				mi.material = material;
				trackModel.addChild(mi);
			}

			i++;
		}
		trackList.add(trackModel);
	}

	/**
	 * Reads one record per whole 28 bytes into keyTypes and keyMatrices, replacing both arrays
	 * before reading; any read failure returns false with them partly filled.
	 */
	private boolean loadKeys(long keysPoints) {

		try {
			DataInputStream dis = null;
			DataChunk dataChunk = Assets.loader.getChunk(keysPoints);
			dis = new DataInputStream(new ByteArrayInputStream(dataChunk.data,
					dataChunk.offset, dataChunk.length));
			// each key is seven floats: type, position and three rotations
			int keyCount = dataChunk.length / 4 / 7;
			keyMatrices = new Matrix3[keyCount];
			keyTypes = new int[keyCount];
			for (int i = 0; i < keyCount; i++) {
				// The float is truncated before one is subtracted, so 5.0 gives type 4 and 0.5
				// gives -1; the matrix then gets the translation first and rotations about x, y
				// and z in read order.
				keyTypes[i] = (int) dis.readFloat() - 1;
				keyMatrices[i] = new Matrix3();
				keyMatrices[i].translate(dis.readFloat(), dis.readFloat(),
						dis.readFloat());
				keyMatrices[i].rotate(dis.readFloat(), 1, 0, 0);
				keyMatrices[i].rotate(dis.readFloat(), 0, 1, 0);
				keyMatrices[i].rotate(dis.readFloat(), 0, 0, 1);
			}

			dis.close();
			dis = null;
			return true;
		} catch (Exception e) {
			return false;
		}

	}

	/**
	 * Reads (control span id, speed) float pairs into curvePoints[i], which loadCurvePoints has to
	 * fill first. An id past the curve throws and returns false, keeping the speeds already
	 * written; samples not named keep their existing speed.
	 */
	private boolean loadSpeeds(int i, long speedKey) {

		try {
			DataInputStream dis = null;
			DataChunk dataChunk = Assets.loader.getChunk(speedKey);
			int fl = dataChunk.length;
			dis = new DataInputStream(new ByteArrayInputStream(dataChunk.data,
					dataChunk.offset, fl));
			int nf = fl / 8;

			for (int j = 0; j < nf; j++) {
				float nid = dis.readFloat();
				float ns = dis.readFloat();

				// The id is truncated and times 10 picks the first sample of that span: id 3 with
				// speed 100 sets curvePoints[i][30].speed to 44.7.
				curvePoints[i][(int) nid * 10].speed = ns * 0.447f;

			}

			dis.close();
			dis = null;
			return true;
		} catch (Exception e) {
			return false;
		}

	}

}
