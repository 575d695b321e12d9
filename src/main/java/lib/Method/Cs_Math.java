package lib.Method;

public class Cs_Math {
  
  double rad_360 = Math.PI * 2;
  double rad_450 =Math.PI * 2.5;
  
  public  double AzimuthToAngle_Rad(double dblAzuimuth){
    // Converts a clockwise-from-north azimuth to a counterclockwise-from-east angle (90 deg - az,
    // plus a full turn). Azimuth 0 gives 2.5*pi, which wraps to 0.5*pi. One wrap keeps the result
    // in [0, 2*pi) only for azimuths in (-1.5*pi, 4.5*pi].
    double dblRad = Math.PI * 2.5 - dblAzuimuth;
    
    if (dblRad <0 )
      dblRad += Math.PI * 2;
    
    else if( dblRad >= Math.PI * 2)
      dblRad -= Math.PI * 2;
   
    return dblRad;
  }
  public  double AzimuthToAngle(double dblAzuimuth){
    // Java % keeps the dividend's sign, so the result can be negative: 500 gives -50, which In360
    // turns into 310.
    double dblDegree = (450 - dblAzuimuth) % 360;
    return In360(dblDegree);    
  }
  
/**
 * calculate distance of 2 points with two point.
 * 
 * @param x1
 * @param y1
 * @param x2
 * @param y2
 * @return distance
 */
  public double calc_2P_Dist(double x1, double y1 , double x2, double y2){
    return Math.hypot(x2-x1, y2-y1);
  }
  
/**chain
 * 
 * @param x1
 * @param y1
 * @param From_x
 * @param From_y
 * @param To_x
 * @param To_y
 * @return the different value + - is not unique but you must use with sign (lr_offset)
 */
  public double calc_chain(double x1, double y1 , double From_x, double From_y,double To_x, double To_y ) {
    // Unclamped projection onto the infinite line through From and To, so the chain may exceed the
    // segment length.
    double[] pos = shortestDistancePos(From_x, From_y, 0, To_x, To_y, 0, x1, y1);
    double x11 = pos[0];
    double y11 = pos[1];
    
    double dLength = Math.hypot(To_x-From_x, To_y-From_y);
    double distFromFrom = Math.hypot(From_x-x11, From_y-y11);
    double distFromTo = Math.hypot(To_x-x11, To_y-y11);
    
    // When From lies between the projected point and To, the projection is behind From, so the
    // chain is made negative. The tolerance is 0.0001.
    if (Math.abs( distFromTo - (dLength+distFromFrom)) < 0.0001 )
      distFromFrom *= -1; 
     
    return distFromFrom;
  }
  
  /**
   * 
   * @param x x
   * @param y y
   * @param From_x
   * @param From_y
   * @param To_x
   * @param To_y
   * @return left -1 ,right + 1
   */
  public double calc_lr_offset(double x,double y , double From_x, double From_y,double To_x, double To_y ) {
    double dSign = -1;
    double ChanAng = pluseAng( Math.atan2( To_y - From_y  ,To_x - From_x )); // Get channel angle.
    double curAng = pluseAng( Math.atan2( y - From_y ,x - From_x ));
    double angGap = curAng - ChanAng;

    if( angGap < 0 )
      angGap += Math.PI * 2;
    // +1 only when the point is strictly counterclockwise of the From->To direction in atan2
    // terms. A point on the line, either ahead or behind, gives -1.
    if( angGap > 0 && angGap < Math.PI  )
      dSign = 1;
        
    return dSign;
  }
  /**
   * 
   * @param x x
   * @param y y
   * @param Cen_x cen_x
   * @param cen_y cen_y
   * @param To_x to_x
   * @param To_y to_y
   * @return -1 left//1 right
   */
   public int calc_lr_From_cen_To_Left(double x,double y , double Cen_x, double cen_y,double To_x, double To_y ) {
       int dSign = -1;
       double ChanAng = pluseAng( Math.atan2( To_y - cen_y ,To_x - Cen_x )); 
       double curAng = pluseAng( Math.atan2( y - cen_y ,x - Cen_x ));
       double angGap = curAng - ChanAng;
       
       if( angGap < 0 )
          angGap += Math.PI * 2;
       // +1 when the point is more than 90 degrees away from the Cen->To direction, i.e. on the
       // far side of the perpendicular through Cen. Exactly 90 or 270 degrees gives -1.
       if( angGap > Math.PI * 0.5 && angGap < Math.PI * 1.5  )
          dSign = 1;
        
       return dSign;         
  }
   
   
  public double calc_Dist(double x, double y ){
    return Math.hypot(x, y);    
  }
    /**
 * outputs float
 * @param x1
 * @param y1
 * @param x2
 * @param y2
 * @return distance
 */
  public float calc_2P_Dist_f(double x1, double y1 , double x2, double y2){
    return (float)Math.hypot(x2-x1, y2-y1);
  }

