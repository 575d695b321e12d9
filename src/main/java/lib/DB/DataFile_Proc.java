/*
 * Stores and retrieves survey data on device storage: job folders, per-job point stores, point
 * codes, calibration sets, network RTK settings, stake-point CSV libraries, drawn lines and roads.
 * Most plain file work goes to FileIO, while each job's points go through a FileDBQueryManager
 * opened on JobFolder_Path/<job>/ with file <job>.data. Several point methods work on the shared
 * var_cur.pts list as well as the store, so Point_complete_Load_List must fill that list before it
 * is paged, updated, deleted from or checked for names. Many methods catch exceptions and return
 * false, zero, an empty list or a default object instead of throwing.
 */
package lib.DB;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib.Cs.DrawedLine;
import lib.Cs.FileIO;
import lib.Cs.NetworkRTK;
import lib.Cs.calc_properties;
import lib.Draw.background.LBRT;
import lib.Method.Data;
import lib.Road.ROAD;
import lib.Utill.Utillity;
import lib.var.var_System;
import lib.var.var_cur;
import lib.var.var_tmp;
import lib.var.variable;

/**
 * The instance keeps one Context, which every FileDBQueryManager call receives, and one FileIO
 * built from that same Context.
 */
@SuppressLint("DefaultLocale")
public class DataFile_Proc {
    /**
     * Used only for doubleParser when reading coordinate fields from CSV lines.
     */
    Utillity util = new Utillity();
    /**
     * Set in the constructor, so every method that uses it needs an object built through the
     * constructor.
     */
    FileIO fIO = null;
    /**
     * Passed to each FileDBQueryManager call below. The constructor also hands it to FileIO.
     */
    Context context;
    public DataFile_Proc(Context context)
    {
        this.context = context;
        fIO =new FileIO(context);
    }

    //기존 Dat File로 저장된 파일을 변경해준다.
    public void replace_dat_to_data()
    {
        // Moves each job's legacy .dat results into that job's .data store. Folders are walked
        // from the last listing entry to the first. A missing job folder makes listFiles return
        // null, and the resulting exception is swallowed, so the call does nothing.
        try {
            File[] list = new File(var_System.JobFolder_Path).listFiles();
            new Data().ResetJobClass();
            for (int i = list.length - 1; i > -1; i--) {
                if (list[i].isDirectory()) {
                    //사용자 작업 정보 폴더
                    String tmp = list[i].getName();
                    String JobPath = var_System.JobFolder_Path+"/"+tmp;
                    ArrayList<Data.PointClass> pts = fIO.read_Result_file_dat_file(tmp);
                    // When the read returns no points, nothing is written and the .dat file is
                    // kept.
                    if(pts.size()>0){
                        FileDBQueryManager FDBManager = new FileDBQueryManager(JobPath+"/", tmp+".data");
                        for(int n=0;n<pts.size();n++){
                            Data.PointClass pt = pts.get(n);
                            // An exception from addDataItem jumps to the outer catch and ends the
                            // whole conversion, so this job's .dat file is not deleted and later
                            // folders are not visited.
                            FDBManager.addDataItem(context, pt);
                        }
                        // Runs only after every point has been added, so the legacy file is
                        // removed only after a full copy.
                        fIO.deletefile(JobPath+"/"+tmp +".dat");
                    }
                }
            }
        }catch(Exception ignored){}
    }

    //프로젝트를 삭제한다.
    public boolean ProInfo_DeleteUseJobID(String JobName) {
        // Returns true whenever deleteJob does not throw. deleteJob's own result is not checked
        // here.
        boolean result=false;
        try{
            fIO.deleteJob(JobName);
            result = true;
        }catch(Exception ignored){}
        return result ;
    }

    //프로젝트 정보 읽기
    public ArrayList<Data.JobClass> ProInfo_Search() {
        // Builds one JobClass per job folder. After the sort, the loop runs backwards, so the list
        // comes out in descending path-name order. On any exception, the jobs gathered up to that
        // point are returned.
        ArrayList<Data.JobClass> lst = new ArrayList<>();
        try {
            File[] list = new File(var_System.JobFolder_Path).listFiles();
            Arrays.sort(list);
            Data.JobClass pro;
            pro = new Data().ResetJobClass();
            for(int i=list.length-1;i>-1;i--) {
                if(list[i].isDirectory())
                {
                    //사용자 작업 정보 폴더
                    String tmp = list[i].getName();
                    String JobPath = var_System.JobFolder_Path+"/"+tmp;
                    //프로젝트 정보 읽기
                    pro = new Data().ResetJobClass();
                    // The object from readJobIni replaces the reset one made just above.
                    pro = fIO.readJobIni(JobPath + "/"+tmp+".ini");
                    // If the ini has no name, the folder name is used. For example, folder "Site3"
                    // with a blank Name yields Name "Site3".
                    if(pro.Name.equals(""))pro.Name = tmp;
                    // Opens that job's store to count its points, so the cost grows with the
                    // number of jobs.
                    int nCount = CountResult(tmp);
                    pro.pointCount = nCount;
                    lst.add(pro);
                }
            }
            return lst;
        }catch (Exception ignored){
            return lst;
        }
    }


    //선택된 프로젝트 정보를 확인한다.
    public Data.JobClass ProInfo(String jobname) {
        // Only pointCount and stakeCount are filled in. Every other field keeps the ResetJobClass
        // defaults and is not read from the job's ini.
        Data.JobClass pro = new Data().ResetJobClass();
        try {
            int[] nCount = CountResult_0(jobname);
            pro.pointCount = nCount[0];
            pro.stakeCount  = nCount[1];

            return pro;
        }catch (Exception ignored){
            return pro;
        }
    }

