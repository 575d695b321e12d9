/*
 * Lets the user pick, copy, delete or detach the DXF drawing of the current job through one
 * radio-button list. A mode flag switches that list between the .dxf files in var_System.Job_Path
 * and the files under var_System.DXF_Path; the find button toggles it, rebuilding the list with
 * setItems or setAllItems. Confirming writes the chosen name, or an empty string, to
 * variable.CurJob.DXF_File_Name and replaces this fragment with B_Job_Menu. The delete and
 * no-selection prompts go through sDialog and finish in Handler callbacks that act only when the
 * message's what is 1.
 */
package com.brinenor.surveasy3.Main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brinenor.surveasy3.R;

import java.io.File;
import java.util.ArrayList;

import lib.Cs.FileIO;
import lib.Cs.fileInfo;
import lib.Dialog.sDialog;
import lib.Draw.background.BG;
import lib.Utill.Utillity;
import lib.var.var_System;
import lib.var.var_cur;
import lib.var.variable;

public class D1_DXF extends Fragment{
	LinearLayout find_dxf,dxf_delete;
	TextView move_file;
	
	//Layout
	ArrayList<fileInfo> sDxfFileItem;
	/**
	 * Kept parallel to sDxfFileItem: button i shows entry i and has view id i, so a checked
	 * button's position is its file's index.
	 */
	ArrayList<RadioButton> rdo_dxf_files = new ArrayList<RadioButton>();
	RadioGroup rg_Origin;		//orign selection radioButton group

	//var
	int nSelectedIDx = -1;
	View v = null;
	/**
	 * True while the list shows the job folder, false while it shows DXF_Path; the find button
	 * flips it after acting on the old value.
	 */
	boolean blnfindmove = true;
        
	 RadioGroup.LayoutParams params = null;
     FileIO fileIO=null;
	//Constructor 
	public D1_DXF(){
		getActivity();
		fileIO=new FileIO(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.d1_dxf, container, false);
		((TextView)v.findViewById(R.id.subtitle_title)).setText("도면 (.dxf) 선택 및 관리");
		
		rg_Origin = (RadioGroup)v.findViewById(R.id.rg_dxf); 
		move_file = (TextView)v.findViewById(R.id.move_file);
		//Button Event
		v.findViewById(R.id.dxf_ok).setOnClickListener(ButtonEvent);
		find_dxf = (LinearLayout)v.findViewById(R.id.find_dxf);
		find_dxf.setOnClickListener(ButtonEvent);
		v.findViewById(R.id.dxf_release).setOnClickListener(ButtonEvent);
		
		dxf_delete = (LinearLayout)v.findViewById(R.id.dxf_delete);
		dxf_delete.setOnClickListener(ButtonEvent);
		
		v.findViewById(R.id.dxf_cadastral_download).setOnClickListener(ButtonEvent);
		
		//Layout
		move_file.setText(getResources().getString(R.string.find));
		
		params = new RadioGroup.LayoutParams(this.getActivity(), null);
		params.setMargins(20, 25, 0, 0);
        	
		setItems(); //radio item set
		
		return v;
	}
	
	View.OnClickListener ButtonEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			//라디오 버튼 컨트롤
			nSelectedIDx = -1;
			// Recomputed on each click as the first checked position, or -1 when nothing is
			// checked or the list is empty.
			for(int i=0; i< rdo_dxf_files.size(); i++){
				if(rdo_dxf_files.get(i).isChecked()){
					nSelectedIDx = i;
					break;
				}
			}
			
