package app.main;

import app.resources.DrawableIds;
import app.resources.MenuIds;
import app.resources.StringIds;
import app.resources.StyleIds;
import app.resources.ViewIds;

import android.content.res.Resources;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

import com.google.android.material.navigation.NavigationView;

import de.garritra.android.HegaApplication;
import de.garritra.android.model.game.User;
import de.garritra.android.model.main.InfoStatParams;
import de.garritra.android.model.main.LoginResult;
import de.garritra.android.task.ImageDownloadTask;
import de.garritra.android.view.activity.GameActivity;

public class NavHeaderController {
    private static final String logTag = "d";
    private GameActivity activity;
    private HegaApplication app;
    private LoginResult loginResult;
    private NavigationView navigationView;
    private LinearLayout menuContainer;
    private ImageView avatarView;
    private String baseUrl;

    public NavHeaderController(GameActivity activity, NavigationView navView, LinearLayout menuContainer, ImageView avatarView){
        this.activity = activity;
        this.app = (HegaApplication)activity.getApplication();
        this.loginResult = this.app.getSessionLoginData();
        this.navigationView = navView;
        this.menuContainer = menuContainer;
        this.avatarView = avatarView;
    }

    private void addMenuItem(LinearLayout layout){
        menuContainer.addView(layout);
    }

    private void onAvatarClick(View v) {
        activity.openPage(ViewIds.headerAvatar);
    }

    private void onNameClick(View v) {
        activity.openPage(ViewIds.headerProfileArea);
    }

    public String getBaseUrl(){
        return this.baseUrl;
    }

    public void updateMenu(int loginMode) {
        User userdata = loginResult.getUserdata();
        Resources resources = activity.getResources();
        View header = navigationView.getHeaderView(0);
        Menu menu = navigationView.getMenu();
        int lastFactionLogin = loginResult.getUserdata().getFaction();
        app.setLastFactionLogin(lastFactionLogin);
        if (lastFactionLogin == 1) {
            avatarView.setImageResource(DrawableIds.factionOneLogo);
        } else {
            navigationView.setBackgroundColor(resources.getColor(StyleIds.navBackground));
            ImageView avatarBg = header.findViewById(ViewIds.headerBackground);
            avatarBg.setImageResource(DrawableIds.headerBackgroundAlt);
            avatarView.setImageResource(DrawableIds.defaultLogo);
        }

        Menu quickMenu = new MenuBuilder(activity);

        int menuId = loginMode == 1 ? MenuIds.loginModeOneMenu : MenuIds.defaultMenu;
        MenuInflater menuInflater = new MenuInflater(activity);
        menuInflater.inflate(menuId, quickMenu);

        // posted like the adds below, so it runs after the adds of any earlier call
        menuContainer.post(() -> menuContainer.removeAllViews());
        // 8dp converted to pixels
        int defaultSpace = (int)(8.0F * resources.getDisplayMetrics().density + 0.5F);

        for(int i = 0; i < quickMenu.size(); ++i) {
            MenuItem menuItem = quickMenu.getItem(i);
            LinearLayout menuItemContainer = new LinearLayout(activity);
            menuItemContainer.setId(menuItem.getItemId());
            menuItemContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            menuItemContainer.setOrientation(LinearLayout.VERTICAL);
            menuItemContainer.setOnClickListener(activity);
            menuItemContainer.setPadding(defaultSpace, 0, defaultSpace, 0);
            ImageView menuItemIcon = new ImageView(activity);
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0F);
            lparams.gravity = Gravity.CENTER_HORIZONTAL;
            menuItemIcon.setLayoutParams(lparams);
            menuItemIcon.setPadding(0, defaultSpace / 2, 0, 0);
            menuItemIcon.setScaleType(ImageView.ScaleType.CENTER);
            menuItemIcon.setContentDescription(menuItem.getTitle());
            menuItemIcon.setImageDrawable(menuItem.getIcon());
            TextView menuItemText = new TextView(activity);
            menuItemText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
            menuItemText.setText(menuItem.getTitle());
            menuItemText.setTextColor(Color.WHITE);
            if (lastFactionLogin == 0) {
                if (menuItem.getItemId() == ViewIds.factionLabelItem) {
                    menuItemIcon.setImageResource(DrawableIds.factionLabelIcon);
                    menuItemText.setText(resources.getString(StringIds.factionLabelTitle));
                } else if (menuItem.getItemId() == ViewIds.factionIconItem) {
                    menuItemIcon.setImageResource(DrawableIds.factionItemIcon);
                }
            }

            if (menuItem.getItemId() == ViewIds.questLinkItem) {
                try {
                    InfoStatParams infoStatParam = (InfoStatParams)app.getGalaxyInfos().get(app.getSessionLoginGalaxy());
                    Float version = Float.parseFloat(infoStatParam.getVersion());
                    if (version >= 4.2F) {
                        menuItemText.setText(resources.getString(StringIds.questLinkTitle));
                    }
                } catch (Exception e) {
                    Log.e(logTag, "Cant handle special quest link name", e);
                }
            }

            menuItemContainer.addView(menuItemIcon);
            menuItemContainer.addView(menuItemText);

            menuContainer.post(() -> addMenuItem(menuItemContainer));
        }