  /**
 * * calculate shortest distance of two points setting start point and destination.
 * maybe it can be used to display position of between departure and destination.
 * 
 * @param x1
 * @param y1
 * @param x2 x2
 * @param y2 y2
 * @param x x
 * @param y y
 * @return distance
 */
  public double shortestDistance(double x1, double y1, double x2, double y2, double x, double y){
//Return minimum distance between line segment vw and point p
  double dblSegment_mag = ( x2 - x1)*( x2 - x1) + ( y2 - y1)*( y2 - y1);  //i.e. |w-v|^2 -  avoid a sqrt
  double dblShortdist;

  if( dblSegment_mag != 0) //v != w , using isequal seems to spend much time.
  {
      // u is not clamped, so this is the perpendicular distance to the infinite line even past
      // either endpoint.
      double u = (( x - x1)*( x2 - x1) + ( y - y1)*( y2 - y1))/dblSegment_mag;
  //Consider the line extending the segment, parameterized as v + t (w - v).
  //We find projection of point p onto the line. 
  //It falls where t = [(p-v) . (w-v)] / |w-v|^2
      double xp =  x1 + u*( x2 -  x1);
      double yp =  y1 + u*( y2 - y1);
      dblShortdist = Math.sqrt (( xp -  x)*( xp -  x) + ( yp - y)*( yp - y));
  }
  else //v == w
    dblShortdist = Math.sqrt (( x -  x1)*( x -  x1) + ( y -  y1)* ( y -  y1));
   
   return dblShortdist;
}
/**
 * calculate shortest distance of two points setting start point and destination.
 * maybe it can be used to display position of between departure and destination.
 * 
 * @param x1
 * @param y1
 * @param x2 x2
 * @param y2 y2
 * @param x x
 * @param y y
 * @return if can't get intersection , return Double.MAX_VALUE (departure and its perpendicular cross arrival and its perpendicular), 
 * other case you must think about perpendicular.
 */
  public double shortestDistanceInSegment(double x1, double y1, double x2, double y2, double x, double y){
//Return minimum distance between line segment vw and point p
  double dblSegment_mag = ( x2 - x1)*( x2 - x1) + ( y2 - y1)*( y2 - y1);  //i.e. |w-v|^2 -  avoid a sqrt
  double dblShortdist;

  if( dblSegment_mag != 0) //v != w , using isequal seems to spend much time.
  {
      double u = (( x - x1)*( x2 - x1) + ( y - y1)*( y2 - y1))/dblSegment_mag;
  //Consider the line extending the segment, parameterized as v + t (w - v).
  //We find projection of point p onto the line. 
  //It falls where t = [(p-v) . (w-v)] / |w-v|^2
      double xp =  x1 + u*( x2 -  x1);
      double yp =  y1 + u*( y2 - y1);
      double L1 = Math.hypot(xp - x1, yp - y1);
      double L2 = Math.hypot(xp - x2, yp - y2);
      double L0 = Math.hypot(x2 - x1, y2 - y1);
      
      // L1+L2 equals L0 only when the foot lies between the endpoints (within 0.001). Outside
      // that, Double.MAX_VALUE stands for "no perpendicular foot". A zero-length segment instead
      // gives the plain point distance.
      if (Math.abs(L0 - (L1 + L2)) < 0.001)
         dblShortdist = Math.sqrt (( xp -  x)*( xp -  x) + ( yp - y)*( yp - y));
      else
         dblShortdist = Double.MAX_VALUE;
  }
  else //v == w
    dblShortdist = Math.sqrt (( x -  x1)*( x -  x1) + ( y -  y1)* ( y -  y1));
   
   return dblShortdist;
}
/**
 * 
 * @param x1
 * @param y1
 * @param x2  go to x2
 * @param y2  y2
 * @param x from x
 * @param y  y
 * @return double[2]; if can't get intersection , return {0,0} (departure and its perpendicular cross arrival and its perpendicular), 
 * other case you must think about perpendicular.
 */
public double[] shortestDistancePosInSegment(double x1, double y1, double x2, double y2, double x, double y){
//Return minimum distance between line segment vw and point p
  double[] pos = {0,0}; 
  double dblSegment_mag = ( x2 - x1)*( x2 - x1) + ( y2 - y1)*( y2 - y1);  //i.e. |w-v|^2 -  avoid a sqrt
  
  if( dblSegment_mag != 0) //v != w , using isequal seems to spend much time.
  {
      double u = (( x - x1)*( x2 - x1) + ( y - y1)*( y2 - y1))/dblSegment_mag;
  //Consider the line extending the segment, parameterized as v + t (w - v).
  //We find projection of point p onto the line. 
  //It falls where t = [(p-v) . (w-v)] / |w-v|^2
      double xp =  x1 + u*( x2 -  x1);
      double yp =  y1 + u*( y2 - y1);
      double L1 = Math.hypot(xp - x1, yp - y1);
      double L2 = Math.hypot(xp - x2, yp - y2);
      double L0 = Math.hypot(x2 - x1, y2 - y1);
      
      // A foot outside the segment leaves {0,0}, and so does a zero-length segment; both look the
      // same as a real foot at the origin.
      if (Math.abs(L0 - (L1 + L2)) < 0.001)
      {
         pos[0] = xp;
         pos[1] = yp;  
      }
  }
   
   return pos;
  }
/***
 * get a point (x,y,z) on linesegment with anther point remove 3d group expect z.
 * @param x1
 * @param y1
 * @param h1
 * @param x2 x2
 * @param y2 y2
 * @param h2 h2
 * @param x x
 * @param y y
 * @return 
 */
public double[] shortestDistancePosInSegment(double x1, double y1, double h1, double x2, double y2, double h2, double x, double y){
//Return minimum distance between line segment vw and point p
  double[] pos = {0,0,0}; 
  double dblSegment_mag = ( x2 - x1)*( x2 - x1) + ( y2 - y1)*( y2 - y1);  //i.e. |w-v|^2 -  avoid a sqrt
  
  if( dblSegment_mag != 0) //v != w , using isequal seems to spend much time.
  {
      double u = (( x - x1)*( x2 - x1) + ( y - y1)*( y2 - y1))/dblSegment_mag;
  //Consider the line extending the segment, parameterized as v + t (w - v).
  //We find projection of point p onto the line. 
  //It falls where t = [(p-v) . (w-v)] / |w-v|^2
      double xp =  x1 + u*( x2 -  x1);
      double yp =  y1 + u*( y2 - y1);
      double L1 = Math.hypot(xp - x1, yp - y1);
      double L2 = Math.hypot(xp - x2, yp - y2);
      double L0 = Math.hypot(x2 - x1, y2 - y1);
      // Height change per unit of horizontal length. With h1=10, h2=20, L0=5 and L1=2, the slope
      // is 2 and the height is 14.
      double dSlop = (h2 - h1) / L0;
      if (Math.abs(L0 - (L1 + L2)) < 0.001)
      {
         pos[0] = xp;
         pos[1] = yp; 
         pos[2] = h1 + L1*dSlop;
      }
  }
   
   return pos;
  }

/***
 * get a point (x,y,z) on linesegment with anther point remove 3d group expect z.
 * @param x1
 * @param y1
 * @param h1
 * @param x2 x2
 * @param y2 y2
 * @param h2 h2
 * @param x x
 * @param y y
 * @return 
 */
public double[] shortestDistancePos(double x1, double y1, double h1, double x2, double y2, double h2, double x, double y){
//Return minimum distance between line segment vw and point p
  double[] pos = {0,0,0}; 
  double dblSegment_mag = ( x2 - x1)*( x2 - x1) + ( y2 - y1)*( y2 - y1);  //i.e. |w-v|^2 -  avoid a sqrt
  
  if( dblSegment_mag != 0) //v != w , using isequal seems to spend much time.
  {
      double u = (( x - x1)*( x2 - x1) + ( y - y1)*( y2 - y1))/dblSegment_mag;
  //Consider the line extending the segment, parameterized as v + t (w - v).
  //We find projection of point p onto the line. 
  //It falls where t = [(p-v) . (w-v)] / |w-v|^2
      double xp =  x1 + u*( x2 -  x1);
      double yp =  y1 + u*( y2 - y1);
      double L1 = Math.hypot(xp - x1, yp - y1);
      double L2 = Math.hypot(xp - x2, yp - y2);
      double L0 = Math.hypot(x2 - x1, y2 - y1);
      double dSlop = (h2 - h1) / L0;

        // No in-segment test here, unlike shortestDistancePosInSegment; the foot may lie beyond
        // either endpoint.
        pos[0] = xp;
        pos[1] = yp; 
        pos[2] = h1 + u*(h2 - h1);
  }
   
   return pos;
  }

