/*
 * Plain mutable pair of int coordinates, both starting at 0.
 */
package com.soltavan.common.struct;

public class Point {
	public int	x;
	public int	y;
}
