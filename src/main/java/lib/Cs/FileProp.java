/*
 * Captures a file's name and last-modified time when constructed; later changes to the file are
 * not reflected.
 */
package lib.Cs;

import java.io.File;

public class FileProp {
    public String name;
    public long   date;

    public FileProp(File file){
        name = "";
        date = 0;

        name = file.getName();
        date = file.lastModified();
    }
}
