/*
 * Reads and writes the app's on-disk data: job ini files, the global settings file, mount point
 * and network RTK lists, point-code tables, calibration, KP, line, road and result files, plus
 * folder, copy, move and listing helpers. Most writers first check that external storage is
 * mounted, write line-oriented text ending in \r\n, swallow exceptions and report success as a
 * boolean. Readers parse line by line in the same field order the matching writer used and return
 * whatever they collected, with reset defaults from Data filling any gaps. Paths come from the
 * shared var_System fields, and several methods read or update the global variable.CurJob and
 * variable.Setup; readIni sets var_System.Job_Path, which the KP, line and job-calibration writers
 * build on. CSV, point-code and .dat files use the MS949 charset through myEncoding, while the
 * other formats use the platform default charset on both the writing and the reading side.
 */
package lib.Cs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import lib.Method.Data;
import lib.Protocol.GPS_Solution;
import lib.Protocol.Mountpoint;
import lib.Road.IP;
import lib.Road.ROAD;
import lib.Road.VIP;
import lib.Utill.MediaScanning;
import lib.Utill.Utillity;
import lib.var.var_System;
import lib.var.variable;

public class FileIO {
    /**
     * Supplies calcEliv, which produces the Z column of make_Result_csv rows.
     */
    calc_properties calcProp = new calc_properties();
    /**
     * Shared helper for the int, long and double parsers used by the readers and for the
     * result-file naming in make_Result_csv.
     */
    Utillity utl = new Utillity();
    /**
     * Charset for CSV, point-code and .dat files; readers and writers of those formats both use
     * it, so the bytes on disk are decoded with the charset that wrote them.
     */
    String myEncoding;
    /**
     * Passed to MediaScanning after a new folder or job ini file is created.
     */
    Context context;

    public FileIO(Context context) {
        new GPS_Solution();
        myEncoding = "MS949";
        this.context = context;
    }

    public boolean deleteJob(String JobName) {
        boolean bln = false;

        // Deleting a job moves its files into the backup folder through MoveJobDir instead of
        // removing them; MoveJobDir's own return value is not used here.
        MoveJobDir(JobName);

        return bln;
    }

