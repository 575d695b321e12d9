/*
 * Holds the record types a survey job works with: point codes, known points and lines, arcs,
 * Bluetooth devices, setup options, measured points, jobs and calibration point pairs. One
 * Utillity instance lives on Data, and the PointClass and CalibrationClass parsers and
 * PointClass.toStringEnc call it. The inner classes are not static, so each instance needs an
 * enclosing Data, which the Reset methods supply. KPClass.calXYZ and PointClass.calXY read the
 * projection, calibration and geoid from the global variable.CurJob and the var_tmp.nowCali flag,
 * so a job must be loaded before they run.
 */
package lib.Method;

import lib.Cs.NetworkRTK;
import lib.Cs.Recever;
import lib.Draw.background.AColor;
import lib.Protocol.Mountpoint;
import lib.Utill.Utillity;
import lib.var.var_coord;
import lib.var.var_tmp;
import lib.var.variable;

// 데이터 정의

public class Data {
    /**
     * Shared parser and encrypter; inner classes reach it through the enclosing Data instance.
     */
    Utillity util;

    public Data() {
        util = new Utillity();
    }

    /**
     * Each Reset method builds a new default-filled object rather than clearing an old one, so
     * callers must replace their reference.
     */
    public JobClass ResetJobClass() {
        return new JobClass();
    }

    public CalibrationClass ResetCalibrationClass() {
        return new CalibrationClass();
    }

    public PointClass ResetPointClass() {
        return new PointClass();
    }

    public PCodeClass ResetPCode() {
        return new PCodeClass();
    }

    public KPClass ResetKP() {
        return new KPClass();
    }

    public KLClass ResetKL() {
        return new KLClass();
    }

    public ARCClass ResetARC() {
        return new ARCClass();
    }

    public BluetoothDeviceClass ResetBluetoothDeviceClass() {
        return new BluetoothDeviceClass();
    }

    public SetupClass ResetSetupClass() {
        return new SetupClass();
    }

    public class PCodeClass {
        AColor aColor = new AColor();

        public String PCode;  // pcode name
        public int UNo;
        public String PcodeGroupName;
        public String Memo;
        public String STDLayer;
        public int Color;

        public PCodeClass() {
            Utillity util = new Utillity();
            PCode = "";
            UNo = -1;
            PcodeGroupName = "";
            Memo = "";
            STDLayer = "";
            Color = -1;
        }

        /**
         * Picks a palette entry from aColor.aColor: Color at zero or below, including the default
         * -1, falls back to entry 0, while a positive Color is used directly as an index and so
         * must be below the array length.
         */
        public int get_IdxColor() {
            int[] color = aColor.aColor;
            int return_color = color[0];
            if (Color > 0)
                return_color = color[Color];
            return return_color;
        }

    }

    public class KPClass {
        public int SerNo;  // index number
        public String GroupName;
        public String PointName;
        public double NX, EY, Elev;
        public double Lat, Lon, Ell;
        public boolean is80;
        public String Code;

        /**
         * SerNo -1 and empty strings mark an entry that has not been numbered or named yet.
         */
        public KPClass() {
            SerNo = -1;
            GroupName = "";
            PointName = "";
            NX = 0;
            EY = 0;
            Elev = 0;
            Lat = 0;
            Lon = 0;
            Ell = 0;
            is80 = false;
            Code = "";
        }

        /**
         * Copies every field except SerNo and GroupName, so the copy keeps their defaults -1 and
         * "".
         */
        public KPClass Clone() {
            KPClass kp = new KPClass();
            kp.PointName = PointName;
            kp.NX = NX;
            kp.EY = EY;
            kp.Elev = Elev;
            kp.Lat = Lat;
            kp.Lon = Lon;
            kp.Ell = Ell;
            kp.Code = Code;
            kp.is80 = is80;
            return kp;
        }
        /**
         * Sets only the name, grid values, code and flag; SerNo, GroupName, Lat, Lon and Ell keep
         * their old values.
         */
        public void setKPClass(String strName, double NX,double EY,double Elev,String Code,boolean _is80){
            this.PointName = strName;
            this.NX = NX;
            this.EY = EY;
            this.Elev = Elev;
            this.Code = Code;
            this.is80 = _is80;
        }

