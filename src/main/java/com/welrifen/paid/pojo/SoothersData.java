/*
 * Holds a soother's name, an int song value and a long size, all of which can be changed.
 */
package com.welrifen.paid.pojo;

public class SoothersData {

	private String sootherName = null;
	private int songValue = 0;
	private long size = 0;

	public SoothersData() {

	}

	public void setSootherName(String sootherName) {
		this.sootherName = sootherName;
	}

	public String getSootherName() {
		return sootherName;
	}

	public void setSongValue(int songValue) {
		this.songValue = songValue;
	}

	public int getSongValue() {
		return songValue;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getSize() {
		return size;
	}

	/**
	 * Returns the name alone, which is null until set.
	 */
	@Override
	public String toString() {
		return sootherName;
	}
}
