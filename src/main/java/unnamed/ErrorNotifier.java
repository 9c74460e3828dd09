/*
 * Shows a long toast reading code, colon, message, for example "404: Not Found".
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

public class ErrorNotifier {

    public static void showError(Context context, String code, String message) {
        Toast.makeText(context, code + ": " + message, Toast.LENGTH_LONG).show();
    }
}