        /**
         * Does nothing unless is80 is set; then Lat, Lon and Ell are the source, and NX, EY and
         * Elev are recomputed from them.
         */
        public void calXYZ() {
            if (is80) {
                variable.CurJob.coord.coord.DoConvertLatLonToPoint(Lat, Lon, Ell);
                this.EY = variable.CurJob.coord.coord.getEy();
                this.NX = variable.CurJob.coord.coord.getNx();
                // The projected values are saved first because NX is overwritten before getEY
                // runs, and both calibration calls must see the uncalibrated pair.
                double dx = NX;
                double dy = EY;
                // While a calibration is being measured, the projected NX and EY are kept and Elev
                // is left unchanged.
                if (var_tmp.nowCali) return;
                // Types 1 and 3 pass the projected pair through the job calibration; type 2 and
                // any other value keep the projected values.
                int nType = variable.CurJob.coord.calibration.nType_1Helmert;
                switch (nType) {
                    case 1:
                        this.NX = variable.CurJob.coord.calibration.getNX(dx, dy);
                        this.EY = variable.CurJob.coord.calibration.getEY(dx, dy);
                        break;
                    case 2:
                        break;
                    case 3:
                        this.NX = variable.CurJob.coord.calibration.getNX(dx, dy);
                        this.EY = variable.CurJob.coord.calibration.getEY(dx, dy);
                        break;
                }

                // Elevation is the ellipsoid height minus the geoid height, which is looked up
                // with the calibrated grid position.
                this.Elev = this.Ell - variable.CurJob.coord.geoid.getGeoidH(Lat, Lon, this.NX, this.EY);
            }
        }
    }


    public class KLClass {
        public String LineName;
        public double From_NX, From_EY, From_Elev;
        public double To_NX, To_EY, To_Elev;

        public KLClass() {
            LineName = "";
            From_NX = 0;
            From_EY = 0;
            From_Elev = 0;
            To_NX = 0;
            To_EY = 0;
            To_Elev = 0;
        }
    }

    public class ARCClass {
        // 사용 좌표값
        public double Cen_NX, Cen_EY, Cen_Z;
        // 사용 각도값
        public double From_Ang;
        public double Total_Ang;
        public double Radius;
        // 사용 추가값
        public boolean Clockwise;  // 시계:true, 반시계: false

        public ARCClass() {
            Cen_NX = 0;
            Cen_EY = 0;
            Cen_Z = 0;
            From_Ang = 0;
            Total_Ang = 0;
            Radius = 0;
            Clockwise = true;
        }
    }

    public class BluetoothDeviceClass {
        public String Device_Name;
        public String Device_MacAddr;

        public BluetoothDeviceClass() {
            Device_Name = "";
            Device_MacAddr = "";
        }
    }

    public class SetupClass {
        /**
         * These initialisers run before the constructor body, so the constructor can rely on them.
         */
        public int Display_Angle             = 1;
        public int Display_Angle_Second      = 5;
        public int Display_CS;
        public String BT_Name;
        public String BT_Mac;

        public double Ant_Offset;
        public Recever.Ant_Type AT;
        public int ANT_Idx;
        public Mountpoint MP;  // Mountpoint
        public int Epoch;

        public double Condition_PDOP;          // 조건값 (PDOP)
        public double Condition_RMS_v;         // 조건값 (Height RMS)
        public double Condition_RMS_h;              // 조건값 (Horizontal RMS)
        public int Condition_SOLUTION;       // 조건값  (Solution 상태)

        //현재 선택한 NRTK 네트워크 위치 찾기용 Position
        public int nSelectedNRTK;
        public NetworkRTK nRTK;