        // login mode 3 hides most of the navigation entries
        if (loginMode == 3) {
            menu.findItem(ViewIds.fullModeFirstItem).setVisible(false);
            menu.findItem(ViewIds.fullModeSecondItem).setVisible(false);
            menu.findItem(ViewIds.fullModeThirdItem).setVisible(false);
            menu.findItem(ViewIds.fullModeFourthItem).setVisible(false);
            menu.findItem(ViewIds.fullModeFifthItem).setVisible(false);
            menu.findItem(ViewIds.fullModeSixthItem).setVisible(false);
            menu.findItem(ViewIds.rankItem).setTitle(resources.getString(StringIds.rankItemLimitedTitle));
        } else {
            menu.findItem(ViewIds.fullModeFirstItem).setVisible(true);
            menu.findItem(ViewIds.fullModeSecondItem).setVisible(true);
            menu.findItem(ViewIds.fullModeThirdItem).setVisible(true);
            menu.findItem(ViewIds.fullModeFourthItem).setVisible(true);
            menu.findItem(ViewIds.fullModeFifthItem).setVisible(true);
            menu.findItem(ViewIds.fullModeSixthItem).setVisible(true);
            menu.findItem(ViewIds.rankItem).setTitle(resources.getString(StringIds.rankItemTitle));
        }

        String clockCaption = resources.getString(StringIds.clockTitle) + " (xx:xx)";
        menu.findItem(ViewIds.clockItem).setTitle(clockCaption);
        if (userdata.getUserrang() != null && userdata.getUserrang() > 0) {
            menu.findItem(ViewIds.rankItem).setVisible(true);
        }

        activity.setLoadingIndicator(false);
    }

    public void bindHeader() {
        User userdata = loginResult.getUserdata();
        Resources resources = activity.getResources();
        View header = navigationView.getHeaderView(0);
        TextView userNameView = header.findViewById(ViewIds.headerUserName);

        if (userdata.getClantag() != null) {
            userNameView.setText(String.format(resources.getString(StringIds.clanTagNameFormat), userdata.getClantag(), userdata.getUsername()));
        } else {
            userNameView.setText(userdata.getUsername());
        }

        ImageView avatar = header.findViewById(ViewIds.headerAvatar);
        (new ImageDownloadTask(baseUrl + "/gfx/game/he/avatars/" + userdata.getAvatar(), avatar)).execute();
        avatar.setOnClickListener(v -> onAvatarClick(v));
        header.findViewById(ViewIds.headerProfileArea).setOnClickListener(v -> onNameClick(v));
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
