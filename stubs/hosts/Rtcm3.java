// RTCM 3 framing shared by the NTRIP caster and GNSS receiver stand-ins; not an RTCM library.
// A frame is 0xD3, 6 zero bits and a 10-bit payload length, the payload, and the CRC-24Q of all bytes before it.
// Only message 1005 (stationary reference station ARP, ECEF in 0.1 mm) is written and read.
package hosts;

public class Rtcm3 {
    static final double A = 6378137.0, F = 1 / 298.257223563, E2 = F * (2 - F);

    /** CRC-24Q (다항식 0x1864CFB, 초기값 0). */
    public static int crc24q(byte[] b, int off, int len) {
        int crc = 0;
        for (int i = off; i < off + len; i++) {
            crc ^= (b[i] & 0xFF) << 16;
            for (int k = 0; k < 8; k++) {
                crc <<= 1;
                if ((crc & 0x1000000) != 0) crc ^= 0x1864CFB;
            }
        }
        return crc & 0xFFFFFF;
    }

    public static byte[] frame(byte[] payload) {
        byte[] f = new byte[payload.length + 6];
        f[0] = (byte) 0xD3;
        f[1] = (byte) ((payload.length >> 8) & 0x03);
        f[2] = (byte) payload.length;
        System.arraycopy(payload, 0, f, 3, payload.length);
        int crc = crc24q(f, 0, payload.length + 3);
        f[f.length - 3] = (byte) (crc >> 16);
        f[f.length - 2] = (byte) (crc >> 8);
        f[f.length - 1] = (byte) crc;
        return f;
    }

    /**
     * b[off..] 이 온전한 프레임이면 그 길이, 아직 덜 왔으면 0, 프레임이 아니면(동기 byte, CRC 불일치) -1.
     */
    public static int frameLength(byte[] b, int off, int len) {
        if (len < 1 || (b[off] & 0xFF) != 0xD3) return -1;
        if (len < 3) return 0;
        if ((b[off + 1] & 0xFC) != 0) return -1;
        int n = ((b[off + 1] & 0x03) << 8) | (b[off + 2] & 0xFF);
        if (len < n + 6) return 0;
        int crc = ((b[off + n + 3] & 0xFF) << 16) | ((b[off + n + 4] & 0xFF) << 8) | (b[off + n + 5] & 0xFF);
        return crc == crc24q(b, off, n + 3) ? n + 6 : -1;
    }

    /** 1005: 기준국 번호, GPS/GLONASS 표시, 기준국 ARP 의 ECEF X, Y, Z (m). */
    public static byte[] msg1005(int stationId, double[] ecef) {
        byte[] p = new byte[19];
        int i = 0;
        i = set(p, i, 12, 1005);
        i = set(p, i, 12, stationId);
        i = set(p, i, 6, 0);        // ITRF 실현 연도
        i = set(p, i, 1, 1);        // GPS
        i = set(p, i, 1, 1);        // GLONASS
        i = set(p, i, 1, 0);        // Galileo
        i = set(p, i, 1, 0);        // 실제 기준국
        i = set(p, i, 38, Math.round(ecef[0] * 10000));
        i = set(p, i, 1, 0);        // 단일 수신기 발진기
        i = set(p, i, 1, 0);        // 예비
        i = set(p, i, 38, Math.round(ecef[1] * 10000));
        i = set(p, i, 2, 0);        // 1/4 사이클 표시
        set(p, i, 38, Math.round(ecef[2] * 10000));
        return p;
    }

    /** 1005 페이로드이면 {기준국 번호, X, Y, Z}, 아니면 null. */
    public static double[] read1005(byte[] b, int off, int len) {
        if (len < 19 || get(b, off, 0, 12) != 1005) return null;
        return new double[] { get(b, off, 12, 12), signed(get(b, off, 34, 38), 38) / 10000.0,
                signed(get(b, off, 74, 38), 38) / 10000.0, signed(get(b, off, 114, 38), 38) / 10000.0 };
    }

    /** WGS84 위도, 경도(도), 타원체고(m) 를 ECEF (m) 로. */
    public static double[] ecef(double lat, double lon, double h) {
        double fi = Math.toRadians(lat), la = Math.toRadians(lon);
        double n = A / Math.sqrt(1 - E2 * Math.sin(fi) * Math.sin(fi));
        return new double[] { (n + h) * Math.cos(fi) * Math.cos(la), (n + h) * Math.cos(fi) * Math.sin(la),
                (n * (1 - E2) + h) * Math.sin(fi) };
    }

    static int set(byte[] b, int pos, int len, long v) {
        for (int k = 0; k < len; k++) {
            int bit = pos + k;
            if (((v >> (len - 1 - k)) & 1) != 0) b[bit / 8] |= (byte) (0x80 >> (bit % 8));
        }
        return pos + len;
    }

    static long get(byte[] b, int off, int pos, int len) {
        long v = 0;
        for (int k = 0; k < len; k++) {
            int bit = pos + k;
            v = (v << 1) | ((b[off + bit / 8] >> (7 - bit % 8)) & 1);
        }
        return v;
    }

    static long signed(long v, int len) {
        return (v & (1L << (len - 1))) != 0 ? v - (1L << len) : v;
    }
}