    public boolean makeJob(String JobName) {
        boolean bln = false;

        // When external storage is not mounted, nothing is created and false is returned.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                String jobPath = var_System.JobFolder_Path + "/" + JobName;
                // The job folder has to exist before makeJobIni writes <name>/<name>.ini inside
                // it, because makeJobIni creates no folders and FileOutputStream does not create
                // missing parents.
                makeFolder(jobPath);

                Data.JobClass job = new Data().ResetJobClass();
                job.Name = JobName;
                // RegDate is epoch milliseconds from the current clock. makeJobIni writes it as a
                // decimal long on the ini's second line.
                job.RegDate = new Date().getTime();
                bln = makeJobIni(job);
            } catch (Exception ex) {
            }
        }
        return bln;
    }

    /**
     * Writes the job to JobFolder_Path/<Name>/<Name>.ini as thirteen \r\n-terminated lines in a
     * fixed order, truncating any earlier file. readJobIni reads the lines back by position, so
     * adding, removing or reordering a line here must be mirrored there.
     */
    public boolean makeJobIni(Data.JobClass job) {
        boolean bln = false;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                File file = new File(var_System.JobFolder_Path + "/" + job.Name + "/" + job.Name + ".ini");
                FileOutputStream fos = null;
                fos = new FileOutputStream(file, false);
                // String.format writes a null %s argument as the text "null", so a null string
                // field is stored as that word and comes back from readJobIni as the string
                // "null".
                fos.write(String.format("%s\r\n", job.Name).getBytes());
                fos.write(String.format("%d\r\n", job.RegDate).getBytes());
                fos.write(String.format("%d\r\n", job.pointCount).getBytes());
                fos.write(String.format("%d\r\n", job.stakeCount).getBytes());
                fos.write(String.format("%s\r\n", job.RoadName).getBytes());
                fos.write(String.format("%s\r\n", job.PointFileName).getBytes());
                fos.write(String.format("%s\r\n", job.DXF_File_Name).getBytes());
                fos.write(String.format("%s\r\n", job.PCODE_Group).getBytes());
                fos.write(String.format("%d\r\n", job.coord.coord_set.nGrs80_Utm_Bessel_Calib).getBytes());
                fos.write(String.format("%d\r\n", job.coord.coord_set.nProjection_TM_Index).getBytes());
                fos.write(String.format("%d\r\n", job.coord.coord_set.nProjection_UTM_Index).getBytes());
                fos.write(String.format("%d\r\n", job.coord.geoid_type_index).getBytes());
                fos.write(String.format("%s\r\n", job.coord.Local_Name).getBytes());
                fos.flush();
                fos.close();
                new MediaScanning(context, file);
                bln = true;
            } catch (Exception ex) {
            }
        }
        return bln;
    }

    /**
     * JobPath is the full path of the .ini file, not of the folder. Starting from a reset job,
     * each line fills the field at the position makeJobIni wrote it. A shorter file leaves the
     * later fields at their reset values, and an I/O error is logged while the partly filled job
     * is still returned.
     */
    public Data.JobClass readJobIni(String JobPath) {
        BufferedReader srReadLine = null;
        Data.JobClass job = new Data().ResetJobClass();
        String tmp;
        try {
            // BufferedReader.readLine strips the \r\n terminators that makeJobIni writes, so the
            // values arrive without line-break characters.
            srReadLine = new BufferedReader(new FileReader(JobPath));
            if ((tmp = srReadLine.readLine()) != null) {
                job.Name = tmp;
            }
            if ((tmp = srReadLine.readLine()) != null) {
                job.RegDate = utl.longParser(tmp);
            }
            if ((tmp = srReadLine.readLine()) != null) {
                job.pointCount = utl.intParser(tmp);
            }
            if ((tmp = srReadLine.readLine()) != null) {
                job.stakeCount = utl.intParser(tmp);
            }
            if ((tmp = srReadLine.readLine()) != null) {
                job.RoadName = tmp;
            }
            if ((tmp = srReadLine.readLine()) != null) {
                job.PointFileName = tmp;
            }
            if ((tmp = srReadLine.readLine()) != null) {
                job.DXF_File_Name = tmp;
            }
            if ((tmp = srReadLine.readLine()) != null) {
                job.PCODE_Group = tmp;
            }
            if ((tmp = srReadLine.readLine()) != null) {
                job.coord.coord_set.nGrs80_Utm_Bessel_Calib = utl.intParser(tmp);
            }
            if ((tmp = srReadLine.readLine()) != null) {
                job.coord.coord_set.nProjection_TM_Index = utl.intParser(tmp);
            }
            if ((tmp = srReadLine.readLine()) != null) {
                job.coord.coord_set.nProjection_UTM_Index = utl.intParser(tmp);
            }
            if ((tmp = srReadLine.readLine()) != null) {
                job.coord.geoid_type_index = utl.intParser(tmp);
            }
            if ((tmp = srReadLine.readLine()) != null) {
                job.coord.Local_Name = tmp;
            }
            srReadLine.close();
        } catch (Exception ex) {
            Log.e("", ex.toString());
        }
        return job;
    }


    /**
     * Saves the current job name and the receiver and accuracy settings to Setting_Path/Ini.sys as
     * eleven lines, in the order readIni expects. Doubles use %f, which writes six decimal places;
     * for example an offset of 1.5 is stored as 1.500000.
     */
    public boolean makeIni() {
        boolean bln = false;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {

                // Setting_Path is created first because FileOutputStream fails with
                // FileNotFoundException when the parent folder is missing.
                makeFolder(var_System.Setting_Path);

                File file = new File(var_System.Setting_Path + "/Ini.sys");
                FileOutputStream fos = null;
                fos = new FileOutputStream(file, false);
                fos.write(String.format("%s\r\n", variable.CurJob.Name).getBytes());
                fos.write(String.format("%s\r\n", variable.Setup.BT_Mac).getBytes());
                fos.write(String.format("%s\r\n", variable.Setup.BT_Name).getBytes());
                fos.write(String.format("%d\r\n", variable.Setup.ANT_Idx).getBytes());
                fos.write(String.format("%d\r\n", variable.Setup.Epoch).getBytes());
                fos.write(String.format("%f\r\n", variable.Setup.Ant_Offset).getBytes());
                // This field is written with %s, and readIni parses this line back as an int.
                fos.write(String.format("%s\r\n", variable.Setup.Condition_SOLUTION).getBytes());
                fos.write(String.format("%f\r\n", variable.Setup.Condition_RMS_h).getBytes());
                fos.write(String.format("%f\r\n", variable.Setup.Condition_RMS_v).getBytes());
                fos.write(String.format("%f\r\n", variable.Setup.Condition_PDOP).getBytes());
                fos.write(String.format("%d\r\n", variable.Setup.nSelectedNRTK).getBytes());
                fos.flush();
                fos.close();
                bln = true;
            } catch (Exception ex) {
            }
        }
        return bln;
    }

    /**
     * SetPath is a full file path, such as one written by makeMountPoint. Every line, including
     * blank ones, becomes one Mountpoint through set. On an I/O error the entries read so far are
     * logged and returned.
     */
    public List<Mountpoint> readJMountPoint(String SetPath) {
        BufferedReader srReadLine = null;

        List<Mountpoint> MountPoints = new ArrayList<Mountpoint>();
        String tmp;
        try {
            srReadLine = new BufferedReader(new FileReader(SetPath));

            while ((tmp = srReadLine.readLine()) != null) {
                Mountpoint mp = new Mountpoint();
                mp.set(tmp);
                MountPoints.add(mp);
            }
            srReadLine.close();
        } catch (Exception ex) {
            Log.e("", ex.toString());
        }
        return MountPoints;
    }

    /**
     * Writes one toString line per entry to Setting_Path/<fileName>.mp, overwriting the file;
     * readJMountPoint turns each line back into a Mountpoint. An empty list yields an empty file
     * and returns true.
     */
    public boolean makeMountPoint(List<Mountpoint> MountPoints, String fileName) {
        boolean bln = false;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {

                makeFolder(var_System.Setting_Path);

                File file = new File(var_System.Setting_Path + "/" + fileName + ".mp");
                FileOutputStream fos = null;
                fos = new FileOutputStream(file, false);
                for (int i = 0; i < MountPoints.size(); i++) {
                    fos.write(String.format("%s\r\n", MountPoints.get(i).toString()).getBytes());
                }
                fos.flush();
                fos.close();
                bln = true;
            } catch (Exception ex) {
            }
        }
        return bln;
    }

    /**
     * Rebuilds variable.Setup and variable.CurJob from Setting_Path/Ini.sys. Both are reset and
     * GPS_Maker is set to 100 before reading, so a missing or short file leaves those defaults in
     * place instead of values from an earlier load. Any exception is swallowed.
     */
    public void readIni() {
        BufferedReader srReadLine = null;

        var_System.GPS_Maker = 100;
        variable.Setup = new Data().ResetSetupClass();
        variable.CurJob = new Data().ResetJobClass();

        String tmp;
        try {
            srReadLine = new BufferedReader(new FileReader(var_System.Setting_Path + "/Ini.sys"));

            if ((tmp = srReadLine.readLine()) != null) {
                variable.CurJob.Name = tmp;

                // Job_Path is derived here from the stored job name. writeKP, addKP, addDrawLine
                // and writeCalibraionJobPath all build their paths from it.
                var_System.Job_Path = var_System.JobFolder_Path + "/" + variable.CurJob.Name;
            }
            if ((tmp = srReadLine.readLine()) != null) {
                variable.Setup.BT_Mac = tmp;
            }
            if ((tmp = srReadLine.readLine()) != null) {
                variable.Setup.BT_Name = tmp;
            }
            if ((tmp = srReadLine.readLine()) != null) {
                variable.Setup.ANT_Idx = utl.intParser(tmp);
                // The antenna index selects both the antenna record and the GPS_Maker code from
                // Recever. The default GPS_Maker of 100 is replaced only when this line is
                // present.
                Recever AT = new Recever();
                variable.Setup.AT = AT.getAnt(variable.Setup.ANT_Idx);
                var_System.GPS_Maker = AT.getTypeNo(variable.Setup.ANT_Idx);
            }
            if ((tmp = srReadLine.readLine()) != null) {
                variable.Setup.Epoch = utl.intParser(tmp);
            }
            if ((tmp = srReadLine.readLine()) != null) {
                variable.Setup.Ant_Offset = utl.doubleParser(tmp);
            }
            if ((tmp = srReadLine.readLine()) != null) {
                variable.Setup.Condition_SOLUTION = utl.intParser(tmp);
            }
            if ((tmp = srReadLine.readLine()) != null) {
                variable.Setup.Condition_RMS_h = utl.doubleParser(tmp);
            }
            if ((tmp = srReadLine.readLine()) != null) {
                variable.Setup.Condition_RMS_v = utl.doubleParser(tmp);
            }
            if ((tmp = srReadLine.readLine()) != null) {
                variable.Setup.Condition_PDOP = utl.doubleParser(tmp);
            }
            if ((tmp = srReadLine.readLine()) != null) {
                variable.Setup.nSelectedNRTK = utl.intParser(tmp);
            }
            srReadLine.close();
        } catch (Exception ex) {
        }
    }

    /**
     * Exports points as an MS949 CSV with a No,X,Y,Z,Code header. The file is utl.FileName's
     * result for JobPath/StrFileName with ".csv" appended. X and Y come from NX and EY, while Z is
     * computed by calcEliv and not read from a stored field. An empty list writes no file and
     * returns false.
     */
    @SuppressLint("DefaultLocale")
    public boolean make_Result_csv(String JobPath, String StrFileName, ArrayList<Data.PointClass> aResultList) {
        boolean bln = false;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                if (aResultList.size() > 0) {
                    String FileName = utl.FileName(JobPath + "/" + StrFileName, ".csv");
                    File file = new File(FileName + ".csv");
                    OutputStream os = new FileOutputStream(file, false);
                    PrintWriter fos = new PrintWriter(new OutputStreamWriter(os, myEncoding));
                    String sMsg = String.format("No,X,Y,Z,Code\r\n");
                    fos.write(sMsg);
                    Data.PointClass pt;
                    for (int n = 0; n < aResultList.size(); n++) {
                        pt = aResultList.get(n);
                        // Coordinates are rounded to three decimals; for example, point P1 with NX
                        // 123.4567 starts its row "P1,123.457,".
                        sMsg = String.format("%s,%.3f,%.3f,%.3f,%s\r\n", pt.PointName, pt.NX, pt.EY,calcProp.calcEliv(pt), pt.PCode);
                        fos.write(sMsg);
                    }
                    fos.close();
                    bln = true;
                }
            } catch (Exception ex) {

            }

        }
        return bln;
    }

    /**
     * The argument is a job name, and the file read is JobFolder_Path/<name>/<name>.dat in MS949.
     * Lines whose first field contains '*' count as comments, and lines with fewer than two comma
     * fields are skipped. The rest become points through PointClass.set. On any error the reader
     * is closed and the points gathered so far are returned.
     */
    public ArrayList<Data.PointClass> read_Result_file_dat_file(String StrFileName) {
        BufferedReader srReadLine = null;
        ArrayList<Data.PointClass> pts = new ArrayList<Data.PointClass>();
        Data.PointClass pt = new Data().ResetPointClass();


        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                FileInputStream fileInputStream = new FileInputStream(var_System.JobFolder_Path + "/" + StrFileName + "/"+StrFileName + ".dat");
                InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, myEncoding);
                srReadLine = new BufferedReader(inputStreamReader);

                StrFileName.split("\\.");

                String tmp;
                while ((tmp = srReadLine.readLine()) != null) {
                    // String.split drops trailing empty fields, so a line such as "A,," has one
                    // field and fails the length check below.
                    String[] stm = (tmp + "").split(",");
                    if (stm[0].contains("*")) {

                    } else {
                        if (stm.length >= 2) {
                            pt = new Data().ResetPointClass();
                            pt.set(stm);
                            pts.add(pt);
                        }
                    }
                }
                srReadLine.close();
            } catch (Exception ex) {
                if (srReadLine != null) {
                    try {
                        srReadLine.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }

        }
        return pts;
    }

    /**
     * Makes sure NRTK.set exists by writing the defaults first. It then parses each non-comment
     * line with at least two fields into a NetworkRTK. Any exception clears the list, so the
     * caller gets either every parsed entry or an empty list, never a partial one.
     */
    public ArrayList<NetworkRTK> readNRTK() {
        writeDefaultNRTK();

        BufferedReader srReadLine = null;
        ArrayList<NetworkRTK> aList = new ArrayList<NetworkRTK>();
        NetworkRTK nrtk = new NetworkRTK();

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                srReadLine = new BufferedReader(new FileReader(var_System.Setting_Path + "/NRTK.set"));
                String tmp;
                while ((tmp = srReadLine.readLine()) != null) {
                    String[] stm = (tmp + "").split(",");
                    if (stm[0].contains("*")) {

                    } else {
                        if (stm.length >= 2) {
                            nrtk = new NetworkRTK();
                            nrtk.set(stm);
                            aList.add(nrtk);
                        }
                    }
                }
                srReadLine.close();
            } catch (Exception ex) {
                if (srReadLine != null) {
                    try {
                        srReadLine.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                aList.clear();
            }
        }
        return aList;
    }

    /**
     * Overwrites Setting_Path/NRTK.set with each entry's toString. No separator is added between
     * entries, so each toString has to end in its own line break for readNRTK to see separate
     * rows. Setting_Path is not created here.
     */
    public boolean writeNRTK(ArrayList<NetworkRTK> list) {
        boolean bln = false;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {

                File file = new File(var_System.Setting_Path + "/NRTK.set");
                FileOutputStream fos = null;
                fos = new FileOutputStream(file, false);
                for (int i = 0; i < list.size(); i++) {

                    fos.write(list.get(i).toString().getBytes());

                }
                fos.close();
                bln = true;
            } catch (Exception ex) {

            }

        }
        return bln;
    }

    /**
     * Seeds NRTK.set with three preset entries only when the file is absent, so entries saved by
     * writeNRTK are not replaced here. The last preset has no trailing line break, and readLine
     * still returns it as the final line.
     */
    public void writeDefaultNRTK() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                File file = new File(var_System.Setting_Path + "/NRTK.set");
                if (!file.exists()) {
                    FileOutputStream fos = null;
                    fos = new FileOutputStream(file, false);
                    // Blank preset fields are a single space rather than nothing, so split keeps
                    // them as fields instead of dropping them as trailing empty strings.
                    String list = "0,VRS,rts1.ngii.go.kr, ,ngii,2101,VRS-RTCM31,RTCM 3.1\r\n";
                    fos.write(list.getBytes());
                    list = "1,FKP,rts2.ngii.go.kr,gnss,gnss,2101,FKP_V31,RTCM 3.1\r\n";
                    fos.write(list.getBytes());
                    list = "2,GNSSDATA,gnssdata.or.kr, ,gnss,2101, , ";
                    fos.write(list.getBytes());
                    fos.close();
                }


            } catch (Exception ex) {

            }

        }
    }

    /**
     * Creates PointCode.pcd with a '*' header row and one default code row, only if the file does
     * not exist yet. It returns true only when it wrote the file, so false can also mean the file
     * was already there. The header starts with '*' so that readCodeFile skips it.
     */
    public boolean iniCodeFile() {
        boolean bln = false;
        OutputStream os;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(var_System.Setting_Path + "/PointCode.pcd");
            if (!file.exists()) {
                try {

                    // Setting_Path must already exist; iniFileSystem creates it before calling
                    // here.
                    os = new FileOutputStream(var_System.Setting_Path + "/PointCode.pcd");
                    PrintWriter w = new PrintWriter(new OutputStreamWriter(os, myEncoding));
                    String sMsg = String.format("*목록,코드,메모,표준레이어,색\r\n");
                    w.print(sMsg);
                    sMsg = String.format("기본,Point,점,Point,0\r\n");
                    w.print(sMsg);
                    w.flush();
                    w.close();
                    bln = true;

                } catch (Exception ex) {
                    bln = false;
                }
            }
        }
        return bln;
    }

    /**
     * Replaces PointCode.pcd with the header plus one trimmed row per code, with Color as an
     * integer. The stream is opened, which truncates the file, before the size check. As a result
     * an empty list leaves an empty file and returns false.
     */
    public boolean writeCodeFile(ArrayList<Data.PCodeClass> codelist) {
        boolean bln = false;
        OutputStream os;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                os = new FileOutputStream(var_System.Setting_Path + "/PointCode.pcd");
                if (codelist.size() > 0) {

                    PrintWriter w = new PrintWriter(new OutputStreamWriter(os, myEncoding));
                    String sMsg = String.format("*목록,코드,메모,표준레이어,색\r\n");
                    w.print(sMsg);
                    Data.PCodeClass code;
                    for (int n = 0; n < codelist.size(); n++) {
                        code = codelist.get(n);
                        // Values are written unquoted, so none may contain a comma without
                        // shifting the columns readCodeFile sees. For example, group G, code P1,
                        // memo m, layer L and color 3 give "G,P1,m,L,3".
                        sMsg = String.format("%s,%s,%s,%s,%d\r\n", code.PcodeGroupName.trim(), code.PCode.trim(), code.Memo.trim(), code.STDLayer.trim(), code.Color);
                        w.print(sMsg);
                    }
                    w.flush();
                    w.close();
                    bln = true;

                }
            } catch (Exception ex) {

            }
        }
        return bln;
    }

    /**
     * Loads PointCode.pcd in MS949 into PCodeClass entries, skipping '*' rows and rows with fewer
     * than two fields. Group and code are required. Memo, layer and color are filled only when
     * present; otherwise they keep ResetPCode's values. Any error returns the entries read so far.
     */
    public ArrayList<Data.PCodeClass> readCodeFile() {
        BufferedReader srReadLine = null;
        ArrayList<Data.PCodeClass> codelist = new ArrayList<Data.PCodeClass>();
        Data.PCodeClass code = new Data().ResetPCode();

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                codelist.clear();
                String filePath = var_System.Setting_Path + "/PointCode.pcd";

                FileInputStream fileInputStream = new FileInputStream(filePath);
                InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, myEncoding);
                srReadLine = new BufferedReader(inputStreamReader);

                String tmp;
                int i = 0;
                while ((tmp = srReadLine.readLine()) != null) {
                    String[] stm = (tmp + "").split(",");
                    if (stm[0].contains("*")) {

                    } else {
                        if (stm.length >= 2) {
                            code = new Data().ResetPCode();
                            code.PcodeGroupName = stm[0].trim();
                            code.PCode = stm[1].trim();
                            if (stm.length > 2) {
                                code.Memo = stm[2].trim();
                            }
                            if (stm.length > 3) {
                                code.STDLayer = stm[3].trim();
                            }
                            if (stm.length > 4) {
                                code.Color = utl.intParser(stm[4].trim());
                            }
                            // UNo counts only accepted rows, starting at 0. A header followed by
                            // two valid rows therefore gives the codes 0 and 1, whatever their
                            // line numbers in the file.
                            code.UNo = i++;
                            codelist.add(code);

                        }
                    }
                }
                srReadLine.close();
                inputStreamReader.close();
                fileInputStream.close();
            } catch (Exception ex) {

            }
        }
        return codelist;
    }

    /**
     * Overwrites Calibration_Path/<fileName>.cal with one ToString row per entry. If any entry has
     * isUseH set, a trailing '*' row records the current job's nGrs80_Utm_Bessel_Calib and
     * nProjection_TM_Index. readCalibration copies those two values back into variable.CurJob.
     */
    public boolean writeCalibraion(String fileName, ArrayList<Data.CalibrationClass> lstKP) {
        boolean bln = false;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                String filePath = var_System.Calibration_Path + "/" + fileName + ".cal";

                Data.CalibrationClass kp;
                File file = new File(filePath);

                FileOutputStream fos = null;
                fos = new FileOutputStream(file, false);
                boolean blnLocal = false;
                for (int i = 0; i < lstKP.size(); i++) {
                    kp = lstKP.get(i);
                    if (kp.isUseH) {
                        blnLocal = true;
                    }
                    fos.write(kp.ToString().getBytes());
                }

                if (blnLocal) {
                    // With the two indices at 1 and 2, this writes "*,1,2" followed by \r\n.
                    String msg = String.format("*,%d,%d\r\n",
                            variable.CurJob.coord.coord_set.nGrs80_Utm_Bessel_Calib,
                            variable.CurJob.coord.coord_set.nProjection_TM_Index);
                    fos.write(msg.getBytes());
                }


                fos.flush();
                fos.close();

                bln = true;
            } catch (Exception ex) {
            }
        }
        return bln;
    }

    /**
     * Uses the same row format but writes into the current job folder (Job_Path), and the '*' row
     * always comes first, regardless of isUseH. readCalibration reads only from Calibration_Path,
     * so it does not load these copies.
     */
    public boolean writeCalibraionJobPath(String fileName, ArrayList<Data.CalibrationClass> lstKP) {
        boolean bln = false;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                String filePath = var_System.Job_Path + "/" + fileName + ".cal";

                Data.CalibrationClass kp;
                File file = new File(filePath);

                FileOutputStream fos = null;
                fos = new FileOutputStream(file, false);
                String msg = String.format("*,%d,%d\r\n",
                        variable.CurJob.coord.coord_set.nGrs80_Utm_Bessel_Calib,
                        variable.CurJob.coord.coord_set.nProjection_TM_Index);
                fos.write(msg.getBytes());
                for (int i = 0; i < lstKP.size(); i++) {
                    kp = lstKP.get(i);
                    fos.write(kp.ToString().getBytes());
                }
                fos.flush();
                fos.close();

                bln = true;
            } catch (Exception ex) {
            }
        }
        return bln;
    }

    /**
     * Appends a single entry's ToString to the .cal file and creates the file if it is absent. No
     * '*' row is written, so this path leaves the stored projection indices unchanged.
     */
    public boolean writeCalibraion(String fileName, Data.CalibrationClass lstCal) {
        boolean bln = false;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                String filePath = var_System.Calibration_Path + "/" + fileName + ".cal";


                File file = new File(filePath);
                FileOutputStream fos = null;
                fos = new FileOutputStream(file, true);

                String msg = lstCal.ToString();
                fos.write(msg.getBytes());
                fos.flush();
                fos.close();
                bln = true;
            } catch (Exception ex) {
            }
        }
        return bln;
    }

    /**
     * Accepts a name with or without ".cal". As a side effect, a '*' row overwrites the current
     * job's nGrs80_Utm_Bessel_Calib and nProjection_TM_Index. Every other row becomes a
     * CalibrationClass tagged with the base name, and with the file's last-modified time as
     * RegDate. Errors return the rows read so far.
     */
    public ArrayList<Data.CalibrationClass> readCalibration(String fileName) {
        // replace removes every ".cal" occurrence, so both "A.cal" and "A" give "A".
        String s = fileName.replace(".cal", "");
        ArrayList<Data.CalibrationClass> lstKP = new ArrayList<Data.CalibrationClass>();

        try {
            String filePath = var_System.Calibration_Path + "/" + s + ".cal";
            File file = new File(filePath);
            // lastModified returns 0 for a missing file. The FileReader below then throws, and an
            // empty list is returned.
            long regdate = file.lastModified();

            BufferedReader srReadLine = new BufferedReader(new FileReader(filePath));
            String line;
            while ((line = srReadLine.readLine()) != null) {
                String[] tmp = line.split(",");
                // A '*' row with fewer than three fields throws inside the loop and ends reading,
                // keeping only the rows before it.
                if (tmp[0].equals("*")) {
                    variable.CurJob.coord.coord_set.nGrs80_Utm_Bessel_Calib = utl.intParser(tmp[1]);
                    variable.CurJob.coord.coord_set.nProjection_TM_Index = utl.intParser(tmp[2]);
                } else {
                    Data.CalibrationClass pt = new Data().ResetCalibrationClass();
                    pt.LocalName = s;
                    pt.RegDate = regdate;
                    pt.set(tmp);
                    lstKP.add(pt);
                }
            }
            srReadLine.close();
        } catch (Exception ex) {
        }
        return lstKP;
    }

    /**
     * Overwrites <fileName> in the current job folder in MS949, one row per KP. Rows flagged is80
     * hold Lat and Lon to eight decimals and Ell to three; other rows hold NX, EY and Elev to
     * three decimals. The sixth field, 1 or 0, tells readKP_CSV which layout to parse.
     */
    public boolean writeKP(String fileName, ArrayList<Data.KPClass> lstKP) {
        boolean bln = false;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                // The extension check is a case-insensitive contains, so "a.CSV" and "a.csv" are
                // kept as they are while "a" becomes "a.csv".
                if (!fileName.toUpperCase().contains(".CSV")) {
                    fileName += ".csv";
                }

                String filePath = var_System.Job_Path + "/" + fileName;

                Data.KPClass kp;
                File file = new File(filePath);

                OutputStream os = new FileOutputStream(file, false);
                PrintWriter w = new PrintWriter(new OutputStreamWriter(os, myEncoding));
                String sMsg = "";
                for (int i = 0; i < lstKP.size(); i++) {
                    kp = lstKP.get(i);
                    // Example: an is80 point P1 with Lat 37.5, Lon 127, Ell 50 and code C is
                    // written as "P1,37.50000000,127.00000000,50.000,C,1".
                    if (kp.is80)
                        sMsg = String.format("%s,%.8f,%.8f,%.3f,%s,%d\r\n", kp.PointName, kp.Lat, kp.Lon, kp.Ell, kp.Code, kp.is80 ? 1 : 0);
                    else
                        sMsg = String.format("%s,%.3f,%.3f,%.3f,%s,%d\r\n", kp.PointName, kp.NX, kp.EY, kp.Elev, kp.Code, kp.is80 ? 1 : 0);
                    w.write(sMsg);
                }

                w.flush();
                w.close();
                bln = true;
            } catch (Exception ex) {
                bln = false;
            }
        }
        return bln;

    }

    /**
     * Appends one KP row in writeKP's format to a .csv file in Job_Path, creating the file if
     * needed. Here the extension test is a case-sensitive endsWith, so "A.CSV" becomes
     * "A.CSV.csv".
     */
    public boolean addKP(String fileName, Data.KPClass kp) {
        boolean bln = false;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {

                if (!(fileName.endsWith(".csv") || fileName.endsWith(".csv"))) {
                    fileName += ".csv";
                }

                String filePath = var_System.Job_Path + "/" + fileName;
                File file = new File(filePath);

                OutputStream os = new FileOutputStream(file, true);
                PrintWriter w = new PrintWriter(new OutputStreamWriter(os, myEncoding));

                String sMsg = "";
                if (kp.is80)
                    sMsg = String.format("%s,%.8f,%.8f,%.3f,%s,%d\r\n", kp.PointName, kp.Lat, kp.Lon, kp.Ell, kp.Code, kp.is80 ? 1 : 0);
                else
                    sMsg = String.format("%s,%.3f,%.3f,%.3f,%s,%d\r\n", kp.PointName, kp.NX, kp.EY, kp.Elev, kp.Code, kp.is80 ? 1 : 0);

                w.write(sMsg);
                w.flush();
                w.close();
                bln = true;
            } catch (Exception ex) {
                bln = false;
            }
        }
        return bln;
    }

    /**
     * fileName is a full path. Each row holds a name, two coordinates, an optional height, an
     * optional code and an optional is80 flag. A flag of "1" sends the coordinates to Lat, Lon and
     * Ell; anything else sends them to NX, EY and Elev. Rows that fail to parse or have fewer than
     * three fields are dropped, and so are rows whose NX or EY is not positive after calXYZ.
     */
    public ArrayList<Data.KPClass> readKP_CSV(String fileName) {
        ArrayList<Data.KPClass> lstKP = new ArrayList<Data.KPClass>();
        Data.KPClass pt;

        String[] sName;
        try {
            FileInputStream fileInputStream = new FileInputStream(fileName);
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, myEncoding);
            BufferedReader srReadLine = new BufferedReader(inputStreamReader);

            new Data().ResetKP();
            String line;
            // GroupName is everything before the first dot in the whole path; for example
            // "/data/job/KP.csv" gives "/data/job/KP", and a dot in a folder name cuts it off
            // earlier.
            sName = fileName.split("\\.");
            while ((line = srReadLine.readLine()) != null) {
                String[] tmp = line.split(",");
                if (tmp == null) {
                    break;
                }
                pt = new Data().ResetKP();
                // a line that fails to parse is skipped
                try {
                    pt.GroupName = sName[0];
                    pt.PointName = tmp[0];
                    if (tmp.length > 4) {
                        pt.Code = tmp[4];
                    }
                    if (tmp.length > 5) {
                        pt.is80 = tmp[5].equals("1") ? true : false;
                    }


                    if (pt.is80) {
                        pt.Lat = Double.parseDouble(tmp[1]);
                        pt.Lon = Double.parseDouble(tmp[2]);
                        if (tmp.length > 3) {
                            pt.Ell = Double.parseDouble(tmp[3]);
                        }
                    } else {
                        pt.NX = Double.parseDouble(tmp[1]);
                        pt.EY = Double.parseDouble(tmp[2]);
                        if (tmp.length > 3) {
                            pt.Elev = Double.parseDouble(tmp[3]);
                        }
                    }

                    // calXYZ runs before the filter, so for is80 rows the NX and EY values it
                    // leaves decide whether the row is kept.
                    pt.calXYZ();
                    if (pt.NX > 0 & pt.EY > 0)
                        lstKP.add(pt);
                } catch (Exception ex) {
                }

            }
            srReadLine.close();
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {

        }
        return lstKP;
    }

    /**
     * Reads JobFolder_Path/<JobName>/Lines.Ln, making one DrawedLine per row from six numbers plus
     * an optional seventh text field, with an empty string when that field is absent. Rows with
     * fewer than six fields throw on indexing and are skipped. A missing file gives an empty list.
     */
    public ArrayList<DrawedLine> readDrawLine_CSV(String JobName) {
        ArrayList<DrawedLine> lstLine = new ArrayList<DrawedLine>();
        DrawedLine ln;

        try {
            String JobPath = var_System.JobFolder_Path + "/" + JobName;
            BufferedReader srReadLine = new BufferedReader(new FileReader(JobPath + "/Lines.Ln"));
            String line;
            int nIdx = 0;
            ln = new DrawedLine();
            while ((line = srReadLine.readLine()) != null) {
                ln = new DrawedLine();
                String[] tmp = line.split(",");

                try {
                    if (tmp.length > 6) {

                        ln.add(utl.doubleParser(tmp[0]),
                                utl.doubleParser(tmp[1]),
                                utl.doubleParser(tmp[2]),
                                utl.doubleParser(tmp[3]),
                                utl.doubleParser(tmp[4]),
                                utl.doubleParser(tmp[5]), tmp[6]);
                    } else {
                        ln.add(utl.doubleParser(tmp[0]),
                                utl.doubleParser(tmp[1]),
                                utl.doubleParser(tmp[2]),
                                utl.doubleParser(tmp[3]),
                                utl.doubleParser(tmp[4]),
                                utl.doubleParser(tmp[5]), "");
                    }
                    nIdx += 1;
                    lstLine.add(ln);
                } catch (Exception ex) {
                }
            }
            srReadLine.close();

        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {

        }
        return lstLine;
    }

    /**
     * The file is exactly JobName + ".Ln", so callers pass a full path without the extension. Each
     * DrawedLine's toString is written with no separator, so each one has to end in its own line
     * break.
     */
    public boolean writeDrawLine(String JobName, ArrayList<DrawedLine> dLine) {
        boolean bln = false;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                String filePath = JobName + ".Ln";
                File file = new File(filePath);

                FileOutputStream fos = null;
                fos = new FileOutputStream(file, false);
                DrawedLine kp;
                for (int i = 0; i < dLine.size(); i++) {
                    kp = dLine.get(i);
                    fos.write(kp.toString().getBytes());
                }
                fos.flush();
                fos.close();

                bln = true;
            } catch (Exception ex) {
            }
        }
        return bln;
    }

    /**
     * Appends one line to Job_Path/<JobName>.Ln. readDrawLine_CSV reads a fixed "Lines.Ln" inside
     * JobFolder_Path/<job>, so it only sees these rows when JobName is "Lines" and Job_Path is
     * that job's folder.
     */
    public boolean addDrawLine(String JobName, DrawedLine dLine) {
        boolean bln = false;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                String filePath = var_System.Job_Path + "/" + JobName + ".Ln";


                File file = new File(filePath);
                FileOutputStream fos = null;
                fos = new FileOutputStream(file, true);

                fos.write(dLine.toString().getBytes());
                fos.flush();
                fos.close();
                bln = true;
            } catch (Exception ex) {
            }
        }
        return bln;
    }

    /**
     * Parses MS949 rows of NX, EY and optional R1, A1 and A2 into IP entries numbered from 1. Rows
     * that fail to parse are skipped, and a missing file gives an empty list.
     */
    public List<IP> readIP_CSV(String fileName) {
        List<IP> IPS = new ArrayList<IP>();
        IP ip;

        try {
            FileInputStream fileInputStream = new FileInputStream(fileName);
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, myEncoding);
            BufferedReader srReadLine = new BufferedReader(inputStreamReader);

            String line;
            int nIdx = 0;
            ip = new IP();
            while ((line = srReadLine.readLine()) != null) {
                String[] tmp = line.split(",");
                if (tmp == null) {
                    break;
                }
                ip = new IP();
                // nIdx advances before parsing, so a bad row still uses up a number; good, bad and
                // good rows give No 1 and No 3.
                nIdx += 1;
                try {
                    ip.No = nIdx;
                    ip.NX = Double.parseDouble(tmp[0]);
                    ip.EY = Double.parseDouble(tmp[1]);
                    if (tmp.length > 2) {
                        ip.R1 = Double.parseDouble(tmp[2]);
                    }
                    if (tmp.length > 3) {
                        ip.A1 = Double.parseDouble(tmp[3]);
                    }
                    if (tmp.length > 4) {
                        ip.A2 = Double.parseDouble(tmp[4]);
                    }
                    IPS.add(ip);
                } catch (Exception ex) {
                }

            }
            srReadLine.close();
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {

        }
        return IPS;
    }

    /**
     * Uses the same scheme for VIP rows: Chain and PlanHeight are required and VerticalCurveLength
     * is optional. As in readIP_CSV, failed rows still use up a number.
     */
    public List<VIP> readVIP_CSV(String fileName) {
        List<VIP> VIPS = new ArrayList<VIP>();
        VIP ip;

        try {
            FileInputStream fileInputStream = new FileInputStream(fileName);
            InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, myEncoding);
            BufferedReader srReadLine = new BufferedReader(inputStreamReader);

            String line;
            int nIdx = 0;
            ip = new VIP();
            while ((line = srReadLine.readLine()) != null) {
                String[] tmp = line.split(",");
                if (tmp == null) {
                    break;
                }
                ip = new VIP();
                nIdx += 1;
                try {
                    ip.No = nIdx;
                    ip.Chain = Double.parseDouble(tmp[0]);
                    ip.PlanHeight = Double.parseDouble(tmp[1]);
                    if (tmp.length > 2) {
                        ip.VerticalCurveLength = Double.parseDouble(tmp[2]);
                    }

                    VIPS.add(ip);
                } catch (Exception ex) {
                }

            }
            srReadLine.close();
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {

        }
        return VIPS;
    }

    /**
     * Stores sMsg as the single line of Setting_Path/ls.ini, overwriting the file. An empty string
     * is refused with false and leaves any existing file unchanged.
     */
    public boolean makeLs(String sMsg) {
        boolean bln = false;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                if (sMsg.length() > 0) {
                    makeFolder(var_System.Setting_Path);

                    File file = new File(var_System.Setting_Path + "/ls.ini");
                    FileOutputStream fos = null;
                    fos = new FileOutputStream(file, false);
                    byte[] tempByte = (sMsg + "\r\n").getBytes();
                    fos.write(tempByte);
                    fos.flush();
                    fos.close();
                    bln = true;
                } else {
                    bln = false;
                }
            } catch (Exception ex) {
                bln = false;
            }
        }
        return bln;
    }

    /**
     * Returns the first line of ls.ini without its terminator. It returns an empty string when the
     * file is missing, empty or unreadable.
     */
    public String readLs() {
        BufferedReader srReadLine = null;
        String ls;
        try {
            srReadLine = new BufferedReader(new FileReader(var_System.Setting_Path + "/ls.ini"));
            if ((ls = srReadLine.readLine()) == null) {
                ls = "";
            }
            srReadLine.close();
        } catch (Exception ex) {
            ls = "";
            if (srReadLine != null) {
                try {
                    srReadLine.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            System.out.print(ex.toString());
        }
        return ls;
    }

    /**
     * Writes the road to Road_Path/<Name>.road from toRoadString, with each string written as it
     * is. The strings therefore have to carry their own line breaks for readRoad to split the
     * rows.
     */
    public boolean writeRaad(ROAD Road) {
        boolean bln = false;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                File file = new File(var_System.Road_Path + "/" + Road.Name + ".road");
                FileOutputStream fos = null;
                fos = new FileOutputStream(file, false);
                ArrayList<String> msg = Road.toRoadString();
                for (int i = 0; i < msg.size(); i++) {
                    fos.write(msg.get(i).getBytes());
                }
                fos.flush();
                fos.close();
                bln = true;
            } catch (Exception ex) {
            }
        }
        return bln;
    }

    /**
     * Strips ".road" from the name, then dispatches each row on its first field: "IP" rows go to
     * IPS, "VIP" rows go to VIPS, and anything else goes to road.set. RegDate is the file's
     * last-modified time and is set only after a full read. On an error, the partly filled road is
     * returned with RegDate left at ROAD's initial value.
     */
    public ROAD readRoad(String name) {
        ROAD road = new ROAD();
        String s = road.Name = name.replace(".road", "");
        try {
            String filepath = var_System.Road_Path + "/" + s + ".road";
            BufferedReader srReadLine = new BufferedReader(new FileReader(filepath));
            String ls;
            while ((ls = srReadLine.readLine()) != null) {
                String[] tm = ls.split(",");
                if (tm.length > 0) {
                    if (tm[0].equals("IP")) {
                        IP ip = new IP();
                        ip.set(tm);
                        road.IPS.add(ip);
                    } else if (tm[0].equals("VIP")) {
                        VIP vip = new VIP();
                        vip.set(tm);
                        road.VIPS.add(vip);
                    } else {
                        road.set(tm);
                    }
                }
            }
            srReadLine.close();
            File file = new File(filepath);
            road.RegDate = file.lastModified();
        } catch (Exception ex) {
        }
        return road;
    }

    /**
     * Creates an empty file at the path only when none exists. It returns false for an existing
     * file or on an error, and true after creating the file.
     */
    public boolean moveFileEmpty(String sourceFilePathName) {
        boolean bln = false;
        try {
            File file = new File(sourceFilePathName);
            if (file.exists()) {
                return bln;
            }
            FileWriter writer = new FileWriter(file, false);
            writer.write("");
            writer.flush();
            writer.close();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bln;
    }

    /**
     * Relies only on File.renameTo and returns its result, with no copy-and-delete fallback. A
     * move that renameTo cannot perform reports false and leaves the source where it is.
     */
    public boolean moveFile(String sourceFilePathName, String targetFilePathName) {
        try {
            File file = new File(sourceFilePathName);
            if (file.renameTo(new File(targetFilePathName))) {
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Copies from to to with one FileChannel.transferTo over the source's size, overwriting the
     * target. In finally, the channels are closed before their streams, and a failure while
     * closing is ignored.
     */
    public boolean copyFile(String from, String to) {
        boolean bln = false;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        FileChannel in = null, out = null;
        try {
            fis = new FileInputStream(from);
            fos = new FileOutputStream(to);
            in = fis.getChannel();
            out = fos.getChannel();
            in.transferTo(0, in.size(), out);
            bln = true;
        } catch (Exception ex) {
            bln = false;
            ex.printStackTrace();
        } finally {
            try {
                if (out != null) out.close();
                if (in != null) in.close();
                if (fis != null) fis.close();
                if (fos != null) fos.close();
            } catch (IOException ex) {
            }
        }
        return bln;
    }

    /**
     * Deletes every file in path whose name ends with the extension, matched case-insensitively
     * through file_List, which also creates path if it is missing. The results of the individual
     * deletes are ignored, so true only means no exception was thrown.
     */
    public boolean deleteFiles(String path, String extention) {
        boolean bln = false;
        try {
            ArrayList<String> items = file_List(path, extention);
            for (int i = 0; items.size() > i; i++) {
                String fileName = items.get(i);
                deletefile(path + "/" + fileName);
            }
            bln = true;
        } catch (Exception ex) {
        }
        return bln;
    }

    /**
     * Returns File.delete's result, which is also false for a missing file or a non-empty
     * directory.
     */
    public boolean deletefile(String filePathName) {

        try {
            File file = new File(filePathName);
            if (file.delete()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Walks rootPath breadth-first with a queue, collecting files whose names end in "." + ext in
     * the given case or all upper case, so ".Dxf" is missed when ext is "dxf". Paths are made
     * relative by cutting off rootPath's length; for example, root "/a" and "/a/b/c.dxf" give
     * "/b/c.dxf". A null listing from a missing or unreadable folder throws in Arrays.asList,
     * ending the walk with whatever was found so far.
     */
    public ArrayList<String> getFileList(String ext, String rootPath) {
        ArrayList<String> files = new ArrayList<>();
        try {
            File dir = new File(rootPath);
            Queue<File> directoryFileList = new LinkedList<File>();

            // add current directory files to queue
            directoryFileList.addAll( Arrays.asList( dir.listFiles() ) );

            File file;
            while( !directoryFileList.isEmpty() ) {
                // remove current root
                file = directoryFileList.remove();
                // if we are at a directory we queue its files
                if( file.isDirectory() ) {
                    directoryFileList.addAll( Arrays.asList( file.listFiles() ) );
                }
                else {
                    // file filter
                    if(file.getName().endsWith("." + ext) || file.getName().endsWith("." + ext.toUpperCase()))
                        files.add(file.getPath().substring(rootPath.length()));
                }
            }
        }catch (Exception ex) {
            Log.e("",ex.toString());
        }
        return files;

    }

    /**
     * Uses the same walk and filter as getFileList and also records each file's length in bytes.
     */
    public ArrayList<fileInfo> getFileList_size(String ext, String rootPath) {
        ArrayList<fileInfo> files = new ArrayList<>();
        try {
            File dir = new File(rootPath);
            Queue<File> directoryFileList = new LinkedList<File>();

            // add current directory files to queue
            directoryFileList.addAll( Arrays.asList( dir.listFiles() ) );

            File file;
            while( !directoryFileList.isEmpty() ) {
                // remove current root
                file = directoryFileList.remove();
                // if we are at a directory we queue its files
                if( file.isDirectory() ) {
                    directoryFileList.addAll( Arrays.asList( file.listFiles() ) );
                }
                else {
                    // file filter
                    if(file.getName().endsWith("." + ext) || file.getName().endsWith("." + ext.toUpperCase())){
                        fileInfo fInfo = new fileInfo();
                        fInfo.size = file.length();
                        fInfo.fileName = file.getPath().substring(rootPath.length());
                        files.add(fInfo);
                    }
                }
            }
        }catch (Exception ex) {
            Log.e("",ex.toString());
        }
        return files;

    }

    /**
     * Lists the names of direct children of filePath that end with extention, matched
     * case-insensitively, newest first by FileProp.date. A missing folder is created with mkdir,
     * which creates only the last level of the path.
     */
    public ArrayList<String> file_List(String filePath, String extention) {
        ArrayList<FileProp> files = new ArrayList<FileProp>();
        ArrayList<FileProp> tmp_files = new ArrayList<FileProp>();
        ArrayList<String> file_names = new ArrayList<String>();
        File f = new File(filePath);


        if (!f.exists()) {
            f.mkdir();
        }
        try {
            File[] childFile = f.listFiles();
            int size = childFile.length;


            if (size > 0) {
                for (int i = 0; i < size; i++) {

                    if (childFile[i].getName().toLowerCase().endsWith(extention.toLowerCase())) {

                        files.add(new FileProp(childFile[i]));
                    }

                }

            }
            // newest first
            if (files.size() > 0) {
                tmp_files.add(files.get(0));



                // Insertion sort into tmp_files: each file goes before the first entry with an
                // older date, or at the end otherwise. Dates 5, 9 and 7 give [5], then [9,5], then
                // [9,7,5]; files with equal dates keep their input order.
                for (int i = 1; i < files.size(); i++) {
                    boolean blnis = true;
                    FileProp fDate = files.get(i);
                    for (int n = 0; n < tmp_files.size(); n++) {
                        FileProp fDateTmp = tmp_files.get(n);
                        if (fDate.date > fDateTmp.date) {
                            blnis = false;
                            tmp_files.add(n, fDate);
                            break;
                        }
                    }
                    if (blnis)
                        tmp_files.add(fDate);
                }
            }
            for (int n = 0; n < tmp_files.size(); n++) {
                file_names.add(tmp_files.get(n).name);
            }
        } catch (Exception ex) {

        }

        return file_names;

    }

    /**
     * Produces the same listing and ordering as file_List, but removes ".csv" and ".CSV" from the
     * names whatever extention was requested.
     */
    public ArrayList<String> file_List_None_Ext(String filePath, String extention) {
        ArrayList<FileProp> files = new ArrayList<FileProp>();
        ArrayList<FileProp> tmp_files = new ArrayList<FileProp>();
        ArrayList<String> file_names = new ArrayList<String>();
        File f = new File(filePath);


        if (!f.exists()) {
            f.mkdir();
        }
        try {
            File[] childFile = f.listFiles();
            int size = childFile.length;


            if (size > 0) {
                for (int i = 0; i < size; i++) {

                    if (childFile[i].getName().toLowerCase().endsWith(extention.toLowerCase())) {

                        files.add(new FileProp(childFile[i]));
                    }

                }

            }
            // newest first
            if (files.size() > 0) {
                tmp_files.add(files.get(0));



                for (int i = 1; i < files.size(); i++) {
                    boolean blnis = true;
                    FileProp fDate = files.get(i);
                    for (int n = 0; n < tmp_files.size(); n++) {
                        FileProp fDateTmp = tmp_files.get(n);
                        if (fDate.date > fDateTmp.date) {
                            blnis = false;
                            tmp_files.add(n, fDate);
                            break;
                        }
                    }
                    if (blnis)
                        tmp_files.add(fDate);
                }
            }
            for (int n = 0; n < tmp_files.size(); n++) {
                // replace removes every occurrence and not just a suffix, so "a.csv.csv" becomes
                // "a".
                file_names.add(tmp_files.get(n).name.replace(".csv", "").replace(".CSV",""));
            }
        } catch (Exception ex) {

        }

        return file_names;

    }

    /**
     * Creates the app folder tree, parent first, and then the default point-code file. iniCodeFile
     * needs Setting_Path to exist, so it must stay after the folder calls. makeFolder skips
     * folders that already exist, so repeated calls only re-check them.
     */
    public void iniFileSystem() {
        makeFolder(var_System.AppPath);
        makeFolder(var_System.Setting_Path);
        makeFolder(var_System.Calibration_Path);
        makeFolder(var_System.Road_Path);
        makeFolder(var_System.JobFolder_Path);
        makeFolder(var_System.Backup_Path);
        makeFolder(var_System.JabZip_Path); // 잡을 압축
        makeFolder(var_System.CSV_Path);
        makeFolder(var_System.DXF_Path);
        iniCodeFile();
    }

    /**
     * Moves each entry of the job folder into Backup_Path/<jobname> by rename, then deletes the
     * job folder. File.delete removes only an empty folder, so if any rename fails the job folder
     * stays in place.
     */
    public boolean MoveJobDir(String jobname) {
        String source_path = var_System.JobFolder_Path + "/" + jobname;
        String backup_path = var_System.Backup_Path + "/" + jobname;
        makeFolder(var_System.Backup_Path);
        makeFolder(backup_path);
        boolean bln = false;


        File dir = new File(source_path);
        File[] childFileList = dir.listFiles();

        if (dir.exists()) {
            for (File childFile : childFileList) {
                moveFile(childFile.getAbsolutePath(), backup_path + "/" + childFile.getName());
            }
            dir.delete();
        }
        return bln;
    }

    /**
     * Creates filePath with all missing parents and passes the new folder to MediaScanning. It
     * returns true only when it created the folder during this call; an existing folder gives
     * false, so false does not by itself mean failure.
     */
    public boolean makeFolder(String filePath) {
        File f = new File(filePath);
        boolean bln = false;
        if (!f.exists()) {

            bln = f.mkdirs();
            new MediaScanning(context, f);
        }
        return bln;
    }
}
