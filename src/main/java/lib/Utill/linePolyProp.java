/*
 * Accumulates surveyed points one at a time and keeps measurement values updated as each one is
 * added, for display by getProp. The second point fixes the azimuth and the horizontal, vertical
 * and slope distances of the first leg. Each later point extends the running length and recomputes
 * the closed perimeter and the shoelace area. getProp chooses which values to show from the point
 * count, and reset clears everything for a new measurement.
 */
package lib.Utill;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.List;

import lib.Geometry.Cs_3D_Pos;
import lib.Method.ConvertClass;
import lib.Method.Cs_Math;

@SuppressLint("DefaultLocale")
public class linePolyProp {
	private List<Cs_3D_Pos> pts = new ArrayList<Cs_3D_Pos>();
	private double dLength = 0,
				   dArea = 0;			   
	private String sCode = "", sST = "";
	
	private double dAzm = 0, dHDist = 0, dVDist = 0, dSDist = 0;
	
	private double dRoundLength = 0;
	
	public linePolyProp() {
		new Cs_Math();
	}
	public void reset() {
		// A new list is created, so a list obtained earlier from getPts keeps its old points.
		pts = new ArrayList<Cs_3D_Pos>();
		dLength = 0;
		dArea = 0;
		sCode = "";
		sST = "";
		
		dAzm = 0;
		dHDist = 0;
		dVDist = 0;
		dSDist = 0;	
		dRoundLength = 0;
	}
	public List<Cs_3D_Pos> getPts(){
		return pts;
	}
	public void add(double nX, double eY, double h, String pCode, String sString) {
		// Code and string are overwritten on every call, so they reflect the last point added.
		sCode = pCode;
		sST = sString;
		Cs_3D_Pos pt = new Cs_3D_Pos();
		pt.nx = nX;
		pt.ey = eY;
		pt.z = h;
		pts.add(pt);
		int nLastIdx = pts.size() - 1;
		if (nLastIdx == 1) {
			dHDist = Calc_Basic.Cal_L(pts.get(0).nx, pts.get(0).ey, pts.get(1).nx, pts.get(1).ey);
			dLength += dHDist;
			// Cal_AZI receives nx then ey, so the angle runs from the nx axis toward the ey axis
			// before conversion to degrees.
			dAzm = Math.toDegrees(Calc_Basic.Cal_AZI(pts.get(0).nx, pts.get(0).ey, pts.get(1).nx, pts.get(1).ey));
			dVDist = pts.get(1).z - pts.get(0).z;
			dSDist = Math.hypot(dVDist, dHDist);
		}
		else if (nLastIdx > 1) {
			// From the third point on only dHDist changes, to the newest leg; azimuth and the
			// vertical and slope distances stay those of the first leg.
			dHDist = Calc_Basic.Cal_L(pts.get(nLastIdx - 1).nx, pts.get(nLastIdx - 1).ey, pts.get(nLastIdx).nx, pts.get(nLastIdx).ey);
			dLength += dHDist;
			// Adds the closing segment from the last point back to the first.
			dRoundLength = dLength +
					Calc_Basic.Cal_L(pts.get(0).nx, pts.get(0).ey, pts.get(nLastIdx).nx, pts.get(nLastIdx).ey);
			dArea = calcArea();
		}
	}
	public double calcArea() {
		double area = 0;
		final int sizeOfVertexs = pts.size();

		for (int firstIndex = 0; firstIndex < sizeOfVertexs; firstIndex++) {
			final int secondIndex = (firstIndex + 1) % sizeOfVertexs;

			final Cs_3D_Pos firstPoint = pts.get(firstIndex);
			final Cs_3D_Pos secondPoint = pts.get(secondIndex);

			// Shoelace sum on nx/ey, where the modulo wraps the last vertex back to the first.
			// Example: (0,0),(1,0),(1,1),(0,1) sums 0+1+1+0=2, giving area 1. The abs makes the
			// result the same for either vertex direction.
			final double factor = firstPoint.nx * secondPoint.ey - secondPoint.nx
					* firstPoint.ey;

			area += factor;
		}

		return Math.abs(area / 2f);
	}
	public String[] getProp() {
		String[] msg = new String[0];

		if (pts.size() == 1) {
			msg = new String[] {
				String.format("NX: %.3fm", pts.get(0).nx),
				String.format("EY: %.3fm", pts.get(0).ey),
				String.format("EL: %.3fm", pts.get(0).z),
				String.format("PC: %s", sCode),
				String.format("ST: %s", sST),
			};
		} 
		else if (pts.size() == 2) {
			msg = new String[] {
				String.format("Az: %s", ConvertClass.AngleToDMS(dAzm)),
				String.format("HD: %.3fm", dHDist),
				String.format("VD: %.3fm", dVDist),
				String.format("SD: %.3fm", dSDist),
			};
		}
		else if (pts.size() > 2) {
			msg = new String[] {
				String.format("거리: %.3fm", dLength),
				String.format("둘레: %.3fm", dRoundLength),
				String.format("면적: %.3f㎡", dArea),
			};
		}
				
		// With no points the empty array is returned.
		return msg;
	}
}
