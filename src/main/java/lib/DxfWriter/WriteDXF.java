/*
 * Writes survey data to a DXF text file on external storage, in one of two modes. Make exports a
 * list of survey points with name, height and code labels, plus the drawn lines in var_cur.Lines.
 * makeCadastral exports the parcel boundaries, address labels and control-point marks held in
 * var_cur. Each mode copies fixed template text from app assets and interleaves generated
 * sections: a LAYER table, then entities written as alternating group-code and value lines ending
 * in CRLF. The constructor opens the PrintWriter that every writer method shares, along with the
 * StrLn scratch array and the handle counter, and each mode closes that writer when done, so one
 * instance produces one file.
 */
package lib.DxfWriter;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Locale;

import lib.Cs.Cadastral;
import lib.Cs.CadastralCP;
import lib.Cs.DrawedLine;
import lib.Cs.FileIO;
import lib.Draw.background.LBRT;
import lib.Geometry.Point2D;
import lib.Method.Data;
import lib.Utill.Utillity;
import lib.var.var_cur;

public class WriteDXF {

		/**
		 * Next entity handle; getHandle writes it as hex and then increments it, so handles start
		 * at 1ff and do not repeat within one file.
		 */
		int nHnadle=511;
		/**
		 * Layer names put on entities. setLayer and setCadastralLayer declare layers with the same
		 * literal strings, so a renamed field must be matched there or entities would name a layer
		 * missing from the table.
		 */
		String PtName_Layer="Point_Name";
		String PtH_Layer="Point_H";
		String PtCode_Layer="Point_Code";
		String Cadastral_Layer="Cadastral";
		String Address_Layer="Address";
		String CP_PT_Layer="CP";
		String CP_Name_Layer="CP_Name";

		/**
		 * Text height for the point name, height and code labels; the cadastral text methods use
		 * their own local height of 2.0.
		 */
		double textSize=0.1;
		Utillity utl=new Utillity();
	    PrintWriter pw;
	    FileOutputStream fos;
		/**
		 * Java charset name for the Korean Windows code page; all output, template text included,
		 * is encoded with it.
		 */
		String myEncoding="MS949";
		/**
		 * Shared scratch array of alternating group-code and value lines. Every writer method
		 * replaces it with an array of its own length before filling it, so no method relies on
		 * what another left there.
		 */
		String[] StrLn=new String[18];
		/**
		 * Set only when storage is mounted; addAset reads every template through it.
		 */
		AssetManager assetManager;
	
    /**
     * Opens a new DXF output file in the job folder when external storage is mounted.
     */
    public WriteDXF(Context context, Resources res, String Job_path,String StrFileName) {
        String sState = Environment.getExternalStorageState();
        if (sState.equals(Environment.MEDIA_MOUNTED)) {
        	String realpath=Job_path+"/"+StrFileName;
        	realpath=utl.FileName(realpath, ".dxf");
	        assetManager = res.getAssets();
	        new FileIO(context);
	        File f= new File(realpath+".dxf");
	        try{
	            // false truncates any existing file with the same name. If storage is not mounted,
	            // or opening fails, pw stays null and Make and makeCadastral return false.
	            fos = new FileOutputStream(f, false);
	            pw = new PrintWriter(new OutputStreamWriter(fos , myEncoding));
	        }catch(Exception ex){
	        	Log.i("DXF", ex.toString());
	        } 
        }
    }
    
    /**
     * Writes the cadastral DXF: extents from the parcel boundaries, then the FrontHeader, Header,
     * Body and Footer assets around the extents, layer table and entities, in that fixed order.
     * Returns false only when no file was opened. The finally block closes the writer even if a
     * step throws, and the exception still reaches the caller.
     */
    public boolean makeCadastral( ) {
    	
    	double MinX,MinY,MaxX,MaxY;
    	LBRT lbrt=new LBRT();
    	if (pw == null) return false;
    	try {

		if(var_cur.Cadastral_List.size()>0){
			Cadastral mCadas=new Cadastral();
			Point2D pt,pt2;
			ArrayList<Point2D> PTLS= new ArrayList<Point2D>();

    		// Feeds each boundary vertex from index 1 on into lbrt, whose getLBRT result is read
    		// below as MinX, MinY, MaxX, MaxY. Vertex 0 only enters the extents if it is repeated
    		// later in the boundary, and each boundary needs at least one point because get(0)
    		// runs first.
    		for(int i=0;i<var_cur.Cadastral_List.size();i++){

				pt=new Point2D();
     			mCadas=new Cadastral( );
    			mCadas=var_cur.Cadastral_List.get(i);

				for(int k=0;k<mCadas.mBoundaries.size();k++)
				{
					PTLS=new ArrayList<Point2D>();
					PTLS=mCadas.mBoundaries.get(k);
					pt = PTLS.get(0);
					pt2=new Point2D();
					for(int n=1;n<PTLS.size();n++){
						pt2=new Point2D();
						pt2=PTLS.get(n);
						lbrt.setLBRT(pt2.X, pt2.Y);
					}
				}
			}
		}
    	String filePath="DXF/FrontHeader.dat";
        addAset(filePath);
            
        double[] dLbrt=lbrt.getLBRT();
        MinX=dLbrt[0];
        MinY=dLbrt[1];
        MaxX=dLbrt[2];
        MaxY=dLbrt[3];
        // The extents sit between FrontHeader and Header, so those two assets must end and begin
        // exactly where addZoom's values fit.
        addZoom(MinX, MinY, MaxX, MaxY);

		filePath="DXF/Header.dat";
        addAset(filePath);
        
        addLayer(setCadastralLayer()); //add Layer 화일 기록
        
		filePath="DXF/Body.dat";
        addAset(filePath);

        addEntitis(); //Entitis 기록      
        
		filePath="DXF/Footer.dat";
        addAset(filePath);
    	} finally {
        pw.close();
    	}
    	return true;
    }