  /***
   * get a distance for offset an
   * @param x1
   * @param y1
   * @param Cx
   * @param Cy
   * @param x2 x2
   * @param y2 y2
   * @param x x
   * @param y y
   * @return offset distance +: right, -:left value ignored 
   */
public double clackOffset(double x1, double y1, double Cx, double Cy, double x2, double y2, double x, double y){
    double dblSegment_mag = ( x2 - x1)*( x2 - x1) + ( y2 - y1)*( y2 - y1);  //i.e. |w-v|^2 -  avoid a sqrt
    double dblOffsetDist;

  if( dblSegment_mag != 0) //v != w , using isequal seems to spend much time.
  {
      double u = (( x - x1)*( x2 - x1) + ( y - y1)*( y2 - y1))/dblSegment_mag;
  //Consider the line extending the segment, parameterized as v + t (w - v).
  //We find projection of point p onto the line. 
  //It falls where t = [(p-v) . (w-v)] / |w-v|^2
      double xp =  x1 + u*( x2 -  x1);
      double yp =  y1 + u*( y2 - y1);
      dblOffsetDist = Math.sqrt (( xp -  Cx)*( xp -  Cx) + ( yp - Cy)*( yp - Cy));
  }
  else //v == w
    dblOffsetDist = Math.sqrt (( x -  Cx)*( x -  Cx) + ( y -  Cy)* ( y -  Cy));

    double dblFromLeft = Math.sqrt (( x -  x1)*( x -  x1) + ( y -  y1)* ( y -  y1));
    double dblFromRight = Math.sqrt (( x -  x2)*( x -  x2) + ( y -  y2)* ( y -  y2));
    // The magnitude is measured from the foot (or the point itself) to C. The sign is negative
    // only when the point is strictly nearer (x1,y1); ties stay positive.
    if ( dblFromLeft < dblFromRight)
    {
       dblOffsetDist *= -1;
    }

   return dblOffsetDist;
}  
 
