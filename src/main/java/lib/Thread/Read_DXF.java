/*
 * Loads a DXF file into the BG background on a worker thread with the Kabeja parser and reports
 * through the handler. Message 0 means the file was already loaded or parsed successfully, and 1
 * means it could not be opened or failed to parse. Before parsing, run detects the text encoding
 * with getEncoding and stores it in var_System.DxfEncoding. That encoding is then handed to the
 * parser in its parameter map.
 */
package lib.Thread;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import lib.Draw.background.BG;
import lib.var.var_System;

import org.kabeja.parser.ParseException;
import org.kabeja.parser.Parser;
import org.mozilla.universalchardet.UniversalDetector;

public class Read_DXF extends Thread {
	String referencePath = "";
	String fileName = "";
	Handler mHandler ;
	BG bg;

	public Read_DXF( Handler h, Context c, BG bgDxf, String refPath, String flieName) {
		mHandler = h;
		bg = bgDxf;
		referencePath = refPath;
		fileName = flieName;
	}

	public String getEncoding(String fileName) throws IOException {

		String encoding = "";
		byte[] buf = new byte[4096];
		// 파일을 읽어들인다.
		try {
			java.io.FileInputStream fis = new java.io.FileInputStream(fileName);

			UniversalDetector detector = new UniversalDetector(null);

			int nread;
			// Feeds the file in 4096-byte chunks until end of file or until the detector is
			// confident; dataEnd must be called before getDetectedCharset can report a result.
			while ((nread = fis.read(buf)) > 0 && !detector.isDone()) {
				detector.handleData(buf, 0, nread);
			}
			fis.close();

			detector.dataEnd();

			encoding = detector.getDetectedCharset();
			if (encoding != null) {

				System.out.println("Detected encoding = " + encoding);
			} else {
				System.out.println("No encoding detected.");
			}

			detector.reset();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		// Null when no charset was detected, and the empty string when the file was not found.
		return encoding;
	}

	public void run() {
		// The same file name as the last successful load reports success without parsing again.
		if (fileName.equals(bg.dxfFileName)) {
			mHandler.sendEmptyMessage(0);
			return;
		}
		
		try {
			if ((var_System.DxfEncoding = getEncoding(referencePath)) == null)
				var_System.DxfEncoding = "MS949";
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		Parser parser = org.kabeja.dxf.parser.DXFParserBuilder
				.createDefaultParser();
		FileInputStream in = null;
		try {
			in = new java.io.FileInputStream(referencePath);
		} catch (java.io.FileNotFoundException e) {
		}
		if (in != null) {
			try {
				long now = System.currentTimeMillis();
				String[] para = new String[] { };
				org.kabeja.dxf.parser.DXFParser DXFPar = (org.kabeja.dxf.parser.DXFParser) parser;
				// With an empty argument array the map starts empty, so encoding is its only
				// entry.
				Map map = parseParameters(para);
				map.put("encoding", var_System.DxfEncoding);
				bg.bgDxf = DXFPar.parse(in, map);
				// The name is kept only once the file has been parsed, so a failed file is read
				// again on the next request.
				bg.dxfFileName = fileName;
				// Elapsed times are logged in whole seconds, by integer division.
				Log.i("DXF READ", "Paser : " + String.valueOf((System.currentTimeMillis() - now) / 1000));
				// Runs before message 0 is sent, so the receiver acts only after setLBRT has run
				// on the new drawing.
				bg.setLBRT();
				mHandler.sendEmptyMessage(0);
				Log.i("DXF READ", "Boundary : " + String.valueOf((System.currentTimeMillis() - now) / 1000));
			} catch (ParseException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(1);
			} 
		}
		else {
			mHandler.sendEmptyMessage(1);
		}
		
	}

	/**
	 * Parses the command line arguments.
	 * 
	 * @param args
	 *            The arguments to parse
	 * @return The mapped arguments
	 */
	protected Map parseParameters(String[] args) {
		Map parameters = new HashMap();
		String key = null;
		// Dash-prefixed items become keys and the next plain item becomes the value; a key
		// followed by another key is stored as "true". Example: {"-a","-b","x"} yields a=true,
		// b=x.
		for (int i = 0; i < args.length; i++) {
			if (args[i].startsWith("-") || args[i].startsWith("--")) {
				if (key != null) {
					parameters.put(key, "true");
				}
				key = args[i].replaceAll("^-+", "");
			} else {
				parameters.put(key, args[i]);
				key = null;
			}
		}
		return parameters;
	}

}