    /**
     * Writes the body of the $EXTMIN and $EXTMAX header variables as bare lines. It starts with
     * the MinX value, so the ' 10' code before it has to close FrontHeader.dat, and it stops after
     * MaxY, leaving what follows to Header.dat. The Z of the minimum is fixed at 0.0.
     * String.valueOf gives a dot decimal in any locale, e.g. 1234.5 and never 1234,5.
     */
    void addZoom(double MinX, double MinY, double MaxX, double MaxY) {
    	String temp="";
    	
    	temp = String.valueOf(MinX);
    	addLine(temp);
    	
		temp = " 20";
		addLine(temp);
			
    	temp = String.valueOf(MinY);
    	addLine(temp);

		temp = " 30";
		addLine(temp);
			
		temp = "0.0";
    	addLine(temp);
    	
		temp = "  9";
		addLine(temp);
    	
		temp = "$EXTMAX";
    	addLine(temp);
    	
		temp = " 10";
		addLine(temp);
		
    	temp = String.valueOf(MaxX);
    	addLine(temp);

		temp = " 20";
		addLine(temp);
		
    	temp = String.valueOf(MaxY);
    	addLine(temp);
    	
    }

    /**
     * Appends the CRLF line ending used throughout the file; any exception is ignored.
     */
    void addLine(String StrLn) {
    	try{
        	String temp = StrLn+"\r\n";
            pw.write(temp);
    	}catch(Exception e){
    		
    	}
    }
    
    /**
     * Writes the point DXF from pts and var_cur.Lines between the A, B and C asset templates.
     * Returns false when no file was opened. Otherwise it closes the writer at the end, so a later
     * Make or makeCadastral on the same instance adds nothing to the file.
     */
    public boolean Make(ArrayList<Data.PointClass> pts) {
        int nCount;
        String filePath;
        if (pw == null) return false;

        nCount = pts.size();
        
        //Null Point Code은 모두 "0"코드를 붙인다.
        for (int i=0;i<nCount;i++){
        	// This changes the caller's points: an empty code becomes "0", which puts the point on
        	// layer 0 and makes addTexts_Code skip its label.
        	if(pts.get(i).PCode.length()==0)
        		pts.get(i).PCode="0";
        }

        filePath="DXF/A.dat";
        addAset(filePath);

        addLayer(setLayer(pts)); //add Layer 화일 기록
        
        filePath="DXF/B.dat";
        addAset(filePath);
    
        addEntitis(pts); //Entitis 기록      
        
        filePath="DXF/C.dat";
        addAset(filePath);
        pw.close();
        return true;
    }

