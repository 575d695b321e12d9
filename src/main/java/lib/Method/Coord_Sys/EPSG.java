/*
 * Holds PROJ.4 definition strings for each grid family, and callers pick an entry by array index.
 * Coord takes a KOR_OLD entry by the job's TM projection index, splits it on spaces and parses it
 * with ProjectionFactory.
 */
package lib.Method.Coord_Sys;

/**
 * The arrays are instance fields, so each new EPSG, which Coord creates on every Bessel
 * conversion, builds them again.
 */
public class EPSG {
	
	/**
	 * KOR entries 0–3 are transverse Mercator on GRS80 with latitude of origin 38, scale 1, false
	 * easting 200000 and false northing 600000, and differ only in central meridian (125, 127,
	 * 129, 131); entry 4 uses 127.5, scale 0.9996 and offsets 1000000/2000000. KOR_OLD keeps the
	 * same index layout on Bessel, with meridians 0.00289 degrees east, false northing 500000, and
	 * entry 4 on 127.00289 with false northing 550000.
	 */
	public String[] KOR = {		"+proj=tmerc +lat_0=38 +lon_0=125 +k=1 +x_0=200000 +y_0=600000 +ellps=GRS80 +units=m +no_defs",
								"+proj=tmerc +lat_0=38 +lon_0=127 +k=1 +x_0=200000 +y_0=600000 +ellps=GRS80 +units=m +no_defs",
								"+proj=tmerc +lat_0=38 +lon_0=129 +k=1 +x_0=200000 +y_0=600000 +ellps=GRS80 +units=m +no_defs",
								"+proj=tmerc +lat_0=38 +lon_0=131 +k=1 +x_0=200000 +y_0=600000 +ellps=GRS80 +units=m +no_defs",
								"+proj=tmerc +lat_0=38 +lon_0=127.5 +k=0.9996 +x_0=1000000 +y_0=2000000 +ellps=GRS80 +units=m +no_defs"
							};
	/**Bessel은 여기것을 사용한다.*/
	public String[] KOR_OLD = {
								"+proj=tmerc +lat_0=38 +lon_0=125.00289 +k=1 +x_0=200000 +y_0=500000 +ellps=bessel +units=m +no_defs",
								"+proj=tmerc +lat_0=38 +lon_0=127.00289 +k=1 +x_0=200000 +y_0=500000 +ellps=bessel +units=m +no_defs",
								"+proj=tmerc +lat_0=38 +lon_0=129.00289 +k=1 +x_0=200000 +y_0=500000 +ellps=bessel +units=m +no_defs",
								"+proj=tmerc +lat_0=38 +lon_0=131.00289 +k=1 +x_0=200000 +y_0=500000 +ellps=bessel +units=m +no_defs",
								"+proj=tmerc +lat_0=38 +lon_0=127.00289 +k=1 +x_0=200000 +y_0=550000 +ellps=bessel +units=m +no_defs"		
								};
	
