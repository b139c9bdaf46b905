/*
 * Declares a package-private Handler subclass that adds nothing to Handler.
 */
package app.adapter;

import android.os.Handler;

class MainThreadHandler extends Handler {
}