    /**
     * Fixed layer list for the cadastral export. The nColor values are written under group 62 by
     * addLayer as DXF color numbers.
     */
    private ArrayList<layer> setCadastralLayer() {
    	
    	ArrayList<layer> Layers=new ArrayList<layer>();
    	layer lay;
    	
    	lay=new layer();
    	lay.name="Cadastral";
    	lay.nColor=7;	
    	Layers.add(lay);
    	
    	lay=new layer();
    	lay.name="Address";
    	lay.nColor=7;	
    	Layers.add(lay);
    	
    	lay=new layer();
    	lay.name="CP";
    	lay.nColor=6;	
    	Layers.add(lay);

    	lay=new layer();
    	lay.name="CP_Name";
    	lay.nColor=6;	
    	Layers.add(lay);
    	
    	lay=new layer();
    	lay.name="0";
    	lay.nColor=7;
    	Layers.add(lay);
    	return Layers;
    }
    /**
     * Builds four fixed layers and then one layer per distinct point code, with spaces turned into
     * underscores to match the names addPoints writes. Each code is compared against every layer
     * so far, fixed ones included, so "0" or a fixed name adds nothing. Example: codes "0",
     * "TREE", "big rock", "TREE" give 4 + 2 = 6 layers. The match is case-sensitive.
     */
    private ArrayList<layer> setLayer(ArrayList<Data.PointClass> pts) {
    	
    	ArrayList<layer> Layers=new ArrayList<layer>();
    	layer lay;
    	
    	lay=new layer();
    	lay.name="Point_Name";
    	lay.nColor=7;	
    	Layers.add(lay);
    	
    	lay=new layer();
    	lay.name="Point_H";
    	lay.nColor=7;	
    	Layers.add(lay);
    	
    	lay=new layer();
    	lay.name="Point_Code";
    	lay.nColor=7;	
    	Layers.add(lay);
    	
    	lay=new layer();
    	lay.name="0";
    	lay.nColor=7;
    	Layers.add(lay);
    	
    	
    	//Code List 추출 기록
    	boolean blnSame=false;
    	for(int i=0;i<pts.size();i++){
        	for(int n=0;n<Layers.size();n++){
        		if(Layers.get(n).name.equals(pts.get(i).PCode.replace(" ","_"))){
        			blnSame=true;
        			break;
        		}
        	}
        	if(!blnSame){
            	lay=new layer();
            	lay.name=pts.get(i).PCode.replace(" ","_");
            	lay.nColor=7;	
            	Layers.add(lay);
        	}
        	// Reset for the next point; without it one match would suppress every later code.
        	blnSame=false;
    	}
    	return Layers;
    }
    
    /**
     * Copies one template asset into the output unchanged. The buffer is sized by available() and
     * filled by a single read, and the bytes are decoded with the platform default charset before
     * pw re-encodes them as MS949. If opening or reading fails, the stream is closed, the trace
     * printed, and the export goes on without this template.
     */
    private void addAset(String filePath) {
        InputStream in = null;
        int filesize;
		try {
			in = assetManager.open(filePath);
			filesize = in.available();
			byte[] bTmp = new byte[filesize];
			in.read(bTmp);
			in.close();
			pw.write(new String(bTmp));
		} catch (Exception e) {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			e.printStackTrace();
		}
	}
	    
 /**
  * Wraps the layer entries in a TABLE ... ENDTAB block. Group 70 carries the entry count
  * right-aligned in six characters, e.g. 5 layers give '     5'.
  */
 private void addLayer(ArrayList<layer> Layers) {
	 int nCount=Layers.size();

	 StrLn=new String[6];
	 StrLn[0] = "  0";
	 StrLn[1] = "TABLE";
	 StrLn[2] = "  2";
	 StrLn[3] = "LAYER";
	 StrLn[4] = " 70";
	 StrLn[5] = String.format("%6d", nCount);

	 for (int i = 0; i < StrLn.length; i++) {
		 StrLn[i] = StrLn[i] + "\r\n";
		 pw.write(StrLn[i]);
	 }

	 for (int n = 0; n < nCount; n++) {
		 addLayer(Layers.get(n).name, Layers.get(n).nColor);
	 }
	
	 StrLn = new String[2];
//   Layer tbl. 마감화일
	 StrLn[0] = "  0";
	 StrLn[1] = "ENDTAB";

	 for (int i = 0; i < StrLn.length; i++) {
		 StrLn[i] = StrLn[i] + "\r\n";
		 pw.write(StrLn[i]);
	 }
 }

 /**
  * Writes one LAYER entry: name under group 2, flags 0 under 70, the color number under 62 and the
  * CONTINUOUS linetype under group 6.
  */
 private void addLayer(String Layer_name, int nColor) {
        StrLn=new String[10];
        StrLn[0] = "  0";
        StrLn[1] = "LAYER";
        StrLn[2] = "  2";
        StrLn[3] = Layer_name;
        StrLn[4] = " 70";
        StrLn[5] = "     0";
        StrLn[6] = " 62";
        StrLn[7] = String.format("%6d", nColor);
        StrLn[8] = "  6";
        StrLn[9] = "CONTINUOUS";
        for (int i=0;i<StrLn.length;i++){
        	String temp=StrLn[i]+"\r\n"; 
        	pw.write(temp);
        }
    }

