/*
 * A custom RelativeLayout that inflates a user-description layout and fills it with a trimmed
 * description and a row of badge chips. Construction runs init, which inflates the layout and
 * caches the child views. updateDescription and updateView then write into those cached views, so
 * they must only be called after construction. Badges come from the user's map of badge keys to
 * flags. Each enabled key becomes one inflated badge view, with its background, label and colour
 * picked by key.
 */
package main.java.com.vbox7.ui.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.vbox7.R;

import java.util.HashMap;
import java.util.Map;

import main.java.com.vbox7.api.models.User;

public class CustomUserDescriptionView extends RelativeLayout {

    private Vbox7TextView tvDescription;
    private LinearLayout socNetworkHolder;
    private FlexboxLayout userBadgesHolder;

    /**
     * The context passed to the constructor, used to get the inflater service and to resolve badge
     * colours.
     */
    private Context ctx;

    public CustomUserDescriptionView(Context context) {
        super(context);
        init(context);
    }

    public CustomUserDescriptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Only the user's badges are used here, and the badge row is rebuilt from scratch on each
     * call.
     */
    public void updateView(String name, String username, User user) {
        inflateUserBadges(user.getBadges(), this.userBadgesHolder);
    }

    private void init(Context ctx) {
        // Inflates into this view itself, so the findViewById calls below find that layout's
        // children; it must run before them.
        inflate(getContext(), R.layout.view_user_description, this);
        this.ctx = ctx;

        tvDescription = findViewById(R.id.channel_description);
        socNetworkHolder = findViewById(R.id.social_networks_holder);
        userBadgesHolder = findViewById(R.id.badges_holder);
    }

    public void updateDescription(String description) {
        // Strips leading and trailing whitespace before display; the argument must be non-null.
        description = description.trim();

        tvDescription.setText(description);
    }

    private void inflateUserBadges(HashMap<String, String> badges, FlexboxLayout badgesHolder) {
        // Clearing first keeps repeated calls from stacking duplicate badges.
        badgesHolder.removeAllViews();

        LayoutInflater inflater = (LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // HashMap iteration order is unspecified, and each badge is inserted at index 0, so the
        // row shows badges in the reverse of the order they are visited.
        for (Map.Entry<String, String> entry : badges.entrySet()) {
            // Only entries whose value is exactly the string "1" are shown; any other value,
            // including null, skips the key.
            if ("1".equals(entry.getValue())) {
                // Inflated with no parent, so the XML root's layout params are not applied;
                // explicit wrap-content params are supplied when the view is added below.
                View badge = inflater.inflate(R.layout.user_badge, null);
                TextView badgeName = badge.findViewById(R.id.user_badge);
                // The default label is the key in upper case, so "pro" shows PRO; some cases below
                // override the text or colour.
                badgeName.setText(entry.getKey().toUpperCase());

                int drawableRes;
                switch (entry.getKey()) {
                    case "avt":
                        drawableRes = R.drawable.avt_badge;
                        break;

                    case "pro":
                        drawableRes = R.drawable.pro_badge;
                        break;

                    case "bg":
                        drawableRes = R.drawable.bg_badge;
                        // The label is replaced and made transparent, so the drawable carries the
                        // badge while the text still gives it its size.
                        badgeName.setText("bgb");
                        badgeName.setTextColor(ctx.getResources().getColor(R.color.transparent));
                        break;

                    case "part":
                        drawableRes = R.drawable.part_badge;
                        break;

                    case "team":
                        drawableRes = R.drawable.team_badge;
                        break;

                    case "hot":
                        drawableRes = R.drawable.hot_badge;
                        break;

                    case "comp":
                        drawableRes = R.drawable.comp_badge;
                        break;

                    case "grp":
                        drawableRes = R.drawable.grp_badge;
                        break;

                    case "com":
                        drawableRes = R.drawable.com_badge;
                        break;

                    case "cool":
                        drawableRes = R.drawable.cool_badge;
                        badgeName.setTextColor(ctx.getResources().getColor(R.color.cool_badge));
                        break;

                    case "sub":
                        drawableRes = R.drawable.sub_badge;
                        break;

                    case "upd":
                        drawableRes = R.drawable.upd_badge;
                        break;

                    case "the":
                        drawableRes = R.drawable.the_badge;
                        break;

                    // Unrecognised keys get a generic bordered background with pink text, so new
                    // keys still show under their upper-cased name.
                    default:
                        drawableRes = R.drawable.badge_border;
                        badgeName.setTextColor(ctx.getResources().getColor(R.color.vbox_pink));
                        break;
                }

                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                badgeName.setBackgroundResource(drawableRes);
                badgesHolder.addView(badge, 0, layoutParams);
            }
        }
    }
}
