package util.log;

import android.util.Log;

import com.prinetro.infotoken.ctbc.R;
import com.prinetro.infotoken.ctbc.AppState;

/**
 * Class for debugging. When an APK is prod, DEV and QA logs will not be outputted.
 */
public class DebugLog {

    /**
     * Debug log. I will not be outputted if this is a prod APK.
     *
     * @param message Message to write to logcat system log.
     * @return Debug message thet was sent to the system log.
     */
    public static String debug( String message ) {
        message = "** Debug ** " + message;
        try {
            if( !AppState.currentActivity.getString( R.string.apk_type ).equals( "prod" ) ) {
                Log.i( "Sample Authenticator", message );
            }
        }
        catch( Exception ex ) {
            // Do nothing...
        }
        return message;
    }

    /**
     * Debug log. Info will only be logged for dev APKs.
     *
     * @param message Message to write to logcat system log.
     * @return Info message that was sent to the system log.
     */
    public static String info( String message ) {
        message = "** Info ** " + message;
        try {
            if( AppState.currentActivity.getString( R.string.apk_type ).equals( "dev" ) ) {
                Log.i( "Sample Authenticator", message );
            }
        }
        catch( Exception ex ) {
            // Do nothing...
        }
        return message;
    }

    /**
     * Error log. Errors will be logged for everything but prod APKs.
     *
     * @param message Message to write to logcat system log.
     * @return Error message that was sent to the system log.
     */
    public static String error( String message ) {
        message = "** Error ** " + message;
        try {
            if( !AppState.currentActivity.getString( R.string.apk_type ).equals( "prod" ) ) {
                Log.e("Sample Authenticator", message);
            }
        }
        catch( Exception ex ) {
            // Do nothing...
        }
        return message;
    }

}
