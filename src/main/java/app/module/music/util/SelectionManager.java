/*
 * Singleton that pops an image view: 150 ms growing to 1.3 times its size, then 150 ms back to
 * normal.
 */
package app.module.music.util;

import android.widget.ImageView;

/** The little pop played on a favourite button when it is tapped. */
public class SelectionManager {

    private static final SelectionManager INSTANCE = new SelectionManager();

    public static SelectionManager getInstance() {
        return INSTANCE;
    }

    public void playAnimation(ImageView view) {
        // Cancelling first stops a pop still running from an earlier quick tap, so the new one
        // starts from the current scale.
        view.animate().cancel();
        view.animate().scaleX(1.3f).scaleY(1.3f).setDuration(150)
                .withEndAction(() -> view.animate().scaleX(1f).scaleY(1f).setDuration(150)).start();
    }
}