			if(v.getId() == R.id.dxf_ok){
				if(blnfindmove){
					
		        	if(sDxfFileItem.size() > 0 && nSelectedIDx > -1){
		        		variable.CurJob.DXF_File_Name = sDxfFileItem.get(nSelectedIDx).fileName;

                    		((A1_MainActivity)D1_DXF.this.getActivity()).replaceFragment(new B_Job_Menu());
		        		}
		        	else{
		        		R_U_Finish();
		        	}
					
				}else{
					
					if(nSelectedIDx >=0){
						// In DXF_Path mode OK first copies the chosen file and stores the name
						// moveFile returns, without any folder part.
						variable.CurJob.DXF_File_Name = moveFile();
                        		((A1_MainActivity)D1_DXF.this.getActivity()).replaceFragment(new B_Job_Menu());
                        	}else{
                        		R_U_Finish();
                        	}//if not select item
					
				}
				
			}else if(v.getId() == R.id.find_dxf){
				
				dxf_delete.setVisibility(View.GONE);
				
				if(blnfindmove){
					
					setAllItems();
					
				}else{
					// A second press in DXF_Path mode copies the selection, if any, into the job
					// folder and returns to the job-folder list.
					if(nSelectedIDx >=0){						
						moveFile();
					}
					setItems();
					dxf_delete.setVisibility(View.VISIBLE);
					move_file.setText(getResources().getString(R.string.find));
				}
				// Flipped last, so the branch taken above follows the mode in effect when the
				// button was pressed.
				blnfindmove = !blnfindmove;
			}else if(v.getId() == R.id.dxf_release){
				variable.CurJob.DXF_File_Name = "";
                // Releasing leaves the job without a drawing name and puts a new BG in var_cur.Doc
                // before the job menu is shown.
                var_cur.Doc= new BG();
                        		((A1_MainActivity)D1_DXF.this.getActivity()).replaceFragment(new B_Job_Menu());
			}else if(v.getId() == R.id.dxf_delete){
                    		//delete
                if(nSelectedIDx >=0){
					deleteFile();
				}
			}else if(v.getId() == R.id.dxf_cadastral_download){
                        		((A1_MainActivity)getActivity()).replaceFragment(new D2_DownLoad_Cadastral());
                    	}
				
		}
	};
	
	//선택된 파일이 없습니다. 메인화면으로 이동하시겠습니까?
	void R_U_Finish(){
        sDialog dlg = new sDialog();
        // The Korean message asks whether to go to the main screen because no file is selected;
        // the reply reaches handler_R_U_Finish.
        dlg.Dialog_OK_Cancel(handler_R_U_Finish, D1_DXF.this.getActivity(),"","선택된 파일이 없습니다. 메인화면으로 이동하시겠습니까?");
	}
	
	Handler handler_R_U_Finish = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        		
        		// Only what == 1 clears the DXF name and opens the job menu; any other reply
        		// leaves this screen as it is.
        		if(msg.what == 1){
	        		variable.CurJob.DXF_File_Name = "";
                        ((A1_MainActivity)D1_DXF.this.getActivity()).replaceFragment(new B_Job_Menu());
        		}
        }
	}; 

	String deleteFileName = "";
	void deleteFile(){
		if(sDxfFileItem.size() > nSelectedIDx && nSelectedIDx > -1){
			String file = sDxfFileItem.get(nSelectedIDx).fileName;
			deleteFileName = var_System.Job_Path + "/" + file;
			
			String msg = String.format("%s 를 삭제하시겠습니까?", deleteFileName);
			sDialog sDlg = new sDialog();
			sDlg.Dialog_OK_Cancel(handler_deleteFile, D1_DXF.this.getActivity(),"", msg);
		}
	}
	
	Handler handler_deleteFile = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        		
        		if(msg.what == 1){
	        		// When the deleted file is the job's current drawing, the job's DXF name is
	        		// cleared first so it does not name a removed file.
	        		if(deleteFileName.equals(var_System.Job_Path + "/" + variable.CurJob.DXF_File_Name))
	        			variable.CurJob.DXF_File_Name = "";
	        		// The list is then rebuilt from the folder of the current mode, dropping the
	        		// removed file's button.
	        		fileIO.deletefile(deleteFileName);
	                //delete And renew
	                if(blnfindmove){
	                	setItems();
	                }else{
	                	setAllItems();
	                }
        		}
        	}
	}; 

    //dxf to Dir
	String moveFile(){
		
		String tarFile;
		// Example: for the entry "sub/a.dxf" the paths given to fileIO.copyFile are DXF_Path +
		// "sub/a.dxf" and Job_Path + "/a.dxf"; the kept slash is the separator, and the returned
		// name is "a.dxf".
		String file = sDxfFileItem.get(nSelectedIDx).fileName;
		if(sDxfFileItem.size() > 0){
			tarFile = var_System.DXF_Path + file;
		}else{
			tarFile = "";
		}
		String	orgFile = var_System.Job_Path + file.substring(file.lastIndexOf("/"));
		
		// The name is returned whether or not the copy succeeds; the outcome only shows as a
		// toast.
		if(fileIO.copyFile(tarFile, orgFile)){
			//File Copy
			Utillity.showToast(D1_DXF.this.getActivity(), null, "파일 복사 성공");
		}else{
			Utillity.showToast(D1_DXF.this.getActivity(), null, "파일 복사 실패");
		}
		
		return file.substring(file.lastIndexOf("/") + 1);
	}
	
	void setItems(){
    	
		// Entries come from the job folder; the button whose name equals the job's DXF name starts
		// checked, so the active drawing shows as selected.
		sDxfFileItem = dxf_file_List();
		rdo_dxf_files = new ArrayList<RadioButton>();
		RadioButton chkBox = null;
		
		// Clears the buttons of the previous list so a rebuild does not stack entries. The check is
		// cleared first: the new buttons reuse the ids 0.., and a stale checked id unchecks them.
		rg_Origin.clearCheck();
		if(rg_Origin.getChildCount() > 0)
			rg_Origin.removeAllViews();
	    rg_Origin =null;
	    rg_Origin = (RadioGroup)v.findViewById(R.id.rg_dxf);

		for(int i=0; i< sDxfFileItem.size(); i++){
			
			chkBox = new RadioButton(this.getActivity());
			chkBox.setId(i);	
			chkBox.setLayoutParams(params);
			
                 chkBox.setText(sDxfFileItem.get(i).fileName + " " + sDxfFileItem.get(i).getSize());
				if(variable.CurJob.DXF_File_Name.equals(sDxfFileItem.get(i).fileName)){
	                chkBox.setChecked(true);
	            }
			
			rdo_dxf_files.add(chkBox);
			rg_Origin.addView(chkBox);
		}
    }
	
	void setAllItems(){
    	
		// Same rebuild as setItems, but the entries are the "dxf" files fileIO lists under
		// DXF_Path, whose names moveFile later splits at the last "/".
		sDxfFileItem =fileIO.getFileList_size("dxf",var_System.DXF_Path);
		rdo_dxf_files = new ArrayList<RadioButton>();
		RadioButton chkBox = null;
		
		rg_Origin.clearCheck();
		if(rg_Origin.getChildCount() > 0)
			rg_Origin.removeAllViews();
	    rg_Origin =null;
	    rg_Origin = (RadioGroup)v.findViewById(R.id.rg_dxf);

		for(int i=0; i< sDxfFileItem.size(); i++){
			chkBox = new RadioButton(this.getActivity());
			chkBox.setId(i);	
			chkBox.setLayoutParams(params);
			
            chkBox.setText(sDxfFileItem.get(i).fileName + " " + sDxfFileItem.get(i).getSize());
			if(variable.CurJob.DXF_File_Name.equals(sDxfFileItem.get(i).fileName)){
                chkBox.setChecked(true);
             }
			
			rdo_dxf_files.add(chkBox);
			rg_Origin.addView(chkBox);
		}
    }

	//기본폴더내 dxf 파일 읽기
    ArrayList<fileInfo> dxf_file_List(){
    		String extention = ".dxf";

        ArrayList<fileInfo> files = new ArrayList<fileInfo>(); 
        fileInfo fInfo = new fileInfo();
        
        // A missing job folder is created (mkdir makes only its last level), so a new job gets an
        // empty list.
        File f =new File(var_System.Job_Path);
        if(!f.exists())
        		f.mkdir();
        	
        // Any exception, such as listFiles returning null for an unreadable folder, ends the scan
        // and returns what was gathered so far.
        try{
            	File [] childFile = f.listFiles();
            int size = childFile.length;
            if(size > 0){
				for(int i=0; i<size; i++){
            			
                    	// Case-insensitive suffix test: "Plan.DXF" is kept, "plan.dxf.bak" is not;
                    	// each kept entry holds only the bare name and the byte length.
                    	if (childFile[i].getName().toLowerCase().endsWith(extention)) {
                		fInfo = new fileInfo();
                		fInfo.fileName = childFile[i].getName();
                    	fInfo.size = childFile[i].length();
                    	
                	files.add(fInfo);
                	}
                }
            }
        } catch(Exception e){}
        	
    		return files;
    	}
}