	/**
	 * 120 entries on WGS84: indexes 0–59 are northern zones 1–60 and indexes 60–119 are the same
	 * zones with +south. Northern zone n sits at n−1 and southern zone n at 59+n; for example,
	 * zone 52 is index 51 north and index 111 south.
	 */
	public String[] UTM = {	"+proj=utm +zone=1 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",    //N=1
							"+proj=utm +zone=2 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",    //N=2
							"+proj=utm +zone=3 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",    //N=3
							"+proj=utm +zone=4 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",    //N=4
							"+proj=utm +zone=5 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",    //N=5
							"+proj=utm +zone=6 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",    //N=6
							"+proj=utm +zone=7 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",    //N=7
							"+proj=utm +zone=8 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",    //N=8
							"+proj=utm +zone=9 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",    //N=9
							"+proj=utm +zone=10 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",	 //N=10
							"+proj=utm +zone=11 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",	 //N=11
							"+proj=utm +zone=12 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",	 //N=12
							"+proj=utm +zone=13 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",	 //N=13
							"+proj=utm +zone=14 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",	 //N=14
							"+proj=utm +zone=15 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",	 //N=15
							"+proj=utm +zone=16 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",	 //N=16
							"+proj=utm +zone=17 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",	 //N=17
							"+proj=utm +zone=18 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",	 //N=18
							"+proj=utm +zone=19 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",	 //N=19
							"+proj=utm +zone=20 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",	 //N=20
							"+proj=utm +zone=21 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",	 //N=21
							"+proj=utm +zone=22 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",	 //N=22
							"+proj=utm +zone=23 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",	 //N=23
							"+proj=utm +zone=24 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",	 //N=24
							"+proj=utm +zone=25 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",	 //N=25
							"+proj=utm +zone=26 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",	 //N=26
							"+proj=utm +zone=27 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//N=27
							"+proj=utm +zone=28 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//N=28
							"+proj=utm +zone=29 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//N=29
							"+proj=utm +zone=30 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//N=30
							"+proj=utm +zone=31 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//N=31
							"+proj=utm +zone=32 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//N=32
							"+proj=utm +zone=33 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//N=33
							"+proj=utm +zone=34 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//N=34
							"+proj=utm +zone=35 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//N=35
							"+proj=utm +zone=36 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//N=36
							"+proj=utm +zone=37 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//N=37
							"+proj=utm +zone=38 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//N=38
							"+proj=utm +zone=39 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//N=39
							"+proj=utm +zone=40 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//N=40
							"+proj=utm +zone=41 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//N=41
							"+proj=utm +zone=42 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//N=42
							"+proj=utm +zone=43 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//N=43
							"+proj=utm +zone=44 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//N=44
							"+proj=utm +zone=45 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//N=45
							"+proj=utm +zone=46 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//N=46
							"+proj=utm +zone=47 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//N=47
							"+proj=utm +zone=48 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//N=48
							"+proj=utm +zone=49 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//N=49
							"+proj=utm +zone=50 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//N=50
							"+proj=utm +zone=51 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//N=51
							"+proj=utm +zone=52 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//N=52
							"+proj=utm +zone=53 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//N=53
							"+proj=utm +zone=54 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//N=54
							"+proj=utm +zone=55 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//N=55
							"+proj=utm +zone=56 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//N=56
							"+proj=utm +zone=57 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//N=57
							"+proj=utm +zone=58 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//N=58
							"+proj=utm +zone=59 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//N=59
							"+proj=utm +zone=60 +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//N=60
							//남반구...
							"+proj=utm +zone=1 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",  //S=-1
							"+proj=utm +zone=2 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",    //S=-2
							"+proj=utm +zone=3 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",    //S=-3
							"+proj=utm +zone=4 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",    //S=-4
							"+proj=utm +zone=5 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",    //S=-5
							"+proj=utm +zone=6 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",    //S=-6
							"+proj=utm +zone=7 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",    //S=-7
							"+proj=utm +zone=8 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",    //S=-8
							"+proj=utm +zone=9 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",    //S=-9
							"+proj=utm +zone=10 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",	 //S=-10
							"+proj=utm +zone=11 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",	 //S=-11
							"+proj=utm +zone=12 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",	 //S=-12
							"+proj=utm +zone=13 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",	 //S=-13
							"+proj=utm +zone=14 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",	 //S=-14
							"+proj=utm +zone=15 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",	 //S=-15
							"+proj=utm +zone=16 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",	 //S=-16
							"+proj=utm +zone=17 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",	 //S=-17
							"+proj=utm +zone=18 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",	 //S=-18
							"+proj=utm +zone=19 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",	 //S=-19
							"+proj=utm +zone=20 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",	 //S=-20
							"+proj=utm +zone=21 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",	 //S=-21
							"+proj=utm +zone=22 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",	 //S=-22
							"+proj=utm +zone=23 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",	 //S=-23
							"+proj=utm +zone=24 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",	 //S=-24
							"+proj=utm +zone=25 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",	 //S=-25
							"+proj=utm +zone=26 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",	 //S=-26
							"+proj=utm +zone=27 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//S=-27
							"+proj=utm +zone=28 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//S=-28
							"+proj=utm +zone=29 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//S=-29
							"+proj=utm +zone=30 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//S=-30
							"+proj=utm +zone=31 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//S=-31
							"+proj=utm +zone=32 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//S=-32
							"+proj=utm +zone=33 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//S=-33
							"+proj=utm +zone=34 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//S=-34
							"+proj=utm +zone=35 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//S=-35
							"+proj=utm +zone=36 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//S=-36
							"+proj=utm +zone=37 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//S=-37
							"+proj=utm +zone=38 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//S=-38
							"+proj=utm +zone=39 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//S=-39
							"+proj=utm +zone=40 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//S=-40
							"+proj=utm +zone=41 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//S=-41
							"+proj=utm +zone=42 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//S=-42
							"+proj=utm +zone=43 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//S=-43
							"+proj=utm +zone=44 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//S=-44
							"+proj=utm +zone=45 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//S=-45
							"+proj=utm +zone=46 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//S=-46
							"+proj=utm +zone=47 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//S=-47
							"+proj=utm +zone=48 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//S=-48
							"+proj=utm +zone=49 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//S=-49
							"+proj=utm +zone=50 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//S=-50
							"+proj=utm +zone=51 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//S=-51
							"+proj=utm +zone=52 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//S=-52
							"+proj=utm +zone=53 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//S=-53
							"+proj=utm +zone=54 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//S=-54
							"+proj=utm +zone=55 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//S=-55
							"+proj=utm +zone=56 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//S=-56
							"+proj=utm +zone=57 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//S=-57
							"+proj=utm +zone=58 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//S=-58
							"+proj=utm +zone=59 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs",		//S=-59
							"+proj=utm +zone=60 +south +ellps=WGS84 +datum=WGS84 +units=m +no_defs"		//S=-60
						  };
	


}
