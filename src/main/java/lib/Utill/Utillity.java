package lib.Utill;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Base64;
import android.widget.Toast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import lib.Method.Cs_Math;
import lib.Road.LinePoint;

/**
 * 공용 도구 모음: 메시지 표시, 숫자 변환, 수신기 프레임 체크섬, 측점 자료 암호화, 파일명과 점명 만들기.
 */
@SuppressLint({"DefaultLocale", "SimpleDateFormat"})
public class Utillity {

	public Utillity() {
	}

	///////////////////////////////////////////////////////////
	// 메시지

	/**
	 * 짧은 Toast. title 이 있으면 메시지 앞줄에 붙인다.
	 */
	public static void showToast(Context context, String title, String msg) {
		String sMsg = msg;
		if (title != null && !title.isEmpty()) sMsg = title + "\n" + msg;
		Toast.makeText(context, sMsg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String msg) {
		showToast(context, null, msg);
	}

	/**
	 * 제목과 내용, 확인 버튼만 있는 대화상자.
	 */
	public static void showDialog(Context context, String title, String msg) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton("확인", null)
				.show();
	}

	///////////////////////////////////////////////////////////
	// 숫자 변환 : 빈 값이나 잘못된 값은 0

	public double doubleParser(String str) {
		try {
			return Double.parseDouble(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public int intParser(String str) {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public long longParser(String str) {
		try {
			return Long.parseLong(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	///////////////////////////////////////////////////////////
	// 수신기 프레임

	/**
	 * NMEA 체크섬: start 부터 '*' 앞(없으면 끝)까지 글자의 XOR, 대문자 16진 두 자리.
	 * 예) "$GPGGA,..." 에 start 1 이면 '$' 를 뺀다.
	 */
	public String XORChecksum(int start, String str) {
		int nEnd = str.indexOf('*', start);
		if (nEnd < 0) nEnd = str.length();

		int cs = 0;
		for (int i = start; i < nEnd; i++) {
			cs ^= str.charAt(i);
		}
		return String.format("%02X", cs & 0xFF);
	}

	/**
	 * Topcon(GRIL) 프레임 ">>" + 길이(16진 3자리) + 본문 의 끝 4 byte 를 채운다.
	 * 앞의 모든 byte 에 대한 GRIL 체크섬(왼쪽 2비트 회전 후 XOR, 마지막에 한 번 더 회전)을
	 * 대문자 16진 두 글자로 쓰고 "\r\n" 으로 끝낸다. 길이 필드가 세는 것은 본문과 체크섬 두 글자이다.
	 * GPS_Command 의 "...@66" 명령들이 같은 체크섬이다.
	 */
	public void Add_checkSum(byte[] cmd) {
		int nEnd = cmd.length - 4;
		int cs = 0;
		for (int i = 0; i < nEnd; i++) {
			cs = rotateLeft2(cs) ^ (cmd[i] & 0xFF);
		}
		cs = rotateLeft2(cs);

		byte[] hex = String.format("%02X", cs).getBytes(StandardCharsets.US_ASCII);
		cmd[nEnd] = hex[0];
		cmd[nEnd + 1] = hex[1];
		cmd[nEnd + 2] = '\r';
		cmd[nEnd + 3] = '\n';
	}

	private int rotateLeft2(int val) {
		return ((val << 2) | (val >> 6)) & 0xFF;
	}

	/**
	 * buf[0..len) 의 CRC-32 (IEEE 802.3, zip 과 같은 값).
	 */
	public long crc32_update(byte[] buf, int len) {
		CRC32 crc = new CRC32();
		crc.update(buf, 0, len);
		return crc.getValue();
	}

	/** 2 byte, 낮은 byte 먼저 */
	public byte[] getLittleEndian(char val) {
		return new byte[] { (byte) (val & 0xFF), (byte) ((val >> 8) & 0xFF) };
	}

	/** 8 byte, 낮은 byte 먼저 */
	public byte[] getLittleEndian(long val) {
		byte[] b = new byte[8];
		for (int i = 0; i < 8; i++) {
			b[i] = (byte) ((val >> (8 * i)) & 0xFF);
		}
		return b;
	}

	/**
	 * NMEA 의 ddmm.mmmm (경도는 dddmm.mmmm) 을 도 단위로. 빈 값은 0.
	 * 예) "3729.33747016" -> 37 + 29.33747016/60
	 */
	public double calcDDMM_MMMM_to_DD(String str) {
		double dVal = doubleParser(str);
		int nDeg = (int) (dVal / 100);
		double dMin = dVal - nDeg * 100;
		return nDeg + dMin / 60.0;
	}

	///////////////////////////////////////////////////////////
	// 측점 자료(DataB) 암호화 : AES/CBC, 매번 새 IV 를 앞에 붙여 Base64 로 쓴다.

	private static final String DAT_CIPHER = "AES/CBC/PKCS5Padding";
	private static final String DAT_KEY_SEED = "lib.Utill.Utillity/DataB";
	private static final SecureRandom random = new SecureRandom();

	private SecretKeySpec datKey() throws Exception {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(DAT_KEY_SEED.getBytes(StandardCharsets.UTF_8));
		byte[] key = new byte[16];
		System.arraycopy(hash, 0, key, 0, 16);
		return new SecretKeySpec(key, "AES");
	}

	public String Encrypt_Dat(String str) {
		try {
			byte[] iv = new byte[16];
			random.nextBytes(iv);
			Cipher cipher = Cipher.getInstance(DAT_CIPHER);
			cipher.init(Cipher.ENCRYPT_MODE, datKey(), new IvParameterSpec(iv));
			byte[] enc = cipher.doFinal(str.getBytes(StandardCharsets.UTF_8));

			byte[] out = new byte[iv.length + enc.length];
			System.arraycopy(iv, 0, out, 0, iv.length);
			System.arraycopy(enc, 0, out, iv.length, enc.length);
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Encrypt_Dat 의 역. null 은 "" 이고, 암호문이 아닌 글(예전 평문 자료)은 그대로 돌려준다.
	 */
	public String Decrypt_Dat(String str) {
		if (str == null) return "";
		if (!str.matches("[A-Za-z0-9+/]+={0,2}")) return str;
		try {
			byte[] in = Base64.decode(str, Base64.NO_WRAP);
			if (in.length < 32 || in.length % 16 != 0) return str;

			Cipher cipher = Cipher.getInstance(DAT_CIPHER);
			cipher.init(Cipher.DECRYPT_MODE, datKey(), new IvParameterSpec(in, 0, 16));
			byte[] dec = cipher.doFinal(in, 16, in.length - 16);
			return new String(dec, StandardCharsets.UTF_8);
		} catch (Exception e) {
			return str;
		}
	}

	///////////////////////////////////////////////////////////
	// 파일, 이름, 표시

	/**
	 * pathNoExt + ext 가 이미 있으면 _1, _2 ... 를 붙여 아직 없는 이름을 찾는다. 확장자 없이 돌려준다.
	 */
	public String FileName(String pathNoExt, String ext) {
		String sName = pathNoExt;
		int n = 1;
		while (new File(sName + ext).exists()) {
			sName = pathNoExt + "_" + n++;
		}
		return sName;
	}

	/**
	 * (x, y) 에서 각 ang(radian, 수학각) 방향으로 dist 만큼 간 점 {x, y}.
	 */
	public double[] Cal_Point(double x, double y, double dist, double ang) {
		LinePoint pt = lib.Road.Calc_Basic.Cal_Point(x, y, dist, ang);
		return new double[] { pt.NX, pt.EY };
	}

	public double In360_Radian(double rad) {
		return new Cs_Math().In360Rad(rad);
	}

	/**
	 * 다음 점명: 끝의 숫자에 1 을 더하고 자릿수(앞의 0)는 지킨다.
	 * C001 -> C002, P9 -> P10, 숫자로 끝나지 않으면 이름 뒤에 1 을 붙인다("" -> "1").
	 */
	public String increaseNo(String name) {
		if (name == null) name = "";
		int nEnd = name.length();
		int nStart = nEnd;
		while (nStart > 0 && Character.isDigit(name.charAt(nStart - 1))) nStart--;
		if (nStart == nEnd) return name + "1";

		String sNum = name.substring(nStart);
		String sNext = new java.math.BigInteger(sNum).add(java.math.BigInteger.ONE).toString();
		StringBuilder sb = new StringBuilder(name.substring(0, nStart));
		for (int i = sNext.length(); i < sNum.length(); i++) sb.append('0');
		return sb.append(sNext).toString();
	}

	/** 임시 이름: 현재 시각 yyyyMMdd_HHmm */
	public String setTmpName() {
		return new SimpleDateFormat("yyyyMMdd_HHmm").format(new Date());
	}

	/** 기기마다 한 번 만드는 고유 id */
	public String makeSession() {
		return UUID.randomUUID().toString();
	}

	/**
	 * 측점 표시: km + m, 예) 1120.5 -> "1+120.500".
	 */
	public String staFormat(double sta) {
		String sSign = sta < 0 ? "-" : "";
		long nMilli = Math.round(Math.abs(sta) * 1000);
		long nKm = nMilli / 1000000;
		double dM = (nMilli % 1000000) / 1000.0;
		return String.format("%s%d+%07.3f", sSign, nKm, dM);
	}

	/** 스테이크아웃 화면의 측점 표시. staFormat 과 같다. */
	public String staFormat_stackout(double sta) {
		return staFormat(sta);
	}

	/**
	 * 글이 n 자를 넘으면 n 자가 되도록 줄이고 끝에 "..." 를 붙인다.
	 */
	public String StringContraction(String str, int n) {
		if (str == null) return "";
		if (str.length() <= n) return str;
		if (n <= 3) return str.substring(0, n);
		return str.substring(0, n - 3) + "...";
	}

	/** 현재 시각 yyMMddHHmm */
	public String yyMMddhhmm() {
		return new SimpleDateFormat("yyMMddHHmm").format(new Date());
	}
}
