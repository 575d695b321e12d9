package lib.Cs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 폴더를 zip 파일 하나로 묶는다.
 */
public class Zip {

    /**
     * srcDir 안의 파일(하위 폴더 포함)을 dstDir/zipName 으로 압축한다. 항목 이름은 srcDir 기준 경로이다.
     * 같은 이름의 zip 은 새로 쓴다. 실패하면 만들다 만 zip 을 지운다.
     */
    public static void createZipFile(String srcDir, String dstDir, String zipName) {
        File src = new File(srcDir);
        File dst = new File(dstDir);
        if (!dst.exists()) dst.mkdirs();
        File zipFile = new File(dst, zipName);

        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile))) {
            addToZip(zos, src, "");
        } catch (IOException e) {
            e.printStackTrace();
            zipFile.delete();
        }
    }

    private static void addToZip(ZipOutputStream zos, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) throw new IOException("폴더를 읽을 수 없습니다: " + dir);

        byte[] buf = new byte[8192];
        for (File f : files) {
            String name = prefix + f.getName();
            if (f.isDirectory()) {
                zos.putNextEntry(new ZipEntry(name + "/"));
                zos.closeEntry();
                addToZip(zos, f, name + "/");
            } else {
                zos.putNextEntry(new ZipEntry(name));
                try (InputStream in = new FileInputStream(f)) {
                    int n;
                    while ((n = in.read(buf)) > 0) zos.write(buf, 0, n);
                }
                zos.closeEntry();
            }
        }
    }
}
