// Stand-in for qstumn BadgeView's Badge: the handle of a number badge bound to a view.
package q.rorbin.badgeview;

/**
 * The library's Badge declares many more methods than these.
 */
public interface Badge {
    Badge setBadgeNumber(int number);

    void hide(boolean animate);

    Badge setBadgeTextSize(float size, boolean isSp);

    Badge setBadgeGravity(int gravity);

    Badge setBadgeBackgroundColor(int color);

    Badge setBadgeTextColor(int color);
}
