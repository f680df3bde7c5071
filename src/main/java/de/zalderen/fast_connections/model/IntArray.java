package de.zalderen.fast_connections.model;

/**
 * Growable int list whose capacity doubles when full.
 */
public class IntArray {
	private int data[];
	private int used;

	// private grow function to resize the array when full
	@SuppressWarnings("ManualArrayCopy")
	private void grow() {
		// Math.max lets a zero-capacity array grow to one slot.
		int growData[] = new int[Math.max(data.length * 2, 1)];

		for(int i=0; i<data.length; i++) {
			growData[i] = data[i];
		}

		data = null;
		data = growData;
	}

	// constructor with given capacity, used is initialized to 0
	public IntArray(int size) {
		data = new int[size];
		used = 0;
	}

	// method to add new element
	public void add(int element) {
		if(used >= data.length){
			grow();
		}

		// increment used after assigning element to data[used]
		data[used++] = element;
	}

	// method to add new elements
	public void add(int[] elements) {

		for(int e: elements) {
			add(e);
		}

	}

	// returns a copy of the used elements, or null if empty
	public int[] getValueArray() {
		if(used>0) {
			int[] tmpData = new int[used];
			System.arraycopy(data, 0, tmpData, 0, used);
			return tmpData;
		}
		return null;
	}

}
