/*
 * Holds one parcel of a cadastral map as one or more boundary rings plus a register label, and
 * computes a position for that label. calc_address_pos draws a horizontal line at the middle of
 * the bounding box of all rings and intersects it with every ring edge. It then sorts the hits
 * along the line and takes the midpoint of the middle pair.
 */
package lib.Cs;

import java.util.ArrayList;
import java.util.List;

import lib.Geometry.Point2D;
import lib.Method.Cs_Math;

public class Cadastral {
    /**
     * Each inner list is one ring whose consecutive points form edges. A closing edge exists only
     * if the ring repeats its first point at the end.
     */
    public ArrayList<ArrayList<Point2D>> mBoundaries = new ArrayList<>();
    public String mRegiseter;
    /**
     * Result of calc_address_pos, in the same y, x order as the edges. It keeps its previous
     * value, initially 0,0, when fewer than two intersections are found.
     */
    public double[] address_pos = new double[2];
    public void calc_address_pos() {
        Cs_Math math = new Cs_Math();
        List<double[]> aIntersection = new ArrayList<>();
        // Bounding box over every ring, with Y as left/right and X as bottom/top. It starts
        // inverted so the first point sets all four sides.
        double[] LBRT = {Double.MAX_VALUE,Double.MAX_VALUE, -Double.MAX_VALUE,-Double.MAX_VALUE};

        for( int k=0; k<mBoundaries.size(); k++) {
            List<Point2D> mBoundary = new ArrayList<>();
            mBoundary = mBoundaries.get(k);

            Point2D pt = new Point2D();
            Point2D pt2;
            // 수평 직선 정의를 위해 최대, 최소값을 찾는다.
            for(int n=0; n<mBoundary.size(); n++) {
                pt2 = new Point2D();
                pt = mBoundary.get(n);

                if( LBRT[0] > pt.Y ) LBRT[0] = pt.Y;    // left
                if( LBRT[2] < pt.Y ) LBRT[2] = pt.Y;    // right
                if( LBRT[1] > pt.X ) LBRT[1] = pt.X;    // bottom
                if( LBRT[3] < pt.X ) LBRT[3] = pt.X;    // top
            }
        }

        // 최대, 최소값의 중간에 수평 직선을 지나도록 직선을 만든다.
        double[] holizontalLine = {LBRT[0], (LBRT[3]+LBRT[1])/2, LBRT[2], (LBRT[3]+LBRT[1])/2};

        for( int k=0; k<mBoundaries.size(); k++) {
            List<Point2D> mBoundary = new ArrayList<>();
            mBoundary = mBoundaries.get(k);

            Point2D pt;
            Point2D prevPt = new Point2D();
            double[] mEdge;     // y, x 순으로 넣을 것

            pt = new Point2D();

            // Each ring needs at least one point, because get(0) throws on an empty ring.
            prevPt = mBoundary.get(0);
            for(int n=1; n<mBoundary.size(); n++) {
                pt = mBoundary.get(n);

                mEdge = new double[]{prevPt.Y, prevPt.X, pt.Y, pt.X};

                // 두 직선의 교차점을 갖는다.
                double[] pt2 = math.calcIntersectionPt(mEdge, holizontalLine);
                if( pt2 != null ) {
                    aIntersection.add(pt2);
                }


                prevPt = pt;
            }
        }

        // 교차점을 x값으로 정렬
        double[] tmpA, tmpB;
        double[] tmpC = new double[2];
        // Exchange sort on the first coordinate. After a swap, tmpA takes a copy of the smaller
        // pair so later comparisons at position k use the new minimum.
        for(int k=0; k<aIntersection.size()-1; k++) {
            tmpA = aIntersection.get(k);
            for(int n=k+1; n<aIntersection.size(); n++) {
                tmpB = aIntersection.get(n);
                if( tmpA[0] > tmpB[0] ) {
                    tmpC[0] = tmpB[0];
                    tmpC[1] = tmpB[1];

                    aIntersection.set(k, tmpB);
                    aIntersection.set(n, tmpA);

                    tmpA = tmpC.clone();
                }
            }
        }

        // Picks the two middle hits. For example, four hits sorted at 1, 3, 6, 8 give nIndex 2 and
        // the pair 3 and 6, so the label sits at 4.5 on the line's height.
        int nIndex = aIntersection.size() / 2;
        if( nIndex > 0 ) {
            tmpA = aIntersection.get(nIndex-1);
            tmpB = aIntersection.get(nIndex);

            address_pos[0] = (tmpA[0] + tmpB[0]) / 2.;
            address_pos[1] = holizontalLine[1];
        }
    }
}
