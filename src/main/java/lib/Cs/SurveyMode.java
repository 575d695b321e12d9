/*
 * An Activity subclass whose constructor accepts a Context and ignores it.
 */
package lib.Cs;

import android.app.Activity;
import android.content.Context;

public class SurveyMode extends Activity
{
	public SurveyMode(Context context)
	{
	}		
}
