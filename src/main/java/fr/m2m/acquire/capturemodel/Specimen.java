/*
 * Groups a specimen's name with its weld, geometry and material objects. The setters keep
 * references, so later edits to a passed Weld or Material show through this specimen.
 */
package fr.m2m.acquire.capturemodel;

/**
 * The inspected part.
 */
public class Specimen {

	private String name;
	private Weld weld;
	private Geometry geometry;
	private Material material;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Weld getWeld() {
		return weld;
	}

	public void setWeld(Weld weld) {
		this.weld = weld;
	}

	public Geometry getGeometry() {
		return geometry;
	}

	public void setGeometry(Geometry geometry) {
		this.geometry = geometry;
	}

	public Material getMaterial() {
		return material;
	}

	public void setMaterial(Material material) {
		this.material = material;
	}
}