        public SetupClass() {
            Display_CS = 3;
            BT_Name = "";
            BT_Mac = "";
            Recever ATs = new Recever();
            // ANT_Idx is still its default 0 here, because it is assigned only later in this
            // constructor, so AT is always the first entry of Ant_List.
            AT = ATs.Ant_List.get(ANT_Idx);

            MP = new Mountpoint();
            MP.set("VRS-RTCM31", "RTCM 3.1");


            Epoch = 3;
            Condition_PDOP = 3;
            Condition_RMS_v = 0.05;
            Condition_RMS_h = 0.03;
            // A new setup starts by accepting only fixes that meet PDOP 3, vertical RMS 0.05,
            // horizontal RMS 0.03 and solution status 4.
            Condition_SOLUTION = 4;

            //사용자 지정한 Network RTK 서버 인덱스
            nSelectedNRTK = 1;
            ANT_Idx = 0;
            nRTK = new NetworkRTK();
        }
    }

    public class PointClass {
        // 당장 수정 가능한 내용 
        public String PointName = "";
        public String PCode = "";
        public String CodeMemo = "";
        public double Input_Pole_H = 1.8;
        public int SurType;
        // Base 위치 변경 때문에 [NX,EY,Elev_Origin], [Lat,Lon,H_origin] [Calibration(X)]
        public double NX, EY, Elev_Origin;
        public double Lat, Lon, H_origin;
        // GPS 안테나값 
        public double AntOffset;
        // Reference
        public String RefName = "";
        public double RefNX, RefEY, RefElev;

        public long RegDate;
        public double RMS;
        public double RMS_EY;
        public double RMS_NX;
        public double RMS_V;

        public double PDOP;
        public double HDOP;
        public int Sat_Qty; /*사용위성갯수*/
        public int Solution; /*GPS 상태*/


        public int SerNo = 0;
        public String RefGroup = "";
        public String STDLayer = "";
        // Tilt
        public int Epoch;
        public double Tilt_dx;
        public double Tilt_dy;
        public double Tilt_dz;
        //IOT NETWORK
        public String VRSID = " ";
        public String MountPoint = " ";
        public String VRS_Lat = " ";
        public String VRS_Lon = " ";
        public String topTitle;
        public String rightTitle;
        public String bottomTitle;

        //Tilt
        public String get_Tilt() {
            // Tilt_dx, Tilt_dy and Tilt_dz are shown under the labels NX, EY and Z.
            String msg = String.format("NX: %.3f, EY: %.3f, Z: %.3f", Tilt_dx, Tilt_dy, Tilt_dz);
            return msg;
        }


        /**
         * Clears only measured values; name, code, pole height, AntOffset, reference, SerNo, Epoch
         * and VRS strings are kept.
         */
        public void ClearPointClass() {
            NX = 0;
            EY = 0;
            Elev_Origin = 0;
            Lat = 0;
            Lon = 0;
            H_origin = 0;
            RegDate = 0;
            RMS = 0;
            RMS_EY = 0;
            RMS_NX = 0;
            RMS_V = 0;
            PDOP = 0;
            HDOP = 0;
            Sat_Qty = 0;
            Solution = 0;
            // Tilt항목
            Tilt_dx = 0;
            Tilt_dy = 0;
            Tilt_dz = 0;
        }

        @Override
        public String toString() {
            String msg = "";
            // Writes 36 tab-separated fields in the exact order set() reads them, so no string
            // field may contain a tab. Lat, Lon and H_origin get 12 decimals and other doubles 6.
            // topTitle, rightTitle and bottomTitle are not written.
            msg = String.format("%d\t%s\t%s\t%f\t%s\t%d\t%f\t%f\t%f\t%.12f\t%.12f\t%.12f\t%f\t%s\t%s\t%s\t%s\t%f\t%f\t%f\t%f\t%f\t%f\t%d\t%d\t%d\t%s\t%d\t%f\t%f\t%f\t%s\t%s\t%s\t%s\t%s",
                    SerNo,
                    PointName,
                    PCode,
                    Input_Pole_H,
                    CodeMemo,
                    SurType,
                    NX,
                    EY,
                    Elev_Origin,
                    Lat,
                    Lon,
                    H_origin,
                    AntOffset,
                    RefName,
                    RefNX,
                    RefEY,
                    RefElev,
                    RMS,
                    RMS_NX,
                    RMS_EY,
                    RMS_V,
                    PDOP,
                    HDOP,
                    Sat_Qty,
                    RegDate,
                    Solution,
                    RefGroup,
                    Epoch,
                    Tilt_dx,
                    Tilt_dy,
                    Tilt_dz,
                    VRSID,
                    MountPoint,
                    VRS_Lat,
                    VRS_Lon,
                    STDLayer
            );
            return msg;
        }