  /****
   * calculate average value
   * @param dblVal
   * @return 
   */
  public double calcAve(double[] dblVal){
    double dblsum = 0;
    for (int i = 0; i < dblVal.length ; i++)
      dblsum += dblVal[i];
    
    // Summing in double avoids int overflow. An empty array gives NaN here. In the int version,
    // NaN casts to 0, and the cast truncates toward zero, so {1,2} averages to 1.
    return dblsum / dblVal.length; 
  }
  public int calcAve(int[] dblVal){
    double dblsum = 0;
    for (int i = 0; i < dblVal.length ; i++)
      dblsum += dblVal[i];
    
    return (int)(dblsum / dblVal.length); 
  }

/**
 * Convert a negative angle to a positive one
*/
public double pluseAng( double ang ){
	// atan2 yields (-pi, pi]; adding 2*pi before the modulo maps this to [0, 2*pi). For example,
	// -pi/2 becomes 1.5*pi.
	return (ang+ (Math.PI * 2 )) % (Math.PI * 2 );
  }

  /****
   *  return value in 360 degree.
   * @param deg
   * @return 
   */
  public double In360(double deg){
    
    // Result range is [0, 360]. Exactly 360 is kept, not folded to 0.
    if (deg < 0)
    { 
      deg += 360;
      deg = In360(deg);
    }
    else if ( deg > 360)
    {
      deg -= 360;
      deg = In360(deg);
    }      
    return  deg ;
  
  }
  public double In360Rad(double Rad){
    
    // Same rule in radians: the result is in [0, 2*pi], and 2*pi itself is kept.
    if (Rad < 0)
    { 
      Rad += Math.PI * 2;
      Rad = In360Rad(Rad);
    }
    else if ( Rad > Math.PI * 2)
    {
      Rad -= Math.PI * 2;
      Rad = In360Rad(Rad);
    }      
    return  Rad ;
  
  }
  /***
   * Intersection of two 3d segments
   * @param a
   * @param b
   * @return 
   */
  public double[] calcIntersectionPt3D(double[] a, double[] b){
  // A = 0,0,0,1,1,5
  // B = 0,1,0,1,0,5
    double ax1, ax2, ay1, ay2, az1, az2, 
            bx1, bx2, by1, by2, bz1, bz2;
    double[] iPt = null;
    
    // a holds x1,y1,z1,x2,y2,z2 and b the same layout; both need at least six elements.
    ax1 = a[0];
    ay1 = a[1];
    az1 = a[2];
    ax2 = a[3];
    ay2 = a[4];
    az2 = a[5];

    bx1 = b[0];
    by1 = b[1];
    bz1 = b[2];
    bx2 = b[3];
    by2 = b[4];
    bz2 = b[5];
    
    iPt = calcIntersectionPt(ax1,ay1,az1,ax2,ay2,az2,bx1,by1,bx2,by2);
    
    return iPt;
  }
  public double[] calcIntersectionPt(double[] a, double[] b){
  // A = 0,0,1,1
  // B = 0,1,1,0
    double ax1, ax2, ay1, ay2, 
            bx1, bx2, by1, by2;
    double[] iPt = null;
    
    ax1 = a[0];
    ay1 = a[1];
    ax2 = a[2];
    ay2 = a[3];

    bx1 = b[0];
    by1 = b[1];
    bx2 = b[2];
    by2 = b[3];
    
    iPt = calcIntersectionPt(ax1,ay1,ax2,ay2,bx1,by1,bx2,by2);
    
    return iPt;
  }
    /****
     * 
     * @param Afx
     * @param Afy
     * @param Atx
     * @param Aty
     * @param Bfx
     * @param Bfy
     * @param Btx
     * @param Bty
     * @return 
     */
    public double[] calcIntersectionPt(double Afx, double Afy, double Atx, double Aty, 
                    double Bfx, double Bfy, double Btx, double Bty) {

  // Null whenever the end of A lies within 0.0001 of the start of B on both axes, even if the
  // segments cross elsewhere.
  if (( Math.abs(Atx -  Bfx) < 0.0001 ) && (Math.abs(Aty -  Bfy) < 0.0001 )) //If From and To is exchanged, it will return null
  {
    return null;
  }
  
  // under is the cross product of the two direction vectors; an exact zero means parallel or
  // collinear segments, which return null. Example from the array overload: A=(0,0)-(1,1),
  // B=(0,1)-(1,0) gives under=-2, _t=-1, t=0.5 and the point (0.5,0.5).
  double under = (Bty-Bfy)*(Atx-Afx)-(Btx-Bfx)*(Aty-Afy);
  if(under==0) 
     return null;
	
    double _t = (Btx-Bfx)*(Afy-Bfy)-(Bty-Bfy)*(Afx-Bfx);
    double _s = (Atx-Afx)*(Afy-Bfy)-(Aty-Afy)*(Afx-Bfx);
	
    double t = _t/under;
    double s = _s/under;
	
    // t runs along A and s along B. Both bounds are inclusive, so segments that only touch at an
    // end still intersect, apart from the two null cases here and above.
    if(t<0.0 || t>1.0 || s<0.0 || s>1.0) 
        return null;
    // Both numerators zero means t=s=0, i.e. A and B start at the same point; that shared start is
    // reported as null.
    if(_t==0 && _s==0)
         return null;
    double[] pt = new double[2];
    pt[0] = Afx+(Atx-Afx)*t;
    pt[1] = Afy+(Aty-Afy)*t;

    return pt;
  }
    public double[] calcIntersectionPt(double Afx, double Afy, double Afh,double Atx, double Aty, double Ath, 
                    double Bfx, double Bfy, double Btx, double Bty) {
  double[] pt;
  
  if (( Math.abs(Atx -  Bfx) < 0.0001 ) && ( Math.abs(Aty -  Bfy) < 0.0001 )) //If From and To is exchanged, it will return null
  {
    return null;
  }
  
  double under = (Bty-Bfy)*(Atx-Afx)-(Btx-Bfx)*(Aty-Afy);
  if(under==0) 
     return null;
	
    double _t = (Btx-Bfx)*(Afy-Bfy)-(Bty-Bfy)*(Afx-Bfx);
    double _s = (Atx-Afx)*(Afy-Bfy)-(Aty-Afy)*(Afx-Bfx);
	
    double t = _t/under;
    double s = _s/under;
    double dDist, dLineLength, dH, dDelta;
	
    if(t<0.0 || t>1.0 || s<0.0 || s>1.0) 
        return null;
    if(_t==0 && _s==0)
         return null;
    pt = new double[3];
    pt[0] = Afx+(Atx-Afx)*t;
    pt[1] = Afy+(Aty-Afy)*t;

    // height interpolated along segment A
    dDist = calc_2P_Dist(Afx,Afy,pt[0],pt[1]);
    // Cannot be zero here, because a zero-length A makes under zero and returns earlier. Height is
    // interpolated along A only; B carries no heights.
    dLineLength =  calc_2P_Dist(Afx, Afy, Atx, Aty);
    dH = Ath - Afh;
    dDelta = dH/dLineLength;
    pt[2] = Afh + (dDelta*dDist);

    return pt;
  }
    
   public double rotateX(double x, double y, double rotation_rad){
       // Counterclockwise rotation about the origin; rotating (1,0) by pi/2 gives about (0,1).
       double result = Math.cos(rotation_rad) * x - Math.sin(rotation_rad) * y;
      return result;
   }
    public double rotateY(double x, double y, double rotation_rad){
        double result = Math.cos(rotation_rad) * y + Math.sin(rotation_rad) * x;
      return result;
   }
}
