/*
 * Builds a fixed catalogue of receiver antenna types in the constructor and looks them up by id
 * (nIdx). Ids are not in list order, so getAnt and getAntOrderIdx scan the list to map an id to
 * its entry or position, and getInnerOffset and getTypeNo read fields of the entry found.
 */
package lib.Cs;

import java.util.ArrayList;
import java.util.List;

public class Recever {

	public List<Ant_Type> Ant_List = new ArrayList<Ant_Type>();
    public String topcon = "TOPCON";
    public String other = "Other";
    public String south  = "SOUTH";
    public String sincon  = "NOVAGEO";

    public Recever() {

        Ant_List.clear();

        Ant_Type aT = new Ant_Type(0,sincon, "S5N",0.135, 0.105, 0.0465,
                "S5N", "249", "0.0013,-0.0014,0.0039", true, false);

        Ant_List.add(aT);

        aT = new Ant_Type(1,sincon, "S5",0.135, 0.105, 0.0465,
                "S5", "249", "0.0013,-0.0014,0.0039", true, false);

        Ant_List.add(aT);

        // Ids 9 and 10 are placed before id 2, so list position and id differ from here on; e.g.
        // id 2 sits at position 4.
        aT = new Ant_Type(9,sincon, "S1",0.0697, 0.105, 0.0465,
                "S1", "249", "0.0013,-0.0014,0.0039", true, true);

        Ant_List.add(aT);

        aT = new Ant_Type(10,sincon, "S5",0.135, 0.105, 0.0465,
                "M65", "249", "0.0013,-0.0014,0.0039", true, true);

        Ant_List.add(aT);


        aT = new Ant_Type(2,sincon, "S7",0.135, 0.105, 0.0465,
                "S7", "249", "0.0013,-0.0014,0.0039", true, false);
        Ant_List.add(aT);

        //Topcon
        aT = new Ant_Type(3,topcon, "HIPER V(GRX2)",0.0932, 0.089, 0.0552,
                "HIPER_V(GRX2)", "249", "0.0013,-0.0014,0.0039", false, false);
        Ant_List.add(aT);

        aT = new Ant_Type(4,topcon, "HIPER SR(GSX2)",0.0557, 0.089, 0.0552,
                "HIPER_SR(GSX2)", "249", "0.0013,-0.0014,0.0039", false, false);
        Ant_List.add(aT);

        //South
        aT = new Ant_Type(5,south, "G1",0.106, 0.089, 0.0552,
                "G1", "249", "0.0013,-0.0014,0.0039", false, false);
        Ant_List.add(aT);

        aT = new Ant_Type(6,south, "S660P",0.106, 0.089, 0.0552,
                "S660P", "249", "0.0013,-0.0014,0.0039", false, false);
        Ant_List.add(aT);

        aT = new Ant_Type(7,south, "S82T",0.0967, 0.089, 0.0552,
                "S82T", "249", "0.0013,-0.0014,0.0039", false, false);
        Ant_List.add(aT);



    }
	
	/**
	 * Labels are "maker : name", and array positions match Ant_List positions, not ids.
	 */
	public String[] getList(){
		
		String[] strRet = new String[Ant_List.size()];
		for (int i=0;i<Ant_List.size();i++){
			
			Ant_Type AT = Ant_List.get(i);
			strRet[i] = AT.Maker+" : "+AT.NAME;
			
		}
		
		return strRet;
	}
	
	/**
	 * When no entry has the id, the loop ends on the last entry and returns it; an empty list
	 * returns null.
	 */
	public Ant_Type getAnt(int nIdx){
		
		Ant_Type AT = null;
		for (int i=0;i<Ant_List.size();i++){
			AT = Ant_List.get(i);
			if (AT.nIdx == nIdx){
				break;
			}
		}
		
		return AT;
	}
	
	/**
	 * Returns 0 when the id is absent, the same as for the entry at position 0.
	 */
	public int getAntOrderIdx(int nIdx){
		int idx=0;
		for (int i=0;i<Ant_List.size();i++){
			
			Ant_Type AT = Ant_List.get(i);

			if (AT.nIdx == nIdx){
				idx = i;
				break;
			}
		}
		
		return idx;
	}

	public double getInnerOffset(int idx) {

		Ant_Type AT = getAnt(idx);
		return AT.InnerOffset;

	}
	/**
	 * Maps the entry's maker to a numeric code; a maker that matches no branch gives 0, the same
	 * code as the topcon value.
	 */
	public int getTypeNo(int idx){
		Ant_Type AT = getAnt(idx);

		int nTypeNo = 0;

		if(AT.Maker.equals(topcon)){
			nTypeNo = 0;
		}else if(AT.Maker.equals(other)){
			nTypeNo = 2;
		}else if(AT.Maker.equals(south)){
			nTypeNo = 4;
		}else if(AT.Maker.equals(sincon)){
			nTypeNo = 5;
		}else if(AT.Maker.equals("TEST")){
			nTypeNo = 100;
		}

		return nTypeNo;

	}

	/**
	 * Non-static inner class, so instances are created through an enclosing Recever, as the
	 * constructor does.
	 */
	public class  Ant_Type{
		
		public int nIdx = 0;
		public String Maker = "";
		public String Model = "";
		public double InnerOffset = 0.0;
		public boolean isBubble = false;
		public String NAME="TPSHIPER_V";
		public String TypeNo="249";
		public boolean isIMU = false;

		public Ant_Type(int nidx, String Brand, String Model,
						double InnerOffset,  double Hor_Offset, double SHMM,
						String Name, String TypeNo, String L2_L1, boolean isBubble,  boolean isIMU){
			
			this.nIdx = nidx;
			this.Maker = Brand;
			this.Model = Model;
			this.InnerOffset = InnerOffset;
			this.NAME = Name;
			this.TypeNo = TypeNo;
			this.isBubble = isBubble;
			this.isIMU = isIMU;
			
		}
		
		
	}
	
	
}
