/*
 * Holds a correction mount point's name, format type and optional position. It computes the
 * point's planar distance from a given point through the current job's coordinate conversion and
 * shows it as "name - x km".
 */
package lib.Protocol;

import lib.var.variable;

import java.util.Locale;

public class Mountpoint {

	String Name = "";
	String Type = "";

	double Lat = 0;
	double Lon = 0;

	double Dist = 0;


	public void set(String name, String type) {
		this.Name = name;
		this.Type = type;
	}

	/**
	 * Expects "name,type,lat,lon". Fewer than four fields leave the object unchanged, and a
	 * non-numeric coordinate throws NumberFormatException. toString writes the same layout with
	 * Locale.US, so the decimal point stays '.' for reading back.
	 */
	public void set(String msg) {
		String[] tmp = msg.split(",");
		if (tmp.length > 3) {
			this.Name = tmp[0];
			this.Type = tmp[1];
			this.Lat = Double.parseDouble(tmp[2]);
			this.Lon = Double.parseDouble(tmp[3]);
		}

	}

	@Override
	public String toString() {

		return String.format(Locale.US, "%s,%s,%f,%f", Name, Type, Lat, Lon);

	}

	public void set(String name, String type, double lat, double lon) {

		this.Name = name;
		this.Type = type;
		this.Lat = lat;
		this.Lon = lon;

	}

	/**
	 * Dividing by 1000 gives kilometres when Nx and Ey are in metres. A zero latitude or longitude
	 * is treated as having no position and gets a fixed large distance.
	 */
	public void calcDist(double Nx, double Ey) {

		if (Lat != 0 && Lon != 0) {
			variable.CurJob.coord.coord.DoConvertLatLonToPoint(Lat, Lon, 0.0);
			double tmpNx = variable.CurJob.coord.coord.getNx() - Nx;
			double tmpEy = variable.CurJob.coord.coord.getEy() - Ey;

			this.Dist = Math.sqrt(Math.pow(tmpNx,2) + Math.pow(tmpEy,2)) /1000.0;

		} else {
			this.Dist = 10000000;
		}

	}

	public double getDist() {
		return this.Dist;
	}

	public String getName() {
		return this.Name;
	}

	public String getType() {
		return this.Type;
	}


	/**
	 * A distance of zero or less, including the default before calcDist runs, shows only the name.
	 */
	public String getPosName() {
		if (this.Dist <= 0) {
			return this.Name;
		}

		return String.format("%s - %.1f km", this.Name, this.Dist);
	}
	public String getAutoName(){
		String mt = this.Name.replace("VRS","SB_AutoSelection");

		return mt;

	}

}
