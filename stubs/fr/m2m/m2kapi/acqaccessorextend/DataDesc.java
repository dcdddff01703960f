// Stand-in for a part descriptor of the device's frame API: the type, place and size of one part
// of a shot in a fifo.
package fr.m2m.m2kapi.acqaccessorextend;

public class DataDesc {

	public int dataType;
	public int offset;
	public int size;

	public DataDesc(int dataType, int offset, int size) {
		this.dataType = dataType;
		this.offset = offset;
		this.size = size;
	}
}
