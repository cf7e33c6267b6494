// Stand-in for the unserved library q.rorbin:badgeview (Badge): the calls the app chains on a badge.
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {
    /** A number above 0 is drawn in the badge, a negative number draws a plain dot, 0 hides it. */
    Badge setBadgeNumber(int badgeNum);

    /** Distance of the badge from the target's top-end corner, in dp when isDpValue. */
    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    Badge bindTarget(View targetView);

    void hide(boolean animate);
}
