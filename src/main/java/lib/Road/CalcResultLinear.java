/*
 * Holds a list of LinearPoint entries, which the constructor starts empty.
 */
package lib.Road;

import java.util.ArrayList;
import java.util.List;

public class CalcResultLinear {
	public CalcResultLinear()	{
		lstPoint = new ArrayList<LinearPoint>();
	}
	
	public List<LinearPoint> lstPoint = new ArrayList<LinearPoint>();
	
}
