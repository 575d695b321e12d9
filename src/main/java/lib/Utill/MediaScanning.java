package lib.Utill;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * 새로 만든 파일이나 폴더를 MediaStore 에 알려 PC 연결 등에서 바로 보이게 한다. 생성과 함께 스캔을 요청한다.
 */
public class MediaScanning {

    public MediaScanning(Context context, File targetFile) {
        MediaScannerConnection.scanFile(context, new String[] { targetFile.getAbsolutePath() }, null, null);
    }
}