    //number of data point
    public int CountResult(String StrFileName) {
        // Returns 0 when external storage is not mounted or when the store query throws. Otherwise
        // it returns getDataList_for_count for StrFileName's store.
        int nCount = 0;
        new Data().ResetPointClass();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                String JobPath = var_System.JobFolder_Path + "/" + StrFileName;
                FileDBQueryManager FDBManager = new    FileDBQueryManager(JobPath+"/", StrFileName+".data");
                nCount = FDBManager.getDataList_for_count(context);
            } catch (Exception ignored) {
            }
        }
        return nCount;
    }
    public int[] CountResult_0(String StrFileName) {
        // Index 0 counts points with SurType 0, and index 1 counts all other SurType values. For
        // example, SurTypes 0, 0, 2 give {2, 1}. Unmounted storage or a failed read gives {0, 0}.
        int[] nCount = {0, 0};
        new Data().ResetPointClass();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                String JobPath = var_System.JobFolder_Path + "/" + StrFileName;
                FileDBQueryManager FDBManager = new    FileDBQueryManager(JobPath+"/", StrFileName+".data");
                ArrayList<Data.PointClass> lst = FDBManager.getDataList(context);

                for(int i = 0; i <lst.size(); i++){
                    new Data().ResetPointClass();
                    Data.PointClass pt = lst.get(i);
                    if(pt.SurType == 0) nCount[0]++;
                    else                nCount[1]++;
                }
            } catch (Exception ignored) {
            }
        }
        return nCount;
    }

    //프로젝트가 사용된 이름인지 확인한다.
    public boolean Job_IsUseName(String JobPath) {
        // Takes a full path, not a job name, and is true for an existing file as well as an
        // existing directory.
        boolean result;
        try {
            File f=new File(JobPath);
            result= f.exists();
        }catch(Exception ignored){
            result =false;
        }
        return result;
    }

    //프로젝트를 새로 생성한다.
    public boolean ProInfo_Create(String JobName) {

        // Returns makeJob's result. If makeJob throws, the message is logged and false is
        // returned.
        boolean result=true;
        try{
             //프로젝트 폴더 만들기
            result = fIO.makeJob(JobName);
        }catch (Exception ex){
            result = false;
            Log.i("ProInfo_Create", ex.getMessage());
        }
        return result;
    }
    //왜곡보정 정보 입력
    public boolean Calibration_Add(String CaliName, ArrayList<Data.CalibrationClass> CaliPts) {
        // Returns writeCalibraion's result for CaliPts stored under CaliName, or false if the
        // write throws.
        boolean result=false;
        try{
            result = fIO.writeCalibraion(CaliName, CaliPts);
        }catch(Exception ignored){}
        return result;
    }

    //왜곡보정 정보 입력
    public boolean Calibration_Add(String CaliName) {
        // Same as the overload above, but writes var_tmp.selectedCaliPt under CaliName.
        boolean result =false;
        try{
            result = fIO.writeCalibraion(CaliName, var_tmp.selectedCaliPt);
        }catch(Exception ignored){}
        return result;
    }


    //왜곡보정 정보 수정
    public boolean Calibration_Edit(String CaliName) {
        // Replaces the entry at var_tmp.CaliIdx with var_tmp.selectedCaliPt and rewrites the set.
        // Removing and then inserting at the same index keeps the other entries in order. An index
        // outside the list throws before the write, so the file is left unchanged and false is
        // returned.
        boolean result =false;
        try{
            ArrayList<Data.CalibrationClass> lst = fIO.readCalibration(CaliName);
            lst.remove(var_tmp.CaliIdx);
            lst.add(var_tmp.CaliIdx, var_tmp.selectedCaliPt);
            result = fIO.writeCalibraion(CaliName, lst);
        }catch(Exception ignored){}
        return result;
    }

    //왜곡보정 값을 삭제한다.
    public boolean Calibration_all_Pt_Delete(String LocalName) {
        boolean IsDel = false;
        try {
            // Removes Calibration_Path/LocalName.cal and returns deletefile's result.
            IsDel = fIO.deletefile(var_System.Calibration_Path+"/"+LocalName+".cal");
        }
        catch (Exception ignored) { }
        return IsDel;
    }


    //왜곡보정 값을 적용할 때 앱에 있는 값을 가져온다.
    public ArrayList<String> Calibration_NameList() {
        // Calibration set names from the app-wide Calibration_Path folder. Calibration_NameCheck
        // compares these entries with name + ".cal", so they carry the extension.
        ArrayList<String> items = fIO.file_List(var_System.Calibration_Path, "cal");
        return items;
    }

    //InnerJob의 왜곡보정을 가져온다.
    public ArrayList<String> Calibration_NameListInJob() {
        // Same listing as Calibration_NameList, but from the folder at var_System.Job_Path.
        ArrayList<String> items = fIO.file_List(var_System.Job_Path, "cal");
        return items;
    }

    //왜곡보정 적용시 보정값의 리스트를 가져온다.
    public ArrayList<Data.CalibrationClass> Calibration_DataList(String filename) {
        ArrayList<Data.CalibrationClass> lst = fIO.readCalibration(filename);
        return lst;
    }


    //왜곡보정을 추가할 때 이름이 중복되는지 확인한다.
    public boolean Calibration_NameCheck(String name) {
        // Linear scan for an exact, case-sensitive match of name + ".cal". For example, "site1"
        // matches "site1.cal" but not "Site1.cal".
        boolean sameName = false;
        
        ArrayList<String> items = fIO.file_List(var_System.Calibration_Path, "cal");
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).equals(name+".cal")) {
                sameName = true;
                break;
            }
        }
        return sameName;
    }


    //반사경 설정
    public boolean Setup_Update_setup() {
        // Each of the four Setup_Update_* methods makes the same makeIni call and returns its
        // result, so within this class they do the same thing.
        boolean result;
        result = fIO.makeIni();
        return result;
    }

    //설정 Default 지정
    public boolean Setup_Update_condition() {
        boolean result;
        result = fIO.makeIni();
        return result;
    }


    //반사경 설정
    public boolean Setup_Update_AntH() {
        boolean result;
        result = fIO.makeIni();
        return result;
    }

    //BT 설정 저장
    public boolean Setup_Update_BT_Device() {
        boolean result;
        result = fIO.makeIni();
        return result;
    }



    //포인트 코드 리스트를 만든다.
    public ArrayList<Data.PCodeClass> PCode_List() {
        // Returns every code from the code file, across all groups.
        ArrayList<Data.PCodeClass> lstPCode = fIO.readCodeFile();
        return lstPCode;
    }


    //포인트 코드 리스트를 만든다.
    public Data.PCodeClass[] PCode_List(ArrayList<Data.PCodeClass> CodeLst, String GPName) {
        // Always returns exactly nine slots, none null. Slots start as reset codes and are filled,
        // in list order, with codes whose group equals GPName. A group of 12 codes shows only its
        // first nine, and a group of 4 leaves slots 4 to 8 as blanks. GPName must not be null,
        // since equals is called on it.
        Data.PCodeClass[] lstPCode = new Data.PCodeClass[9];
        for (int i = 0; i < 9; i++) {
            lstPCode[i] = new Data().ResetPCode();
        }
        Data.PCodeClass code;
        int idx = 0;
        for (int i = 0; i < CodeLst.size(); i++) {
            code = CodeLst.get(i);
            if (GPName.equals(code.PcodeGroupName)) {
                if(idx<9){
                    lstPCode[idx] = code;
                    idx++;
                }
            }
        }
        return lstPCode;
    }

    //포인트 코드 리스트의 그룹정보를 만든다.
    public ArrayList<String> PCodeGroup_List(ArrayList<Data.PCodeClass> lstPCode) {
        // Collects group names in order of first appearance. For example, groups A, A, B, A give
        // [A, B].
        ArrayList<String> lst = new ArrayList<>();
        Data.PCodeClass code;
        for (int i = 0; i < lstPCode.size(); i++) {
            code = lstPCode.get(i);
            //만약 포함되지 않았다면 추가한다.
            if (!lst.contains(code.PcodeGroupName)) {
                lst.add(code.PcodeGroupName);
            }
        }
        return lst;
    }

    //새로운 그룹 이름의 Pcode 9개를 추가한다.
    public boolean PCodeGP_New(ArrayList<Data.PCodeClass> PCode_List, String GPName) {
        // Appends nine blank codes tagged GPName to the caller's list and writes the whole list.
        // Because the caller's list is changed in place, after return it matches what was written,
        // even if the write fails.
        boolean result = false;
        try {
            Data.PCodeClass pCd = new Data().ResetPCode();

            for (int i = 0; i < 9; i++) {
                //항목마다 새 객체를 만들어 서로 참조를 공유하지 않도록 한다.
                pCd = new Data().ResetPCode();
                pCd.PcodeGroupName = GPName;
                PCode_List.add(pCd);
            }
            result = fIO.writeCodeFile(PCode_List);
        } catch (Exception ignored) {
        }
        return result;
    }

    //Pcode 추가 또는 수정
    public boolean PCode_AddOrUpdate(Data.PCodeClass code) {
        // Works in two modes. With a negative UNo, code fills the first slot whose PCode is empty
        // and takes that slot's UNo. Otherwise it replaces the entry with the same UNo. For
        // example, UNo -1 against PCodes [A, "", B] lands at index 1. The passed object itself is
        // changed.
        boolean blnIS = false, result = false;
        try {
            //PCodeList의 UNo번을 가진 코드를 찾음.
            ArrayList<Data.PCodeClass> lstPCode = fIO.readCodeFile();
            Data.PCodeClass cod;
            for (int i = 0; i < lstPCode.size(); i++) {
                cod = lstPCode.get(i);
                // A negative UNo marks a new code that has no number yet.
                if(code.UNo<0){
                    if(cod.PCode.isEmpty()){
                        //만약 이전 Code가 없는 값이라면 덒어씌운다.
                        code.UNo = cod.UNo; //UNo 는 빼내기
                        lstPCode.set(i, code);
                        blnIS = true;
                        break;
                    }
                }
                else if(cod.UNo == code.UNo){
                    lstPCode.set(i, code);
                    blnIS = true;
                    break;
                }
            }

            // With no empty slot or matching UNo, the code is appended. In negative mode it keeps
            // its negative UNo.
            if(!blnIS){
                lstPCode.add(code);
            }
            result = fIO.writeCodeFile(lstPCode);
        } catch (Exception ignored) {
        }
        return result;
    }

    //PCode 삭제, 같은 코드 그룹의 이름에서만 삭제되도록 해야한다.
    public ArrayList<Data.PCodeClass> PCode_Delete(String group, Data.PCodeClass pcode) {
        // Returns the list after the change so the caller can refresh. If reading the code file
        // throws, an empty list is returned and nothing is written.
        ArrayList<Data.PCodeClass> lstPCode = new ArrayList<>();
        try {
            lstPCode = fIO.readCodeFile();

            Data.PCodeClass cod;

            for (int i = 0; i < lstPCode.size(); i++) {
                cod = lstPCode.get(i);
                // Only the first entry of the group whose PCode equals pcode.PCode is cleared. If
                // none matches, the file is rewritten unchanged.
                if (cod.PcodeGroupName.equals(group) && cod.PCode.equals(pcode.PCode)) {
                    //코드 항목은 남기고 내용만 비운다.
                    cod.PCode = "";
                    cod.STDLayer = "";
                    cod.Memo = "";
                    lstPCode.set(i, cod);
                    break;
                }
            }

            // The write's result is not checked, so the returned list shows the cleared entry even
            // if saving failed.
            fIO.writeCodeFile(lstPCode);
        } catch (Exception ignored) {
        }
        return lstPCode;
    }
    //그룹 이름에 해당하는 코드를 삭제해준다.
    public ArrayList<Data.PCodeClass> PCode_DeleteByGpname(String GPName) {
        // Returns the remaining codes after removing every entry of group GPName. A failed read
        // gives an empty list.
        ArrayList<Data.PCodeClass> lstPCode = new ArrayList<>();
        try {
            lstPCode = fIO.readCodeFile();
            //GPName 의 PCode를 모두 삭제한다.
            Data.PCodeClass cod;
            // Walks backwards so each removal shifts only indexes already visited. For example,
            // with groups [X, G, G], removing index 2 and then index 1 leaves [X].
            for (int i = lstPCode.size()-1; i>=0; i--) {
                cod = lstPCode.get(i);
                if (cod.PcodeGroupName.equals(GPName)) {
                    lstPCode.remove(i);
                }
            }
            // The write's result is ignored. The caller gets the filtered list either way.
            fIO.writeCodeFile(lstPCode);
        } catch (Exception ignored) {
        }
        return lstPCode;
    }
    //해당 프로젝트의 측량 포인트 리스트를 가져온다.
    public ArrayList<Data.PointClass> Point_Load_List(String JobName) {
        // Reads JobName's store directly. var_cur.pts is not touched, and exceptions from the
        // store reach the caller.
        String JobPath = var_System.JobFolder_Path+"/"+JobName;
        FileDBQueryManager FDBManager = new FileDBQueryManager(JobPath+"/", JobName+".data");

        ArrayList<Data.PointClass>  lst = FDBManager.getDataList(context);
        return lst;
    }


    //현재 프로젝트의 측량 포인트 리스트를 메모리로 읽어온다.
    public void Point_complete_Load_List() {
        // Rebuilds var_cur.pts from the current job's store and recomputes var_cur.pt_LBRT.
        // pt_LBRT is replaced before the loop, so the extent covers only this job's points.
        new calc_properties();
        ArrayList<Data.PointClass> lstPoint = new ArrayList<>();
        var_cur.pts.clear();

        Data.PointClass kp;
        Data.PointClass pt_o;
        new Data().ResetPointClass();
        new Data().ResetPointClass();
        var_cur.pt_LBRT = new LBRT();
        var_cur.pts.clear();
        String JobPath =  var_System.JobFolder_Path+"/"+variable.CurJob.Name;
        FileDBQueryManager FDBManager = new FileDBQueryManager(JobPath+"/", variable.CurJob.Name +".data");
        // The store is opened from variable.CurJob.Name, so CurJob must be set before this call.
        List<Data.PointClass> tmp_pts = FDBManager.getDataList(context);
        for (int i=0;i<tmp_pts.size();i++) {
            new Data().ResetPointClass();
            kp = tmp_pts.get(i);
            // Each point is copied field by field into a fresh object, so var_cur.pts does not
            // hold the objects returned by the store. Fields not copied below keep ResetPointClass
            // defaults.
            pt_o = new Data().ResetPointClass();
            pt_o.PointName = kp.PointName;
            pt_o.NX = kp.NX;
            pt_o.EY = kp.EY;
            pt_o.Elev_Origin = kp.Elev_Origin;
            pt_o.H_origin = kp.H_origin;
            pt_o.AntOffset = kp.AntOffset;
            pt_o.Input_Pole_H = kp.Input_Pole_H;
            pt_o.PCode = kp.PCode;
            pt_o.SurType = kp.SurType;

            //프로젝트의 코드에 맞추도록 변경한다.
            Data.PCodeClass code = PCode_get(pt_o.PCode);
            code.get_IdxColor();

            pt_o.CodeMemo = code.Memo;
            pt_o.STDLayer = kp.STDLayer;
            pt_o.SerNo = kp.SerNo;
            pt_o.Epoch = kp.Epoch;
            pt_o.Solution = kp.Solution;
            pt_o.Lat = kp.Lat;
            pt_o.Lon = kp.Lon;
            pt_o.RegDate = kp.RegDate;
            pt_o.RefGroup = kp.RefGroup;
            pt_o.RefName = kp.RefName;
            pt_o.RefEY = kp.RefEY;
            pt_o.RefNX = kp.RefNX;
            pt_o.RefElev = kp.RefElev;
            pt_o.VRSID = kp.VRSID;
            pt_o.MountPoint = kp.MountPoint;
            pt_o.VRS_Lat = kp.VRS_Lat;
            pt_o.VRS_Lon = kp.VRS_Lon;
            pt_o.VRSID = kp.VRSID;
            pt_o.RMS = kp.RMS;
            pt_o.RMS_EY = kp.RMS_EY;
            pt_o.RMS_NX = kp.RMS_NX;
            pt_o.RMS_V = kp.RMS_V;
            pt_o.PDOP = kp.PDOP;
            pt_o.HDOP = kp.HDOP;
            pt_o.Sat_Qty = kp.Sat_Qty;
            pt_o.Tilt_dx = kp.Tilt_dx;
            pt_o.Tilt_dy = kp.Tilt_dy;
            pt_o.Tilt_dz = kp.Tilt_dz;

            var_cur.pts.add(pt_o);
            // Widens the extent with each point's NX and EY as it is added.
            var_cur.pt_LBRT.setLBRT(pt_o.NX, pt_o.EY);
        }
    }

    //메모리에 읽어둔 측량 포인트 중 StartSN부터 Count개를 가져온다.
    public ArrayList<Data.PointClass> Point_Load_List(int StartSN, int Count) {
          // Returns one page of var_cur.pts, holding the same objects rather than copies. The end
          // index is limited to the list size. For example, 25 points with StartSN 20 and Count 10
          // give items 20 to 24. A StartSN at or past the size gives an empty list.
          Data.PointClass pt;

        //개수 보정
        int tmp = var_cur.pts.size();
        if(tmp > StartSN+Count) tmp = StartSN+Count;

        ArrayList<Data.PointClass> lstPoint = new ArrayList<>();
        for(int i=StartSN;i<tmp;i++)
        {
            pt = var_cur.pts.get(i);
            lstPoint.add(pt);
        }
        return lstPoint;
    }

    //전체 측량 포인트 삭제
    public void All_Point_Delete() {
        // Empties the current job's store only. var_cur.pts keeps its points until
        // Point_complete_Load_List runs again.
        String JobPath =  var_System.JobFolder_Path+"/"+variable.CurJob.Name;
        FileDBQueryManager FDBManager = new    FileDBQueryManager(JobPath+"/", variable.CurJob.Name +".data");
        FDBManager.deleteAllDataItem(context);
    }

    //측량 포인트 삭제
    public boolean Point_Delete(int SerNo) {
        // Removes the first in-memory point with this SerNo, then deletes SerNo from the current
        // job's store even if no in-memory match was found. It always returns true.
        ArrayList<Data.PointClass> lstPoint = new ArrayList<>();
        Data.PointClass pt = new Data().ResetPointClass();
        for(int i=0;i<var_cur.pts.size();i++)
        {
            pt = new Data().ResetPointClass();
            pt = var_cur.pts.get(i);
            if(pt.SerNo==SerNo){
                var_cur.pts.remove(i);
                break;
            }
        }

        String JobPath =  var_System.JobFolder_Path+"/"+variable.CurJob.Name;
        FileDBQueryManager FDBManager = new    FileDBQueryManager(JobPath+"/", variable.CurJob.Name +".data");
        FDBManager.deleteDataItem(context, SerNo);

        return true;
    }


    //측량 포인트 삭제
    public boolean Point_Delete(String JobName, ArrayList<Integer> Idexs) {
        
        // Idexs are positions in var_cur.pts, not serial numbers. Each one is mapped to its SerNo
        // before deleting from JobName's store, so JobName should be the job that var_cur.pts was
        // loaded from.
        ArrayList<Data.PointClass> lstPoint = new ArrayList<>();
        Data.PointClass pt = new Data().ResetPointClass();

        String JobPath =  var_System.JobFolder_Path+"/"+JobName;
        FileDBQueryManager FDBManager = new    FileDBQueryManager(JobPath+"/", JobName +".data");

        // var_cur.pts is not changed inside this loop, so every index still points at the point it
        // pointed at when the call began.
        for(int i = 0; i < Idexs.size(); i++){
            FDBManager.deleteDataItem(context, var_cur.pts.get(Idexs.get(i)).SerNo);
        }
        var_cur.pts.clear();
        // The in-memory list is replaced by the store's own list, without the field copying or the
        // pt_LBRT update done by Point_complete_Load_List.
        var_cur.pts = FDBManager.getDataList(context);
        return true;
    }

    //코드값으로 Pcode의 코드를 읽어온다.
    public Data.PCodeClass PCode_get(String code) {
        // Rereads the code file and returns the first entry whose PCode equals code. It never
        // returns null. For example, an unknown "TREE" yields a reset code whose PCode is "TREE".
        List<Data.PCodeClass> lst = fIO.readCodeFile();
        Data.PCodeClass cod;
        new Data().ResetPCode();
        for (int i = 0; i < lst.size(); i++) {
            new Data().ResetPCode();
            cod = lst.get(i);
            if (cod.PCode.equals(code)) {
                return cod;
            }
        }
        //만약 찾을 수 없다면 기본 값을 리턴한다.
        cod = new Data().ResetPCode();
        cod.PCode = code;
        return cod;
    }

    //측량 포인트 수정
    public boolean Point_Update(Data.PointClass pt) {
         // Replaces the in-memory point with the same SerNo at the same position. The store is
         // updated whether or not that point was found, and the result reports only the in-memory
         // match.
         boolean bln = false;
        for (int i = 0; i < var_cur.pts.size(); i++) {
            if (var_cur.pts.get(i).SerNo == pt.SerNo) {
                var_cur.pts.remove(i);
                var_cur.pts.add(i,pt);
                bln = true;
                break;
            }
        }
        String JobPath =  var_System.JobFolder_Path+"/"+variable.CurJob.Name;
        FileDBQueryManager FDBManager = new    FileDBQueryManager(JobPath+"/", variable.CurJob.Name +".data");
        FDBManager.updateDataItem(context, pt);

        return bln;
    }

    //pt name을 사용하는지 반환한다.
    public boolean check_pName_use( String name, int type) {
        // Checks only var_cur.pts, and both name and SurType must match. For example, "P1" with
        // SurType 0 does not clash with an existing "P1" of another SurType.
        Data.PointClass pt;
        boolean bln = false;
        for (int i = 0; i < var_cur.pts.size(); i++) {
            pt = var_cur.pts.get(i);
            if (pt.PointName.equals(name) && pt.SurType == type) {
                bln = true;
                break;
            }
        }
        return bln;
    }

    //측량 포인트 저장
    public boolean Point_Save(Data.PointClass pt) {
        // Adds pt to the current job's store only. var_cur.pts is not updated, so it needs a
        // reload to show the new point.
        boolean result=false;
        try {
            String JobPath =  var_System.JobFolder_Path+"/"+variable.CurJob.Name;
            FileDBQueryManager FDBManager = new    FileDBQueryManager(JobPath+"/", variable.CurJob.Name +".data");
            FDBManager.addDataItem(context,pt);
            result = true;
        } catch (Exception ex) {
            Log.i("Point_Save", ex.getMessage());
        }
        return result;
    }

    //측량 포인트를 왜곡보정용 KP 리스트로 변환한다.
    public List Point_Load_ForCalibration(List pts, String sGroupName) {
        // Turns points into KP entries under sGroupName, with Elev taken from get_ell(). Elements
        // of the raw List are cast to PointClass. A failed cast ends the loop, and the entries
        // converted up to that point are returned.
        List<Data.KPClass> lstPoint = new ArrayList<>();
        try {
            for (int i=0;i<pts.size();i++){
                Data.PointClass pt = (Data.PointClass) pts.get(i);
                Data.KPClass kpt = new Data().ResetKP();
                    kpt.GroupName = sGroupName;
                    kpt.PointName = pt.PointName;
                    kpt.NX = pt.NX;
                    kpt.EY = pt.EY;
                    kpt.Elev = pt.get_ell();
                lstPoint.add(kpt);
            }

        } catch (Exception ignored) {}
        return lstPoint;
    }


    //Stakeout By Pt
    public List<Data.KPClass> Point_Load_ForStakeout(List<Data.PointClass> pts, String sGroupName) {
        // Same conversion as Point_Load_ForCalibration, but with a typed list.
        int i = 0;
        List<Data.KPClass> lstPoint = new ArrayList<>();
        try {
            for (i=0;i<pts.size();i++){
                Data.PointClass pt = pts.get(i);
                Data.KPClass kpt = new Data().ResetKP();
                kpt.GroupName = sGroupName;
                kpt.PointName = pt.PointName;
                kpt.NX = pt.NX;
                kpt.EY = pt.EY;
                kpt.Elev = pt.get_ell();
                lstPoint.add(kpt);
            }

        } catch (Exception ignored) {}
        return lstPoint;
    }

    //사용자가 설정한 NetworkRTK 리스트들을 가져온다.
    public ArrayList<NetworkRTK> Load_NetworkRTK_List() {
         // Returns whatever readNRTK gives, with no exception handling here.
         ArrayList<NetworkRTK> aList = fIO.readNRTK();
        return aList;
    }


    //네트워크 정보를 저장한다.
    public boolean Update_NetworkRTK(ArrayList<NetworkRTK> nRTKs) {
        // Returns writeNRTK's result, or false if it throws.
        boolean result =false;
        try{
            result = fIO.writeNRTK(nRTKs);
        }catch(Exception ignored){}
        return result;
    }



    //Stake Group Name
    public ArrayList<String> Load_Lib_Group_List() {
        // Lists the CSV point groups in the folder at var_System.Job_Path, using
        // file_List_None_Ext.
        ArrayList<String> aList = fIO.file_List_None_Ext(var_System.Job_Path, "csv");
        return aList;
    }

    //Point List
    public ArrayList<Data.KPClass> Load_Lib_Point_List(String Groupname) {
        // Parses a CP949 CSV whose lines hold name, two coordinate values, and optionally a third
        // value, a code and a flag. A flag of "1" means the values are Lat, Lon and Ell; anything
        // else means NX, EY and Elev. Lines that throw are skipped, and so are points whose NX or
        // EY is not positive after calXYZ.
        ArrayList<Data.KPClass> aList = new ArrayList<>();
        try{
            // An empty name is left alone, and a name with any dot is kept as is. For example, "A"
            // becomes "A.csv", while "A.txt" stays "A.txt".
            if(!Groupname.isEmpty() && !Groupname.contains("."))Groupname = Groupname +".csv";
            //CSV결과 파일 열기
             String PointFilePath = var_System.Job_Path+"/"+Groupname;
            FileInputStream stream =new FileInputStream(PointFilePath);

            InputStreamReader inputStreamReader = new InputStreamReader(stream, "CP949");
            BufferedReader srReadLine = new BufferedReader(inputStreamReader);
            String line;
            int ptIdx =0;
            while (  (line = srReadLine.readLine()) != null ) {

                try{
                    String[] tmp = line.split(",");
                    Data.KPClass pt = new Data().ResetKP();
                    // ptIdx counts only kept points, so SerNo equals the point's position in the
                    // returned list.
                    pt.SerNo = ptIdx;
                    pt.GroupName = Groupname;
                    // For example, "P1,1000.5,2000.25,30,C1,0" gives NX 1000.5, EY 2000.25, Elev
                    // 30 and Code "C1".
                    pt.PointName = tmp[0];
                    if(tmp.length>4)pt.Code = tmp[4];
                    if(tmp.length>5)pt.is80 = tmp[5].equals("1");
                    if(pt.is80){
                        pt.Lat = util.doubleParser(tmp[1]);
                        pt.Lon= util.doubleParser(tmp[2]);
                        if(tmp.length>3) pt.Ell= util.doubleParser(tmp[3]);
                    }else{
                        pt.NX= util.doubleParser(tmp[1]);
                        pt.EY= util.doubleParser(tmp[2]);
                        if(tmp.length>3) pt.Elev = util.doubleParser(tmp[3]);
                    }

                    pt.calXYZ();

                    if(pt.NX>0 && pt.EY>0) {
                        aList.add(pt);
                        ptIdx++;
                    }
                }catch (Exception ignored){}
            }

            // Only IOException is caught around the file access, so a missing file gives an empty
            // list.
            srReadLine.close();
       }catch(IOException ignored){}

        return aList;
    }

    //왜곡보정점이 아닌 마지막 포인트 이름
    public String Load_Lib_Last_PointName_Cali(String Groupname) {
        // Returns the first field of the last line whose first field does not contain "-cal". For
        // example, lines P1, P2, P2-cal give "P2". A missing file or no such line gives "".
        String name ="";
        try{
            if(!Groupname.isEmpty() && !Groupname.contains("."))Groupname = Groupname +".csv";
            //CSV결과 파일 열기
            String PointFilePath = var_System.Job_Path+"/"+Groupname;
            FileInputStream stream =new FileInputStream(PointFilePath);
            InputStreamReader inputStreamReader = new InputStreamReader(stream, "CP949");
            BufferedReader srReadLine = new BufferedReader(inputStreamReader);
            String line;
            while (  (line = srReadLine.readLine()) != null ) {
                try{
                    String[] tmp = line.split(",");
                    if(!tmp[0].contains("-cal"))name = tmp[0];
                }catch (Exception ignored){}
            }
            srReadLine.close();
        }catch(Exception ignored){}
        return name;
    }

    //마지막 포인트 이름
    public String Load_Lib_Last_PointName(String Groupname) {
        // Returns the first field of the file's last line, whatever it holds, or "" if the file
        // cannot be read.
        String name ="";
        try{
            if(!Groupname.isEmpty() && !Groupname.contains("."))Groupname = Groupname +".csv";
            //CSV결과 파일 열기
            String PointFilePath = var_System.Job_Path+"/"+Groupname;
            FileInputStream stream =new FileInputStream(PointFilePath);
            InputStreamReader inputStreamReader = new InputStreamReader(stream, "CP949");
            BufferedReader srReadLine = new BufferedReader(inputStreamReader);
            String line;
            while (  (line = srReadLine.readLine()) != null ) {
                try{
                    String[] tmp = line.split(",");
                    name = tmp[0];
                }catch (Exception ignored){}
        }
            srReadLine.close();
        }catch(Exception ignored){}
        return name;
    }

    //현재 프로젝트에 마지막으로 저장된 측량 포인트 이름, 없으면 ""
    public String getLastPtName() {
        // Reads the whole current-job store and takes the last point in store order.
        ArrayList<Data.PointClass> lst = Point_Load_List(variable.CurJob.Name);
        return lst.isEmpty() ? "" : lst.get(lst.size() - 1).PointName;
    }

    /**
     * Stops at the first line whose first field exactly matches ptName, case-sensitively. A
     * missing file gives false.
     */
    public boolean Same_Lib_Point_name(String Groupname, String ptName) {
        boolean blnIs = false;
        try {
            if(!Groupname.isEmpty() && !Groupname.contains("."))Groupname = Groupname +".csv";
            //CSV결과 파일 열기
            String PointFilePath = var_System.Job_Path+"/"+Groupname;
            FileInputStream stream =new FileInputStream(PointFilePath);
            InputStreamReader inputStreamReader = new InputStreamReader(stream, "CP949");
            BufferedReader srReadLine = new BufferedReader(inputStreamReader);
            String line;
            while (  (line = srReadLine.readLine()) != null ) {
                try{
                    String[] tmp = line.split(",");
                    if(ptName.equals(tmp[0])){ blnIs = true; break; }
                }catch (Exception ignored){}
            }
            srReadLine.close();
        }catch(Exception ignored){}

        return blnIs;
    }
    
    /**
     * Returns the line at position SerNo, counting every line except one containing the
     * "No,X,Y,Z,Code" header. This can differ from Load_Lib_Point_List's numbering, which counts
     * only points with positive NX and EY. If no line matches, a reset KP is returned.
     */
    public Data.KPClass Load_Lib_Point(String Groupname, int SerNo) {
        Data.KPClass pt = new Data().ResetKP();
        try{
            // Unlike the dot rule used elsewhere, ".csv" is added whenever it is missing, so
            // "A.txt" becomes "A.txt.csv".
            if(!Groupname.contains(".csv"))Groupname = Groupname +".csv";
            String PointFilePath = var_System.Job_Path+"/"+Groupname;
            FileInputStream stream =new FileInputStream(PointFilePath);
            InputStreamReader inputStreamReader = new InputStreamReader(stream, "CP949");
            BufferedReader srReadLine = new BufferedReader(inputStreamReader);
            String line;
            int ptIdx=0;
            while (  (line = srReadLine.readLine()) != null ) {
                try{
                    if(line.contains("No,X,Y,Z,Code"))continue;
                    if(SerNo!=ptIdx){
                        ptIdx++;
                        continue;
                    }
                    // If parsing throws here, ptIdx is not advanced, so the next line is tried at
                    // the same index.
                    String[] tmp = line.split(",");
                    pt = new Data().ResetKP();
                    pt.SerNo = ptIdx;
                    pt.GroupName = Groupname;
                    pt.PointName = tmp[0];
                    if(tmp.length>4)pt.Code = tmp[4];
                    if(tmp.length>5)pt.is80 = tmp[5].equals("1");
                    if(pt.is80){
                        pt.Lat = util.doubleParser(tmp[1]);
                        pt.Lon= util.doubleParser(tmp[2]);
                        if(tmp.length>3) pt.Ell= util.doubleParser(tmp[3]);
                    }else{
                        pt.NX= util.doubleParser(tmp[1]);
                        pt.EY= util.doubleParser(tmp[2]);
                        if(tmp.length>3) pt.Elev = util.doubleParser(tmp[3]);
                    }

                    pt.calXYZ();

                    srReadLine.close();
                    return pt;
                }catch (Exception ignored){}
            }
            srReadLine.close();

       }catch(Exception ignored){}

        return pt;
    }

    /**
     * Removes the entry at position SerNo from readKP_CSV's list and rewrites the group. An index
     * outside the list throws before the write, so the file is unchanged and false is returned.
     */
    public boolean Delete_Lib_Point(String Groupname, int SerNo) {
        boolean result = false;
        try {
            if (!Groupname.contains(".csv")) Groupname = Groupname + ".csv";
            ArrayList<Data.KPClass> kps = fIO.readKP_CSV(var_System.Job_Path + "/" + Groupname);

            kps.remove(SerNo);
            result = fIO.writeKP(Groupname, kps);
        } catch (Exception ignored) {
        }

        return result;
    }

    /**
     * Writes pts minus the positions listed in idxs, replacing the file's contents. The file
     * itself is not reread. For example, five points with idxs [1, 3] write points 0, 2 and 4.
     */
    public boolean Delete_Lib_Selected(String Groupname, ArrayList<Data.KPClass> pts, ArrayList<Integer> idxs) {
        boolean result = false;
        try {

            if (!Groupname.isEmpty() && !Groupname.contains(".")) Groupname = Groupname + ".csv";

            ArrayList<Data.KPClass> tmp = new ArrayList<>();
            Data.KPClass pt = new Data().ResetKP();
            boolean blnIs;

            for (int i = 0; i < pts.size(); i++) {
                blnIs = true;
                pt = new Data().ResetKP();
                pt = pts.get(i);
                for (int n = 0; n < idxs.size(); n++) {
                    if (i == idxs.get(n)) {
                        blnIs = false;
                        break;
                    }
                }
                if (blnIs) {
                    tmp.add(pt);
                }
            }
            result = fIO.writeKP(Groupname, tmp);

        } catch (Exception ignored) {
        }
        return result;
    }

    //0: 추가됨, 1: 오류, 2: 같은 이름이 이미 있음
    public int Insert_Lib_Point(String Groupname, Data.KPClass pt) {
        // Returns 0 when addKP did not throw, 1 when something threw, and 2 when the name already
        // exists. addKP's return value is not checked.
        int result = 0;
        try{
            //기존 파일에 해당 이름 라인이 포함되는지 검색한다.
            if (Same_Lib_Point_name(Groupname, pt.PointName)) return 2;

           if(!Groupname.contains(".csv"))Groupname = Groupname +".csv";

                //없으면 파일 쓰기
                fIO.addKP(Groupname, pt);
        }catch(Exception ex){
            result = 1;
            Log.i("Insert_Drawing", ex.getMessage());
        }
        return result;
    }

    /**
     * Removes the entry at pt.SerNo and appends pt at the end. For example, with four points and
     * SerNo 1, the new order is 0, 2, 3, then the edited point, and later positions shift down by
     * one. An empty file or SerNo -1 gives a plain append.
     */
    public boolean Update_Lib_Point(String Groupname, Data.KPClass pt) {
        boolean result =false;
        try{
            if(!Groupname.contains(".csv"))Groupname = Groupname +".csv";
            ArrayList<Data. KPClass> kps;
            kps = fIO.readKP_CSV(var_System.Job_Path + "/"+Groupname);
            if(kps.size()>0) if(pt.SerNo>-1) kps.remove(pt.SerNo);
            kps.add(pt);
            result = fIO.writeKP(Groupname, kps);
        }catch(Exception ex){
            result = false;
            Log.i("Insert_Drawing", ex.getMessage());
        }

        return result;
    }



    //현재 사용자의 도면 기록을 읽어온다.
    public ArrayList<DrawedLine> Load_Drawing_List(String jobNmae) {
        // Returns whatever readDrawLine_CSV gives for the job, with no exception handling here.
        ArrayList<DrawedLine> lines = fIO.readDrawLine_CSV(jobNmae);
        return lines;
    }

    //선택된 도면 기록을 삭제한다.
    public boolean Delete_Drawing(String JobName, int SerNo) {
        // Reads lines through readDrawLine_CSV(JobName) but writes the remaining lines to
        // var_System.Job_Path/Lines. A SerNo outside the list throws before the write and returns
        // false.
        boolean result = false;
        try{
            ArrayList<DrawedLine> lns;
            lns = fIO.readDrawLine_CSV(JobName);

            lns.remove(SerNo);
            result = fIO.writeDrawLine(var_System.Job_Path + "/Lines", lns);
        }catch(Exception ignored){}
        return result;
    }

    //새로운 도면기록을 추가한다.
    public int Insert_Drawing(DrawedLine ln) {
        // Always returns 0. A failed addDrawLine is only logged.
        int nSerNo = 0;
        try {
            fIO.addDrawLine("Lines", ln);
        }catch(Exception ex){
            nSerNo = 0;
            Log.i("Insert_Drawing", ex.getMessage());
        }
        return nSerNo;
    }

    //선택한 도로정보를 불러온다.
    public ROAD Load_Road(String RoadName) {
        // Exceptions from readRoad reach the caller.
        ROAD road;
        road = fIO.readRoad(RoadName);

        return road;
    }

    //모든 도로 정보를 불러온다.
    public ArrayList<ROAD> Load_Roads() {
        // Loads each road name listed under Road_Path with the "road" extension. Any exception
        // ends the loop, and the roads loaded up to that point are returned.
        ArrayList<ROAD> roads = new ArrayList<>();
        try{
            ArrayList<String> roadnames = fIO.file_List(var_System.Road_Path, "road");
            for(int i=0;i<roadnames.size();i++){
                roads.add( Load_Road(roadnames.get(i)));
            }
        }catch(Exception ignored){}

        return roads;
    }

    //새로운 도로 정보를 추가한다.
    public boolean Insert_Road(ROAD Road) {
        // Returns writeRaad's result. Exceptions reach the caller.
        boolean result;
        result = fIO.writeRaad(Road);
        return result;
    }

    //선택한 도로 정보를 삭제한다.
    public boolean Delete_Road(String Name) {
        // Deletes Road_Path/Name.road and returns deletefile's result, or false if it throws.
        boolean result = false;
        try{
        result = fIO.deletefile(var_System.Road_Path+"/"+Name+".road");
        }catch(Exception ignored){}
        return result;
    }

}
