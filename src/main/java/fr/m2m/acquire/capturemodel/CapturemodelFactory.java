/*
 * Static creators, each returning a new default-constructed instance with fields at Java defaults
 * (0, false, null); nothing is cached or shared between calls.
 */
package fr.m2m.acquire.capturemodel;

/**
 * Creates the objects of the capture model.
 */
public final class CapturemodelFactory {

	/**
	 * No instances; only the static methods are used.
	 */
	private CapturemodelFactory() {
	}

	public static AngledWedge createAngledWedge() {
		return new AngledWedge();
	}

	public static Assembly createAssembly() {
		return new Assembly();
	}

	public static BasicWeld createBasicWeld() {
		return new BasicWeld();
	}

	/**
	 * The result is not attached to anything; the caller sets it on an ElementDicing and sets that
	 * type to 1.
	 */
	public static CircularDicing createCircularDicing() {
		return new CircularDicing();
	}

	public static CompoundSweep createCompoundSweep() {
		return new CompoundSweep();
	}

	/**
	 * CustomSweep has no fields, so the instance carries only its type.
	 */
	public static CustomSweep createCustomSweep() {
		return new CustomSweep();
	}

	public static Cylinder createCylinder() {
		return new Cylinder();
	}

	public static ElementBalancing createElementBalancing() {
		return new ElementBalancing();
	}

	public static ElementDicing createElementDicing() {
		return new ElementDicing();
	}

	/**
	 * Its type starts at 0, a plane by its class comment, until set.
	 */
	public static Geometry createGeometry() {
		return new Geometry();
	}

	public static Haz createHaz() {
		return new Haz();
	}

	public static LinearSweep createLinearSweep() {
		return new LinearSweep();
	}

	public static Material createMaterial() {
		return new Material();
	}

	public static NozzleWeld createNozzleWeld() {
		return new NozzleWeld();
	}

	public static Plane createPlane() {
		return new Plane();
	}

	public static Probe createProbe() {
		return new Probe();
	}

	/**
	 * As with circular dicing, the caller attaches the result and sets the dicing type to 0.
	 */
	public static RectangularDicing createRectangularDicing() {
		return new RectangularDicing();
	}

	public static SalvoSweep createSalvoSweep() {
		return new SalvoSweep();
	}

	public static SectorialSweep createSectorialSweep() {
		return new SectorialSweep();
	}

	public static TeeWeld createTeeWeld() {
		return new TeeWeld();
	}

	public static TofdSetting createTofdSetting() {
		return new TofdSetting();
	}

	public static Transducer createTransducer() {
		return new Transducer();
	}

	public static Voie createVoie() {
		return new Voie();
	}

	public static Wedge createWedge() {
		return new Wedge();
	}

	public static Weld createWeld() {
		return new Weld();
	}

	public static WeldBead createWeldBead() {
		return new WeldBead();
	}

	public static WeldChamfer createWeldChamfer() {
		return new WeldChamfer();
	}

	public static WeldMultiChamfer createWeldMultiChamfer() {
		return new WeldMultiChamfer();
	}

	public static WeldUChamfer createWeldUChamfer() {
		return new WeldUChamfer();
	}

	public static WeldVChamfer createWeldVChamfer() {
		return new WeldVChamfer();
	}
}
