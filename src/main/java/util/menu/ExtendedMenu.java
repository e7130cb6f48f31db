package util.menu;

import android.view.Menu;

public interface ExtendedMenu extends Menu {
}
