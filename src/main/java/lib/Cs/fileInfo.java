/*
 * Pairs a file name with its byte size and formats that size for display.
 */
package lib.Cs;

public class fileInfo
{
	public String fileName = "";
	public long size = 0;
	
	public String getSize()
	{
		String sRet = "";
		double dSize = 0.0;
		
		// The bounds are strict: 1048576 bytes gives "(1024.0 KB)", 1024 gives "(1024 Byte)", and
		// 2048 gives "(2.0 KB)".
		if(size > 1048576)
		{
			dSize = (double)(size / 1048576.0);
			sRet = String.format("(%.1f MB)",dSize);
		}
		else if(size > 1024)
		{
			dSize = (double)(size / 1024.0);
			sRet = String.format("(%.1f KB)",dSize);
		}
		else if(size <= 1024)
		{
			sRet = String.format("(%d Byte)",size);
		}
		
	
		return sRet;
		
	}
	
}