    /**
     * Cadastral entities in fixed order: address texts, boundary lines, control-point crosses,
     * then control-point names; all take handles from the same counter.
     */
    private void addEntitis() {
	//    Add Address Text List.
		addAddress();
    	addCadastralLines();
		addCP_LineType(); //CP cross marks
		//Add Cadastral Points_name Text List.
		addCP_Name();
	}
    
    /**
     * Writes each boundary as an open chain of LINE entities between consecutive vertices, so n
     * points yield n-1 lines, and a closing segment appears only if the last vertex repeats the
     * first. DXF X (groups 10 and 11) takes the point's Y and DXF Y (20 and 21) takes its X; Z is
     * always 0.
     */
    private void addCadastralLines() {
//    	 line 기록을 위한 line화일
    	StrLn=new String[18];
    	StrLn[0] = "  0";
    	StrLn[1] = "LINE";
    	StrLn[2] = "  5";
    	StrLn[3] = "";
    	StrLn[4] = "  8";
    	StrLn[5] = "0";
    	StrLn[6] = " 10";
    	StrLn[7] = "";
    	StrLn[8] = " 20";
    	StrLn[9] = "";
    	StrLn[10] = " 30";
    	StrLn[11] = "";
    	StrLn[12] = " 11";
    	StrLn[13] = "";
    	StrLn[14] = " 21";
    	StrLn[15] = "";
    	StrLn[16] = " 31";
    	StrLn[17] = "";

		if(var_cur.Cadastral_List.size()>0){
			Cadastral mCadas=new Cadastral();
			Point2D pt,pt2;
			ArrayList<Point2D> PTLS= new ArrayList<Point2D>();

			for(int i=0;i<var_cur.Cadastral_List.size();i++){
				pt=new Point2D();
				mCadas=new Cadastral( );
				mCadas=var_cur.Cadastral_List.get(i);

				for(int k=0;k<mCadas.mBoundaries.size();k++)
				{
					PTLS=new ArrayList<Point2D>();
					PTLS=mCadas.mBoundaries.get(k);
					pt = PTLS.get(0);
					pt2=new Point2D();
					for(int n=1;n<PTLS.size();n++){
						pt2=new Point2D();
						pt2=PTLS.get(n);
						StrLn[3] = getHandle();
						StrLn[5] = Cadastral_Layer;
						StrLn[7] = String.format(Locale.US, "%f", pt.Y);
						StrLn[9] = String.format(Locale.US, "%f", pt.X);
						StrLn[11] = String.format(Locale.US, "%f", 0.0);
						StrLn[13] = String.format(Locale.US, "%f", pt2.Y);
						StrLn[15] = String.format(Locale.US, "%f", pt2.X);
						StrLn[17] = String.format(Locale.US, "%f", 0.0);

						for (int m = 0; m < StrLn.length; m++) {
							String temp = StrLn[m] + "\r\n";
							try {
								pw.write(temp);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Advances the start to this segment's end so segments chain as (p0,p1),
						// (p1,p2) and so on.
						pt = new Point2D();
						pt = pt2;
					}
				}
			}
		}
	}

	/**
	 * Labels each control point with its Name in 2.0-high text on CP_Name. Group 72 value 1
	 * centers the text horizontally on the 11/21 point, which is the CP position itself. The 10/20
	 * point is shifted left by dDist and up by dOffset. Returns early if the list is null.
	 */
	private void addCP_Name() {
		double textSize=2.0;
		ArrayList<CadastralCP> PTs=var_cur.Cadastral_CPs;
		double dOffset=0.5;
		double dDist;
		if(PTs==null)
			return;

		PTs.size();
		StrLn=new String[24];

		StrLn[0] = "  0";
		StrLn[1] = "TEXT";
		StrLn[2] = "  5";
		StrLn[3] = "BE";
		StrLn[4] = "  8";			//Code 이름에 넣어주어야 한다.
		StrLn[5] = CP_Name_Layer;
		StrLn[6] = " 10";
		StrLn[7] = "";
		StrLn[8] = " 20";
		StrLn[9] = "";
		StrLn[10] = " 30";
		StrLn[11] = "";
		StrLn[12] = " 40";
		StrLn[13] = String.valueOf(textSize);
		StrLn[14] = "  1";
		StrLn[15] = "";
		StrLn[16] = " 72";
		StrLn[17] = "     1";
		StrLn[18] = " 11";
		StrLn[19] = "";
		StrLn[20] = " 21";
		StrLn[21] = "";
		StrLn[22] = " 31";
		StrLn[23] = "";

		if(var_cur.Cadastral_CPs.size()>0){
			CadastralCP cadas=new CadastralCP( );
			Point2D pt,pt2;
			ArrayList<Point2D> PTLS= new ArrayList<Point2D>();

			for (int i = 0; i < var_cur.Cadastral_CPs.size(); i++) {

				pt = new Point2D();
				cadas = new CadastralCP();
				cadas = var_cur.Cadastral_CPs.get(i);
				StrLn[15] = cadas.Name;
				// Length-based shift: a 4-character name gives 4 / 3.5 * 2.0 ≈ 2.29.
				dDist = ((double) StrLn[15].length() / 3.5) * textSize;
				StrLn[3] = getHandle();
				StrLn[7] = String.format(Locale.US, "%f", cadas.Pos.X - dDist);
				StrLn[9] = String.format(Locale.US, "%f", cadas.Pos.Y + dOffset);
				StrLn[11] = String.format(Locale.US, "%f", 0.0);
				StrLn[19] = String.format(Locale.US, "%f", cadas.Pos.X);
				StrLn[21] = String.format(Locale.US, "%f", cadas.Pos.Y);
				StrLn[23] = String.format(Locale.US, "%f", 0.0);

				for (int k = 0; k < StrLn.length; k++) {
					String temp = StrLn[k] + "\r\n";
					pw.write(temp);
				}
			}
		}
	}

	/**
	 * Writes one centered text per parcel from mRegiseter on the Address layer, aligned on
	 * address_pos with index 0 as DXF X and index 1 as DXF Y. The first point is moved left by the
	 * same length-based dDist as the CP names, e.g. 7 characters give 7 / 3.5 * 2.0 = 4.0.
	 */
	private void addAddress() {
    	double textSize=2.0;
    	double dDist;
    	
    	var_cur.Cadastral_List.size();
    	
    	StrLn=new String[24];
    	
    	StrLn[0]= "  0";
    	StrLn[1]= "TEXT";
    	StrLn[2]= "  5";
    	StrLn[3]= "BE";
    	StrLn[4]= "  8";			//Code 이름에 넣어주어야 한다.
    	StrLn[5]= Address_Layer;
    	StrLn[6]= " 10";
    	StrLn[7]= "";
    	StrLn[8]= " 20";  	
    	StrLn[9]= "";
    	StrLn[10]= " 30";
    	StrLn[11]= "";
    	StrLn[12]= " 40";	
    	StrLn[13]= String.valueOf(textSize);	
    	StrLn[14]="  1";
    	StrLn[15]="";
    	StrLn[16]=" 72";
    	StrLn[17]="     1";
    	StrLn[18]=" 11";
    	StrLn[19]="";				
    	StrLn[20]=" 21";	
    	StrLn[21]="";
    	StrLn[22]=" 31";
    	StrLn[23]="";
    	
		if(var_cur.Cadastral_List.size()>0){
			Cadastral mCadas=new Cadastral();
			Point2D pt,pt2;
			ArrayList<Point2D> PTLS= new ArrayList<Point2D>();

    		for(int i=0;i<var_cur.Cadastral_List.size();i++){
			pt=new Point2D();
			mCadas=new Cadastral( );
			mCadas=var_cur.Cadastral_List.get(i);
		
			StrLn[15]=mCadas.mRegiseter;
			dDist=((double)StrLn[15].length()/3.5)*textSize;
			StrLn[3]=getHandle();
			StrLn[7]=String.format(Locale.US, "%f",mCadas.address_pos[0]-dDist);
			StrLn[9]=String.format(Locale.US, "%f",mCadas.address_pos[1]);
			StrLn[11]=String.format(Locale.US, "%f",0.0);
			StrLn[19]=String.format(Locale.US, "%f",mCadas.address_pos[0]);
			StrLn[21]=String.format(Locale.US, "%f",mCadas.address_pos[1]);
			StrLn[23]=String.format(Locale.US, "%f",0.0);
			for (int k=0;k<StrLn.length;k++){
				String temp=StrLn[k]+"\r\n"; 
				pw.write(temp);
    		}
     		}
		}    	
	}
	/**
	 * Point entities first, then the three label sets, then the drawn lines. The margins place
	 * names 0.1 above each point, heights 0.2 below it and codes 0.2 to its right.
	 */
	private void addEntitis(ArrayList<Data.PointClass> pts) {
		addPoints(pts); //Add Points List
	
		//Add Points_name Text List.
		addTexts_name(pts, 0.1);
		//Add Points height Text List.
		addTexts_h(pts, 0.2);
		//Add Points code Text List.
		addTexts_Code(pts, 0.2);
		
		//Add Line List.
		addLines();

	}
	
    /**
     * Returns the current handle in lowercase hex and advances the counter, e.g. 511 gives "1ff"
     * and the next call "200".
     */
    String getHandle() {
		String msg = Integer.toHexString(nHnadle);
		nHnadle++;
		return msg;
	}

	/**
	 * Draws each control point as a plus sign of two LINE entities on the CP layer, each 2 ×
	 * dOffset = 1.0 long: one horizontal and one vertical through the point. Each drawn point uses
	 * two handles. Points with Pos.X of zero or below are skipped.
	 */
	private void addCP_LineType() {
		ArrayList<CadastralCP> PTs=var_cur.Cadastral_CPs;
		double dOffset=0.5;
		int dCount;
		if(PTs==null)
			return;
		
		dCount=PTs.size();
        StrLn=new String[18];

        StrLn[0] = "  0";
        StrLn[1] = "LINE";
        StrLn[2] = "  5";
        StrLn[3] = "";
        StrLn[4] = "  8";			//Code 이름에 넣어주어야 한다.
        StrLn[5] = CP_PT_Layer;
        StrLn[6] = " 10";
        StrLn[7] = "";
        StrLn[8] = " 20";  	
        StrLn[9] = "";
        StrLn[10] = " 30";
        StrLn[11] = "";
        StrLn[12] = " 11";	
        StrLn[13] = "";	
        StrLn[14] = " 21";
        StrLn[15]="";
        StrLn[16] = " 31";
        StrLn[17] = "";
        CadastralCP pt;
        for(int n=0;n<dCount;n++){
        	pt=var_cur.Cadastral_CPs.get(n);

        	if(pt.Pos.X<=0)
        		continue;
        	
        	StrLn[3] = getHandle();
        	StrLn[7] = String.format(Locale.US, "%f",pt.Pos.X-dOffset);
            StrLn[9] = String.format(Locale.US, "%f",pt.Pos.Y);
            StrLn[11] = String.format(Locale.US, "%f", 0.0);
            StrLn[13] = String.format(Locale.US, "%f",pt.Pos.X+dOffset);
            StrLn[15] = String.format(Locale.US, "%f",pt.Pos.Y);
            StrLn[17] = String.format(Locale.US, "%f", 0.0);

	        for (int i=0;i<StrLn.length;i++){
	        	String temp=StrLn[i]+"\r\n"; 
	        	pw.write(temp);
	    		}
	        
        	StrLn[3] = getHandle();
        	StrLn[7] = String.format(Locale.US, "%f",pt.Pos.X);
            StrLn[9] = String.format(Locale.US, "%f",pt.Pos.Y-dOffset);
            StrLn[11] = String.format(Locale.US, "%f", 0.0);
            StrLn[13] = String.format(Locale.US, "%f",pt.Pos.X);
            StrLn[15] = String.format(Locale.US, "%f",pt.Pos.Y+dOffset);
            StrLn[17] = String.format(Locale.US, "%f", 0.0);

	        for (int i=0;i<StrLn.length;i++){
	        	String temp=StrLn[i]+"\r\n"; 
	        	pw.write(temp);
	    		}
        }

	}


    /**
     * Writes one POINT entity per survey point, on the layer named after its code with spaces as
     * underscores, which matches setLayer. Points with EY of zero or below are skipped, while the
     * name and height labels are still written for them. Group 10 takes EY, 20 takes NX and 30 the
     * elevation minus get_Real_Ant_H(), e.g. 105.0 - 1.8 = 103.2.
     */
    private void addPoints(ArrayList<Data.PointClass> pts) {
        int nCount;
        
        nCount=pts.size();
        StrLn=new String[12];

        StrLn[0] = "  0";
        StrLn[1] = "POINT";
        StrLn[2] = "  5";
        StrLn[3] = "BE";
        StrLn[4] = "  8";			//Code 이름에 넣어주어야 한다.
        StrLn[5] = "0";
        StrLn[6] = " 10";
        StrLn[7] = "";
        StrLn[8] = " 20";  	
        StrLn[9] = "";
        StrLn[10] = " 30";
        StrLn[11] = "";
        Data.PointClass pt;
        
        for(int n=0;n<nCount;n++){
        	pt=pts.get(n);
        	
        	if(pt.EY<=0)
        		continue;
        	
        	StrLn[3] = getHandle();
        	StrLn[5] = pt.PCode.replace(" ", "_");
            StrLn[7] = String.format(Locale.US, "%f",pt.EY);
            StrLn[9] = String.format(Locale.US, "%f",pt.NX);
            StrLn[11] = String.format(Locale.US, "%f",pt.Elev_Origin-pt.get_Real_Ant_H());
	        for (int i=0;i<StrLn.length;i++){
	        	String temp=StrLn[i]+"\r\n"; 
	        	pw.write(temp);
	    		}
        }
    }

	/**
	 * Writes each entry of var_cur.Lines as a 3D LINE, with from_Ey and to_Ey under groups 10 and
	 * 11 and from_Nx and to_Nx under 20 and 21. The layer is ln.getCode() as returned, without the
	 * space-to-underscore change the point layers get. Returns at once when the list is null.
	 */
	private void addLines() {
        int nCount;
		if(var_cur.Lines==null)
			return;
		DrawedLine ln;
        nCount=var_cur.Lines.size();
        StrLn=new String[18];

        StrLn[0] = "  0";
        StrLn[1] = "LINE";
        StrLn[2] = "  5";
        StrLn[3] = "";
        StrLn[4] = "  8";			//Code 이름에 넣어주어야 한다.
        StrLn[5] = "0";
        StrLn[6] = " 10";
        StrLn[7] = "";
        StrLn[8] = " 20";
        StrLn[9] = "";
        StrLn[10] = " 30";
        StrLn[11] = "";
        StrLn[12] = " 11";
        StrLn[13] = "";
        StrLn[14] = " 21";
        StrLn[15] = "";
        StrLn[16] = " 31";
        StrLn[17] = "";

        
        
        for(int n=0;n<nCount;n++){

        	ln=var_cur.Lines.get(n);
            
        	StrLn[3] = getHandle();
        	StrLn[5] = ln.getCode();
            StrLn[7] = String.format(Locale.US, "%f",ln.mLines.from_Ey);
            StrLn[9] = String.format(Locale.US, "%f",ln.mLines.from_Nx);
            StrLn[11] = String.format(Locale.US, "%f",ln.mLines.from_h);
            StrLn[13] = String.format(Locale.US, "%f",ln.mLines.to_Ey);
            StrLn[15] = String.format(Locale.US, "%f",ln.mLines.to_Nx);
            StrLn[17] = String.format(Locale.US, "%f",ln.mLines.to_h);
            
	        for (int i=0;i<StrLn.length;i++){
	        	String temp=StrLn[i]+"\r\n"; 
	        	pw.write(temp);
	    		}
        }
    }

    /**
     * Labels each point's code, with spaces as underscores, on Point_Code. Points whose code is
     * empty or "0" get no label, which includes every point whose code Make filled in. Text is
     * centered on (EY + margin, NX - 0.05), e.g. EY 1000 and NX 2000 with margin 0.2 give 1000.2
     * and 1999.95.
     */
    private void addTexts_Code(ArrayList<Data.PointClass> pts, double Nx_Margin) {
        int nCount;
        
        nCount=pts.size();
        StrLn=new String[24];

        StrLn[0] = "  0";
        StrLn[1] = "TEXT";
        StrLn[2] = "  5";
        StrLn[3] = "BE";
        StrLn[4] = "  8";			//Code 이름에 넣어주어야 한다.
        StrLn[5] = PtCode_Layer;
        StrLn[6] = " 10";
        StrLn[7] = "";
        StrLn[8] = " 20";  	
        StrLn[9] = "";
        StrLn[10] = " 30";	
        StrLn[11] = "";	
        StrLn[12] = " 40";	
        StrLn[13] = String.valueOf(textSize);	
        StrLn[14] = "  1";
        StrLn[15] = "";
        StrLn[16] = " 72";
        StrLn[17] = "     1";
        StrLn[18] = " 11";
        StrLn[19] = "";
        StrLn[20] = " 21";	
        StrLn[21] = "";
        StrLn[22] = " 31";
        StrLn[23] = "";
        
        
        Data.PointClass pt;
        for(int n=0;n<nCount;n++){
        	pt=pts.get(n);
        	
        	if(pt.PCode.isEmpty())
        		continue;
        	if(pt.PCode.equals("0"))
        		continue;
        	
        	StrLn[3] = getHandle();
        	StrLn[7] = String.format(Locale.US, "%f",pt.EY+Nx_Margin);
        	StrLn[9] = String.format(Locale.US, "%f",pt.NX-0.05);
            StrLn[11] = String.format(Locale.US, "%f",0.0);
            StrLn[15] = pt.PCode.replace(" ","_");
            StrLn[19] = String.format(Locale.US, "%f",pt.EY+Nx_Margin);
        	StrLn[21] = String.format(Locale.US, "%f",pt.NX-0.05);
            StrLn[23] = String.format(Locale.US, "%f",0.0);
            
	        for (int i=0;i<StrLn.length;i++){
	        	String temp=StrLn[i]+"\r\n"; 
	        	pw.write(temp);
	    		}
        }
    }

    /**
     * Labels every point with its PointName on Point_Name, centered above it at (EY, NX + margin),
     * e.g. (1000, 2000.1) for margin 0.1.
     */
    private void addTexts_name(ArrayList<Data.PointClass> pts, double Nx_Margin) {
        int nCount;
        
        nCount=pts.size();
        StrLn=new String[24];
        double dOffset;

        StrLn[0] = "  0";
        StrLn[1] = "TEXT";
        StrLn[2] = "  5";
        StrLn[3] = "BE";
        StrLn[4] = "  8";			//Code 이름에 넣어주어야 한다.
        StrLn[5] = PtName_Layer;
        StrLn[6] = " 10";
        StrLn[7] = "";
        StrLn[8] = " 20";  	
        StrLn[9] = "";
        StrLn[10] = " 30";	
        StrLn[11] = "";	
        StrLn[12] = " 40";	
        StrLn[13] = String.valueOf(textSize);	
        StrLn[14] = "  1";
        StrLn[15] = "";
        StrLn[16] = " 72";
        StrLn[17] = "     1";
        StrLn[18] = " 11";
        StrLn[19] = "";
        StrLn[20] = " 21";	
        StrLn[21] = "";
        StrLn[22] = " 31";
        StrLn[23] = "";
        Data.PointClass pt;
        for(int n=0;n<nCount;n++){
        	pt=pts.get(n);
        	
        	StrLn[3] = getHandle();
        	StrLn[7] = String.format(Locale.US, "%f",pt.EY);
        	StrLn[9] = String.format(Locale.US, "%f",pt.NX+Nx_Margin);
            StrLn[11] = String.format(Locale.US, "%f",0.0);
            StrLn[15] = pt.PointName;
            dOffset=((double)StrLn[15].length()/2)*0.1;
            StrLn[19] = String.format(Locale.US, "%f",pt.EY);
            StrLn[21] = String.format(Locale.US, "%f",pt.NX+Nx_Margin);
            StrLn[23] = String.format(Locale.US, "%f",0.0);
            
	        for (int i=0;i<StrLn.length;i++){
	        	String temp=StrLn[i]+"\r\n"; 
	        	pw.write(temp);
	    		}
        }
    }
    
    /**
     * Labels every point with its elevation minus get_Real_Ant_H() to three decimals, the same
     * value addPoints writes as Z, centered below it at (EY, NX - margin), e.g. (1000, 1999.8) for
     * margin 0.2. This label text is formatted in the default locale, while the coordinates use
     * Locale.US.
     */
    private void addTexts_h(ArrayList<Data.PointClass> pts, double Nx_Margin) {
        int nCount;
        
        nCount=pts.size();
        StrLn=new String[24];
        double dOffset=0.0;

        StrLn[0] = "  0";
        StrLn[1] = "TEXT";
        StrLn[2] = "  5";
        StrLn[3] = "BE";
        StrLn[4] = "  8";			//Code 이름에 넣어주어야 한다.
        StrLn[5] = PtH_Layer;
        StrLn[6] = " 10";
        StrLn[7] = "";
        StrLn[8] = " 20";  	
        StrLn[9] = "";
        StrLn[10] = " 30";	
        StrLn[11] = "";	
        StrLn[12] = " 40";	
        StrLn[13] = String.valueOf(textSize);	
        StrLn[14] = "  1";
        StrLn[15] = "";
        StrLn[16] = " 72";
        StrLn[17] = "     1";
        StrLn[18] = " 11";
        StrLn[19] = "";
        StrLn[20] = " 21";	
        StrLn[21] = "";
        StrLn[22] = " 31";
        StrLn[23] = "";
        
        Data.PointClass pt;
        for(int n=0;n<nCount;n++){
        	pt=pts.get(n);
        	
        	StrLn[3] = getHandle();
        	StrLn[7] = String.format(Locale.US, "%f",pt.EY);
        	StrLn[9] = String.format(Locale.US, "%f",pt.NX-Nx_Margin);
            StrLn[11] = String.format(Locale.US, "%f",0.0);
            StrLn[15] = String.format("%.3f",pt.Elev_Origin-pt.get_Real_Ant_H());

            dOffset=((double)StrLn[15].length()/2)*0.1;
            StrLn[19] = String.format(Locale.US, "%f",pt.EY);
            StrLn[21] = String.format(Locale.US, "%f",pt.NX-Nx_Margin);
            StrLn[23] = String.format(Locale.US, "%f",0.0);
            
	        for (int i=0;i<StrLn.length;i++){
	        	String temp=StrLn[i]+"\r\n"; 
	        	pw.write(temp);
	    		}
        }
    }
    
    /**
     * One layer-table entry: the name written under group 2 and the color number under group 62.
     */
    class layer{
    	String name;
    	int nColor;
    }

}