        public String toStringEnc() {
            // Returns the toString row after passing it through util.Encrypt_Dat.
            String msg = util.Encrypt_Dat(toString());
            return msg;
        }

        /**
         * Reads the fields in toString order and needs at least 31 entries. A 36-entry row fills
         * everything. A 35-entry row leaves STDLayer unchanged. A 31-entry row keeps the VRS and
         * STDLayer defaults.
         */
        public void set(String[] tmp) {
            int idx = 0;
            SerNo = util.intParser(tmp[idx++]);
            PointName = tmp[idx++];
            PCode = tmp[idx++];
            Input_Pole_H = util.doubleParser(tmp[idx++]);
            CodeMemo = tmp[idx++];
            SurType = util.intParser(tmp[idx++]);
            NX = util.doubleParser(tmp[idx++]);
            EY = util.doubleParser(tmp[idx++]);
            Elev_Origin = util.doubleParser(tmp[idx++]);
            Lat = util.doubleParser(tmp[idx++]);
            Lon = util.doubleParser(tmp[idx++]);
            H_origin = util.doubleParser(tmp[idx++]);
            AntOffset = util.doubleParser(tmp[idx++]);
            RefName = tmp[idx++];
            RefNX = util.doubleParser(tmp[idx++]);
            RefEY = util.doubleParser(tmp[idx++]);
            RefElev = util.doubleParser(tmp[idx++]);
            RMS = util.doubleParser(tmp[idx++]);
            RMS_NX = util.doubleParser(tmp[idx++]);
            RMS_EY = util.doubleParser(tmp[idx++]);
            RMS_V = util.doubleParser(tmp[idx++]);
            PDOP = util.doubleParser(tmp[idx++]);
            HDOP = util.doubleParser(tmp[idx++]);
            Sat_Qty = util.intParser(tmp[idx++]);
            RegDate = util.longParser(tmp[idx++]);
            Solution = util.intParser(tmp[idx++]);
            RefGroup = tmp[idx++];
            Epoch = util.intParser(tmp[idx++]);
            Tilt_dx = util.doubleParser(tmp[idx++]);
            Tilt_dy = util.doubleParser(tmp[idx++]);
            Tilt_dz = util.doubleParser(tmp[idx++]);
            // After the tilt fields idx is 31, so the VRS block is read only when tmp has at least
            // 35 entries.
            if (tmp.length > (idx + 3)) {
                VRSID = tmp[idx++];
                MountPoint = tmp[idx++];
                VRS_Lat = tmp[idx++];
                VRS_Lon = tmp[idx++];
            }
            if (tmp.length > idx)
                STDLayer = tmp[idx++];
        }

        /**
         * Pole height plus antenna offset, for example 1.8 + 0.1 = 1.9.
         */
        public double get_Real_Ant_H() {
            return Input_Pole_H + AntOffset;
        }

        /**
         * Elev_Origin is measured at the antenna, so the pole height and antenna offset are
         * subtracted to give the ground value; with 100.0 and a total of 1.9 this returns 98.1.
         */
        public double get_ell() {
            return Elev_Origin - (Input_Pole_H + AntOffset);
        }

        /**
         * Same reduction as get_ell, applied to the ellipsoid height H_origin.
         */
        public double get_H() {
            return H_origin - (Input_Pole_H + AntOffset);
        }

        /**
         * Same projection and calibration steps as KPClass.calXYZ, but with no is80 check and no
         * elevation update.
         */
        public void calXY() {
            variable.CurJob.coord.coord.DoConvertLatLonToPoint(Lat, Lon, H_origin);
            this.EY = variable.CurJob.coord.coord.getEy();
            this.NX = variable.CurJob.coord.coord.getNx();
            double dx = NX;
            double dy = EY;
            if (var_tmp.nowCali) return;
            int nType = variable.CurJob.coord.calibration.nType_1Helmert;
            switch (nType) {
                case 1:
                    this.NX = variable.CurJob.coord.calibration.getNX(dx, dy);
                    this.EY = variable.CurJob.coord.calibration.getEY(dx, dy);
                    break;
                case 2:
                    break;
                case 3:
                    this.NX = variable.CurJob.coord.calibration.getNX(dx, dy);
                    this.EY = variable.CurJob.coord.calibration.getEY(dx, dy);
                    break;
            }
        }

