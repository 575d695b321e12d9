/*
 * Enumerates the three display modes a caller can choose between.
 */
package lib.Cs;

public enum showMode{
	Map, Naver, SkyPlot
};