        public String get_RMS_String() {
            double rms_v = RMS_V;
            // Horizontal RMS combines the north and east parts; for RMS_NX 0.003 and RMS_EY 0.004
            // it is 0.005, printed as 0.500 after the ×100 scaling.
            double rms_hor = Math.sqrt(Math.pow(RMS_NX, 2) + Math.pow(RMS_EY, 2));
            String msg = String.format("%.3f (H:%.3f V:%.3f)", RMS * 100, rms_hor * 100, rms_v * 100);
            return msg;
        }
    }

    public class JobClass {
        // 변수
        public int JobID;
        public String Name; // JOB NAME
        public long RegDate; // CREATE DATE
        public String RoadName; // 추가옵션 (Road name)
        public String PointFileName; // point file name
        public String DXF_File_Name; // dxf file name
        public String PCODE_Group; // pcode group name
        public var_coord coord;
        public int pointCount, stakeCount;

        public JobClass() {
            JobID = -1;
            Name = "";
            RoadName = "";
            PointFileName = "";
            DXF_File_Name = "";
            PCODE_Group = "";
            RegDate = 0;
            coord = new var_coord();
            pointCount = 0;
            stakeCount = 0;
        }
    }

    /**
     * Object.clone copies the fields one by one, which is enough because they are all primitives
     * or immutable Strings.
     */
    public class pt implements Cloneable {
        public double NX, EY, Elev;
        public String Name;

        public pt() {
            NX = 0;
            EY = 0;
            Elev = 0;
            Name = "";
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }

    public class CalibrationClass {
        public pt Known_Pt, Meas_Pt;  // 설정값, 실제값
        public String LocalName;
        public boolean isUseH, isUseV;
        public double rH, rN, rE, rV;
        public int SerNo; // index number
        public long RegDate;

        public CalibrationClass() {
            SerNo = -1;
            Known_Pt = new pt();
            Meas_Pt = new pt();
            LocalName = "";
            isUseH = true;
            isUseV = true;
            RegDate = 0;
        }

        /**
         * Expects at least 10 comma-split entries in ToString order. Entries 10 to 12 are read
         * together, so a row longer than 10 must have all 13 entries.
         */
        public void set(String[] tmp) {
            Known_Pt.Name = tmp[0];
            Known_Pt.NX = util.doubleParser(tmp[1]);
            Known_Pt.EY = util.doubleParser(tmp[2]);

            Meas_Pt.Name = tmp[3];
            Meas_Pt.NX = util.doubleParser(tmp[4]);
            Meas_Pt.EY = util.doubleParser(tmp[5]);

            // Only the exact text "1" enables the flag; any other value disables it.
            isUseH = tmp[6].equals("1");

            Known_Pt.Elev = util.doubleParser(tmp[7]);
            Meas_Pt.Elev = util.doubleParser(tmp[8]);

            isUseV = tmp[9].equals("1");

            if (tmp.length > 10) {
                rN = util.doubleParser(tmp[10]);
                rE = util.doubleParser(tmp[11]);
                rV = util.doubleParser(tmp[12]);
            }
        }

        public String ToString() {
            // Writes 13 comma-separated fields with a trailing CRLF. rH is not written, and
            // coordinates keep only 3 decimals, so reading the row back with set rounds them.
            String msg = String.format("%s,%.3f,%.3f,%s,%.3f,%.3f,%d,%.3f,%.3f,%d,%.3f,%.3f,%.3f\r\n",
                    Known_Pt.Name, Known_Pt.NX, Known_Pt.EY,
                    Meas_Pt.Name, Meas_Pt.NX, Meas_Pt.EY,
                    isUseH ? 1 : 0,
                    Known_Pt.Elev, Meas_Pt.Elev,
                    isUseV ? 1 : 0,
                    rN, rE, rV);
            return msg;
        }
    }
}
